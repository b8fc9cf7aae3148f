/*
 * Writes a switch's new state to stored preferences. The owning SwitchPreference's key picks the
 * flag: "setting_wifi" for the "wifi" key, and "setting_3g" for any other key.
 */
package com.netease.fashion.magazine.setting.preference;

import android.widget.CompoundButton;

import com.netease.fashion.util.PreferenceUtil;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SwitchPreference preference;

	CheckedChangeListener(SwitchPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if ("wifi".equals(preference.key)) {
			PreferenceUtil.putBoolean(preference.context, "setting_wifi", isChecked);
		} else {
			PreferenceUtil.putBoolean(preference.context, "setting_3g", isChecked);
		}
	}
}
