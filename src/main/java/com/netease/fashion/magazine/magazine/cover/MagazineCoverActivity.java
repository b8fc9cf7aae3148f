/*
 * onCreate hides the title, inflates getLayoutId and runs initViews, which wires the buttons, the
 * surface callback and the cover gallery and starts loading the cover list. The camera follows the
 * preview surface: surfaceCreated opens it and starts the preview, and surfaceDestroyed and
 * onDestroy release it. photoShown decides what done does and which buttons show, and photoBitmap
 * and coverBitmap hold what saveCompositeImage combines. The protected members are the hooks a
 * subclass overrides or calls, with getLayoutId choosing the layout.
 */
package com.netease.fashion.magazine.magazine.cover;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.CacheManager;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.ShareUtil;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.request.JsonMapTask;
import com.netease.fashion.util.request.MapRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen that takes a photo under a magazine cover. Done takes the picture; once the photo
 * shows, done saves photo and cover as one image and shares it. The covers are a built-in one plus
 * those of the cover list, read from the network, or from its cached copy when offline.
 * ClothingCameraActivity reuses the camera part with its own layout.
 */
public class MagazineCoverActivity extends ActionBarActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PictureCallback, AdapterView.OnItemClickListener, ImageLoader.ImageListener {

    /**
     * The same URL is the key under which the offline task is handed to CacheManager.
     */
    static final String COVER_LIST_URL = "http://api.example/mag/api/cover/list.html";

    protected SurfaceHolder surfaceHolder;
    protected int cameraId;
    /**
     * Null while no camera is open or after opening failed; the methods that use it check for null
     * first.
     */
    protected Camera camera;
    protected Bitmap photoBitmap;
    protected Bitmap coverBitmap;
    /**
     * True from onPictureTaken until resumePreview; while it is true, done shares and rotate turns
     * the photo.
     */
    protected boolean photoShown;
    /**
     * Holds Integer drawable ids and String URLs; CoverGalleryAdapter reads this same list.
     */
    protected List<Object> covers = new ArrayList<Object>();
    protected BaseAdapter adapter;

    /**
     * Tracks the mode toggleFlash last set; swapCamera resets it to off for the newly opened
     * camera.
     */
    private boolean flashOn;

    protected int getLayoutId() {
        return R.layout.magazine_cover_photo_layout;
    }

    protected void initViews() {
        // All five ids must exist in getLayoutId's layout; otherwise findViewById returns null and
        // this line throws.
        int[] buttons = {R.id.back_btn, R.id.flash_btn, R.id.swap_btn, R.id.rotate_btn, R.id.done_btn};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
        surfaceHolder.addCallback(this);

        // The built-in cover is index 0 before any download, so showCover(0) always has an item.
        covers.add(R.drawable.cover_default);
        adapter = new CoverGalleryAdapter(this, covers);
        Gallery gallery = (Gallery) findViewById(R.id.cover_gallery);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(this);
        showCover(0);
        updateShareButton(true);

        // Online, a MapRequest fetches the list and CoverResponseListener handles both its answer
        // and its error; offline, a JsonMapTask with CoverPageListener is handed to CacheManager
        // under the same URL.
        if (NetworkUtil.isNetworkConnected(this)) {
            CoverResponseListener listener = new CoverResponseListener(this);
            VolleyHelper.getRequestQueue(this).add(new MapRequest(this, COVER_LIST_URL, null, listener, listener));
        } else {
            CacheManager.put(COVER_LIST_URL, new JsonMapTask(this, COVER_LIST_URL, new CoverPageListener(this)));
        }
    }

