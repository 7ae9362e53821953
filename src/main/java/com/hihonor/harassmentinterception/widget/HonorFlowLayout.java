/*
 * Arranges children in rows that wrap, starting a new row whenever the next child plus its start
 * and end margins would pass the width inside the horizontal padding. onMeasure walks the visible
 * children to find the widest row and the summed row heights. onLayout repeats the same wrapping
 * to fill the parallel lists rows, rowHeights and rowWidths, then places each child. Rows can sit
 * at the start, center or end according to alignment, and when rtlLayout is set children are
 * placed from the right edge leftwards.
 */
package com.hihonor.harassmentinterception.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.layoutdir.LocaleUtils;

public class HonorFlowLayout extends ViewGroup {
    /**
     * Holds the list of children in each row, with per-row height and width (margins included)
     * kept in the two lists below. Every onLayout rebuilds all three, and index k in each refers
     * to the same row.
     */
    public ArrayList rows;
    public ArrayList rowHeights;
    public ArrayList rowWidths;
    /**
     * Row alignment: -1 is start (the default), 0 is centered and 1 is end. Left-to-right layout
     * treats any other value as -1.
     */
    public int alignment;
    public List<View> currentRow;
    public boolean rtlLayout;

    public HonorFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HonorFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rows = new ArrayList();
        rowHeights = new ArrayList();
        rowWidths = new ArrayList();
        alignment = -1;
        currentRow = new ArrayList();
        // Read only here, so the direction at construction time decides how every later onLayout
        // places children.
        rtlLayout = LocaleUtils.isRtlLayout();
    }

    /**
     * These overrides give children added to this group MarginLayoutParams. A child whose params
     * are of another type takes no space in a row and is not positioned.
     */
    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public final LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row lists are rebuilt from scratch on each pass so rows from an earlier layout don't
        // pile up.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();
        int maxWidth = getWidth();
        int i = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int childCount = getChildCount();
        while (i < childCount) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                i++;
                continue;
            }
            LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams margin = (MarginLayoutParams) layoutParams;
                int measuredWidth = child.getMeasuredWidth();
                // Wrap test: if this child and its horizontal margins don't fit beside the current
                // row within the padded width, the finished row is stored and a new one starts. If
                // the first visible child is already too wide, an empty row of height 0 is stored
                // ahead of it.
                if ((measuredWidth + rowWidth + (margin.getMarginStart() + margin.getMarginEnd())) >
                        maxWidth - getPaddingStart() - getPaddingEnd()) {
                    rowHeights.add(Integer.valueOf(rowHeight));
                    rows.add(currentRow);
                    rowWidths.add(Integer.valueOf(rowWidth));
                    rowHeight = (margin.topMargin + child.getMeasuredHeight()) + margin.bottomMargin;
                    currentRow = new ArrayList();
                    rowWidth = 0;
                }
                rowWidth += measuredWidth + margin.getMarginStart() + margin.getMarginEnd();
                int measuredHeight = (child.getMeasuredHeight() + margin.topMargin) + margin.bottomMargin;
                if (rowHeight <= measuredHeight) {
                    rowHeight = measuredHeight;
                }
                currentRow.add(child);
            }
            i++;
        }
        // The last row is never closed inside the loop, so it is stored here. With no visible
        // children this yields one empty row.
        rowHeights.add(Integer.valueOf(rowHeight));
        rowWidths.add(Integer.valueOf(rowWidth));
        rows.add(currentRow);
        int k = 0;
        // Rows stack downward from the top padding, each shifted by the stored heights of the rows
        // above it. Each child sits below its row top by its own top margin.
        int indexTop = getPaddingTop();
        int rowCount = rows.size();
        while (k < rowCount) {
            int lineHeight;
            if (rtlLayout) {
                if (k < rows.size()) {
                    currentRow = (List) rows.get(k);
                    if (k < rowWidths.size()) {
                        rowWidth = ((Integer) rowWidths.get(k)).intValue();
                        // right edge of the row; children are placed from right to left
                        int left = maxWidth - getPaddingStart();
                        // Centered example: with width 200, row width 120 and start padding 10,
                        // the right edge becomes (200 + 120) / 2 - 10 = 150. Case 1 puts the right
                        // edge at the row width itself. Any other value keeps the right edge just
                        // inside the start padding.
                        switch (alignment) {
                            case 0:
                                left = (maxWidth + rowWidth) / 2 - getPaddingStart();
                                break;
                            case 1:
                                left = rowWidth;
                                break;
                        }
                        int row = 0;
                        int size = currentRow.size();
                        while (row < size) {
                            View view = currentRow.get(row);
                            if (view.getVisibility() != View.GONE) {
                                LayoutParams parent = view.getLayoutParams();
                                if (parent instanceof MarginLayoutParams) {
                                    MarginLayoutParams margin = (MarginLayoutParams) parent;
                                    // Each child steps left by its start margin, occupies its
                                    // measured width to the left of that point, then leaves a gap
                                    // of its end margin for the next child.
                                    left -= margin.getMarginStart();
                                    int currentLeft = left - view.getMeasuredWidth();
                                    lineHeight = margin.topMargin + indexTop;
                                    view.layout(currentLeft, lineHeight, left, view.getMeasuredHeight() + lineHeight);
                                    left = currentLeft - margin.getMarginEnd();
                                }
                            }
                            row++;
                        }
                    }
                }
            } else if (k < rows.size()) {
                currentRow = (List) rows.get(k);
                if (k < rowWidths.size()) {
                    rowWidth = ((Integer) rowWidths.get(k)).intValue();
                    int paddingStart;
                    // Start x for left-to-right rows. With width 200, row width 120 and start
                    // padding 10, centering gives (200 - 120) / 2 + 10 = 50. End alignment with
                    // end padding 10 gives 200 - 120 - 10 = 70.
                    switch (alignment) {
                        case -1:
                            paddingStart = getPaddingStart();
                            break;
                        case 0:
                            paddingStart = ((maxWidth - rowWidth) / 2) + getPaddingStart();
                            break;
                        case 1:
                            paddingStart = (maxWidth - rowWidth) - getPaddingEnd();
                            break;
                        default:
                            paddingStart = getPaddingStart();
                            break;
                    }
                    int align = paddingStart;
                    int size = currentRow.size();
                    for (int row = 0; row < size; row++) {
                        View child = currentRow.get(row);
                        if (child.getVisibility() != View.GONE) {
                            LayoutParams layoutParams = child.getLayoutParams();
                            if (layoutParams instanceof MarginLayoutParams) {
                                MarginLayoutParams childMargin = (MarginLayoutParams) layoutParams;
                                int left = align + childMargin.getMarginStart();
                                int top = indexTop + childMargin.topMargin;
                                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                                rowWidth = child.getMeasuredWidth();
                                // The next child starts after this child's width and end margin.
                                align = left + rowWidth + childMargin.getMarginEnd();
                            }
                        }
                    }
                }
            }
            // Row heights already include the vertical margins of the row's tallest child, so this
            // moves indexTop to the next row's top.
            indexTop += ((Integer) rowHeights.get(k)).intValue();
            k++;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth;
        int mHeight;
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // mRowWidth and mLineHei track the current row's width and height, mLineWid the widest
        // finished row, and mRowHeight the sum of finished row heights.
        int mRowWidth = 0;
        int mRowHeight = 0;
        int mLineWid = 0;
        int mLineHei = 0;
        int childCount = getChildCount();
        // Example with 100 px inside the padding and children of 40x10, 40x20 and 30x15 (margins
        // included): the first two share a row 80 wide and 20 high. The third overflows, so 80 and
        // 20 are banked, and as the last child it adds its own 15. The result is 80 by 35 plus
        // padding.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // close the last row even if the last child is gone
                if (i == childCount - 1) {
                    mLineWid = Math.max(mLineWid, mRowWidth);
                    mRowHeight += mLineHei;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams params = child.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams margin = (MarginLayoutParams) params;
                int childWid = child.getMeasuredWidth() + margin.getMarginStart();
                childWid += margin.getMarginEnd();
                int childHei = (child.getMeasuredHeight() + margin.topMargin) + margin.bottomMargin;
                if (mRowWidth + childWid > sizeWidth - getPaddingStart() - getPaddingEnd()) {
                    // the child starts a new row
                    mLineWid = Math.max(mLineWid, mRowWidth);
                    mRowHeight += mLineHei;
                } else {
                    childWid += mRowWidth;
                    childHei = Math.max(mLineHei, childHei);
                }
                // The last child closes its row here. At this point childWid and childHei hold
                // either the whole row, or the child alone if it just wrapped.
                if (i == childCount - 1) {
                    mLineWid = Math.max(mLineWid, childWid);
                    mRowHeight += childHei;
                }
                mLineHei = childHei;
                mRowWidth = childWid;
            }
        }
        // An EXACTLY spec is used as given. In any other mode the content size plus padding is
        // reported without comparing it to the given size.
        mWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : mLineWid + getPaddingStart() + getPaddingEnd();
        mHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : mRowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(mWidth, mHeight);
    }
}
