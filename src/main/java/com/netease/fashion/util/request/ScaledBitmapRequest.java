/*
 * Decodes an image through ImageRequest bounded by a small work size, then crops it to exactly
 * that size and blurs the result if setBlur asked for it, all on Volley's network thread. The work
 * size keeps the area's proportions at a width of size pixels, so the cost of the decode and the
 * blur depends on size, not on the area. setBlur has to be called before the request is queued,
 * because parseNetworkResponse reads its fields on another thread.
 */
package com.netease.fashion.util.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.netease.fashion.util.BitmapUtil;

/**
 * Loads a small copy of an image, cut to the shape of a width x height area and size pixels wide,
 * and blurs it when asked: a cheap backdrop that the view then stretches over the area.
 */
public class ScaledBitmapRequest extends ImageRequest {

    private final int workWidth;
    private final int workHeight;
    private Context context;
    private boolean blur;
    private float radius;

    public ScaledBitmapRequest(String url, int size, int width, int height,
                               Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // Work height keeps the area's ratio. With size 60 on a 1080x1920 area it is 60*1920/1080
        // = 106 by integer division. An area with a zero or negative side gives a square, and the
        // height is never below 1.
        this(url, size, Math.max(1, width > 0 && height > 0 ? size * height / width : size), listener, errorListener);
    }

    private ScaledBitmapRequest(String url, int workWidth, int workHeight,
                                Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // ImageRequest uses these as decode bounds for CENTER_CROP, so the decoded bitmap is near
        // the work size but not exactly it, hence the crop below.
        super(url, listener, workWidth, workHeight, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, errorListener);
        this.workWidth = workWidth;
        this.workHeight = workHeight;
    }

    /**
     * radius as for BitmapUtil.blurBitmap, (0, 25].
     */
    public void setBlur(Context context, boolean blur, float radius) {
        this.context = context.getApplicationContext();
        this.blur = blur;
        this.radius = radius;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        Response<Bitmap> decoded = super.parseNetworkResponse(response);
        // A failed decode keeps Volley's own error and skips the crop.
        if (!decoded.isSuccess()) {
            return decoded;
        }
        try {
            Bitmap bitmap = cropToArea(decoded.result);
            // Blur is skipped when setBlur was never called, since context is then null.
            if (blur && context != null) {
                bitmap = BitmapUtil.blurBitmap(context, bitmap, radius);
            }
            // The decode's cache entry is passed on; Volley caches the raw response, not the
            // cropped or blurred bitmap.
            return Response.success(bitmap, decoded.cacheEntry);
        } catch (RuntimeException | OutOfMemoryError e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Scales the source to cover workWidth x workHeight and cuts out the centre, always into a new
     * ARGB_8888 bitmap that blurBitmap may recycle.
     */
    private Bitmap cropToArea(Bitmap source) {
        // The larger of the two ratios makes the scaled image cover the work area on both sides. A
        // 400x300 source for a 60x106 area gives max(0.15, 0.353) = 0.353, so 141x106.
        float scale = Math.max((float) workWidth / source.getWidth(), (float) workHeight / source.getHeight());
        // Rounding could leave a side one pixel short, so each side is kept at least the work
        // size.
        int scaledWidth = Math.max(workWidth, Math.round(source.getWidth() * scale));
        int scaledHeight = Math.max(workHeight, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        Bitmap result = Bitmap.createBitmap(workWidth, workHeight, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        // Negative offsets centre the scaled image. A 141-px width on a 60-px area draws from x =
        // -40.5, cutting the overflow evenly on both sides.
        canvas.drawBitmap(scaled, -(scaledWidth - workWidth) / 2f, -(scaledHeight - workHeight) / 2f, null);
        // createScaledBitmap can return the source itself when the size already matches, so the
        // scaled bitmap is recycled only when it is a separate one.
        if (scaled != source) {
            scaled.recycle();
        }
        // The decoded bitmap is recycled here, so decoded.result must not be used after this call.
        source.recycle();
        return result;
    }
}
