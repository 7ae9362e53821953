/*
 * Handles a tap on a global search suggestion. It reads the suggestion's extra-data string and
 * parses it back into an intent URI. From that intent's extras it builds an explicit intent to the
 * package and class they name. It then queries the search provider again with the same keyword and
 * starts the intent only if one of the returned rows carries exactly the same extra-data string.
 * Every path ends with finish(), so the activity never stays on screen.
 */
package com.hihonor.securitycenter.globalsearch;

import app.helper.LogUtil;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.library.component.HsmActivity;

import java.net.URISyntaxException;

import app.log2.Logger2;

public class SearchEntryActivity extends HsmActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extraIntent = getIntent();
        Intent intent = null;
        if (extraIntent == null) {
            finish();
            return;
        }
        String action;
        String data;
        action = extraIntent.getAction();
        // Any other action leaves data null, so the empty check below finishes the activity
        // without launching anything.
        if (!"com.hihonor.securitycenter.GLOBAL_SEARCH_CLICKED".equals(action)) {
            Logger2.logWarning("SearchEntryActivity", LogUtil.newBuilder("wrong action : ").append(extraIntent.getAction()).toString());
            data = null;
        } else {
            data = extraIntent.getStringExtra("suggest_intent_extra_data");
        }

        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }

        Intent target;
        try {
            // This matches the encoding the provider writes into each suggestion row.
            target = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Logger2.logError("SearchEntryActivity", "URISyntaxException");
            target = null;
        }
        // A parse failure leaves target null, and control falls through to finish() with intent
        // still null, so nothing is started.
        if (target == null) {
            action = "extraIntent is null";
            Logger2.logWarning("SearchEntryActivity", action);
        } else {
            String packageName = target.getStringExtra("packagename");
            String className = target.getStringExtra("classname");
            String keyword = target.getStringExtra("search_key");
            // The keyword is required because it becomes the selection argument of the provider
            // query below; if any of the three extras is empty, no query runs and nothing is
            // launched.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className) || TextUtils.isEmpty(keyword)) {
                action = "packageName or className is null : " + packageName + ";" + className;
                Logger2.logWarning("SearchEntryActivity", action);
            } else {
                Intent searchIntent = new Intent();
                // The component comes from the parsed URI's extras; the cursor is used only to
                // confirm that the clicked string is still a current result.
                searchIntent.setComponent(new ComponentName(packageName, className));

                String targetName = target.getStringExtra("targetname");
                if (!TextUtils.isEmpty(targetName)) {
                    searchIntent.putExtra("targetname", targetName);
                }
                if (getContentResolver() != null) {
                    // The provider builds its rows from the keyword, so re-querying with the same
                    // keyword should reproduce the clicked row's URI string, which is then
                    // compared verbatim.
                    try (Cursor cursor = getContentResolver().query(Uri.parse("content://com.hihonor.systemmanager.globalsearchprovider/"), null, null, new String[]{
                            keyword,
                    }, null)) {
                        int extraDataIndex;
                        // The outer loop runs once: intent is set only when the inner loop finds a
                        // matching row, which ends both loops and falls through to the launch
                        // below.
                        do {
                            do {
                                if (!cursor.moveToNext()) {
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                    finish();
                                    return;
                                }
                                extraDataIndex = cursor.getColumnIndex("suggest_intent_extra_data");
                                // The intent is set only just before the loops exit, so it is
                                // still null on this path and on the end-of-cursor path above;
                                // both finish without launching.
                                if (extraDataIndex == -1) {
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                    finish();
                                    return;
                                }
                            } while (!data.equals(cursor.getString(extraDataIndex)));
                            intent = searchIntent;
                        } while (intent == null);
                    }
                }
            }
        }
        // Reached with a non-null intent only after a matching row was found; every failure branch
        // arrives here with intent null.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
