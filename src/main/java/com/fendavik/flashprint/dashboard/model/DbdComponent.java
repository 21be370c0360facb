/*
 * Describes one dashboard component: its position, size, title, report file and parameter string.
 * calcCompIR turns it into a calculated report. It reads the report definition from a fixed report
 * folder, fills a Context from the parameter string, and runs the Engine on them. The parameters
 * must be in the Context before the Engine is built, which is why setCtxParams runs first.
 */
package com.fendavik.flashprint.dashboard.model;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.Engine;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.util.ReportUtils;
import com.runqianapp.schedule.utils.PathUtils;

import javax.servlet.http.HttpServletRequest;

public class DbdComponent {
	private int compId=0;//组件id
	private int compX=0;//组件x位置
	private int compY=0;//组件y位置
	private int compWidth=0;//组件宽度
	private int compHeight=0;//高度
	private String compTitle = "";//组件名称
	private String reportPath=null;//组件路径
	private String reportParameters=null;//组件参数
	

	public IReport calcCompIR(HttpServletRequest request) throws Exception{
		IReport ir=null;
		// A null or empty reportPath throws a checked Exception instead of returning null.
		if(reportPath!=null&&!"".equals(reportPath)){
			//路径
			String p=PathUtils.getGezRealPath(request, "/mis2/reportcenter/res/flexdesigner/reportFiles");
			//报表文件名(reportPath中最后一个/之后的部分)
			String n=reportPath.substring(reportPath.lastIndexOf("/")+1);
			//报表路径
			p=p+"/"+n;
			// The definition is cast to ReportDefine2, so a definition of another concrete type
			// fails here with a ClassCastException.
			ReportDefine rd=(ReportDefine2)ReportUtils.read(p);
			Context ctx=new Context();
			setCtxParams(ctx);//设置报表的参数值
			Engine eg=new Engine(rd, ctx);
			ir=eg.calc();
		}else{
			throw new Exception("报表路径错误");
		}
		return ir;
	}
	
	
	/**
	 * 设置报表的参数
	 * @param ctx
	 */
	private void setCtxParams(Context ctx){
		if(reportParameters == null || "".equals(reportParameters))
			return;
		//参数格式: name=value;name=value...
		String[] params=reportParameters.split(";");
		for (int i = 0; i < params.length; i++) {
			String param=params[i];
			// A limit of 2 splits only at the first "=", so a value may itself contain "=".
			String[] nameValue = param.split("=", 2);
			if (nameValue.length < 2)
				continue;
			ctx.setParamValue(nameValue[0], nameValue[1]);
		}
	}
	
	public int getCompX() {
		return compX;
	}
	public void setCompX(int compX) {
		this.compX = compX;
	}
	public int getCompY() {
		return compY;
	}
	public void setCompY(int compY) {
		this.compY = compY;
	}
	public int getCompWidth() {
		return compWidth;
	}
	public void setCompWidth(int compWidth) {
		this.compWidth = compWidth;
	}
	public int getCompHeight() {
		return compHeight;
	}
	public void setCompHeight(int compHeight) {
		this.compHeight = compHeight;
	}
	public String getReportPath() {
		return reportPath;
	}
	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}
	public String getReportParameters() {
		return reportParameters;
	}
	public void setReportParameters(String reportParameters) {
		this.reportParameters = reportParameters;
	}
	public int getCompId() {
		return compId;
	}
	public void setCompId(int compId) {
		this.compId = compId;
	}
	public String getCompTitle() {
		return compTitle;
	}
	public void setCompTitle(String compTitle) {
		this.compTitle = compTitle;
	}
}
