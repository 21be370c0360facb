/*
 * Tests dashboard printing and the dashboard model against an in-memory H2 database. The one-time
 * setup points the mis2.db.url property at that database and inserts two resources, two components
 * and the two component rows of dashboard d1. It then copies the two component reports into the
 * web root. Tests either go through print, which asks GenSwf to write the dashboard's SWF for a
 * request built from name/value pairs, or call DbdAction and DbdComponent directly. All tests
 * share the static root and the rows inserted once.
 */
package com.fendavik.flashprint.dashboard;

import static cn.com.ixbeto.javaswf.SwfTestSupport.*;
import static org.junit.Assert.*;

import cn.com.ixbeto.javaswf.GenSwf;

import com.anotherbigidea.flash.movie.EditField;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.Placement;
import com.fendavik.flashprint.dashboard.action.DbdAction;
import com.fendavik.flashprint.dashboard.model.DbdComponent;
import com.fendavik.flashprint.dashboard.model.DbdPanel;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/** Dashboard printing and the dashboard model, on an H2 database made from the shipped schema. */
public class DashboardTest {

	/**
	 * Web root made once by webRoot(); print and every request helper build on it.
	 */
	private static File root;

	@BeforeClass
	public static void database() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after conn.close(), so later
		// connections opened from the property still see these rows. INIT runs the schema script
		// from the classpath when a connection is opened.
		String url = "jdbc:h2:mem:dbd;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/report-center.sql'";
		// Set before anything connects, so code that reads mis2.db.url reaches this same database.
		System.setProperty("mis2.db.url", url);
		Connection conn = DriverManager.getConnection(url);
		// r1 points at dashboard d1, whose components are inserted below. r2 points at a plain
		// report, and the tests expect it not to count as a dashboard.
		exec(conn, "insert into t_res values (?, ?, ?)", "r1", 10, "/dbd/view?dbdid=d1&mode=2");
		exec(conn, "insert into t_res values (?, ?, ?)", "r2", 1, "/report/plain.raq");
		exec(conn, "insert into t_component values (?, ?, ?)", 1, "Sales", "/files/comp-a.xml");
		exec(conn, "insert into t_component values (?, ?, ?)", 2, "Stock", "/files/comp-b.xml");
		// Going by the asserts, the four numbers after the component id are x, y, width and
		// height: component 1 sits at (10, 20) with size 300x200, and component 2 at (320, 40)
		// with size 250x300.
		exec(conn, "insert into rt_dbd_component values (?, ?, ?, ?, ?, ?)", "d1", 1, 10, 20, 300, 200);
		exec(conn, "insert into rt_dbd_component values (?, ?, ?, ?, ?, ?)", "d1", 2, 320, 40, 250, 300);
		conn.close();
		root = webRoot();
		File reports = new File(root, "mis2/reportcenter/res/flexdesigner/reportFiles");
		reports.mkdirs();
		// The test of DbdComponent computes /anywhere/comp-a.xml successfully, so only the file
		// name of a component path counts; these copies are what the dashboard print finds.
		for (String name : new String[] { "comp-a.xml", "comp-b.xml" }) {
			Files.copy(new File(report(name)).toPath(), new File(reports, name).toPath());
		}
	}

	/**
	 * Binds each value in order to the 1-based statement parameters, runs the update, and closes
	 * the statement; the update count is not checked.
	 */
	private static void exec(Connection conn, String sql, Object... values) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * params alternate name and value. The returned string is used as the path of the SWF that was
	 * written.
	 */
	private static String print(String... params) throws Exception {
		return new GenSwf("false", root.getPath()).generateFlashForDashBoard(request(root, params));
	}

	@Test
	public void dashboardPrintsItsComponentsIntoOneSwf() throws Exception {
		String path = print("gezResId", "r1", "gezClientWidth", "800", "gezClientHeight", "600");

		File file = new File(path);
		// Canonical paths are compared, so a returned path with relative parts still matches the
		// flash folder under the web root.
		assertEquals(new File(root, "mis2/gezFlashPrint/flash").getCanonicalPath(), file.getParentFile().getCanonicalPath());
		assertTrue(isCompressed(file));
		Movie movie = readSwf(file);
		// The movie takes the client width and height from the request, not the panel's 570x340.
		assertEquals(800, movie.getWidth());
		assertEquals(600, movie.getHeight());
		// Each component title sits at its component's x, y, and its report content sits 5 right
		// and 30 down: "Hello " at (15, 50) inside component 1 at (10, 20), and B1 and B2 at y 70
		// inside component 2 at (320, 40).
		assertAt(movie, "Sales", 10, 20);
		assertAt(movie, "Hello ", 15, 50);
		assertAt(movie, "Stock", 320, 40);
		assertAt(movie, "B1", 325, 70);
		assertAt(movie, "B2", 385, 70);
		// the texts are cut at the movie's right edge
		for (Placement p : placements(movie)) {
			// Every edit field must keep a width above zero after being cut; the placement's text
			// serves as the failure message.
			if (p.getInstance().getSymbol() instanceof EditField) {
				EditField ef = (EditField) p.getInstance().getSymbol();
				assertTrue(text(p), ef.getMaxX() > ef.getMinX());
			}
		}
	}

	/**
	 * Finds the placement showing text and requires its translation to equal x and y within 0.001;
	 * a missing text fails with the text as its message.
	 */
	private static void assertAt(Movie movie, String text, int x, int y) {
		Placement p = placementOf(movie, text);
		assertNotNull(text, p);
		assertEquals(text, x, p.getTransform().getTranslateX(), 0.001);
		assertEquals(text, y, p.getTransform().getTranslateY(), 0.001);
	}

	@Test
	public void dashboardRequestErrors() throws Exception {
		// Three rejected requests: no resource id, a resource that is not a dashboard (the message
		// names the id), and a width that is not a number. Each must throw with exactly the given
		// message.
		assertFails("请传入正确的DBD资源ID!", "gezClientWidth", "800", "gezClientHeight", "600");
		assertFails("r2 is not ixbeto dashBoard res!", "gezResId", "r2", "gezClientWidth", "800", "gezClientHeight", "600");
		assertFails("请传入正确的浏览器宽度和高度!", "gezResId", "r1", "gezClientWidth", "wide", "gezClientHeight", "600");
	}

	/**
	 * fail() throws an AssertionError, which is not an Exception, so it escapes the catch: a print
	 * that does not throw fails the test.
	 */
	private static void assertFails(String message, String... params) {
		try {
			print(params);
			fail(message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void panelSizeReachesTheFurthestComponents() {
		DbdAction action = new DbdAction();
		// Looks up by the resource id r1, not the dashboard id d1, and still gets both components
		// of d1.
		DbdPanel panel = action.getDbdPanel("r1");
		assertEquals(2, panel.getDbdComps().size());
		int[] size = action.getPanelSize(panel);
		// The panel reaches the furthest component edges: width max(10+300, 320+250) = 570 and
		// height max(20+200, 40+300) = 340.
		assertEquals(570, size[0]);
		assertEquals(340, size[1]);
	}

	@Test
	public void onlyADashboardResourceIsADashboard() {
		assertTrue(new DbdAction().isDbd("r1"));
		assertFalse(new DbdAction().isDbd("r2"));
		// An id carrying quotes and an or-clause must also give false, the same as an id that is
		// not a dashboard.
		assertFalse(new DbdAction().isDbd("x' or '1'='1"));
	}

	@Test
	public void componentReportIsComputedWithItsParameters() throws Exception {
		DbdComponent comp = new DbdComponent();
		comp.setReportPath("/anywhere/comp-a.xml");
		// Parameters are ';'-separated name=value pairs. With who=World, cell (1, 1) of comp-a.xml
		// reads "Hello World".
		comp.setReportParameters("who=World;other=1");
		assertEquals("Hello World", comp.calcCompIR(request(root)).getCell(1, (short) 1).getValue());
		// A pair without '=' and an empty pair are skipped, and a value keeps everything after its
		// first '=', so who becomes "a=b".
		comp.setReportParameters("other;;who=a=b");
		assertEquals("Hello a=b", comp.calcCompIR(request(root)).getCell(1, (short) 1).getValue());

		// Without a report path the computation must throw, with the message asserted below.
		comp.setReportPath(null);
		try {
			comp.calcCompIR(request(root));
			fail();
		} catch (Exception e) {
			assertEquals("报表路径错误", e.getMessage());
		}
	}
}
