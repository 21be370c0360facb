/*
 * Stand-in for the host's report engine: a computed image value (graph or barcode).
 */
package com.ixbeto.report4.usermodel.graph;

public class ImageValue {
	private byte[] value;

	public ImageValue(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
}
