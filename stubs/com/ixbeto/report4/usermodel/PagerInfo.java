/*
 * Stand-in for the host's report engine: how a report is paged: orientation (1 as given, other values landscape), paper and
 * margins in mm.
 */
package com.ixbeto.report4.usermodel;

public class PagerInfo {
	private byte orientation;
	private float paperWidth, paperHeight;
	private float leftMargin, topMargin, rightMargin, bottomMargin;

	public PagerInfo(byte orientation, float paperWidth, float paperHeight, float leftMargin,
			float topMargin, float rightMargin, float bottomMargin) {
		this.orientation = orientation;
		this.paperWidth = paperWidth;
		this.paperHeight = paperHeight;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}

	public byte getOrientation() { return orientation; }
	public float getPaperWidth() { return paperWidth; }
	public float getPaperHeight() { return paperHeight; }
	public float getLeftMargin() { return leftMargin; }
	public float getTopMargin() { return topMargin; }
	public float getRightMargin() { return rightMargin; }
	public float getBottomMargin() { return bottomMargin; }
}
