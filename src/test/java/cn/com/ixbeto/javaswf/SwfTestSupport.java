package cn.com.ixbeto.javaswf;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.anotherbigidea.flash.movie.EditField;
import com.anotherbigidea.flash.movie.Font;
import com.anotherbigidea.flash.movie.FontDefinition;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Placement;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.movie.Text;
import com.anotherbigidea.flash.readers.MovieBuilder;
import com.anotherbigidea.flash.readers.SWFReader;
import com.anotherbigidea.flash.readers.TagParser;
import com.anotherbigidea.flash.structs.AlphaColor;
import com.anotherbigidea.flash.structs.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/** Shared helpers: a web root copy, a request as the host gives it, and SWF read-back. */
public class SwfTestSupport {

	/** A copy of the shipped web root in a temporary folder. */
	public static File webRoot() throws IOException {
		final Path src = Paths.get("src/main/webapp");
		final Path dst = Files.createTempDirectory("webroot");
		for (Path p : (Iterable<Path>) Files.walk(src)::iterator) {
			Path t = dst.resolve(src.relativize(p).toString());
			if (Files.isDirectory(p)) {
				Files.createDirectories(t);
			} else {
				Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return dst.toFile();
	}

	/** A request of http://localhost:8080/app whose servlet context lies at webRoot. */
	public static HttpServletRequest request(final File webRoot, String... params) {
		HttpServletRequest rlt = mock(HttpServletRequest.class);
		ServletContext ctx = mock(ServletContext.class);
		when(rlt.getServletContext()).thenReturn(ctx);
		when(ctx.getRealPath(anyString())).thenAnswer(i -> new File(webRoot, (String) i.getArgument(0)).getPath());
		when(rlt.getScheme()).thenReturn("http");
		when(rlt.getServerName()).thenReturn("localhost");
		when(rlt.getServerPort()).thenReturn(8080);
		when(rlt.getContextPath()).thenReturn("/app");
		for (int i = 0; i < params.length; i += 2) {
			when(rlt.getParameter(params[i])).thenReturn(params[i + 1]);
		}
		return rlt;
	}

	public static String report(String name) {
		return new File("src/test/resources/reports", name).getAbsolutePath();
	}

	/** The SWF file written for a URL or a path. */
	public static File swfFile(File webRoot, String url) {
		return new File(webRoot, "gezFlashPrint/flash/" + url.substring(url.lastIndexOf('/') + 1));
	}

	public static Movie readSwf(File file) throws IOException {
		// The edit fields use a device font that the file does not define: stand in an empty one.
		MovieBuilder builder = new MovieBuilder() {
			public void tagDefineTextField(int id, String name, String text, Rect r, int flags,
					AlphaColor c, int align, int fontId, int size, int chars, int left, int right,
					int indent, int spacing) throws IOException {
				if (!symbols.containsKey(Integer.valueOf(fontId))) {
					saveSymbol(fontId, new Font(new FontDefinition()));
				}
				super.tagDefineTextField(id, name, text, r, flags, c, align, fontId, size, chars,
						left, right, indent, spacing);
			}
		};
		InputStream in = new FileInputStream(file);
		try {
			new SWFReader(new TagParser(builder), in).readFile();
		} finally {
			in.close();
		}
		return builder.getMovie();
	}

	public static boolean isCompressed(File file) throws IOException {
		byte[] b = Files.readAllBytes(file.toPath());
		return b[0] == 'C' && b[1] == 'W' && b[2] == 'S';
	}

	/** Every placement of the first frame, those of the movie clips inside it included. */
	public static List<Placement> placements(Movie movie) {
		List<Placement> rlt = new ArrayList<Placement>();
		collect(movie.getFrame(1), rlt);
		return rlt;
	}

	private static void collect(Frame frame, List<Placement> rlt) {
		for (Placement p : frame.getPlacements()) {
			rlt.add(p);
			Symbol s = p.getInstance().getSymbol();
			if (s instanceof MovieClip) {
				collect(((MovieClip) s).getFrame(1), rlt);
			}
		}
	}

	/** The text a placement shows: an edit field's text without its tags, or a Text's rows. */
	public static String text(Placement p) {
		Symbol s = p.getInstance().getSymbol();
		if (s instanceof EditField) {
			return ((EditField) s).getInitialText().replaceAll("<[^>]*>", "");
		}
		if (s instanceof Text) {
			StringBuilder sb = new StringBuilder();
			for (Object row : ((Text) s).getRows()) {
				sb.append(((Text.Row) row).getChars());
			}
			return sb.toString();
		}
		return null;
	}

	public static List<String> texts(Movie movie) {
		List<String> rlt = new ArrayList<String>();
		for (Placement p : placements(movie)) {
			String t = text(p);
			if (t != null && t.length() > 0) {
				rlt.add(t);
			}
		}
		return rlt;
	}

	/** The placement showing this text, or null. */
	public static Placement placementOf(Movie movie, String text) {
		for (Placement p : placements(movie)) {
			if (text.equals(text(p))) {
				return p;
			}
		}
		return null;
	}
}
