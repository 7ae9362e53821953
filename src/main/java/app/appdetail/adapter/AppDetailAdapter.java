/*
 * Drives a list of InfoItem rows with three view types: 0 for section titles, 1 for rows with a
 * switch and 2 for plain one- or two-line text rows. getView chooses a binder by type, and each
 * binder reuses a recycled row through the holder in its tag. Rows themselves take no clicks; only
 * the switch in a switch row reports to the shared click listener, with its position in the
 * switch's tag. getCardGroupId splits the rows into card groups around two boundary positions, and
 * getView records the first of them when it binds the matching title.
 */
package app.appdetail.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.netinfo.InfoItem;
import app.netinfo.TitleInfoItem;
import app.util.VSimWhiteList;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.LinkedList;
import java.util.Objects;

public final class AppDetailAdapter extends BaseAdapter implements HnCardGroupCallback {

    private static final String TAG = "AppDetailAdapter";

    /**
     * Rows in display order; count, view type and binding all read it by position. The list view
     * re-reads it only after notifyDataSetChanged.
     */
    public LinkedList<InfoItem> items = new LinkedList<>();

    public LayoutInflater inflater;

    /**
     * Attached once to the switch of each newly inflated switch row; the switch's tag holds that
     * row's position when the listener fires.
     */
    public View.OnClickListener clickListener;

    /**
     * Position of the title row whose text equals the net_assistant_traffic_list_app_new string,
     * recorded by getView; like secondBoundary it starts at 0.
     */
    public int firstBoundary;

    public int secondBoundary;

    public String packageName;

    /**
     * With a null activity only a warning is logged, and inflater stays null.
     */
    public AppDetailAdapter(Activity activity, View.OnClickListener clickListener) {
        if (activity == null) {
            HwLog2.warnLog(TAG, "Activity is null, AppDetailAdapter construct error, return.");
        } else {
            inflater = activity.getLayoutInflater();
        }
        this.clickListener = clickListener;
    }

    /**
     * Returns null for a position at or past the end; LinkedList.get walks the list, so a lookup
     * takes time linear in the position.
     */
    public final InfoItem getItemAt(int position) {
        if (items == null || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return -1;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    /**
     * Example: firstBoundary 3 and secondBoundary 7 give -1 at positions 3 and 7, group 2 from
     * position 8 on, and group 1 at positions 0 to 2 and 4 to 6. With both left at 0, position 0
     * is -1 and every later position is 2.
     */
    @Override
    public int getCardGroupId(int position) {
        if (position == firstBoundary || position == secondBoundary) {
            return -1;
        } else if (position > secondBoundary) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A position with no item also gets type 0. BaseAdapter requires item types to stay from 0 to
     * 2 to match getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        InfoItem info = getItemAt(position);
        if (info == null) {
            return 0;
        } else {
            return info.getType();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // 整个item不可点击
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InfoItem infoTemp;
        switch (getItemViewType(position)) {
            case 2:
                convertView = normalViewHelper(position, convertView, parent);
                break;

            case 1:
                convertView = switchViewHelper(position, convertView, parent);
                break;

            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.traffic_app_detail_title_list, parent, false);
                    TitleViewHolder titleHolder = new TitleViewHolder();
                    titleHolder.titleView = convertView.findViewById(R.id.hwsubheader_title_left);
                    convertView.setTag(titleHolder);
                }
                infoTemp = getItemAt(position);
                Object tag = convertView.getTag();
                // A row is bound only when both the item and the holder are of the title kind;
                // otherwise it keeps its old text and a warning is logged.
                if (infoTemp instanceof TitleInfoItem && tag instanceof TitleViewHolder) {
                    TitleInfoItem titleInfo = (TitleInfoItem) infoTemp;
                    TitleViewHolder titleHolder = (TitleViewHolder) tag;
                    titleHolder.titleView.setText(titleInfo.title);
                    titleHolder.titleView.setAllCaps(true);

                    //判断title类型，更新卡片分组id
                    if (Objects.equals(titleHolder.titleView.getText(),
                            SystemUtils.appContext
                                    .getResources()
                                    .getString(R.string.net_assistant_traffic_list_app_new))) {
                        // setAllCaps only changes how the text is drawn, so getText still returns
                        // the plain title and the comparison with the resource string holds.
                        firstBoundary = position;
                    }
                } else {
                    HwLog2.warnLog(TAG, "case exception.");
                }
                break;
            default :
                return convertView;
        }
        return convertView;
    }

    /**
     * Binds an InfoItem to a switch row.
     */
    private View switchViewHelper(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.cyvemex_app_detail_switch, parent, false);
            SwitchViewHolder switchHolder = new SwitchViewHolder();
            switchHolder.titleView = view.findViewById(androidx.media.R.id.title);
            switchHolder.summaryView = view.findViewById(R.id.summary);
            switchHolder.switchView = view.findViewById(R.id.app_policy_switch);
            switchHolder.switchView.setOnClickListener(clickListener);
            switchHolder.dividerView = view.findViewById(R.id.app_detail_list_divider);
            view.setTag(switchHolder);
        }
        Object objectTag = view.getTag();
        if (!(objectTag instanceof SwitchViewHolder)) {
            HwLog2.warnLog(TAG, "bindSwitchView, objectTag instanceof fail!");
            return view;
        }

