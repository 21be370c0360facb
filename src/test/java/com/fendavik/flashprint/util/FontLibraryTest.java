/*
 * Tests printing with a user font library. The setup writes a print configuration that turns the
 * library on and defines LibSans with four files, then creates only the first two by copying
 * shipped font SWFs. print writes a one-column, four-row report and computes it through the
 * engine. It pages the result through PageBuilder and PagerCache, prints it with GenSwf, and reads
 * back the SWF named by the returned URL. A cell whose font file exists comes out as glyph Text
 * symbols; the other cells come out as EditFields.
 */
package com.fendavik.flashprint.util;

import static cn.com.ixbeto.javaswf.SwfTestSupport.*;
import static org.junit.Assert.*;

import cn.com.ixbeto.javaswf.GenSwf;

import com.anotherbigidea.flash.movie.EditField;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.Placement;
import com.anotherbigidea.flash.movie.Text;
import com.ixbeto.report4.cache.PagerCache;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.Engine;
import com.ixbeto.report4.usermodel.PageBuilder;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user font library as a print uses it. FontHandler keeps the first configuration it reads,
 * so this class runs in a JVM of its own (see the pom).
 */
public class FontLibraryTest {

	private static File root;

	@BeforeClass
	public static void fontLibrary() throws Exception {
		root = webRoot();
		// The values list the files in the order normal, bold, italic, bold italic, as the
		// getFontDef asserts bear out. i.swf and bi.swf are never created.
		Files.write(new File(root, "gezFlashPrint/gezFlashPrintConfig.xml").toPath(), ("<gezFlashPrintConfig>"
				+ "<config><name>isUseFontLib</name><value>true</value></config>"
				+ "<config type='fontLibConfig'><name>LibSans</name><value>n.swf,b.swf,i.swf,bi.swf</value></config>"
				+ "</gezFlashPrintConfig>").getBytes(StandardCharsets.UTF_8));
		File fonts = new File(root, "gezFlashPrint/fontSwf");
		new File(fonts, "LibSans").mkdirs();
		// Two shipped font SWFs stand in as the library's normal and bold files.
		Files.copy(new File(fonts, "宋体.swf").toPath(), new File(fonts, "LibSans/n.swf").toPath());
		Files.copy(new File(fonts, "宋体_粗体.swf").toPath(), new File(fonts, "LibSans/b.swf").toPath());
	}

	private static Movie print(String cells) throws Throwable {
		File f = new File(root, "fonts.xml");
		Files.write(f.toPath(), ("<report><printSetup paperWidth='100' paperHeight='100' leftMargin='10' "
				+ "topMargin='10' rightMargin='10' bottomMargin='10'/><col width='150'/>"
				+ "<row height='30'/><row height='60'/><row height='30'/><row height='30'/>" + cells + "</report>")
				.getBytes(StandardCharsets.UTF_8));
		// The order is: read the definition, calculate with an empty Context, page it, then cache
		// the pages for GenSwf.
		PagerCache pc = new PagerCache(new PageBuilder(new Engine(ReportUtils.read(f.getPath()), new Context()).calc()));
		String url = new GenSwf("false", root.getPath()).generateFlashByPagerCache(pc, request(root));
		return readSwf(swfFile(root, url));
	}

	@Test
	public void libraryFontsPrintAsGlyphTexts() throws Throwable {
		char[] longText = new char[2851];
		Arrays.fill(longText, 'x');
		Movie m = print("<cell row='1' col='1' fontName='LibSans' value='Lib'/>"
				+ "<cell row='2' col='1' fontName='LibSans' bold='true' textWrap='true' value='ab&#10;cd'/>"
				+ "<cell row='3' col='1' fontName='LibSans' italic='true' value='Ital'/>"
				+ "<cell row='4' col='1' fontName='LibSans' value='" + new String(longText) + "'/>");
		// Placements are split by symbol type in placement order, so the asserts below depend on
		// that order.
		List<String> glyphTexts = new ArrayList<String>();
		List<String> fields = new ArrayList<String>();
		for (Placement p : placements(m)) {
			if (p.getInstance().getSymbol() instanceof Text) {
				glyphTexts.add(text(p));
			} else if (p.getInstance().getSymbol() instanceof EditField) {
				fields.add(text(p));
			}
		}
		// The bold wrapped cell's value holds a line break (&#10;), so it prints as two glyph
		// texts. Exactly three glyph texts means the italic and long cells are not drawn as
		// glyphs.
		assertEquals(Arrays.asList("Lib", "ab", "cd"), glyphTexts);
		assertEquals(38, placementOf(m, "Lib").getTransform().getTranslateX(), 0);
		// no italic file, and a text too long for the library: drawn as edit fields
		assertEquals("Ital", fields.get(0));
		assertTrue(fields.get(1).startsWith("xxx"));
	}

	@Test
	public void fontHandlerListsTheConfiguredFonts() throws Exception {
		// The instance is taken with the flash folder path and sees the configuration written in
		// setup.
		FontHandler h = FontHandler.getInstance(new File(root, "gezFlashPrint/flash").getPath());
		assertTrue(h.isUseFontLib());
		assertTrue(h.hasFontInList("LibSans"));
		assertFalse(h.hasFontInList("Other"));
		// The arguments after the name are bold then italic. Italic has no file and gives null,
		// while bold does.
		assertNull(h.getFontDef("LibSans", false, true));
		assertNotNull(h.getFontDef("LibSans", true, false));
		// Asking twice gives the same object, so font definitions are kept after the first lookup.
		assertSame(h.getFontDef("LibSans", false, false), h.getFontDef("LibSans", false, false));
	}
}
