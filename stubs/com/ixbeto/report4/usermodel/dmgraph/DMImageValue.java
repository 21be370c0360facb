/*
 * Stand-in for the host's report engine: a DM graph value, its picture from an image file.
 */
package com.ixbeto.report4.usermodel.dmgraph;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class DMImageValue {
	private byte[] image;

	public DMImageValue(byte[] image) {
		this.image = image;
	}

	/** The picture as PNG drawn at 4 × width by 4 × height. */
	public byte[] calcImageBytes(Object ctx, int width, int height) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
		BufferedImage rlt = new BufferedImage(width * 4, height * 4, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rlt.createGraphics();
		g.drawImage(src, 0, 0, width * 4, height * 4, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(rlt, "png", out);
		return out.toByteArray();
	}
}
