// A plain stand-in for afinal's FinalBitmap (not the real library): fetches a picture off the main thread and shows it; it keeps no cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalBitmap {
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void clearCache() {
	}

	public void clearMemoryCache() {
	}

	public void display(final ImageView view, final String url) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				try {
					final Bitmap b = BitmapFactory.decodeStream(c.getInputStream());
					main.post(() -> view.setImageBitmap(b));
				} finally {
					c.disconnect();
				}
			} catch (IOException e) {
				// The view keeps what it shows.
			}
		}).start();
	}
}
