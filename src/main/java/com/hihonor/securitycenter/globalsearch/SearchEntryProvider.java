/*
 * A read-only content provider that answers global search queries. query takes the keyword from
 * the first selection argument and picks search sources from the repository's keyword matchers in
 * two passes: includes first, then excludes. It returns one suggestion row per source, and the
 * last value in each row is an intent URI that carries the package, class, optional target name
 * and the keyword. delete and update return 0, while insert and getType return null. onCreate must
 * build the repository before query can return rows.
 */
package com.hihonor.securitycenter.globalsearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import app.context2.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.search.KeywordMatcher;
import app.search.SearchIndexRepo;
import app.search.SearchSource;

import app.hsm.SmartHelper;

import app.log2.Logger2;

public class SearchEntryProvider extends ContentProvider {
    /**
     * Built in onCreate; while it is null, query logs an error and returns a null cursor.
     */
    public SearchIndexRepo searchIndexRepo;

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        // The shared application context is assigned only if no other code has set it yet.
        if (SystemUtils.appContext == null) {
            SystemUtils.appContext = getContext().getApplicationContext();
        }
        this.searchIndexRepo = new SearchIndexRepo(getContext());
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor;
        // A missing keyword yields a null cursor rather than an empty one.
        if (selectionArgs == null || selectionArgs.length <= 0) {
            Logger2.logInfo("SearchEntryProvider", "selectionArgs invalid for query");
            return null;
        }
        String keyword = selectionArgs[0];
        SearchIndexRepo searchIndexRepo = this.searchIndexRepo;
        if (searchIndexRepo == null) {
            Logger2.logError("SearchEntryProvider", "mSearchIndexRepo is null");
            matrixCursor = null;
        } else {
            List queryByKeyword;
            // A null source list or an empty keyword produces a cursor with its columns but no
            // rows.
            if (searchIndexRepo.sources != null && !TextUtils.isEmpty(keyword)) {
                int indexCount = searchIndexRepo.sources.size();
                // Using a set means several matchers for the same source still produce one row,
                // and the row order follows set iteration, not matcher order.
                HashSet matchedSources = new HashSet<>(10);
                // First pass: collect sources whose include rules match the keyword
                for (int index = 0; index < indexCount; index++) {
                    KeywordMatcher matcher = searchIndexRepo.sources.get(index);
                    if (!matcher.exclude && !matchedSources.contains(matcher.source) && matcher.matches(keyword)) {
                        Logger2.logInfo("SearchIndexRepo", "Include Index " + index + " : " + matcher);
                        matchedSources.add(matcher.source);
                    }
                }
                // Second pass: drop sources whose exclude rules match the keyword
                for (int index = 0; index < indexCount; index++) {
                    // Excludes run only after every include, so an exclude rule removes a source
                    // wherever it sits in the list; for example, an include at index 5 and a
                    // matching exclude at index 2 still drop the source.
                    KeywordMatcher matcher = searchIndexRepo.sources.get(index);
                    if (matcher.exclude && matchedSources.contains(matcher.source) && matcher.matches(keyword)) {
                        Logger2.logInfo("SearchIndexRepo", "Exclude Index " + index + " : " + matcher);
                        matchedSources.remove(matcher.source);
                    }
                }
                queryByKeyword = new ArrayList<>(matchedSources);
            } else {
                queryByKeyword = Collections.emptyList();
            }
            // Each row added below supplies four values in a fixed order (title, description,
            // null, intent URI), matched position by position against the SmartHelper.SUGGEST_KEYS
            // columns.
            matrixCursor = new MatrixCursor(SmartHelper.SUGGEST_KEYS);
            int size = queryByKeyword.size();
            for (int i = 0; i < size; i++) {
                SearchSource searchSource = (SearchSource) queryByKeyword.get(i);
                String title = searchSource.getTitle();
                String description = searchSource.getDescription();
                // An empty description is stored as null instead of an empty string.
                if (TextUtils.isEmpty(description)) {
                    description = null;
                }
                Intent intent = new Intent();
                searchSource.getPackageName();
                // The package extra is always this fixed value; the entry activity pairs it with
                // classname to build the component it launches.
                intent.putExtra("packagename", "com.hihonor.systemmanager");
                String className = searchSource.getActivityName();
                intent.putExtra("classname", className);

                String targetName = searchSource.getCategory();
                if (!TextUtils.isEmpty(targetName)) {
                    intent.putExtra("targetname", searchSource.getCategory());
                }
                // The keyword goes into the URI because the entry activity requires a non-empty
                // search_key and re-queries this provider with it.
                intent.putExtra("search_key", keyword);
                // This string is what the activity parses with Intent.parseUri and compares
                // verbatim against later rows; since the keyword is embedded, the same source
                // yields a different string for each keyword.
                String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);

                searchSource.getPackageName();
                Logger2.logInfo("SearchEntryProvider", "SearchInfo : com.hihonor.systemmanager");
                ArrayList row = new ArrayList(4);
                row.add(title);
                row.add(description);
                row.add(null);
                row.add(intentUri);
                matrixCursor.addRow(row);
            }
        }
        return matrixCursor;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
