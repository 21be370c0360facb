/*
 * Helpers that look up report parameters by name in a ReportDefine's metadata and classify type
 * codes as array types; putParamsToReport uses them to decide how to store each value.
 */
package com.fendavik.flashprint.util;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.usermodel.Param;
import com.ixbeto.report4.usermodel.ParamMetaData;

class GezReportParamUtil {

	/**
	 * Scans every parameter; with no match it returns 11, and with several matches the last one's
	 * type wins.
	 */
	public byte getParamType(ReportDefine rd,String paramName){
		byte rlt = 11;
		ParamMetaData pmd = rd.getParamMetaData();
		int paramCount = pmd.getParamCount();
		for(int i=0;i<paramCount;i++){
			Param aParam = pmd.getParam(i);
			if(aParam.getParamName().equals(paramName)){
				rlt = aParam.getParamType();
			}
		}
		return rlt;
	}
	
	/**
	 * Stops at the first name match; a report without parameters gives false.
	 */
	public boolean paramBelongToReport(ReportDefine rd,String paramName){
		boolean rlt = false;
		ParamMetaData pmd = rd.getParamMetaData();
		int count = pmd.getParamCount();
		for(int i=0;i<count;i++){
			Param aParam = pmd.getParam(i);
			if(aParam.getParamName().equals(paramName)){
				rlt = true;
				break;
			}
		}
		return rlt;
	}
	
	// 数组类型的参数类型编码
	public boolean dataTypeIsArray(byte typeByte){
		boolean rlt = false;
		if(
				typeByte == 54||
				typeByte == 62||
				typeByte == 58||
				typeByte == 60||
				typeByte == 57||
				typeByte == 56||
				typeByte == 55||
				typeByte == 51||
				typeByte == 52||
				typeByte == 53||
				typeByte == 61||
				typeByte == 59
		){
			rlt = true;
		}
		return rlt;
	}
}
