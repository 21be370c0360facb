/*
 * Stand-in for the host's report engine: a data set's definition.
 */
package com.ixbeto.report4.usermodel;

public class DataSetConfig {
	private String dataSourceName;

	public DataSetConfig(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() { return dataSourceName; }
}
