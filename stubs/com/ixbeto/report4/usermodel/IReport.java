/*
 * Stand-in for the host's report engine: a report, a computed report or one page of it.
 */
package com.ixbeto.report4.usermodel;

public interface IReport {
	int getRowCount();

	short getColCount();

	/** null outside the grid, index 0 included */
	IRowCell getRowCell(int row);

	/** null outside the grid, index 0 included */
	IColCell getColCell(short col);

	/** null outside the grid, index 0 included */
	INormalCell getCell(int row, short col);

	void setCell(int row, short col, INormalCell cell);

	/** 0 pixels, 1 millimetres, 2 inches */
	byte getUnit();

	PrintSetup getPrintSetup();

	BackGraphConfig getBackGraphConfig();
}
