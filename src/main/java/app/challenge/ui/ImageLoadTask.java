package app.challenge.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Map;

/**
 * Minimal, so that ChallengeActivity compiles (issue 7).
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    public ImageLoadTask(ImageView view, Map<String, Bitmap> cache) {
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return null;
    }
}
