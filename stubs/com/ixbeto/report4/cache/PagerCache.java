/*
 * Stand-in for the host's report engine: the host's cache of a paged report.
 */
package com.ixbeto.report4.cache;

import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.PageBuilder;
import com.ixbeto.report4.usermodel.PagerInfo;

import java.util.HashMap;
import java.util.Map;

public class PagerCache {
	private PageBuilder pb;
	private Map<Integer, IReport> pages = new HashMap<Integer, IReport>();

	public PagerCache(PageBuilder pb) {
		this.pb = pb;
	}

	public IReport getPage(int i) {
		if (!pages.containsKey(i)) {
			pages.put(i, pb.getPage(i));
		}
		return pages.get(i);
	}

	public int getPageCount() { return pb.getPageCount(); }
	public PageBuilder getPageBuilder() { return pb; }
	public PagerInfo getPagerInfo() { return pb.getPagerInfo(); }
}
