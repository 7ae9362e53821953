/*
 * Handles button clicks on the optimize result screen, with the actionType chosen at construction
 * deciding the branch. Type 0 is the complete button: it finishes the hosting activity and records
 * a stat event only when the fragment's optimizeComplete flag is true. Any other value reads the
 * clicked view's tag as a DetectItem. That item is then either optimized in place, with its
 * matching OptimizeResultItem refreshed, or has its intent launched through the fragment.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import detect.DetectItem;
import app.log.HwLog2;
import app.helper.LogUtil;
import stat.client.NorleLor;

/**
 * 优化结果界面里的按钮点击.
 */
public final class DetectResultClickListener implements View.OnClickListener {

    /**
     * 0 selects the complete-button path; any other value selects the per-item path driven by the
     * view's tag.
     */
    public final int actionType;

    /**
     * DetectResultFragment 引用.
     */
    public final DetectResultFragment fragment;

    public DetectResultClickListener(DetectResultFragment detectResultFragment, int actionType) {
        this.actionType = actionType;
        this.fragment = detectResultFragment;
    }

    @Override
    public final void onClick(View view) {
        DetectResultFragment tempObj = this.fragment;

        // 点击完成按钮.
        if (actionType == 0) {
            if (HwLog2.debugEnabled) {
                Log.i(HwLog2.logTag,
                        "DetectResultFragment:" + LogUtil.newBuilder("complete button click, optimize complete: ")
                                .append(tempObj.optimizeComplete).toString());
            }
            Activity activity = tempObj.getActivity();
            if (activity != null) {
                activity.finish();
            }

            // finish() does not stop this method, so the stat event is still recorded after the
            // activity is asked to close.
            if (tempObj.optimizeComplete == true) {
                NorleLor.statSingle(2820);
            }
        } else {
            // 点击item相关的动作.
            Object ambiguousObj = view.getTag();
            // Clicks on views without a DetectItem tag, or made after the fragment has lost its
            // activity, are ignored.
            DetectItem detectItem = ambiguousObj instanceof DetectItem ? (DetectItem)ambiguousObj : null;
            if (detectItem != null && tempObj.getActivity() != null) {
                detectItem.recordClick();
                if (HwLog2.debugEnabled) {
                    Log.i(HwLog2.logTag,
                            "DetectResultFragment:" + LogUtil.newBuilder("user click optimize button, item type: ")
                                    .append(detectItem.getItemType()).toString());
                }
                // Item action type 1 optimizes directly and refreshes the result row found under
                // the item's type in resultItems. If no row is found, nothing is refreshed. Other
                // types open the item's screen instead.
                if (detectItem.getActionType() == 1) {
                    detectItem.executeOptimize(tempObj.getActivity());
                    OptimizeResultItem resultItem = tempObj.resultItems.get(detectItem.getItemType());
                    if (resultItem != null) {
                        resultItem.update(detectItem);
                    }
                } else {
                    Intent targetIntent = detectItem.createIntent(tempObj.getActivity());
                    if (targetIntent != null) {
                        try {
                            // Launch failures are logged with the item type and swallowed, so a
                            // bad intent does not crash the click handler.
                            tempObj.startActivity(targetIntent);
                        } catch (IllegalArgumentException exception) {
                            HwLog2.warnLog("DetectResultFragment",
                                    "mOptimizeBtnClick "
                                            + "IllegalArgumentException! itemType:" + detectItem.getItemType());
                        } catch (ActivityNotFoundException exception) {
                            HwLog2.warnLog("DetectResultFragment",
                                    "mOptimizeBtnClick "
                                            + "ActivityNotFoundException! itemType:" + detectItem.getItemType());
                        }
                    }
                }
            }
        }
    }
}
