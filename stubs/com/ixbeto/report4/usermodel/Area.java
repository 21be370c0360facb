/*
 * Stand-in for the host's report engine: a merged area, from its begin row and column to its end row and column.
 */
package com.ixbeto.report4.usermodel;

public class Area {
	private int beginRow;
	private short beginCol;
	private int endRow;
	private short endCol;

	public Area(int beginRow, short beginCol, int endRow, short endCol) {
		this.beginRow = beginRow;
		this.beginCol = beginCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}

	public int getBeginRow() { return beginRow; }
	public short getBeginCol() { return beginCol; }
	public int getEndRow() { return endRow; }
	public short getEndCol() { return endCol; }
	public void setEndRow(int endRow) { this.endRow = endRow; }
	public void setEndCol(short endCol) { this.endCol = endCol; }
}
