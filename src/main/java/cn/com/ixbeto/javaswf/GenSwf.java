/*
 * Turns report pages, or the components of a dashboard, into SWF movie files and returns their
 * location. Each public entry point first sets the paper size, margins and page source (a page
 * cache, or a PageBuilder over an IReport), then builds one movie per page: a white page
 * background, then a clip into which drawPerCell walks the visible columns and rows, drawing
 * borders, fills, diagonal headers, text, images, charts and nested sub-reports. The drawing
 * methods share mutable instance state: the report origin swfStartX/swfStartY, the current cell
 * size, the current edit field, preHandler and the hasDrawedChars flag. They must therefore run in
 * the order drawPerCell calls them. Text uses embedded SWF font definitions when the font library
 * has the font, and HTML edit fields otherwise.
 */
package cn.com.ixbeto.javaswf;

import com.brooksandrus.utils.swf.SWFCompressor;
import com.fendavik.flashprint.constants.GezFlashPrintConstants;
import com.fendavik.flashprint.dashboard.action.DbdAction;
import com.fendavik.flashprint.dashboard.model.DbdComponent;
import com.fendavik.flashprint.dashboard.model.DbdPanel;
import com.anotherbigidea.flash.movie.EditField;
import com.anotherbigidea.flash.movie.Font;
import com.anotherbigidea.flash.movie.FontDefinition;
import com.anotherbigidea.flash.movie.FontLoader;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Image.JPEG;
import com.fendavik.flashprint.flash.movie.ImageUtil;
import com.anotherbigidea.flash.movie.Instance;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Shape;
import com.anotherbigidea.flash.movie.Text;
import com.anotherbigidea.flash.movie.Transform;
import com.anotherbigidea.flash.structs.AlphaColor;
import com.anotherbigidea.flash.structs.Color;
import com.fendavik.flashprint.html.image.generator.HtmlImageGenerator;
import com.fendavik.flashprint.util.FontHandler;
import com.fendavik.flashprint.util.GezReportUtils;
import com.fendavik.flashprint.util.ReportPreHandler;
import com.ixbeto.base4.util.StringUtils;
import com.ixbeto.report4.cache.PagerCache;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixbeto.report4.usermodel.Area;
import com.ixbeto.report4.usermodel.BarcodeProperty;
import com.ixbeto.report4.usermodel.CellGraphConfig;
import com.ixbeto.report4.usermodel.IColCell;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.IRowCell;
import com.ixbeto.report4.usermodel.PageBuilder;
import com.ixbeto.report4.usermodel.PagerInfo;
import com.ixbeto.report4.usermodel.PrintSetup;
import com.ixbeto.report4.usermodel.SubRptProperty;
import com.ixbeto.report4.usermodel.dmgraph.DMImageValue;
import com.ixbeto.report4.usermodel.graph.GraphProperty;
import com.ixbeto.report4.usermodel.graph.ImageValue;
import com.ixbeto.report4.usermodel.input.CheckBox;
import com.ixbeto.report4.usermodel.input.InputProperty;
import com.ixbeto.report4.util.RQHandler;
import com.ixbeto.report4.util.RichTextUtil;
import com.runqianapp.schedule.utils.PathUtils;
import com.runqianapp.utils.NGRPathUtils;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

public class GenSwf {
	/**
	 * Rich-text and HTML cells are rendered at this multiple of their cell size, e.g. a 100 by 30
	 * cell becomes a 400 by 120 image, and placeHttpImage passes the image-to-cell ratio on to
	 * ImageUtil.
	 */
	private static final int HTMLDRAW_EXPANSION = 4;
	/**
	 * Taken from the request or from the params map; the values "fast" and "pivot" make
	 * initReportPaperInfo change the title and footer cells before paging.
	 */
	private String reportType = "";
	/**
	 * Only read when reportType is fast or pivot: index 1 runs handleTitleAndFoot, any other index
	 * has its title and footer blanked.
	 */
	private int iReportIndex;
	private String flashFontName = "Dialog";
	private double ascent = 0.0;
	private double descent = 0.0;
	private double leading = 0.0;
	private boolean isUnicode = true;
	private boolean isShiftJIS = true;
	private boolean isAnsi = true;
	private boolean isItalic = false;
	private boolean isBold = false;
	private boolean hasMetrics = false;
	/**
	 * Definition behind the shared ft font used by every EditField. Its name and flags come from
	 * the fields above, which are read when this field is initialized, so changing them later does
	 * not alter ft.
	 */
	private FontDefinition ftdefine = new FontDefinition(flashFontName,
			ascent, descent, leading, isUnicode, isShiftJIS, isAnsi, isItalic,
			isBold, hasMetrics);
	private Font ft = new Font(ftdefine);
	/**
	 * Empty name given to every EditField built by initEditField and to the dashboard title
	 * fields.
	 */
	private String fieldName = "";
	/**
	 * Pixel size of the cell being drawn, set by calcCellSize before each value and read by the
	 * edit-field, image and rotation helpers; printStr overwrites the width with the width of its
	 * text.
	 */
	private double currCellWidth = 0.0;
	private double currCellHeight = 0.0;
	/**
	 * Property flags passed to the EditField.setProperties calls. isHtml is true, which is why
	 * initEditField escapes the text and wraps it in HTML tags; printChartTipsInfo forces word
	 * wrap on regardless of hasWordWrap.
	 */
	private boolean isSelectable = false;
	private boolean hasBorder = false;
	private boolean isHtml = true;
	private boolean usesSystemFont = true;
	private boolean hasWordWrap = true;
	private boolean isMultiline = false;
	private boolean isPassword = false;
	private boolean isEditable = false;
	/**
	 * Width and height in pixels of the movie being built, as returned by setMovieSize;
	 * placeCellShape centres against the width.
	 */
	private int[] movieSize = new int[2];
	/**
	 * Pixel origin of the report inside the movie, where drawing methods place their symbols. It
	 * is set by calcFlashStartX/Y, per component for dashboards, and temporarily replaced while a
	 * sub-report is drawn.
	 */
	private int swfStartX = 0;
	/**
	 * Starts at 5 and keeps that value when calcFlashStartY meets a vertical alignment other than
	 * 0, 1 or 2.
	 */
	private int swfStartY = 5;
	/**
	 * Printable area (page minus margins) set by calcReportWidth and calcReportHeight; it caps the
	 * report width, the width of merged areas and the height used to place footer rows.
	 */
	private float reportMaxWidth = 0.0F;
	private float reportMaxHeight = 0.0F;
	/**
	 * Size of page 1 in pixels as measured by calcFlashStartX, with the width capped to the
	 * printable area; used for centring and to clip the background image.
	 */
	private float reportWidth = 0.0F;
	private float reportHeight = 0.0F;
	/**
	 * Comma-separated HTTP paths of the written movies, built by buildEveryPage and returned by
	 * the report entry points.
	 */
	private String flashNames = "";
	/**
	 * The edit field built most recently; initEditField, printStr and printChartTipsInfo replace
	 * it and their callers place it straight away, so it must be placed before the next text is
	 * prepared.
	 */
	private EditField ef = null;
	/**
	 * Disk directory the report movies are written to, with forward slashes.
	 */
	private String flashLocalDir = "";
	/**
	 * URL prefix joined to each file name in flashNames.
	 */
	private String httpPrefix;
	/**
	 * Application root with backslashes turned into slashes; font SWFs, exported chart images and
	 * relative data-layer paths are looked up under it.
	 */
	private String rqAppPath = "";
	/**
	 * Cache of loaded font definitions keyed by name, bold and italic, filled by getFontDefByName.
	 */
	private Map<String, FontDefinition> defineMap = null;
	/**
	 * Page size and margins in pixels, set by initReportPaperInfo; the dashboard entry sets only
	 * pageWidth.
	 */
	private int pageWidth;
	private int pageHeight;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	/**
	 * Paging mode read by buildEveryPage, drawPerCell and generateFlashByIReport(IReport, Map): 0
	 * builds only page 1, 1 asks for row paging info and adds the white strip below the printable
	 * area. Defaults to 2.
	 */
	private byte pagerStyle = 2;
	/**
	 * Page cache used while _readReportCache is true.
	 */
	private PagerCache pcGlobal;
	/**
	 * Report and paging info used while _readReportCache is false; initReportPaperInfo builds _pb
	 * from them.
	 */
	private IReport _iReport = null;
	private PagerInfo _pi = null;
	/**
	 * Page builder that supplies pages and the horizontal and vertical page counts in both modes;
	 * buildEveryPage needs it, so initReportPaperInfo must have run first.
	 */
	private PageBuilder _pb = null;

	/**
	 * Chooses the page source for every page lookup: true reads pcGlobal, false reads _pb built
	 * from _iReport. Only the IReport entry points set it to false.
	 */
	private boolean _readReportCache = true;

	/**
	 * Row and column visibility helper for the report being drawn. drawCell reads it, so it is
	 * replaced before drawPerCell runs on a new page or component; sub-reports are drawn with the
	 * parent's helper.
	 */
	ReportPreHandler preHandler = null;
	/**
	 * Supplies merged cell pixel sizes for image, chart, barcode and rich-text cells.
	 */
	GezReportUtils gezReportUtils = null;

	/**
	 * Whether page 1 asks for its background image to be printed; appendBgShape reads it for every
	 * page.
	 */
	private boolean isPrintBackgraph = false;

	/**
	 * Chooses which of two notices printChartTipsInfo shows for a chart it cannot print; only the
	 * Map entry point sets it, true unless "needExportFlashGraph" is present and not "yes".
	 */
	private boolean needExportFlashGraph = true;

	public GenSwf(String _isReadXml, String appPath) {
		// Backslashes become slashes so the paths later built by appending "/" segments use one
		// separator.
		this.rqAppPath = appPath.replaceAll("\\\\", "/");
		this.defineMap = new HashMap<String, FontDefinition>();
		this.gezReportUtils = new GezReportUtils();
	}

	/**
	 * Builds one movie per cached page and returns their HTTP paths joined with commas. The call
	 * order matters: initReportPaperInfo sets the page size and margins that calcReportWidth and
	 * calcReportHeight subtract, and buildEveryPage needs _pb, which initReportPaperInfo takes
	 * from the cache.
	 */
	public String generateFlashByPagerCache(PagerCache pc,
			HttpServletRequest request) throws Throwable {
		// Cleared because buildEveryPage appends to it; without this a second call on the same
		// instance would also return the earlier paths.
		this.flashNames = "";

		this.reportType = request.getParameter("reportObject");

		// Static flag also read by drawCell: 0 caps merged widths to the printable width, while
		// the dashboard entry sets 1.
		GezFlashPrintConstants.FOR_DBD_FLASH = 0;

		String flashDiskPath = PathUtils.getGezRealPath(request,
				NGRPathUtils.getSWFPath() + "gezFlashPrint/flash");
		// A missing, empty or "null" parameter falls back to the scheme, host, port and context
		// path of this request; otherwise the given prefix is used and the SWF folder appended to
		// it.
		String gez_appHttpPath = request.getParameter("gez_appHttpPath");
		if ((gez_appHttpPath == null) || ("null".equalsIgnoreCase(gez_appHttpPath))
				|| ("".equals(gez_appHttpPath))) {
			gez_appHttpPath = request.getScheme() + "://"
					+ request.getServerName() + ":" + request.getServerPort()
					+ request.getContextPath() + NGRPathUtils.getSWFPath()
					+ "gezFlashPrint/flash/";
		} else {
			gez_appHttpPath = gez_appHttpPath + NGRPathUtils.getSWFPath()
					+ "gezFlashPrint/flash/";
		}
		flashDiskPath = flashDiskPath.replaceAll("\\\\", "/");
		this.flashLocalDir = flashDiskPath;
		this.pcGlobal = pc;
		this.httpPrefix = gez_appHttpPath;
		initReportPaperInfo();
		calcReportWidth();
		calcReportHeight();

		buildEveryPage();
		return this.flashNames;
	}

	/**
	 * Same flow as the cache entry, but pages come from a PageBuilder over the given report and
	 * paging info. Any error is printed and rethrown.
	 */
	public String generateFlashByIReport(IReport report, PagerInfo pi,
			HttpServletRequest request) throws Throwable {
		this.reportType = request.getParameter("reportObject");
		GezFlashPrintConstants.FOR_DBD_FLASH = 0;
		// Makes every page lookup below use _pb instead of pcGlobal.
		this._readReportCache = false;

		this.flashLocalDir = PathUtils.getGezRealPath(request,
				NGRPathUtils.getSWFPath() + "gezFlashPrint/flash").replaceAll("\\\\", "/");
		this.httpPrefix = request.getScheme() + "://" + request.getServerName() + ":"
				+ request.getServerPort() + request.getContextPath()
				+ NGRPathUtils.getSWFPath() + "gezFlashPrint/flash/";
		try {
			this._iReport = report;
			this._pi = pi;

			initReportPaperInfo();

			calcReportWidth();
			calcReportHeight();

			buildEveryPage();
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw ex;
		}
		return this.flashNames;
	}

	/**
	 * Entry point whose settings come in a map: "object" gives the report type, "request" the
	 * servlet request, and the optional "IReportIndex" must be an Integer. The paging info is
	 * chosen from pagerStyle and the print zoom mode, then the usual size and page-building steps
	 * run.
	 */
	public String generateFlashByIReport(IReport report, Map params)
			throws Throwable {
		// The map must hold "object"; a missing key fails here with a null dereference.
		this.reportType = params.get("object").toString();
		GezFlashPrintConstants.FOR_DBD_FLASH = 0;

		this.needExportFlashGraph = (params.get("needExportFlashGraph") != null ? params
				.get("needExportFlashGraph").toString().equals("yes") : true);
		if (params.containsKey("IReportIndex")) {
			this.iReportIndex = ((Integer) params.get("IReportIndex")).intValue();
		}
		this._readReportCache = false;
		HttpServletRequest request = (HttpServletRequest) params.get("request");
		RQHandler rqh = new RQHandler();
		// pagerStyle must be set with setPagerStyle before this call. Style 1 takes row-paged info
		// first; otherwise zoom modes 2 and 3 recompute paging at the computed zoom, style 0 takes
		// the no-paging info at zoom 100, and anything else takes the builder's default info.
		byte originalPagerStyle = getPagerStyle();
		PagerInfo pi = null;
		int zoom = 100;
		if (originalPagerStyle == 1) {
			pi = rqh.getPagerRowPagerInfo(new PageBuilder(report).getPagerInfo(),
					report);
		} else {
			byte zoomMode = report.getPrintSetup().getZoomMode();
			if ((zoomMode == 2) || (zoomMode == 3)) {
				zoom = rqh.getPagerCacheWithZoom(report);
				pi = rqh.calcPagerCacheForZoom(report, zoom);
			} else if (originalPagerStyle == 0) {
				pi = rqh.getPagerNonePagerInfo(new PageBuilder(report).getPagerInfo(),
						zoom, report);
			} else {
				pi = new PageBuilder(report).getPagerInfo();
			}
		}

		this.flashLocalDir = PathUtils.getGezRealPath(request,
				NGRPathUtils.getSWFPath() + "gezFlashPrint/flash").replaceAll("\\\\", "/");
		this.httpPrefix = request.getScheme() + "://" + request.getServerName() + ":"
				+ request.getServerPort() + request.getContextPath()
				+ NGRPathUtils.getSWFPath() + "gezFlashPrint/flash/";
		try {
			this._iReport = report;
			this._pi = pi;

			initReportPaperInfo();

			calcReportWidth();
			calcReportHeight();

			buildEveryPage();
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw ex;
		}
		return this.flashNames;
	}

	/**
	 * Draws every component of a dashboard resource into one movie sized from the browser width
	 * and height in the request, and returns the written file's disk path rather than a URL.
	 * gezResId must name a dashboard resource, otherwise an Exception is thrown.
	 */
	public String generateFlashForDashBoard(HttpServletRequest req)
			throws Exception {
		// Set to 1 so drawCell does not cap merged widths to reportMaxWidth, which this entry
		// never computes.
		GezFlashPrintConstants.FOR_DBD_FLASH = 1;
		String resId = req.getParameter("gezResId");
		if ((resId == null) || ("".equals(resId))) {
			throw new Exception("请传入正确的DBD资源ID!");
		}
		if (!new DbdAction().isDbd(resId)) {
			throw new Exception(resId + " is not ixbeto dashBoard res!");
		}
		int[] dbdFlashSizeArray = getFlashSize_dbd(req);
		this.pageWidth = dbdFlashSizeArray[0];

		DbdAction a = new DbdAction();
		DbdPanel p = a.getDbdPanel(resId);
		List<DbdComponent> comps = p.getDbdComps();

		// Dashboards write under a fixed folder below rqAppPath, not under the configured SWF
		// path.
		this.flashLocalDir = (this.rqAppPath + "/mis2/gezFlashPrint/flash");

		// Same layout as the report movies: frame 1 places the clip holding all drawing, and two
		// empty frames follow, each stopped.
		Movie movie = new Movie();
		movie.setVersion(6);
		movie.setWidth(dbdFlashSizeArray[0]);
		movie.setHeight(dbdFlashSizeArray[1]);
		MovieClip mc = new MovieClip();
		Frame mcFrame = mc.appendFrame();
		mcFrame.stop();

		drawEveryComp_dbd(comps, mcFrame, req);

		Frame fr = movie.appendFrame();
		fr.stop();
		fr.placeSymbol(mc, 0, 0);
		Frame f1 = movie.appendFrame();
		Frame f2 = movie.appendFrame();
		f1.stop();
		f2.stop();

		// The name is the current milliseconds, an underscore, a random double printed with its
		// decimals, and ".swf".
		String flashName = System.currentTimeMillis() + "_" + Math.random() * 10000.0D + ".swf";
		String newName = this.flashLocalDir + "/" + flashName;
		movie.write(newName);
		// The written file's path is handed to SWFCompressor only after movie.write has finished.
		new SWFCompressor(newName);

		return newName;
	}

