/*
 * Checks SWF drawing of small reports end to end. Each test writes report XML to a new numbered
 * file under a temporary web root, computes it, pages it through PageBuilder and PagerCache, and
 * has GenSwf write the pages; page 1 is read back. The helpers reduce the movie to absolute line
 * segments, image rectangles and placed texts, so assertions compare exact page pixels. The web
 * root and file counter are static and shared, and setUp must run first so the pictures exist.
 */
package cn.com.ixbeto.javaswf;

import static cn.com.ixbeto.javaswf.SwfTestSupport.*;
import static org.junit.Assert.*;

import com.anotherbigidea.flash.movie.Font;
import com.anotherbigidea.flash.movie.Image;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.Placement;
import com.anotherbigidea.flash.movie.Shape;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.movie.Text;
import com.ixbeto.report4.cache.PagerCache;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.Engine;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.PageBuilder;
import com.ixbeto.report4.util.ReportUtils;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The drawing rules, through GenSwf on small reports. The default page is 100 × 100 mm (378 px)
 * with 10 mm (38 px) margins, so the report starts at 38,38 and may be 302 px wide.
 */
public class DrawingRulesTest {

	/**
	 * Prepended by print(String); tests needing their own page setup pass a full printSetup to
	 * calc instead.
	 */
	private static final String PAGE = "<printSetup paperWidth='100' paperHeight='100' leftMargin='10' "
			+ "topMargin='10' rightMargin='10' bottomMargin='10'/>";
	private static File root;
	/**
	 * Never reset, so every report in the class gets its own name, r0.xml, r1.xml and so on, and a
	 * sub-report file is not overwritten by the report citing it.
	 */
	private static int count = 0;

	@BeforeClass
	public static void setUp() throws Exception {
		// The blank pictures' sizes are what the image assertions expect: pic.png 200 × 100,
		// small.png 40 × 20.
		root = webRoot();
		png("pic.png", 200, 100);
		png("small.png", 40, 20);
	}

