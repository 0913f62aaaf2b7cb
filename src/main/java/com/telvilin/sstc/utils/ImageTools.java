/*
 * Makes a round picture in two draws: an anti-aliased filled circle on a transparent square, then
 * the source with SRC_IN, which keeps source pixels only where the circle is opaque.
 */
package com.telvilin.sstc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ImageTools {
	/** The largest centred circle of the picture, transparent outside it. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), s = Math.min(w, h);
		Bitmap output = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(s / 2f, s / 2f, s / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the square in the source: w 200 and h 100 give s 100 and src (50, 0, 150, 100).
		Rect src = new Rect((w - s) / 2, (h - s) / 2, (w + s) / 2, (h + s) / 2);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, s, s), paint);
		return output;
	}
}
