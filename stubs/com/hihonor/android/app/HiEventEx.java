/*
 * Stand-in for com.hihonor.android.app.HiEventEx (an event of the vendor's HiView statistics service,
 * built from text or JSON content).
 */
package com.hihonor.android.app;

import android.content.Context;

public class HiEventEx {
    private final int mId;
    private String mContent = "";
    private String mPackageName;

    public HiEventEx(int id) {
        mId = id;
    }

    HiEventEx setContent(String content) {
        mContent = content;
        return this;
    }

    public HiEventEx putAppInfo(Context context) {
        mPackageName = context == null ? null : context.getPackageName();
        return this;
    }

    @Override
    public String toString() {
        return mId + (mPackageName == null ? "" : " " + mPackageName) + " " + mContent;
    }
}
