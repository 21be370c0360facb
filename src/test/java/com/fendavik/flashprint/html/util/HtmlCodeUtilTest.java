/*
 * Checks that formatHtmlCode wraps a text in a one-cell HTML table whose td carries the given
 * width and height, the cell's alignment and its font style.
 */
package com.fendavik.flashprint.html.util;

import static org.junit.Assert.*;

import com.ixbeto.report4.usermodel.NormalCell;

import org.junit.Test;

public class HtmlCodeUtilTest {

	@Test
	public void cellHtmlCarriesAlignmentAndFont() {
		NormalCell cell = new NormalCell();
		// Per the asserts, hAlign -46, -47 and -48 give right, center and left, and vAlign -32,
		// -31 and -30 give top, middle and bottom.
		cell.hAlign = -46;
		cell.vAlign = -32;
		cell.fontName = "Serif";
		cell.fontSize = 14;
		// The top byte of the colour does not appear in the output: 0xFF112233 becomes #112233.
		cell.foreColor = 0xFF112233;
		cell.bold = true;
		cell.underline = true;
		assertEquals("<table border=0><tr><td width=100 height=40 align=right vAlign=top style='font-family:Serif;"
				+ "font-size:14;color:#112233;font-weight:bold;font-style:normal;text-decoration:underline;'>hi</td>"
				+ "</tr></table>", new HtmlCodeUtil().formatHtmlCode(cell, 100, 40, "hi"));

		cell.hAlign = -47;
		cell.vAlign = -31;
		cell.bold = false;
		cell.italic = true;
		cell.underline = false;
		String html = new HtmlCodeUtil().formatHtmlCode(cell, 10, 20, "x");
		assertTrue(html, html.contains(" align=center vAlign=middle ")
				&& html.contains("font-weight:normal;font-style:italic;text-decoration:none;"));
		cell.hAlign = -48;
		cell.vAlign = -30;
		html = new HtmlCodeUtil().formatHtmlCode(cell, 10, 20, "x");
		assertTrue(html, html.contains(" align=left vAlign=bottom "));
	}
}
