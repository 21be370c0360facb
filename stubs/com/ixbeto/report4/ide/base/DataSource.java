/*
 * Stand-in for the report engine's data source configuration.
 */
package com.ixbeto.report4.ide.base;

public class DataSource {
	private String name;
	private String password;
	private int dbType;
	private String clientCharset;
	private String dbCharset;
	private boolean needTranContent;
	private boolean needTranSentence;

	public DataSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getDBType() {
		return dbType;
	}

	public void setDBType(int dbType) {
		this.dbType = dbType;
	}

	public String getClientCharset() {
		return clientCharset;
	}

	public void setClientCharset(String clientCharset) {
		this.clientCharset = clientCharset;
	}

	public String getDBCharset() {
		return dbCharset;
	}

	public void setDBCharset(String dbCharset) {
		this.dbCharset = dbCharset;
	}

	public boolean getNeedTranContent() {
		return needTranContent;
	}

	public void setNeedTranContent(boolean needTranContent) {
		this.needTranContent = needTranContent;
	}

	public boolean getNeedTranSentence() {
		return needTranSentence;
	}

	public void setNeedTranSentence(boolean needTranSentence) {
		this.needTranSentence = needTranSentence;
	}
}
