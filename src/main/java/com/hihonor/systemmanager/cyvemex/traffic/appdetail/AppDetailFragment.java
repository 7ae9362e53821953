package com.hihonor.systemmanager.cyvemex.traffic.appdetail;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.cyvemex.ui.view.NoScrollViewPager;
import com.hihonor.systemmanager.R;

import app.appdetail.adapter.ItemCheckListener;
import app.concurrent.HsmExecutor;
import app.netinfo.AppUidAndPidsInfo;
import app.traffic4.NetworkTemplateKey;
import app.trafficinfo.AppItemInfo;
import app.util.CarrierUtil;
import app.util.DateUtils2;
import app.utils.CommonHelper;

import java.io.Serializable;

/**
 * One page of an app's detail screen: the data the uid used on the card's mobile data (type 1) or
 * on Wi-Fi (type 0) since the card's cycle start. The counts, with their per-process split, go to
 * the activity (an ItemCheckListener) as page 0 for mobile data and page 1 for Wi-Fi.
 */
public class AppDetailFragment extends Fragment {
    private static final String KEY_TYPE = "key_detail_type";
    private static final String KEY_ARGS = "key_detail_args";
    private static final String KEY_FROM = "key_detail_from";
    private static final String KEY_ITEM = "key_detail_item";

    public NoScrollViewPager viewPager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView totalView;

    /**
     * The uid, subscription and card a detail page counts for.
     */
    public static final class FragmentArgs implements Serializable {
        private static final long serialVersionUID = 1L;

        public final int uid;
        public final int subId;
        public final String imsi;

        public FragmentArgs(int uid, int subId, String imsi) {
            this.uid = uid;
            this.subId = subId;
            this.imsi = imsi;
        }
    }

    public static Bundle newArguments(int type, FragmentArgs args, int from, AppItemInfo item) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putSerializable(KEY_ARGS, args);
        bundle.putInt(KEY_FROM, from);
        bundle.putSerializable(KEY_ITEM, item);
        return bundle;
    }

    private boolean isMobile() {
        Bundle bundle = getArguments();
        return bundle != null && bundle.getInt(KEY_TYPE, 1) == 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(isMobile() ? R.string.net_assistant_app_detal_title_mobile
                : R.string.net_assistant_app_detal_title_wifi);
        totalView = new TextView(activity);
        layout.addView(titleView);
        layout.addView(totalView);
        if (viewPager != null) {
            // the pager takes its height from its current page's view: page 0 mobile data, page 1 Wi-Fi
            viewPager.pageViews.put(isMobile() ? 0 : 1, layout);
        }
        load();
        return layout;
    }

    private void load() {
        Bundle bundle = getArguments();
        Serializable serializable = bundle == null ? null : bundle.getSerializable(KEY_ARGS);
        if (!(serializable instanceof FragmentArgs)) {
            return;
        }
        FragmentArgs args = (FragmentArgs) serializable;
        boolean mobile = isMobile();
        NetworkTemplateKey key = mobile ? NetworkTemplateKey.ofMobile(args.imsi) : NetworkTemplateKey.ofWifiWildcard();
        HsmExecutor.INSTANCE.execute(() -> {
            AppUidAndPidsInfo info = new AppUidAndPidsInfo(CommonHelper.getAppItemByUid(key, args.uid,
                    DateUtils2.cycleStartMillisFor(args.imsi), DateUtils2.nowMillis()));
            mainHandler.post(() -> show(info, mobile ? 0 : 1));
        });
    }

    private void show(AppUidAndPidsInfo info, int page) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        totalView.setText(CarrierUtil.formatTraffic(info.totalData, activity));
        if (viewPager != null) {
            // the pager's height follows its current page, which now holds its figures
            viewPager.updatePageHeight(viewPager.currentPosition);
        }
        if (activity instanceof ItemCheckListener) {
            ((ItemCheckListener) activity).onItemChecked(info, page);
        }
    }
}
