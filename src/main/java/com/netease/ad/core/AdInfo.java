/*
 * Plain data holder for one ad as the rest of the SDK sees it: slot and flight ids, title,
 * description, image URL and loaded image, layout type, action type and tracking URLs.
 * AdViewFactory reads the type, image and text to build the view. AdActionHandler reads the action
 * type and the extras table to decide what a click does. AdStatManager keys its show and click
 * counts by slot id plus flight id.
 */
package com.netease.ad.core;

import com.netease.ad.image.ImageNode;

import java.util.Hashtable;

public class AdInfo {
    private String slotId;
    private String title;
    private String description;
    private String imageUrl;

    private String flightId;
    private String category;
    private int actionType;
    private String packageName;
    
    /**
     * Loaded image; while it is null, AdViewFactory shows no bitmap.
     */
    private ImageNode image = null;
    /**
     * Never negative, because setShowTime clamps negative input to 0.
     */
    private int showTime = 0;
    
    /**
     * Package-private, written through setRatio; it is 0 until then.
     */
    float ratio;
    /**
     * Layout type read by AdViewFactory: 0 builds an icon-and-text banner, 1 an image banner, and
     * any other value only the empty clickable container.
     */
    private int type;
    
    private boolean visible = true;
    
    /**
     * Action parameters keyed by name, e.g. 'link_url' for type 1, or 'phone_number' and
     * 'message_content' for type 3; most readers cast the values to String. Hashtable rejects null
     * keys and values, so callers must not put nulls.
     */
    Hashtable<String, Object> extras = new Hashtable<String, Object>();

    private String trackingUrl;
    private String clickTrackingUrl;
    private float scale = 1;
    private String monitor;
    private String label;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;
    private String[] urls;
    private int showNum;
    
    public int getPosition() {
        return position;
    }
    
    public void setScale(float scale) {
        this.scale = scale;
    }
    
    public void setShowNum(int showNum) {
        this.showNum = showNum;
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

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }
    
    public String getMonitor() {
        return monitor;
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
    
    public void setClickTrackingUrl(String url) {
        this.clickTrackingUrl = url;
    }
    
    public void setShowTime(int showTime) {
        // E.g. setShowTime(-5) stores 0 and setShowTime(3) stores 3.
        this.showTime = showTime >=0 ? showTime : 0;
    }
    
    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }
    
    public void setActionType(int actionType)
    {
        this.actionType = actionType;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getFlightId()
    {
        return flightId;
    }

    public void setFlightId(String flightId)
    {
        this.flightId = flightId;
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

    private String location;
    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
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

    public String getImageUrl()
    {
        return imageUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Returns the live table, so entries a caller puts into it change this ad's click actions.
     */
    public Hashtable<String, Object> getExtras()
    {
        return extras;
    }
    
    
}
