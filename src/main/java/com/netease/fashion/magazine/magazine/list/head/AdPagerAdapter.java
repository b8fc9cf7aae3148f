/*
 * Supplies the image pages for the head ad ViewPager, which loops. The page count and the
 * position-to-item mapping both come from ViewPagerWithIndicator, so a pager position can exceed
 * the list size. Each page is inflated fresh and tagged with its ad map for the shared click
 * listener. The dataChanged flag is raised only inside notifyDataSetChanged, which makes the pager
 * discard and rebuild every page after the data changes.
 */
package com.netease.fashion.magazine.magazine.list.head;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.view.CountProvider;
import com.netease.fashion.view.NImageView;
import com.netease.fashion.view.ViewPagerWithIndicator;

import java.util.List;
import java.util.Map;

public class AdPagerAdapter extends PagerAdapter implements CountProvider {

    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;
    private View.OnClickListener itemClickListener;
    private ImageLoader imageLoader;

    /**
     * True only during the super.notifyDataSetChanged() call.
     */
    private boolean dataChanged;

    public AdPagerAdapter(final Context ctx,
                          final List<Map<String, Object>> items,
                          final View.OnClickListener clickListener) {
        this.context = ctx;
        this.items = items;
        this.inflater = LayoutInflater.from(ctx);
        this.itemClickListener = clickListener;
        this.imageLoader = VolleyHelper.getImageLoader(ctx);
    }

    @Override
    public int getRealCount() {
        // Counts the real ads. A null list counts as zero.
        return items == null ? 0 : items.size();
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The loop count is derived from getRealCount, not from items directly.
        return ViewPagerWithIndicator.getLoopCount(this);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE during a data change forces the pager to recreate each page instead of
        // reusing stale views.
        return dataChanged ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Map<String, Object> item = null;
        // Converts the looping pager position into an index into items. An index outside 0 to
        // getRealCount()-1 leaves item null.
        int indicatorIndex = ViewPagerWithIndicator.getIndicatorIndex(this, position);
        if (0 <= indicatorIndex && indicatorIndex < getRealCount()) {
            item = items.get(indicatorIndex);
        }
        View view = inflater.inflate(R.layout.head_ad_pager_image_item, container, false);
        // The ad map rides on the view as its tag, so one click listener can tell which ad was
        // tapped.
        view.setTag(item);
        view.setOnClickListener(itemClickListener);

        NImageView img = (NImageView) view.findViewById(R.id.clickableImgAdList);
        img.setDefaultImageResId(R.drawable.image_bg_magazine);
        img.setImageUrl(MapUtils.getString(item, "imgsrc"), imageLoader);

        // The page must be added to the container before it is returned, because destroyItem later
        // removes the same view.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the view itself as the key object, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The flag is reset right after the call, so ordinary getItemPosition queries keep the
        // default behaviour.
        dataChanged = true;
        super.notifyDataSetChanged();
        dataChanged = false;
    }

}
