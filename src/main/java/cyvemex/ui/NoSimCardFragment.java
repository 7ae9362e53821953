/*
 * Shows the empty screen for when no usable SIM is present, with an image, a tip text and a "more"
 * row that opens the traffic ranking list. onCreateView reads the SIM state from the arguments,
 * inflates the layout, picks the tip text, and hooks the scroll view into a blur background found
 * in the host's root view. The scroll view is bound to that blur pattern during creation only if
 * the fragment is visible, and again whenever setUserVisibleHint reports it visible. The empty
 * area's height follows the screen height and is recomputed on configuration changes.
 */
package cyvemex.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.cyvemex.traffic.trafficranking.TrafficRankingListActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.callback.EnvironmentUtil;
import app.feature2.ScreenUtilsKt;
import app.log.HwLog2;

public final class NoSimCardFragment extends Fragment implements View.OnClickListener {

    public HnBlurBasePattern blurPattern;

    public HwScrollView scrollView;

    public LinearLayout moreView;

    /**
     * Argument key under which the SIM state string is looked up.
     */
    public String simStateKey = "disabled";

    /**
     * Keeps "NoSIMCard" when there are no arguments; otherwise it is overwritten from the bundle,
     * with null if the key is absent.
     */
    public String simState = "NoSIMCard";

    public RelativeLayout emptyView;

    /**
     * Sizes the empty area from the real screen height: half in landscape, a third otherwise. For
     * example, 2400 px gives 1200 or 800. Does nothing until onCreateView has set emptyView.
     */
    public final void updateEmptyViewHeight() {
        if (emptyView == null) {
            return;
        }
        if (ScreenUtilsKt.isOrientationLandscape()) {
            emptyView.getLayoutParams().height = EnvironmentUtil.getRealScreenHeight(getActivity()) / 2;
        } else {
            emptyView.getLayoutParams().height = EnvironmentUtil.getRealScreenHeight(getActivity()) / 3;
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the "more" row starts navigation; the null check also covers clicks that arrive
        // before moreView is set.
        if (moreView != null && view.getId() == moreView.getId()) {
            Intent intent = new Intent();
            // The default subscription id is passed to the ranking activity under key_subid.
            int subId = HsmSubscriptionManager.getDefaultSubId();
            intent.putExtra("key_subid", subId);
            intent.setClass(getActivity(), TrafficRankingListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the height because the orientation may have switched between landscape and
        // portrait.
        updateEmptyViewHeight();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            simState = bundle.getString(simStateKey);
        } else {
            HwLog2.errorLog("MainEmptyFragment", "Bundle is null, so finish.");
        }
        View contentView = inflater.
                inflate(R.layout.cyvemex_traffic_no_simcard_empty_view, container, false);
        scrollView = contentView.findViewById(R.id.sliding_layout);
        // 获取根部局
        View home = container.getRootView();
        //渲染器背景
        View blurPatternView = home.findViewById(R.id.hn_blur_pattern);
        // The blur view is looked up in the host's layout rather than this fragment's, so it may
        // be absent, and then no blur binding happens.
        if (blurPatternView instanceof HnBlurBasePattern) {
            blurPattern = (HnBlurBasePattern) blurPatternView;
            blurPattern.setPaddingForView(scrollView);
            // Binds now only when the fragment is already visible; otherwise setUserVisibleHint
            // binds it later.
            if (!isHidden() && getUserVisibleHint()) {
                HnPatternHelper.bindScrollView(scrollView, blurPattern);
            }
        }
        HwImageView imageView = contentView.findViewById(R.id.empty_image);
        HwTextView textView = contentView.findViewById(R.id.empty_text);
        imageView.setImageResource(R.drawable.ic_no_sim);
        // A state equal to the operator-name string selects the disabled-SIM tip; any other state,
        // null included, gets the no-SIM tip.
        if (getString(R.string.cyvemex_sim_card_operatorname).equals(simState)) {
            textView.setText(R.string.cyvemex_sim_card_disabled_tip);
        } else {
            textView.setText(R.string.net_assistant_empty_no_sim_card);
        }
        moreView = contentView.findViewById(R.id.ll_more);
        moreView.setOnClickListener(this);
        emptyView = contentView.findViewById(R.id.empty_view);

        // Applies the initial height, which needs emptyView set on the line above.
        updateEmptyViewHeight();
        return contentView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A screen diagonal of 7 inches or more counts as supporting sub-field mode; smaller
        // screens only log a warning.
        boolean isSubFieldMode = ScreenUtilsKt.getScreenDiagonalInches() >= 7.0F;
        if (!isSubFieldMode) {
            HwLog2.warnLog("MainEmptyFragment", "Current device is not support sub filed mode.");
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors the check in onCreateView, so binding also happens when the fragment becomes
        // visible after it was created.
        if (!isHidden() && isVisibleToUser) {
            HnPatternHelper.bindScrollView(scrollView, blurPattern);
        }
    }
}
