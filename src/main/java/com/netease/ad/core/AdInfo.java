package com.netease.ad.core;

import com.netease.ad.image.ImageNode;

import java.util.Hashtable;

/**
 * One ad as delivered. It holds display text, the image, the action type and an extras table read
 * by the click actions.
 */
public class AdInfo {
    private String slotId;
    private String title;
    private String description;
    private String brand;

    private String imageUrl;
    private String link;
    private int actionType;
    private String packageName;
    
    private ImageNode image = null;
    private int viewCount = 0;
    
    float ratio;
    private int type;
    
    private boolean visible = true;
    
    /**
     * Keys read by AdActionHandler are "link_url", "phone_number", "message_content", "address",
     * "body", "title", "tel_number", "image_url", "media_url" and "audio_url".
     */
    Hashtable<String, Object> extras = new Hashtable<String, Object>();

    private String trackingUrl;
    private String landingUrl;
    private float scale = 1;
    private String adId;
    private String label;
    /**
     * Stays at -1 until set.
     */
    private int priority = -1;
    private String[] urls;
    private int maxWidth;
    
    public int getPriority() {
        return priority;
    }
    
    public void setScale(float scale) {
        this.scale = scale;
    }
    
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRatio(float f) {
        this.ratio = f;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public void setAdId(String adId) {
        this.adId = adId;
    }
    
    public String getAdId() {
        return adId;
    }
    
    public void setTrackingUrl(String url) {
        this.trackingUrl = url;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public String getTrackingUrl() {
        return trackingUrl;
    }
    
    public void setLandingUrl(String url) {
        this.landingUrl = url;
    }
    
    /**
     * Negative counts are stored as 0.
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount >=0 ? viewCount : 0;
    }
    
    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLink(String link)
    {
        this.link = link;
    }
    
    public void setActionType(int actionType)
    {
        this.actionType = actionType;
    }

    public String getBrand()
    {
        return subtitle;
    }

    public void setBrand(String brand)
    {
        this.subtitle = brand;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public float getRatio() {
        return ratio;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public ImageNode getImage()
    {
        return image;
    }

    public void setImage(ImageNode image)
    {
        this.image = image;
    }

    /**
     * 广告标签文字, 例如"推广"; 可为null
     */
    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    

    public int getType() {
        return type;
    }

    private String subtitle;
    public void setSubtitle(String subtitle)
    {
        this.brand = subtitle;
    }

    public String getTitle()
    {
        return title;
    }
    
    public void setSlotId(String id) {
        slotId = id;
    }

    public String getDescription()
    {
        return description;
    }

    public String getSubtitle()
    {
        return brand;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Returns the table itself, so changes made by callers affect this ad.
     */
    public Hashtable<String, Object> getExtras()
    {
        return extras;
    }
    
    
}
