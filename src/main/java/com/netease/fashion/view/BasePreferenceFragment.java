/*
 * Hosts a preference hierarchy in a fragment whose layout supplies a ListView with id
 * android.R.id.list. onCreate builds the PreferenceManager through PreferenceHelper, and the
 * preference calls depend on it. addPreferencesFromResource and setPreferenceScreen fill the
 * screen in. The screen is bound to the list either directly in onActivityCreated or, if set
 * later, through a message to FragmentHandler. FocusListRunnable, PreferenceKeyListener and
 * FragmentHandler share the package-visible listView and bindPreferences, so onDestroyView cancels
 * their pending work when the list goes away.
 */
package com.netease.fashion.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.fashion.R;
import com.netease.fashion.base.BaseFragment;

public abstract class BasePreferenceFragment extends BaseFragment implements
        PreferenceTreeClickListener{
    
    /**
     * The message that FragmentHandler answers with bindPreferences.
     */
    static final int HANDLER_MESSAGE_BIND_PREFERENCES = 1;

    private PreferenceManager preferenceManager;
    /**
     * Set once a non-null screen is accepted; tells onActivityCreated whether there is anything to
     * bind.
     */
    private boolean hasPreferences;
    ListView listView;
    /**
     * False until onActivityCreated; until then setPreferenceScreen leaves binding to
     * onActivityCreated instead of posting a message.
     */
    private boolean isActivityCreated;

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that constructs the fragment.
     */
    private Handler handler = new FragmentHandler(this);

    private final Runnable listFocusRunnable = new FocusListRunnable(this);

    private View.OnKeyListener keyListener = new PreferenceKeyListener(this);

    /**
     * Guards calls that need the manager, which exists only after onCreate has run.
     */
    private void ensurePreferenceManager() {
        if (preferenceManager == null) {
            throw new RuntimeException(
                    "This should be called after super.onCreate.");
        }
    }

    private void postBindPreferences() {
        // At most one bind message is queued, so several screen changes before it runs cause a
        // single bind.
        if (handler.hasMessages(HANDLER_MESSAGE_BIND_PREFERENCES)) {
            return;
        }

        handler.obtainMessage(HANDLER_MESSAGE_BIND_PREFERENCES).sendToTarget();
    }

    /**
     * Package-visible so FragmentHandler can call it; does nothing while no screen is set, and
     * getListView throws if the view has not been created yet.
     */
    void bindPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();

        if (preferenceScreen != null) {
            preferenceScreen.bind(getListView());
        }
    }

    /**
     * Looks the list up once and caches it until onDestroyView resets the field to null.
     */
    private void ensureListView() {
        if (listView != null) {
            return;
        }
        View rawListView = getView();

        if (rawListView == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        rawListView = rawListView.findViewById(android.R.id.list);

        // A missing view is rejected here too, since null is not an instance of ListView.
        if (!(rawListView instanceof ListView)) {
            throw new RuntimeException(
                    "Content has view with id attribute 'android.R.id.list' "
                            + "that is not a ListView class");
        }

        this.listView = (ListView) rawListView;

        if (this.listView == null) {
            throw new RuntimeException(
                    "Your content must have a ListView whose id attribute is "
                            + "'android.R.id.list'");
        }

        this.listView.setOnKeyListener(keyListener);

        // Focus is requested on a later handler pass rather than during the lookup; onDestroyView
        // removes this callback if it has not run yet.
        handler.post(listFocusRunnable);
    }

    /**
     * Returns null before onCreate instead of throwing.
     */
    public Preference findPreference(CharSequence key) {
        return preferenceManager == null ? null : preferenceManager
                .findPreference(key);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        ensurePreferenceManager();

        PreferenceScreen prefScreen = PreferenceHelper.inflateFromResource(
                preferenceManager, getActivity(), preferencesResId,
                getPreferenceScreen());
        setPreferenceScreen(prefScreen);
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // Nothing changes when PreferenceHelper reports false or the screen is null;
        // hasPreferences is never reset to false here.
        if (PreferenceHelper.setPreferences(preferenceManager, preferenceScreen) && preferenceScreen != null) {
            hasPreferences = true;

            if (isActivityCreated) {
                postBindPreferences();
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // Clicks go to the host activity when it implements OnPreferenceClickCallback; otherwise
        // false leaves the click unhandled.
        if (this.getActivity() instanceof OnPreferenceClickCallback) {
            return ((OnPreferenceClickCallback) this.getActivity())
                    .onPreferenceClicked(this, preference);
        }
        return false;
    }

    public PreferenceScreen getPreferenceScreen() {
        return PreferenceHelper.getPreferenceScreen(preferenceManager);
    }

    public ListView getListView() {
        ensureListView();

        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Screens set before this point are bound now, since setPreferenceScreen posted no message
        // for them.
        if (hasPreferences) {
            bindPreferences();
        }

        isActivityCreated = true;

        // Restores what onSaveInstanceState wrote under the same key, after binding and only when
        // a screen exists.
        if (savedInstanceState != null) {
            Bundle preferencesBundle = savedInstanceState
                    .getBundle("android:preferences");

            if (preferencesBundle != null) {
                PreferenceScreen prefScreen = getPreferenceScreen();

                if (prefScreen != null) {
                    prefScreen.restoreHierarchyState(preferencesBundle);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PreferenceHelper.dispatchActivityResult(preferenceManager, requestCode,
                resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = PreferenceHelper.newPreferenceManager(getActivity(),
                100);
        
        PreferenceHelper.attachFragment(preferenceManager,
                this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preference_list_fragment, container,
                false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PreferenceHelper.dispatchActivityDestroy(preferenceManager);
    }

    @Override
    public void onDestroyView() {
        listView = null;
        // Dropping the pending focus callback and bind message keeps queued work from reaching a
        // list whose view was destroyed.
        handler.removeCallbacks(listFocusRunnable);
        handler.removeMessages(HANDLER_MESSAGE_BIND_PREFERENCES);

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();

        if (preferenceScreen != null) {
            Bundle container = new Bundle();
            preferenceScreen.saveHierarchyState(container);
            outState.putBundle("android:preferences", container);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The click listener is registered only between onStart and onStop, which clears it by
        // passing null.
        PreferenceHelper.setOnPreferenceTreeClickListener(preferenceManager,
                this);
    }

    @Override
    public void onStop() {
        super.onStop();

        PreferenceHelper.dispatchActivityStop(preferenceManager);

        PreferenceHelper.setOnPreferenceTreeClickListener(preferenceManager,
                null);
    }
}
