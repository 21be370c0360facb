/*
 * Stand-in for the host's report engine: a graph cell's property.
 */
package com.ixbeto.report4.usermodel.graph;

public class GraphProperty {
	private byte type;
	private String customClass;
	private String customParam;

	public GraphProperty(byte type, String customClass, String customParam) {
		this.type = type;
		this.customClass = customClass;
		this.customParam = customParam;
	}

	public byte getType() { return type; }
	public String getCustomClass() { return customClass; }
	public String getCustomParam() { return customParam; }
}
