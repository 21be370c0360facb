/*
 * Converts a report length in the report's unit to whole pixels for the cell-size methods.
 */
package com.fendavik.flashprint.util;

import com.ixbeto.report4.usermodel.PrintSetup;

import java.math.BigDecimal;

class GezReportSizeUtil {
	
	// unit 1：毫米，2：英寸，其他按像素处理
	public float change2Px(double size,byte unit){
		// Any other unit is returned unchanged.
		float rlt = (float) size;
		if(unit == 1){
			rlt = new BigDecimal(String.valueOf(PrintSetup.mmToPixel(size))).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue();
		}else if(unit == 2){
			// Inches become millimetres by multiplying by 25.4; the pixel result is rounded half
			// up, so 12.5 becomes 13.
			rlt = new BigDecimal(String.valueOf(PrintSetup.mmToPixel(size*25.4))).setScale(0,BigDecimal.ROUND_HALF_UP).floatValue();
		}
		return rlt;
	}
	
}