        InfoItem info = getItemAt(position);
        if (info == null) {
            HwLog2.errorLog(TAG, "info is null at bindSwitchView.");
            return view;
        }

        SwitchViewHolder switchHolder = (SwitchViewHolder) objectTag;
        // The position tag is set before the possible performClick below, so the click listener
        // sees this row's position.
        switchHolder.switchView.setTag(position);
        // For a package in the lock-data white list, an unchecked item is switched on through the
        // click listener, as a tap would do. It is then marked checked, so a later bind does not
        // click again.
        if (VSimWhiteList.isInLockDataWhiteList(packageName) && !info.isChecked()) {
            switchHolder.switchView.performClick();
            info.setChecked(true);
        }
        switchHolder.titleView.setText(info.getTitle());
        switchHolder.summaryView.setText(info.getSubtitle());
        switchHolder.switchView.setChecked(info.isChecked());
        switchHolder.switchView.setEnabled(info.isEnable());
        switchHolder.switchView.setTag(position);
        // The divider is hidden on every switch row.
        switchHolder.dividerView.setVisibility(View.GONE);
        return view;
    }

    /**
     * The one- or two-line layout is chosen when a view is inflated, from whether the item
     * has a subtitle; a recycled view of the other layout is inflated again.
     */
    private View normalViewHelper(int position, View view, ViewGroup parent) {
        InfoItem current = getItemAt(position);
        // An item counts as two-line only when its subtitle is non-null and non-empty; a missing
        // item counts as single-line.
        boolean hasSubtitle = current != null && current.getSubtitle() != null && current.getSubtitle().length() != 0;
        if (view != null && view.getTag() instanceof NormalViewHolder
                && ((NormalViewHolder) view.getTag()).twoLine != hasSubtitle) {
            view = null;
        }
        if (view == null) {
            InfoItem info = getItemAt(position);
            int layoutRes;
            if (info != null && (info.getSubtitle() != null && info.getSubtitle().length() != 0)) {
                layoutRes = R.layout.app_detail_list_view_two_items;
            } else {
                layoutRes = R.layout.app_detail_list_view_single_item;
            }
            view = inflater.inflate(layoutRes, parent, false);
            NormalViewHolder holder = new NormalViewHolder();
            holder.twoLine = layoutRes == R.layout.app_detail_list_view_two_items;
            holder.titleView = view.findViewById(R.id.normal_view_title);
            // The typeface is set once per inflated view, not on each rebind.
            holder.titleView.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
            holder.summaryView = view.findViewById(R.id.normal_view_summary);
            holder.dividerView = view.findViewById(R.id.normal_view_divider);
            view.setTag(holder);
        }
        Object objectTag = view.getTag();
        if (!(objectTag instanceof NormalViewHolder)) {
            HwLog2.warnLog(TAG, "bindNormalView, objectTag instanceof fail!");
            return view;
        }

        NormalViewHolder holder = (NormalViewHolder) objectTag;
        InfoItem info = getItemAt(position);
        if (info == null) {
            HwLog2.errorLog(TAG, "base info is null.");
            return view;
        }
        holder.titleView.setText(info.getTitle());
        holder.titleView.setSingleLine(false);
        String subtitle = info.getSubtitle();
        // With no subtitle, the summary view is left as it was.
        if (subtitle != null && subtitle.length() != 0) {
            holder.summaryView.setText(subtitle);
            holder.summaryView.setSingleLine(false);
        }
        // For example, with 5 items only position 4 hides its divider.
        holder.dividerView.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
        return view;
    }

    public static final class NormalViewHolder {

        /**
         * Records which layout the view was inflated from; normalViewHelper compares it with the
         * item's subtitle to decide whether a recycled view can be reused.
         */
        public boolean twoLine;

        public TextView titleView;

        public TextView summaryView;

        @NonNull
        public View dividerView;
    }

    public static final class SwitchViewHolder {

        public HwTextView titleView;

        public HwTextView summaryView;

        public HwSwitch switchView;

        @NonNull
        public View dividerView;
    }

    public static final class TitleViewHolder {

        public HwTextView titleView;
    }
}
