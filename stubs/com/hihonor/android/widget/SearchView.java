/*
 * Stand-in for com.hihonor.android.widget.SearchView (the vendor's search field): a plain
 * android.widget.SearchView that hands out its text field.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getSearchSrcTextView() {
        return findViewById(com.android.internal.R.id.search_src_text);
    }
}
