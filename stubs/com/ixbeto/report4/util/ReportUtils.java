/*
 * Stand-in for the host's report engine: reads a report definition file. The file is plain XML:
 *
 * <report unit="0|1|2">
 *   <printSetup paperWidth paperHeight leftMargin topMargin rightMargin bottomMargin (mm)
 *       orientation hAlign vAlign zoomMode backImage="file" backGraphPrinted="true"/>
 *   <param name type/>  <dataSet dataSource/>
 *   <col width visible type/>...  <row height visible type/>...
 *   <cell row col endRow endCol .../>
 * </report>
 *
 * A cell's other attributes are named as NormalCell's fields (value, dispValue, fontName,
 * fontSize, bold, foreColor, backColor, lbStyle, lbColor, lbWidth, tb*, rb*, bb*, diagonal*,
 * hAlign, vAlign, indent, textWrap, visible, htmlEvent, cellType, adjustSizeMode), and:
 * picture="file" (byte[] value), graph="file" graphType customClass customParam, dmGraph="file",
 * barcode="file", subReport="file", checkLabel checkOn, layer="file" layerOrder. Paths resolve
 * against the file's folder. GenSwf prints an inner edge from the top border of the cell below and
 * the left border of the cell to the right, so a file gives a shared edge on both cells.
 */
package com.ixbeto.report4.util;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.usermodel.Area;
import com.ixbeto.report4.usermodel.BackGraphConfig;
import com.ixbeto.report4.usermodel.BarcodeProperty;
import com.ixbeto.report4.usermodel.CellGraphConfig;
import com.ixbeto.report4.usermodel.DataSetConfig;
import com.ixbeto.report4.usermodel.NormalCell;
import com.ixbeto.report4.usermodel.Param;
import com.ixbeto.report4.usermodel.RowColCell;
import com.ixbeto.report4.usermodel.SubRptProperty;
import com.ixbeto.report4.usermodel.dmgraph.DMImageValue;
import com.ixbeto.report4.usermodel.graph.GraphProperty;
import com.ixbeto.report4.usermodel.graph.ImageValue;
import com.ixbeto.report4.usermodel.input.CheckBox;
import com.ixbeto.report4.usermodel.input.InputProperty;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ReportUtils {

	public static ReportDefine read(String path) throws Exception {
		File file = new File(path).getAbsoluteFile();
		File dir = file.getParentFile();
		Element root = new SAXBuilder().build(file).getRootElement();
		ReportDefine2 rd = new ReportDefine2();
		rd.unit = Byte.parseByte(root.getAttributeValue("unit", "0"));
		Element ps = root.getChild("printSetup");
		if (ps != null) {
			setFields(rd.printSetup, ps);
			if (ps.getAttribute("backImage") != null) {
				rd.backGraphConfig = new BackGraphConfig(bytes(dir, ps.getAttributeValue("backImage")));
			}
		}
		for (Element e : children(root, "param")) {
			rd.paramMetaData.params.add(new Param(e.getAttributeValue("name"),
					Byte.parseByte(e.getAttributeValue("type", "11"))));
		}
		for (Element e : children(root, "dataSet")) {
			rd.dataSetMetaData.dataSets.add(new DataSetConfig(e.getAttributeValue("dataSource")));
		}
		readHeaders(rd.cols, children(root, "col"), "width");
		readHeaders(rd.rows, children(root, "row"), "height");
		rd.initCells();
		for (Element e : children(root, "cell")) {
			NormalCell cell = readCell(e, dir);
			int row = Integer.parseInt(e.getAttributeValue("row"));
			short col = Short.parseShort(e.getAttributeValue("col"));
			int endRow = Integer.parseInt(e.getAttributeValue("endRow", "" + row));
			short endCol = Short.parseShort(e.getAttributeValue("endCol", "" + col));
			cell.mergedArea = new Area(row, col, endRow, endCol);
			for (int r = row; r <= endRow; r++) {
				for (short c = col; c <= endCol; c++) {
					rd.setCell(r, c, r == row && c == col ? cell : cell.copy());
				}
			}
		}
		return rd;
	}

	@SuppressWarnings("unchecked")
	private static List<Element> children(Element e, String name) {
		return e.getChildren(name);
	}

	private static void readHeaders(List<RowColCell> list, List<Element> elements, String sizeName) {
		for (Element e : elements) {
			RowColCell h = new RowColCell();
			h.size = Float.parseFloat(e.getAttributeValue(sizeName, "20"));
			h.visible = Boolean.parseBoolean(e.getAttributeValue("visible", "true"));
			h.type = Byte.parseByte(e.getAttributeValue("type", "0"));
			list.add(h);
		}
	}

	private static NormalCell readCell(Element e, File dir) throws Exception {
		NormalCell cell = new NormalCell();
		setFields(cell, e);
		if (e.getAttribute("picture") != null) {
			cell.value = bytes(dir, e.getAttributeValue("picture"));
		} else if (e.getAttribute("graph") != null) {
			cell.value = new ImageValue(bytes(dir, e.getAttributeValue("graph")));
			cell.graphProperty = new GraphProperty(Byte.parseByte(e.getAttributeValue("graphType", "0")),
					e.getAttributeValue("customClass"), e.getAttributeValue("customParam"));
		} else if (e.getAttribute("dmGraph") != null) {
			cell.value = new DMImageValue(bytes(dir, e.getAttributeValue("dmGraph")));
		} else if (e.getAttribute("barcode") != null) {
			cell.value = new ImageValue(bytes(dir, e.getAttributeValue("barcode")));
			cell.barcodeProperty = new BarcodeProperty();
		} else if (e.getAttribute("subReport") != null) {
			cell.subRptProperty = new SubRptProperty(new File(dir, e.getAttributeValue("subReport")).getPath());
		}
		if (e.getAttribute("checkLabel") != null) {
			cell.inputProperty = new InputProperty(new CheckBox(e.getAttributeValue("checkLabel"),
					e.getAttributeValue("checkOn")));
		}
		if (e.getAttribute("layer") != null) {
			cell.cellGraphConfig = new CellGraphConfig(new File(dir, e.getAttributeValue("layer")).getPath(),
					Byte.parseByte(e.getAttributeValue("layerOrder", "10")));
		}
		return cell;
	}

	/** Sets each attribute whose name is a public field of the target. */
	@SuppressWarnings("unchecked")
	private static void setFields(Object target, Element e) throws Exception {
		for (Attribute a : (List<Attribute>) e.getAttributes()) {
			Field f;
			try {
				f = target.getClass().getField(a.getName());
			} catch (NoSuchFieldException ex) {
				continue;
			}
			String v = a.getValue();
			Class<?> t = f.getType();
			if (t == boolean.class) {
				f.setBoolean(target, Boolean.parseBoolean(v));
			} else if (t == byte.class) {
				f.setByte(target, Byte.parseByte(v));
			} else if (t == short.class) {
				f.setShort(target, Short.parseShort(v));
			} else if (t == int.class) {
				f.setInt(target, Long.decode(v).intValue());
			} else if (t == float.class) {
				f.setFloat(target, Float.parseFloat(v));
			} else if (t == String.class || t == Object.class) {
				f.set(target, v);
			}
		}
	}

	private static byte[] bytes(File dir, String name) throws Exception {
		return Files.readAllBytes(new File(dir, name).toPath());
	}
}
