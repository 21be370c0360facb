/*
 * Stand-in for the host's report engine: how the engine talks to a data source.
 */
package com.ixbeto.report4.usermodel;

public class DataSourceConfig {
	private String clientCharset;
	private String dbCharset;
	private int dbType;
	private boolean needTranContent;
	private boolean needTranSentence;

	public void setClientCharset(String clientCharset) { this.clientCharset = clientCharset; }
	public void setDBCharset(String dbCharset) { this.dbCharset = dbCharset; }
	public void setDBType(int dbType) { this.dbType = dbType; }
	public void setNeedTranContent(boolean needTranContent) { this.needTranContent = needTranContent; }
	public void setNeedTranSentence(boolean needTranSentence) { this.needTranSentence = needTranSentence; }
}
