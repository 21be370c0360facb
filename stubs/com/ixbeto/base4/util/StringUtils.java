/*
 * Stand-in for the host's string helper.
 */
package com.ixbeto.base4.util;

import java.awt.FontMetrics;
import java.util.ArrayList;

public class StringUtils {

	/**
	 * Splits the text at each line break (a line ended by a break keeps its \n) and wraps each
	 * paragraph so that no line measures wider than width, with at least one character a line.
	 */
	public static ArrayList wrapString(String text, FontMetrics metrics, float width) {
		ArrayList<String> rlt = new ArrayList<String>();
		if (text == null) {
			return rlt;
		}
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			boolean hasBreak = end >= 0;
			if (!hasBreak) {
				end = text.length();
			}
			int lineStart = start;
			do {
				int lineEnd = lineStart + 1;
				while (lineEnd < end
						&& metrics.stringWidth(text.substring(lineStart, lineEnd + 1)) <= width) {
					lineEnd++;
				}
				if (lineEnd >= end && hasBreak) {
					rlt.add(text.substring(lineStart, end + 1));
				} else {
					rlt.add(text.substring(lineStart, Math.min(lineEnd, end)));
				}
				lineStart = lineEnd;
			} while (lineStart < end);
			start = end + 1;
		}
		return rlt;
	}
}