	private static void png(String name, int w, int h) throws Exception {
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(root, name));
	}

	private static File write(String xml) throws Exception {
		File f = new File(root, "r" + (count++) + ".xml");
		// With unit 0 sizes read as pixels, as the expected coordinates show: three 80-wide
		// columns start at x 38, 118 and 198.
		Files.write(f.toPath(), ("<report unit='0'>" + xml + "</report>").getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static IReport calc(String xml) throws Exception {
		return new Engine(ReportUtils.read(write(xml).getPath()), new Context()).calc();
	}

	private static Movie print(IReport report) throws Throwable {
		return print(new GenSwf("false", root.getPath()), report);
	}

	/** Page 1 of the report, printed as the host prints a pager cache. */
	private static Movie print(GenSwf gen, IReport report) throws Throwable {
		// Pages come back as comma-separated URLs; only the first is read, its file found by the
		// URL's last path segment.
		String urls = gen.generateFlashByPagerCache(new PagerCache(new PageBuilder(report)), request(root));
		return readSwf(swfFile(root, urls.split(",")[0]));
	}

	private static Movie print(String xml) throws Throwable {
		return print(calc(PAGE + xml));
	}

	/** The line segments of all shapes, as x1, y1, x2, y2. */
	private static List<List<Double>> segments(Movie movie) {
		List<List<Double>> rlt = new ArrayList<List<Double>>();
		for (Placement p : placements(movie)) {
			Symbol s = p.getInstance().getSymbol();
			if (!(s instanceof Shape)) {
				continue;
			}
			// Only the placement's translation is added, not scale or rotation: a shape at 38,38
			// with a line to 80,0 yields 38,38 → 118,38.
			double x = p.getTransform().getTranslateX(), y = p.getTransform().getTranslateY();
			double px = x, py = y;
			for (Object e : ((Shape) s).getShapeElements()) {
				if (e instanceof Shape.Line) {
					Shape.Line l = (Shape.Line) e;
					rlt.add(Arrays.asList(px, py, x + l.getX(), y + l.getY()));
				}
				// Not an else: a Line that is also a Vector moves the pen to its end after its
				// segment is recorded from the old pen.
				if (e instanceof Shape.Vector) {
					px = x + ((Shape.Vector) e).getX();
					py = y + ((Shape.Vector) e).getY();
				}
			}
		}
		return rlt;
	}

	private static boolean hasSegment(Movie movie, double x1, double y1, double x2, double y2) {
		// Exact Double comparison, and direction counts: 38,68→118,68 differs from 118,68→38,68.
		return segments(movie).contains(Arrays.asList(x1, y1, x2, y2));
	}

	/** Position and size of each image-filled shape: x, y, width, height. */
	private static List<List<Double>> images(Movie movie) {
		List<List<Double>> rlt = new ArrayList<List<Double>>();
		for (Placement p : imagePlacements(movie)) {
			double w = 0, h = 0;
			for (Object e : ((Shape) p.getInstance().getSymbol()).getShapeElements()) {
				if (e instanceof Shape.Vector) {
					// The rectangle is drawn from 0,0 as in ImageUtil.shapeForImage, so the
					// largest vector x and y are its width and height.
					w = Math.max(w, ((Shape.Vector) e).getX());
					h = Math.max(h, ((Shape.Vector) e).getY());
				}
			}
			rlt.add(Arrays.asList(p.getTransform().getTranslateX(), p.getTransform().getTranslateY(), w, h));
		}
		return rlt;
	}

	/** The placements of image-filled shapes. */
	private static List<Placement> imagePlacements(Movie movie) {
		List<Placement> rlt = new ArrayList<Placement>();
		for (Placement p : placements(movie)) {
			Symbol s = p.getInstance().getSymbol();
			// Only shapes opening with an image fill count; colour-filled and stroked shapes are
			// left out.
			if (s instanceof Shape && !((Shape) s).getShapeElements().isEmpty()
					&& ((Shape) s).getShapeElements().get(0) instanceof Shape.ImageFill) {
				rlt.add(p);
			}
		}
		return rlt;
	}

	private static double[] at(Movie movie, String text) {
		Placement p = placementOf(movie, text);
		assertNotNull(text, p);
		return new double[] { p.getTransform().getTranslateX(), p.getTransform().getTranslateY() };
	}

	private static final String ROW = "<row height='30'/>";
	/**
	 * Cells span x 38–118, 118–198 and 198–278, and the row y 38–68.
	 */
	private static final String COLS3 = "<col width='80'/><col width='80'/><col width='80'/>";

	@Test
	public void bordersByStyle() throws Throwable {
		Movie m = print(COLS3 + ROW
				+ "<cell row='1' col='1' tbStyle='82' lbStyle='83' bbStyle='83'/>"
				+ "<cell row='1' col='2' tbStyle='84' lbStyle='83' lbColor='0xFFFFFF' rbStyle='83' bbStyle='81'/>"
				+ "<cell row='1' col='3' tbStyle='85' lbStyle='80' rbStyle='83'/>");
		// dashed: 5 px dashes every 8 px, all inside the cell
		assertTrue(hasSegment(m, 38, 38, 43, 38));
		// Dashes start at 38, 46, …, 110, so the last whole one ends at 115; one from 118 would
		// lie in cell 2.
		assertTrue(hasSegment(m, 110, 38, 115, 38));
		assertTrue(hasSegment(m, 115, 38, 118, 38));
		assertFalse(hasSegment(m, 118, 38, 123, 38));
		assertTrue(hasSegment(m, 38, 38, 38, 68));
		// double: two lines 2 px apart
		assertTrue(hasSegment(m, 118, 38, 198, 38));
		// The second line of the double top sits 2 px above and 2 px in at each end: 120 to 196 at
		// y 36.
		assertTrue(hasSegment(m, 120, 36, 196, 36));
		// dash-dot: 10 px dashes and 2 px dots every 18 px
		assertTrue(hasSegment(m, 198, 68, 188, 68));
		assertTrue(hasSegment(m, 185, 68, 183, 68));
		assertTrue(hasSegment(m, 180, 68, 170, 68));
		// dotted: 1 px dots every 2 px
		assertTrue(hasSegment(m, 198, 38, 199, 38));
		assertTrue(hasSegment(m, 200, 38, 201, 38));
		// white and style 80 left borders are not drawn, nor an inner cell's right border
		assertFalse(hasSegment(m, 118, 38, 118, 68));
		assertFalse(hasSegment(m, 198, 38, 198, 68));
		// the last row draws its bottom, the last column its right
		assertTrue(hasSegment(m, 38, 68, 118, 68));
		assertTrue(hasSegment(m, 278, 38, 278, 68));
	}

	@Test
	public void rightAndBottomEdgesBeforeHiddenNeighbours() throws Throwable {
		// With column 2 hidden, cell 1's right at x 118 must be drawn; its bottom at y 68, above
		// visible row 2, must not be in either direction, while row 2's bottom at 98 must.
		Movie m = print("<col width='80'/><col width='80' visible='false'/><col width='80'/>" + ROW + ROW
				+ "<cell row='1' col='1' rbStyle='83' bbStyle='83'/>"
				+ "<cell row='2' col='1' bbStyle='83'/>");
		assertTrue(hasSegment(m, 118, 38, 118, 68));
		assertFalse(hasSegment(m, 118, 68, 38, 68));
		assertFalse(hasSegment(m, 38, 68, 118, 68));
		assertTrue(hasSegment(m, 38, 98, 118, 98));
	}

	@Test
	public void backgroundFillsAndTheirBorders() throws Throwable {
		Movie m = print(COLS3 + ROW
				+ "<cell row='1' col='1' backColor='0xFF0000' tbStyle='83' tbColor='0xFFFFFF'/>"
				+ "<cell row='1' col='2' backColor='0xFFFFFF' tbStyle='83' tbColor='0xFFFFFF'/>");
		// Counts shapes opening with a colour fill of red 255 and green 0; cell 1's red background
		// must appear exactly once.
		int fills = 0;
		for (Placement p : placements(m)) {
			Symbol s = p.getInstance().getSymbol();
			if (s instanceof Shape && !((Shape) s).getShapeElements().isEmpty()
					&& ((Shape) s).getShapeElements().get(0) instanceof Shape.ColorFill
					&& ((Shape.ColorFill) ((Shape) s).getShapeElements().get(0)).getColor().getRed() == 255
					&& ((Shape.ColorFill) ((Shape) s).getShapeElements().get(0)).getColor().getGreen() == 0) {
				fills++;
			}
		}
		assertEquals(1, fills);
		// a filled cell strokes its white borders, a white one does not
		assertTrue(hasSegment(m, 38, 38, 118, 38));
		assertFalse(hasSegment(m, 118, 38, 198, 38));
	}

	@Test
	public void mergedAreasAreDrawnOnceAndCappedAtThePrintableWidth() throws Throwable {
		Movie m = print(COLS3 + ROW + ROW
				+ "<cell row='1' col='1' endCol='2' endRow='2' value='M' tbStyle='83'/>");
		assertEquals(Arrays.asList("M"), texts(m));
		assertTrue(hasSegment(m, 38, 38, 198, 38));

		// A 400 px column exceeds the 302 px printable width, so the border stops at 38 + 302 =
		// 340.
		m = print("<col width='400'/>" + ROW + ROW
				+ "<cell row='1' col='1' endRow='2' value='W' tbStyle='83'/>");
		assertTrue(hasSegment(m, 38, 38, 340, 38));

		// With column 1 hidden, the merge over columns 1–3 covers only the two visible ones: 38 to
		// 198.
		m = print("<col width='80' visible='false'/>" + COLS3 + ROW
				+ "<cell row='1' col='1' endCol='3' value='H' tbStyle='83'/>");
		assertEquals(Arrays.asList("H"), texts(m));
		assertTrue(hasSegment(m, 38, 38, 198, 38));
	}

	@Test
	public void hiddenRowsAndColumnsAreSkipped() throws Throwable {
		Movie m = print("<col width='80'/><col width='80' visible='false'/><col width='80'/>"
				+ "<row height='30'/><row height='30' visible='false'/><row height='30'/>"
				+ "<cell row='1' col='1' vAlign='-32' value='a'/><cell row='1' col='2' value='b'/>"
				+ "<cell row='1' col='3' vAlign='-32' value='c'/><cell row='2' col='1' value='d'/>"
				+ "<cell row='3' col='1' vAlign='-32' value='e'/>");
		// Texts come column by column, a and e then c; b and d lie in the hidden column and row.
		assertEquals(Arrays.asList("a", "e", "c"), texts(m));
		// Hidden column 2 and row 2 take no space: c starts at x 118, e at y 68.
		assertArrayEquals(new double[] { 118, 38 }, at(m, "c"), 0);
		assertArrayEquals(new double[] { 38, 68 }, at(m, "e"), 0);
	}

	@Test
	public void textIsCutWrappedAndAligned() throws Throwable {
		String text = "Nearly fits";
		FontMetrics fm = new BufferedImage(10, 10, 2).getGraphics().getFontMetrics(new java.awt.Font("Dialog", 0, 12));
		// One pixel wider than the text in a plain 12 px Dialog font, so it just fits and must
		// print whole.
		int width = (int) fm.getStringBounds(text, null).getWidth() + 1;
		ReportDefine2 r = (ReportDefine2) calc(PAGE + "<col width='80'/>" + ROW
				+ "<cell row='1' col='1' value='" + text + "'/>");
		// The width is changed on the computed report, after calc.
		r.cols.get(0).size = width;
		assertEquals(Arrays.asList(text), texts(print(r)));

		Movie m = print("<col width='40'/><col width='100'/><col width='100'/><row height='60'/>"
				+ "<cell row='1' col='1' value='A much longer text'/>"
				+ "<cell row='1' col='2' textWrap='true' vAlign='-32' value='one two three four five'/>"
				+ "<cell row='1' col='3' hAlign='-46' value='R'/>");
		// Column 1 is 40 px wide, so the 18-character text must come out as a shorter, non-empty
		// prefix.
		String cut = texts(m).get(0);
		assertTrue(cut, cut.length() > 0 && "A much longer text".startsWith(cut) && cut.length() < 18);
		// Texts between the cut one and the last, R, are cell 2's wrapped lines; joined without
		// newlines they give the value back.
		List<String> lines = texts(m).subList(1, texts(m).size() - 1);
		assertTrue(lines.toString(), lines.size() > 1);
		assertEquals("one two three four five", String.join("", lines).replace("\n", ""));
		// Column 3 spans 178 to 278, so R starts at 278 minus its width and 2 px, truncated to
		// int.
		double rWidth = fm.getStringBounds("R", null).getWidth() + 2;
		assertEquals((int) (178 + 100 - rWidth), at(m, "R")[0], 0);

		m = print("<col width='100'/>" + ROW + "<cell row='1' col='1' hAlign='-48' indent='7' value='i'/>");
		// Indent 7 puts the text at 38 + 7 = 45.
		assertEquals(45, at(m, "i")[0], 0);
	}

	@Test
	public void picturesFollowTheirAdjustMode() throws Throwable {
		Movie m = print("<col width='100'/><col width='100'/><col width='100'/><row height='80'/>"
				+ "<cell row='1' col='1' cellType='-62' picture='pic.png' adjustSizeMode='48'/>"
				+ "<cell row='1' col='2' cellType='-62' picture='pic.png' adjustSizeMode='49'/>"
				+ "<cell row='1' col='3' cellType='-63' picture='pic.png' adjustSizeMode='50'/>");
		// Pictures sit 1 px inside columns at 38, 138, 238. Mode 48 keeps the 200 × 100 natural
		// size past the cell, mode 49 gives 100 × 50 at y 39 + (80 − 50) / 2 = 54, mode 50 gives
		// 100 × 80.
		assertEquals(Arrays.asList(Arrays.asList(39.0, 39.0, 200.0, 100.0), Arrays.asList(139.0, 54.0, 100.0, 50.0),
				Arrays.asList(239.0, 39.0, 100.0, 80.0)), images(m));

		// a millimetre report: the stretched picture fills its 60 × 30 mm (227 × 113 px) cell
		ReportDefine2 mm = (ReportDefine2) calc(PAGE + "<col width='60'/><row height='30'/>"
				+ "<cell row='1' col='1' cellType='-62' picture='pic.png' adjustSizeMode='50'/>");
		// Unit 1, set after calc, makes the 60 × 30 sizes read as millimetres.
		mm.unit = 1;
		assertEquals(Arrays.asList(Arrays.asList(39.0, 39.0, 227.0, 113.0)), images(print(mm)));
	}

	@Test
	public void graphsAndBarcodes() throws Throwable {
		Movie m = print("<col width='100'/><col width='100'/><col width='100'/><row height='80'/><row height='80'/>"
				+ "<cell row='1' col='1' graph='small.png'/>"
				+ "<cell row='1' col='2' cellType='-57' barcode='small.png' hAlign='-47' vAlign='-30'/>"
				+ "<cell row='1' col='3' graph='small.png' graphType='-1' customClass='other.Chart'/>"
				+ "<cell row='2' col='1' dmGraph='small.png'/>");
		// a DM graph is rendered four times larger and drawn back at the cell's size
		assertEquals(Arrays.asList(Arrays.asList(39.0, 39.0, 100.0, 80.0), Arrays.asList(39.0, 119.0, 100.0, 80.0),
				Arrays.asList(169.0, 99.0, 40.0, 20.0)), images(m));
		// The graph and DM graph fill their 100 × 80 cells; the 40 × 20 barcode lands at 39 + 100
		// + (100 − 40) / 2 = 169 and 39 + 80 − 20 = 99; the custom-class graph adds no image, and
		// one text prints.
		assertEquals(1, texts(m).size());
	}

	@Test
	public void richTextAndHtmlCellsAreDrawnAsImages() throws Throwable {
		Movie m = print("<col width='100'/><col width='100'/><row height='40'/>"
				+ "<cell row='1' col='1' cellType='-56' value='&lt;b&gt;Rich&lt;/b&gt;'/>"
				+ "<cell row='1' col='2' cellType='-58' value='&lt;i&gt;Html&lt;/i&gt;'/>");
		// Each image sits 1 px inside its 100 × 40 cell at 99 × 39, and neither value prints as
		// text.
		assertEquals(Arrays.asList(Arrays.asList(39.0, 39.0, 99.0, 39.0), Arrays.asList(139.0, 39.0, 99.0, 39.0)),
				images(m));
		assertTrue(texts(m).isEmpty());

		// the rich text is drawn four times larger and shrunk back: at the cell's 12 px, its dark
		// pixels span more than 6 printed rows
		Shape rich = (Shape) imagePlacements(m).get(0).getInstance().getSymbol();
		Shape.ImageFill fill = (Shape.ImageFill) rich.getShapeElements().get(0);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(((Image.JPEG) fill.getImage()).getImageData()));
		int first = -1, last = -1;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// A pixel is dark when its blue byte is below 128; first and last are the top and
				// bottom dark rows.
				if ((img.getRGB(x, y) & 0xFF) < 128) {
					first = first < 0 ? y : first;
					last = y;
				}
			}
		}
		// More than 6 printed rows means more than 24 image rows, the image being four times the
		// printed size.
		assertTrue(first + ".." + last, (last - first + 1) / 4 > 6);
	}

	@Test
	public void subReportsArePlacedByTheCellAlignment() throws Throwable {
		File sub = write("<col width='50'/><row height='20'/>"
				+ "<cell row='1' col='1' vAlign='-32' value='S' rbStyle='83' bbStyle='83'/>");
		Movie m = print("<col width='200'/><row height='30'/><row height='30'/><row height='30'/>"
				+ "<cell row='1' col='1' subReport='" + sub.getName() + "'/>"
				+ "<cell row='2' col='1' hAlign='-47' subReport='" + sub.getName() + "'/>"
				+ "<cell row='3' col='1' hAlign='-46' subReport='" + sub.getName() + "'/>");
		List<Double> xs = new ArrayList<Double>();
		for (Placement p : placements(m)) {
			if ("S".equals(text(p))) {
				xs.add(p.getTransform().getTranslateX());
			}
		}
		// The 50 px sub-report in 200 px cells lands at offsets 0, 75 and 150 from x 38.
		assertEquals(Arrays.asList(38.0, 113.0, 188.0), xs);
		// a sub-report cell draws its own right and bottom borders
		assertTrue(hasSegment(m, 88, 38, 88, 58));
		assertTrue(hasSegment(m, 38, 58, 88, 58));
	}

	@Test
	public void diagonalHeaderPrintsItsTexts() throws Throwable {
		// rows 3 and 4: a single text, on a plain cell or on a filled one, goes bottom-left
		Movie m = print("<col width='120'/><row height='60'/><row height='60'/>" + ROW + ROW
				+ "<cell row='1' col='1' diagonalStyle='83' value='Item,Month'/>"
				+ "<cell row='2' col='1' diagonalStyle='83' value='Item,Month,Year'/>"
				+ "<cell row='3' col='1' diagonalStyle='83' value='Item'/>"
				+ "<cell row='4' col='1' diagonalStyle='83' backColor='0xFFFF00' value='Total'/>");
		assertEquals(Arrays.asList("Item", "Month", "Item", "Month", "Year", "Item", "Total"), texts(m));
		// Row 1, 120 × 60: one diagonal from 158,98 to 38,38. Row 2 (y 98–158), three texts: two
		// lines to its top-left, from 158,128 and from 118,158.
		assertTrue(hasSegment(m, 158, 98, 38, 38));
		assertTrue(hasSegment(m, 158, 128, 38, 98));
		assertTrue(hasSegment(m, 118, 158, 38, 98));
	}

	@Test
	public void checkBoxesAndChineseTextsPrintAsWritten() throws Throwable {
		Movie m = print("<col width='100'/>" + ROW + ROW + ROW
				+ "<cell row='1' col='1' value='y' checkLabel='Agree' checkOn='y'/>"
				+ "<cell row='2' col='1' value='n' checkLabel='Agree' checkOn='y'/>"
				+ "<cell row='3' col='1' value='中文 text'/>");
		// A value equal to checkOn gives the label with [√], any other value empty brackets.
		assertEquals(Arrays.asList("Agree[√]", "Agree[]", "中文 text"), texts(m));
	}

	@Test
	public void rotatedTextIsATurnedText() throws Throwable {
		Movie m = print("<col width='60'/><row height='100'/>"
				+ "<cell row='1' col='1' htmlEvent='rotation,90' value='Up'/>");
		Placement turned = null;
		for (Placement p : placements(m)) {
			// The last placement altering an existing one is the turned text; scale 0 and skew ±1
			// make a quarter turn.
			if (p.isAlteration()) {
				turned = p;
			}
		}
		assertNotNull(turned);
		assertEquals(0, turned.getTransform().getScaleX(), 0.01);
		assertEquals(1, Math.abs(turned.getTransform().getSkew0()), 0.01);
		Text up = (Text) placementOf(m, "Up").getInstance().getSymbol();
		// each glyph of the fallback font advances by no more than the 12 px font size
		Font.Chars chars = ((Text.Row) up.getRows().get(0)).getChars();
		assertTrue(chars.getTotalAdvance() + "", chars.getTotalAdvance() <= 2 * 12);
	}

	@Test
	public void pageFooterEndsAtTheBottomOfThePrintableArea() throws Throwable {
		// The hidden footer row takes no space, so foot sits at 38 + 301 − 30 = 309, its row
		// ending at the printable bottom 339.
		Movie m = print("<col width='100'/><row height='30'/><row height='30' type='-92'/>"
				+ "<row height='30' type='-92' visible='false'/>"
				+ "<cell row='1' col='1' vAlign='-32' value='body'/><cell row='2' col='1' vAlign='-32' value='foot'/>");
		// printable height 378 - 38 - 38 - 1 = 301
		assertArrayEquals(new double[] { 38, 38 + 301 - 30 }, at(m, "foot"), 0);
	}

	@Test
	public void pagerStyleOneAddsABottomBlock() throws Throwable {
		GenSwf gen = new GenSwf("false", root.getPath());
		gen.setPagerStyle((byte) 1);
		Movie m = print(gen, calc(PAGE + "<col width='100'/>" + ROW + "<cell row='1' col='1' value='x'/>"));
		// Pager style 1 adds a block whose top edge runs along y 339 to x 376 = 378 − 2, and whose
		// right edge goes down to the page's 378.
		assertTrue(hasSegment(m, 1, 38 + 301, 376, 38 + 301));
		assertTrue(hasSegment(m, 376, 38 + 301, 376, 378));
	}

	@Test
	public void backgroundImageIsClippedToTheReport() throws Throwable {
		Movie m = print(calc("<printSetup paperWidth='100' paperHeight='100' leftMargin='10' topMargin='10' "
				+ "rightMargin='10' bottomMargin='10' backImage='pic.png' backGraphPrinted='true'/>"
				+ "<col width='150'/><row height='40'/><cell row='1' col='1'/>"));
		// The 200 × 100 background shows only at the report's 150 × 40 from 38,38.
		assertEquals(Arrays.asList(Arrays.asList(38.0, 38.0, 150.0, 40.0)), images(m));
	}

	@Test
	public void landscapePageIsPrintedLandscape() throws Throwable {
		Movie m = print(calc("<printSetup paperWidth='210' paperHeight='297' orientation='0'/>"
				+ "<col width='100'/>" + ROW + "<cell row='1' col='1' value='x'/>"));
		// 297 mm and 210 mm give 1123 and 794 px, so the long side becomes the width.
		assertEquals(1123, m.getWidth());
		assertEquals(794, m.getHeight());
	}

	@Test
	public void centredReportKeepsItsPlaceOnTheNextPrint() throws Throwable {
		IReport r = calc("<printSetup paperWidth='100' paperHeight='100' leftMargin='10' topMargin='10' "
				+ "rightMargin='10' bottomMargin='10' vAlign='1'/><col width='100'/><row height='40'/>"
				+ "<cell row='1' col='1' vAlign='-32' value='c'/>");
		GenSwf gen = new GenSwf("false", root.getPath());
		// 38 + (378 - 40 - 38 - 38) / 2
		assertEquals(169, at(print(gen, r), "c")[1], 0);
		// The same generator and report printed again must place c at the same y, so the centring
		// offset does not build up.
		assertEquals(169, at(print(gen, r), "c")[1], 0);
	}
}