	/**
	 * Draws only page 1 of the cache into one movie and saves it under flashSavePath. It returns
	 * the bare file name on success and the URL-encoded error message on any failure, so callers
	 * tell the two apart by content alone.
	 */
	public String generateFlashForCombineReport(PagerCache pc,
			String flashSavePath, String appPath) {
		String rlt = "";

		GezFlashPrintConstants.FOR_DBD_FLASH = 0;

		this.pcGlobal = pc;
		this.flashLocalDir = (appPath + NGRPathUtils.getSWFPath() + "gezFlashPrint/flash");
		try {
			initReportPaperInfo();
			calcReportWidth();
			calcReportHeight();

			// Zeroed after the size calculations so the page is drawn from the movie's top-left
			// corner; calcFlashStartX and calcFlashStartY are not used on this path.
			this.swfStartX = 0;
			this.swfStartY = 0;

			IReport pageir = getAIReport(1);
			// drawCell needs a helper for this page before drawPerCell runs.
			this.preHandler = new ReportPreHandler(pageir);

			Movie movie = new Movie();
			movie.setVersion(6);
			this.movieSize = setMovieSize(movie, pageir);

			MovieClip mc = new MovieClip();
			Frame mcFrame = mc.appendFrame();

			appendBgShape(mcFrame, pageir);

			Shape shape = new Shape();
			drawPerCell(shape, pageir, mcFrame, false);

			mcFrame.stop();

			Frame fr = movie.appendFrame();
			fr.placeSymbol(mc, 0, 0);
			fr.stop();
			Frame f1 = movie.appendFrame();
			Frame f2 = movie.appendFrame();
			f1.stop();
			f2.stop();

			String flashName = System.currentTimeMillis() + "_" + Math.random() * 10000.0D + ".swf";
			movie.write(flashSavePath + "/" + flashName);
			new SWFCompressor(flashSavePath + "/" + flashName);

			rlt = flashName;
			return rlt;
		} catch (Throwable t) {
			t.printStackTrace();
			String fltMsg = t.getLocalizedMessage();
			try {
				// Encoded for use in a URL; if UTF-8 encoding failed the raw message would be
				// returned.
				fltMsg = URLEncoder.encode(fltMsg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return fltMsg;
		}
	}

	/**
	 * Reads gezClientWidth and gezClientHeight as integers and returns {width, height}; a missing
	 * or non-numeric value is rethrown as a plain Exception with a fixed message.
	 */
	private int[] getFlashSize_dbd(HttpServletRequest req) throws Exception {
		int[] rlt = new int[2];
		int flashWidth = 0;
		int flashHeight = 0;
		try {
			flashWidth = Integer.parseInt(req.getParameter("gezClientWidth"));
			flashHeight = Integer.parseInt(req.getParameter("gezClientHeight"));
			rlt[0] = flashWidth;
			rlt[1] = flashHeight;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("请传入正确的浏览器宽度和高度!");
		}
		return rlt;
	}

	/**
	 * For each component: a title field 30 pixels high at the component's corner, then its
	 * computed report drawn with its origin 5 pixels right of and 30 pixels below that corner, so
	 * the table sits under the title.
	 */
	private void drawEveryComp_dbd(List<DbdComponent> comps, Frame mcFrame,
			HttpServletRequest req) throws Exception {
		for (int i = 0; i < comps.size(); i++) {
			DbdComponent c = comps.get(i);
			this.swfStartX = (c.getCompX() + 5);
			this.swfStartY = (c.getCompY() + 30);
			int x = c.getCompX();
			int y = c.getCompY();
			this.ef = new EditField(this.fieldName, c.getCompTitle(), this.ft,
					12.0D, 0.0D, 0.0D, c.getCompWidth(), 30.0D);
			this.ef.setProperties(this.isSelectable, this.hasBorder,
					this.isHtml, this.usesSystemFont, this.hasWordWrap,
					this.isMultiline, this.isPassword, this.isEditable);
			mcFrame.placeSymbol(this.ef, x, y);

			Shape raqShape = new Shape();

			IReport aReport = c.calcCompIR(req);
			// Replaced per component because drawCell reads the helper of the report being drawn.
			preHandler = new ReportPreHandler(aReport);
			drawPerCell(raqShape, aReport, mcFrame, false);
		}
	}

	/**
	 * Converts a size to whole pixels. Unit 1 is millimetres, unit 2 is inches (times 25.4 first),
	 * and any other unit is taken as pixels. Results are rounded half up, for example
	 * 12.5 to 13. Going through the decimal string avoids the binary expansion of the double.
	 */
	private float getSizePixel(double size, byte unit) {
		float rlt = (float) size;
		if (unit == 1) {
			rlt = new BigDecimal(PrintSetup.mmToPixel(size) + "").setScale(0,
					BigDecimal.ROUND_HALF_UP).floatValue();
		} else if (unit == 2) {
			rlt = new BigDecimal(PrintSetup.mmToPixel(size * 25.4D) + "")
					.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		return rlt;
	}

	/**
	 * Decodes the bytes and scales uniformly when a side exceeds limitSize, using the longer side,
	 * e.g. 400 by 200 with limit 100 gives ratio 0.25 and a 100 by 50 result. Decode or scaling
	 * errors are printed and null is returned.
	 */
	private BufferedImage scaleImage(byte[] srcByteArr, int limitSize) {
		BufferedImage bi = null;
		BufferedImage rlt_img = null;
		InputStream ins = null;
		try {
			ins = new ByteArrayInputStream(srcByteArr);
			bi = ImageIO.read(ins);
			Image scaledImage = bi.getScaledInstance(limitSize, limitSize, Image.SCALE_SMOOTH);
			double ratio = 0.0D;
			if ((bi.getHeight() > limitSize) || (bi.getWidth() > limitSize)) {
				if (bi.getHeight() > bi.getWidth())
					ratio = limitSize * 1.0D / bi.getHeight();
				else {
					ratio = limitSize * 1.0D / bi.getWidth();
				}
			}
			AffineTransformOp op = new AffineTransformOp(AffineTransform
					.getScaleInstance(ratio, ratio), null);
			scaledImage = op.filter(bi, null);

			rlt_img = (BufferedImage) scaledImage;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ins != null)
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return rlt_img;
	}

	/**
	 * Printable width in pixels, e.g. page 794 with margins 38 and 38 gives 718. Needs
	 * initReportPaperInfo first.
	 */
	private void calcReportWidth() throws Throwable {
		this.reportMaxWidth = (this.pageWidth - this.leftMargin - this.rightMargin);
	}

	/**
	 * Printable height, one pixel less than page minus margins, e.g. 1123 - 38 - 38 - 1 = 1046.
	 */
	private void calcReportHeight() throws Throwable {
		this.reportMaxHeight = (this.pageHeight - this.topMargin
				- this.bottomMargin - 1);
	}

	/**
	 * Horizontal origin from page 1: its width is measured, capped at the printable width, and
	 * placed by the print setup's horizontal alignment: 0 at the left margin, 2 against the right
	 * margin, 1 or any other value centred in the printable area. Example: page 800, margins 40
	 * and 40, report 600: (800 - 600 - 40 - 40) / 2 = 60, so swfStartX is 100. Errors are printed
	 * and swfStartX keeps its earlier value.
	 */
	private void calcFlashStartX() {
		try {
			IReport report = null;
			if (this._readReportCache)
				report = this.pcGlobal.getPage(1);
			else {
				report = this._pb.getPage(1);
			}
			// Also stores reportHeight, which calcFlashStartY needs, so this method must run
			// first.
			this.reportWidth = getIReportWidthPixel(report);
			this.reportHeight = getIReportHeightPixel(report);

			this.reportWidth = (this.reportWidth > this.reportMaxWidth ? this.reportMaxWidth
					: this.reportWidth);

			byte h = report.getPrintSetup().getHAlign();
			switch (h) {
			case 0:
				this.swfStartX = this.leftMargin;
				break;
			case 1:
				this.swfStartX = ((int) (this.leftMargin + (this.pageWidth
						- this.reportWidth - this.leftMargin - this.rightMargin) / 2.0F));
				break;
			case 2:
				this.swfStartX = ((int) (this.pageWidth - this.reportWidth - this.rightMargin));
				break;
			default:
				this.swfStartX = ((int) (this.leftMargin + (this.pageWidth
						- this.reportWidth - this.leftMargin - this.rightMargin) / 2.0F));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vertical counterpart using the print setup's vertical alignment and the reportHeight left by
	 * calcFlashStartX. Example: page 1123, margins 38 and 38, report 500, alignment 1: 38 + (1123
	 * - 500 - 38 - 38) / 2 = 311.5, truncated to 311. Other alignments and any exception leave
	 * swfStartY unchanged.
	 */
	private void calcFlashStartY() {
		IReport report = null;
		try {
			if (this._readReportCache)
				report = this.pcGlobal.getPage(1);
			else {
				report = this._pb.getPage(1);
			}
			byte t = report.getPrintSetup().getVAlign();
			switch (t) {
			case 0:
				this.swfStartY = this.topMargin;
				break;
			case 1:
				this.swfStartY = ((int) (this.topMargin + (this.pageHeight
						- this.reportHeight - this.bottomMargin - this.topMargin) / 2.0F));
				break;
			case 2:
				this.swfStartY = ((int) (this.pageHeight - this.reportHeight - this.bottomMargin));
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Number of pages in the active source, the cache or the builder.
	 */
	private int getPageCount() throws Throwable {
		int _count = 0;
		if (this._readReportCache)
			_count = this.pcGlobal.getPageCount();
		else {
			_count = this._pb.getPageCount();
		}
		return _count;
	}

	/**
	 * Page i of the active source; pages are numbered from 1.
	 */
	private IReport getAIReport(int i) throws Throwable {
		if (this._readReportCache) {
			return this.pcGlobal.getPage(i);
		}
		return this._pb.getPage(i);
	}

	/**
	 * Writes one SWF per page into flashLocalDir and appends each file's URL to flashNames. Each
	 * page gets its own ReportPreHandler and movie size, a white background with an optional back
	 * image, and then drawPerCell draws its cells into a clip placed in frame 1.
	 */
	private void buildEveryPage() throws Throwable {
		calcFlashStartX();
		calcFlashStartY();

		int pagecount = getPageCount();
		// With paging style 0 only page 1 is rendered, whatever the page count.
		if (getPagerStyle() == 0) {
			pagecount = 1;
		}
		// Page-number lists for a grid of xPageCount pages across and yPageCount down, e.g. 3 by 2
		// gives 1 to 3, then 1 + (i - 1) * 3 = [1, 4] and i * 3 = [3, 6] for each band i.
		int xPageCount = this._pb.getXPageCount();
		int yPageCount = this._pb.getYPageCount();

		List horizontalExpandList = new ArrayList();
		List verticalExpandList = new ArrayList();
		List horizontalExpandEndList = new ArrayList();

		for (int i = 1; i <= xPageCount; i++) {
			horizontalExpandList.add(Integer.valueOf(i));
		}
		for (int i = 1; i <= yPageCount; i++) {
			verticalExpandList.add(Integer.valueOf(1 + (i - 1) * xPageCount));
		}
		for (int i = 1; i <= yPageCount; i++) {
			horizontalExpandEndList.add(Integer.valueOf(i * xPageCount));
		}

		for (int i = 1; i <= pagecount; i++) {
			IReport pageir = getAIReport(i);
			// Must come before drawPerCell because drawCell asks this helper about hidden and last
			// rows and columns of this page.
			this.preHandler = new ReportPreHandler(pageir);

			Movie movie = new Movie();
			movie.setVersion(6);
			this.movieSize = setMovieSize(movie, pageir);

			MovieClip mc = new MovieClip();
			Frame mcFrame = mc.appendFrame();

			// Drawn before the cells so the white page and the back image lie beneath them.
			appendBgShape(mcFrame, pageir);

			Shape shape = new Shape();

			drawPerCell(shape, pageir, mcFrame, false);

			mcFrame.stop();

			Frame fr = movie.appendFrame();
			fr.placeSymbol(mc, 0, 0);
			fr.stop();
			Frame f1 = movie.appendFrame();
			Frame f2 = movie.appendFrame();
			f1.stop();
			f2.stop();

			String flashName = System.currentTimeMillis() + "_" + Math.random() * 10000.0D + ".swf";
			String newName = this.flashLocalDir + "/" + flashName;
			movie.write(newName);
			new SWFCompressor(newName);

			String flashHttpPath = this.httpPrefix + flashName;
			this.flashNames = this.flashNames + flashHttpPath + ",";
		}
		// Removes the trailing comma; with no pages the result stays empty.
		if (this.flashNames.endsWith(","))
			this.flashNames = this.flashNames.substring(0, this.flashNames
					.length() - 1);
	}

	/**
	 * Chooses the page source and converts paper size and margins to pixels, each rounded up in
	 * millimetres first. On the IReport path, fast and pivot reports have their title and footer
	 * cells changed before the PageBuilder is built, so the pages reflect the change. Orientation
	 * 1 keeps the paper width as page width; any other value swaps width and height.
	 */
	private void initReportPaperInfo() throws Throwable {
		PagerInfo pi = null;
		if (this._readReportCache) {
			this._pb = this.pcGlobal.getPageBuilder();
			pi = this.pcGlobal.getPagerInfo();
		} else {
			if ((this.reportType.equals("fast"))
					|| (this.reportType.equals("pivot"))) {
				if (this.iReportIndex == 1)
					handleTitleAndFoot();
				else {
					deleteTitleAndFootValue();
				}
			}
			this._pb = new PageBuilder(this._iReport, this._pi);
			pi = this._pb.getPagerInfo();
		}

		// Read from page 1 only; appendBgShape applies it to every page.
		this.isPrintBackgraph = this._pb.getPage(1).getPrintSetup()
				.getBackGraphPrinted();
		if (pi.getOrientation() == 1) {
			this.pageWidth = ((int) getSizePixel(Math.ceil(pi.getPaperWidth()),
					(byte) 1));
			this.pageHeight = ((int) getSizePixel(Math.ceil(pi
					.getPaperHeight()), (byte) 1));
		} else {
			this.pageHeight = ((int) getSizePixel(Math.ceil(pi.getPaperWidth()),
					(byte) 1));
			this.pageWidth = ((int) getSizePixel(Math.ceil(pi.getPaperHeight()),
					(byte) 1));
		}
		this.leftMargin = ((int) getSizePixel(Math.ceil(pi.getLeftMargin()),
				(byte) 1));
		this.topMargin = ((int) getSizePixel(Math.ceil(pi.getTopMargin()),
				(byte) 1));
		this.rightMargin = ((int) getSizePixel(Math.ceil(pi.getRightMargin()),
				(byte) 1));
		this.bottomMargin = ((int) getSizePixel(Math.ceil(pi.getBottomMargin()),
				(byte) 1));
	}

	/**
	 * Walks columns left to right and, inside each, rows top to bottom, accumulating pixel
	 * positions relative to swfStartX/swfStartY. Hidden columns add no width and hidden rows no
	 * height. Each cell's borders come from drawCell; its content comes from drawCellValue unless
	 * drawCell reports a merged area already handled or a diagonal header has already printed its
	 * text. isSubReport is passed on so sub-report cells get a border on every side.
	 */
	private void drawPerCell(Shape shape, IReport currIR, Frame fr,
			boolean isSubReport) {
		int rows = currIR.getRowCount();
		short cols = currIR.getColCount();
		float endx = 0.0F;
		float endy = 0.0F;
		for (short col = 1; col <= cols; col++) {
			IColCell colcell = currIR.getColCell(col);
			if (colcell.getColVisible()) {
				float colWidthPixel = getSizePixel(colcell.getColWidth(),
						currIR.getUnit());
				// endx is advanced before the column's cells are drawn, so it marks the column's
				// right edge and drawing methods subtract widths from it.
				endx += colWidthPixel;

				endy = 0.0F;
				for (int row = 1; row <= rows; row++) {
					IRowCell rowcell = currIR.getRowCell(row);
					if ((rowcell != null) && (rowcell.getRowVisible())) {
						// push the page footer down to the bottom of the printable area
						if ((rowcell.getRowType() == -92)
								&& (isFirstPageFooter(row, currIR))) {
							// Example: reportMaxHeight 1000, rows above ending at endy 700, footer
							// rows totalling 100: maxFootHeight is 300, endy jumps by 200 and the
							// footer ends exactly at 1000. A footer taller than the remaining
							// space stays where it is.
							int footHeight = calcPageFooterHeight(row, currIR);
							int maxFootHeight = (int) (this.reportMaxHeight - endy);
							if (footHeight <= maxFootHeight) {
								endy += maxFootHeight - footHeight;
							}
						}
						float rowHeightPixel = getSizePixel(
								rowcell.getRowHeight(), currIR.getUnit());
						INormalCell cell = currIR.getCell(row, col);
						// A missing cell still takes up its row height.
						if (cell == null)
							endy += rowHeightPixel;
						else {
							boolean isContinue = drawCell(shape, row, col,
									rows, cols, currIR, endx, colWidthPixel,
									endy, rowHeightPixel, cell, fr, isSubReport);
							// hasDrawedChars comes from the diagonal drawing of this very cell; it
							// is cleared here so the next cell starts without it.
							if ((isContinue) || (this.hasDrawedChars)) {
								endy += rowHeightPixel;
								this.hasDrawedChars = false;
							} else {
								if (cell.isVisible()) {
									// drawCellValue works with absolute positions, so the origin
									// is added here, unlike for drawCell.
									drawCellValue(cell, currIR,
											endx + this.swfStartX, endy + this.swfStartY,
											fr, colWidthPixel, colcell, rowcell,
											row, col);
								}
								endy += rowHeightPixel;
							}
						}
					}
				}
			}
		}
		// With paging style 1 a white strip covers everything below the printable area; it is
		// drawn after the cells so it lies on top of them.
		if (this.pagerStyle == 1)
			appendFlashBottomFooter(fr);
	}

	/**
	 * The jump in drawPerCell happens only at the row that starts a run of type -92 rows, which is
	 * when the row above is of another type.
	 */
	private boolean isFirstPageFooter(int rowIndex, IReport report) {
		boolean rlt = false;
		if (report.getRowCell(rowIndex - 1).getRowType() != -92) {
			rlt = true;
		}
		return rlt;
	}

	/**
	 * Sums the visible rows from fromRow to the last, the ones drawPerCell draws, so the footer is
	 * taken to run to the end of the report.
	 */
	private int calcPageFooterHeight(int fromRow, IReport report) {
		int footHeight = 0;
		int rowCount = report.getRowCount();
		for (int i = fromRow; i <= rowCount; i++) {
			IRowCell irc = report.getRowCell(i);
			if (irc.getRowVisible()) {
				footHeight = (int) (footHeight + getSizePixel(irc.getRowHeight(),
						report.getUnit()));
			}
		}
		return footHeight;
	}

	/**
	 * White rectangle from the bottom of the printable area (reportMaxHeight below the origin) to
	 * the page bottom, inset 1 pixel on the left and 2 on the right, hiding cells drawn past the
	 * printable height.
	 */
	private void appendFlashBottomFooter(Frame fr) {
		Shape shape_bg1 = new Shape();
		shape_bg1.defineFillStyle(new Color(255, 255, 255));
		shape_bg1.defineLineStyle(1.0D, new Color(255, 255, 255));
		shape_bg1.setRightFillStyle(1);
		shape_bg1.setLineStyle(1);

		shape_bg1.move(1.0D, this.reportMaxHeight + this.swfStartY);
		shape_bg1.line(this.pageWidth - 2, this.reportMaxHeight + this.swfStartY);
		shape_bg1.line(this.pageWidth - 2, this.pageHeight);
		shape_bg1.line(1.0D, this.pageHeight);
		shape_bg1.line(1.0D, this.reportMaxHeight + this.swfStartY);
		fr.placeSymbol(shape_bg1, 0, 0);
	}

	/**
	 * Sum of the visible row heights in pixels, capped at reportMaxHeight.
	 */
	private float getIReportHeightPixel(IReport report) {
		float irHeight = 0.0F;
		int num = report.getRowCount();
		for (int i = 1; i <= num; i++) {
			IRowCell irc = report.getRowCell(i);
			if (irc.getRowVisible()) {
				irHeight = irHeight + getSizePixel(irc.getRowHeight(),
						report.getUnit());
			}
		}
		irHeight = (irHeight > this.reportMaxHeight ? this.reportMaxHeight
				: irHeight);

		return irHeight;
	}

	/**
	 * Sum of visible column widths, each converted and truncated to int as it is added; not capped
	 * here, calcFlashStartX caps it.
	 */
	private int getIReportWidthPixel(IReport currIR) {
		int irWidth = 0;
		short cols = currIR.getColCount();
		for (short i = 1; i <= cols; i++) {
			IColCell _cell = currIR.getColCell(i);
			if (_cell.getColVisible()) {
				irWidth = (int) (irWidth + getSizePixel(_cell.getColWidth(),
						currIR.getUnit()));
			}
		}
		return irWidth;
	}

	/**
	 * Draws the fill and borders of one cell and decides whether it must draw its own right and
	 * bottom sides. lastRow and lastCol become true at the last row or column, next to a missing
	 * cell, before a hidden column, or when the next unhidden row is of type -92, -94 or -89 or
	 * the next unhidden column of type -78, since drawCellBorder draws right and bottom only then.
	 * Returns true only for a merged-area cell that is not the area's first visible cell.
	 */
	private boolean drawCell(Shape shape, int row, short col, int rows,
			short cols, IReport currIR, float endx, float colWidthPixel,
			float endy, float rowHeightPixel, INormalCell cell, Frame fr,
			boolean isSubReport) {
		boolean isContinue = false;
		boolean lastRow = false;
		boolean lastCol = false;

		if (row < rows) {
			int nextRowIndex = row + 1;
			INormalCell nextCell = currIR.getCell(nextRowIndex, col);
			if (nextCell == null) {
				lastRow = true;
			}
		}

		if (this.preHandler.isLastRow(row)) {
			lastRow = true;
		}
		if (col < cols) {
			short nextColIndex = (short) (col + 1);
			INormalCell nextCell = currIR.getCell(row, nextColIndex);
			if (nextCell == null) {
				lastCol = true;
			}
		}
		if ((this.preHandler.isLastCol(col))
				|| (this.preHandler.isNextColHidden(col))) {
			lastCol = true;
		}
		IColCell colCell = null;
		IRowCell rowCell = null;
		if (!lastRow) {
			rowCell = currIR.getRowCell(this.preHandler.nextUnhiddenRow(row));
			// A following row of one of these types is treated like the end of the grid, so this
			// cell draws its own bottom border.
			if ((rowCell != null)
					&& ((rowCell.getRowType() == -92)
					|| (rowCell.getRowType() == -94) || (rowCell
					.getRowType() == -89))) {
				lastRow = true;
			}
		}
		if (!lastCol) {
			colCell = currIR.getColCell(this.preHandler.nextUnhiddenCol(col));
			if ((colCell != null) && (colCell.getColType() == -78)) {
				lastCol = true;
			}
		}
		Area mArea = cell.getMergedArea();
		int mAreaBeginRow = row;
		short mAreaBeginCol = col;
		int mAreaEndRow = row;
		short mAreaEndCol = col;
		if (mArea != null) {
			mAreaBeginRow = mArea.getBeginRow();
			mAreaBeginCol = mArea.getBeginCol();
			mAreaEndRow = mArea.getEndRow();
			mAreaEndCol = mArea.getEndCol();
		}
		if ((mAreaBeginRow == mAreaEndRow) && (mAreaBeginCol == mAreaEndCol)) {
			drawRect(shape, endx, endy, colWidthPixel, rowHeightPixel, cell,
					fr, lastRow, lastCol, false, isSubReport);
		} else {
			// a merged area is drawn only once, at its first visible cell
			if ((row != mAreaBeginRow) || (col != mAreaBeginCol)) {
				// Columns and rows of the area before this cell; the method returns true unless
				// preHandler reports both the earlier columns and the earlier rows as hidden, in
				// which case this cell is the first visible one and draws the whole area.
				List<Short> colList = new ArrayList<Short>();
				for (short i = mAreaBeginCol; i < col; i++) {
					colList.add(i);
				}

				List<Integer> rowList = new ArrayList<Integer>();
				for (int i = mAreaBeginRow; i < row; i++) {
					rowList.add(i);
				}
				if ((!this.preHandler.isColsHidden(colList))
						|| (!this.preHandler.isRowsHidden(rowList))) {
					return true;
				}
			}
			// The area size counts only visible rows and columns, e.g. three 30-pixel rows with
			// the middle one hidden give 60.
			float areaWidth = 0.0F;
			float areaHeight = 0.0F;
			for (int k = mAreaBeginRow; k <= mAreaEndRow; k++) {
				IRowCell _rowCell = currIR.getRowCell(k);
				if (_rowCell.getRowVisible()) {
					areaHeight += getSizePixel(_rowCell.getRowHeight(), currIR
							.getUnit());
				}
			}
			for (short m = mAreaBeginCol; m <= mAreaEndCol; m++) {
				IColCell _colCell = currIR.getColCell(m);
				if ((_colCell != null) && (_colCell.getColVisible())) {
					areaWidth += getSizePixel(_colCell.getColWidth(), currIR
							.getUnit());
				}
			}
			// Capped to the printable width, except for dashboards.
			if (GezFlashPrintConstants.FOR_DBD_FLASH == 0) {
				areaWidth = areaWidth > this.reportMaxWidth ? this.reportMaxWidth
						: areaWidth;
			}
			if ((this.preHandler.isLastCol(mAreaEndCol))
					|| (this.preHandler.isNextColHidden(mAreaEndCol))) {
				lastCol = true;
			}
			if (mAreaEndRow == rows) {
				lastRow = true;
			}
			if (!lastRow) {
				rowCell = currIR.getRowCell(this.preHandler
						.nextUnhiddenRow(mAreaEndRow));
			}
			if (!lastCol) {
				colCell = currIR.getColCell(this.preHandler
						.nextUnhiddenCol(mAreaEndCol));
			}
			if ((colCell != null) && (colCell.getColType() == -78)) {
				lastCol = true;
			}
			if ((rowCell != null)
					&& ((rowCell.getRowType() == -92)
					|| (rowCell.getRowType() == -94) || (rowCell
					.getRowType() == -89))) {
				lastRow = true;
			}
			// endx is the right edge of the area's first column, so adding areaWidth -
			// colWidthPixel gives the area's right edge, e.g. 200 + 150 - 50 = 300.
			drawRect(shape, endx + areaWidth - colWidthPixel, endy, areaWidth,
					areaHeight, cell, fr, lastRow, lastCol, true, isSubReport);
		}
		return isContinue;
	}

	/**
	 * Fills the cell with its background colour, outlined in the same colour, as a shape of its
	 * own, then draws all four borders and the diagonal through the hasBgColor variants. Unlike
	 * drawCellBorder these draw every side regardless of lastRow and lastCol, and also draw white
	 * borders, so a filled cell always outlines itself fully.
	 */
	private void drawRectHasBgColor(INormalCell cell, Shape shape, float endx,
			float rectWidth, float endy, float rectHeight, Frame fr,
			boolean lastRow, boolean lastCol, boolean isMerged) {
		shape = new Shape();

		int cl = cell.getBackColor();
		java.awt.Color awt_cl = new java.awt.Color(cl);
		int redVal = awt_cl.getRed();
		int greenVal = awt_cl.getGreen();
		int blueVal = awt_cl.getBlue();

		// x runs from endx - rectWidth to endx because endx is the cell's right edge.
		shape.defineFillStyle(new Color(redVal, greenVal, blueVal));
		shape.setRightFillStyle(1);
		shape.defineLineStyle(0.0D, new Color(redVal, greenVal, blueVal));
		shape.setLineStyle(1);

		shape.move(endx - rectWidth, endy);
		shape.line(endx, endy);
		shape.line(endx, endy + rectHeight);
		shape.line(endx - rectWidth, endy + rectHeight);
		shape.line(endx - rectWidth, endy);

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		hasBgColorDrawCellBorder(shape, endx, endy, rectWidth, rectHeight,
				cell, fr);
	}

	/**
	 * Left border of a filled cell in its left-border colour and width. Styles: 83 one solid line,
	 * 80 nothing, 82 dashes of 5 every 8 pixels, 81 a 10-pixel and a 2-pixel dash every 18, 85
	 * 1-pixel dots every 2, 84 a solid line plus one 2 pixels inside and 2 shorter at each end;
	 * any other style draws nothing.
	 */
	private void hasBgColorDrawLeftBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		int lbCl = cell.getLBColor();
		byte lbStyle = cell.getLBStyle();
		float lbWidth = cell.getLBWidth();
		int[] lbColor = getRGBColorValue(lbCl);
		shape = new Shape();

		// The new shape is placed at the report origin before its lines are added; every border
		// method here follows this order.
		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(lbWidth, new Color(lbColor[0], lbColor[1],
				lbColor[2]));
		shape.setLineStyle(1);
		if (lbStyle == 83) {
			shape.move(endx - rectWidth, endy + rectHeight);
			shape.line(endx - rectWidth, endy);
		} else if (lbStyle != 80) {
			if (lbStyle == 82) {
				// Example: height 20 gives dashes at 0-5 and 8-13, and the closing line runs from
				// 13 to 20, so the part after the last full period is drawn solid.
				int loopNum = (int) rectHeight / 8;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth, endy + i * 8);
					shape.line(endx - rectWidth, endy + i * 8 + 5);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (lbStyle == 81) {
				// Example: height 40 gives two periods, dashes at 0-10, 13-15, 18-28 and 31-33,
				// and a closing line from 33 to 40.
				int loopNum = (int) rectHeight / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth, endy + i * 18);
					shape.line(endx - rectWidth, endy + i * 18 + 10);
					shape.move(endx - rectWidth, endy + i * 18 + 13);
					shape.line(endx - rectWidth, endy + i * 18 + 15);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (lbStyle == 85) {
				// Example: height 5 gives dots at 0-1 and 2-3 and a closing line from 3 to 5.
				int loopNum = (int) rectHeight / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth, endy + i * 2);
					shape.line(endx - rectWidth, endy + i * 2 + 1);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (lbStyle == 84) {
				shape.move(endx - rectWidth + 2.0F, endy + 2.0F);
				shape.line(endx - rectWidth + 2.0F, endy + rectHeight - 2.0F);

				shape.move(endx - rectWidth, endy);
				shape.line(endx - rectWidth, endy + rectHeight);
			}
		}
	}

	private void hasBgColorDrawTopBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		int tbCl = cell.getTBColor();
		byte tbStyle = cell.getTBStyle();
		float tbWidth = cell.getTBWidth();
		int[] tbColor = getRGBColorValue(tbCl);
		shape = new Shape();
		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(tbWidth, new Color(tbColor[0], tbColor[1],
				tbColor[2]));
		shape.setLineStyle(1);
		if (tbStyle == 83) {
			shape.move(endx - rectWidth, endy);
			shape.line(endx, endy);
		} else if (tbStyle != 80) {
			if (tbStyle == 82) {
				// Dash counts follow the width here, e.g. width 50 with style 82 gives six dashes,
				// the last at 40-45, and a solid tail from 45 to 50.
				int loopNum = (int) rectWidth / 8;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth + i * 8, endy);
					shape.line(endx - rectWidth + i * 8 + 5, endy);
				}
				shape.line(endx, endy);
			} else if (tbStyle == 81) {
				int loopNum = (int) rectWidth / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth + i * 18, endy);
					shape.line(endx - rectWidth + i * 18 + 10, endy);
					shape.move(endx - rectWidth + i * 18 + 13, endy);
					shape.line(endx - rectWidth + i * 18 + 15, endy);
				}
				shape.line(endx, endy);
			} else if (tbStyle == 85) {
				int loopNum = (int) rectWidth / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth + i * 2, endy);
					shape.line(endx - rectWidth + i * 2 + 1, endy);
				}
				shape.line(endx, endy);
			} else if (tbStyle == 84) {
				shape.move(endx - rectWidth + 2.0F, endy - 2.0F);
				shape.line(endx - 2.0F, endy - 2.0F);

				shape.move(endx - rectWidth, endy);
				shape.line(endx, endy);
			}
		}
	}

	private void hasBgColorDrawBottomBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		int bbCl = cell.getBBColor();
		byte bbStyle = cell.getBBStyle();
		float bbWidth = cell.getBBWidth();
		int[] bbColor = getRGBColorValue(bbCl);
		shape = new Shape();

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(bbWidth, new Color(bbColor[0], bbColor[1],
				bbColor[2]));
		shape.setLineStyle(1);
		if (bbStyle == 83) {
			shape.move(endx, endy + rectHeight);
			shape.line(endx - rectWidth, endy + rectHeight);
		} else if (bbStyle != 80) {
			if (bbStyle == 82) {
				int loopNum = (int) rectWidth / 8;
				for (int i = 0; i < loopNum; i++) {
					// Example: width 20 gives dashes from 20 to 15 and from 12 to 7, measured from
					// the left edge, then the tail from 7 to 0.
					shape.move(endx - i * 8, endy + rectHeight);
					shape.line(endx - i * 8 - 5, endy + rectHeight);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (bbStyle == 81) {
				int loopNum = (int) rectWidth / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - i * 18, endy + rectHeight);
					shape.line(endx - i * 18 - 10, endy + rectHeight);
					shape.move(endx - i * 18 - 13, endy + rectHeight);
					shape.line(endx - i * 18 - 15, endy + rectHeight);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (bbStyle == 85) {
				int loopNum = (int) rectWidth / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - i * 2, endy + rectHeight);
					shape.line(endx - i * 2 - 1, endy + rectHeight);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (bbStyle == 84) {
				shape.move(endx - 2.0F, endy + rectHeight - 2.0F);
				shape.line(endx - 2.0F - rectWidth, endy + rectHeight - 2.0F);

				shape.move(endx, endy + rectHeight);
				shape.line(endx - rectWidth, endy + rectHeight);
			}
		}
	}

	private void hasBgColorDrawRightBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		int rbCl = cell.getRBColor();
		byte rbStyle = cell.getRBStyle();
		float rbWidth = cell.getRBWidth();
		int[] rbColor = getRGBColorValue(rbCl);
		shape = new Shape();

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(rbWidth, new Color(rbColor[0], rbColor[1],
				rbColor[2]));
		shape.setLineStyle(1);
		if (rbStyle == 83) {
			shape.move(endx, endy);
			shape.line(endx, endy + rectHeight);
		} else if (rbStyle != 80) {
			if (rbStyle == 82) {
				int loopNum = (int) rectHeight / 8;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx, endy + i * 8);
					shape.line(endx, endy + i * 8 + 5);
				}
				shape.line(endx, endy + rectHeight);
			} else if (rbStyle == 81) {
				int loopNum = (int) rectHeight / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx, endy + i * 18);
					shape.line(endx, endy + i * 18 + 10);
					shape.move(endx, endy + i * 18 + 13);
					shape.line(endx, endy + i * 18 + 15);
				}
				shape.line(endx, endy + rectHeight);
			} else if (rbStyle == 85) {
				int loopNum = (int) rectHeight / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx, endy + i * 2);
					shape.line(endx, endy + i * 2 + 1);
				}
				shape.line(endx, endy + rectHeight);
			} else if (rbStyle == 84) {
				shape.move(endx - 2.0F, endy - 2.0F);
				shape.line(endx - 2.0F, endy + rectHeight - 2.0F);

				shape.move(endx, endy);
				shape.line(endx, endy + rectHeight);
			}
		}
	}

	/**
	 * Diagonal of a filled cell, drawn on the fill shape itself. Only styles 83, 24 and 0 draw
	 * here: solid lines plus the header texts; other styles draw nothing for a filled cell.
	 */
	private void hasBgColorDrawCenterBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		byte style = cell.getDiagonalStyle();
		if ((style == 83) || (style == 24) || (style == 0)) {
			int cl = cell.getDiagonalColor();
			shape.defineLineStyle(1.0D, new Color(new java.awt.Color(cl).getRed(),
					new java.awt.Color(cl).getGreen(), new java.awt.Color(cl)
					.getBlue()));
			shape.setRightFillStyle(1);
			shape.setLineStyle(1);
			String val = "";
			Object obj = cell.getValue();
			if (obj != null) {
				val = String.valueOf(obj);
			}
			// the cell value holds the comma separated header texts of the diagonal
			String[] arr = val.split(",");
			// With three or more comma separated parts, two lines leave the top-left corner. One
			// goes to the middle of the right edge and one to the bottom edge at two thirds of the
			// width. Texts 0, 1 and 2 go bottom-left, top-right and bottom-right. With fewer parts
			// a single corner-to-corner line is drawn, and parts 0 and 1 (if any) are printed.
			if (arr.length >= 3) {
				// Example for a 90 by 60 cell with right edge 90 and top 0: the first line runs
				// from (90, 30) to (0, 0), the second from (60, 60) to (0, 0).
				int x1 = (int) endx;
				int y1 = (int) (endy + rectHeight * 0.5D);
				shape.move(x1, y1);
				shape.line(endx - rectWidth, endy);
				int x2 = (int) (endx - rectWidth / 3.0F);
				int y2 = (int) (endy + rectHeight);
				shape.move(x2, y2);
				shape.line(endx - rectWidth, endy);

				String leftChars = arr[0];
				String topChars = arr[1];
				String centerChars = arr[2];
				java.awt.Font awtFont = new java.awt.Font(cell.getFontName(),
						cell.isBold() ? java.awt.Font.BOLD : java.awt.Font.PLAIN,
						cell.getFontSize());
				// A throwaway 10 by 10 image only provides metrics for the cell font, bold or
				// plain, to measure the header texts.
				FontMetrics metrics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
						.getGraphics().getFontMetrics(awtFont);

				printStr(leftChars, "left", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);
				printStr(topChars, "top", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);
				printStr(centerChars, "center", rectWidth, rectHeight, fr,
						metrics, cell, endx, endy);

				// Tells drawPerCell that this cell's text is already printed, so drawCellValue is
				// skipped for it.
				this.hasDrawedChars = true;
			} else {
				shape.move(endx, endy + rectHeight);
				shape.line(endx - rectWidth, endy);

				String leftChars = arr[0];
				String topChars = arr.length > 1 ? arr[1] : "";
				java.awt.Font awtFont = new java.awt.Font(cell.getFontName(),
						cell.isBold() ? java.awt.Font.BOLD : java.awt.Font.PLAIN,
						cell.getFontSize());
				FontMetrics metrics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
						.getGraphics().getFontMetrics(awtFont);

				printStr(leftChars, "left", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);
				printStr(topChars, "top", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);

				this.hasDrawedChars = true;
			}
		}
	}

	/**
	 * Drawing order sets the layering: top, right, bottom and left, then the diagonal and its
	 * texts on top.
	 */
	private void hasBgColorDrawCellBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		hasBgColorDrawTopBorder(shape, endx, endy, rectWidth, rectHeight, cell,
				fr);

		hasBgColorDrawRightBorder(shape, endx, endy, rectWidth, rectHeight,
				cell, fr);

		hasBgColorDrawBottomBorder(shape, endx, endy, rectWidth, rectHeight,
				cell, fr);

		hasBgColorDrawLeftBorder(shape, endx, endy, rectWidth, rectHeight, cell,
				fr);

		hasBgColorDrawCenterBorder(shape, endx, endy, rectWidth, rectHeight,
				cell, fr);
	}

	/**
	 * Left border of an unfilled cell. A white colour (255, 255, 255) draws nothing; otherwise the
	 * style codes work as in hasBgColorDrawLeftBorder, with the solid line drawn top to bottom.
	 */
	private void drawLeftBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		int lbCl = cell.getLBColor();
		byte lbStyle = cell.getLBStyle();
		float lbWidth = cell.getLBWidth();
		int[] lbColor = getRGBColorValue(lbCl);
		if ((lbColor[0] == 255) && (lbColor[1] == 255) && (lbColor[2] == 255)) {
			return;
		}
		shape = new Shape();

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(lbWidth, new Color(lbColor[0], lbColor[1],
				lbColor[2]));
		shape.setLineStyle(1);
		if (lbStyle == 83) {
			shape.move(endx - rectWidth, endy);
			shape.line(endx - rectWidth, endy + rectHeight);
		} else if (lbStyle != 80) {
			if (lbStyle == 82) {
				int loopNum = (int) rectHeight / 8;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth, endy + i * 8);
					shape.line(endx - rectWidth, endy + i * 8 + 5);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (lbStyle == 81) {
				int loopNum = (int) rectHeight / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth, endy + i * 18);
					shape.line(endx - rectWidth, endy + i * 18 + 10);
					shape.move(endx - rectWidth, endy + i * 18 + 13);
					shape.line(endx - rectWidth, endy + i * 18 + 15);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (lbStyle == 85) {
				int loopNum = (int) rectHeight / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth, endy + i * 2);
					shape.line(endx - rectWidth, endy + i * 2 + 1);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (lbStyle == 84) {
				shape.move(endx - rectWidth + 2.0F, endy + 2.0F);
				shape.line(endx - rectWidth + 2.0F, endy + rectHeight - 2.0F);

				shape.move(endx - rectWidth, endy);
				shape.line(endx - rectWidth, endy + rectHeight);
			}
		}
	}

	/**
	 * Top border of an unfilled cell; skipped when white, otherwise drawn as in
	 * hasBgColorDrawTopBorder.
	 */
	private void drawTopBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		int tbCl = cell.getTBColor();
		byte tbStyle = cell.getTBStyle();
		float tbWidth = cell.getTBWidth();
		int[] tbColor = getRGBColorValue(tbCl);
		if ((tbColor[0] == 255) && (tbColor[1] == 255) && (tbColor[2] == 255)) {
			return;
		}
		shape = new Shape();
		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(tbWidth, new Color(tbColor[0], tbColor[1],
				tbColor[2]));
		shape.setLineStyle(1);
		if (tbStyle == 83) {
			shape.move(endx - rectWidth, endy);
			shape.line(endx, endy);
		} else if (tbStyle != 80) {
			if (tbStyle == 82) {
				int loopNum = (int) rectWidth / 8;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth + i * 8, endy);
					shape.line(endx - rectWidth + i * 8 + 5, endy);
				}
				shape.line(endx, endy);
			} else if (tbStyle == 81) {
				int loopNum = (int) rectWidth / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth + i * 18, endy);
					shape.line(endx - rectWidth + i * 18 + 10, endy);
					shape.move(endx - rectWidth + i * 18 + 13, endy);
					shape.line(endx - rectWidth + i * 18 + 15, endy);
				}
				shape.line(endx, endy);
			} else if (tbStyle == 85) {
				int loopNum = (int) rectWidth / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - rectWidth + i * 2, endy);
					shape.line(endx - rectWidth + i * 2 + 1, endy);
				}
				shape.line(endx, endy);
			} else if (tbStyle == 84) {
				shape.move(endx - rectWidth + 2.0F, endy - 2.0F);
				shape.line(endx - 2.0F, endy - 2.0F);

				shape.move(endx - rectWidth, endy);
				shape.line(endx, endy);
			}
		}
	}

	/**
	 * Right border, which drawCellBorder draws only for the last column or for sub-report cells;
	 * skipped when white, otherwise drawn as in hasBgColorDrawRightBorder.
	 */
	private void drawRightBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr,
			boolean lastCol, boolean isMerged) {
		int rbCl = cell.getRBColor();
		byte rbStyle = cell.getRBStyle();
		float rbWidth = cell.getRBWidth();
		int[] rbColor = getRGBColorValue(rbCl);
		if ((rbColor[0] == 255) && (rbColor[1] == 255) && (rbColor[2] == 255)) {
			return;
		}
		shape = new Shape();

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(rbWidth, new Color(rbColor[0], rbColor[1],
				rbColor[2]));
		shape.setLineStyle(1);
		if (rbStyle == 83) {
			shape.move(endx, endy);
			shape.line(endx, endy + rectHeight);
		} else if (rbStyle != 80) {
			if (rbStyle == 82) {
				int loopNum = (int) rectHeight / 8;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx, endy + i * 8);
					shape.line(endx, endy + i * 8 + 5);
				}
				shape.line(endx, endy + rectHeight);
			} else if (rbStyle == 81) {
				int loopNum = (int) rectHeight / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx, endy + i * 18);
					shape.line(endx, endy + i * 18 + 10);
					shape.move(endx, endy + i * 18 + 13);
					shape.line(endx, endy + i * 18 + 15);
				}
				shape.line(endx, endy + rectHeight);
			} else if (rbStyle == 85) {
				int loopNum = (int) rectHeight / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx, endy + i * 2);
					shape.line(endx, endy + i * 2 + 1);
				}
				shape.line(endx, endy + rectHeight);
			} else if (rbStyle == 84) {
				shape.move(endx - 2.0F, endy - 2.0F);
				shape.line(endx - 2.0F, endy + rectHeight - 2.0F);

				shape.move(endx, endy);
				shape.line(endx, endy + rectHeight);
			}
		}
	}

	/**
	 * Bottom border, drawn only for the last row or sub-report cells; skipped when white,
	 * otherwise as in hasBgColorDrawBottomBorder except that the solid style runs left to right.
	 */
	private void drawBottomBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr,
			boolean lastRow, boolean isMerged) {
		int bbCl = cell.getBBColor();
		byte bbStyle = cell.getBBStyle();
		float bbWidth = cell.getBBWidth();
		int[] bbColor = getRGBColorValue(bbCl);
		if ((bbColor[0] == 255) && (bbColor[1] == 255) && (bbColor[2] == 255)) {
			return;
		}
		shape = new Shape();
		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		shape.defineLineStyle(bbWidth, new Color(bbColor[0], bbColor[1],
				bbColor[2]));
		shape.setLineStyle(1);
		if (bbStyle == 83) {
			shape.move(endx - rectWidth, endy + rectHeight);
			shape.line(endx, endy + rectHeight);
		} else if (bbStyle != 80) {
			if (bbStyle == 82) {
				int loopNum = (int) rectWidth / 8;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - i * 8, endy + rectHeight);
					shape.line(endx - i * 8 - 5, endy + rectHeight);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (bbStyle == 81) {
				int loopNum = (int) rectWidth / 18;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - i * 18, endy + rectHeight);
					shape.line(endx - i * 18 - 10, endy + rectHeight);
					shape.move(endx - i * 18 - 13, endy + rectHeight);
					shape.line(endx - i * 18 - 15, endy + rectHeight);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (bbStyle == 85) {
				int loopNum = (int) rectWidth / 2;
				for (int i = 0; i < loopNum; i++) {
					shape.move(endx - i * 2, endy + rectHeight);
					shape.line(endx - i * 2 - 1, endy + rectHeight);
				}
				shape.line(endx - rectWidth, endy + rectHeight);
			} else if (bbStyle == 84) {
				shape.move(endx - 2.0F, endy + rectHeight - 2.0F);
				shape.line(endx - 2.0F - rectWidth, endy + rectHeight - 2.0F);

				shape.move(endx, endy + rectHeight);
				shape.line(endx - rectWidth, endy + rectHeight);
			}
		}
	}

	/**
	 * Places one diagonal header text as its own edit field: "left" at the cell's bottom-left,
	 * "top" at the top-right, "center" at the bottom-right, each kept 2 to 3 pixels inside the
	 * edges. Any other pos builds the field but places nothing.
	 */
	private void printStr(String chars, String pos, float rectWidth,
			float rectHeight, Frame fr, FontMetrics metrics, INormalCell cell,
			float endx, float endy) {
		Rectangle2D bounds = metrics.getStringBounds(chars, null);
		double widthInPixels = bounds.getWidth();
		double heightInPixels = bounds.getHeight();
		// Narrows the shared cell width to the text so initEditField sizes the field to it; the
		// value stays changed until calcCellSize runs again.
		this.currCellWidth = (widthInPixels + 5.0D);

		initEditField(chars, cell, metrics, chars);
		this.ef.setIndentation(0.0D);
		this.ef.setAlignment(0);
		this.ef.setLeftMargin(0.0D);
		this.ef.setMaxY(heightInPixels + 5.0D);
		if ("left".equals(pos))
			fr.placeSymbol(this.ef, (int) (this.swfStartX + endx - rectWidth),
					(int) (this.swfStartY + endy + rectHeight - heightInPixels - 2.0D));
		else if ("top".equals(pos))
			fr.placeSymbol(this.ef, (int) (this.swfStartX + endx - widthInPixels
					- 3.0D), (int) (this.swfStartY + endy - 2.0F));
		else if ("center".equals(pos))
			fr.placeSymbol(this.ef, (int) (this.swfStartX + endx - widthInPixels
					- 3.0D), (int) (this.swfStartY + endy + rectHeight - heightInPixels - 2.0D));
	}

	/**
	 * Set by the diagonal drawing methods after printing header texts, and cleared by drawPerCell
	 * once it has skipped drawCellValue for that cell.
	 */
	private boolean hasDrawedChars = false;

	/**
	 * Diagonal of an unfilled cell on a shape of its own. A value with three or more
	 * comma-separated parts gets two lines from the top-left corner, fewer parts get one
	 * corner-to-corner line. Styles 83, 24 and 0 draw solid lines and print the texts via
	 * printStr; 82, 81 and 85 draw the same lines dashed without texts; 80 and other styles draw
	 * nothing.
	 */
	private void drawCenterBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr) {
		shape = new Shape();

		int cl = cell.getDiagonalColor();
		shape.defineLineStyle(1.0D, new Color(new java.awt.Color(cl).getRed(),
				new java.awt.Color(cl).getGreen(), new java.awt.Color(cl)
				.getBlue()));
		shape.setLineStyle(1);

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		byte style = cell.getDiagonalStyle();
		if ((style == 83) || (style == 24) || (style == 0)) {
			String val = "";

			Object obj = cell.getValue();
			if (obj != null) {
				val = String.valueOf(obj);
			}
			String[] arr = val.split(",");
			if (arr.length >= 3) {
				int x1 = (int) endx;
				int y1 = (int) (endy + rectHeight * 0.5D);
				shape.move(x1, y1);
				shape.line(endx - rectWidth, endy);

				int x2 = (int) (endx - rectWidth / 3.0F);
				int y2 = (int) (endy + rectHeight);
				shape.move(x2, y2);
				shape.line(endx - rectWidth, endy);

				String leftChars = arr[0];
				String topChars = arr[1];
				String centerChars = arr[2];

				java.awt.Font awtFont = new java.awt.Font(cell.getFontName(),
						cell.isBold() ? java.awt.Font.BOLD : java.awt.Font.PLAIN,
						cell.getFontSize());
				FontMetrics metrics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
						.getGraphics().getFontMetrics(awtFont);

				printStr(leftChars, "left", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);
				printStr(topChars, "top", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);
				printStr(centerChars, "center", rectWidth, rectHeight, fr,
						metrics, cell, endx, endy);
				this.hasDrawedChars = true;
			} else {
				shape.move(endx, endy + rectHeight);
				shape.line(endx - rectWidth, endy);

				String leftChars = arr[0];
				String topChars = arr.length > 1 ? arr[1] : "";

				java.awt.Font awtFont = new java.awt.Font(cell.getFontName(),
						cell.isBold() ? java.awt.Font.BOLD : java.awt.Font.PLAIN,
						cell.getFontSize());
				FontMetrics metrics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
						.getGraphics().getFontMetrics(awtFont);

				printStr(leftChars, "left", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);
				printStr(topChars, "top", rectWidth, rectHeight, fr, metrics,
						cell, endx, endy);
				this.hasDrawedChars = true;
			}
		} else if (style != 80) {
			if (style == 82) {
				String val = "";
				Object obj = cell.getValue();
				if (obj != null) {
					val = String.valueOf(obj);
				}
				String[] arr = val.split(",");
				double lineLength = 0.0D;
				if (arr.length >= 3) {
					int x1 = (int) endx;
					int y1 = (int) (endy + rectHeight * 0.5D);
					shape.move(x1, y1);

					lineLength = getCenterBorderLength(rectWidth,
							rectHeight * 0.5D);
					// Dashes run from the lower end toward the top-left corner: each period of 8
					// draws 5 pixels and skips 3, with getCenterBorderPoint giving the points
					// along the slope.
					int loopNum = (int) lineLength / 8;
					for (int i = 0; i < loopNum; i++) {
						int drawedLength = i * 8;
						double[] n = getCenterBorderPoint(drawedLength + 5,
								lineLength, rectWidth, rectHeight * 0.5D);
						shape.line(x1 - n[0], y1 - n[1]);
						double[] n1 = getCenterBorderPoint(drawedLength + 8,
								lineLength, rectWidth, rectHeight * 0.5D);
						shape.move(x1 - n1[0], y1 - n1[1]);
					}
					shape.line(x1 - rectWidth, endy);

					int x2 = (int) (endx - rectWidth / 3.0F);
					int y2 = (int) (endy + rectHeight);
					shape.move(x2, y2);

					// The second line spans two thirds of the cell width and the full height.
					double line2Width = getCenterBorderLength(rectWidth * 2.0F / 3.0F,
							rectHeight);
					int loop2Num = (int) line2Width / 8;
					for (int i = 0; i < loop2Num; i++) {
						double drawedLineLength = i * 8;
						double[] n = getCenterBorderPoint(drawedLineLength + 5.0D,
								line2Width, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.line(x2 - n[0], y2 - n[1]);
						double[] n1 = getCenterBorderPoint(drawedLineLength + 8.0D,
								line2Width, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.move(x2 - n1[0], y2 - n1[1]);
					}
				} else {
					shape.move(endx, endy + rectHeight);
					double totalLength = getCenterBorderLength(rectWidth, rectHeight);
					int loopNum = (int) totalLength / 8;
					for (int i = 0; i < loopNum; i++) {
						double drawedLength = i * 8;
						double[] n = getCenterBorderPoint(drawedLength + 5.0D,
								totalLength, rectWidth, rectHeight);
						shape.line(endx - n[0], endy + rectHeight - n[1]);

						double[] n1 = getCenterBorderPoint(drawedLength + 8.0D,
								totalLength, rectWidth, rectHeight);
						shape.move(endx - n1[0], endy + rectHeight - n1[1]);
					}
				}
				// Closing stroke to the top-left corner, shared by both cases of style 82.
				shape.line(endx - rectWidth, endy);
			} else if (style == 81) {
				String val = "";
				Object obj = cell.getValue();
				if (obj != null) {
					val = String.valueOf(obj);
				}
				String[] arr = val.split(",");
				if (arr.length >= 3) {
					double x1 = endx;
					double y1 = endy + rectHeight * 0.5D;
					shape.move(x1, y1);
					double totalLength = getCenterBorderLength(rectWidth,
							rectHeight * 0.5D);
					// Periods of 18 along the slope: dash to 10, gap to 13, dash to 15, gap to 18.
					int loopNum = (int) totalLength / 18;
					for (int i = 0; i < loopNum; i++) {
						double drawedLength = i * 18;
						double[] n = getCenterBorderPoint(drawedLength + 10.0D,
								totalLength, rectWidth, rectHeight * 0.5D);
						shape.line(x1 - n[0], y1 - n[1]);

						double[] n1 = getCenterBorderPoint(drawedLength + 13.0D,
								totalLength, rectWidth, rectHeight * 0.5D);
						shape.move(x1 - n1[0], y1 - n1[1]);

						double[] n2 = getCenterBorderPoint(drawedLength + 15.0D,
								totalLength, rectWidth, rectHeight * 0.5D);
						shape.line(x1 - n2[0], y1 - n2[1]);
						double[] n3 = getCenterBorderPoint(drawedLength + 18.0D,
								totalLength, rectWidth, rectHeight * 0.5D);
						shape.move(x1 - n3[0], y1 - n3[1]);
					}
					shape.line(endx - rectWidth, endy);

					int x2 = (int) (endx - rectWidth / 3.0F);
					int y2 = (int) (endy + rectHeight);
					shape.move(x2, y2);
					double totalLength2 = getCenterBorderLength(rectWidth * 2.0F / 3.0F,
							rectHeight);
					int loopNum2 = (int) totalLength2 / 18;
					for (int i = 0; i < loopNum2; i++) {
						double drawedLength = i * 18;
						double[] n = getCenterBorderPoint(drawedLength + 10.0D,
								totalLength2, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.line(x2 - n[0], y2 - n[1]);
						double[] n1 = getCenterBorderPoint(drawedLength + 13.0D,
								totalLength2, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.move(x2 - n1[0], y2 - n1[1]);
						double[] n2 = getCenterBorderPoint(drawedLength + 15.0D,
								totalLength2, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.line(x2 - n2[0], y2 - n2[1]);
						double[] n3 = getCenterBorderPoint(drawedLength + 18.0D,
								totalLength2, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.move(x2 - n3[0], y2 - n3[1]);
					}
					shape.line(endx - rectWidth, endy);
				} else {
					int x = (int) endx;
					int y = (int) (endy + rectHeight);
					shape.move(x, y);

					double totalLength = getCenterBorderLength(rectWidth, rectHeight);
					int loopNum = (int) totalLength / 18;
					for (int i = 0; i < loopNum; i++) {
						double drawedLength = i * 18;
						double[] n = getCenterBorderPoint(drawedLength + 10.0D,
								totalLength, rectWidth, rectHeight);
						shape.line(x - n[0], y - n[1]);
						double[] n1 = getCenterBorderPoint(drawedLength + 13.0D,
								totalLength, rectWidth, rectHeight);
						shape.move(x - n1[0], y - n1[1]);

						double[] n2 = getCenterBorderPoint(drawedLength + 15.0D,
								totalLength, rectWidth, rectHeight);
						shape.line(x - n2[0], y - n2[1]);
						double[] n3 = getCenterBorderPoint(drawedLength + 18.0D,
								totalLength, rectWidth, rectHeight);
						shape.move(x - n3[0], y - n3[1]);
					}
					shape.line(endx - rectWidth, endy);
				}
			} else if (style == 85) {
				String val = "";
				Object obj = cell.getValue();
				if (obj != null) {
					val = String.valueOf(obj);
				}
				String[] arr = val.split(",");
				if (arr.length >= 3) {
					double x1 = endx;
					double y1 = endy + rectHeight * 0.5D;
					shape.move(x1, y1);
					double totalLength = getCenterBorderLength(rectWidth,
							rectHeight * 0.5D);

					// Diagonals of style 85 use periods of 3 (1 on, 2 off), while straight borders
					// of style 85 use periods of 2.
					int loopNum = (int) totalLength / 3;
					for (int i = 0; i < loopNum; i++) {
						double drawedLength = i * 3;
						double[] n = getCenterBorderPoint(drawedLength + 1.0D,
								totalLength, rectWidth, rectHeight * 0.5D);
						shape.line(x1 - n[0], y1 - n[1]);

						double[] n1 = getCenterBorderPoint(drawedLength + 3.0D,
								totalLength, rectWidth, rectHeight * 0.5D);
						shape.move(x1 - n1[0], y1 - n1[1]);
					}
					shape.line(endx - rectWidth, endy);

					int x2 = (int) (endx - rectWidth / 3.0F);
					int y2 = (int) (endy + rectHeight);
					shape.move(x2, y2);
					double totalLength2 = getCenterBorderLength(rectWidth * 2.0F / 3.0F,
							rectHeight);
					int loopNum2 = (int) totalLength2 / 3;
					for (int i = 0; i < loopNum2; i++) {
						double drawedLength = i * 3;
						double[] n = getCenterBorderPoint(drawedLength + 1.0D,
								totalLength2, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.line(x2 - n[0], y2 - n[1]);
						double[] n1 = getCenterBorderPoint(drawedLength + 3.0D,
								totalLength2, rectWidth * 2.0F / 3.0F, rectHeight);
						shape.move(x2 - n1[0], y2 - n1[1]);
					}
					shape.line(endx - rectWidth, endy);
				} else {
					int x = (int) endx;
					int y = (int) (endy + rectHeight);
					shape.move(x, y);
					double totalLength = getCenterBorderLength(rectWidth, rectHeight);

					int loopNum = (int) totalLength / 3;
					for (int i = 0; i < loopNum; i++) {
						double drawedLength = i * 3;
						double[] n = getCenterBorderPoint(drawedLength + 1.0D,
								totalLength, rectWidth, rectHeight);
						shape.line(x - n[0], y - n[1]);

						double[] n1 = getCenterBorderPoint(drawedLength + 3.0D,
								totalLength, rectWidth, rectHeight);
						shape.move(x - n1[0], y - n1[1]);
					}
					shape.line(endx - rectWidth, endy);
				}
			}
		}
	}

	/**
	 * Offset of the point lineLength along a straight line of length totalBorderLength that spans
	 * xWidth by yHeight, e.g. 50 along a 100 line over 80 by 60 gives (40, 30). Callers subtract
	 * it from the lower end to move toward the top-left.
	 */
	private double[] getCenterBorderPoint(double lineLength,
			double totalBorderLength, double xWidth, double yHeight) {
		double[] n = new double[2];
		double descX = lineLength / totalBorderLength * xWidth;
		double descY = lineLength / totalBorderLength * yHeight;
		n[0] = descX;
		n[1] = descY;
		return n;
	}

	/**
	 * Length of the diagonal of a width by height box, e.g. 80 by 60 gives 100.
	 */
	private double getCenterBorderLength(double width, double height) {
		double rlt = Math.sqrt(width * width + height * height);
		return rlt;
	}

	/**
	 * Left and top sides are always attempted; right and bottom only at the last column or row or
	 * inside a sub-report, so each shared edge inside the grid is drawn once, as the neighbour's
	 * left or top.
	 */
	private void drawCellBorder(Shape shape, float endx, float endy,
			float rectWidth, float rectHeight, INormalCell cell, Frame fr,
			boolean lastRow, boolean lastCol, boolean isMerged,
			boolean isSubReport) {
		drawLeftBorder(shape, endx, endy, rectWidth, rectHeight, cell, fr);

		drawTopBorder(shape, endx, endy, rectWidth, rectHeight, cell, fr);
		if ((lastCol) || (isSubReport)) {
			drawRightBorder(shape, endx, endy, rectWidth, rectHeight, cell, fr,
					lastCol, isMerged);
		}

		if ((lastRow) || (isSubReport)) {
			drawBottomBorder(shape, endx, endy, rectWidth, rectHeight, cell, fr,
					lastRow, isMerged);
		}

		drawCenterBorder(shape, endx, endy, rectWidth, rectHeight, cell, fr);
	}

	/**
	 * A filled cell takes the fill path, which draws its own borders and returns; an unfilled one
	 * gets its borders and then the shape passed in by drawPerCell is placed at the origin.
	 */
	private void drawRect(Shape shape, float endx, float endy, float rectWidth,
			float rectHeight, INormalCell cell, Frame fr, boolean lastRow,
			boolean lastCol, boolean isMerged, boolean isSubReport) {
		boolean hasBgColor = cellHasBgColor(cell);
		if (hasBgColor) {
			drawRectHasBgColor(cell, shape, endx, rectWidth, endy, rectHeight,
					fr, lastRow, lastCol, isMerged);
			return;
		}
		drawCellBorder(shape, endx, endy, rectWidth, rectHeight, cell, fr,
				lastRow, lastCol, isMerged, isSubReport);

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);
	}

	/**
	 * Splits a packed RGB int with java.awt.Color, which ignores the top byte, e.g. 0x336699 gives
	 * {51, 102, 153}.
	 */
	private int[] getRGBColorValue(int color) {
		int[] rlt = { 0, 0, 0 };
		java.awt.Color awt_cl = new java.awt.Color(color);
		rlt[0] = awt_cl.getRed();
		rlt[1] = awt_cl.getGreen();
		rlt[2] = awt_cl.getBlue();
		return rlt;
	}

	private boolean cellHasBgColor(INormalCell cell) {
		boolean hasBgColor = false;
		int cl = cell.getBackColor();
		// Both -1 and 16777215 count as no fill; java.awt.Color reads either as red, green and
		// blue 255.
		if ((cl != -1) && (cl != 16777215)) {
			hasBgColor = true;
		}
		return hasBgColor;
	}

	/**
	 * A check-box cell prints its label followed by a ticked or empty bracket, chosen by comparing
	 * the value's text with the box's on value; a null value counts as unticked. Other input cells
	 * keep their value, with null turned into "".
	 */
	private Object processInputText(INormalCell cell) {
		Object valObject = cell.getValue();
		InputProperty ip = cell.getInputProperty();
		Object cfg = ip.getEditConfig();
		if ((cfg instanceof CheckBox)) {
			CheckBox cb = (CheckBox) cfg;
			String onvalueString = cb.getOnValue();
			if ((valObject != null)
					&& (valObject.toString().equals(onvalueString))) {
				valObject = cb.getLabel() + "[√]";
			} else {
				valObject = cb.getLabel() + "[]";
			}
		}
		return valObject == null ? "" : valObject;
	}

	/**
	 * Alignment names for the HTML wrapper. Callers use toString, which returns the constant's
	 * name, so LEFT yields "LEFT" while center and right yield lower case.
	 */
	public static enum cellHAlign {
		LEFT("left"), center("center"), right("right");

		private final String hAlign;

		private cellHAlign(String hAlign) {
			this.hAlign = hAlign;
		}
	}

	/**
	 * Renders a rich-text cell through HTML into an image and places it in the cell. Alignment
	 * codes -48, -47 and -46 choose left, centre and right; other codes keep "left". Any failure
	 * is printed and the cell stays empty.
	 */
	private void drawRichText(INormalCell cell, IReport currIR, float endx,
			float endy, float colWidthPixel, Frame fr) {
		try {
			int cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
			int cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);

			HtmlImageGenerator imageGenerator = new HtmlImageGenerator();

			String hAlignString = "left";
			switch (cell.getHAlign()) {
			case -48:
				hAlignString = cellHAlign.LEFT.toString();
				break;
			case -47:
				hAlignString = cellHAlign.center.toString();
				break;
			case -46:
				hAlignString = cellHAlign.right.toString();
			}

			BufferedImage bi = createImageByCellOfRichText(cell, currIR,
					cellWidth, cellHeight, imageGenerator, hAlignString, true);

			placeHttpImage(bi, cellWidth, cellHeight, cell, endx, endy,
					colWidthPixel, fr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the cell's rich text as HTML in a div with the given text-align, enlarges its font
	 * sizes by HTMLDRAW_EXPANSION and renders it at that multiple of the cell size on the cell's
	 * background colour.
	 */
	private BufferedImage createImageByCellOfRichText(INormalCell cell,
			IReport currIR, int cellWidth, int cellHeight,
			HtmlImageGenerator imageGenerator, String hAlignString,
			boolean isRichText) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("<div style='text-align:").append(hAlignString)
				.append(";'>").append(
						RichTextUtil.getRichTextToHtml(currIR, cell)).append(
						"</div>");

		// the html is rendered HTMLDRAW_EXPANSION times larger, so font sizes are scaled up too
		String afterReplaceHtml = sBuffer
				.toString()
				.replaceAll(
						"&nbsp;",
						"<font style=\"font-family:;font-size:"
								+ cell.getFontSize() * HTMLDRAW_EXPANSION
								+ ";font-weight:normal;font-style:normal;text-decoration:none;color:#000000\">&nbsp;</font>")
				.replaceAll(
						"font-size:" + cell.getFontSize() + ";",
						"font-size:" + HTMLDRAW_EXPANSION * cell.getFontSize()
								+ ";").replaceAll(
						"font-size:" + cell.getFontSize() + "px;",
						"font-size:" + HTMLDRAW_EXPANSION * cell.getFontSize()
								+ ";");

		// Example: font size 12 turns both "font-size:12;" and "font-size:12px;" into
		// "font-size:48;", and each &nbsp; into a space at size 48.
		imageGenerator.loadHtml(afterReplaceHtml);
		BufferedImage bi = null;
		if (isRichText) {
			// With text wrap on and the JVM default encoding GBK, rich text gets 2 extra pixels
			// per line plus 2 before scaling, e.g. 3 lines add 8, which becomes 32 in the image.
			int gap = 0;
			int richRowCount = RichTextUtil.getRichTextLineList(currIR, cell)
					.size();
			String charset = System.getProperty("file.encoding");
			if ((cell.getTextWrap()) && ("GBK".equalsIgnoreCase(charset))) {
				gap = 2 * (richRowCount + 1);
			}

			bi = imageGenerator.getBufferedImage(new java.awt.Color(cell
					.getBackColor()), cellWidth * HTMLDRAW_EXPANSION,
					(cellHeight + gap) * HTMLDRAW_EXPANSION);
		} else {
			bi = imageGenerator.getBufferedImage(new java.awt.Color(cell
					.getBackColor()), cellWidth * HTMLDRAW_EXPANSION,
					cellHeight * HTMLDRAW_EXPANSION);
		}
		return bi;
	}

	/**
	 * HTML cells follow the rich-text path but render without the extra line gap.
	 */
	private void drawHtml(INormalCell cell, IReport currIR, float endx,
			float endy, float colWidthPixel, Frame fr, String cellVal) {
		try {
			int cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
			int cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);
			HtmlImageGenerator imageGenerator = new HtmlImageGenerator();
			String hAlignString = "left";
			switch (cell.getHAlign()) {
			case -48:
				hAlignString = cellHAlign.LEFT.toString();
				break;
			case -47:
				hAlignString = cellHAlign.center.toString();
				break;
			case -46:
				hAlignString = cellHAlign.right.toString();
			}

			BufferedImage bi = createImageByCellOfRichText(cell, currIR,
					cellWidth, cellHeight, imageGenerator, hAlignString, false);

			placeHttpImage(bi, cellWidth, cellHeight, cell, endx, endy,
					colWidthPixel, fr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws a cell's content at absolute positions, with endx the right edge. calcCellSize runs
	 * first because the helpers read currCellWidth and currCellHeight. Type -56 goes to
	 * drawRichText, -58 to drawHtml, -57 to the barcode image, -62 and -63 to picture bytes; other
	 * types are drawn by value class, with a data layer drawn before (order 10) or after (order
	 * 11) the value when the graph config names one.
	 */
	private void drawCellValue(INormalCell cell, IReport currIR, float endx,
			float endy, Frame fr, float colWidthPixel, IColCell colCell,
			IRowCell rowCell, int row, short col) {
		int mAreaBeginRow = row;
		short mAreaBeginCol = col;
		int mAreaEndRow = row;
		short mAreaEndCol = col;
		if (cell.isMerged()) {
			Area mArea = cell.getMergedArea();
			mAreaBeginRow = mArea.getBeginRow();
			mAreaBeginCol = mArea.getBeginCol();
			mAreaEndRow = mArea.getEndRow();
			mAreaEndCol = mArea.getEndCol();
		}
		calcCellSize(cell, currIR, colCell, rowCell);

		Object cellVal = cell.getValue();

		byte cellType = cell.getCellType();
		if (cellType == -56) {
			drawRichText(cell, currIR, endx, endy, colWidthPixel, fr);
			return;
		}
		if (cellType == -58) {
			drawHtml(cell, currIR, endx, endy, colWidthPixel, fr, cellVal
					.toString());
			return;
		}
		if (cellType == -57) {
			BarcodeProperty bp = cell.getBarcodeProperty();
			if (bp != null) {
				// The barcode image is decoded only to learn its width and height; the shape
				// itself is built from the raw bytes.
				byte[] imageData = ((ImageValue) cellVal).getValue();
				BufferedImage bufferedImage = null;
				try {
					bufferedImage = ImageIO
							.read(new ByteArrayInputStream(imageData));
				} catch (IOException e) {
					e.printStackTrace();
				}
				int imageWidth = bufferedImage.getWidth();
				int imageHeight = bufferedImage.getHeight();

				Shape shape = ImageUtil.shapeForImage(new JPEG(imageData),
						imageWidth, imageHeight, 1.0F, 1.0F);

				int cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
				int cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);
				byte h_align = cell.getHAlign();
				double x = 0.0D;
				// Offsets use int halves, e.g. cell 100 and image 55 give 45 / 2 = 22.
				if (h_align == -48)
					x = 0.0D;
				else if (h_align == -47)
					x = (cellWidth - imageWidth) / 2;
				else if (h_align == -46) {
					x = (cellWidth - imageWidth);
				}
				byte v_align = cell.getVAlign();
				double y = 0.0D;
				if (v_align == -32)
					y = 0.0D;
				else if (v_align == -31)
					y = (cellHeight - imageHeight) / 2;
				else if (v_align == -30) {
					y = (cellHeight - imageHeight);
				}
				fr.placeSymbol(shape, (int) (endx - colWidthPixel + 1.0F + x),
						(int) (endy + 1.0F + y));
			}
		} else if ((cellType != -62) && (cellType != -63)) {
			CellGraphConfig cellGraphConfig = cell.getCellGraphConfig();
			if ((cellGraphConfig != null)
					&& (!cellGraphConfig.getURLOrClassName().equals(""))
					&& (cellGraphConfig.getOrder() == 10)) {
				drawDataLayers(mAreaBeginRow, mAreaEndRow, currIR, mAreaBeginCol,
						mAreaEndCol, cellGraphConfig, endx, endy, fr,
						colWidthPixel, cell);
			}
			// Strings, numbers, dates and timestamps are drawn as text; value classes not matched
			// below also end in drawString.
			if (((cellVal instanceof String)) || ((cellVal instanceof Integer))
					|| ((cellVal instanceof Double))
					|| ((cellVal instanceof BigDecimal))
					|| ((cellVal instanceof Timestamp))
					|| ((cellVal instanceof Float))
					|| ((cellVal instanceof BigInteger))
					|| ((cellVal instanceof Long))
					|| ((cellVal instanceof Date))) {
				drawString(cell, currIR, colCell, rowCell, endx, endy, fr,
						colWidthPixel);
			} else if ((cellVal instanceof ImageValue)) {
				GraphProperty gp = cell.getGraphProperty();
				if (gp != null) {
					byte gpType = gp.getType();
					// Graph type -1 with the named custom class is looked up among exported chart
					// images; when none matches, or for any other custom class, a notice is
					// printed in place of the chart. The return also skips the order 11 data
					// layer.
					if (gpType == -1) {
						String customClass = gp.getCustomClass();
						if ("com.ixbeto.report5.flash.FlashChart"
								.equals(customClass)) {
							boolean isPrintedCharts = printFcCharts(cell,
									mAreaBeginRow, mAreaEndRow, currIR,
									mAreaBeginCol, mAreaEndCol, endx, endy, fr,
									colWidthPixel);
							if (!isPrintedCharts) {
								printChartTipsInfo(fr, endx, endy, colWidthPixel);
							}
						} else {
							printChartTipsInfo(fr, endx, endy, colWidthPixel);
						}
						return;
					}
				}

				drawGraph(cell, mAreaBeginRow, mAreaEndRow, currIR, mAreaBeginCol,
						mAreaEndCol, endx, endy, colWidthPixel, fr);
			} else if ((cellVal instanceof DMImageValue)) {
				drawDMGraph(cell, mAreaBeginRow, mAreaEndRow, currIR,
						mAreaBeginCol, mAreaEndCol, endx, endy, colWidthPixel, fr);
			} else if ((cellVal instanceof ExtCellSet)) {
				// A sub-report is placed by this cell's alignment, and its back image is offset by
				// twice the cell's left and top border widths. The origin is swapped for the
				// sub-report's and restored afterwards; otherwise every later cell would shift.
				SubRptProperty subprop = cell.getSubRptProperty();
				if (subprop != null) {
					IReport esc = (ExtCellSet) cellVal;
					Shape sp = new Shape();

					int tempX = this.swfStartX;
					int tempY = this.swfStartY;

					this.swfStartX = getSubReportX(endx - colWidthPixel,
							(float) this.currCellWidth, cell, esc);
					this.swfStartY = getSubReportY(endy,
							(float) this.currCellHeight, cell, esc);

					addSubReportBackImage(esc, fr,
							this.swfStartX + (int) (cell.getLBWidth() * 2.0F),
							this.swfStartY + (int) (cell.getTBWidth() * 2.0F));

					drawPerCell(sp, esc, fr, true);
					this.swfStartX = tempX;
					this.swfStartY = tempY;
				}
			} else {
				drawString(cell, currIR, colCell, rowCell, endx, endy, fr,
						colWidthPixel);
			}
			if ((cellGraphConfig != null)
					&& (!cellGraphConfig.getURLOrClassName().equals(""))
					&& (cellGraphConfig.getOrder() == 11)) {
				drawDataLayers(mAreaBeginRow, mAreaEndRow, currIR, mAreaBeginCol,
						mAreaEndCol, cellGraphConfig, endx, endy, fr,
						colWidthPixel, cell);
			}
		} else {
			// Picture types draw only raw byte arrays; any other value leaves the cell blank.
			if (!(cellVal instanceof byte[])) {
				return;
			}
			drawPic(mAreaBeginRow, mAreaEndRow, currIR, currIR, mAreaBeginCol,
					mAreaEndCol, cellVal, endx, endy, fr, colWidthPixel, cell);
		}
	}

	/**
	 * Places a sub-report's back image at (x, y), limited to the sub-report's visible width and
	 * height, and only when its print setup asks for it. Errors are printed and nothing is placed.
	 */
	private void addSubReportBackImage(IReport currIR, Frame fr, int x, int y) {
		if (!currIR.getPrintSetup().getBackGraphPrinted()) {
			return;
		}
		InputStream is = null;
		BufferedImage bi = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] backImageData = currIR.getBackGraphConfig().getImageBytes();
			is = new ByteArrayInputStream(backImageData);

			bi = ImageIO.read(is);
			ImageIO.write(bi, "png", bos);

			int backImageWidth = bi.getWidth() > getIReportWidthPixel(currIR) ? getIReportWidthPixel(currIR)
					: bi.getWidth();
			int backImageHeight = bi.getHeight() > (int) getIReportHeightPixel(currIR) ? (int) getIReportHeightPixel(currIR)
					: bi.getHeight();

			Shape imageSP = ImageUtil.shapeForImage(new JPEG(backImageData),
					backImageWidth, backImageHeight, 1.0F, 1.0F);

			fr.placeSymbol(imageSP, x, y);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null)
				try {
					if (is != null)
						is.close();
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Left edge of a sub-report inside its parent cell, by the parent's alignment: -48 keeps
	 * parentX, -47 centres it (falling back to parentX when the result is negative), -46
	 * right-aligns it. Example: parentX 100, width 300, sub-report 200: centred 150, right 200.
	 * Other codes keep parentX.
	 */
	private int getSubReportX(float parentX, float parentWidth,
			INormalCell parentCell, IReport subReport) {
		int x = (int) parentX;
		int subReportWidth = 0;
		byte alignType = parentCell.getHAlign();
		switch (alignType) {
		case -48:
			break;
		case -47:
			subReportWidth = (int) getSubReportWidth(subReport);
			x = (int) ((parentWidth - subReportWidth) / 2.0F + parentX);
			x = x < 0 ? (int) parentX : x;
			break;
		case -46:
			subReportWidth = (int) getSubReportWidth(subReport);
			x = (int) (parentWidth - subReportWidth + parentX);
		}

		return x;
	}

	/**
	 * Always the parent's top, truncated to int; no vertical alignment is applied.
	 */
	private int getSubReportY(float parentY, float parentHeight,
			INormalCell parentCell, IReport subReport) {
		int y = (int) parentY;

		return y;
	}

	/**
	 * Each visible row adds its pixel height plus 0.5, e.g. three 20-pixel rows give 61.5.
	 */
	private float getSubReportHeight(IReport report) {
		float rlt = 0.0F;
		int rowcount = report.getRowCount();
		for (int i = 1; i <= rowcount; i++) {
			IRowCell rowcell = report.getRowCell(i);
			if (rowcell.getRowVisible()) {
				rlt = (float) (rlt + (getSizePixel(rowcell.getRowHeight(),
						report.getUnit()) + 0.5D));
			}
		}
		return rlt;
	}

	/**
	 * Width counterpart: each visible column adds its pixel width plus 0.5.
	 */
	private float getSubReportWidth(IReport report) {
		float rlt = 0.0F;
		short colCount = report.getColCount();
		for (short i = 1; i <= colCount; i++) {
			IColCell icc = report.getColCell(i);
			if (icc.getColVisible()) {
				rlt = (float) (rlt + (getSizePixel(icc.getColWidth(), report
						.getUnit()) + 0.5D));
			}
		}
		return rlt;
	}

	/**
	 * Looks for a pre-exported image of this chart in the exportImages folder under the
	 * application path. A file matches when the chart's custom parameter contains the name cut
	 * from the file name; the first match in listing order is placed at the cell size less 2
	 * pixels and then deleted, so each exported image is used once. Returns false when the folder
	 * is missing, empty or has no match.
	 */
	private boolean printFcCharts(INormalCell cell, int mAreaBeginRow,
			int mAreaEndRow, IReport currIR, short mAreaBeginCol,
			short mAreaEndCol, float endx, float endy, Frame fr,
			float colWidthPixel) {
		String customP = cell.getGraphProperty().getCustomParam();
		String exportImgPath = this.rqAppPath
				+ NGRPathUtils.getSWFPath() + "gezFlashPrint/exportImages/";
		File imgDir = new File(exportImgPath);
		File[] images = imgDir.listFiles();
		int imageCount = 0;
		if (images != null)
			imageCount = images.length;
		for (int i = 0; i < imageCount; i++) {
			File t = images[i];

			String n = t.getName();
			// The first 8 characters and the 4-character extension are cut, then everything from
			// the last "_". Example: "12345678chartA_99.png" gives "chartA". A name shorter than
			// 12 characters, or with no "_" in the kept part, is passed over.
			if (n.length() < 12) {
				continue;
			}
			String matchName = n.substring(8, n.length() - 4);
			if (matchName.indexOf("_") < 0) {
				continue;
			}
			matchName = matchName.substring(0, matchName.lastIndexOf("_"));
			if (customP.indexOf(matchName) != -1) {
				String pathStr = t.getPath();
				InputStream is = null;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					is = new FileInputStream(pathStr);

					byte[] b = new byte[1024];
					int n1;
					while ((n1 = is.read(b)) != -1) {
						out.write(b, 0, n1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				byte[] b1 = out.toByteArray();

				// The file's bytes are fully read before the file is deleted below.
				JPEG jpg = new JPEG(b1);
				int cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
				int cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);
				Shape sp1 = ImageUtil.shapeForImage(jpg, cellWidth - 2, cellHeight - 2, 1.0F, 1.0F);

				fr.placeSymbol(sp1, (int) (endx - colWidthPixel + 1.0F),
						(int) (endy + 1.0F));

				if (t.exists()) {
					t.delete();
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Covers the cell with a notice in place of a chart that could not be printed; the text
	 * depends on needExportFlashGraph. Word wrap is forced on and the text is tinted (216, 226,
	 * 244).
	 */
	private void printChartTipsInfo(Frame fr, float endx, float endy,
			float colWidthPixel) {
		if (this.needExportFlashGraph)
			this.ef = new EditField("微软雅黑", "此部分所使用的动态统计图需要渲染才能打印", this.ft,
					22.0D, 0.0D, 0.0D, this.currCellWidth, this.currCellHeight);
		else {
			this.ef = new EditField("微软雅黑", "该区域为动态统计图，不支持打印", this.ft,
					22.0D, 0.0D, 0.0D, this.currCellWidth, this.currCellHeight);
		}
		this.ef.setProperties(this.isSelectable, this.hasBorder, this.isHtml,
				this.usesSystemFont, true, this.isMultiline, this.isPassword,
				this.isEditable);
		AlphaColor apCl = new AlphaColor(216, 226, 244, 1);
		this.ef.setTextColor(apCl);
		fr.placeSymbol(this.ef, (int) (endx - colWidthPixel),
				(int) (endy - 1.0F));
	}

	/**
	 * Places the image named by the config's path, tried as given and then under rqAppPath; a null
	 * or missing path draws nothing, and any exception is ignored without a trace.
	 */
	private void drawDataLayers(int mAreaBeginRow, int mAreaEndRow,
			IReport currIR, short mAreaBeginCol, short mAreaEndCol,
			CellGraphConfig config, float endx, float endy, Frame fr,
			float colWidthPixel, INormalCell cell) {
		InputStream ins = null;
		BufferedImage bi = null;
		try {
			String layerPath = config.getURLOrClassName();
			if (layerPath == null) {
				return;
			}
			File tempFile = new File(layerPath);
			if ((tempFile == null) || (!tempFile.exists())) {
				layerPath = this.rqAppPath + layerPath;
				tempFile = new File(layerPath);
				if ((tempFile == null) || (!tempFile.exists())) {
					return;
				}
			}
			ins = new FileInputStream(layerPath);

			int cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
			int cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);

			bi = ImageIO.read(ins);

			placeImage(bi, cellWidth, cellHeight, cell, endx, endy,
					colWidthPixel, fr);
		} catch (Exception e1) {
		} finally {
			try {
				if (ins != null)
					ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Places a picture cell's image bytes. A single row takes the row's pixel height and a single
	 * column the column's pixel width directly; merged areas take their size from gezReportUtils.
	 */
	private void drawPic(int mAreaBeginRow, int mAreaEndRow, IReport currIR,
			IReport _ir, short mAreaBeginCol, short mAreaEndCol,
			Object cellVal, float endx, float endy, Frame fr,
			float colWidthPixel, INormalCell cell) {
		int cellHeight = 0;
		int cellWidth = 0;
		if (mAreaEndRow - mAreaBeginRow == 0)
			cellHeight = (int) getSizePixel(currIR.getRowCell(mAreaEndRow).getRowHeight(), currIR.getUnit());
		else {
			cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);
		}
		if (mAreaBeginCol - mAreaEndCol == 0)
			cellWidth = (int) getSizePixel(currIR.getColCell(mAreaBeginCol).getColWidth(), currIR.getUnit());
		else {
			cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
		}

		InputStream ins = new ByteArrayInputStream((byte[]) cellVal);
		BufferedImage bi = null;
		try {
			bi = ImageIO.read(ins);
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		placeImage(bi, cellWidth, cellHeight, cell, endx, endy, colWidthPixel,
				fr);
	}

	/**
	 * Places an image rendered larger than the cell, as for rich text and HTML. The shape is sized
	 * to the cell minus the rounded-up right and bottom border widths, with the image-to-cell
	 * ratios passed as scale; both operands are ints, so e.g. 400 / 99 gives 4. Alignment offsets
	 * are clamped at 0.
	 */
	private void placeHttpImage(BufferedImage bi, int total_width,
			int total_height, INormalCell cell, float endx, float endy,
			float colWidthPixel, Frame fr) {
		byte[] arr = null;
		ByteArrayOutputStream baops = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, "png", baops);
			arr = baops.toByteArray();
			JPEG jpg = new JPEG(arr);

			// Border widths are rounded up. Example: a 0.75 border width gives 1 px.
			int bbW = Integer.parseInt(new BigDecimal(cell.getBBWidth())
					.setScale(0, BigDecimal.ROUND_CEILING)
					+ "");
			int rbW = Integer.parseInt(new BigDecimal(cell.getRBWidth())
					.setScale(0, BigDecimal.ROUND_CEILING)
					+ "");

			Shape sp1 = ImageUtil
					.shapeForImage(jpg, total_width - rbW, total_height - bbW, bi
							.getWidth()
							/ (total_width - rbW), bi.getHeight()
							/ (total_height - bbW));

			double _xIndent = 0.0D;
			byte _align = cell.getHAlign();
			if (_align == -48) {
				_xIndent = 0.0D;
			} else if (_align == -47) {
				_xIndent = (this.currCellWidth - bi.getWidth()) / 2.0D - 5.0D;
			} else if (_align == -46) {
				_xIndent = this.currCellWidth - bi.getWidth() - 5.0D;
			}

			_xIndent = _xIndent < 0.0D ? 0.0D : _xIndent;

			double _yIndent = 0.0D;
			byte _yAlign = cell.getVAlign();
			if (_yAlign == -32) {
				_yIndent = 0.0D;
			} else if (_yAlign == -31) {
				_yIndent = (this.currCellHeight - bi.getHeight()) * 0.5D;
			} else if (_yAlign == -30) {
				_yIndent = this.currCellHeight - bi.getHeight();
			}

			_yIndent = _yIndent < 0.0D ? 0.0D : _yIndent;

			fr.placeSymbol(sp1, (int) (endx - colWidthPixel + _xIndent + 1.0D),
					(int) (endy + _yIndent + 1.0D));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places an image in a cell by the cell's adjust-size mode: 49 keeps the aspect ratio using
	 * the larger image-to-cell ratio, 50 scales each axis to the cell, 48 and other modes keep the
	 * natural size. Example: 400 by 200 in a 100 by 100 cell: mode 49 gives rate 4 and a 100 by 50
	 * image, mode 50 gives scales 4 and 2 and fills the cell.
	 */
	private void placeImage(BufferedImage bi, int total_width,
			int total_height, INormalCell cell, float endx, float endy,
			float colWidthPixel, Frame fr) {
		try {
			ByteArrayOutputStream baops = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", baops);
			byte[] rlt_byteArr = baops.toByteArray();
			JPEG jpg = new JPEG(rlt_byteArr);

			float scaleX = 1.0F;
			float scaleY = 1.0F;

			float imgWidth = bi.getWidth();
			float imgHeight = bi.getHeight();

			byte adMode = cell.getAdjustSizeMode();
			switch (adMode) {
			case 49:
				float xRate = (float) (imgWidth * 1.0D / (total_width * 1.0D));
				float yRate = (float) (imgHeight * 1.0D / (total_height * 1.0D));
				float rate = xRate > yRate ? xRate : yRate;
				scaleX = scaleY = rate;
				break;
			case 48:
				break;
			case 50:
				scaleX = (float) (imgWidth * 1.0D / (total_width * 1.0D));
				scaleY = (float) (imgHeight * 1.0D / (total_height * 1.0D));
			}

			Shape sp1 = ImageUtil.shapeForImage(jpg, imgWidth
					/ scaleX, imgHeight
					/ scaleY, scaleX, scaleY);

			// Centre and right alignment keep 5 pixels of margin, and a negative offset is clamped
			// to 0, so an oversized image starts at the cell's left or top.
			double _xIndent = 0.0D;
			byte _align = cell.getHAlign();
			if (_align == -48) {
				_xIndent = 0.0D;
			} else if (_align == -47) {
				_xIndent = (this.currCellWidth - imgWidth / scaleX) / 2.0D - 5.0D;
			} else if (_align == -46) {
				_xIndent = this.currCellWidth - imgWidth / scaleX - 5.0D;
			}

			_xIndent = _xIndent < 0.0D ? 0.0D : _xIndent;

			double _yIndent = 0.0D;
			byte _yAlign = cell.getVAlign();
			if (_yAlign == -32) {
				_yIndent = 0.0D;
			} else if (_yAlign == -31) {
				_yIndent = (this.currCellHeight - imgHeight / scaleY) * 0.5D;
			} else if (_yAlign == -30) {
				_yIndent = this.currCellHeight - imgHeight / scaleY;
			}

			_yIndent = _yIndent < 0.0D ? 0.0D : _yIndent;

			fr.placeSymbol(sp1, (int) (endx - colWidthPixel + _xIndent + 1.0D),
					(int) (endy + _yIndent + 1.0D));
		} catch (IOException io) {
			io.printStackTrace();
		}
	}

	/**
	 * Graph value rendered at the cell's pixel size and placed with scale 4; a rendering failure
	 * is printed and jpg stays null.
	 */
	private void drawDMGraph(INormalCell cell, int mAreaBeginRow,
			int mAreaEndRow, IReport currIR, short mAreaBeginCol,
			short mAreaEndCol, float endx, float endy, float colWidthPixel, Frame fr) {
		int cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
		int cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);

		DMImageValue dmImgVal = (DMImageValue) cell.getValue();

		JPEG jpg = null;
		try {
			jpg = new JPEG(dmImgVal.calcImageBytes(null, cellWidth, cellHeight));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Shape sp1 = ImageUtil.shapeForImage(jpg, cellWidth, cellHeight, 4.0F,
				4.0F);

		fr.placeSymbol(sp1, (int) (endx - colWidthPixel + 1.0F),
				(int) (endy + 1.0F));
	}

	/**
	 * Chart image placed at the cell size with scale 1, one pixel inside the top-left corner.
	 */
	private void drawGraph(INormalCell cell, int mAreaBeginRow,
			int mAreaEndRow, IReport currIR, short mAreaBeginCol,
			short mAreaEndCol, float endx, float endy, float colWidthPixel, Frame fr) {
		ImageValue img = (ImageValue) cell.getValue();

		JPEG jpg = new JPEG(img.getValue());

		int cellWidth = (int) this.gezReportUtils.popCellWidth(cell, currIR);
		int cellHeight = (int) this.gezReportUtils.popCellHeight(cell, currIR);
		Shape sp1 = ImageUtil.shapeForImage(jpg, cellWidth, cellHeight, 1.0F,
				1.0F);

		fr.placeSymbol(sp1, (int) (endx - colWidthPixel + 1.0F),
				(int) (endy + 1.0F));
	}

	/**
	 * Renders the value turned by 270 degrees into a cell-sized image on the cell's background
	 * colour and returns it as a shape; a null or empty value gives null. currCellWidth and
	 * currCellHeight must be set first.
	 */
	private Shape generateRotationJpg(INormalCell cell) {
		Object cellval = cell.getValue();
		if ((cellval == null) || ("".equals(cellval))) {
			return null;
		}
		String cellvals = cellval.toString();

		BufferedImage bi = new BufferedImage((int) this.currCellWidth,
				(int) this.currCellHeight, BufferedImage.TYPE_INT_BGR);
		Graphics2D g2d = (Graphics2D) bi.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(new java.awt.Color(cell.getBackColor()));
		g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());

		float fontWeight = TextAttribute.WEIGHT_REGULAR;
		if (cell.isBold()) {
			fontWeight = TextAttribute.WEIGHT_BOLD;
		}
		float fontItalic = TextAttribute.POSTURE_REGULAR;
		if (cell.isItalic()) {
			fontItalic = TextAttribute.POSTURE_OBLIQUE;
		}
		HashMap hm = new HashMap();
		hm.put(TextAttribute.FAMILY, cell.getFontName());
		hm.put(TextAttribute.SIZE, cell.getFontSize());
		hm.put(TextAttribute.WEIGHT, Float.valueOf(fontWeight));
		hm.put(TextAttribute.POSTURE, Float.valueOf(fontItalic));
		if (cell.isUnderline()) {
			hm.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}

		java.awt.Font f = new java.awt.Font(hm);
		g2d.setFont(f);

		java.awt.Font awtFont = new java.awt.Font(hm);
		FontMetrics metrics = new FontMetrics(awtFont) {
		};
		Rectangle2D bounds = metrics.getStringBounds(cellvals, null);
		int widthInPixels = (int) bounds.getWidth();
		int heightInPixels = (int) bounds.getHeight();

		int _left = 0;
		int _bottom = 0;
		byte hAlign = cell.getHAlign();
		byte vAlign = cell.getVAlign();
		// Horizontal anchor for the turned text. Example: cell width 100, text height 20: centre
		// gives 120 / 2 = 60, -48 gives 60 - (100 - 60) = 20, any other alignment gives 100.
		if (hAlign == -48)
			_left = (int) (this.currCellWidth + heightInPixels) / 2
					- ((int) this.currCellWidth
					- (int) (this.currCellWidth + heightInPixels) / 2);
		else if (hAlign == -47)
			_left = (int) (this.currCellWidth + heightInPixels) / 2;
		else {
			_left = (int) (this.currCellWidth + heightInPixels) / 2
					+ (int) this.currCellWidth
					- (int) (this.currCellWidth + heightInPixels) / 2;
		}
		// Same scheme vertically with the text width, because after the turn the text runs upward
		// from the anchor.
		if (vAlign == -32)
			_bottom = (int) (this.currCellHeight + widthInPixels) / 2
					- ((int) this.currCellHeight
					- (int) (this.currCellHeight + widthInPixels) / 2);
		else if (vAlign == -31)
			_bottom = (int) (this.currCellHeight + widthInPixels) / 2;
		else {
			_bottom = (int) (this.currCellHeight + widthInPixels) / 2
					+ (int) this.currCellHeight
					- (int) (this.currCellHeight + widthInPixels) / 2;
		}
		g2d.translate(_left, _bottom);
		// rotate by 270 degrees
		g2d.rotate(4.71238898038469D);

		g2d.setPaint(new java.awt.Color(cell.getForeColor()));
		g2d.drawString(cellvals, 0, 0);

		ByteArrayOutputStream baops = new ByteArrayOutputStream();
		try {
			ImageIO.write(bi, "png", baops);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] rlt_byteArr = baops.toByteArray();
		JPEG jpg = new JPEG(rlt_byteArr);

		Shape sp1 = ImageUtil.shapeForImage(jpg, bi.getWidth(), bi.getHeight(),
				1.0F, 1.0F);

		return sp1;
	}

	/**
	 * Prints a value rotated by radian degrees as an SWF Text with an embedded font and a
	 * transform. Without text wrap the value is a single row; with wrap it is split to the cell
	 * width, and the rows are stacked and aligned among themselves before the whole block is
	 * rotated and placed by the cell's alignment.
	 */
	private void printRotationValue(INormalCell cell, String cellValue,
			float endx, float endy, Frame fr, float colWidthPixel, int radian,
			IReport currIR, IColCell colCell, IRowCell rowCell) {
		String _fontName = cell.getFontName();
		short _fontSize = cell.getFontSize();
		boolean fontIsBold = cell.isBold();
		boolean fontIsItalic = cell.isItalic();

		// Example: radian 90 gives 270 degrees, about 4.712 radians.
		double radians = (360 - radian) * Math.PI / 180.0D;
		java.awt.Font awtFont = new java.awt.Font(_fontName,
				fontIsBold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, _fontSize);
		FontMetrics metrics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
				.getGraphics().getFontMetrics(awtFont);
		if (!cell.getTextWrap()) {
			Rectangle2D bound = metrics.getStringBounds(cellValue, null);
			// Height is taken at 85% of the font's line box. Example: 100 by 20 text at radian 90
			// gives a rotated box 20 wide and 100 tall.
			double widthInPixels = bound.getWidth();
			double heightInPixels = bound.getHeight() * 0.85D;

			// bounding box of the rotated text
			double rotationWidth = Math.abs(Math.cos(radians) * widthInPixels)
					+ Math.abs(Math.sin(radians) * heightInPixels);
			double rotationHeight = Math.abs(Math.sin(radians) * widthInPixels)
					+ Math.abs(Math.cos(radians) * heightInPixels);

			Text text = new Text(null);
			try {
				try {
					// Font SWF for the cell font, with the given default name as fallback; a
					// missing glyph or file is printed and leaves the Text without that row.
					FontDefinition fontdef = getFontDefByName(_fontName, "宋体",
							fontIsBold, fontIsItalic);
					Font font = new Font(fontdef);

					int fontColor = cell.getForeColor();
					java.awt.Color awtColor = new java.awt.Color(fontColor);
					text
							.row(font.chars(cellValue, cell.getFontSize()),
									new Color(awtColor.getRed(), awtColor
											.getGreen(), awtColor.getBlue()),
									0.0D, 0.0D, true, true);
				} catch (Font.NoGlyphException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				double axisX = 0.0D;
				double axisY = 0.0D;

				// Normalises the angle to 0..359, e.g. -30 becomes 330 and 450 becomes 90. Each
				// quadrant then sets axisX and axisY, the offset from the rotated box's centre to
				// the text's origin.
				int littleRadian = radian % 360 < 0 ? radian % 360 + 360 : radian % 360;

				if ((0 <= littleRadian) && (littleRadian <= 90)) {
					axisX = Math.abs(heightInPixels * Math.sin(radians))
							- rotationWidth / 2.0D;
					axisY = rotationHeight / 2.0D;
				}
				if ((90 < littleRadian) && (littleRadian <= 180)) {
					axisX = rotationWidth / 2.0D;
					axisY = rotationHeight / 2.0D
							- Math.abs(heightInPixels * Math.cos(radians));
				}
				if ((180 < littleRadian) && (littleRadian <= 270)) {
					axisX = rotationWidth / 2.0D
							- Math.abs(heightInPixels * Math.sin(radians));
					axisY = -rotationHeight / 2.0D;
				}
				if ((270 < littleRadian) && (littleRadian < 360)) {
					axisX = -rotationWidth / 2.0D;
					axisY = Math.abs(heightInPixels * Math.cos(radians))
							- rotationHeight / 2.0D;
				}
				double rota_y = 0.0D;
				double rota_x = 0.0D;
				byte rota_x_align = cell.getHAlign();
				byte rota_y_align = cell.getVAlign();

				double colWidth = getACellWidth(cell, colCell, currIR);
				double rowHeight = getACellHeight(cell, rowCell, currIR);
				// rota_x and rota_y put the centre of the rotated box in the cell: the middle for
				// centre alignment, half a box from the far edge for right or bottom, half a box
				// from the near edge otherwise.
				if (rota_x_align == -47) {
					rota_x = colWidth / 2.0D;
				} else if (rota_x_align == -46) {
					rota_x = colWidth - rotationWidth / 2.0D;
				} else {
					rota_x = rotationWidth / 2.0D;
				}

				if (rota_y_align == -31) {
					rota_y = rowHeight / 2.0D;
				} else if (rota_y_align == -30) {
					rota_y = rowHeight - rotationHeight / 2.0D;
				} else {
					rota_y = rotationHeight / 2.0D;
				}
				// The Text is placed at 0, 0 and then moved and rotated in one step by the
				// transform.
				Instance inst = fr.placeSymbol(text, 0, 0);

				int frameX = (int) (endx - colWidthPixel + rota_x + axisX + 1.0D);
				int frameY = (int) (endy + rota_y + axisY + 1.0D);

				Transform matrix = new Transform(radians, frameX, frameY);

				fr.alter(inst, matrix, null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			ArrayList list = StringUtils.wrapString(cellValue, metrics,
					(float) (this.currCellWidth - 1.5D));
			if (list != null) {
				Text text = new Text(null);

				Font.Chars chars = null;
				FontDefinition fontdef = null;
				Font font = null;
				try {
					fontdef = getFontDefByName(_fontName, "宋体", fontIsBold,
							fontIsItalic);
				} catch (IOException e) {
					e.printStackTrace();
				}
				font = new Font(fontdef);
				java.awt.Color awtColor = new java.awt.Color(cell.getForeColor());
				Color fontColor = new Color(awtColor.getRed(), awtColor
						.getGreen(), awtColor.getBlue());

				double totalHeight = 0.0D;
				double totalWidth = 0.0D;
				double singleHeight = 0.0D;

				List<String> textList = new ArrayList<String>();
				// First pass measures each wrapped line, cut at its last newline, to get the
				// widest line, the total height and one line's height.
				for (int i = 0; i < list.size(); i++) {
					String textPerLine = String.valueOf(list.get(i));
					if (textPerLine.indexOf("\n") != -1) {
						textPerLine = textPerLine.substring(0, textPerLine
								.lastIndexOf("\n"));
					}
					Rectangle2D bound = metrics.getStringBounds(textPerLine, null);
					double widthInPixels = bound.getWidth();
					double heightInPixels = bound.getHeight() * 0.85D;
					singleHeight = heightInPixels;
					totalWidth = widthInPixels > totalWidth ? widthInPixels : totalWidth;

					totalHeight += heightInPixels;
					textList.add(textPerLine);
				}
				double tempYPos = 0.0D;
				for (int i = 0; i < textList.size(); i++) {
					String textPerLine = textList.get(i);
					Rectangle2D bound = metrics.getStringBounds(textPerLine, null);
					// Second pass lays out the rows with slightly reduced measures (97% width, 83%
					// height) and aligns each row inside the widest line.
					double widthInPixels = bound.getWidth() * 0.97D;
					double heightInPixels = bound.getHeight() * 0.83D;

					double x = 0.0D;
					byte rota_x_align = cell.getHAlign();
					if (rota_x_align == -47) {
						x = (totalWidth - widthInPixels) / 2.0D;
					} else if (rota_x_align == -46) {
						x = totalWidth - widthInPixels;
					}

					try {
						chars = font.chars(textPerLine, cell.getFontSize());
						text.row(chars, fontColor, x, tempYPos, true, true);
					} catch (Font.NoGlyphException e) {
						e.printStackTrace();
					}
					tempYPos += heightInPixels;
				}
				double rotationWidth = Math.abs(Math.cos(radians) * totalWidth)
						+ Math.abs(Math.sin(radians) * totalHeight);
				double rotationHeight = Math.abs(Math.sin(radians) * totalWidth)
						+ Math.abs(Math.cos(radians) * totalHeight);

				double axisX = 0.0D;
				double axisY = 0.0D;

				int littleRadian = radian % 360 < 0 ? radian % 360 + 360 : radian % 360;

				if ((0 <= littleRadian) && (littleRadian <= 90)) {
					axisX = Math.abs(singleHeight * Math.sin(radians))
							- rotationWidth / 2.0D;

					axisY = rotationHeight / 2.0D
							- Math.abs((totalHeight - singleHeight)
									* Math.cos(radians));
				}
				if ((90 < littleRadian) && (littleRadian <= 180)) {
					axisX = rotationWidth / 2.0D
							- Math.abs((totalHeight - singleHeight)
									* Math.sin(radians));
					axisY = rotationHeight / 2.0D
							- Math.abs(singleHeight * Math.cos(radians));
				}
				if ((180 < littleRadian) && (littleRadian <= 270)) {
					axisX = rotationWidth / 2.0D
							- Math.abs(singleHeight * Math.sin(radians));
					axisY = Math.abs((totalHeight - singleHeight)
							* Math.cos(radians))
							- rotationHeight / 2.0D;
				}
				if ((270 < littleRadian) && (littleRadian < 360)) {
					axisX = Math.abs((totalHeight - singleHeight)
							* Math.sin(radians))
							- rotationWidth / 2.0D;
					axisY = Math.abs(singleHeight * Math.cos(radians))
							- rotationHeight / 2.0D;
				}
				double rota_y = 0.0D;
				double rota_x = 0.0D;
				byte rota_x_align = cell.getHAlign();
				byte rota_y_align = cell.getVAlign();

				double colWidth = getACellWidth(cell, colCell, currIR);
				double rowHeight = getACellHeight(cell, rowCell, currIR);
				if (rota_x_align == -47) {
					rota_x = colWidth / 2.0D;
				} else if (rota_x_align == -46) {
					rota_x = colWidth - rotationWidth / 2.0D;
				} else {
					rota_x = rotationWidth / 2.0D;
				}

				if (rota_y_align == -31) {
					rota_y = rowHeight / 2.0D;
				} else if (rota_y_align == -30) {
					rota_y = rowHeight - rotationHeight / 2.0D;
				} else {
					rota_y = rotationHeight / 2.0D;
				}
				Instance inst = fr.placeSymbol(text, 0, 0);

				int frameX = (int) (endx - colWidthPixel + rota_x + axisX + 1.0D);
				int frameY = (int) (endy + rota_y + axisY + 1.0D);

				Transform matrix = new Transform(radians, frameX, frameY);

				fr.alter(inst, matrix, null);
			}
		}
	}

	/**
	 * Finds the SWF font for a name and style under fontSwf: folder named after the font, file
	 * named after the font plus the bold and italic suffix literals and ".swf". When the folder or
	 * file is missing it loads the default font's file from fontSwf itself. Definitions are cached
	 * per instance under name_bold_italic, e.g. "Arial_1_0" for bold only.
	 */
	private FontDefinition getFontDefByName(String fontName,
			String defaultFontName, boolean isBold, boolean isItalic)
			throws IOException {
		FontDefinition fontDefinition = null;
		String mapKey = null;

		String filePath = this.rqAppPath
				+ NGRPathUtils.getSWFPath() + "gezFlashPrint/fontSwf/";
		String fontPath = filePath + fontName;
		String swfName = null;
		String fontSwfPath = null;
		if (new File(fontPath).exists()) {
			mapKey = fontName + "_" + (isBold ? 1 : 0) + "_"
					+ (isItalic ? 2 : 0);
			if (this.defineMap.containsKey(mapKey)) {
				fontDefinition = this.defineMap.get(mapKey);
				return fontDefinition;
			}
			swfName = fontName + (isBold ? "_粗体" : "")
					+ (isItalic ? "_斜体" : "") + ".swf";

			fontSwfPath = fontPath + "/" + swfName;

			if (new File(fontSwfPath).exists()) {
				fontDefinition = FontLoader.loadFont(fontSwfPath);
				this.defineMap.put(mapKey, fontDefinition);
				return fontDefinition;
			}
		}
		// fall back to the default font
		mapKey = defaultFontName + "_" + (isBold ? 1 : 0) + "_"
				+ (isItalic ? 2 : 0);
		if (this.defineMap.containsKey(mapKey)) {
			fontDefinition = this.defineMap.get(mapKey);
			return fontDefinition;
		}
		String defaultSwfPath = filePath
				+ "/"
				+ defaultFontName
				+ (isBold ? "_粗体" : "")
				+ (isItalic ? "_斜体" : "") + ".swf";

		fontDefinition = FontLoader.loadFont(defaultSwfPath);
		this.defineMap.put(mapKey, fontDefinition);
		return fontDefinition;
	}

	/**
	 * Vertical offset of a field inside the current cell: top 0, middle half the spare height,
	 * bottom all of it, other codes 0. Example: cell 30, field 14, middle gives 8.
	 */
	private double getPositionYOfACell(INormalCell cell, double editFieldHeight,
			boolean isMultiLine) {
		double rlt = 0.0D;

		byte vH = cell.getVAlign();
		switch (vH) {
		case -32:
			rlt = 0.0D;
			break;
		case -31:
			rlt = (this.currCellHeight - editFieldHeight) / 2.0D;
			break;
		case -30:
			rlt = this.currCellHeight - editFieldHeight;
		}

		return rlt;
	}

	/**
	 * Horizontal offset inside the current cell: left adds the indent, centre adds it to half the
	 * spare width, right uses the spare width without indent. Example: width 100, field 40, indent
	 * 5: centre 35, right 60.
	 */
	private double getPositionXOfACell(INormalCell cell, double editFieldWidth,
			byte reportUnit) {
		double rlt = 0.0D;

		float xIndent = getSizePixel(cell.getIndent(), reportUnit);

		byte xAlign = cell.getHAlign();
		switch (xAlign) {
		case -48:
			rlt += xIndent;
			break;
		case -47:
			rlt += (this.currCellWidth - editFieldWidth) / 2.0D + xIndent;
			break;
		case -46:
			rlt = this.currCellWidth - editFieldWidth;
		}

		return rlt;
	}

	/**
	 * As getPositionYOfACell, but against a given row height instead of currCellHeight.
	 */
	private double getPosYOfCellValByText(INormalCell cell,
			double cellValueHeight, double rowHeight) {
		double rlt = 0.0D;

		byte vH = cell.getVAlign();
		switch (vH) {
		case -32:
			rlt = 0.0D;
			break;
		case -31:
			rlt = (rowHeight - cellValueHeight) / 2.0D;
			break;
		case -30:
			rlt = rowHeight - cellValueHeight;
		}

		return rlt;
	}

	/**
	 * Input cells print through processInputText; other cells prefer the display value and fall
	 * back to the raw value, with null turning into "".
	 */
	private String getPrintCellString(INormalCell cell) {
		String printCellValue = "";
		if (cell.getInputProperty() != null) {
			printCellValue = processInputText(cell).toString();
		} else {
			String cValue = cell.getValue() == null ? "" : cell.getValue()
					.toString();
			String cDisp = cell.getDispValue();
			printCellValue = cDisp == null ? cValue : cDisp;
		}
		return printCellValue;
	}

	/**
	 * Draws a text value. Empty text (after tabs become spaces) or a font size of 0 or less draws
	 * nothing. An HTML event "rotation,<n>" hands the value to printRotationValue. Otherwise the
	 * embedded font library is tried and, when it does not draw, an HTML edit field is used,
	 * single-line or wrapped by the cell's wrap flag.
	 */
	private void drawString(INormalCell cell, IReport currIR, IColCell colCell,
			IRowCell rowCell, float endx, float endy, Frame fr,
			float colWidthPixel) {
		String cellValue = getPrintCellString(cell);

		String initialText = cellValue;
		initialText = initialText.replace('\t', ' ');
		if ("".equals(initialText)) {
			return;
		}
		String _fontName = cell.getFontName();

		short _fontSize = cell.getFontSize();
		if (_fontSize <= 0) {
			return;
		}

		boolean fontIsBold = cell.isBold();
		boolean fontIsItalic = cell.isItalic();
		boolean fontIsUnderlined = cell.isUnderline();

		String htmlEventStr = cell.getHTMLEvent();

		// an html event of the form "rotation,<degrees>" prints the value rotated
		if ((null != htmlEventStr)
				&& (!"".equals(htmlEventStr))
				&& (htmlEventStr.matches("^rotation,-?\\d+$"))) {
			String[] arr = htmlEventStr.split(",");
			printRotationValue(cell, cellValue, endx, endy, fr, colWidthPixel,
					Integer.parseInt(arr[1]), currIR, colCell, rowCell);
			return;
		}

		int fontStyle = java.awt.Font.PLAIN;
		if (fontIsBold) {
			fontStyle |= java.awt.Font.BOLD;
		}
		if (fontIsItalic) {
			fontStyle |= java.awt.Font.ITALIC;
		}

		java.awt.Font awtFont = new java.awt.Font(_fontName, fontStyle,
				_fontSize);

		// A scratch image only supplies a Graphics for the metrics; nothing is drawn on it.
		FontMetrics metrics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)
				.getGraphics().getFontMetrics(awtFont);

		// The library is used only when it is enabled and lists this font; any exception falls
		// through to the edit-field path.
		FontHandler fontHandler = FontHandler.getInstance(this.flashLocalDir);
		if (fontHandler.isUseFontLib()) {
			if (fontHandler.hasFontInList(_fontName)) {
				boolean isDrawn = false;
				try {
					// texts of 2851 GBK bytes or more are not drawn with the font library
					if (initialText.getBytes("GBK").length < 2851) {
						FontDefinition fontDefinition = fontHandler.getFontDef(_fontName,
								fontIsBold, fontIsItalic);
						Font font = new Font(fontDefinition);
						// Fonts without a definition for this kind are drawn by the edit-field path
						// below.
						if (fontDefinition != null) {
							int fontForeColor = cell.getForeColor();
							java.awt.Color fCl = new java.awt.Color(fontForeColor);
							AlphaColor apCl = new AlphaColor(fCl.getRed(),
									fCl.getGreen(), fCl.getBlue(), fCl.getAlpha());

							if (!cell.getTextWrap()) {
								fontLibDrawLine(metrics, initialText, cell, colCell,
										currIR, endx, colWidthPixel, endy, apCl, rowCell,
										fr, font);
							} else {
								fontLibDrawWrappedLines(cellValue, metrics, currIR, rowCell,
										cell, initialText, colCell, apCl, endx, endy,
										colWidthPixel, fr, font);
							}
							isDrawn = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a text that the font library drew returns here.
				if (isDrawn) {
					return;
				}
			}
		}

		if (!cell.getTextWrap())
			noFontLibDrawLine(fr, initialText, cell, metrics, cellValue, endx,
					endy, colWidthPixel, currIR);
		else
			noFontLibDrawWrappedLines(cellValue, metrics, currIR, rowCell, cell,
					initialText, fontIsBold, fontIsItalic, fontIsUnderlined,
					_fontName, _fontSize, fr, endx, colWidthPixel, endy);
	}

	/**
	 * Single-line edit field placed by alignment in the cell. Example: page 800, field at x 750,
	 * cell width 100: the field is limited to 50 so it stays on the page.
	 */
	private void noFontLibDrawLine(Frame fr, String initialText,
			INormalCell cell, FontMetrics metrics, String cellValue, float endx,
			float endy, float colWidthPixel, IReport currIR) {
		double[] size = initEditField(initialText, cell, metrics, cellValue);

		int fieldX = (int) (endx - colWidthPixel + getPositionXOfACell(cell,
				size[0], currIR.getUnit()));
		if (fieldX + this.currCellWidth > this.pageWidth) {
			this.ef.setMaxX(this.pageWidth - fieldX);
		}
		fr.placeSymbol(this.ef, fieldX, (int) (endy + getPositionYOfACell(cell,
				size[1], false)));
	}

	/**
	 * Wraps 5 pixels narrower than the cell (the font-library path uses 1.5) and draws each line
	 * as its own field.
	 */
	private void noFontLibDrawWrappedLines(String cellValue, FontMetrics metrics,
			IReport ir, IRowCell rowCell, INormalCell cell, String initialText,
			boolean fontIsBold, boolean fontIsItalic, boolean fontIsUnderlined,
			String _fontName, int _fontSize, Frame fr, float endx,
			float colWidthPixel, float endy) {
		ArrayList list = StringUtils.wrapString(cellValue, metrics,
				(float) (this.currCellWidth - 5.0D));

		drawMultiLine(list, ir, rowCell, cell, metrics, initialText,
				fontIsBold, fontIsItalic, fontIsUnderlined, _fontName, _fontSize,
				fr, endx, colWidthPixel, endy);
	}

	/**
	 * Draws one line with the embedded font, aligned inside the cell. Example of the cut: cell 100
	 * and a 12-pixel sample character keep 8 characters, and the height is then taken at 85%. The
	 * y position adds 85% of the height to the vertical alignment offset.
	 */
	private void fontLibDrawLine(FontMetrics fontMetrics,
			String initialText, INormalCell cell, IColCell colCell,
			IReport currIR, float endx, float colWidthPixel, float endy,
			AlphaColor apCl, IRowCell rowCell, Frame fr, Font font) {
		Rectangle2D bounds = fontMetrics.getStringBounds(initialText, null);
		double widthInPixels = bounds.getWidth() + 2.0D;
		double heightInPixels = bounds.getHeight();
		// cut the text to as many full-width characters as fit in the cell
		if (widthInPixels > this.currCellWidth) {
			Rectangle2D singleBound = fontMetrics
					.getStringBounds("一", null);
			double singleWidth = singleBound.getWidth();
			int count = (int) (this.currCellWidth / singleWidth);
			initialText = initialText.substring(0, count);
			bounds = fontMetrics.getStringBounds(initialText, null);
			widthInPixels = bounds.getWidth() + 2.0D;
			heightInPixels = bounds.getHeight() * 0.85D;
		}

		byte _align = cell.getHAlign();
		double colWidth = getACellWidth(cell, colCell, currIR);
		double x = 0.0D;
		// The indent is used as the cell returns it, whereas getPositionXOfACell converts it with
		// getSizePixel.
		if (_align == -48) {
			x = cell.getIndent();
		} else if (_align == -47) {
			x = (colWidth - widthInPixels) / 2.0D;
		} else if (_align == -46) {
			x = colWidth - widthInPixels - cell.getIndent();
		}

		Text text = new Text(null);
		try {
			text.row(font.chars(initialText, cell.getFontSize()), apCl, x, 0.0D,
					true, true);
			int frameX = (int) (endx - colWidthPixel);
			int frameY = (int) (endy
					+ getPosYOfCellValByText(cell, heightInPixels, getACellHeight(
					cell, rowCell, currIR)) + heightInPixels * 0.85D);

			fr.placeSymbol(text, frameX, frameY);
		} catch (Font.NoGlyphException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps 1.5 pixels narrower than the cell and draws the lines with the embedded font from the
	 * vertically aligned first-line position, stopping once the height drawn reaches the cell
	 * height. A line with a missing glyph is skipped without advancing the position.
	 */
	private void fontLibDrawWrappedLines(String cellValue, FontMetrics fontMetrics,
			IReport currIR, IRowCell rowCell, INormalCell cell,
			String initialText, IColCell colCell, AlphaColor apCl, float endx,
			float endy, float colWidthPixel, Frame fr,
			Font font) {
		ArrayList list = StringUtils.wrapString(cellValue, fontMetrics,
				(float) (this.currCellWidth - 1.5D));
		if (list == null) {
			return;
		}

		double tempYPos = getWrapCellPosYForFirstLine(currIR, rowCell, cell,
				list, fontMetrics);

		float totalCellHeight = getACellHeight(cell, rowCell, currIR);

		float tempTotalHeight = 0.0F;
		for (int i = 0; i < list.size(); i++) {
			if (tempTotalHeight >= totalCellHeight)
				break;
			initialText = String.valueOf(list.get(i));

			initialText = initialText.replace('\t', ' ');

			if (initialText.indexOf("\n") != -1) {
				initialText = initialText.substring(0, initialText
						.lastIndexOf("\n"));
			}

			Rectangle2D bounds = fontMetrics.getStringBounds(initialText, null);
			double widthInPixels = bounds.getWidth() + 2.0D;
			double heightInPixels = bounds.getHeight();
			tempTotalHeight = (float) (tempTotalHeight + heightInPixels);

			byte _align = cell.getHAlign();
			double colWidth = getACellWidth(cell, colCell, currIR);
			double x = 0.0D;
			if (_align == -48) {
				x = cell.getIndent();
			} else if (_align == -47) {
				x = (colWidth - widthInPixels) / 2.0D;
			} else if (_align == -46) {
				x = colWidth - widthInPixels - cell.getIndent();
			}

			Text text = new Text(null);
			try {
				Font.Chars chars = font.chars(initialText, cell.getFontSize());
				text.row(chars, apCl, x, 0.0D, true, true);
				fr.placeSymbol(text, (int) (endx - colWidthPixel),
						(int) (endy + tempYPos + heightInPixels * 0.85D));
				tempYPos += heightInPixels;
			} catch (Font.NoGlyphException e) {
			}
		}
	}

	/**
	 * Copies an array into a new list; null or empty gives an empty list.
	 */
	private ArrayList arrayToList(String[] array) {
		ArrayList rlt = new ArrayList();
		if ((array == null) || (array.length == 0)) {
			return rlt;
		}
		for (int i = 0; i < array.length; i++)
			rlt.add(array[i]);
		return rlt;
	}

	/**
	 * Draws each wrapped line as its own edit field, stacked by the "abc" line height from the
	 * first-line position; each field is placed before the next initEditField replaces ef. A null
	 * or empty list draws nothing.
	 */
	private void drawMultiLine(ArrayList list, IReport ir, IRowCell rowCell,
			INormalCell cell, FontMetrics metrics, String initialText,
			boolean fontIsBold, boolean fontIsItalic, boolean fontIsUnderlined,
			String _fontName, int _fontSize, Frame fr, float endx,
			float colWidthPixel, float endy) {
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		double tempYPos = getWrapCellPosYForFirstLine(ir, rowCell, cell, list,
				metrics);
		String tempEveryLine = "";
		for (int i = 0; i < list.size(); i++) {
			initialText = String.valueOf(list.get(i));
			tempEveryLine = String.valueOf(list.get(i));
			double[] size = initEditField(initialText, cell, metrics, tempEveryLine);

			int fieldX = (int) (endx - colWidthPixel + getPositionXOfACell(cell,
					size[0], ir.getUnit()));
			if (fieldX + this.currCellWidth > this.pageWidth) {
				this.ef.setMaxX(this.pageWidth - fieldX);
			}
			fr.placeSymbol(this.ef, fieldX, (int) (endy + tempYPos));
			tempYPos += size[1];
		}
	}

	/**
	 * The block height is the line count times the height of "abc" in this font, so it does not
	 * depend on the text; the block is then aligned vertically. Example: 3 lines of 16 in a
	 * 60-pixel cell, middle alignment: 6.
	 */
	private double getWrapCellPosYForFirstLine(IReport ir, IRowCell rowCell,
			INormalCell cell, ArrayList list, FontMetrics metrics) {
		double rlt = 0.0D;

		int lineCount = list.size();
		double totalLineHeight = 0.0D;
		for (int i = 0; i < lineCount; i++) {
			Rectangle2D bounds = metrics.getStringBounds("abc", null);

			totalLineHeight += bounds.getHeight();
		}

		rlt = getPositionYOfACell(cell, totalLineHeight, true);

		return rlt;
	}

	/**
	 * Unmerged cells take their row's pixel height. Merged cells add the raw heights of the
	 * visible rows in the area and convert the sum once, so rounding happens once rather than per
	 * row.
	 */
	private float getACellHeight(INormalCell cell, IRowCell rowCell, IReport ir) {
		float rlt = 0.0F;

		if (!cell.isMerged()) {
			rlt = getSizePixel(rowCell.getRowHeight(), ir.getUnit());

			return rlt;
		}
		Area mgArea = cell.getMergedArea();
		int bgRow = mgArea.getBeginRow();
		int endRow = mgArea.getEndRow();
		for (int i = bgRow; i <= endRow; i++) {
			IRowCell irc = ir.getRowCell(i);
			if ((irc != null) && (irc.getRowVisible())) {
				rlt += irc.getRowHeight();
			}
		}
		rlt = getSizePixel(rlt, ir.getUnit());

		return rlt;
	}

	/**
	 * Pixel width minus the indent in pixels; merged cells convert each visible column before
	 * adding. Example: columns of 50 and 30 with indent 5 give 75.
	 */
	private float getACellWidth(INormalCell cell, IColCell colCell, IReport ir) {
		float rlt = 0.0F;

		float xIndent = getSizePixel(cell.getIndent(), ir.getUnit());
		if (!cell.isMerged()) {
			rlt = getSizePixel(colCell.getColWidth(), ir.getUnit()) - xIndent;

			return rlt;
		}
		Area mgA = cell.getMergedArea();
		short beginC = mgA.getBeginCol();
		short endC = mgA.getEndCol();
		for (short i = beginC; i <= endC; i++) {
			IColCell icc = ir.getColCell(i);
			if ((icc != null) && (icc.getColVisible())) {
				rlt += getSizePixel(icc.getColWidth(), ir.getUnit());
			}
		}
		rlt -= xIndent;

		return rlt;
	}

	/**
	 * Builds a fresh HTML edit field for the current cell and returns {shown text width, line
	 * height}. The field is 2.5 pixels wider than the cell and limited to one line plus 2.5
	 * pixels. The width is the text width plus 2, capped at the cell width; the line height is
	 * measured on "abc" so it does not depend on the text.
	 */
	private double[] initEditField(String initialText, INormalCell cell,
			FontMetrics metrics, String cellValue) {
		double[] rlt = new double[2];

		this.ef = new EditField(this.fieldName, "", this.ft, cell.getFontSize(),
				0.0D, 0.0D, this.currCellWidth + 2.5D, this.currCellHeight);
		this.ef.setProperties(this.isSelectable, this.hasBorder, this.isHtml,
				this.usesSystemFont, this.hasWordWrap, this.isMultiline,
				this.isPassword, this.isEditable);
		int fontForeColor = cell.getForeColor();
		java.awt.Color fCl = new java.awt.Color(fontForeColor);
		AlphaColor apCl = new AlphaColor(fCl.getRed(), fCl.getGreen(), fCl
				.getBlue(), fCl.getAlpha());
		this.ef.setTextColor(apCl);

		Rectangle2D cellBounds = metrics.getStringBounds(cellValue, null);
		double widthInPixels = cellBounds.getWidth() + 2.0D;

		Rectangle2D tempBounds = metrics.getStringBounds("abc", null);
		double heightInPixels = tempBounds.getHeight();

		this.ef.setMaxY(heightInPixels + 2.5D);

		rlt[0] = (widthInPixels > this.currCellWidth ? this.currCellWidth
				: widthInPixels);
		rlt[1] = heightInPixels;

		// cut off the characters that do not fit in the cell
		if (widthInPixels > rlt[0]) {
			int charCount = initialText.length();
			int index = charCount;
			int temp = 0;
			// Characters are cut at the first one whose running width reaches the cell width. That
			// character and everything after it are dropped; with none reaching it, nothing is.
			for (int i = 0; i < charCount; i++) {
				// Example: cell 30 and characters 8 wide: the running sum reaches 32 at the fourth
				// character, so three characters remain.
				temp = (int) (temp + metrics.getStringBounds(
						initialText.charAt(i) + "", null).getBounds().getWidth());
				if (temp >= this.currCellWidth) {
					index = i;
					break;
				}
			}
			initialText = initialText.substring(0, index);
		}
		// The field renders HTML, so &, < and > are escaped, & first so the other entities are not
		// escaped twice; the style tags come afterwards so they stay markup.
		initialText = initialText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		if (cell.isBold()) {
			initialText = "<b>" + initialText + "</b>";
		}
		if (cell.isItalic()) {
			initialText = "<i>" + initialText + "</i>";
		}
		if (cell.isUnderline()) {
			initialText = "<u>" + initialText + "</u>";
		}
		// Example: a bold "a<b" in font Arial size 12 becomes <font face='Arial'
		// size='12'><b>a&lt;b</b></font>.
		initialText = "<font face='" + cell.getFontName() + "' size='"
				+ cell.getFontSize() + "'>" + initialText + "</font>";

		this.ef.setInitialText(initialText);

		return rlt;
	}

	/**
	 * Must run before any value drawer, since they read the two fields it sets.
	 */
	private void calcCellSize(INormalCell cell, IReport currIR, IColCell colCell,
			IRowCell rowCell) {
		this.currCellWidth = getACellWidth(cell, colCell, currIR);

		this.currCellHeight = getACellHeight(cell, rowCell, currIR);
	}

	/**
	 * Paints the whole page white, then, when page 1 asked for background printing and this page
	 * has image bytes, places that image at the report origin clipped to reportWidth by
	 * reportHeight. A failure while reading the image config counts as no image; other errors are
	 * printed.
	 */
	private void appendBgShape(Frame fr, IReport currIR) {
		Shape shape_bg = new Shape();
		shape_bg.defineFillStyle(new Color(255, 255, 255));
		shape_bg.defineLineStyle(1.0D, new Color(255, 255, 255));
		shape_bg.setRightFillStyle(1);
		shape_bg.setLineStyle(1);
		shape_bg.move(0.0D, 0.0D);
		shape_bg.line(this.pageWidth, 0.0D);
		shape_bg.line(this.pageWidth, this.pageHeight);
		shape_bg.line(0.0D, this.pageHeight);
		shape_bg.line(0.0D, 0.0D);
		fr.placeSymbol(shape_bg, 0, 0);
		if (this.isPrintBackgraph) {
			InputStream is = null;
			BufferedImage bi = null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				boolean hasBackImage;
				try {
					hasBackImage = (currIR != null) && (currIR.getBackGraphConfig() != null)
							&& (currIR.getBackGraphConfig().getImageBytes() != null);
				} catch (Exception e) {
					hasBackImage = false;
				}
				if (hasBackImage) {
					byte[] backImageData = currIR.getBackGraphConfig()
							.getImageBytes();
					is = new ByteArrayInputStream(backImageData);

					bi = ImageIO.read(is);
					ImageIO.write(bi, "png", bos);

					int backImageWidth = bi.getWidth() > this.reportWidth ? (int) this.reportWidth
							: bi.getWidth();
					int backImageHeight = bi.getHeight() > this.reportHeight ? (int) this.reportHeight
							: bi.getHeight();

					Shape imageSP = ImageUtil.shapeForImage(new JPEG(
							backImageData), backImageWidth, backImageHeight, 1.0F,
							1.0F);

					fr.placeSymbol(imageSP, this.swfStartX, this.swfStartY);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null)
					try {
						if (is != null)
							is.close();
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Movie size is the paper width and height in millimetres, rounded up and converted to pixels.
	 * Like initReportPaperInfo, an orientation other than 1 swaps them.
	 */
	private int[] setMovieSize(Movie movie, IReport _ir) {
		int[] size = new int[2];
		PagerInfo pi = null;
		if (this._readReportCache)
			pi = this.pcGlobal.getPagerInfo();
		else {
			pi = this._pb.getPagerInfo();
		}
		int pHeight = (int) Math.ceil(pi.getPaperHeight());
		int pWidth = (int) Math.ceil(pi.getPaperWidth());
		if (pi.getOrientation() != 1) {
			pHeight = (int) Math.ceil(pi.getPaperWidth());
			pWidth = (int) Math.ceil(pi.getPaperHeight());
		}

		int pHeightPx = (int) Math.ceil(getSizePixel(pHeight, (byte) 1));
		int pWidthPx = (int) Math.ceil(getSizePixel(pWidth, (byte) 1));

		movie.setHeight(pHeightPx);
		movie.setWidth(pWidthPx);
		size[0] = pWidthPx;
		size[1] = pHeightPx;
		return size;
	}

	/**
	 * Places an empty black-lined shape at a horizontally centred origin and returns it. It
	 * overwrites swfStartX with (movie width - irWidth) / 2, e.g. 800 and 600 give 100, which
	 * moves everything drawn afterwards.
	 */
	private Shape placeCellShape(Frame fr, INormalCell cell, IReport currIR,
			int irWidth) {
		Shape shape = new Shape();
		shape.defineLineStyle(1.0D, new Color(0, 0, 0));
		shape.setRightFillStyle(1);
		shape.setLineStyle(1);

		this.swfStartX = ((int) ((this.movieSize[0] - irWidth) * 0.5D));

		fr.placeSymbol(shape, this.swfStartX, this.swfStartY);

		return shape;
	}

	/**
	 * Must be called before generating; see pagerStyle for what each value changes.
	 */
	public void setPagerStyle(byte _pagerStyle) {
		this.pagerStyle = _pagerStyle;
	}

	public byte getPagerStyle() {
		return this.pagerStyle;
	}

	/**
	 * Image helpers that read cell sizes through the enclosing instance.
	 */
	class ImageUtils {
		ImageUtils() {
		}

		/**
		 * Copies part of an image into a new one the size of the cell less one pixel (at least 1),
		 * reading the source from 2 pixels down, so the top two source rows are left out.
		 */
		private BufferedImage cutImage(BufferedImage bufferedImage,
				INormalCell cell, IRowCell rowCell, IColCell colCell, IReport ir) {
			int cWidth = (int) getACellWidth(cell, colCell, ir);
			int cHeight = (int) getACellHeight(cell, rowCell, ir);
			int width = cWidth > bufferedImage.getWidth() ? bufferedImage.getWidth()
					: cWidth;
			int height = cHeight > bufferedImage.getHeight() ? bufferedImage
					.getHeight() : cHeight;
			width = width > 1 ? width - 1 : 1;
			height = height > 1 ? height - 1 : 1;
			int type = bufferedImage.getColorModel().getTransparency();
			BufferedImage image = new BufferedImage(width, height, type);
			Graphics2D graphics2D = image.createGraphics();
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics2D.drawImage(bufferedImage, 0, 0, width, height, 0, 2, width,
					height + 2, null);
			return image;
		}

		/**
		 * Stretches the srcW by srcH region at the image's top-left to newW by newH with bilinear
		 * interpolation.
		 */
		private BufferedImage scaleImage(BufferedImage bi, int srcW, int srcH,
				int newW, int newH) {
			int type = bi.getColorModel().getTransparency();
			BufferedImage image = new BufferedImage(newW, newH, type);
			Graphics2D graphics2D = image.createGraphics();
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics2D.drawImage(bi, 0, 0, newW, newH, 0, 0, srcW, srcH, null);
			return image;
		}
	}

	/**
	 * For a report split over several horizontal pages, rebuilds the title (first row) and footer
	 * (last row) so page 1 keeps the original merged cell and the remaining columns get one blank
	 * merged cell. It changes nothing when the report fits page 1's columns, there is one
	 * horizontal page, or page 1's title differs from the last cell of row 1 on the last
	 * horizontal page. Example: 10 columns with 6 on page 1: the title area becomes columns 1-6
	 * and columns 7-10 one empty area.
	 */
	private void handleTitleAndFoot() throws Throwable {
		this._pb = new PageBuilder(this._iReport, this._pi);
		IReport firstPage = this._pb.getPage(1);
		IReport xLastPage = this._pb.getPage(this._pb.getXPageCount());

		short titleAndFootCount = firstPage.getColCount();
		int reportColCount = this._iReport.getColCount();
		int rowNum = this._iReport.getRowCount();

		INormalCell firstTitleCell = this._iReport.getCell(1, (short) 1);
		// Turned off even when the method returns early below.
		firstTitleCell.setTextWrap(false);

		// only when the title is repeated on horizontally split pages
		if ((reportColCount <= titleAndFootCount)
				|| (this._pb.getXPageCount() <= 1)
				|| (!firstPage.getCell(1, (short) 1).getValue().equals(
				xLastPage.getCell(1, xLastPage.getColCount()).getValue()))) {
			return;
		}
		// The first title and footer cells must already have merged areas; their end column is cut
		// back to page 1's last column.
		firstTitleCell.getMergedArea().setEndCol(titleAndFootCount);
		this._iReport.setCell(1, (short) (titleAndFootCount + 1),
				(INormalCell) firstTitleCell.deepClone());
		INormalCell nextTitleCell = this._iReport.getCell(1,
				(short) (titleAndFootCount + 1));
		nextTitleCell.setValue("");
		for (int i = titleAndFootCount + 1; i <= reportColCount; i++) {
			INormalCell otherCell = this._iReport.getCell(1, (short) i);
			otherCell.setMergedArea(null);
			otherCell.setValue("");
		}
		mergeReportCell((ReportDefine2) this._iReport, 1,
				titleAndFootCount + 1, 1, reportColCount - titleAndFootCount);

		INormalCell firstFootCell = this._iReport.getCell(rowNum, (short) 1);
		firstFootCell.getMergedArea().setEndCol(titleAndFootCount);
		this._iReport.setCell(rowNum, (short) (titleAndFootCount + 1),
				(INormalCell) firstFootCell.deepClone());
		INormalCell nextFootCell = this._iReport.getCell(rowNum,
				(short) (titleAndFootCount + 1));
		nextFootCell.setValue("");
		for (int i = titleAndFootCount + 1; i <= reportColCount; i++) {
			INormalCell otherCell = this._iReport.getCell(rowNum, (short) i);
			otherCell.setMergedArea(null);
			otherCell.setValue("");
		}
		mergeReportCell((ReportDefine2) this._iReport, rowNum,
				titleAndFootCount + 1, 1, reportColCount - titleAndFootCount);
	}

	/**
	 * Blanks the title and footer texts (first cell of the first and last rows) when iReportIndex
	 * is not 1.
	 */
	private void deleteTitleAndFootValue() {
		this._iReport.getCell(1, (short) 1).setValue("");
		this._iReport.getCell(this._iReport.getRowCount(), (short) 1).setValue("");
	}

	/**
	 * Merges a block of cells in two passes, first along each row, then down each column. A cell
	 * joins its left or upper neighbour's area when it is blank or equal to it, takes that value
	 * and shares the same Area object, so the area grows by one per join. Example: row 1, columns
	 * 7 to 10 all blank: the area of column 7 grows to end at column 10.
	 */
	protected void mergeReportCell(ReportDefine2 rd, int rowBegin, int colBegin,
			int rowCount, int colCount) {
		for (int row = rowBegin; row < rowBegin + rowCount; row++)
			for (int col = colBegin; col < colBegin + colCount - 1; col++) {
				INormalCell currCell = rd.getCell(row, (short) col);
				INormalCell nextCell = rd.getCell(row, (short) (col + 1));
				Area area = currCell.getMergedArea();
				if (area == null) {
					area = new Area(row, (short) col, row, (short) col);
				}
				if ((nextCell.getValue() == null)
						|| (nextCell.getValue().toString().trim().equals(""))
						|| (currCell.getValue().equals(nextCell.getValue()))) {
					area.setEndCol((short) (area.getEndCol() + 1));
					nextCell.setValue(currCell.getValue());
					currCell.setMergedArea(area);
					nextCell.setMergedArea(area);
				}
			}

		for (int col = colBegin; col < colBegin + colCount; col++)
			for (int row = rowBegin; row < rowBegin + rowCount - 1; row++) {
				INormalCell currCell = rd.getCell(row, (short) col);
				INormalCell nextCell = rd.getCell(row + 1, (short) col);
				Area area = currCell.getMergedArea();
				if (area == null) {
					area = new Area(row, (short) col, row, (short) col);
				}
				if ((nextCell.getValue() == null)
						|| (nextCell.getValue().toString().trim().equals(""))
						|| (currCell.getValue().equals(nextCell.getValue()))) {
					area.setEndRow(area.getEndRow() + 1);
					nextCell.setValue(currCell.getValue());
					currCell.setMergedArea(area);
					nextCell.setMergedArea(area);
				}
			}
	}
}
