package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.email.Email;

/**
 * Stand-in for ShareSDK's one-click share screen (an outside SDK that can't be had). show() hands
 * the title, text, URL and image to Android's ACTION_SEND chooser; that system share is the Email
 * target, which the customize callback sees. A local image (or else a snapshot of the view) is
 * attached; an image URL goes into the text.
 */
public class OnekeyShare {

    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private View viewToShare;
    private ShareContentCustomizeCallback customizeCallback;

    /**
     * The system chooser is always a dialog.
     */
    public void setDialogMode() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setViewToShare(View viewToShare) {
        this.viewToShare = viewToShare;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Opens Android's chooser, not ShareSDK's platform grid. The callback runs once, before any
     * app is picked, and always gets an Email target; the real screen calls it for the platform
     * the user chose.
     */
    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        params.setImagePath(imagePath);
        if (customizeCallback != null) {
            customizeCallback.onShare(new Email(), params);
        }
        String path = params.getImagePath();
        // The view is drawn only when no image path is set; each snapshot overwrites the same
        // share_snapshot.png.
        if (TextUtils.isEmpty(path) && viewToShare != null) {
            path = snapshot(context, viewToShare);
        }
        StringBuilder body = new StringBuilder(params.getText() == null ? "" : params.getText());
        appendLine(body, params.getUrl());
        if (TextUtils.isEmpty(path)) {
            appendLine(body, params.getImageUrl());
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (TextUtils.isEmpty(path)) {
            send.setType("text/plain");
        } else {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static void appendLine(StringBuilder body, String line) {
        if (!TextUtils.isEmpty(line) && body.indexOf(line) < 0) {
            body.append(body.length() > 0 ? "\n" : "").append(line);
        }
    }

    /**
     * Draws the view into a PNG in the cache folder; null when it can't be drawn or written.
     */
    private static String snapshot(Context context, View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "share_snapshot.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
