/*
 * Stand-in for the host's report engine: the print setup of a report, as its file gives it. Sizes in mm.
 */
package com.ixbeto.report4.usermodel;

public class PrintSetup {
	public float paperWidth = 210, paperHeight = 297;
	public float leftMargin = 20, topMargin = 20, rightMargin = 20, bottomMargin = 20;
	public byte orientation = 1;
	public byte hAlign, vAlign, zoomMode;
	public boolean backGraphPrinted;

	/** 96 pixels an inch: A4's 210 mm give 794 px. */
	public static double mmToPixel(double mm) {
		return mm / 25.4D * 96.0D;
	}

	public byte getHAlign() { return hAlign; }
	public byte getVAlign() { return vAlign; }
	public byte getZoomMode() { return zoomMode; }
	public boolean getBackGraphPrinted() { return backGraphPrinted; }
}
