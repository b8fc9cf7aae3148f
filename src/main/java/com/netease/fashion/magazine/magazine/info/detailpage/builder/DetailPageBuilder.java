/*
 * Assembles the HTML of an article detail page from one data map. The constructor stores its
 * inputs and prepares bodyHtml, and PageRenderer then calls the PageSection hooks in a fixed
 * order. buildHtml rewrites the video anchors in bodyHtml, and the add* methods append nodes to
 * the root group: editor note, source link, ad slot, media, links, heading marker and extension
 * paragraphs. getHtml passes bodyHtml through root.render to get the final markup. release then
 * empties and drops every group, so getHtml must come before release.
 */
package com.netease.fashion.magazine.magazine.info.detailpage.builder;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.info.detailpage.PageImageLoader;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.AdRenderer;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.AppDownloadElement;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.AudioElement;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.BaseSection;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.EditorNote;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.EndTagNode;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.ExtensionParagraph;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.FlaggedSmallImage;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.HeadingMarker;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.HtmlNode;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.ImageElement;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.ImageSection;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.ImageSize;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.LinkNode;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.NodeGroup;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.NodeList;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.SmallVideoSection;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.SourceLinkParagraph;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.VideoSection;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.Md5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>详情页拼接类具体实现</p>
 */
public class DetailPageBuilder implements PageSection {

    /**
     * Child groups for each kind of node. Each is created lazily by its build method and is added
     * to root only when that method finds something to show.
     */
    private NodeGroup mediaGroup = null;
    private NodeGroup linkGroup = null;
    private NodeGroup extraGroup = null;

    /**
     * Top-level group that every add* call appends to. release sets it to null, so no hook and no
     * getHtml call may run after release.
     */
    private NodeGroup root = new NodeList();

    private boolean built = false;

    private int count = 0;

    private Context context;

    /**
     * Handed to every media and link node created here.
     */
    private PageImageLoader host;
    private Map<String, Object> data;
    private List<Map<String, Object>> mediaItems;
    /**
     * When true, media node ids are shifted by baseIndex. For example, baseIndex 10 and list
     * position 2 give id 12; when false the id is just 2.
     */
    private boolean useOffset;
    private boolean isPreview;
    private int baseIndex;
    private int width;

    private int sectionId;

    private boolean isNight;
    private int screenWidth;

    /**
     * Working HTML. It is set by buildBody, rewritten by buildHtml, and finally handed to
     * root.render in getHtml.
     */
    private String bodyHtml;

    private String topicId;


    public DetailPageBuilder(Context context, PageImageLoader host, Map<String, Object> data,
    		boolean useOffset, boolean isPreview, List<Map<String, Object>> mediaItems, int baseIndex, 
    		int sectionId, int width, boolean isNight, int screenWidth, String topicId) 
    {
    	
    	// The constructor reads data at once, so data must be non-null even before hasBody is
    	// checked.
    	initFields(context, host, data, useOffset, isPreview, mediaItems, baseIndex, 
    			sectionId, width, isNight, screenWidth, topicId);
    	
    	buildBody();
    }
    
    private void initFields(Context context, PageImageLoader host, Map<String, Object> data,
    		boolean useOffset, boolean isPreview, List<Map<String, Object>> mediaItems, int baseIndex, 
    		int sectionId, int width, boolean isNight, int screenWidth, String topicId) {
        this.context = context;
        this.host = host;
        this.data = data;
        this.useOffset = useOffset;
        this.isPreview = isPreview;
        this.mediaItems = mediaItems;
        this.baseIndex = baseIndex;
        this.width = width;
        this.sectionId = sectionId;
        this.isNight = isNight;
        this.screenWidth = screenWidth;
        this.topicId=topicId;
    }
    
    private void buildBody() {
        // The body is taken by string concatenation, so a missing body becomes the literal text
        // "null". PageRenderer only renders when hasBody finds a body. A non-empty digest is
        // HTML-escaped and prepended as a lead block tagged 导语, so any markup inside the digest
        // shows as plain text.
        bodyHtml = data.get("body") + "";
        String digest=MapUtils.getString(data,"digest");
        if(!TextUtils.isEmpty(digest)){
            bodyHtml ="<div style='margin:25px 0px 25px 0px'>"
                    + "<div class='digeststyle_start'>"
                    + " <span class='digesttagstyle'>导语</span>"
                    + TextUtils.htmlEncode(digest)
                    + "</div>"
                    + "</div>"
                    +bodyHtml;
        }

    }
    
    /*
     * 处理正文中的视频
     */
    private String buildMediaHtml() {
        // Copies bodyHtml into a mutable buffer so that Md5Util.replaceVideoAnchor can work on it
        // in place for each video ref.
        StringBuilder result = new StringBuilder(bodyHtml);
        List<Map<String, Object>> mediaList = MapUtils.getList(data, "all_media_list");
        List<Map<String, Object>> videoList = new ArrayList<>();
        //获取视频list
        if (mediaList != null) {
            // Only entries whose media_type is media_video are collected here. buildMedia turns
            // every media entry into a node separately.
            for(Map<String,Object> value :mediaList){
                String type=MapUtils.getString(value,"media_type");
                if("media_video".equals(type)) {
                    videoList.add(value);
                }
            }

        }
        //替换视频占位符
        for(Map tempVideo :videoList) {
        	Md5Util.replaceVideoAnchor(result, (String)tempVideo.get("ref"));
        }
        return result.toString();
    }
    
