/*
 * Stand-in for the host's report engine: the data sets a report declares.
 */
package com.ixbeto.report4.usermodel;

import java.util.ArrayList;
import java.util.List;

public class DataSetMetaData {
	public List<DataSetConfig> dataSets = new ArrayList<DataSetConfig>();

	public int getDataSetConfigCount() { return dataSets.size(); }
	public DataSetConfig getDataSetConfig(int i) { return dataSets.get(i); }
}
