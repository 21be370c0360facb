/*
 * Stand-in for the host's report engine: a report parameter's definition.
 */
package com.ixbeto.report4.usermodel;

public class Param {
	private String paramName;
	private byte paramType;

	public Param(String paramName, byte paramType) {
		this.paramName = paramName;
		this.paramType = paramType;
	}

	public String getParamName() { return paramName; }
	public byte getParamType() { return paramType; }
}
