/*
 * Stand-in for the host's report engine: a report read from a file, a grid of rows, columns and cells (all 1-based).
 */
package com.ixbeto.report4.model;

import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixbeto.report4.usermodel.Area;
import com.ixbeto.report4.usermodel.BackGraphConfig;
import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.NormalCell;
import com.ixbeto.report4.usermodel.ParamMetaData;
import com.ixbeto.report4.usermodel.PrintSetup;
import com.ixbeto.report4.usermodel.RowColCell;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ReportDefine2 implements ReportDefine, IReport {
	public byte unit;
	public PrintSetup printSetup = new PrintSetup();
	public BackGraphConfig backGraphConfig;
	public ParamMetaData paramMetaData = new ParamMetaData();
	public DataSetMetaData dataSetMetaData = new DataSetMetaData();
	public List<RowColCell> rows = new ArrayList<RowColCell>();
	public List<RowColCell> cols = new ArrayList<RowColCell>();
	private INormalCell[][] cells = new INormalCell[0][0];

	/** Fills every grid position with a default cell. */
	public void initCells() {
		cells = new INormalCell[rows.size()][cols.size()];
		for (int r = 0; r < rows.size(); r++) {
			for (int c = 0; c < cols.size(); c++) {
				NormalCell cell = new NormalCell();
				cell.mergedArea = new Area(r + 1, (short) (c + 1), r + 1, (short) (c + 1));
				cells[r][c] = cell;
			}
		}
	}

	public ParamMetaData getParamMetaData() { return paramMetaData; }
	public DataSetMetaData getDataSetMetaData() { return dataSetMetaData; }
	public int getRowCount() { return rows.size(); }
	public short getColCount() { return (short) cols.size(); }
	public byte getUnit() { return unit; }
	public PrintSetup getPrintSetup() { return printSetup; }
	public BackGraphConfig getBackGraphConfig() { return backGraphConfig; }

	public RowColCell getRowCell(int row) {
		return row < 1 || row > rows.size() ? null : rows.get(row - 1);
	}

	public RowColCell getColCell(short col) {
		return col < 1 || col > cols.size() ? null : cols.get(col - 1);
	}

	public INormalCell getCell(int row, short col) {
		if (row < 1 || row > rows.size() || col < 1 || col > cols.size()) {
			return null;
		}
		return cells[row - 1][col - 1];
	}

	public void setCell(int row, short col, INormalCell cell) {
		cells[row - 1][col - 1] = cell;
	}

	/**
	 * A copy of rows rowBegin to rowEnd and columns colBegin to colEnd, renumbered from 1. Merged
	 * areas are cut to the part, the cells of one area still share one Area, and each takes the
	 * value of the area's first cell, where the host engine keeps a merged area's value.
	 */
	public ExtCellSet part(int rowBegin, int rowEnd, int colBegin, int colEnd) {
		ExtCellSet rlt = new ExtCellSet();
		rlt.unit = unit;
		rlt.printSetup = printSetup;
		rlt.backGraphConfig = backGraphConfig;
		rlt.paramMetaData = paramMetaData;
		rlt.dataSetMetaData = dataSetMetaData;
		rlt.rows.addAll(rows.subList(rowBegin - 1, rowEnd));
		rlt.cols.addAll(cols.subList(colBegin - 1, colEnd));
		((ReportDefine2) rlt).cells = new INormalCell[rowEnd - rowBegin + 1][colEnd - colBegin + 1];
		Map<Area, Area> areas = new IdentityHashMap<Area, Area>();
		for (int r = rowBegin; r <= rowEnd; r++) {
			for (int c = colBegin; c <= colEnd; c++) {
				NormalCell cell = ((NormalCell) cells[r - 1][c - 1]).copy();
				Area a = cell.getMergedArea();
				if (a != null) {
					cell.value = cells[a.getBeginRow() - 1][a.getBeginCol() - 1].getValue();
					if (!areas.containsKey(a)) {
						areas.put(a, new Area(Math.max(a.getBeginRow(), rowBegin) - rowBegin + 1,
								(short) (Math.max(a.getBeginCol(), colBegin) - colBegin + 1),
								Math.min(a.getEndRow(), rowEnd) - rowBegin + 1,
								(short) (Math.min(a.getEndCol(), colEnd) - colBegin + 1)));
					}
					cell.setMergedArea(areas.get(a));
				}
				((ReportDefine2) rlt).cells[r - rowBegin][c - colBegin] = cell;
			}
		}
		return rlt;
	}
}
