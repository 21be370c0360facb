/*
 * Stand-in for the host's SWF compressor: compresses a written SWF file in place.
 */
package com.brooksandrus.utils.swf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.Deflater;

public class SWFCompressor {

	/**
	 * FWS becomes CWS, the body after the 8-byte header is zlib-compressed, and the header keeps
	 * the uncompressed length. A file that is not an uncompressed SWF is left as it is.
	 */
	public SWFCompressor(String path) throws IOException {
		Path file = Paths.get(path);
		byte[] swf = Files.readAllBytes(file);
		if (swf.length < 8 || swf[0] != 'F' || swf[1] != 'W' || swf[2] != 'S') {
			return;
		}
		Deflater deflater = new Deflater();
		deflater.setInput(swf, 8, swf.length - 8);
		deflater.finish();
		byte[] rlt = new byte[swf.length + 64];
		System.arraycopy(swf, 0, rlt, 0, 8);
		rlt[0] = 'C';
		int len = 8;
		while (!deflater.finished()) {
			if (len == rlt.length) {
				rlt = java.util.Arrays.copyOf(rlt, rlt.length * 2);
			}
			len += deflater.deflate(rlt, len, rlt.length - len);
		}
		deflater.end();
		Files.write(file, java.util.Arrays.copyOf(rlt, len));
	}
}
