/*
 * A Preference row drawn from a custom layout that shows a summary string held by the class.
 * setSummaryText only stores the text, and each onBindView looks up the summary TextView and fills
 * it through updateSummary.
 */
package com.netease.fashion.magazine.setting.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

public class MyPreference extends Preference {
	private TextView summaryView;
	private String summary;
	
	public MyPreference(Context context) {
		super(context);
		initLayout();
	}
	
	public MyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	public MyPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	private void initLayout() {
		setLayoutResource(R.layout.preference_myself);
	}
	
	/**
	 * Does nothing until a view has been bound. After binding, calling it again refreshes the
	 * visible row in place, and it always makes the summary view visible.
	 */
	public void updateSummary(){
		if(summaryView!=null){
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summary);
		}
	}
	
	//必须在绑定之前调用
	public void setSummaryText(String text){
		summary = text;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		summaryView = (TextView)view.findViewById(R.id.pref_summary);
		updateSummary();
	}

}
