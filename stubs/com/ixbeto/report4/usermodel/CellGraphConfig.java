/*
 * Stand-in for the host's report engine: a cell's data layer, an image drawn under (order 10) or over (order 11) the value.
 */
package com.ixbeto.report4.usermodel;

public class CellGraphConfig {
	private String urlOrClassName;
	private byte order;

	public CellGraphConfig(String urlOrClassName, byte order) {
		this.urlOrClassName = urlOrClassName;
		this.order = order;
	}

	public String getURLOrClassName() { return urlOrClassName; }
	public byte getOrder() { return order; }
}
