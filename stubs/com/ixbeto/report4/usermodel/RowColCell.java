/*
 * Stand-in for the host's report engine: the header cell of a row or of a column.
 */
package com.ixbeto.report4.usermodel;

public class RowColCell implements IRowCell, IColCell {
	public float size;
	public boolean visible = true;
	public byte type;

	public float getRowHeight() { return size; }
	public boolean getRowVisible() { return visible; }
	public byte getRowType() { return type; }
	public float getColWidth() { return size; }
	public boolean getColVisible() { return visible; }
	public byte getColType() { return type; }
}
