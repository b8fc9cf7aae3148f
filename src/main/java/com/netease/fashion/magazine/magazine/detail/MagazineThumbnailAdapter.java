/*
 * Feeds a sticky-header grid of page thumbnails. Each item is a map whose "content_uri" names an
 * image file, and any item with a non-empty "recordTitle" starts a new section. Section start
 * positions are computed once, and header ids, header views and the SectionIndexer methods all
 * read that one array. getView decodes each thumbnail, labels it with its position, checks the
 * current position, and tags the image with its position for the shared click listener.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.netease.fashion.base.BaseListAdapter;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MagazineThumbnailAdapter extends BaseListAdapter<Map<String, Object>> implements SectionIndexer, StickyListHeadersAdapter {

    /**
     * Ascending positions where sections start. Assigned only in the constructor, so it reflects
     * the list as it was passed in.
     */
    private Integer[] sectionPositions;
    /**
     * Defaults to 0, so the first item shows the check until setCurrentPosition is called.
     */
    private int currentPosition;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public MagazineThumbnailAdapter(Context context, List<Map<String, Object>> pages, View.OnClickListener listener) {
        super(pages);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.clickListener = listener;
        sectionPositions = buildSectionPositions();
    }

    public void setCurrentPosition(int current) {
        this.currentPosition = current;
    }

    /**
     * The id is the position of the section's first item, so every item in a section shares it.
     * With starts [0, 4, 9], position 6 is in section 1 and gets id 4. With no sections it is 0.
     */
    @Override
    public long getHeaderId(int position) {
        return getPositionForSection(getSectionForPosition(position));

    }

    public Integer[] getSectionPositions() {
        return sectionPositions;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        TitleViewHolder holder;

        if (convertView == null) {
            holder = new TitleViewHolder(this);

            convertView = inflater.inflate(R.layout.magazine_detail_grid_header, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.magazine_detail_grid_header_title);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        // The header shows the title of the section's first item. If that item has no title,
        // nothing is set, so a recycled header keeps its old text.
        Map<String, Object> item = getItem((int) getHeaderId(position));
        String title = MapUtils.getString(item, "recordTitle");
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections, including any section of an empty array, map to position 0.
        if (section < 0 || section >= sectionPositions.length) return 0;
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {

        // Finds the section whose range holds the position. With starts [4, 9], position 6 gives
        // section 0. Position 2 matches no range and falls through to the last section, 1.
        for (int i = 0; i < sectionPositions.length - 1; i++) {
            if (position >= sectionPositions[i] && position < sectionPositions[i + 1])
                return i;
        }

        // With no sections this returns -1, which getPositionForSection turns into 0.
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return getSectionPositions();
    }

    public Integer[] buildSectionPositions() {
        ArrayList<Integer> sections = new ArrayList<Integer>();
        // Scans every item once, in order, so the result is sorted ascending.
        for (int i = 0; i < getCount(); i++) {
            Map<String, Object> item = getItem(i);
            String title = MapUtils.getString(item, "recordTitle");
            if (!TextUtils.isEmpty(title)) {
                sections.add(i);
            }
        }

        Integer[] positions = new Integer[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            positions[i] = sections.get(i);
        }

        return positions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ThumbnailViewHolder holder;

        if (convertView == null) {
            holder = new ThumbnailViewHolder(this);

            convertView = inflater.inflate(R.layout.magazine_detail_grid_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.magazine_detail_grid_item_title);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.magazine_detail_grid_item_thumbnail);
            holder.checkView = (ImageView) convertView.findViewById(R.id.magazine_detail_grid_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }

        if (currentPosition == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        Map<String, Object> item = getItem(position);

        // The label is the zero-based list position, not a page number from the item.
        holder.titleView.setText(String.valueOf(position));


        // Decodes the full file each time a cell is bound. A file that can't be decoded gives
        // null, which clears the image.
        Bitmap bitmap = BitmapFactory.decodeFile(MapUtils.getString(item, "content_uri"));
        holder.thumbnailView.setImageBitmap(bitmap);

        // The position tag lets the one shared click listener tell which thumbnail was tapped.
        holder.thumbnailView.setTag(position);
        holder.thumbnailView.setOnClickListener(this.clickListener);

        return convertView;
    }
}
