/*
 * Stand-in for the host's data managers: the data sources are read from the properties file
 * named by system property ngr.dataSources (keys <name>.password, <name>.dbType,
 * <name>.clientCharset, <name>.dbCharset, <name>.needTranContent, <name>.needTranSentence).
 */
package com.runqianapp.ngr.data;

import com.ixbeto.report4.ide.base.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DataManagerUtils {

	public static IDBManager newDBManager() throws IOException {
		final Properties props = new Properties();
		String path = System.getProperty("ngr.dataSources");
		if (path != null) {
			InputStream in = new FileInputStream(path);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		return new IDBManager() {
			public DataSource getDataSource(String name) {
				if (props.getProperty(name + ".dbType") == null) {
					return null;
				}
				DataSource rlt = new DataSource(name);
				rlt.setPassword(props.getProperty(name + ".password"));
				rlt.setDBType(Integer.parseInt(props.getProperty(name + ".dbType")));
				rlt.setClientCharset(props.getProperty(name + ".clientCharset"));
				rlt.setDBCharset(props.getProperty(name + ".dbCharset"));
				rlt.setNeedTranContent(Boolean.parseBoolean(props.getProperty(name + ".needTranContent")));
				rlt.setNeedTranSentence(Boolean.parseBoolean(props.getProperty(name + ".needTranSentence")));
				return rlt;
			}
		};
	}

	public static IDBManager newDSManager() throws IOException {
		return newDBManager();
	}
}
