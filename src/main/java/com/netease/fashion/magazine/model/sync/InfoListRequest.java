/*
 * Syncs an information list into the content provider in two steps that must run in order. parse
 * turns the JSON array into Information objects with Gson. buildOperations then writes one insert
 * operation per object, each mapping every field to an "info_" column, preceded by a delete of the
 * whole uri unless append is set. The JSON may be the array itself or an object holding it under
 * listKey. For example, {"T1":[a,b]} with listKey "T1" yields two entries and four operations when
 * append is false: one delete and two inserts.
 */
package com.netease.fashion.magazine.model.sync;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.model.Information;

import java.util.ArrayList;

public class InfoListRequest extends MagazineSyncHelper {

    /**
     * Filled by parse and never cleared, so a second parse adds to the earlier results.
     */
    private ArrayList<Information> informations = new ArrayList<>();

    private String listKey;

    public InfoListRequest(Context ctx, String listKey, boolean append) {
        super(ctx);
        // Sets the inherited uri, which buildOperations also uses for the delete.
        uri = BaseContentProvider.buildUri("information");
        this.append = append;
        this.listKey = listKey;
    }

    @Override
    public int parse(JsonElement element) {
        // Only a JSON object is looked up by listKey. Any other element is handed to Gson as the
        // array.
        JsonElement arrayElement = element.isJsonObject() ? element.getAsJsonObject().get(listKey) : element;
        Gson gson = new Gson();
        Information[] infoArray = gson.fromJson(arrayElement, Information[].class);
        for (Information info : infoArray) {
            informations.add(info);
        }
        // Returns the accumulated total, not just the count added by this call.
        return informations.size();
    }

    private static void appendInsertOperation(Information info, ArrayList<ContentProviderOperation> ops) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                BaseContentProvider.buildUri("information"));
        builder.withValue("info_column_id", info.columnId);
        builder.withValue("info_doc_id", info.docid);
        builder.withValue("info_alias", info.alias);
        builder.withValue("info_cid", info.cid);
        builder.withValue("info_digest", info.digest);
        builder.withValue("info_ename", info.ename);
        builder.withValue("info_tname", info.tname);
        builder.withValue("info_hasAD", info.hasAD);
        builder.withValue("info_hasCover", info.hasCover);
        builder.withValue("info_hasHead", info.hasHead);
        builder.withValue("info_hasIcon", info.hasIcon);
        builder.withValue("info_hasImg", info.hasImg);
        builder.withValue("info_imgsrc", info.imgsrc);
        builder.withValue("info_lmodify", info.lmodify);
        builder.withValue("info_order", info.order);
        builder.withValue("info_priority", info.priority);
        // The JSON field ptime is stored in the info_time column, not a ptime column.
        builder.withValue("info_time", info.ptime);
        builder.withValue("info_title", info.title);
        builder.withValue("info_subtitle", info.subtitle);
        builder.withValue("info_template", info.template);
        builder.withValue("info_source", info.source);
        builder.withValue("info_replyCount", info.replyCount);

        ops.add(builder.build());
    }

    @Override
    public void buildOperations(ArrayList<ContentProviderOperation> ops) {
        // The delete is added before the inserts, because a batch applies operations in list
        // order; otherwise the new rows would be wiped.
        if (!append) {
            ops.add(ContentProviderOperation.newDelete(uri).build());
        }

        for (Information info : informations) {
            appendInsertOperation(info, ops);
        }
    }

}
