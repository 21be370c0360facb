/*
 * Stand-in for the host's report engine: the host's pager infos for its pager styles and zoom modes.
 */
package com.ixbeto.report4.util;

import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.PageBuilder;
import com.ixbeto.report4.usermodel.PagerInfo;
import com.ixbeto.report4.usermodel.PrintSetup;

public class RQHandler {

	public PagerInfo getPagerRowPagerInfo(PagerInfo pi, IReport report) {
		return pi;
	}

	/**
	 * The zoom percent, at most 100, that fits the report's width (zoom mode 2), or its width and
	 * height (zoom mode 3), into the printable area.
	 */
	public int getPagerCacheWithZoom(IReport report) {
		PagerInfo pi = new PageBuilder(report).getPagerInfo();
		double[] size = reportSize(report);
		boolean portrait = pi.getOrientation() == 1;
		double w = PrintSetup.mmToPixel((portrait ? pi.getPaperWidth() : pi.getPaperHeight())
				- pi.getLeftMargin() - pi.getRightMargin());
		double h = PrintSetup.mmToPixel((portrait ? pi.getPaperHeight() : pi.getPaperWidth())
				- pi.getTopMargin() - pi.getBottomMargin());
		double rlt = Math.min(100, 100 * w / size[0]);
		if (report.getPrintSetup().getZoomMode() == 3) {
			rlt = Math.min(rlt, 100 * h / size[1]);
		}
		return (int) rlt;
	}

	/** The report's pager info with paper and margins scaled by 100 / zoom. */
	public PagerInfo calcPagerCacheForZoom(IReport report, int zoom) {
		PagerInfo pi = new PageBuilder(report).getPagerInfo();
		float k = 100F / zoom;
		return new PagerInfo(pi.getOrientation(), pi.getPaperWidth() * k, pi.getPaperHeight() * k,
				pi.getLeftMargin() * k, pi.getTopMargin() * k, pi.getRightMargin() * k,
				pi.getBottomMargin() * k);
	}

	/** pi with a paper large enough for the whole report on one page. */
	public PagerInfo getPagerNonePagerInfo(PagerInfo pi, int zoom, IReport report) {
		double[] size = reportSize(report);
		float w = (float) Math.ceil(size[0] * 25.4D / 96 + pi.getLeftMargin() + pi.getRightMargin() + 1);
		float h = (float) Math.ceil(size[1] * 25.4D / 96 + pi.getTopMargin() + pi.getBottomMargin() + 1);
		boolean portrait = pi.getOrientation() == 1;
		w = Math.max(w, portrait ? pi.getPaperWidth() : pi.getPaperHeight());
		h = Math.max(h, portrait ? pi.getPaperHeight() : pi.getPaperWidth());
		return new PagerInfo(pi.getOrientation(), portrait ? w : h, portrait ? h : w,
				pi.getLeftMargin(), pi.getTopMargin(), pi.getRightMargin(), pi.getBottomMargin());
	}

	/** Width and height of the visible columns and rows, in pixels. */
	private double[] reportSize(IReport report) {
		double[] rlt = new double[2];
		for (short c = 1; c <= report.getColCount(); c++) {
			if (report.getColCell(c).getColVisible()) {
				rlt[0] += PageBuilder.toPixel(report.getColCell(c).getColWidth(), report.getUnit());
			}
		}
		for (int r = 1; r <= report.getRowCount(); r++) {
			if (report.getRowCell(r).getRowVisible()) {
				rlt[1] += PageBuilder.toPixel(report.getRowCell(r).getRowHeight(), report.getUnit());
			}
		}
		return rlt;
	}
}
