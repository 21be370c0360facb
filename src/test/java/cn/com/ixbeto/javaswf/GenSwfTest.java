package cn.com.ixbeto.javaswf;

import static cn.com.ixbeto.javaswf.SwfTestSupport.*;
import static org.junit.Assert.*;

import com.anotherbigidea.flash.movie.Movie;
import com.ixbeto.report4.cache.PagerCache;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.Engine;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.PageBuilder;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** The report printing jobs, called as the host calls them. */
public class GenSwfTest {

	private static IReport calc(String name) throws Exception {
		return new Engine(ReportUtils.read(report(name)), new Context()).calc();
	}

	@Test
	public void pagerCachePrintsEachPageToACompressedSwf() throws Throwable {
		File root = webRoot();
		HttpServletRequest req = request(root, "reportObject", "normal");
		PagerCache pc = new PagerCache(new PageBuilder(calc("two-pages.xml")));
		String[] urls = new GenSwf("false", root.getPath()).generateFlashByPagerCache(pc, req).split(",");

		assertEquals(2, urls.length);
		assertTrue(urls[0].startsWith("http://localhost:8080/app/gezFlashPrint/flash/"));
		File page1 = swfFile(root, urls[0]);
		assertTrue(isCompressed(page1));
		assertEquals(Arrays.asList("A1", "A2", "A3", "B1"), texts(readSwf(page1)));
		assertEquals(Arrays.asList("A4", "B4"), texts(readSwf(swfFile(root, urls[1]))));
	}
}
