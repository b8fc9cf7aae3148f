/*
 * Builds the on-screen view for an ad from its AdInfo and the owning AdView's colours.
 * createAdView makes an AdFrameLayout whose click listener is a new AdActionHandler. For types 0
 * and 1 it stacks three children: the content row, a hidden ShadowView that shares the same
 * handler, and a frame drawable on top. Type 0 shows an icon with title and description; type 1
 * shows the ad image scaled to fit. A ToggleCallback on the handler flips the shadow for toggle
 * actions, and the click zoom animations are created lazily and shared by all ads.
 */
package com.netease.ad.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.ad.AdView;
import com.netease.ad.widget.AdFrameLayout;
import com.netease.ad.widget.AdImageView;
import com.netease.ad.widget.AdTextView;
import com.netease.ad.widget.ShadowView;

import java.util.Random;
import java.util.Vector;

public class AdViewFactory {
    
    private static Vector<NinePatch> patchCache = new Vector<NinePatch>(5, 2);

    /**
     * Looks up the 'ad_frame' drawable by name in the host app's resources; if it is missing,
     * getIdentifier returns 0 and setBackgroundResource(0) leaves no background.
     */
    private static View createFrameLayout(Context context) {
        LinearLayout frameLayout = new LinearLayout(context);
        final int resId = context.getResources().getIdentifier("ad_frame", "drawable", context.getPackageName());
        frameLayout.setBackgroundResource(resId);
        return frameLayout;
    }

    /**
     * A type other than 0 or 1 gives an empty clickable container that still carries the handler
     * and callback.
     */
    public static View createAdView(AdView adView) {
        
       Context context = adView.getContext();
       int type = adView.getAd().getType();
       AdInfo adInfo = adView.getAd();
       
       AdFrameLayout adLayout = new AdFrameLayout(context);
       // The AdInfo is attached as the tag, so code holding the view can get back to its ad.
       adLayout.setTag(adInfo);
       
       // One handler serves the container and the shadow overlay, so both clicks run the same
       // action and share its toggle state.
       AdActionHandler handler = new AdActionHandler(adInfo);
       adLayout.setOnClickListener(handler);
       
       if (type==0) {
           LinearLayout layout = new LinearLayout(context);
           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.FILL_PARENT, AdSizeConfig.adHeight+6);  
           layout.setLayoutParams(params);
           layout.setGravity(Gravity.CENTER_VERTICAL);
           layout.setMinimumHeight(AdSizeConfig.adHeight);
           
           ImageView imgView = new ImageView(context);
           // Square icon whose side is the ad height, e.g. 50 by 50 at the default size.
           LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AdSizeConfig.adHeight,AdSizeConfig.adHeight );
           iconParams.leftMargin=3;
           imgView.setLayoutParams(iconParams);
          
           LinearLayout contentLayout = new LinearLayout(context);
           contentLayout.setOrientation(LinearLayout.VERTICAL);
           AdTextView titleView = new AdTextView(context);
           titleView.setTextSize(20);
           titleView.setTextColor(adView.getTextColor());
           AdTextView descriptionView = new AdTextView(context);
           descriptionView.setTextSize(16);
           descriptionView.setTextColor(adView.getTextColor());
           contentLayout.addView(titleView);
           contentLayout.addView(descriptionView);
           LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
           contentParams.leftMargin = 10;
           contentLayout.setLayoutParams(contentParams);
           
           layout.addView(imgView);
           layout.addView(contentLayout);
           
           // A missing image clears the icon instead of leaving a stale bitmap.
           if (adInfo.getImage()!=null) {
        	   imgView.setImageBitmap(adInfo.getImage().bitmap);
           } else {
        	   imgView.setImageBitmap(null);
           }
           titleView.setText(adInfo.getTitle());
           descriptionView.setText(adInfo.getDescription());
           
           RectShape shape = new RectShape();
           float[] rect = new float[]{8,8,8,8,8,8,8,8};
           float[] rrect =  new float[]{8,8,8,8,8,8,8,8};
           ShapeDrawable shapeDrawable =new ShapeDrawable(shape);
           
           // gradient colours: background blended half-and-half with light and dark grey
           int lightColor = ((Color.red(Color.LTGRAY)/2+Color.red(adView.getBackgroundColor())/2)<<16) | 0xFF000000;
           lightColor |= ((Color.green(Color.LTGRAY)/2+Color.green(adView.getBackgroundColor())/2)<<8);
           lightColor |= (Color.blue(Color.LTGRAY)/2+Color.blue(adView.getBackgroundColor())/2);
           
