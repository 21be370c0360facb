/*
 * Stand-in for the host's report engine: computes a report definition in a context. It fills in the parameters and the
 * sub-reports; it queries no data.
 */
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixbeto.report4.util.ReportUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Engine {
	private static final Pattern PARAM = Pattern.compile("\\$\\{([^}]*)\\}");
	private ReportDefine2 rd;
	private Context ctx;

	public Engine(ReportDefine rd, Context ctx) {
		this.rd = (ReportDefine2) rd;
		this.ctx = ctx;
	}

	/**
	 * A computed copy: ${name} in a string value becomes the parameter's value (a List joined
	 * with commas), and each sub-report is computed with the same context.
	 */
	public IReport calc() throws Exception {
		DataSetMetaData dsm = rd.getDataSetMetaData();
		for (int i = 0; i < dsm.getDataSetConfigCount(); i++) {
			String dsName = dsm.getDataSetConfig(i).getDataSourceName();
			if (ctx.getConnectionFactory(dsName) == null) {
				throw new Exception("No connection factory for data source " + dsName);
			}
		}
		ExtCellSet rlt = rd.part(1, rd.getRowCount(), 1, rd.getColCount());
		for (int r = 1; r <= rlt.getRowCount(); r++) {
			for (short c = 1; c <= rlt.getColCount(); c++) {
				NormalCell cell = (NormalCell) rlt.getCell(r, c);
				if (cell.subRptProperty != null) {
					cell.value = new Engine(ReportUtils.read(cell.subRptProperty.getReportPath()), ctx).calc();
				} else if (cell.value instanceof String) {
					cell.value = fill((String) cell.value);
				}
				if (cell.dispValue != null) {
					cell.dispValue = fill(cell.dispValue);
				}
			}
		}
		return rlt;
	}

	private String fill(String text) {
		Matcher m = PARAM.matcher(text);
		StringBuffer rlt = new StringBuffer();
		while (m.find()) {
			Object v = ctx.getParamValue(m.group(1));
			String s = "";
			if (v instanceof List) {
				StringBuilder sb = new StringBuilder();
				for (Object o : (List<?>) v) {
					sb.append(sb.length() == 0 ? "" : ",").append(o);
				}
				s = sb.toString();
			} else if (v != null) {
				s = v.toString();
			}
			m.appendReplacement(rlt, Matcher.quoteReplacement(s));
		}
		m.appendTail(rlt);
		return rlt.toString();
	}
}
