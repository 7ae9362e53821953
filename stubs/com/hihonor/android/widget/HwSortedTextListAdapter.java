/*
 * Stand-in for com.hihonor.android.widget.HwSortedTextListAdapter (the vendor's list adapter that
 * keeps its rows sorted by a text field and gives letter sections for the index bar). Rows that are
 * maps are sorted by the value under the sort key, other rows by their text, with the locale's
 * collation; sections are the rows' first letters ('#' for anything else).
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HwSortedTextListAdapter extends BaseAdapter implements SectionIndexer {
    public final Context mContext;
    private final int mResource;
    private final List<Object> mData;
    private final String mSortKey;
    private String[] mSections = new String[0];
    private int[] mSectionStarts = new int[0];

    @SuppressWarnings("unchecked")
    public HwSortedTextListAdapter(Context context, int resource, List<?> data, String sortKey) {
        mContext = context;
        mResource = resource;
        mData = data == null ? new ArrayList<>() : (List<Object>) data;
        mSortKey = sortKey;
        sort();
    }

    private String textOf(Object item) {
        Object value = item instanceof Map ? ((Map<?, ?>) item).get(mSortKey) : item;
        return value == null ? "" : value.toString();
    }

    private void sort() {
        Collator collator = Collator.getInstance(Locale.getDefault());
        try {
            mData.sort((a, b) -> collator.compare(textOf(a), textOf(b)));
        } catch (UnsupportedOperationException e) {
            // a fixed list keeps its order
        }
        List<String> sections = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            String text = textOf(mData.get(i));
            char first = text.isEmpty() ? '#' : Character.toUpperCase(text.charAt(0));
            String section = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(section)) {
                sections.add(section);
                starts.add(i);
            }
        }
        mSections = sections.toArray(new String[0]);
        mSectionStarts = new int[starts.size()];
        for (int i = 0; i < mSectionStarts.length; i++) {
            mSectionStarts[i] = starts.get(i);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        sort();
        super.notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mResource != 0 ? LayoutInflater.from(mContext).inflate(mResource, parent, false)
                    : new TextView(mContext);
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(textOf(getItem(position)));
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionStarts.length == 0) {
            return 0;
        }
        return mSectionStarts[Math.max(0, Math.min(sectionIndex, mSectionStarts.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < mSectionStarts.length && mSectionStarts[i] <= position; i++) {
            section = i;
        }
        return section;
    }
}
