/*
 * Supplies EaseCleanTrashDetailFragment and chooses the page's trash list from scanResult, using
 * the trash type and scan type in dataHolder.openParam. Scan type 16 takes the trashes of the
 * group for that trash type. Scan type 256 takes the children of that group's sub group. Any other
 * scan type, or missing data, gives a new empty list. Views are cached by id as in
 * EaseCleanActivity.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.app.Fragment;
import android.view.View;

import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.cynerix.EaseCleanTrashDetailFragment;

import app.event.ScanResult2;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;

/**
 * 轻松清理 子项详情页
 * 
 */
public final class EaseCleanTrashDetailActivity extends ListTrashSetActivity {
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final Fragment createFragment() {
        return new EaseCleanTrashDetailFragment();
    }

    @Override
    public final List<Trash> getTrashList() {
        // With no dataHolder there is no open parameter, so an empty list is returned.
        if(dataHolder == null) {
            return new ArrayList<>();
        }
        long defaultTrashType = Long.MIN_VALUE;
        // With openParam null, the trash type is Long.MIN_VALUE and the scan type
        // Integer.MIN_VALUE. That scan type matches neither 16 nor 256, so an empty list results.
        Long trashTypeValue = dataHolder != null && dataHolder.openParam != null
                ? dataHolder.openParam.getTrashType() : defaultTrashType;
        Number trashType = trashTypeValue;
        if(trashType == null) {
            return new ArrayList<>();
        }
        if(dataHolder == null) {
            return new ArrayList<>();
        }
        Integer scanTypeValue = dataHolder != null && dataHolder.openParam != null
                ? dataHolder.openParam.getScanType() : Integer.MIN_VALUE;
        Number typeNumber = scanTypeValue;
        // Starts empty, so a matching scan type that finds no group or sub group returns this
        // empty list.
        List list = new ArrayList<>();
        int categoryScanType = 16;
        // For example, scan type 16 with trash type 5 returns
        // scanResult.getTrashGroup(5).getTrashes().
        if(typeNumber != null && typeNumber.intValue() == categoryScanType) {
            ScanResult2 categoryScanResult = scanResult;
            if(categoryScanResult != null) {
                TrashGroup categoryGroup = categoryScanResult.getTrashGroup(trashType
                        .longValue());
                if (categoryGroup != null) {
                    list = categoryGroup.getTrashes();
                }
            }
            if(list == null) {
                return new ArrayList<>();
            }
        }else {
            int trashScanType = 256;
            if(typeNumber != null && typeNumber.intValue() == trashScanType) {
                ScanResult2 trashScanResult = scanResult;
                if(trashScanResult != null) {
                    TrashGroup trashGroup = trashScanResult.getTrashGroup(trashType
                            .longValue());
                    if (trashGroup != null) {
                        TrashGroup subGroup = trashGroup.getSubGroup();
                        if(subGroup != null) {
                            list = subGroup.getChildren();
                        }
                    }
                }
                List newList = list;
                if(newList == null) {
                    return new ArrayList<>();
                }
                list = newList;
            }else {
                return new ArrayList<>();
            }
        }
        return list;
    }

    @Override
    public final void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public final View findCachedViewById(int viewId) {
        // Checks the cache first and falls back to findViewById, storing only non-null views, so
        // an id with no view is looked up again each time.
        LinkedHashMap viewMap = viewCache;
        View viewObj = (View) viewMap.get(Integer.valueOf(viewId));
        if(viewObj == null){
            viewObj = findViewById(viewId);
            if(viewObj != null) {
                viewMap.put(Integer.valueOf(viewId), viewObj);
            } else {
                viewObj = null;
            }
        }
        return viewObj;
    }
}
