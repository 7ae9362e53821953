/*
 * Routes item clicks from several list screens to per-screen handling, chosen by an integer fixed
 * at construction. Each branch casts the stored target to the owner type it expects and then reads
 * that owner's adapters, handlers, lists and dialogs directly. A click ends in one of a few ways:
 * an activity launched through an intent, a message posted to a handler, a checkable row or switch
 * toggled, or a chosen sound URI stored and announced. Many branches return early when an adapter,
 * item, view or activity they need is null.
 */
package app.dispatch3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.hihonor.dataprivacycenter.MainActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.traffic.appdetail.AppDetailActivity;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import appcontrol.AppControlBaseFragment;
import app.checkable.Checkable2;
import app.concurrent.ActivityHelper;
import app.context2.SystemUtils;
import app.dispatch.NetTrafficLineChartFragment;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.log2.Logger2;
import app.cyvemex.search.SearchViewFragment;
import app.notification.ui.LocalMusicFragment;
import app.notification.ui.LocalRingtoneFragment;
import app.notification.ui.LoaderListAdapter;
import app.notification.ui.ToggleStateChecker;
import app.notification2.RingInfo;
import app.dispatch.NetTrafficLineChartFragment.TrafficRankingAdapter;
import app.cynerix.ListTrashSetFragment;
import evmelix.ListTracker;
import app.trafficinfo.AppItemInfo;
import app.ui3.BaseListFragment;
import kotlin.jvm.internal.Intrinsics;
import trash.TrashItem;

import java.util.Objects;

