/*
 * Base list screen for the feedback pages. It looks up the list view whenever content is set,
 * forwards item clicks to onListItemClick for subclasses, and closes popupWindow on pause and
 * destroy. refresh either calls onReload at once or marks a reload as pending, which onResume then
 * replays.
 */
package com.netease.fashion.magazine.setting.fb;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.fashion.magazine.R;

public class FeedBackBaseListActivity
        extends ActionBarActivity
        implements AdapterView.OnItemClickListener {

    protected void onListItemClick(AdapterView<?> adapter, View view, int position, long id) {

    }

    private ListView listView;

    protected PopupWindow popupWindow;

    private boolean pendingRefresh;
    /**
     * True before the first onResume and after each onStop, false from onResume until onStop;
     * refresh defers while it is true.
     */
    private boolean resumed = true;
    /**
     * While deferred, pendingRefresh stays set; onResume sets resumed to false first, so its call
     * here clears the flag and runs onReload once.
     */
    public void refresh() {
    	if (resumed) {
    		pendingRefresh = true;
    	} else {
    		pendingRefresh = false;
    		onReload();
    	}
    }

    public void onReload() {
    }

    protected void setListAdapter(ListAdapter listAdapter) {
        // Guarded because this can be called before any layout has provided the list, or after
        // onDestroy has cleared it.
        if (listView != null) {
            listView.setAdapter(listAdapter);
        }
    }

    protected ListView getListView() {
        return listView;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.node_list_page);
    }

    /**
     * Finds the list again each time a subclass sets its own layout.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Uses the platform list id, so every layout set on these screens must hold a ListView
        // with android.R.id.list, or the next line throws.
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        listView = null;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        onListItemClick(adapterView, view, position, id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	resumed = false;
    	
    	if (pendingRefresh) {
    		refresh();
    	}
    }
    
	@Override
	protected void onStop() {
		super.onStop();
		
		resumed = true;
	}
}
