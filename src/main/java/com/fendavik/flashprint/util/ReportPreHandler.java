/*
 * Splits a report's 1-based rows and columns into hidden and visible lists in one pass over the
 * report, and remembers the last visible row and column. All later queries use only these lists.
 */
package com.fendavik.flashprint.util;

import com.ixbeto.report4.usermodel.IColCell;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.IRowCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 整个报表预处理工具类，可以分行、列等。
 */
public class ReportPreHandler {

    private List<Short> hiddenCols = new ArrayList<Short>();
    private List<Short> unhiddenCols = new ArrayList<Short>();
    /**
     * 1 is replaced in the constructor.
     */
    private short realLastCol = 1;// 最后一个没有隐藏的列号
    
    private List<Integer> hiddenRows = new ArrayList<Integer>();
    private List<Integer> unhiddenRows = new ArrayList<Integer>();
    private int realLastRow = 1;// 最后一个没有隐藏的行号
    
    public ReportPreHandler(IReport report) {
        // 列处理
        short cols = report.getColCount();
        for (short col = 1; col <= cols; col++) {
            IColCell colcell = report.getColCell(col);
            if (!colcell.getColVisible()) {
                hiddenCols.add(col);// 如果当前列隐藏了，那么就将列号加入列表
            } else {
                unhiddenCols.add(col);
            }
        }
        
        int rows = report.getRowCount();
        for (int row = 1; row <= rows; row++) {
            IRowCell rowCell = report.getRowCell(row);
            if (!rowCell.getRowVisible()) {
                hiddenRows.add(row);// 如果当前行隐藏了，那么就将行号加入列表
            } else {
                unhiddenRows.add(row);
            }
        }
        // The report needs at least one visible column and one visible row; otherwise get(-1)
        // throws IndexOutOfBoundsException.
        realLastCol = unhiddenCols.get(unhiddenCols.size() - 1);
        realLastRow = unhiddenRows.get(unhiddenRows.size() - 1);
    }

    /**
     * 是否是最后一列
     * @param col 列号
     */
    public boolean isLastCol(short col) {
        // Compares against the last visible column, so a hidden column after it is never the last.
        return col == realLastCol;
    }
    
    /**
     * 是否是最后一行
     * @param row 行号
     */
    public boolean isLastRow(int row) {
        return row == realLastRow;
    }

    /**
     * 判断某一列是否隐藏
     */
    public boolean isColHidden(short col) {
        // The short is boxed to Short, so contains compares values.
        return hiddenCols.contains(col);
    }

    /**
     * 判断列集合中的列是否全部隐藏
     */
    public boolean isColsHidden(List<Short> cols) {
        // An empty list counts as all hidden and returns true.
        for (int i = 0; i < cols.size(); i++) {
            if (!hiddenCols.contains(cols.get(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 判断行集合中的行是否全部隐藏
     */
    public boolean isRowsHidden(List<Integer> rows) {
        for (int i = 0; i < rows.size(); i++) {
            if (!hiddenRows.contains(rows.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only col + 1, not whether some later column is visible.
     */
    public boolean isNextColHidden(short col) {
        return hiddenCols.contains((short) (col + 1));
    }

    /**
     * Returns 0 when col is hidden, outside the report or the last visible column; with visible
     * columns 1, 2, 4, col 2 gives 4 and col 4 gives 0.
     */
    public short nextUnhiddenCol(short col){
        int index = unhiddenCols.indexOf(col);
        if (index != -1) {
            try {
                return unhiddenCols.get(index + 1);
            } catch (IndexOutOfBoundsException e) {
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * Same rule for rows: 0 when row is hidden, outside the report or the last visible row.
     */
    public int nextUnhiddenRow(int row){
        int index = unhiddenRows.indexOf(row);
        if (index != -1) {
            try {
                return unhiddenRows.get(index + 1);
            } catch (IndexOutOfBoundsException e) {
                return 0;
            }
        }
        return 0;
    }
    
    
}
