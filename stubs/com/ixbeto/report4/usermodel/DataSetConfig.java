/*
 * Stand-in for the host's report engine: a data set's definition.
 */
package com.ixbeto.report4.usermodel;

public class DataSetConfig {
	private String name;
	private String dataSourceName;

	public DataSetConfig(String name, String dataSourceName) {
		this.name = name;
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() { return dataSourceName; }
}