    protected int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Hides the button when the device has no flash or the current camera faces the user.
     */
    protected void hideFlashButtonIfUnsupported(ImageView flash) {
        // The facing check uses the current cameraId, and swapCamera calls this again after every
        // switch.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                || getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            flash.setVisibility(View.GONE);
        }
    }

    protected void hideIfSingleCamera(ImageView swap) {
        // With no second camera the button is hidden, so swapCamera can't be reached, and its
        // modulo never sees a count of zero.
        if (getCameraCount() < 2) {
            swap.setVisibility(View.GONE);
        }
    }

    /**
     * previewing is true while the camera preview shows and false once a photo is shown; done
     * then shares instead of taking a picture.
     */
    protected void updateShareButton(boolean previewing) {
        ImageView photo = (ImageView) findViewById(R.id.photo_image);
        photo.setImageBitmap(previewing ? null : photoBitmap);
        photo.setVisibility(previewing ? View.GONE : View.VISIBLE);
        findViewById(R.id.done_btn).setBackgroundResource(previewing ? R.drawable.photo_item_bg : R.drawable.cover_share);
        findViewById(R.id.rotate_btn).setVisibility(previewing ? View.GONE : View.VISIBLE);
        ImageView flash = (ImageView) findViewById(R.id.flash_btn);
        ImageView swap = (ImageView) findViewById(R.id.swap_btn);
        // Flash and swap show only in preview and rotate only with a photo; the two checks below
        // may then hide flash and swap again.
        flash.setVisibility(previewing ? View.VISIBLE : View.GONE);
        swap.setVisibility(previewing ? View.VISIBLE : View.GONE);
        if (previewing) {
            hideFlashButtonIfUnsupported(flash);
            hideIfSingleCamera(swap);
        }
    }

    /**
     * Draws the cover over the photo, stretched to it as on screen, writes the image to the cache
     * folder and shares it.
     */
    protected void saveCompositeImage() {
        // A mutable copy is needed because a Canvas can't draw into an immutable bitmap, such as
        // the one createBitmap returns with a matrix.
        Bitmap composite = photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (coverBitmap != null) {
            // A null source rectangle with the full destination scales the whole cover to the
            // photo: a 600×800 cover over a 1200×1600 photo is drawn at twice its size.
            new Canvas(composite).drawBitmap(coverBitmap, null, new Rect(0, 0, composite.getWidth(), composite.getHeight()), null);
        }
        // The name is fixed, so each save overwrites the previous image.
        File file = new File(getExternalCacheDir(), "magazine_cover.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            composite.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        ShareUtil.shareView(this, getString(R.string.cover_share_title), file.getPath(), null);
    }

    protected void resumePreview() {
        photoShown = false;
        startPreview();
        updateShareButton(true);
    }

    /**
     * Shows the newest downloaded cover, which the cover listeners put first.
     */
    protected void loadRemoteCover() {
        showCover(0);
    }

    protected void showLoadError() {
        Toast.makeText(this, R.string.cover_load_failed, Toast.LENGTH_SHORT).show();
    }

    private void showCover(int position) {
        Object cover = covers.get(position);
        if (cover instanceof String) {
            // Volley delivers the bitmap to onResponse or onErrorResponse; onResponse may run
            // before get returns, with a cached bitmap or with null.
            VolleyHelper.getImageLoader(this).get((String) cover, this);
        } else {
            setCover(BitmapFactory.decodeResource(getResources(), (Integer) cover));
        }
    }

    private void setCover(Bitmap bitmap) {
        coverBitmap = bitmap;
        ((ImageView) findViewById(R.id.cover_image)).setImageBitmap(bitmap);
    }

    private Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // An id outside the device's camera range leaves the info at its field defaults, which
        // read as a back camera with orientation 0.
        if (cameraId < getCameraCount()) {
            Camera.getCameraInfo(cameraId, info);
        }
        return info;
    }

    private void openCamera() {
        try {
            // Camera.open throws a RuntimeException when the camera is busy or absent; camera then
            // stays null and startPreview returns early.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.camera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The preview turns with the screen; a front camera's preview is mirrored by the system.
     */
    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        Camera.CameraInfo info = getCameraInfo();
        // getRotation gives 0 to 3 quarter turns, so degrees is 0, 90, 180 or 270.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        // A front camera with sensor 270 at screen 0 gives (360 - 270) % 360 = 90; a back camera
        // with sensor 90 at screen 90 gives (90 - 90 + 360) % 360 = 0.
        int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        try {
            camera.setDisplayOrientation(orientation);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Setting the field to null lets surfaceCreated open the camera again and makes a
            // second release do nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void swapCamera() {
        // Cycles 0, 1, ..., n-1, 0; with two cameras 0 becomes 1 and 1 becomes 0. The old camera
        // is released before the new one opens.
        cameraId = (cameraId + 1) % getCameraCount();
        releaseCamera();
        openCamera();
        startPreview();
        flashOn = false;
        ImageView flash = (ImageView) findViewById(R.id.flash_btn);
        flash.setSelected(false);
        flash.setVisibility(View.VISIBLE);
        hideFlashButtonIfUnsupported(flash);
    }

    private void toggleFlash(View flash) {
        if (camera == null) {
            return;
        }
        flashOn = !flashOn;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        flash.setSelected(flashOn);
    }

    private void rotatePhoto() {
        if (photoShown && photoBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Each tap turns the photo 90° clockwise and replaces photoBitmap, so a 1200×1600
            // photo becomes 1600×1200.
            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
            updateShareButton(false);
        }
    }

    /**
     * The picture is turned upright for the screen and, from a front camera, mirrored like its
     * preview.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            Toast.makeText(this, R.string.camera_failed, Toast.LENGTH_SHORT).show();
            // The camera stops its preview once it takes a picture, so resumePreview starts it
            // again.
            resumePreview();
            return;
        }
        Camera.CameraInfo info = getCameraInfo();
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        Matrix matrix = new Matrix();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera with sensor 270 at screen 0 turns the photo 270° and then flips it
            // horizontally; createBitmap moves the flipped result back into positive coordinates.
            matrix.postRotate((info.orientation + degrees) % 360);
            matrix.postScale(-1, 1);
        } else {
            // A back camera with sensor 90 at screen 0 turns the photo 90°.
            matrix.postRotate((info.orientation - degrees + 360) % 360);
        }
        photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        photoShown = true;
        updateShareButton(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.flash_btn:
                toggleFlash(v);
                break;
            case R.id.swap_btn:
                swapCamera();
                break;
            case R.id.rotate_btn:
                rotatePhoto();
                break;
            case R.id.done_btn:
                // Once a photo shows, done shares it; otherwise it takes a picture, and it does
                // nothing while no camera is open.
                if (photoShown) {
                    saveCompositeImage();
                } else if (camera != null) {
                    // Only the JPEG callback is passed, so onPictureTaken receives JPEG bytes.
                    camera.takePicture(null, null, this);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showCover(position);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A null bitmap means the image is not loaded yet; the current cover stays, and Volley
        // calls again once the download finishes.
        if (response.getBitmap() != null) {
            setCover(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showLoadError();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the surface is recreated while a camera is still open, the check keeps it from
        // being opened a second time.
        if (camera == null) {
            openCamera();
        }
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the camera when the surface goes away frees it for other apps; surfaceCreated
        // reopens it.
        releaseCamera();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which follows.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onDestroy() {
        // This also covers the case where surfaceDestroyed has not run; releaseCamera does nothing
        // once the field is null.
        releaseCamera();
        super.onDestroy();
    }
}
