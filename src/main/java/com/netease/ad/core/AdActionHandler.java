/*
 * Turns a click on an ad view into the action its AdInfo asks for. onClick plays a zoom-in and
 * then a zoom-out on the clicked view's parent, with listeners that chain the second animation and
 * then call performAction; if there is no parent, it calls performAction at once. performAction
 * records a click with AdStatManager, then switches on the action type. It may open an AdActivity
 * screen for a web page, picture, video or audio, start an SMS, email or dialer intent, or run the
 * attached ActionCallback. Every launched intent carries FLAG_ACTIVITY_NEW_TASK, since
 * startActivity is called on the SDK's stored context rather than on a view's Activity.
 */
package com.netease.ad.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.netease.ad.AdActivity;
import com.netease.ad.AdSdk;
import com.netease.ad.util.Logger;

public class AdActionHandler implements View.OnClickListener{
  
    /**
     * Package-private; ClickAfterZoomListener reads it and skips the action when it is null.
     */
    AdInfo adInfo = null;
    private Context context;
    
    /**
     * Flipped on each type-2 action; it starts true, so after the first toggle it reads false.
     */
    boolean toggled = true;
    /**
     * Set by AdViewFactory to a ToggleCallback; run only for action type 2, and it may stay null.
     */
    private ActionCallback callback;
    public AdActionHandler(AdInfo ad) {
        this.adInfo = ad;
        this.context = AdSdk.getInstance().getContext();
    }
    
