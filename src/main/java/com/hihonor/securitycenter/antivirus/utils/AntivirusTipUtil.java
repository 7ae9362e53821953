package com.hihonor.securitycenter.antivirus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.brain.util.BrainUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Antivirus Tip Util
 *
 */
public class AntivirusTipUtil {
    /**
     * Tag passed to HwLog, which prefixes it by process, e.g. "HSC_UI_AntivirusTipUtil".
     */
    private static final String TAG = "AntivirusTipUtil";

    private static final String PREFERENCE_TIPS = "preferences_tips";

    private static final String KEY_VIEWED_COMPETITORS = "viewd_competitors";

    private static SharedPreferences getSharedPrefer(Context con) {
        if (con == null) {
            return null;
        }
        return con.getSharedPreferences(PREFERENCE_TIPS, Context.MODE_PRIVATE);
    }

    /**
     * put competitor to list which had been viewed detail.
     *
     * @param con  context
     * @param para the package names
     * @return Whether the putCompetitor operation succeeded
     */
    public static boolean putViewedCompetitor(Context con, List<String> para) {
        if (con == null || BrainUtils.isNullOrEmpty(para)) {
            return false;
        }
        final SharedPreferences pref = getSharedPrefer(con);
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet before any change.
        Set<String> compset = pref.getStringSet(KEY_VIEWED_COMPETITORS, null);
        Set<String> viewed = new HashSet<String>(16);
        if (compset != null) {
            viewed.addAll(compset);
        }

        // addAll is true only if at least one name was new; if every name was already stored,
        // nothing is written and false is returned.
        if (viewed.addAll(para)) {
            HwLog.info(TAG, "add viewed competitors packages: " + para);
            // commit writes synchronously on the calling thread.
            pref.edit().putStringSet(KEY_VIEWED_COMPETITORS, viewed).commit();
            return true;
        }
        return false;
    }

    /**
     * remove competitor from list which had been viewed detail.
     *
     * @param con  context
     * @param para a package name
     * @return Whether the remove operation succeeded
     */
    public static boolean removeViewedCompetitor(Context con, String para) {
        if (con == null || TextUtils.isEmpty(para)) {
            return false;
        }
        // Wraps the single name so both overloads share the list-based removal.
        List<String> lst = new ArrayList<String>(1);
        lst.add(para);

        return removeViewedCompetitor(con, lst);
    }

    /**
     * remove competitor from list which had been viewed detail.
     *
     * @param con  context
     * @param para the package names
     * @return Whether the remove operation succeeded
     */
    public static boolean removeViewedCompetitor(Context con, List<String> para) {
        if (con == null || BrainUtils.isNullOrEmpty(para)) {
            return false;
        }
        final SharedPreferences pref = getSharedPrefer(con);
        Set<String> set = pref.getStringSet(KEY_VIEWED_COMPETITORS, null);
        // Nothing stored yet means there is nothing to remove.
        if (set == null) {
            return false;
        }
        Set<String> viewed = new HashSet<String>(set);

        // removeAll is true only if at least one given name was stored; otherwise nothing is
        // written.
        if (viewed.removeAll(para)) {
            HwLog.info(TAG, "removeCompetitor packages: " + para);
            pref.edit().putStringSet(KEY_VIEWED_COMPETITORS, viewed).commit();
            return true;
        } else {
            return false;
        }
    }
}
