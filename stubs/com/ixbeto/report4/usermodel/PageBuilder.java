/*
 * Stand-in for the host's report engine: splits a report into pages that fit the printable area.
 */
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.model.engine.ExtCellSet;

import java.util.ArrayList;
import java.util.List;

public class PageBuilder {
	private ReportDefine2 report;
	private PagerInfo pi;
	private List<int[]> rowParts;
	private List<int[]> colParts;

	public PageBuilder(IReport report) {
		this(report, null);
	}

	/**
	 * Without a pager info, the report's print setup gives it. Rows are split so that each page's
	 * visible rows fit the printable height, columns likewise by the printable width.
	 */
	public PageBuilder(IReport report, PagerInfo pi) {
		this.report = (ReportDefine2) report;
		if (pi == null) {
			PrintSetup ps = report.getPrintSetup();
			pi = new PagerInfo(ps.orientation, ps.paperWidth, ps.paperHeight, ps.leftMargin,
					ps.topMargin, ps.rightMargin, ps.bottomMargin);
		}
		this.pi = pi;
		boolean portrait = pi.getOrientation() == 1;
		float w = portrait ? pi.getPaperWidth() : pi.getPaperHeight();
		float h = portrait ? pi.getPaperHeight() : pi.getPaperWidth();
		rowParts = split(this.report.rows, h - pi.getTopMargin() - pi.getBottomMargin());
		colParts = split(this.report.cols, w - pi.getLeftMargin() - pi.getRightMargin());
	}

	private List<int[]> split(List<RowColCell> cells, double maxMm) {
		double max = PrintSetup.mmToPixel(maxMm);
		List<int[]> rlt = new ArrayList<int[]>();
		int begin = 1;
		double used = 0;
		for (int i = 1; i <= cells.size(); i++) {
			RowColCell cell = cells.get(i - 1);
			double size = cell.visible ? toPixel(cell.size, report.getUnit()) : 0;
			if (used > 0 && used + size > max) {
				rlt.add(new int[] { begin, i - 1 });
				begin = i;
				used = 0;
			}
			used += size;
		}
		rlt.add(new int[] { begin, cells.size() });
		return rlt;
	}

	/** Whole pixels of a size in the report's unit: 1 mm, 2 inches, else pixels. */
	public static double toPixel(double size, byte unit) {
		if (unit == 1) {
			return Math.round(PrintSetup.mmToPixel(size));
		} else if (unit == 2) {
			return Math.round(PrintSetup.mmToPixel(size * 25.4D));
		}
		return size;
	}

	public PagerInfo getPagerInfo() { return pi; }
	public int getXPageCount() { return colParts.size(); }
	public int getYPageCount() { return rowParts.size(); }
	public int getPageCount() { return colParts.size() * rowParts.size(); }

	/** Pages are numbered across first: pages 1 to X are the first strip of rows. */
	public ExtCellSet getPage(int i) {
		int[] rows = rowParts.get((i - 1) / colParts.size());
		int[] cols = colParts.get((i - 1) % colParts.size());
		return report.part(rows[0], rows[1], cols[0], cols[1]);
	}
}
