/*
 * Produces the ad markup for an article. As a node, it appends an ad placeholder div after the
 * body. Its static helpers build the ad list HTML and pass clicks on to AdUtils. renderAds walks
 * the ad results, and appendAd writes one clickable entry per ad whose onclick passes the ad's
 * list index to doAdAction.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.paragraph;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.ad.AdResult;
import com.netease.fashion.magazine.ad.AdUtils;
import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 正文下的广告
 */
public class AdRenderer extends HtmlNode {

    @Override
    public String render(String html) {

        // The node adds only a div with id ad_div after the given HTML. It writes no ad content
        // itself.
        String adCode = wrapDiv("id='ad_div'","");
        return html + adCode;
    }

    public static String renderAds(Context context,PageImageLoader host,List<AdResult> ads){
        // Returns an empty string when there is no host or no ads, so callers can append the
        // result unconditionally.
        if(host ==null || ads == null || ads.isEmpty()){
          return "";
        }

        StringBuilder adBuilder = new StringBuilder();
        for (int i = 0; i < ads.size(); i ++){

            AdResult ad = ads.get(i);
            appendAd(context,host,ad,adBuilder,i);
        }

        return adBuilder.toString();
    }

    /**
     * A null activity or ad is ignored; otherwise AdUtils.handleAdClick takes over.
     */
    public static void handleClick(Activity activity,AdResult ad){
        if(ad==null || activity == null){
            return;
        }
        AdUtils.handleAdClick(activity, ad);

    }


    public static boolean isAdBlocked(Context context){
        // Returns false for every context, so appendAd writes the text-line form.
        return false;
    }

    private static void appendAd(Context context,PageImageLoader host,AdResult ad,StringBuilder adBuilder,int index){
        boolean adBlocked = isAdBlocked(context);
        if(!adBlocked){
            String title = ad.getItem().getTitle();
            String advLabel = ad.getItem().getLabel();
            final String PromotionTag="推广";
            // A missing or empty label falls back to 推广.
            if(TextUtils.isEmpty(advLabel)){
                advLabel =PromotionTag;
            }

            // The first ad uses ad_subtitle and every later ad uses ad_subtitle_more; index 0
            // versus index 1, for example.
            String advLabelCss = index>0 ? "ad_subtitle_more":"ad_subtitle";
            adBuilder.append("<p style='margin-bottom: 10px;'  onclick=\"doAdAction("+index+")\">");
            // Label and title are HTML-escaped before insertion. The index in doAdAction is the
            // ad's position in the list given to renderAds.
            adBuilder.append("<span class='"+advLabelCss+"'>").append(TextUtils.htmlEncode(advLabel)).append("</span><a class='ad_title'>").append(TextUtils.htmlEncode(String.valueOf(title))).append("</a>");
            adBuilder.append("</p>");
        }else{


           if(host == null || ad == null){
               return;
           }
            Map<String, Object> item = new HashMap<>();
            item.put("media_type", "media_ad");
            item.put("src", ad.getImageUrl());


            // The ad image is registered with the host as a media_ad item. The returned id is
            // embedded in the plugin_node_ and imgContent_ element ids, and a negative id writes
            // no markup.
            int mediaId = host.addMedia(item);
            host.markNeedLoad(mediaId);
            if(mediaId>=0){
                String title = ad.getItem().getTitle();
                // A null title or description becomes an empty string before escaping.
                title = title==null?"":title;
                String desc= ad.getItem().getDescription();
                desc = desc==null?"":desc;
                String advLabel = ad.getItem().getLabel();

                final String PromotionTag="推广";
                if(TextUtils.isEmpty(advLabel)){
                    advLabel =PromotionTag;
                }
                adBuilder.append("<div id='plugin_node_"+mediaId+"' onclick='doAdAction("+index+");' class='plugin_box'>" +

                        "<div class='plugin_l'>" +
                        "<img id='imgContent_"+mediaId+"' src='plugin_default.png' class='plugin_icon' />"+
                        "</div>" +
                        "<div class='plugin_m'>" +
                        "<p id='subscribe_title_1' class='plugin_title' >"+TextUtils.htmlEncode(title)+"</p>" +
                        "<p id='subscribe_desc_1' class='plugin_desc' >"+TextUtils.htmlEncode(desc)+"</p>" +
                        "</div>" +
                        "</div> " +
                        "<div class='ad_node_flag'><span class='text'>"+(TextUtils.isEmpty(advLabel)?"推广":TextUtils.htmlEncode(advLabel))+"</span></div>"
                );
            }
        }

    }
}