    /**
     * Opens the URL inside AdActivity, with the 'com.netease.ad.action' extra marking it as a web
     * request; any exception while starting is printed and swallowed.
     */
    private void openWeb(String url) {
        try {
            Intent intent = new Intent();
            intent.putExtra("com.netease.ad.action", "com.netease.ad.web");
            intent.setClass(context, AdActivity.class)
            .putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
    
    /**
     * Opens the SMS composer with the smsto: recipient and body prefilled; the intent only opens
     * the composer, and any launch exception is ignored without logging.
     */
    private void sendSms(String phone, String msg) {
        try {
            Uri smsToUri = Uri.parse("smsto:"+phone);   
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);   
            intent.putExtra("sms_body", msg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e) {
            
        }
    }
    
    /**
     * Builds an ACTION_SEND intent with one recipient, a body and a subject, and wraps it in a
     * chooser with an empty title so the user picks the mail app; the NEW_TASK flag goes on the
     * chooser intent, which is the one actually started.
     */
    private void sendEmail(String email, String content, String title) {  
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { email });
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                title);
            context.startActivity(Intent.createChooser(emailIntent, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch(Exception e) { 
            e.printStackTrace();
        }
    } 
    
    /**
     * ACTION_DIAL fills in the number without placing the call; there is no try/catch here, so
     * exceptions from startActivity propagate to performAction's caller.
     */
    private void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);  
        intent.setData(Uri.parse("tel:" + number));  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent); 
    }
  
    /**
     * Opens AdActivity's full-picture screen, passing the image URL as 'url' and the slot id as
     * 'id'.
     */
    private void openFullPic(String url,String slotId) {
        Intent intent = new Intent();
        intent.putExtra("com.netease.ad.action", "com.netease.ad.fullpic");
        intent.setClass(AdSdk.getInstance().getContext(), AdActivity.class)
        .putExtra("url", url);
        intent.putExtra("url", url);
        intent.setClass(context, AdActivity.class)
        .putExtra("id", slotId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdk.getInstance().getContext().startActivity(intent);
    }
    
    /**
     * Same pattern as openWeb but tagged as a video request; exceptions are not caught here.
     */
    private void openVideo(String url) {
        Intent intent = new Intent();
        intent.putExtra("com.netease.ad.action", "com.netease.ad.video");
        intent.setClass(AdSdk.getInstance().getContext(), AdActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdk.getInstance().getContext().startActivity(intent);
    }
    
    /**
     * Same pattern as openVideo, tagged as an audio request.
     */
    private void openAudio(String url) {
        Intent intent = new Intent();
        intent.putExtra("com.netease.ad.action", "com.netease.ad.audio");
        intent.setClass(AdSdk.getInstance().getContext(), AdActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdk.getInstance().getContext().startActivity(intent);
    }
    
    /**
     * The click is counted before the switch, so it is recorded even when the type is unknown or
     * its extras fail the checks and nothing opens. Each case reads its own keys from the extras
     * table and acts only when those values pass its checks.
     */
    public void performAction (View adView) {
        Logger.logDebug("AdAction", "adview action:"+adInfo.getActionType());
        AdStatManager.getInstance().addClick(adInfo.getSlotId(), adInfo.getFlightId(), 1);
        switch (adInfo.getActionType()) {
        case 1:
            // Type 1: the web link may be any object; toString() turns it into the URL.
            Object link = adInfo.getExtras().get("link_url");
            if (adInfo.getExtras()!=null && link!=null) {
                // Shows a brief loading notice before the web screen starts.
                Toast.makeText(context, "正在加载", 600).show();
                openWeb(link.toString());
            }
            break;
        case 2:
        	 // Type 2: with the ToggleCallback set by AdViewFactory, this shows or hides the
        	 // shadow overlay.
        	 if (callback != null) callback.execute();
        	toggled = !toggled;
            break;
        case 3:
            String phone = (String) adInfo.getExtras().get("phone_number");
            String content = (String) adInfo.getExtras().get("message_content");
          // Type 3: a missing phone or text becomes an empty string, and the composer opens if at
          // least one is non-empty; e.g. a null phone with text 'hi' still opens it, with no
          // recipient.
          if (phone == null) phone = "";
          if (content == null) content = "";
          if (phone.length() > 0 || content.length() > 0) {
        	  sendSms(phone, content);
          }
        	break;
        case 4:
            String address = (String) adInfo.getExtras().get("address");
          String body = (String) adInfo.getExtras().get("body");
          String title = (String) adInfo.getExtras().get("title");
          // Type 4: an email needs both an address and a body; a missing title becomes an empty
          // subject.
          if (address != null && body != null) {
              if (address == null) address = "";
              if (body == null) body = "";
              if (title == null) title = "";
        	  sendEmail(address, body, title);
          }
        	break;
        case 5:
            // Type 5: dials only a non-empty number.
            String tel = (String) adInfo.getExtras().get("tel_number");
            if (tel != null && tel.length() > 0) {
                dialPhone(tel);
            }
        	
        	break;
        case 6:
            // Types 6 to 8 open AdActivity screens for an image, video or audio URL; each is
            // skipped when its URL is null or empty.
            String fullPicUrl = (String)adInfo.getExtras().get("image_url");
            if (fullPicUrl != null && fullPicUrl.length() > 0) {
                openFullPic(fullPicUrl,adInfo.getSlotId());
            }
            break;
        case 7:
            String videoUrl = (String)adInfo.getExtras().get("media_url");
            if (videoUrl != null && videoUrl.length() > 0) {
                openVideo(videoUrl);
            }
            break;
        case 8:
            String audioUrl = (String)adInfo.getExtras().get("audio_url");
            if (audioUrl != null && audioUrl.length() > 0) {
                openAudio(audioUrl);
            }
            break;
        default:
        	break;
      }
   }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onClick(final View view) {
        
        // Both animations are shared static instances from AdViewFactory, so each click replaces
        // the listeners set by the previous one.
        Animation zoomIn = AdViewFactory.getZoomIn();
        Animation zoomOut = AdViewFactory.getZoomOut();
        // The zoom runs on the parent container, while the clicked child (e.g. the shadow overlay)
        // is what gets passed to performAction.
        View adView = (View) view.getParent();
        if (adView != null) {
            // zoom in, zoom back out, then perform the action
            adView.startAnimation(zoomIn);
            // Listeners set after startAnimation still take effect, because the animation begins
            // on the next drawn frame rather than synchronously.
            zoomIn.setAnimationListener(new ZoomInEndListener(this,adView,zoomOut));
            zoomOut.setAnimationListener(new ClickAfterZoomListener(this,view));
            
        } else {
            if (adInfo != null) {
       
            }
            // With no parent there is nothing to animate, so the action runs immediately.
            performAction(view);
        }
    }
}