    /**
     * 构建链接
     */
    private void buildLinks() {
        // Creates linkGroup on first use. The group only reaches root when there is something to
        // show.
        if(linkGroup == null) {
            linkGroup = new NodeList();
        }

        // Link nodes are built only when the link entry exists and is non-empty and a template
        // value is present. Otherwise linkGroup stays empty and is not added to root.
        Object linkObj = data.get("link");
        String template=(String)data.get("template");
        if(linkObj != null) {
            // Unchecked cast: the link value must be a list of maps.
            List<Map<String, Object>> links = (List<Map<String, Object>>) linkObj;
            int linkSize = links.size();
            if(links.size()>0 && !TextUtils.isEmpty(template)){
                for(int i = 0; i < linkSize; i++) {
                    Map<String, Object> item = links.get(i);

                    String title = (String)item.get("title");
                    String digest=(String)item.get("digest");
                    String ref = (String)item.get("ref");
                    String href = (String)item.get("href");
                    String type = (String)item.get("type");
                    String imgsrc = (String)item.get("imgsrc");

                    HtmlNode node = new LinkNode(context, host, title, digest,ref, type, useOffset,sectionId,imgsrc);
                    // Each link node's depth is its position in the list; for example, the third
                    // link gets depth 2.
                    node.setDepth(i);
                    linkGroup.add(node);
                }
                root.add(linkGroup);
            }
        }
    }
    
    /**
    * 构建媒体节点
    */
    private void buildMedia() {

        // Nothing is added, not even an empty group, when all_media_list is missing or empty.
        List<Map<String, Object>> mediaList = MapUtils.getList(data, "all_media_list");
        if (mediaList == null || mediaList.isEmpty()) return;

        if (mediaGroup == null) {
            mediaGroup = new NodeList();
        }

        // picnews defaults to false when the key is absent.
        boolean isPicNews = MapUtils.getBoolean(data, "picnews", false);
        int mediaSize = mediaList.size();
        // Branch choice per entry works as follows. In the picture template (picnews true), any
        // entry that is not an app download, topic, reward or love item becomes a full-size
        // section sized from its pixel value. Outside that case, videos get audio or small video
        // sections, pic_type entries get app download cards, and everything else gets
        // FlaggedSmallImage. For example, a media_topic entry with picnews true falls through to
        // FlaggedSmallImage.
        for (int i = 0; i < mediaSize; i++) {

            Map<String, Object> mediaMap = mediaList.get(i);
            String mediaType = MapUtils.getString(mediaMap, "media_type");
            boolean isAppD=MapUtils.getBoolean(mediaMap, "pic_type",false);
            boolean isReward="media_reward".equals(MapUtils.getString(mediaMap, "media_type"));
            boolean isVideo="media_video".equals(mediaType);
            boolean isTopic="media_topic".equals(mediaType);
            boolean isLove="media_love".equals(mediaType);
            String mediaRef = MapUtils.getString(mediaMap, "ref");
            String mediaAlt = MapUtils.getString(mediaMap, "alt");
            String pixel=MapUtils.getString(mediaMap,"pixel");
            // A photo set counts as present whenever photosetID is a non-empty string.
            boolean hasPhotoSet =!TextUtils.isEmpty(MapUtils.getString(mediaMap,"photosetID"));

            // Videos show their cover image; all other media use src.
            String mediaImgSrc = isVideo? MapUtils.getString(mediaMap,"cover") :MapUtils.getString(mediaMap,"src");
            String mediaIcon = MapUtils.getString(mediaMap,"icon_android");

            //有图模板
            if (isPicNews && !isAppD && !isTopic && !isReward && !isLove) {
            		// The size is derived from the entry's pixel value. It is shared by the image
            		// and audio sections below.
            		ImageSize size=ImageSection.createImageSize( context,pixel,false, false);
            	
            		ImageSection section=null;
            		//判断有图模版的视频、图片
            		if(isVideo) {
                        String mp3Url = MapUtils.getString(mediaMap, "url_mp4");
                        // A url_mp4 value ending in .mp3 is rendered as audio, unless
                        // DeviceUtil.isAudioDisabled reports audio as off for this context. Any
                        // other value, including an empty one, gives a video section.
                        if (!TextUtils.isEmpty(mp3Url) && mp3Url.endsWith(".mp3") && !DeviceUtil.isAudioDisabled(context)) {
                            section = new AudioElement(context, isPicNews, host, screenWidth, size, useOffset ? baseIndex + i : i, mediaImgSrc, mediaRef, mediaAlt, hasPhotoSet);
                        } else {
                            // VideoSection receives null where the other sections receive the
                            // computed size.
                            section = new VideoSection(context, isPicNews, host, screenWidth, null, useOffset ? baseIndex + i : i, mediaImgSrc, mediaRef, mediaAlt);
                        }

                    } else {
                        section = new ImageElement(context, isPicNews, host, screenWidth, size, useOffset ? baseIndex + i : i, mediaImgSrc, mediaRef, mediaAlt, hasPhotoSet,mediaType);
                    }
                    mediaGroup.add(section);
            } else if (isVideo) {
                String mp3Url = MapUtils.getString(mediaMap, "url_mp4");
                BaseSection section = null;
                if (!TextUtils.isEmpty(mp3Url) && mp3Url.endsWith(".mp3") && !DeviceUtil.isAudioDisabled(context)) {
                    section = new AudioElement(context, isPicNews, host, screenWidth, null, useOffset ? baseIndex + i : i, mediaImgSrc, mediaRef, mediaAlt, hasPhotoSet);
                } else {
                	section=new SmallVideoSection(context, isPicNews, host, screenWidth, useOffset ? baseIndex + i : i, mediaImgSrc, mediaRef);
                }
                mediaGroup.add(section);
            } else if (isAppD) {
                String appName = MapUtils.getString(mediaMap, "name_android");
                String appSize = MapUtils.getString(mediaMap, "size_android");
                // The size gets a unit suffix only when present: "12" becomes "12 M", and an empty
                // size stays empty.
                if (!TextUtils.isEmpty(appSize)) {
                    appSize += " M";
                }
                AppDownloadElement section = new AppDownloadElement(context, isPicNews, host, screenWidth, i, mediaIcon, mediaRef, appName, appSize);
                mediaGroup.add(section);
            } else {
                FlaggedSmallImage section = new FlaggedSmallImage(context, isPicNews, host, screenWidth, useOffset ? baseIndex + i : i, mediaImgSrc, mediaRef, hasPhotoSet);
                mediaGroup.add(section);
            }
        }

        // The group joins root after every entry has been turned into a node, so media nodes keep
        // the list order.
        root.add(mediaGroup);
    }

