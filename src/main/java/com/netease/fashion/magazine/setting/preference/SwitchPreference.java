/*
 * A Preference row with a Switch tied to one of two stored flags, chosen by the key passed to
 * setSwitchKey. Each bind finds the switch in the layout, sets it from the stored value and
 * attaches a CheckedChangeListener that writes toggles back. The key and context fields are
 * package-visible so that listener can read them.
 */
package com.netease.fashion.magazine.setting.preference;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.PreferenceUtil;

public class SwitchPreference extends Preference {
	private Switch switchView;
	String key;
	Context context;

	public SwitchPreference(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public SwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		setLayoutResource(R.layout.preference_switch);
	}

	/**
	 * If the key is null or empty, the switch keeps its layout state and gets no listener, so
	 * setSwitchKey has to run before the row is bound. An unset flag defaults to true for wifi and
	 * to false for 3g.
	 */
	private void bindSwitch() {
		if (!TextUtils.isEmpty(key)) {
			if ("wifi".equals(key)) {
				switchView.setChecked(PreferenceUtil.getBoolean(context, "setting_wifi", true));
			} else {
				switchView.setChecked(PreferenceUtil.getBoolean(context, "setting_3g", false));
			}
			// The checked state is set before the listener is attached, so restoring the stored
			// value does not write it back again.
			switchView.setOnCheckedChangeListener(new CheckedChangeListener(this));
		}
	}
	
	public void setSwitchKey(String key){
		this.key = key;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		switchView = (Switch) view.findViewById(R.id.value);
		bindSwitch();
	}
}
