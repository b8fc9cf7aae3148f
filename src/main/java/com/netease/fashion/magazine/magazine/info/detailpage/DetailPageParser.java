/*
 * Turns the JSON reply for one article into a flat HashMap of plain values and lists of small
 * maps. It then adds an all_media_list that places media items in the order their ref markers
 * appear in the body. Unless the input string is empty, parse copies scalar fields, builds
 * per-item maps for spinfo, video, img and link, and finishes by calling buildMediaList on
 * whatever it collected. buildMediaList can also be called on its own with a map from elsewhere.
 * It reads the img, video, apps, rewards, huatians, mapinfo and topics_list lists and rewrites
 * image src values whose file name ends in _550.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *用于分析文章内容，得到可快速显示的数据结构
 *
 */
public class DetailPageParser {

    /**
     * Builds a flat map from the article object stored under the key docId. A null or empty
     * input, unparsable JSON or a missing article key gives an empty map. The context argument is
     * not used.
     */
    public static HashMap<String, Object> parse(Context context, String jsonString, String docId) {
        // Every path returns this map, and it holds only keys found in the reply, so callers must
        // expect any key to be missing.
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (jsonString == null || jsonString.equals("")) {
            return data;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                // The article object is looked up under a key equal to docId, and any other keys
                // in the reply are ignored.
                JSONObject docDatas = jsonObject.getJSONObject(docId);
                if (docDatas != null) {
                    // This inner try keeps whatever was copied before a failure: an exception
                    // partway through stops the remaining fields, but the partial map still goes
                    // to buildMediaList.
                    try {
                        // isNull is true both for an absent key and for a JSON null, so either
                        // case skips the field.
                        if (!docDatas.isNull("tid")) {
                            data.put("tid", docDatas.getString("tid"));
                        }

                        if (!docDatas.isNull("body")) {
                            // The body is passed through Md5Util.decode and then encode before it
                            // is stored, and buildMediaList later searches this stored form for
                            // media refs.
                            data.put("body",Md5Util.encode(Md5Util.decode(docDatas.getString("body"))));
                        }

                        if (!docDatas.isNull("title")) {
                            data.put("title", docDatas.getString("title"));
                        }
                        // replyCount is read as an int and stored as its decimal string, so 12
                        // becomes "12".
                        if (!docDatas.isNull("replyCount"))
                            data.put("replyCount", docDatas.isNull("replyCount") ? "" :Integer.valueOf(
                                    docDatas.getInt("replyCount")).toString());
                        if (!docDatas.isNull("ptime"))
                            data.put("ptime", docDatas.getString("ptime"));
                        if (!docDatas.isNull("source"))
                            data.put("source", docDatas.getString("source"));
                        if (!docDatas.isNull("replyBoard"))
                            data.put("replyBoard", docDatas.getString("replyBoard"));
                        // hasNext is stored as a Boolean, unlike replyCount, which is turned into
                        // a string.
                        if (!docDatas.isNull("hasNext"))
                            data.put("hasNext", docDatas.getBoolean("hasNext"));
                        if (!docDatas.isNull("vurl"))
                            data.put("vurl", docDatas.getString("vurl"));
                        // From here several fields use has instead of isNull, so a key that is
                        // present but holds a JSON null is still read.
                        if (docDatas.has("template"))
                            data.put("template", docDatas.getString("template"));
                        if (docDatas.has("picnews")) {
                        	// picnews must be present for either branch to run; the template test
                        	// overrides its value, so picnews false together with such a template
                        	// still stores true.
                        	if (docDatas.has("template") && docDatas.getString("template").endsWith("apper"))
                        	{//模板以apper结尾时按大图处理
                        		data.put("picnews", true);
                        	}
                        	else
                        	{
                        		data.put("picnews", docDatas.getBoolean("picnews"));
                        	}
                        }
                        if (docDatas.has("ec")) 
                        	data.put("ec", docDatas.getString("ec"));
                        if (docDatas.has("source_url")) 
                        	data.put("source_url", docDatas.getString("source_url"));
                        if (docDatas.has("digest"))
                            data.put("digest", docDatas.getString("digest"));
                        if (docDatas.has("spinfo")) {
                            // optJSONArray gives null when spinfo is not an array, and then no
                            // spinfo key is stored.
                            JSONArray spinfos = docDatas.optJSONArray("spinfo");
                            if (spinfos != null) {
                                List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
                                for (int i = 0; i < spinfos.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    JSONObject info = spinfos.optJSONObject(i);
                                    // Entries that are not objects are skipped. ref and sptype are
                                    // required, and a missing one throws to the inner catch, which
                                    // also stops the parsing of video, img and link.
                                    if (info != null) {
                                        map.put("ref", info.getString("ref"));
                                        map.put("sptype", info.getString("sptype"));
                                        // optString gives an empty string when spcontent is
                                        // missing, so every stored entry has this key.
                                        map.put("spcontent", Md5Util.encode(info.optString("spcontent")));
                                        infos.add(map);
                                    }
                                }
                                data.put("spinfo", infos);
                            }
                        }
                        if (!docDatas.isNull("video")) {
                            JSONArray ary = docDatas.getJSONArray("video");
                            // Each video entry keeps only the listed keys that are present, and
                            // each gets media_type media_video so that entries in the mixed
                            // all_media_list can be told apart.
                            List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();

                            for (int index = 0; index < ary.length(); index++) {
                                // getJSONObject throws on an entry that is not an object, which
                                // ends parsing through the inner catch.
                                JSONObject videoJson = ary.getJSONObject(index);
                                if (videoJson != null) {
                                    Map<String, Object> videoMap = new HashMap<String, Object>();
                                    if (videoJson.has("broadcast")) {
                                        videoMap.put("broadcast", videoJson.getString("broadcast"));
                                    }
                                    if (videoJson.has("commentid")) {
                                        videoMap.put("commentid", videoJson.getString("commentid"));
                                    }
                                    if (videoJson.has("commentboard")) {
                                        videoMap.put("commentboard", videoJson.getString("commentboard"));
                                    }
                                    if (videoJson.has("ref")) {
                                        videoMap.put("ref", videoJson.getString("ref"));
                                    }
                                    if (videoJson.has("cover")) {
                                        videoMap.put("cover", videoJson.getString("cover"));
                                    }
                                    if (videoJson.has("url_mp4")) {
                                        videoMap.put("url_mp4", videoJson.getString("url_mp4"));
                                    }
                                    if (videoJson.has("alt")) {
                                        videoMap.put("alt", videoJson.getString("alt"));
                                    }
                                    if (videoJson.has("size")) {
                                        videoMap.put("size", videoJson.getString("size"));
                                    }
                                    if (videoJson.has("topicid")) {
                                        videoMap.put("topicid", videoJson.getString("topicid"));
                                    }
                                    videoMap.put("media_type", "media_video");
                                    videoList.add(videoMap);
                                }

                            }
                            data.put("video", videoList);
                        }

                        // Images follow the same pattern as video and are tagged media_image;
                        // buildMediaList looks up their ref in the body and may rewrite their src.
                        if (!docDatas.isNull("img")) {
                            JSONArray ary = docDatas.getJSONArray("img");
                            List<Map<String, Object>> imagelist = new ArrayList<Map<String, Object>>();
                            for (int j = 0; j < ary.length(); j++) {
                                JSONObject imageJson = ary.getJSONObject(j);
                                if (imageJson != null) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    if (imageJson.has("ref")) {
                                        map.put("ref", imageJson.getString("ref"));
                                    }
                                    if (imageJson.has("alt")) {
                                        map.put("alt", imageJson.getString("alt"));
                                    }
                                    if (imageJson.has("src")) {
                                        map.put("src", imageJson.getString("src"));
                                    }
                                    if (imageJson.has("pixel")) {
                                        map.put("pixel", imageJson.getString("pixel"));
                                    }
                                    if (imageJson.has("photosetID")) {
                                        map.put("photosetID", imageJson.getString("photosetID"));
                                    }
                                    map.put("media_type", "media_image");
                                    imagelist.add(map);
                                }
                            }
                            // An img array with zero entries still stores an empty list under img.
                            data.put("img", imagelist);
                        }

                        if (!docDatas.isNull("link")) {
                            JSONArray links = docDatas.getJSONArray("link");
                            // Link entries get no media_type, and buildMediaList does not read
                            // them, so they never appear in all_media_list.
                            List<Map<String, Object>> linklist = new ArrayList<Map<String, Object>>();
                            for (int j = 0; j < links.length(); j++) {
                                JSONObject linkJson = links.getJSONObject(j);
                                if (linkJson != null) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    if (linkJson.has("ref")) {
                                        map.put("ref", linkJson.getString("ref"));
                                    }
                                    if (linkJson.has("href")) {
                                        // href is stored after Md5Util.normalizeUrl, unlike the
                                        // other link fields, which are copied as they are.
                                        map.put("href", Md5Util.normalizeUrl(linkJson.getString("href")));
                                    }
                                    if (linkJson.has("title")) {
                                        map.put("title", linkJson.getString("title"));
                                    }
                                    if (linkJson.has("type")) {
                                        map.put("type", linkJson.getString("type"));
                                    }
                                    if (linkJson.has("id")) {
                                        map.put("id", linkJson.getString("id"));
                                    }
                                    if (linkJson.has("imgsrc")) {
                                        map.put("imgsrc", linkJson.getString("imgsrc"));
                                    }
                                    if (linkJson.has("digest")) {
                                        map.put("digest", linkJson.getString("digest"));
                                    }
                                    linklist.add(map);
                                }
                            }
                            data.put("link", linklist);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            // This catch covers unparsable JSON and a missing docId; data is still empty here, so
            // buildMediaList returns at once.
            e.printStackTrace();
        }

        // Runs last so that all_media_list is built from the img and video lists stored above.
        buildMediaList(data);
        return data;
    }

    /**
     * 列表里所有媒体文件的组建总列表
     */
    public static void buildMediaList(Map<String, Object> contentMap) {

        // An empty map, as after a failed parse, gets no all_media_list key at all.
        if(contentMap == null || contentMap.isEmpty()) {
            return;
        }

        // Media positions are found by searching this body text for each item's ref, so body is
        // expected to be present whenever any media item has a non-empty ref.
        String body = MapUtils.getString(contentMap, "body");

        // parse fills only img and video; apps, rewards, huatians, mapinfo and topics_list are
        // read only if another caller has put them into the map.
        List<Map<String, Object>> all_media_image_list = MapUtils.getList(contentMap, "img");
        List<Map<String, Object>> all_media_video_list = MapUtils.getList(contentMap, "video");
        List<Map<String, Object>> all_media_map_info = MapUtils.getList(contentMap, "mapinfo");
        List<Map<String, Object>> all_media_app_list = MapUtils.getList(contentMap, "apps");
        List<Map<String, Object>> all_media_reward_list = MapUtils.getList(contentMap, "rewards");
        List<Map<String, Object>> all_media_huatian_list = MapUtils.getList(contentMap, "huatians");
        List<Map<String, Object>> all_media_topic_list = MapUtils.getList(contentMap, "topics_list");

        // Absent lists become empty lists, so the loops below need no null checks.
        if(all_media_image_list == null){
            all_media_image_list = new ArrayList<Map<String, Object>>();
        }

        if(all_media_video_list == null){
            all_media_video_list = new ArrayList<Map<String, Object>>();
        }

        if(all_media_map_info == null){
            all_media_map_info = new ArrayList<Map<String, Object>>();
        }

        if(all_media_app_list == null){
            all_media_app_list = new ArrayList<Map<String, Object>>();
        }

        if(all_media_reward_list == null){
            all_media_reward_list = new ArrayList<Map<String, Object>>();
        }

        if(all_media_huatian_list == null){
            all_media_huatian_list = new ArrayList<Map<String, Object>>();
        }

        if(all_media_topic_list == null){
            all_media_topic_list = new ArrayList<Map<String, Object>>();
        }

        // Each record in list_sort points back to an item through its source list and its position
        // in that list, plus the character offset of its ref in the body.
        List<Map<String, Object>> list_sort = new ArrayList<Map<String, Object>>();

        // Items with an empty ref, or a ref not found in body, are left out of all_media_list.
        // Only the first occurrence counts, so two items that share a ref get the same offset.
        for(int i= 0; i< all_media_image_list.size(); i++){
            Map<String, Object> image_info = all_media_image_list.get(i);

            String ref = MapUtils.getString(image_info, "ref");
            if(TextUtils.isEmpty(ref)){
                continue;
            }

            int index_pos = body.indexOf(ref);
            if(index_pos == -1){
                continue;
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("all_media_type_list", all_media_image_list);
                map.put("all_media_type_list_index", i);
                // all_media_list_index is this character offset; for example, a ref that starts at
                // the 58th character of body stores 57.
                map.put("all_media_list_index", index_pos);
                list_sort.add(map);
            }
        }

        // Apps, rewards, huatians, video and mapinfo go through the same ref lookup, in that
        // order, after images.
        for(int i= 0; i< all_media_app_list.size(); i++){
            Map<String, Object> image_info = all_media_app_list.get(i);

            String ref = MapUtils.getString(image_info, "ref");
            if(TextUtils.isEmpty(ref)){
                continue;
            }

            int index_pos = body.indexOf(ref);
            if(index_pos == -1){
                continue;
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("all_media_type_list", all_media_app_list);
                map.put("all_media_type_list_index", i);
                map.put("all_media_list_index", index_pos);
                list_sort.add(map);
            }
        }

        for(int i= 0; i< all_media_reward_list.size(); i++){
            Map<String, Object> image_info = all_media_reward_list.get(i);

            String ref = MapUtils.getString(image_info, "ref");
            if(TextUtils.isEmpty(ref)){
                continue;
            }

            int index_pos = body.indexOf(ref);
            if(index_pos == -1){
                continue;
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("all_media_type_list", all_media_reward_list);
                map.put("all_media_type_list_index", i);
                map.put("all_media_list_index", index_pos);
                list_sort.add(map);
            }
        }

        for(int i= 0; i< all_media_huatian_list.size(); i++){
            Map<String, Object> image_info = all_media_huatian_list.get(i);

            String ref = MapUtils.getString(image_info, "ref");
            if(TextUtils.isEmpty(ref)){
                continue;
            }

            int index_pos = body.indexOf(ref);
            if(index_pos == -1){
                continue;
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("all_media_type_list", all_media_huatian_list);
                map.put("all_media_type_list_index", i);
                map.put("all_media_list_index", index_pos);
                list_sort.add(map);
            }
        }

        for(int i= 0; i< all_media_video_list.size(); i++){
            Map<String, Object> video_info = all_media_video_list.get(i);

            String ref = MapUtils.getString(video_info, "ref");
            if(TextUtils.isEmpty(ref)){
                continue;
            }

            int index_pos = body.indexOf(ref);
            if(index_pos == -1){
                continue;
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("all_media_type_list", all_media_video_list);
                map.put("all_media_type_list_index", i);
                map.put("all_media_list_index", index_pos);
                list_sort.add(map);
            }
        }

        for(int i= 0; i< all_media_map_info.size(); i++){
            Map<String, Object> map_info = all_media_map_info.get(i);

            String ref = MapUtils.getString(map_info, "ref");
            if(TextUtils.isEmpty(ref)){
                continue;
            }

            int index_pos = body.indexOf(ref);
            if(index_pos == -1){
                continue;
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("all_media_type_list", all_media_map_info);
                map.put("all_media_type_list_index", i);
                map.put("all_media_list_index", index_pos);
                list_sort.add(map);
            }
        }

        // Collections.sort is stable, so records that MediaIndexComparator treats as equal keep
        // the order they were added in: images, apps, rewards, huatians, video, mapinfo.
        Collections.sort(list_sort, new MediaIndexComparator());

        List<Map<String, Object>> media_list = new ArrayList<Map<String, Object>>();
        int media_sort_size = list_sort.size();
        for(int i=0; i< media_sort_size; i++){
            Map<String, Object> map_sort = list_sort.get(i);
            List<Map<String, Object>> media_type_list = MapUtils.getList(map_sort, "all_media_type_list");
            int media_type_list_index = MapUtils.getInt(map_sort, "all_media_type_list_index", -1);
            // A record whose list or index cannot be resolved is skipped instead of failing the
            // whole list.
            if(media_type_list == null || media_type_list_index < 0 || media_type_list_index >= media_type_list.size()){
                continue;
            }
            // The same map object that sits in its source list is added here, so any later change
            // to it also shows in that list.
            Map<String, Object> media_map = media_type_list.get(media_type_list_index);

            media_list.add(media_map);
        }

        // Topics are added at the end, unsorted and without any ref check, after every positioned
        // media item.
        media_list.addAll(all_media_topic_list);
        // The list is stored before its src values are rewritten; because it is the same object,
        // the stored list sees the rewrite.
        contentMap.put("all_media_list", media_list);


        // Only items with a non-empty src are touched.
        for(Map<String, Object> media_map : media_list) {

        		String imgUrl = MapUtils.getString(media_map, "src");
        		if(!TextUtils.isEmpty(imgUrl)) {
        			String realUrl = imgUrl;
        			try {
        				// For example, pics/photo_550.jpg gives lastSlash 4 and lastDot 14, so the
        				// prefix is pics/, the middle part is photo_550 and the suffix is .jpg.
        				int lastSlash = realUrl.lastIndexOf("/");
        				int lastDot = realUrl.lastIndexOf(".");
        				// With no dot, the whole tail after the slash is the middle part and the
        				// suffix is empty.
        				if (lastDot < 0)
        				{
        					lastDot = realUrl.length();
        				}

        				// A slash at position 0, or no slash at all, leaves src unchanged through
        				// the null below.
        				if (lastSlash > 0)
        				{
        					String urlPrefix = realUrl.substring(0, lastSlash + 1);
        					String urlPostfix = realUrl.substring(lastDot, realUrl.length());
        					String urlMid = realUrl.substring(lastSlash + 1, lastDot);
        					// Only a middle part that ends in _550 is changed: pics/photo_550.jpg
        					// becomes pics/photo.jpg, while pics/photo.jpg stays as it was.
        					if (urlMid.endsWith("_550"))
        					{
        						urlMid = urlMid.substring(0, urlMid.length() - 4);
        						realUrl = urlPrefix + urlMid + urlPostfix;
        					}
        				}
        				else
        				{
        					realUrl = null;
        				}
        			} catch (Exception e) {
        				// If the last dot comes before the last slash, as in a.b/pic, substring
        				// throws and src is left unchanged.
        				realUrl = null;
        			}

        			// src is written only when a non-empty result was produced; null keeps the
        			// original value.
        			if(!TextUtils.isEmpty(realUrl)) {
        				MapUtils.put(media_map, "src", realUrl);
        			}
        		}

        }
    }
}
