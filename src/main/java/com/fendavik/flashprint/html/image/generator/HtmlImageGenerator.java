/*
 * Renders HTML to an image with Swing: loadHtml sets the pane's text, then getBufferedImage paints
 * it over a solid background at the chosen size.
 */
package com.fendavik.flashprint.html.image.generator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;

/**
 * 用Swing的html支持把html画成图片
 */
public class HtmlImageGenerator {

	private JEditorPane editorPane = null;

	public HtmlImageGenerator() {
		editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
	}

	public void loadHtml(String html) {
		editorPane.setText(html);
	}

	/**
	 * 以背景色填充width×height的图片,再画出已载入的html
	 */
	public BufferedImage getBufferedImage(Color background, int width, int height) {
		BufferedImage rlt = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rlt.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		// Non-opaque so the background fill drawn above shows through the pane; the pane is sized
		// to the image before it prints.
		editorPane.setOpaque(false);
		editorPane.setSize(width, height);
		editorPane.print(g);
		g.dispose();
		return rlt;
	}
}
