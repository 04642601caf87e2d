/*
 * An RxJava Single source: subscribing schedules one job on an io worker. The job downloads the
 * image over HTTP and decodes and scales it to width by height; failing that, it draws the
 * fallback text centred on a transparent bitmap of that size. The worker is tied to the
 * subscriber, so unsubscribing cancels a job not yet run.
 */
package app.epg.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Scheduler;
import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * Loads a logo as a bitmap of the given size, off the calling thread. When the logo cannot be
 * loaded the fallback text is drawn instead; with no text either, the result is null.
 */
public class LogoBitmapLoader implements Single.OnSubscribe<Bitmap> {
    public final Context context;
    public final String url;
    public final String fallbackText;
    public final int width;
    public final int height;

    public LogoBitmapLoader(Context context, String url, String fallbackText, int width, int height) {
        // Keeps the application context rather than the one passed in, so a pending load never
        // holds on to an activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.fallbackText = fallbackText;
        this.width = width;
        this.height = height;
    }

    @Override
    public void call(final SingleSubscriber<? super Bitmap> subscriber) {
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        subscriber.add(worker);
        worker.schedule(() -> {
            Bitmap bitmap = load();
            if (bitmap == null) {
                bitmap = drawText();
            }
            // A subscriber that left while the job ran gets nothing.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onSuccess(bitmap);
            }
        });
    }

    private Bitmap load() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds; a timeout is caught below and
            // leads to the text fallback.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap decoded = BitmapFactory.decodeStream(in);
                if (decoded == null) {
                    return null;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
                // createScaledBitmap may return the same bitmap when the size already matches, so
                // the decoded one is recycled only when a new bitmap was made.
                if (scaled != decoded) {
                    decoded.recycle();
                }
                return scaled;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Bitmap drawText() {
        if (fallbackText == null || fallbackText.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is a quarter of the bitmap's height: a bitmap 80 pixels tall gives 20-pixel
        // text.
        paint.setTextSize(height / 4f);
        // Centres the glyphs vertically. With ascent -18 and descent 5 at height 80, the baseline
        // lands at (80 - 5 + 18) / 2 = 46.5, so the text spans 28.5 to 51.5 around the middle, 40.
        canvas.drawText(fallbackText, width / 2f, (height - paint.descent() - paint.ascent()) / 2f, paint);
        return bitmap;
    }
}
