package com.fendavik.flashprint.example;

import cn.com.ixbeto.javaswf.GenSwf;

import com.fendavik.flashprint.util.GezReportUtils;
import com.ixbeto.report4.cache.PagerCache;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.PageBuilder;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Does the host web application's part: serves the web root, computes and pages a report and has
 * GenSwf print it (/flashPrint), and prints dashboards (/dashboard).
 */
public class PrintServer {

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, new File("src/main/webapp")).join();
	}

	/**
	 * Starts the server on the web root. Unless set already, DBAccess gets an in-memory H2 database
	 * with the sample dashboard, and the data sources the sample file.
	 */
	public static Server start(int port, File webRoot) throws Exception {
		if (System.getProperty("mis2.db.url") == null) {
			String url = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/report-center.sql'";
			System.setProperty("mis2.db.url", url);
			Connection conn = DriverManager.getConnection(url);
			conn.createStatement().execute("RUNSCRIPT FROM 'example/sample-dashboard.sql'");
			conn.close();
		}
		if (System.getProperty("ngr.dataSources") == null) {
			System.setProperty("ngr.dataSources", "example/datasources.properties");
		}
		final String root = webRoot.getAbsolutePath();
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/");
		ctx.setResourceBase(root);
		ctx.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				try {
					String path = root + "/reports/" + new File(req.getParameter("report")).getName();
					IReport report = new GezReportUtils().gezCalcReport(path, req.getParameter("params"), req);
					if (report == null) {
						throw new Exception("The report " + req.getParameter("report") + " cannot be computed");
					}
					PagerCache pc = new PagerCache(new PageBuilder(report));
					String rlt = new GenSwf("false", root).generateFlashByPagerCache(pc, req);
					resp.getWriter().print(rlt);
				} catch (Throwable t) {
					fail(resp, t);
				}
			}
		}), "/flashPrint");
		ctx.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				try {
					String rlt = new GenSwf("false", root).generateFlashForDashBoard(req);
					resp.getWriter().print(rlt);
				} catch (Exception e) {
					fail(resp, e);
				}
			}
		}), "/dashboard");
		ctx.addServlet(DefaultServlet.class, "/");
		Server server = new Server(port);
		server.setHandler(ctx);
		server.start();
		return server;
	}

	/** A failure: status 500 and the message as UTF-8 text, set before the writer is taken. */
	private static void fail(HttpServletResponse resp, Throwable t) throws IOException {
		resp.setStatus(500);
		resp.setContentType("text/plain;charset=UTF-8");
		resp.getWriter().print(t.getMessage());
	}
}
