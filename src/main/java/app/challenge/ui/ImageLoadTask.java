package app.challenge.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Loads the image at a URL off the UI thread and shows it in an ImageView. Bitmaps are kept in the
 * given cache keyed by URL, so a later screen of the same challenge does not fetch them again.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    public final ImageView imageView;
    public final Map<String, Bitmap> cache;

    public ImageLoadTask(ImageView imageView, Map<String, Bitmap> cache) {
        this.imageView = imageView;
        this.cache = cache;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        String url = urls[0];
        synchronized (cache) {
            if (cache.containsKey(url)) {
                return cache.get(url);
            }
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = con.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                con.disconnect();
            }
        } catch (Exception ignore) {
            // An image that can't be had leaves the view empty; the challenge goes on without it.
        }
        if (bitmap != null) {
            synchronized (cache) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
