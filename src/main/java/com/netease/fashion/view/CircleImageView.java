/*
 * Requests its picture through a Volley ImageLoader and keeps only the container of the latest
 * request. config holds the URL and loader last set. It decides both whether a call to setImageUrl
 * changes anything and whether an arriving response still applies. Drawing clips to a circle
 * centred in the content area before the ImageView draws its picture.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An ImageView cut to the largest circle that fits, which can load its picture from a URL.
 */
public class CircleImageView extends ImageView implements ImageLoader.ImageListener {

    private final ImageConfig config = new ImageConfig();
    private ImageLoader.ImageContainer container;
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads url through imageLoader; a new URL cancels the load of the previous one.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Same URL and same loader keep the running request or shown picture, so binding a row
        // again does not restart the load.
        if (TextUtils.equals(url, config.url) && imageLoader == config.imageLoader) {
            return;
        }
        config.url = url;
        config.imageLoader = imageLoader;
        // Cancelling tells the loader this view no longer waits; other views waiting on the same
        // URL still get the image.
        if (container != null) {
            container.cancelRequest();
            container = null;
        }
        // With an empty URL or no loader nothing is loaded, and the previous bitmap stays on
        // screen.
        if (!TextUtils.isEmpty(url) && imageLoader != null) {
            container = imageLoader.get(url, this);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // The loader calls this right away, with a null bitmap on a cache miss, and again when the
        // image arrives. The URL check drops a late answer for a URL that is no longer current.
        if (response.getBitmap() != null && TextUtils.equals(response.getRequestUrl(), config.url)) {
            setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The current picture stays.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The path is rebuilt on each draw, as size and padding can change between frames.
        clip.reset();
        // The radius is half the shorter content side: a 200x120 content area gives a circle of
        // radius 60 at its centre.
        clip.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
