/*
 * Loads user-supplied font SWF files for Flash output, as one shared instance. The constructor
 * derives a fontSwf folder from the given path and reads gezFlashPrintConfig.xml from that
 * folder's parent. setData then fills validUserFonts with the font files that exist and reads the
 * isUseFontLib switch. getFontDef turns a bold and italic pair into a FontKind, loads that SWF
 * through FontLoader and caches the result in fontDefMap under a key of name and kind.
 */
package com.fendavik.flashprint.util;

import com.anotherbigidea.flash.movie.FontDefinition;
import com.anotherbigidea.flash.movie.FontLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 这个类用于获取用户定义的可用的字体swf。
 * 默认不使用用户定义的字体库，如果使用用户定义的字体库，请在配置文件中将“是否使用用户自定义字体库”选项设置为true。
 */
public class FontHandler {
    /** 字体类型，普通、粗体、斜体、粗斜体 */
    enum FontKind {
        /**
         * Declaration order is used as the position in a config value list, so "a.swf,b.swf" gives
         * NONE a.swf and BOLD b.swf.
         */
        NONE, BOLD, ITALIC, BOLD_ITALIC
    };

    /**
     * Created once by getInstance and shared by every caller.
     */
    private static FontHandler fontHandler = null;

    /** key：字体名_字体类型，例如kaiti_BOLD； */
    private Map<String, FontDefinition> fontDefMap = new HashMap<String, FontDefinition>();
    /** fontSwf文件夹的路径 */
    private String fontSwfPath;
    /** 是否使用用户字体库 */
    private boolean isUseFontLib;

    /**
     * Parsed config; stays null when the file cannot be read or parsed, which setData checks.
     */
    private Document document = null;

    /**
     * 有效的用户字体列表。key是字体名；值是Map，其key是字体类型，例如粗体斜体，值是对应的swf字体文件路径。
     * 例如这个map： key：kaiti val：{ BOLD_ITALIC : fendavik/fontSwf/kaiti/kaiti_BI.swf }
     */
    private Map<String, Map<FontKind, String>> validUserFonts = new HashMap<String, Map<FontKind, String>>();

    /**
     * xmlRead must run before setData, because setData walks the document that xmlRead fills.
     */
    private FontHandler(String fontSwfPath) {
        // The argument must contain "/flash". Everything from its last occurrence is replaced,
        // e.g. "/app/fendavik/flash/main.swf" becomes "/app/fendavik/fontSwf".
        this.fontSwfPath = fontSwfPath.substring(0, fontSwfPath.lastIndexOf("/flash")) + "/fontSwf";
        xmlRead();
        setData();
    }

    /**
     * Synchronized so that only one instance is ever built; after the first call the argument is
     * ignored and the first instance is returned.
     */
    public static synchronized FontHandler getInstance(String fontSwfPath) {
        if (fontHandler == null) {
            fontHandler = new FontHandler(fontSwfPath);
            return fontHandler;
        }
        return fontHandler;
    }

    private void xmlRead() {
        String filePath = fontSwfPath;
        // This is the parent of fontSwf, e.g. "/app/fendavik/fontSwf" gives
        // "/app/fendavik/gezFlashPrintConfig.xml".
        filePath = filePath.substring(0, filePath.lastIndexOf("/fontSwf")) + "/gezFlashPrintConfig.xml";

        // The stream is closed in finally; read or parse failures are only printed, leaving
        // document null.
        InputStream inputStream = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            inputStream = new FileInputStream(filePath);
            document = builder.build(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setData() {
        // without a readable config file the font library stays off
        if (document == null) {
            return;
        }
        Element rootElement = document.getRootElement();
        List<Element> configs = rootElement.getChildren("config");
        for(int i = 0; i < configs.size(); i++) {
            Element config = configs.get(i);
            if ("fontLibConfig".equals(config.getAttributeValue("type"))) {// 字体配置
                String fontName = config.getChildText("name");
                // The value holds comma-separated file names in FontKind order; a shorter list
                // leaves the later kinds out through the break below.
                String[] swfArr = config.getChildText("value").split(",");
                Map<FontKind, String> map = new HashMap<FontKind, String>();
                for (FontKind fontKind : FontKind.values()) {
                    if (fontKind.ordinal() >= swfArr.length) {
                        break;
                    }
                    // For example "/app/fendavik/fontSwf" with font kaiti and file kaiti_B.swf
                    // gives "/app/fendavik/fontSwf/kaiti/kaiti_B.swf"; only files that exist are
                    // recorded.
                    String swfPath = fontSwfPath + "/" + fontName + "/" + swfArr[fontKind.ordinal()];
                    if (new File(swfPath).exists()) {
                        map.put(fontKind, swfPath);
                    }
                }
                // The font is listed even when none of its files exist, so hasFontInList can be
                // true while getFontDef returns null.
                validUserFonts.put(fontName, map);

            } else if ("isUseFontLib".equals(config.getChildText("name"))) {
                isUseFontLib = Boolean.parseBoolean(config.getChildText("value"));
                // Returning ends the loop, so config elements after a false switch are not read;
                // isUseFontLib otherwise keeps its default of false.
                if (!isUseFontLib) {
                    return;
                }
            }
        }
    }

    /**
     * Returns the cache map itself, so callers see and can change every loaded definition.
     */
    public Map<String, FontDefinition> getFontDefMap() {
        return fontDefMap;
    }

    public boolean isUseFontLib() {
        return isUseFontLib;
    }

    public boolean hasFontInList(String fontName) {
        return validUserFonts.containsKey(fontName);
    }

    /**
     * 1、判断fontDefMap中是否有此字体对应的FontDef，有的话就直接返回。 2、判断是否有指定的字体swf文件，没有则返回null。
     * 3、通过FontLoader获取字体的FontDef，保存到fontDefMap中。
     * 
     * @param fontName 字体名
     * @param isBold 是否粗体
     * @param isItalic 是否斜体
     * @throws IOException 
     */
    public synchronized FontDefinition getFontDef(String fontName, boolean isBold, boolean isItalic)
            throws IOException {
        // Between them, the four tests cover every flag combination, so fontKind is always set;
        // true and false gives BOLD.
        FontKind fontKind = null;
        if (!isBold && !isItalic) {
            fontKind = FontKind.NONE;
        }
        if (!isBold && isItalic) {
            fontKind = FontKind.ITALIC;
        }
        if (isBold && !isItalic) {
            fontKind = FontKind.BOLD;
        }
        if (isBold && isItalic) {
            fontKind = FontKind.BOLD_ITALIC;
        }
        // The enum name forms the key, e.g. "kaiti_BOLD".
        String swfKey = fontName + "_" + fontKind;
        if (fontDefMap.containsKey(swfKey)) {
            return fontDefMap.get(swfKey);
        }

        // fontName must be a key of validUserFonts (see hasFontInList), since the looked-up map is
        // used directly.
        if (!validUserFonts.get(fontName).containsKey(fontKind)) {
            return null;
        }

        String path = validUserFonts.get(fontName).get(fontKind);
        // Each key is loaded once; if loadFont throws IOException, it reaches the caller and
        // nothing is cached.
        FontDefinition fontDefinition = FontLoader.loadFont(path);
        fontDefMap.put(swfKey, fontDefinition);
        return fontDefinition;
    }

}
