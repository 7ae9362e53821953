/*
 * Adapts a list of ShortcutInfoItem entries to two-line rows with an icon, title, summary and
 * switch. createView inflates the row, builds a ShortcutViewHolder, lets the summary wrap to two
 * lines, sets the switch's enabled state and stores the holder as the view tag. bindView reads
 * that tag to fill the row from an item. isEnabled turns off rows whenever ChargeStrategy reports
 * support or the item is not enabled. The switch in createView uses the same ChargeStrategy and
 * isEnable check, so rows and switches are disabled under the same conditions.
 */
package app.shortcut;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import app.feature2.CommonAdapter;
import kotlin.Unit;
import app.log.HwLog2;

public final class ShortcutAdapter extends CommonAdapter<ShortcutInfoItem> {
    public ShortcutAdapter(Activity activity) {
        super(activity, null);
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions outside the list count as enabled rather than being rejected; for example,
        // position -1 or position == getCount() returns true.
        if (position < 0 || position >= getCount()) {
            return true;
        }
        ShortcutInfoItem item = getItem(position);
        if (item == null) {
            return true;
        }
        // With ChargeStrategy supported, every row is disabled whatever isEnable holds. Otherwise
        // an item with isEnable false is disabled, and one with true defers to the superclass.
        return (ChargeStrategy.Companion.isSupported() || !item.isEnable) ? false : super.isEnabled(position);
    }

    @Override
    public void bindView(View view, int position, ShortcutInfoItem item) {
        // unit stays null when the item or holder is missing, which triggers the error log below.
        // It becomes Unit.INSTANCE only after a full bind.
        Unit unit;
        if (item == null) {
            unit = null;
        } else {
            Object tag = view != null ? view.getTag() : null;
            ShortcutViewHolder holder = tag instanceof ShortcutViewHolder ? (ShortcutViewHolder) tag : null;
            if (holder == null) {
                unit = null;
            } else {
                HwSwitch hwSwitch = holder.switchView;
                if (hwSwitch != null) {
                    hwSwitch.setChecked(item.inLauncher);
                }
                HwSwitch unclickableSwitch = holder.switchView;
                if (unclickableSwitch != null) {
                    // The switch only mirrors item.inLauncher; with clicks turned off it does not
                    // toggle itself when tapped.
                    unclickableSwitch.setClickable(false);
                }
                HwImageView hwImageView = holder.imageView;
                if (hwImageView != null) {
                    hwImageView.setBackground(this.context.getResources().getDrawable(item.shortcutIconResId));
                }
                TextView hwTextView = holder.titleView;
                if (hwTextView != null) {
                    hwTextView.setText(this.context.getResources().getString(item.shortcutNameResId));
                }
                TextView multiLineTitle = holder.titleView;
                if (multiLineTitle != null) {
                    multiLineTitle.setSingleLine(false);
                }
                TextView summaryView = holder.summaryView;
                if (summaryView != null) {
                    summaryView.setText(this.context.getString(item.shortcutStatusDescriptionResId));
                }
                TextView sizedSummary = holder.summaryView;
                if (sizedSummary != null) {
                    sizedSummary.setTextSize((float) this.context.getResources().getInteger(R.integer.shortcut_status_des_textsize));
                }
                TextView multiLineSummary = holder.summaryView;
                if (multiLineSummary != null) {
                    multiLineSummary.setSingleLine(false);
                }
                unit = Unit.INSTANCE;
            }
        }
        if (unit == null) {
            HwLog2.errorLog("ShortcutFragmentAdapter", "invalid params ,return");
        }
    }

    @Override
    public View createView(ViewGroup parent, int position, ShortcutInfoItem item) {
        View view = this.inflater.inflate(R.layout.common_list_item_twolines_image_switch, parent, false);
        ShortcutViewHolder viewHolder = new ShortcutViewHolder(view);
        TextView descriptionTextView = viewHolder.summaryView;
        HwLog2.debugLog("ShortCutHelper", "The text should be multi lines!");
        if (descriptionTextView != null) {
            descriptionTextView.setSingleLine(false);
            descriptionTextView.setMaxLines(2);
        }
        HwSwitch hwSwitch = viewHolder.switchView;
        if (hwSwitch != null) {
            // The enabled state is decided here from the item given at creation, not in bindView.
            hwSwitch.setEnabled(!ChargeStrategy.Companion.isSupported() && item != null && item.isEnable);
        }
        // bindView finds the holder through this tag; without it every bind logs the error and
        // leaves the row unfilled.
        view.setTag(viewHolder);
        return view;
    }
}
