/*
 * Base activity that hosts one subclass-supplied fragment directly in the window's content view
 * under the tag content_frag. Back presses and window focus changes are first offered to that
 * fragment when it implements the matching listener. The activity registers itself as its back
 * callback in onCreate and unregisters in onDestroy. It also keeps a per-id cache of found views.
 */
package com.hihonor.library.component;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

import listener.OnBackPressedListener;
import listener.OnWindowFocusChangedListener;
import app.log.HwLog2;

import java.util.LinkedHashMap;

/**
 * 承载单个Fragment的Activity基类
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public abstract class SingleFragmentActivity extends HsmActivity implements OnBackInvokedCallback {
    /**
     * Cache for findCachedViewById, keyed by view id.
     */
    public LinkedHashMap fragmentViewCache = new LinkedHashMap<Integer, View>();

    public abstract Fragment createContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment; on restore the fragment manager brings back the
        // tagged fragment from saved state.
        if (savedInstanceState == null) {
            FragmentManager fm = getFragmentManager();
            Fragment fragment = createContentFragment();
            fm.beginTransaction().add(android.R.id.content, fragment, "content_frag").commit();
        }
        Companion.registerActivityBackCallback(this, this);
    }

    @Override
    public final void onBackInvoked() {
        String appTag = "SingleFragmentActivity";
        HwLog2.debugLog(appTag, "on back pressed");

        Fragment findFragment = getFragmentManager().
                findFragmentByTag("content_frag");
        OnBackPressedListener fragment = findFragment instanceof OnBackPressedListener ?
                (OnBackPressedListener) findFragment : null;
        if (fragment != null) {
            fragment.onBackPressed(this);
        }
        // Default back handling always follows, so the fragment can react to back but cannot stop
        // the activity from handling it.
        super.onBackPressed();
    }

    @Override
    public final void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
        String appTag = "SingleFragmentActivity";
        HwLog2.debugLog(appTag, "on windows focus changed!");
        Fragment findFragment = getFragmentManager().
                findFragmentByTag("content_frag");
        OnWindowFocusChangedListener fragment = findFragment instanceof OnWindowFocusChangedListener ?
                (OnWindowFocusChangedListener) findFragment : null;
        if (fragment != null) {
            fragment.onWindowFocusChanged(isFocused);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Companion.unregisterActivityBackCallback(this, this);
    }

    @Override
    public View findCachedViewById(int id) {
        // Lookups hit the map first; a miss falls back to findViewById and stores only non-null
        // results, so an id missing from the layout is searched again on every call. For example,
        // the first call for a laid-out id stores the view and later calls return it from the map.
        View view = (View) fragmentViewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            if (found != null) {
                fragmentViewCache.put(id, found);
                return found;
            }
            return null;
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        // Empties the cache so later lookups go back to findViewById.
        fragmentViewCache.clear();
    }
}