           int darkColor = ((Color.red(Color.DKGRAY)/2+Color.red(adView.getBackgroundColor())/2)<<16) | 0xFF000000;
           darkColor |= ((Color.green(Color.DKGRAY)/2+Color.green(adView.getBackgroundColor())/2)<<8);
           darkColor |= (Color.blue(Color.DKGRAY)/2+Color.blue(adView.getBackgroundColor())/2);
           // Vertical gradient from the light blend to the dark blend over the ad height, set on
           // shapeDrawable's paint.
           LinearGradient gradient = new LinearGradient(0,0,0,AdSizeConfig.adHeight,lightColor,darkColor,Shader.TileMode.CLAMP);
           shapeDrawable.getPaint().setShader(gradient);
           // The row itself is painted with the plain background colour.
           layout.setBackgroundColor(adView.getBackgroundColor());
           layout.setTag(adInfo);
           adLayout.addView(layout);
           
           // The shadow has the same size as the row and starts hidden; ToggleCallback shows or
           // hides it, and its own clicks go to the same handler.
           ShadowView shadow = new ShadowView(context);
           shadow.setLayoutParams(params);
           shadow.setTag("shadow");
           shadow.setVisibility(View.GONE);
           shadow.setOnClickListener(handler);
           adLayout.addView(shadow);
           
           // Added last, so the frame drawable draws above both the content and the shadow.
           View frameLayout = createFrameLayout(context);
           FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, AdSizeConfig.adHeight+6);
           frameLayout.setLayoutParams(frameParams);
           adLayout.addView(frameLayout);

       } else if (type==1) {
           LinearLayout layout = new LinearLayout(context);
           layout.setGravity(Gravity.CENTER_VERTICAL);
           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.FILL_PARENT, AdSizeConfig.adHeight+6);  
           layout.setLayoutParams(params);
           // The 3 px top and bottom padding inside a row that is adHeight + 6 tall leaves exactly
           // adHeight for the image.
           layout.setPadding(0, 3, 0, 3);
           layout.setOrientation(LinearLayout.VERTICAL);
           
           AdImageView imgView = new AdImageView(context);
           LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
           // FIT_CENTER keeps the image's aspect ratio inside the row.
           imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
           imgView.setLayoutParams(imageParams);
           imgView.setImageNode(adInfo.getImage());
           
           layout.addView(imgView);
           layout.setTag(adInfo);
           adLayout.addView(layout);
           
           ShadowView shadow = new ShadowView(context);
           shadow.setLayoutParams(params);
           shadow.setTag("shadow");
           shadow.setVisibility(View.GONE);
           shadow.setOnClickListener(handler);
           adLayout.addView(shadow);
           
           View frame = createFrameLayout(context);
           // The width can be derived only from a decoded bitmap; e.g. a 640x100 bitmap at
           // adHeight 50 gives 640*50/100 = 320 px, multiplying before dividing so integer math
           // keeps precision.
           if (adInfo.getImage()!=null && adInfo.getImage().bitmap != null) {
               // frame width follows the image's aspect ratio at ad height
               int width = adInfo.getImage().bitmap.getWidth() * AdSizeConfig.adHeight / adInfo.getImage().bitmap.getHeight();
               
               FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width,
                   AdSizeConfig.adHeight+6);
               // Pinned to the top centre, to line up with the centred image.
               frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
               adLayout.addView(frame, frameParams);
           } else {
               // Without a bitmap, the frame gets the container's default layout params.
               adLayout.addView(frame);
           }
       }
       
       // The callback holds the container that owns the shadow overlay, so toggling acts on this
       // ad only.
       handler.setCallback(new ToggleCallback(adLayout));
       return adLayout;
    }
    
    
    static ScaleAnimation zoomIn ;
    static ScaleAnimation zoomOut ;
    
    /**
     * Created on first call; every later caller gets the same instance, so listeners set on it are
     * shared by all ads. It scales from 100% to 110% about the view's centre over 150 ms.
     */
    public static ScaleAnimation getZoomIn() {
        if (zoomIn == null) {
            zoomIn = new ScaleAnimation(1, 1.1f, 1, 1.1f, 
                    Animation.RELATIVE_TO_SELF, 0.5f, 
                    Animation.RELATIVE_TO_SELF, 0.5f);
            zoomIn.setDuration(150L);
            zoomIn.setInterpolator(new AccelerateInterpolator());
        }
        return zoomIn;
    }
    
    /**
     * Mirror of the zoom-in: 110% back to 100% over 150 ms, and also a single shared instance.
     */
    public static ScaleAnimation getZoomOut() {
        if (zoomOut == null) {
            zoomOut = new ScaleAnimation(1.1f, 1, 1.1f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, 
                    Animation.RELATIVE_TO_SELF, 0.5f);
            zoomOut.setDuration(150L);
            zoomOut.setInterpolator(new AccelerateInterpolator());
        }
        return zoomOut;
    }
    
    
    static Random random = new Random();
}
