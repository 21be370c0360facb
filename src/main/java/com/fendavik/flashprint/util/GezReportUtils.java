/*
 * Computes reports and measures their cells. Each gezCalcReport variant reads a report definition,
 * optionally loads parameters from a string into the Context, registers the report's data sources,
 * then builds an Engine and calculates; Context must be filled before the Engine is created.
 * Failures are printed and give a null report. popCellHeight and popCellWidth add up the visible
 * rows or columns of a cell's merged area in pixels.
 */
package com.fendavik.flashprint.util;

import com.ixbeto.base4.util.PwdUtils;
import com.ixbeto.report4.ide.base.DataSource;
import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.usermodel.Area;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetConfig;
import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.DataSourceConfig;
import com.ixbeto.report4.usermodel.Engine;
import com.ixbeto.report4.usermodel.IColCell;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.IRowCell;
import com.ixbeto.report4.util.ReportUtils;
import com.runqianapp.ngr.data.DataManagerUtils;
import com.runqianapp.ngr.data.IDBManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GezReportUtils {

	private GezReportParamUtil reportParamUtil = null;
	private GezReportSizeUtil reportSizeUtil = null;
	
	public GezReportUtils(){
		reportParamUtil = new GezReportParamUtil();
		reportSizeUtil = new GezReportSizeUtil();
	}
	
	/**
	 * Uses a fresh Context with connections only, no parameters.
	 */
	public IReport gezCalcReport(String reportPath,HttpServletRequest request){
		IReport rlt = null;
		try {
			ReportDefine rd = (ReportDefine2)ReportUtils.read(reportPath);
			Context ctx = new Context();
			putDBConnectionToReport(ctx,rd,request);
			Engine eg = new Engine(rd,ctx);
			rlt = eg.calc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}
	
	/**
	 * The param string is parsed by putParamsToReport; for example "a=1;b=x,y" sets a to "1", and
	 * sets b to the list [x, y] when b has an array type.
	 */
	public IReport gezCalcReport(String reportPath,String param,HttpServletRequest request){
		IReport rlt = null;
		try {
			ReportDefine rd = (ReportDefine2)ReportUtils.read(reportPath);
			Context ctx = new Context();
			putParamsToReport(rd,ctx,param);
			putDBConnectionToReport(ctx,rd,request);
			Engine eg = new Engine(rd,ctx);
			rlt = eg.calc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}
	
	/**
	 * Uses the caller's Context, so any values already in it reach the Engine.
	 */
	public IReport gezCalcReport(String reportPath,Context ctx,HttpServletRequest request){
		IReport rlt = null;
		try {
			ReportDefine rd = (ReportDefine2)ReportUtils.read(reportPath);
			putDBConnectionToReport(ctx,rd,request);
			Engine eg = new Engine(rd,ctx);
			rlt = eg.calc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}
	
	/**
	 * Parameters are added to the caller's Context before connections, then the report is
	 * calculated.
	 */
	public IReport gezCalcReport(String reportPath ,String param,Context ctx,HttpServletRequest request){
		IReport rlt = null;
		try {
			ReportDefine rd = (ReportDefine2)ReportUtils.read(reportPath);
			putParamsToReport(rd,ctx,param);
			putDBConnectionToReport(ctx,rd,request);
			Engine eg = new Engine(rd,ctx);
			rlt = eg.calc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}
	
	/**
	 * 为报表添加数据库连接
	 */
	public void putDBConnectionToReport(Context ctx,ReportDefine rd,HttpServletRequest request){
		// Several data sets can share one data source, so names are collected without duplicates
		// and each is registered once.
		List<String> dataSourceNameList = new ArrayList<String>();
		try{
			DataSetMetaData dsm = rd.getDataSetMetaData();
			if(null != dsm){
				int dsCount = dsm.getDataSetConfigCount();
				for(int i=0;i<dsCount;i++){
					DataSetConfig dsc = dsm.getDataSetConfig(i);
					String dsName = dsc.getDataSourceName();
					if(!dataSourceNameList.contains(dsName)){
						dataSourceNameList.add(dsName);
					}
				}
			}
			int dsCount = dataSourceNameList.size();
			for(int i=0;i<dsCount;i++){
				String dsName = dataSourceNameList.get(i);
				// Null, empty and the text "null" mean no data source and are skipped.
				if(null==dsName||"".equals(dsName)||"null".equals(dsName)){
					continue;
				}
				// A new manager is created on each pass; any exception here or below ends the
				// loop, leaving later data sources unregistered.
				IDBManager idbm = (IDBManager)(initManagerInstance(request)[0]);
				DataSource dataSource = idbm.getDataSource(dsName);
				// The password is replaced by the output of PwdUtils.encrypt before the data
				// source is handed to the Context.
				dataSource.setPassword(PwdUtils.encrypt(dataSource.getPassword()));
				ctx.setConnectionFactory(dataSourceNameList.get(i), dataSource);
				DataSourceConfig dsc = new DataSourceConfig();
				dsc.setClientCharset(dataSource.getClientCharset());
				dsc.setDBCharset(dataSource.getDBCharset());
				dsc.setDBType(dataSource.getDBType());
				dsc.setNeedTranContent(dataSource.getNeedTranContent());
				dsc.setNeedTranSentence(dataSource.getNeedTranSentence());
				// The connection is keyed by the data set's name, the config by the DataSource's
				// own name.
				ctx.setDataSourceConfig(dataSource.getName(), dsc);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Slot 0 holds the DB manager and slot 1 the DS manager; a slot stays null if creating it
	 * fails.
	 */
	private Object[] initManagerInstance(HttpServletRequest request) {
		Object[] rlt = new Object[2];
		try {
			rlt[0] = DataManagerUtils.newDBManager();
			rlt[1] = DataManagerUtils.newDSManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}
	
	public void putParamsToReport(ReportDefine rd,Context ctx,String param){
		// Null or empty input sets nothing.
		if(param ==null || param.length() == 0) return;
		try {
			// The whole string is URL-decoded as UTF-8 before splitting on ';'.
			param=URLDecoder.decode(param, "UTF-8");
			String paramArray[] = param.split(";");
			for(int i=0;i<paramArray.length;i++){
				// A pair without '=' is skipped, and a value keeps any '=' after the first.
				String aParamArray[] = paramArray[i].split("=", 2);
				if(aParamArray.length < 2) continue;
				// Names that the report does not define are ignored.
				if(reportParamUtil.paramBelongToReport(rd, aParamArray[0])){
					if(reportParamUtil.dataTypeIsArray(reportParamUtil.getParamType(rd, aParamArray[0]))){
						String[] valueArray=aParamArray[1].split(",");
						List<String> valueList=new ArrayList<String>();
						for(int j=0;j<valueArray.length;j++){
							valueList.add(valueArray[j]);
						}
						ctx.setParamValue(aParamArray[0], valueList);
					}else{
						ctx.setParamValue(aParamArray[0], aParamArray[1]);
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取报表指定区域的高度
	 */
	public float popCellHeight(INormalCell cell,IReport report){
		float cHeight = 0f;
		// A null cell measures 0.
		if(cell == null) return cHeight;
		Area mergeArea = cell.getMergedArea();
		int startRow = mergeArea.getBeginRow();
		int endRow = mergeArea.getEndRow();
		// Hidden rows add nothing; each visible row's height is converted with the report's unit.
		for(int i=startRow;i<=endRow;i++){
			IRowCell rc = report.getRowCell(i);
			if(rc.getRowVisible()){
				cHeight += reportSizeUtil.change2Px(rc.getRowHeight(),report.getUnit());
			}
			
		}
		return cHeight;
	}
	
	/**
	 * 获取报表指定区域的宽度
	 */
	public float popCellWidth(INormalCell cell,IReport report){
		float cWidth = 0f;
		if(cell == null) return cWidth;
		Area mergeArea = cell.getMergedArea();
		short startCol = mergeArea.getBeginCol();
		short endCol = mergeArea.getEndCol();
		// Works like popCellHeight over the merged area's columns.
		for(short i=startCol;i<=endCol;i++){
			IColCell icc = report.getColCell(i);
			if(icc.getColVisible()){
				cWidth += reportSizeUtil.change2Px(icc.getColWidth(),report.getUnit());
			}
		}
		
		return cWidth;
	}
	
}
