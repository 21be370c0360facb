/*
 * Stand-in for the host's report engine: the background image of a report.
 */
package com.ixbeto.report4.usermodel;

public class BackGraphConfig {
	private byte[] imageBytes;

	public BackGraphConfig(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}
}
