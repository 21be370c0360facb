/*
 * Stand-in for the host's SWF compressor: compresses a written SWF file in place.
 */
package com.brooksandrus.utils.swf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.DeflaterOutputStream;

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
		ByteArrayOutputStream rlt = new ByteArrayOutputStream();
		rlt.write('C');
		rlt.write(swf, 1, 7);
		DeflaterOutputStream body = new DeflaterOutputStream(rlt);
		body.write(swf, 8, swf.length - 8);
		body.close();
		Files.write(file, rlt.toByteArray());
	}
}
