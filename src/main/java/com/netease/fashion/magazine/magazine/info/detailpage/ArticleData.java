/*
 * A bare holder with no logic: callers set and read the fields directly, and data stays null until
 * it is assigned.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import java.util.Map;

/**
 * The article that InfoDetailFragment shows: its launch arguments, the parsed content map and
 * whether it is collected.
 */
class ArticleData {
    String docId;
    String lastModify;
    String url;
    String title;
    String digest;
    String headerImageUrl;
    boolean collected;
    Map<String, Object> data;
}
