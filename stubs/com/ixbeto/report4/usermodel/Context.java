/*
 * Stand-in for the host's report engine: the context a report is computed in: parameters and data sources.
 */
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.ide.base.DataSource;

import java.util.HashMap;
import java.util.Map;

public class Context {
	private Map<String, Object> params = new HashMap<String, Object>();
	private Map<String, DataSource> connectionFactories = new HashMap<String, DataSource>();
	private Map<String, DataSourceConfig> dataSourceConfigs = new HashMap<String, DataSourceConfig>();

	public void setParamValue(String name, Object value) { params.put(name, value); }
	public Object getParamValue(String name) { return params.get(name); }
	public void setConnectionFactory(String name, DataSource ds) { connectionFactories.put(name, ds); }
	public DataSource getConnectionFactory(String name) { return connectionFactories.get(name); }
	public void setDataSourceConfig(String name, DataSourceConfig dsc) { dataSourceConfigs.put(name, dsc); }
}
