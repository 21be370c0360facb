/*
 * Tests GezReportUtils computing reports from a parameter string, a Context or both. It also
 * covers registering the data sources a report names and measuring merged areas, plus
 * ReportPreHandler's questions about hidden and last rows and columns. Setup points
 * ngr.dataSources at a properties file among the test resources and builds one request that all
 * tests share.
 */
package com.fendavik.flashprint.util;

import static cn.com.ixbeto.javaswf.SwfTestSupport.*;
import static org.junit.Assert.*;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/** Computing a report with parameters and data sources, and the sizes of merged areas. */
public class GezReportUtilsTest {

	private static HttpServletRequest req;

	@BeforeClass
	public static void dataSources() throws Exception {
		// Set before any report is computed, so data sources are looked up in this file.
		System.setProperty("ngr.dataSources", report("datasources.properties"));
		req = request(webRoot());
	}

	@Test
	public void calcReportWithParametersAndDataSources() throws Exception {
		GezReportUtils utils = new GezReportUtils();
		// who is URL-decoded as UTF-8 (W%C3%B6rld gives Wörld), ids is split at commas into a list
		// shown as 1,2, and other is not one of the report's parameters.
		String params = "who=W%C3%B6rld;ids=1,2;other=x";
		assertEquals("Hi Wörld: 1,2", utils.gezCalcReport(report("params.xml"), params, req).getCell(1, (short) 1).getValue());
		// Without parameters both values are empty, giving "Hi : ".
		assertEquals("Hi : ", utils.gezCalcReport(report("params.xml"), req).getCell(1, (short) 1).getValue());
		Context ctx = new Context();
		ctx.setParamValue("who", "ctx");
		assertEquals("Hi ctx: ", utils.gezCalcReport(report("params.xml"), ctx, req).getCell(1, (short) 1).getValue());
		assertEquals("Hi you: ", utils.gezCalcReport(report("params.xml"), "who=you", new Context(), req)
				.getCell(1, (short) 1).getValue());
		// a data source that the host does not hold, or no file at all
		assertNull(utils.gezCalcReport(report("sources.xml"), req));
		assertNull(utils.gezCalcReport(report("none.xml"), req));
	}

	@Test
	public void parametersAreDecodedFilteredAndSplit() throws Exception {
		ReportDefine rd = ReportUtils.read(report("params.xml"));
		Context ctx = new Context();
		// who=a%3Bb becomes who=a;b, whose second half "b" has no '=' and is dropped. ids becomes
		// a list of three strings, and other, which the report does not declare, is not set.
		new GezReportUtils().putParamsToReport(rd, ctx, "who=a%3Bb;ids=1,2,3;other=x");
		// the decoded ';' separates too
		assertEquals("a", ctx.getParamValue("who"));
		assertEquals(Arrays.asList("1", "2", "3"), ctx.getParamValue("ids"));
		assertNull(ctx.getParamValue("other"));
		assertNull(ctx.getParamValue("b"));
		// a pair without '=' or with an empty value stops no later pair, and a value keeps its '='
		ctx = new Context();
		new GezReportUtils().putParamsToReport(rd, ctx, "ids;who=;ids=1,2=3");
		// An empty value is still set, as "" rather than null. Splitting ids only at commas leaves
		// "2=3" whole.
		assertEquals("", ctx.getParamValue("who"));
		assertEquals(Arrays.asList("1", "2=3"), ctx.getParamValue("ids"));
	}

	@Test
	public void dataSourcesAreRegisteredOnceWithTheEncodedPassword() throws Exception {
		Context ctx = new Context();
		new GezReportUtils().putDBConnectionToReport(ctx, ReportUtils.read(report("params.xml")), req);
		// The source named demo is registered in the context as a DataSource whose password and
		// client charset take the asserted values.
		assertEquals("c2VjcmV0", ctx.getConnectionFactory("demo").getPassword());
		assertEquals("GBK", ctx.getConnectionFactory("demo").getClientCharset());

		// blank and "null" names are passed over, so the source after them is still registered
		ctx = new Context();
		new GezReportUtils().putDBConnectionToReport(ctx, ReportUtils.read(report("sources.xml")), req);
		assertNotNull(ctx.getConnectionFactory("demo"));
		// A source not found is simply not registered, so the context returns null for it.
		assertNull(ctx.getConnectionFactory("missing"));
	}

	@Test
	public void mergedAreaSizeCountsVisibleRowsAndColumns() throws Exception {
		IReport r = new GezReportUtils().gezCalcReport(report("params.xml"), req);
		INormalCell cell = r.getCell(1, (short) 1);
		// 20 mm + 30 mm = 76 + 113 px, 10 mm + 10 mm = 38 + 38 px
		assertEquals(189, new GezReportUtils().popCellWidth(cell, r), 0);
		assertEquals(76, new GezReportUtils().popCellHeight(cell, r), 0);
		// A null cell measures 0 instead of throwing.
		assertEquals(0, new GezReportUtils().popCellWidth(null, r), 0);
	}

	@Test
	public void preHandlerFindsTheVisibleEdges() throws Exception {
		// In params.xml, column 2 and row 2 are hidden, and isColsHidden([2, 4]) shows column 4 is
		// hidden too, so column 3 and row 3 are the last visible ones.
		ReportPreHandler h = new ReportPreHandler(new GezReportUtils().gezCalcReport(report("params.xml"), req));
		assertTrue(h.isLastCol((short) 3));
		assertFalse(h.isLastCol((short) 4));
		assertTrue(h.isLastRow(3));
		assertTrue(h.isColHidden((short) 2));
		assertTrue(h.isNextColHidden((short) 1));
		// From column 1 the next visible column is 3, skipping hidden 2, and 0 means no visible
		// column follows, as from column 3.
		assertEquals(3, h.nextUnhiddenCol((short) 1));
		assertEquals(0, h.nextUnhiddenCol((short) 3));
		assertEquals(0, h.nextUnhiddenCol((short) 2));
		assertEquals(3, h.nextUnhiddenRow(1));
		assertEquals(0, h.nextUnhiddenRow(3));
		assertTrue(h.isColsHidden(Arrays.asList((short) 2, (short) 4)));
		// A list counts as hidden only if all its members are hidden; visible column 1 makes the
		// list false.
		assertFalse(h.isColsHidden(Arrays.asList((short) 1, (short) 2)));
		assertTrue(h.isRowsHidden(Arrays.asList(2)));
		// A list of rows likewise counts as hidden only if every row is hidden, so visible row 1
		// makes it false.
		assertFalse(h.isRowsHidden(Arrays.asList(1, 2)));
	}
}