/**
 * Handles item clicks of several lists; {@link #kind} selects the list and {@link #target} is its owner.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Values 0 to 5 select a dedicated branch in onItemClick; every other value, negatives
     * included, falls through to the search branch.
     */
    public final int kind;
    /**
     * The target is cast without a check to the owner type the branch expects, so pairing a kind
     * with the wrong owner throws ClassCastException on the first click rather than at
     * construction.
     */
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int currentKind = this.kind;
        AlertDialog dialog = null;
        switch (currentKind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // Position 0 is rejected and every other position maps to index position - 1 in
                // all three parallel lists. A list of size 3 therefore accepts positions 1 to 3,
                // and because the checks use > rather than >=, a position equal to the size stays
                // valid as the last index.
                if (position > mainActivity.topItems.size() || position > mainActivity.pendingItems.size() || position > mainActivity.selectedItems.size() || position == 0) {
                    return;
                }
                try {
                    Intent intent = new Intent();
                    int index = position - 1;
                    // The component is built with pendingItems as the package and selectedItems as
                    // the class. An empty class name leaves the intent without a component, so it
                    // then relies on the action alone.
                    if (!TextUtils.isEmpty((CharSequence) mainActivity.selectedItems.get(index))) {
                        intent.setComponent(new ComponentName((String) mainActivity.pendingItems.get(index), (String) mainActivity.selectedItems.get(index)));
                    } else {
                        Logger2.logError("DataPrivacyCenterMainActivity", "mClassName is empty.");
                    }
                    // An empty action leaves only the component. When both are empty, the intent
                    // carries neither.
                    if (!TextUtils.isEmpty((CharSequence) mainActivity.topItems.get(index))) {
                        intent.setAction((String) mainActivity.topItems.get(index));
                    } else {
                        Logger2.logError("DataPrivacyCenterMainActivity", "mAction is empty.");
                    }
                    // Clearing the selector makes resolution use only the component and action set
                    // above.
                    intent.setSelector(null);
                    mainActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger2.logError("DataPrivacyCenterMainActivity", LogUtil.newBuilder("Failed:").append(e.getMessage()).toString());
                    return;
                }
            case 1:
                BaseListFragment baseListFragment = (BaseListFragment) this.target;
                Intrinsics.checkNotNullParameter(baseListFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(parent, "parent");
                Intrinsics.checkNotNullExpressionValue(view, "view");
                // The owner is cast further to ListTrashSetFragment, so this branch works only
                // with that subclass.
                ListTrashSetFragment listTrashSetFragment = (ListTrashSetFragment) baseListFragment;
                TrashItem item = listTrashSetFragment.adapter.getItem(position);
                if (item == null) {
                    HwLog2.infoLog("ListTrashSetFragment", "OnClickListener, but trash in null!");
                    return;
                }
                // The tracker receives message 3 on every click of a non-null item, before the
                // code decides between opening the item and toggling it.
                ListTracker listTracker = listTrashSetFragment.tracker;
                if (listTracker != null) {
                    Handler handler = listTracker.handler;
                    if (handler != null) {
                        Message message = handler.obtainMessage(3);
                        listTracker.handler.sendMessage(message);
                    }
                }
                // Trash types listed in CLICKABLE_TRASH_TYPES go to the UI handler as message 3
                // carrying the item. All other types are treated as checkable rows: they are
                // toggled in place and the selection is refreshed.
                if (ListTrashSetFragment.CLICKABLE_TRASH_TYPES.contains(item.getTrashType())) {
                    HwLog2.infoLog("ListTrashSetFragment", "user click trash item");
                    listTrashSetFragment.uiHandler.obtainMessage(3, item).sendToTarget();
                    return;
                } else {
                    HwLog2.infoLog("ListTrashSetFragment", "OnClickListener, use the super");
                    ((Checkable2) listTrashSetFragment.adapter.getItem(position)).toggle();
                    listTrashSetFragment.refreshSelection();
                    return;
                }
            case 2:
                NetTrafficLineChartFragment netTrafficLineChartFragment = (NetTrafficLineChartFragment) this.target;
                TrafficRankingAdapter rankingAdapter = netTrafficLineChartFragment.rankingAdapter;
                String trafficMessage;
                // Both failure cases, a missing adapter and a missing item, end in one shared
                // warning, with the message chosen by whichever lookup failed.
                if (rankingAdapter == null) {
                    trafficMessage = "Adapter is null on item clicked.";
                } else {
                    AppItemInfo appItem = rankingAdapter.getItem(position);
                    if (appItem != null) {
                        // The detail screen receives the label, the uid, the fragment's current
                        // IMSI and the whole item. The explicit class is resolved against the
                        // application context, while the start itself goes through the fragment.
                        Intent detailIntent = new Intent();
                        detailIntent.putExtra("ext_from", 0);
                        detailIntent.putExtra("ext_label", (CharSequence) appItem.getLabel());
                        detailIntent.putExtra("uid", appItem.getUid());
                        detailIntent.putExtra("ext_imsi", netTrafficLineChartFragment.imsi);
                        detailIntent.putExtra("item", appItem);
                        detailIntent.setClass(SystemUtils.appContext, AppDetailActivity.class);
                        netTrafficLineChartFragment.startActivity(detailIntent);
                        return;
                    }
                    trafficMessage = "Traffic app info is null.";
                }
                HwLog2.warnLog("NetTrafficLineChartFragment", trafficMessage);
                return;
            case 3:
                LocalMusicFragment localMusicFragment = (LocalMusicFragment) this.target;
                LoaderListAdapter musicAdapter = localMusicFragment.adapter;
                if (musicAdapter == null) {
                    HwLog2.warnLog("LocalMusicFragment", "onItemClick: mMusicAdapter is null");
                    return;
                }
                RingInfo ringInfo = (RingInfo) musicAdapter.getItem(position);
                if (ringInfo == null) {
                    HwLog2.warnLog("LocalMusicFragment", "onItemClick: rinInfo is null");
                    return;
                }
                // The URI is stored and the change broadcast even if the activity is gone. Only
                // the toggle check, the list refresh and the delayed message below need the
                // activity.
                localMusicFragment.ringtoneUri = ringInfo.getUri();
                localMusicFragment.soundEnabled = true;
                localMusicFragment.broadcastSoundChange();
                Activity activity = localMusicFragment.getActivity();
                if (activity == null) {
                    HwLog2.warnLog("LocalMusicFragment", "onPause: activity is null");
                    return;
                }
                ActivityHelper.apply(activity, new ToggleStateChecker(1));
                localMusicFragment.adapter.notifyDataSetChanged();
                if (localMusicFragment.safeHandler != null) {
                    HwLog2.infoLog("RingtoneFragment", "changeRing");
                    // Removing message 100 before posting it again with a 100 ms delay keeps at
                    // most one pending. Several quick clicks therefore lead to a single handling,
                    // 100 ms after the last of them.
                    localMusicFragment.safeHandler.removeMessages(100);
                    localMusicFragment.safeHandler.sendEmptyMessageDelayed(100, 100L);
                    return;
                }
                return;
            case 4:
                LocalRingtoneFragment localRingtoneFragment = (LocalRingtoneFragment) this.target;
                // Picking a real ringtone unchecks the separate no-ringtone row, so that row does
                // not stay checked alongside the picked item.
                CheckedTextView checkedTextView = localRingtoneFragment.nullRingtoneView;
                if (checkedTextView != null && checkedTextView.isChecked()) {
                    localRingtoneFragment.nullRingtoneView.setChecked(false);
                }
                LoaderListAdapter loaderListAdapter = localRingtoneFragment.adapter;
                if (loaderListAdapter == null) {
                    return;
                }
                RingInfo ringtoneInfo = (RingInfo) loaderListAdapter.getItem(position);
                if (ringtoneInfo != null) {
                    // When the picked URI equals actualDefaultUri, the stored value becomes
                    // defaultUri instead; any other URI is stored as it is.
                    localRingtoneFragment.ringtoneUri = Objects.equals(ringtoneInfo.getUri(), localRingtoneFragment.actualDefaultUri) ? localRingtoneFragment.defaultUri : ringtoneInfo.getUri();
                    HwLog2.infoLog("LocalRingtoneFragment", LogUtil.newBuilder("mCurrentUri=").append(localRingtoneFragment.ringtoneUri).toString());
                    localRingtoneFragment.soundEnabled = true;
                    localRingtoneFragment.sendSoundChangeBroadcast();
                    Activity ringtoneActivity = localRingtoneFragment.getActivity();
                    if (ringtoneActivity == null) {
                        HwLog2.errorLog("LocalRingtoneFragment", "click but activity is null");
                        return;
                    }
                    ActivityHelper.apply(ringtoneActivity, new ToggleStateChecker(2));
                    localRingtoneFragment.adapter.notifyDataSetChanged();
                    // This is the same debounce as in the music branch: one pending message 100,
                    // handled 100 ms after the last click.
                    if (localRingtoneFragment.safeHandler != null) {
                        HwLog2.infoLog("RingtoneFragment", "changeRing");
                        localRingtoneFragment.safeHandler.removeMessages(100);
                        localRingtoneFragment.safeHandler.sendEmptyMessageDelayed(100, 100L);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                AppControlBaseFragment appControlBaseFragment = (AppControlBaseFragment) this.target;
                int defaultType = AppControlBaseFragment.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(appControlBaseFragment, "this$0");
                // Without a row view there is no switch to find, so the click is ignored.
                if (view == null || parent == null) {
                    return;
                }
                // The local dialog is always null here, so the ternary below yields null exactly
                // when the fragment's dialog is missing or not showing. An existing but hidden
                // dialog still lets the switch toggle.
                AlertDialog alertDialog = appControlBaseFragment.alertDialog;
                // Only toggle the switch while no dialog is showing
                if (alertDialog == null || (alertDialog.isShowing() ? alertDialog : dialog) == null) {
                    ((HwSwitch) view.findViewById(R.id.switcher)).performClick();
                    return;
                }
                return;
            default:
                SearchViewFragment searchViewFragment = (SearchViewFragment) this.target;
                Intrinsics.checkNotNullParameter(searchViewFragment, "this$0");
                // searchType 1 toggles the row's switch, 4 forwards the row view to the adapter as
                // a plain click, and any other value only logs.
                int searchType = searchViewFragment.searchType;
                if (searchType != 1) {
                    if (searchType != 4) {
                        HwLog2.infoLog("SearchViewFragment", LogUtil.newBuilder("Click listener do nothing , mTga= ").append(searchViewFragment.searchType).toString());
                        return;
                    } else {
                        View.OnClickListener onClickListener = searchViewFragment.adapter;
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                            return;
                        }
                        return;
                    }
                }
                // A row without a switcher view is ignored without logging.
                HwSwitch hwSwitch = (HwSwitch) view.findViewById(R.id.switcher);
                if (hwSwitch != null) {
                    hwSwitch.performClick();
                    return;
                }
                return;
        }
    }
}
