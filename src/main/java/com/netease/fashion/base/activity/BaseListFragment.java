/*
 * Abstract list screen: a subclass supplies the row adapter through createAdapter and optionally a
 * header view, and this class wraps them in an ItemAdapter inside a pull-to-refresh list, wiring
 * itself as refresh, item-click and adapter listener. Subclasses implement onRefresh, onItemClick
 * and the AdapterListener callbacks. The adapter and refresh layout exist only between
 * onViewCreated and onDestroyView.
 */
package com.netease.fashion.base.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.netease.fashion.base.BaseFragment;
import com.netease.fashion.magazine.R;
import com.netease.fashion.view.adapter.AdapterListener;
import com.netease.fashion.view.adapter.ItemAdapter;

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,AdapterListener {
    public int pageSize = 10;
    protected int currentPage = 0;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Called on every view creation, so a fresh inner adapter is made each time the view is
     * rebuilt.
     */
    protected abstract ListAdapter createAdapter();
    private ItemAdapter adapter;

    protected View getHeaderView() {
        return null;
    }

    public ItemAdapter getAdapter() {
        return adapter;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Only valid while the view exists; getView() is null before onCreateView and after the view
     * is destroyed.
     */
    public ListView getListView() {
        return (ListView) getView().findViewById(R.id.item_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the old view's objects are not held after the view is gone; getAdapter and
        // getRefreshLayout return null until the view is created again.
        refreshLayout = null;
        adapter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(android.R.color.white);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.item_list_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.magazine_primary, R.color.magazine_primary,
                R.color.magazine_primary, R.color.magazine_primary);
        adapter = new ItemAdapter(getActivity(), createAdapter(), getHeaderView());
        adapter.setAdapterListener(this);
        ListView listView = (ListView) view.findViewById(R.id.item_list);
        // A zero divider height removes the gaps between rows.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }
}
