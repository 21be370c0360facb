/*
 * Stand-in for the host's report engine: a cell holding what the report file gives. Defaults: no borders and no diagonal (style
 * 80), no back colour (-1), black text. Every cell read or computed knows its area: an unmerged
 * cell's is the cell itself (isMerged false).
 */
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.usermodel.graph.GraphProperty;
import com.ixbeto.report4.usermodel.input.InputProperty;

public class NormalCell implements INormalCell, Cloneable {
	public Object value;
	public String dispValue;
	public String fontName = "Dialog";
	public short fontSize = 12;
	public boolean bold, italic, underline;
	public int foreColor = 0, backColor = -1;
	public int lbColor, tbColor, rbColor, bbColor, diagonalColor;
	public byte lbStyle = 80, tbStyle = 80, rbStyle = 80, bbStyle = 80, diagonalStyle = 80;
	public float lbWidth = 1, tbWidth = 1, rbWidth = 1, bbWidth = 1, diagonalWidth = 1;
	public byte hAlign = -48, vAlign = -31;
	public float indent;
	public boolean textWrap;
	public boolean visible = true;
	public String htmlEvent;
	public byte cellType;
	public byte adjustSizeMode = 48;
	public Area mergedArea;
	public InputProperty inputProperty;
	public BarcodeProperty barcodeProperty;
	public CellGraphConfig cellGraphConfig;
	public GraphProperty graphProperty;
	public SubRptProperty subRptProperty;

	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public String getDispValue() { return dispValue; }
	public String getFontName() { return fontName; }
	public short getFontSize() { return fontSize; }
	public boolean isBold() { return bold; }
	public boolean isItalic() { return italic; }
	public boolean isUnderline() { return underline; }
	public int getForeColor() { return foreColor; }
	public int getBackColor() { return backColor; }
	public int getLBColor() { return lbColor; }
	public byte getLBStyle() { return lbStyle; }
	public float getLBWidth() { return lbWidth; }
	public int getTBColor() { return tbColor; }
	public byte getTBStyle() { return tbStyle; }
	public float getTBWidth() { return tbWidth; }
	public int getRBColor() { return rbColor; }
	public byte getRBStyle() { return rbStyle; }
	public float getRBWidth() { return rbWidth; }
	public int getBBColor() { return bbColor; }
	public byte getBBStyle() { return bbStyle; }
	public float getBBWidth() { return bbWidth; }
	public byte getDiagonalStyle() { return diagonalStyle; }
	public int getDiagonalColor() { return diagonalColor; }
	public float getDiagonalWidth() { return diagonalWidth; }
	public byte getHAlign() { return hAlign; }
	public byte getVAlign() { return vAlign; }
	public float getIndent() { return indent; }
	public boolean getTextWrap() { return textWrap; }
	public void setTextWrap(boolean wrap) { this.textWrap = wrap; }
	public boolean isVisible() { return visible; }
	public String getHTMLEvent() { return htmlEvent; }
	public byte getCellType() { return cellType; }
	public byte getAdjustSizeMode() { return adjustSizeMode; }
	public boolean isMerged() {
		return mergedArea != null && (mergedArea.getBeginRow() != mergedArea.getEndRow()
				|| mergedArea.getBeginCol() != mergedArea.getEndCol());
	}
	public Area getMergedArea() { return mergedArea; }
	public void setMergedArea(Area area) { this.mergedArea = area; }
	public InputProperty getInputProperty() { return inputProperty; }
	public BarcodeProperty getBarcodeProperty() { return barcodeProperty; }
	public CellGraphConfig getCellGraphConfig() { return cellGraphConfig; }
	public GraphProperty getGraphProperty() { return graphProperty; }
	public SubRptProperty getSubRptProperty() { return subRptProperty; }

	/** A copy with its own merged area. */
	public Object deepClone() {
		NormalCell rlt = (NormalCell) copy();
		if (mergedArea != null) {
			rlt.mergedArea = new Area(mergedArea.getBeginRow(), mergedArea.getBeginCol(),
					mergedArea.getEndRow(), mergedArea.getEndCol());
		}
		return rlt;
	}

	/** A copy that shares the merged area. */
	public NormalCell copy() {
		try {
			return (NormalCell) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