    @Override
    public void addEc() {
        // 编辑
        String ec = MapUtils.getString(data, "ec");
        // The editor note is added only for a non-empty ec value.
        if (!TextUtils.isEmpty(ec)) {
                root.add(new EditorNote(ec));
        }
    }

    @Override
    public void addHeader() {
        // Always adds an EndTagNode with argument 0, whatever the data holds.
        root.add(new EndTagNode(0));
    }

    @Override
    public boolean hasBody() {
        // Guards the whole render: PageRenderer does nothing unless data exists and has a body
        // entry. An empty-string body still counts as present.
        return !(data == null || data.get("body") == null);
    }

    @Override
    public void addSpacer() {
    }

    @Override
    public void addSeparator() {
    }

    @Override
    public void addAd() {
        // 正文下的广告
        root.add(new AdRenderer());
    }


    @Override
    public void addSource() {
        // 原文链接
        String sourceUrl = MapUtils.getString(data, "source_url");
        // The source link paragraph is added only when source_url is non-empty. The node itself is
        // given no URL here.
        if (!TextUtils.isEmpty(sourceUrl)){
            root.add(new SourceLinkParagraph());
        }

    }

    @Override
    public void addMedia() {
        buildMedia();
    }

    @Override
    public void addLinks() {
        buildLinks();
    }

    @Override
    public void addDigest() {
        //判断类型
        String digest=MapUtils.getString(data,"digest");
        // The same digest that buildBody turned into a lead block decides the HeadingMarker flag.
        // An article with a digest gets isBeauty true.
        boolean isBeauty = !TextUtils.isEmpty(digest);
        HeadingMarker marker = new HeadingMarker(isBeauty);
        root.add(marker);
    }

    @Override
    public void buildHtml() {
        // Must run before getHtml, which renders whatever bodyHtml holds. PageRenderer calls it
        // first.
        bodyHtml = buildMediaHtml();
    }

    @Override
    public void addSpInfo() {
       // 处理互动板块的数据
       List<Map<String,Object>> list = MapUtils.getList(data, "spinfo");
        // Adds one ExtensionParagraph per spinfo entry, in list order. A missing or empty list
        // adds nothing.
        if(list!=null && !list.isEmpty()){
            for(Map<String,Object> sp: list){
               String ref = MapUtils.getString(sp, "ref");
               String sptype = MapUtils.getString(sp, "sptype");
               String spcontent = MapUtils.getString(sp, "spcontent");
               // 添加节点
               root.add(new ExtensionParagraph(context,ref,sptype,spcontent));
            }
        }
    }

    @Override
    public void release() {
        // Each group is cleared before its reference is dropped. After this call the builder
        // cannot render again.
        if (mediaGroup != null) {
            mediaGroup.clear();
        }
        if (linkGroup != null) {
            linkGroup.clear();
        }
        if (extraGroup != null) {
            extraGroup.clear();
        }
        root.clear();
        mediaGroup = null;
        linkGroup = null;
        extraGroup = null;
        root = null;
    }

    @Override
    public String getHtml() {
      // root receives bodyHtml, and its render result is the page HTML. Only valid before release,
      // which sets root to null.
      return this.root.render(bodyHtml);
    }
}
