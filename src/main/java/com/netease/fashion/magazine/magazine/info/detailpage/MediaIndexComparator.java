/*
 * Orders media maps ascending by their all_media_list_index value, treating a missing index as 0;
 * the raw compare casts both arguments to maps.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import com.netease.fashion.util.MapUtils;

import java.util.Comparator;
import java.util.Map;

class MediaIndexComparator implements Comparator {

    public int compareByIndex(Map<String, Object> lhs, Map<String, Object> rhs) {
        return MapUtils.getInt(lhs, "all_media_list_index", 0) - MapUtils.getInt(rhs, "all_media_list_index", 0);
    }

    public int compare(Object lhs, Object rhs) {
        return compareByIndex((Map<String, Object>) lhs, (Map<String, Object>) rhs);
    }
}
