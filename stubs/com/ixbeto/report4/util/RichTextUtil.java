/*
 * Stand-in for the host's report engine: a rich-text cell's value holds its HTML.
 */
package com.ixbeto.report4.util;

import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;

import java.util.Arrays;
import java.util.List;

public class RichTextUtil {

	/** The cell's HTML inside a span styled with the cell's font size, as the engine gives it. */
	public static String getRichTextToHtml(IReport report, INormalCell cell) {
		return "<span style=\"font-size:" + cell.getFontSize() + "px;\">" + value(cell) + "</span>";
	}

	/** The lines of the rich text: its HTML split at line breaks and paragraph ends. */
	public static List<String> getRichTextLineList(IReport report, INormalCell cell) {
		String html = value(cell).replaceAll("(?i)</p>\\s*$", "");
		return Arrays.asList(html.split("(?i)<br\\s*/?>|</p>|\\n"));
	}

	private static String value(INormalCell cell) {
		return cell.getValue() == null ? "" : cell.getValue().toString();
	}
}
