/*
 * Runs each GenSwf print entry point on computed sample reports with a mocked request and reads
 * the written SWF files back from a temporary web root. Printing returns comma-separated URLs, one
 * per written page, based on the request's scheme, host, port and context unless a gez_appHttpPath
 * parameter gives another base. Page breaks come from the pager cache, an explicit paper, or a
 * pager style with the report's object type and index.
 */
package cn.com.ixbeto.javaswf;

import static cn.com.ixbeto.javaswf.SwfTestSupport.*;
import static org.junit.Assert.*;

import com.anotherbigidea.flash.movie.Movie;
import com.ixbeto.report4.cache.PagerCache;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.Engine;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.PageBuilder;
import com.ixbeto.report4.usermodel.PagerInfo;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** The report printing jobs, called as the host calls them. */
public class GenSwfTest {

	/**
	 * Reports come from the test resources, not the web root copy.
	 */
	private static IReport calc(String name) throws Exception {
		return new Engine(ReportUtils.read(report(name)), new Context()).calc();
	}

	@Test
	public void pagerCachePrintsEachPageToACompressedSwf() throws Throwable {
		File root = webRoot();
		HttpServletRequest req = request(root, "reportObject", "normal");
		PagerCache pc = new PagerCache(new PageBuilder(calc("two-pages.xml")));
		String[] urls = new GenSwf("false", root.getPath()).generateFlashByPagerCache(pc, req).split(",");

		// two-pages.xml breaks into two pages, A4 and B4 on the second.
		assertEquals(2, urls.length);
		assertTrue(urls[0].startsWith("http://localhost:8080/app/gezFlashPrint/flash/"));
		File page1 = swfFile(root, urls[0]);
		// CWS at the start marks a compressed SWF.
		assertTrue(isCompressed(page1));
		assertEquals(Arrays.asList("A1", "A2", "A3", "B1"), texts(readSwf(page1)));
		assertEquals(Arrays.asList("A4", "B4"), texts(readSwf(swfFile(root, urls[1]))));

		req = request(root, "reportObject", "normal", "gez_appHttpPath", "https://print.example/ctx");
		String url = new GenSwf("false", root.getPath()).generateFlashByPagerCache(pc, req).split(",")[0];
		// gez_appHttpPath replaces the base built from the request.
		assertTrue(url.startsWith("https://print.example/ctx/gezFlashPrint/flash/"));
	}

	@Test
	public void iReportWithPagerInfoPagesByTheGivenPaper() throws Throwable {
		File root = webRoot();
		PagerInfo a4 = new PagerInfo((byte) 1, 210, 297, 10, 10, 10, 10);
		String urls = new GenSwf("false", root.getPath()).generateFlashByIReport(calc("two-pages.xml"),
				a4, request(root, "reportObject", "normal"));

		// An A4 paper, 794 px wide, holds all six cells, so one URL comes back.
		assertFalse(urls.contains(","));
		Movie movie = readSwf(swfFile(root, urls));
		assertEquals(Arrays.asList("A1", "A2", "A3", "A4", "B1", "B4"), texts(movie));
		assertEquals(794, movie.getWidth());
	}

	private String printByParams(File root, IReport report, int pagerStyle, String object, Integer index)
			throws Throwable {
		GenSwf gen = new GenSwf("false", root.getPath());
		gen.setPagerStyle((byte) pagerStyle);
		// The map carries the object type, the request and, only when given, the report's index.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("object", object);
		params.put("request", request(root));
		if (index != null) {
			params.put("IReportIndex", index);
		}
		return gen.generateFlashByIReport(report, params);
	}

	@Test
	public void iReportWithParamsFollowsThePagerStyle() throws Throwable {
		File root = webRoot();
		String none = printByParams(root, calc("two-pages.xml"), 0, "normal", null);
		// Style 0 writes one page with all six cells; styles 1 and 2 page it in two.
		assertEquals(Arrays.asList("A1", "A2", "A3", "A4", "B1", "B4"), texts(readSwf(swfFile(root, none))));
		assertEquals(2, printByParams(root, calc("two-pages.xml"), 1, "normal", null).split(",").length);
		assertEquals(2, printByParams(root, calc("two-pages.xml"), 2, "normal", null).split(",").length);
	}

	@Test
	public void fastReportTitleIsCutToTheFirstPage() throws Throwable {
		File root = webRoot();
		String[] urls = printByParams(root, calc("fast-title.xml"), 2, "fast", 1).split(",");

		assertEquals(2, urls.length);
		// With fast and index 1, Title and Foot print on the first page only.
		assertEquals(Arrays.asList("Title", "a", "Foot", "b"), texts(readSwf(swfFile(root, urls[0]))));
		assertEquals(Arrays.asList("c", "d"), texts(readSwf(swfFile(root, urls[1]))));
	}

	@Test
	public void laterFastReportPrintsNoTitleOrFooterOnAnyPage() throws Throwable {
		File root = webRoot();
		String[] urls = printByParams(root, calc("fast-title.xml"), 2, "fast", 2).split(",");

		assertEquals(2, urls.length);
		// Index 2 drops Title and Foot from every page.
		assertEquals(Arrays.asList("a", "b"), texts(readSwf(swfFile(root, urls[0]))));
		assertEquals(Arrays.asList("c", "d"), texts(readSwf(swfFile(root, urls[1]))));
	}

	@Test
	public void combineReportPrintsPageOneOrAnEncodedMessage() throws Throwable {
		File root = webRoot();
		PagerCache pc = new PagerCache(new PageBuilder(calc("two-pages.xml")));
		File dir = new File(root, "combine");
		dir.mkdirs();
		String name = new GenSwf("false", root.getPath()).generateFlashForCombineReport(pc, dir.getPath(), root.getPath());

		// The combine job writes into the given folder and returns the file name, printing page 1
		// only.
		assertTrue(name.endsWith(".swf"));
		assertEquals(Arrays.asList("A1", "A2", "A3", "B1"), texts(readSwf(new File(dir, name))));

		String msg = new GenSwf("false", root.getPath()).generateFlashForCombineReport(pc,
				new File(root, "missing").getPath(), root.getPath());
		// A folder that does not exist gives back a message naming it, with the error text
		// form-encoded, spaces as +.
		assertTrue(msg, msg.contains("missing") && msg.contains("No+such+file"));
	}
}
