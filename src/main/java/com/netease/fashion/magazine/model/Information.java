/*
 * A plain data holder for one information entry. Gson fills its public fields by name in
 * InfoListRequest, and every field is kept as a string.
 */
package com.netease.fashion.magazine.model;

public class Information {

    public String columnId;
    public String docid;

    public String alias;
    public String cid;
    public String digest;
    public String ename;
    public String tname;
    public String hasAD;
    public String hasCover;
    public String hasHead;
    public String hasIcon;
    public String hasImg;
    public String imgsrc;
    public String lmodify;
    public String order;
    public String priority;
    public String ptime;
    public String title;
    public String subtitle;
    public String template;
    public String source;
    public String replyCount;

}
