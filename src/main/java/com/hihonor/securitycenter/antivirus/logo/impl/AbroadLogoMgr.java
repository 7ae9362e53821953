/*
 * Builds the abroad logo area inside a caller's container: initView replaces the container's
 * children with the abroad layout and keeps the TrustLook image, and showLogo asks
 * AntivirusPluginHelper whether the TrustLook provider is supported, hides that image if not, and
 * sets the container's content description to the matching engine list. The container and its
 * context are fixed at construction; showLogo relies on initView having looked up the image,
 * skipping the hide when it was not found.
 */
package com.hihonor.securitycenter.antivirus.logo.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.hihonor.securitycenter.antivirus.logo.ILogoManager;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class AbroadLogoMgr implements ILogoManager {
    private static final String TAG = "AbroadLogoMgr";
    private ViewGroup mViewGroup;
    private Context mContext;
    private HwImageView mLogoImageViewTrustLook;

    public AbroadLogoMgr(ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new IllegalArgumentException("viewGroup is null");
        }
        mViewGroup = viewGroup;
        mContext = mViewGroup.getContext();
    }

    /**
     * Returns the base vendor text alone without TrustLook. Otherwise it returns that text
     * followed by ", trustlook".
     */
    private String getSupportedEngines(boolean hasTrustLook) {
        String baseString = mContext.getString(R.string.virus_vendor_log_text);
        return hasTrustLook ? baseString + ", trustlook" : baseString;
    }

    @Override
    public void initView() {
        if (mContext == null) {
            HwLog.error(TAG, "initView mContext is null");
            return;
        }
        // Clearing first means a repeated initView call replaces the layout instead of stacking a
        // second copy.
        mViewGroup.removeAllViews();
        LayoutInflater.from(mContext)
                .inflate(R.layout.virus_logo_abroad_view, mViewGroup);
        // Stays null if initView returned early or the layout has no such id; showLogo checks
        // before using it.
        mLogoImageViewTrustLook =
                mViewGroup.findViewById(R.id.virus_logo_trustlook);
    }

    @Override
    public void showLogo(boolean isSupportTrustLook) {
        AntivirusPluginHelper antivirusPluginHelper = AntivirusPluginHelper.getInstance();
        boolean hasTrustLook =
                antivirusPluginHelper.isSupportTargetEngine(
                        "com.hihonor.securitycenter.antivirus.newengine.provider.TrustLookAntiVirusProvider");
        HwLog.info(TAG, "showLogo hasTrustLook:" + hasTrustLook);
        // The image is only ever hidden here, never made visible again, so once hidden it stays
        // gone until initView inflates a fresh layout.
        if (!hasTrustLook) {
            if (mLogoImageViewTrustLook != null) {
                mLogoImageViewTrustLook.setVisibility(View.GONE);
            }
        }

        // 更改容器视图的描述
        mViewGroup.setContentDescription(getSupportedEngines(hasTrustLook));
    }
}
