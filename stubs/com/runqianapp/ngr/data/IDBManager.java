/*
 * Stand-in for the host's data-source manager interface.
 */
package com.runqianapp.ngr.data;

import com.ixbeto.report4.ide.base.DataSource;

public interface IDBManager {

	/**
	 * The configured data source of this name, or null.
	 */
	DataSource getDataSource(String name);
}
