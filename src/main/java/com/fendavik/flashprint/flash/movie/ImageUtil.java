/*
 * Builds a Flash shape that shows a bitmap as a width × height rectangle filled with the image,
 * scaled by the given factors.
 */
package com.fendavik.flashprint.flash.movie;

import com.anotherbigidea.flash.movie.Image;
import com.anotherbigidea.flash.movie.Shape;
import com.anotherbigidea.flash.movie.Transform;

/**
 * 用位图填充的矩形显示图片
 */
public class ImageUtil {

	/**
	 * 返回从0,0到width,height的矩形,以裁剪的位图填充。scaleX、scaleY为每个绘制像素对应的图片像素数,
	 * 图片按其像素大小的1/scaleX、1/scaleY绘制。
	 */
	public static Shape shapeForImage(Image image, double width, double height,
			double scaleX, double scaleY) {
		Shape rlt = new Shape();
		// 位图填充的矩阵以twip计,20为一个像素
		rlt.defineFillStyle(image, new Transform(20.0D / scaleX, 20.0D / scaleY, 0.0D, 0.0D), true);
		// Style 1 is the image fill just defined; the four lines from 0,0 close the rectangle.
		rlt.setRightFillStyle(1);
		rlt.move(0.0D, 0.0D);
		rlt.line(width, 0.0D);
		rlt.line(width, height);
		rlt.line(0.0D, height);
		rlt.line(0.0D, 0.0D);
		return rlt;
	}
}
