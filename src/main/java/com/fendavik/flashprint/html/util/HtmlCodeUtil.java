/*
 * Wraps given content in a one-cell HTML table whose size, alignment and inline style come from an
 * INormalCell. formatHtmlCode builds the td tag by appending the alignment and style helpers'
 * attribute strings in turn; each string starts with a space, so they join directly.
 */
package com.fendavik.flashprint.html.util;

import com.fendavik.flashprint.util.GezColorUtils;
import com.ixbeto.report4.usermodel.INormalCell;

//主要用来获取html基本的标签和样式表
public class HtmlCodeUtil {

	private GezColorUtils colorUtils = null;//颜色转换工具
	
	public HtmlCodeUtil() {
		// Created once per instance and reused by every getStyleInfo call.
		colorUtils = new GezColorUtils();
	}
	
	//用于格式化html代码
	public String formatHtmlCode(INormalCell cell, int areaWidth, int areaHeight, String content) {
		StringBuffer sb = new StringBuffer();
		
		byte hAlign = cell.getHAlign();//水平对齐
		byte vAlign = cell.getVAlign();//垂直对齐
		
		sb.append("<table border=0>");
		// Content is appended verbatim inside the td, so any markup it holds is kept as HTML.
		sb.append("<tr><td width=").append(areaWidth).append(" height=").append(areaHeight).append(getHAlignCode(hAlign)).append(getVAlignCode(vAlign)).append(getStyleInfo(cell)).append(">")
			.append(content).append("</td></tr>");
		sb.append("</table>");
		return sb.toString();
	}
	
	//获取单元格的样式信息
	private String getStyleInfo(INormalCell cell) {
		StringBuffer sb = new StringBuffer();
		// All declarations sit in one single-quoted style attribute.
		sb.append(" style='");
		
		sb.append("font-family:").append(cell.getFontName()).append(";");//字体
		sb.append("font-size:").append(cell.getFontSize()).append(";");//字号
		sb.append("color:").append(colorUtils.rqColor2RGB(cell.getForeColor())).append(";");//字体颜色
		sb.append("font-weight:").append((cell.isBold()?"bold":"normal")).append(";");//是否加粗
		sb.append("font-style:").append((cell.isItalic()?"italic":"normal")).append(";");//是否倾斜
		sb.append("text-decoration:").append((cell.isUnderline()?"underline":"none")).append(";");//是否加下划线
		
		sb.append("'");
		return sb.toString();
	}
	
	//获取水平对齐的代码
	private String getHAlignCode(byte hAlign) {
		// Any code other than the two cases below keeps this center default.
		String rlt = " align=center";
		switch(hAlign) {
			case -48://左对齐
				rlt = " align=left";
				break;
			case -46://右对齐
				rlt = " align=right";
				break;
		}
		return rlt;
	}
		
	//获取垂直对齐的代码
	private String getVAlignCode(byte vAlign) {
		// Any code other than the two cases below keeps middle.
		String rlt = " vAlign=middle";
		switch(vAlign) {
			case -30://底部对齐
				rlt = " vAlign=bottom";
				break;
			case -32://顶部对齐
				rlt = " vAlign=top";
				break;
		}
		return rlt;
	}
}
