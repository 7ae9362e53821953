/*
 * Builds the China logo area inside a caller's container: initView inflates the China layout, sets
 * an accessibility description from the scan-engine string array and finds the Tencent logo, the
 * separator line and the AVL logo. showLogo then asks AntivirusPluginHelper which of the two
 * providers are supported and hides the views of each missing one. initView must run first, since
 * showLogo only touches views it found and skips any that are null.
 */
package com.hihonor.securitycenter.antivirus.logo.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.securitycenter.antivirus.logo.ILogoManager;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class ChinaLogoMgr implements ILogoManager {
    private ViewGroup mViewGroup;
    private Context mContext;
    private HwImageView mLogoImageViewTencent;
    private HwImageView mLogoImageViewAvl;
    private HwImageView mLogoImageMiddleLineAvl;

    public ChinaLogoMgr(ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new IllegalArgumentException("viewGroup is null");
        }
        mViewGroup = viewGroup;
        mContext = mViewGroup.getContext();
    }

    @Override
    public void initView() {
        // Removing old children lets initView run again without duplicating the layout.
        mViewGroup.removeAllViews();
        LayoutInflater.from(mContext)
                .inflate(R.layout.virus_china_logo_view, mViewGroup);

        // 更改容器视图的描述
        String[] scanEngines =
                mContext.getResources().getStringArray(R.array.dialog_virus_scan_engines);
        // Uses entries 0 and 2 of the array joined by a full-width semicolon, so the array needs
        // at least three entries or this throws ArrayIndexOutOfBoundsException.
        String desc = scanEngines[0] + "；" + scanEngines[2];
        mViewGroup.setContentDescription(desc);
        // Any of these lookups may return null if the layout lacks the id; showLogo guards each
        // one.
        mLogoImageViewTencent =
                mViewGroup.findViewById(R.id.vendor_logo_tencent);
        mLogoImageMiddleLineAvl =
                mViewGroup.findViewById(R.id.vendor_logo_middle_line_avl);
        mLogoImageViewAvl =
                mViewGroup.findViewById(R.id.vendor_logo_avl);
    }

    @Override
    public void showLogo(boolean isSupportTencent) {
        AntivirusPluginHelper antivirusPluginHelper = AntivirusPluginHelper.getInstance();
        boolean hasEngineTencent =
                antivirusPluginHelper.isSupportTargetEngine(
                        "com.tencent.tmsecure.hihonorAntivirusImpl.TAntivirusProvider");
        boolean hasEngineAVL =
                antivirusPluginHelper.isSupportTargetEngine(
                        "com.hihonor.securitycenter.antivirus.newengine.provider.AVLAntivirusProvider");

        // Without Tencent both its logo and the middle line are hidden, so no separator is left
        // beside the AVL logo alone.
        if (!hasEngineTencent) {
            if (mLogoImageViewTencent != null) {
                mLogoImageViewTencent.setVisibility(View.GONE);
            }
            if (mLogoImageMiddleLineAvl != null) {
                mLogoImageMiddleLineAvl.setVisibility(View.GONE);
            }
        }

        // Hiding is one-way here; a view hidden once stays gone until initView inflates a new
        // layout.
        if (!hasEngineAVL) {
            if (mLogoImageViewAvl != null) {
                mLogoImageViewAvl.setVisibility(View.GONE);
            }
        }
    }
}
