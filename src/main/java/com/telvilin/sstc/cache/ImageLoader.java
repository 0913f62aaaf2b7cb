/*
 * Shows remote images in ImageViews. On a cache hit DisplayImage sets the bitmap at once. On a
 * miss it shows the default resource and starts a thread that downloads, scales and, for type "2",
 * rounds the image, caches it, and posts it to the view on the activity's UI thread. The cache is
 * synchronized because worker threads write to it while the UI thread reads from it.
 */
package com.telvilin.sstc.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telvilin.sstc.utils.ImageTools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a picture from a URL: the default at once, then the fetched picture scaled to size
 * (and rounded for type "2"), kept in a small memory cache.
 */
public class ImageLoader {
	private static final int CACHE_SIZE = 20;
	/**
	 * Access order plus removeEldestEntry makes the cache least-recently-used: adding a 21st entry
	 * evicts the one used longest ago.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > CACHE_SIZE;
				}
			});

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView,
			final int size, int defaultResId, final String type) {
		// Size and type are part of the key, because the same URL scaled or rounded differently is
		// a different bitmap.
		final String key = url + "#" + size + "#" + type;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, size, type);
				// A failed load leaves the default image showing and caches nothing, so the next
				// call tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}

	private Bitmap load(String url, int size, String type) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read time out after 10 and 15 seconds; any exception below makes the
			// result null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			if (b == null) {
				return null;
			}
			// Scales so that the longer side equals size: an 800x600 image with size 200 gives a
			// scale of 0.25 and a 200x150 result.
			float scale = (float) size / Math.max(b.getWidth(), b.getHeight());
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale),
					Math.round(b.getHeight() * scale), true);
			return "2".equals(type) ? ImageTools.toRoundBitmap(b) : b;
		} catch (Exception e) {
			return null;
		}
	}
}
