/*
 * Stand-in for the host's report engine: a report definition.
 */
package com.ixbeto.report4.model;

import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.ParamMetaData;

public interface ReportDefine {
	ParamMetaData getParamMetaData();

	DataSetMetaData getDataSetMetaData();
}
