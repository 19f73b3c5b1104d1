/*
 * Makes a blurred, mutable ARGB_8888 copy of a bitmap by running a box blur along rows into a
 * scratch array and then down columns back into the pixel array.
 */
package net.selsavan.eisdigital.util;

import android.graphics.Bitmap;

/**
 * Image helper used for the blurred background of the photo popup.
 */
public class Constants {

	private static final int BLUR_RADIUS = 8;

	/** A blurred copy of the bitmap (two box-blur passes of radius 8, horizontal then vertical). */
	public static Bitmap fastblur(Bitmap sentBitmap) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, true);
		boxBlur(tmp, pix, w, h, false);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges: at i = 0 with radius 8 it covers k = 0 to 8,
				// nine pixels, while well inside the image it covers seventeen.
				for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(len - 1, i + BLUR_RADIUS); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					a += (p >>> 24) & 0xff;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				// n is at least 1 because the window always contains i itself, and each channel's
				// average is truncated by integer division.
				out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
