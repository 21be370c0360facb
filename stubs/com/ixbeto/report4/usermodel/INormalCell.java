/*
 * Stand-in for the host's report engine: a cell of the grid.
 */
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.usermodel.graph.GraphProperty;
import com.ixbeto.report4.usermodel.input.InputProperty;

public interface INormalCell {
	Object getValue();
	void setValue(Object value);
	String getDispValue();
	String getFontName();
	short getFontSize();
	boolean isBold();
	boolean isItalic();
	boolean isUnderline();
	int getForeColor();
	int getBackColor();
	int getLBColor();
	byte getLBStyle();
	float getLBWidth();
	int getTBColor();
	byte getTBStyle();
	float getTBWidth();
	int getRBColor();
	byte getRBStyle();
	float getRBWidth();
	int getBBColor();
	byte getBBStyle();
	float getBBWidth();
	byte getDiagonalStyle();
	int getDiagonalColor();
	float getDiagonalWidth();
	byte getHAlign();
	byte getVAlign();
	float getIndent();
	boolean getTextWrap();
	void setTextWrap(boolean wrap);
	boolean isVisible();
	String getHTMLEvent();
	byte getCellType();
	byte getAdjustSizeMode();
	boolean isMerged();
	Area getMergedArea();
	void setMergedArea(Area area);
	InputProperty getInputProperty();
	BarcodeProperty getBarcodeProperty();
	CellGraphConfig getCellGraphConfig();
	GraphProperty getGraphProperty();
	SubRptProperty getSubRptProperty();
	Object deepClone();
}
