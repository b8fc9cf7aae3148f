/*
 * List adapter in which each row is one group from the catalog response. A row shows a title, a
 * subtitle that the download listener handles, and the fixed cover cells listed in the parent
 * adapter's cellViewIds. getView inflates a row and caches its GridViewHolder on first use, then
 * passes each cell to bindCover in release order. bindCover shows the cover image and name, and
 * shows a done icon when downloadStatus maps the mid to true. The releases list and the
 * downloadStatus map are stored as passed in, not copied, so changes the caller makes show up on
 * the next redraw.
 */
package com.netease.fashion.magazine.magazine.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.fashion.R;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.view.NImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagazineGridAdapter extends com.netease.fashion.magazine.magazine.list.detail.MagazineGridAdapter {
    private List<Map<String, Object>> releases;
    private HashMap<String, Object> downloadStatus;

    public MagazineGridAdapter(Context context, List<Map<String, Object>> releases, HashMap<String, Object> downloadStatus, View.OnClickListener coverClickListener, View.OnClickListener downloadClickListener) {
        super(context, releases, coverClickListener, downloadClickListener);

        this.releases = releases;
        this.downloadStatus = downloadStatus;

    }


    @Override
    public int getCount() {
        return releases == null ? 0 : releases.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list give null.
        return position >= 0 && position < releases.size() ? releases.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_catalog, null);
            holder = new GridViewHolder(this);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

            holder.covers = new com.netease.fashion.magazine.magazine.list.detail.GridViewHolder[cellViewIds.size()];

            for (int i = 0; i < cellViewIds.size(); i++) {
                View cell = convertView.findViewById(cellViewIds.get(i));
                holder.covers[i] = new com.netease.fashion.magazine.magazine.list.detail.GridViewHolder(this);

                holder.covers[i].itemView = cell;
                holder.covers[i].coverView = (NImageView) cell.findViewById(R.id.cover);
                holder.covers[i].nameView = (TextView) cell.findViewById(R.id.name);
                holder.covers[i].downloadIcon = (ImageView) cell.findViewById(R.id.downloadIcon);
            }


            // The holder is stored under an id key because the plain tag slot is overwritten with
            // the row's item further down.
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (GridViewHolder) convertView.getTag(R.id.TAG);
        }

        Map<String, Object> item = (Map<String, Object>) getItem(position);
        String title = MapUtils.getString(item, "name");
        List<Map<String, Object>> covers = MapUtils.getList(item, "releases");

        for (int i = 0; i < cellViewIds.size(); i++) {
            // Cells are reset and rebound on every call, because a recycled row still holds the
            // previous position's data.
            initHolder(holder.covers[i]);
            // Cells beyond the group's releases, or all cells of a group without releases, get null
            // and are hidden. Releases beyond the cell count are not shown.
            Map<String, Object> cover = covers != null && i < covers.size() ? covers.get(i) : null;
            bindCover(holder.covers[i], cover);
        }

        holder.title.setText(title);
        // The group map is set as the subtitle's tag so downloadClickListener can tell which group
        // was tapped.
        holder.subtitle.setOnClickListener(downloadClickListener);
        holder.subtitle.setTag(item);

        convertView.setTag(item);
        return convertView;
    }

    private void bindCover(com.netease.fashion.magazine.magazine.list.detail.GridViewHolder holder, Map<String, Object> cover) {
        // Unused cells are hidden rather than removed, so a recycled row keeps all its cells for
        // the next position.
        holder.itemView.setVisibility(cover == null ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(cover);
        // The cell and its download icon both carry the release map, which the click listeners can
        // read.
        holder.downloadIcon.setTag(cover);

        holder.coverView.setImageUrl(MapUtils.getString(cover, "cover"), imageLoader);
        holder.nameView.setText(MapUtils.getString(cover, "name"));

        String mid = MapUtils.getString(cover, "mid");

        // A mid that is missing from the map, or mapped to false, hides the icon. The value is
        // cast to Boolean, which is the type fillDownloadStatus stores.
        if (downloadStatus != null && downloadStatus.containsKey(mid) && (Boolean) downloadStatus.get(mid)) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ok));
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        // Cell taps go to the parent adapter's itemClickListener, and the tapped view's tag is the
        // release map.
        holder.itemView.setOnClickListener(itemClickListener);
    }


}
