/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern (the uikit's page frame
 * with a blurred top bar and bottom bar over scrolling content). Here a FrameLayout that lays the
 * content it is given below the toolbar the layout puts in it, as a plain frame with a toolbar at the
 * top does, pads content views so they start below the system bars and end above the window's bottom
 * insets, and keeps the bars' plain backgrounds; a stock window has no live blur, so blur switches
 * only tell the callback. Once given a search bar, it tells the search listener when the page's
 * search field's text gains or loses focus.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toolbar;

import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public class HnBlurBasePattern extends FrameLayout {
    private boolean mBlurEnabled;
    private int mTopContainerHeight;
    private int mBottomInset;
    private Drawable mTopBackground;
    private Drawable mBottomBackground;
    private boolean mForbidDrawTopDivider;
    private int mSearchLayoutId;
    private HnBlurCallBack mBlurCallBack;
    private HnContainerMeasuredCallBack mMeasuredCallBack;
    private BottomInsetsHeightCallback mBottomInsetsCallback;
    private View mContent;

    public HnBlurBasePattern(Context context) {
        super(context);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }

    /** Replaces the content set before; the frame's own children (its bars) stay on top of it. */
    public void setContentView(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        if (content != null) {
            addView(content, 0);
        }
    }

    /** The children other than the frame's toolbars (the content its callers hand it) start below the toolbars. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View bar = getChildAt(i);
            if (bar instanceof Toolbar && bar.getVisibility() != GONE) {
                measureChildWithMargins(bar, widthMeasureSpec, 0, heightMeasureSpec, 0);
                top = Math.max(top, bar.getMeasuredHeight());
            }
        }
        for (int i = 0; top > 0 && i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof Toolbar)) {
                ((MarginLayoutParams) getChildAt(i).getLayoutParams()).topMargin = top;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBlurEnabled(boolean enabled) {
        mBlurEnabled = enabled;
        if (mBlurCallBack == null) {
            return;
        }
        if (enabled) {
            mBlurCallBack.topBlurEnabled();
            mBlurCallBack.bottomBlurEnabled();
        } else {
            mBlurCallBack.topBlurDisabled();
            mBlurCallBack.bottomBlurDisabled();
        }
    }

    public void setBlurCallBack(HnBlurCallBack callBack) {
        mBlurCallBack = callBack;
    }

    public void setContainerMeasuredCallBack(HnContainerMeasuredCallBack callBack) {
        mMeasuredCallBack = callBack;
    }

    public void setBottomInsetsHeightCallback(BottomInsetsHeightCallback callback) {
        mBottomInsetsCallback = callback;
    }

    public void setTopOriginalBackground(Drawable background) {
        mTopBackground = background;
    }

    public void setBottomOriginalBackground(Drawable background) {
        mBottomBackground = background;
    }

    public void setForbidDrawTopDivider(boolean forbid) {
        mForbidDrawTopDivider = forbid;
    }

    /** The layout of the search bar; here the page's own layout holds the search field. */
    public void setSearchView(int searchLayoutId) {
        mSearchLayoutId = searchLayoutId;
    }

    /** Lets the page's search field tell the listener when its text gains or loses focus; the list stays as it is. */
    public void setSearchCeilingAnim(boolean enabled, ListView listView, HnSearchCeilingListener listener) {
        SearchView search = mSearchLayoutId == 0 ? null : findSearchView(getRootView());
        if (search != null) {
            search.setOnQueryTextFocusChangeListener(enabled ? listener : null);
        }
    }

    private static SearchView findSearchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView search = findSearchView(((ViewGroup) view).getChildAt(i));
            if (search != null) {
                return search;
            }
        }
        return null;
    }

    public int getTopContainerHeight() {
        return mTopContainerHeight;
    }

    /** Takes the top and bottom bars' heights from the window insets. */
    public void computeAroundPadding(WindowInsets insets) {
        if (insets == null) {
            return;
        }
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        Insets ime = insets.getInsets(WindowInsets.Type.ime());
        mTopContainerHeight = bars.top;
        mBottomInset = Math.max(bars.bottom, ime.bottom);
        if (mBottomInsetsCallback != null) {
            mBottomInsetsCallback.onKeyboardHeightReceived(ime.bottom);
            mBottomInsetsCallback.onNavigationHeightReceived(bars.bottom);
            mBottomInsetsCallback.onTotalBottomHeightReceived(mBottomInset);
        }
        if (mMeasuredCallBack != null) {
            mMeasuredCallBack.onFinishMeasure();
        }
    }

    public static WindowInsets applyWindowInsets(HnBlurBasePattern pattern, View view, WindowInsets insets) {
        if (pattern != null) {
            pattern.computeAroundPadding(insets);
        }
        return view.onApplyWindowInsets(insets);
    }

    /** Pads a content view so it scrolls under the bars but starts and ends clear of them. */
    public void setPaddingForView(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), mTopContainerHeight, view.getPaddingRight(), mBottomInset);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(false);
        }
    }
}
