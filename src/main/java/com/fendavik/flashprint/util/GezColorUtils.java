/*
 * Formats report colour ints as CSS hex; 0x12FF0000 becomes #ff0000, top byte dropped.
 */
package com.fendavik.flashprint.util;

/**
 * 报表颜色转换工具
 */
public class GezColorUtils {

	/**
	 * 报表颜色值转为css颜色,如0xFF0000得到#ff0000,高位的透明度不计
	 */
	public String rqColor2RGB(int color) {
		String rlt = String.format("#%06x", color & 0xFFFFFF);
		return rlt;
	}
}
