/*
 * Lists only manually managed apps, each row with three check boxes for permission types 1
 * (auto_checkbox), 2 (associate_checkbox) and 3 (background_checkbox). setItems splits items into
 * restricted, associated and normal groups, merges and sorts them, and hands the result to
 * refreshItems. newView inflates rows and wires the click and touch listeners, and bindView fills
 * them from the item. A click, or a touch cancelled right after a press, goes to
 * handleCheckChange, which either shows a confirmation dialog or calls togglePermission directly.
 * togglePermission flips the switch, recomputes the tip, saves the single item through
 * SmartAppControlUtils, redraws the list and sends a stat event.
 */
package app.appcontrol3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.hihonor.android.widget.card.HnCardTypeCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.stat.StatParams;

import app.pelnotia.SmartAppControlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import app.appcontrol.AppControlItem;
import app.feature.AppControlRules;
import app.context2.SystemUtils;
import app.log.HwLog2;
import stat.client.NorleLor;
import app.sort.SortHelper;
import app.helper.LogUtil;
import app.icon2.IconLoader;
import kotlin.jvm.internal.Intrinsics;

public final class BatchAppControlAdapter extends BaseListAdapter<AppControlItem> implements View.OnTouchListener, HnCardTypeCallback {
    public static final String tag = BatchAppControlAdapter.class.getSimpleName();
    /**
     * Merged and sorted result of the three group lists; this is the list handed to refreshItems.
     */
    public final ArrayList<AppControlItem> allItems;
    public final ArrayList<AppControlItem> associatedItems;
    /**
     * Last confirmation dialog built by handleCheckChange; each new confirmation replaces it.
     */
    public AlertDialog dialog;
    /**
     * Forbidden text color, read in newView and used for the dialog's positive button; it stays 0
     * until a row has been inflated.
     */
    public int forbiddenColor;
    public final IconLoader imageLoader;
    public final ArrayList<AppControlItem> normalItems;
    public final ArrayList<AppControlItem> restrictedItems;
    /**
     * Copies of down and move events on the check boxes, which onTouch uses to spot a cancel that
     * directly follows a press; cleared on up and on a handled cancel.
     */
    public final LinkedList<MotionEvent> touchEvents;
    public Context activityContext;
    public LayoutInflater layoutInflater;

    /**
     * Negative-button handler. The check box has already flipped by the time the dialog shows, so
     * flipping it again restores the on-screen state without touching the item.
     */
    public static final class CancelClickListener implements DialogInterface.OnClickListener {
        public HwCheckBox checkBox;

        public CancelClickListener(HwCheckBox checkBox) {
            Intrinsics.checkNotNullParameter(checkBox, "checkBox");
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            HwCheckBox checkBox = this.checkBox;
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Positive-button handler; it is an inner class so it can call togglePermission on this
     * adapter with the item and type captured when the dialog was built.
     */
    public final class ForbidConfirmListener implements DialogInterface.OnClickListener {
        public AppControlItem item;
        public int permissionType;

        public ForbidConfirmListener(AppControlItem item, int permissionType) {
            this.item = item;
            this.permissionType = permissionType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            BatchAppControlAdapter.this.togglePermission(this.permissionType, this.item);
        }
    }

    /**
     * Caches the row's views; the subtitle is fixed at two lines and the title may wrap.
     */
    public static final class BatchViewHolder {
        public HwCheckBox associateCheckBox;
        public HwCheckBox autoCheckBox;
        public HwCheckBox backgroundCheckBox;
        public View divider;
        public HwImageView icon;
        public HwTextView subtitle;
        public HwTextView title;

        public BatchViewHolder(View convertView) {
            View titleView = convertView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(titleView, "convertView.findViewById(R.id.tv_title)");
            HwTextView titleText = (HwTextView) titleView;
            this.title = titleText;
            titleText.setSingleLine(false);
            View subtitleView = convertView.findViewById(R.id.tv_subtitle);
            Intrinsics.checkNotNullExpressionValue(subtitleView, "convertView.findViewById(R.id.tv_subtitle)");
            HwTextView subtitleText = (HwTextView) subtitleView;
            this.subtitle = subtitleText;
            subtitleText.setSingleLine(false);
            this.subtitle.setLines(2);
            View iconView = convertView.findViewById(R.id.iv_icon);
            Intrinsics.checkNotNullExpressionValue(iconView, "convertView.findViewById(R.id.iv_icon)");
            this.icon = (HwImageView) iconView;
            View autoView = convertView.findViewById(R.id.auto_checkbox);
            Intrinsics.checkNotNullExpressionValue(autoView, "convertView.findViewById(R.id.auto_checkbox)");
            this.autoCheckBox = (HwCheckBox) autoView;
            View associateView = convertView.findViewById(R.id.associate_checkbox);
            Intrinsics.checkNotNullExpressionValue(associateView, "convertView.findViewById(R.id.associate_checkbox)");
            this.associateCheckBox = (HwCheckBox) associateView;
            View backgroundView = convertView.findViewById(R.id.background_checkbox);
            Intrinsics.checkNotNullExpressionValue(backgroundView, "convertView.findViewById(R.id.background_checkbox)");
            this.backgroundCheckBox = (HwCheckBox) backgroundView;
            View dividerView = convertView.findViewById(R.id.net_app_list_divider);
            Intrinsics.checkNotNullExpressionValue(dividerView, "convertView.findViewById\u2026.id.net_app_list_divider)");
            this.divider = dividerView;
        }
    }

    public BatchAppControlAdapter(Activity activity, LayoutInflater layoutInflater) {
        super(activity, layoutInflater);
        this.allItems = new ArrayList<>();
        this.restrictedItems = new ArrayList<>();
        this.associatedItems = new ArrayList<>();
        this.normalItems = new ArrayList<>();
        this.touchEvents = new LinkedList<>();
        this.activityContext = activity;
        this.layoutInflater = layoutInflater;
        this.imageLoader = new IconLoader();
    }

    @Override
    public void bindView(View view, AppControlItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // A null view is logged and skipped, while a view with no BatchViewHolder tag, such as the
        // empty-state view, is skipped silently.
        if (view == null) {
            HwLog2.errorLog(tag, "params is null ,return");
            return;
        }
        Object viewTag = view.getTag();
        BatchViewHolder batchViewHolder = null;
        if (viewTag instanceof BatchViewHolder) {
            batchViewHolder = (BatchViewHolder) viewTag;
        }
        if (batchViewHolder == null) {
            return;
        }
        IconLoader iconLoader = this.imageLoader;
        if (iconLoader != null) {
            String packageName = item.packageName;
            iconLoader.loadIcon(batchViewHolder.icon, packageName);
        } else {
            batchViewHolder.icon.setImageDrawable(SystemUtils.appContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon, null));
        }
        // The subtitle is hidden unless a tip or special status applies. The special-awake text is
        // set last, so it wins over both the tip and the special text.
        if (TextUtils.isEmpty(item.tip)) {
            batchViewHolder.subtitle.setVisibility(View.GONE);
        } else {
            batchViewHolder.subtitle.setVisibility(View.VISIBLE);
            batchViewHolder.subtitle.setTextColor(Color.RED);
            batchViewHolder.subtitle.setText(item.tip);
        }
        if (AppControlRules.isSpecialApp(item)) {
            batchViewHolder.subtitle.setVisibility(View.VISIBLE);
            batchViewHolder.subtitle.setTextColor(Color.RED);
            batchViewHolder.subtitle.setText(SystemUtils.getStringRes(R.string.appcontrol_special_app_des));
        }
        if (AppControlRules.isSpecialAwakeApp(item)) {
            batchViewHolder.subtitle.setVisibility(View.VISIBLE);
            batchViewHolder.subtitle.setTextColor(Color.RED);
            batchViewHolder.subtitle.setText(SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des));
        }
        batchViewHolder.title.setText(item.appName);
        // Each check box carries the item as its tag, which handleCheckChange reads to find the
        // app that changed.
        batchViewHolder.autoCheckBox.setTag(item);
        batchViewHolder.associateCheckBox.setTag(item);
        batchViewHolder.backgroundCheckBox.setTag(item);
        // The checked state comes from isEnabled and the enabled state from isShown, per type 1, 2
        // and 3. A box that isn't shown stays visible but cannot be changed.
        batchViewHolder.autoCheckBox.setChecked(item.isEnabled(1));
        batchViewHolder.associateCheckBox.setChecked(item.isEnabled(2));
        batchViewHolder.backgroundCheckBox.setChecked(item.isEnabled(3));
        batchViewHolder.autoCheckBox.setEnabled(item.isShown(1));
        batchViewHolder.associateCheckBox.setEnabled(item.isShown(2));
        batchViewHolder.backgroundCheckBox.setEnabled(item.isShown(3));
        batchViewHolder.divider.setVisibility(View.GONE);
    }

    public int getCardType(int position) {
        // Only the last row (position == getCount() - 1) uses card type 3; all earlier rows use
        // 2. With 5 rows, row 4 gets 3.
        return position == getCount() + (-1) ? 3 : 2;
    }

    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    public int getDividerPaddingStart(int position) {
        // Passes the max start margin in pixels and the divider offset dimension id to
        // LogUtil.getDimensionPlus, which produces the final padding.
        int dimensionPixelSize = this.activityContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        return LogUtil.getDimensionPlus(this.activityContext, R.dimen.net_divider_offset_left, dimensionPixelSize);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(buttonView, "buttonView");
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked box's id to a permission type, for example associate_checkbox to 2; any
        // other id returns without action.
        int permissionType;
        if (view == null) {
            HwLog2.errorLog(tag, "the onClick is null");
            return;
        }
        if (!(view instanceof HwCheckBox)) {
            HwLog2.errorLog(tag, "wrong data type!");
            return;
        }
        HwCheckBox hwCheckBox = (HwCheckBox) view;
        int id = hwCheckBox.getId();
        if (id == R.id.associate_checkbox) {
            permissionType = 2;
        } else if (id != R.id.auto_checkbox) {
            if (id != R.id.background_checkbox) {
                return;
            }
            permissionType = 3;
        } else {
            permissionType = 1;
        }
        // A check box has already toggled its own checked state when its click listener runs,
        // which is why the dialog's cancel button flips it back.
        handleCheckChange(hwCheckBox, permissionType);
    }

    @Override
    public View newView(ViewGroup parent, AppControlItem appControlItem) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // A null item yields the empty-state layout with no holder, which bindView then skips.
        if (appControlItem == null) {
            LayoutInflater layoutInflater = this.layoutInflater;
            Intrinsics.checkNotNull(layoutInflater);
            View viewInflate = layoutInflater.inflate(R.layout.common_empty_layout, parent, false);
            HwImageView hwImageView = (HwImageView) viewInflate.findViewById(R.id.empty_image);
            HwTextView hwTextView = (HwTextView) viewInflate.findViewById(R.id.empty_text);
            hwImageView.setImageResource(R.drawable.ic_public_empty);
            hwTextView.setText(R.string.Security_Patch_No_Match);
            return viewInflate;
        }
        LayoutInflater itemInflater = this.layoutInflater;
        Intrinsics.checkNotNull(itemInflater);
        View itemView = itemInflater.inflate(R.layout.app_control_batch_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "convertView");
        BatchViewHolder batchViewHolder = new BatchViewHolder(itemView);
        // The color is read again for each inflated row and stored on the adapter for
        // handleCheckChange.
        this.forbiddenColor = this.activityContext.getResources().getColor(R.color.hsm_forbidden, null);
        // This adapter handles clicks for all three boxes and also watches their touches, so one
        // instance serves every row.
        batchViewHolder.associateCheckBox.setOnClickListener(this);
        batchViewHolder.autoCheckBox.setOnClickListener(this);
        batchViewHolder.backgroundCheckBox.setOnClickListener(this);
        batchViewHolder.autoCheckBox.setOnTouchListener(this);
        batchViewHolder.associateCheckBox.setOnTouchListener(this);
        batchViewHolder.backgroundCheckBox.setOnTouchListener(this);
        itemView.setTag(batchViewHolder);
        return itemView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(event, "event");
        // A copy is stored because the framework may reuse the event object it passes in after
        // dispatch.
        MotionEvent motionEventObtain = MotionEvent.obtain(event);
        int action = motionEventObtain.getAction();
        boolean handled = true;
        // Down and move are recorded and up clears the history. Cancel is handled below, and any
        // other action is ignored.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                this.touchEvents.clear();
                // On up the box completes its own click, which reaches onClick, so the history is
                // dropped.
                return false;
            }
            if (action != MotionEvent.ACTION_MOVE) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    return false;
                }
                // A cancel right after a press still counts as a tap on the check box.
                if ((view instanceof HwCheckBox) && this.touchEvents.size() > 0 && this.touchEvents.getLast().getAction() == MotionEvent.ACTION_DOWN) {
                    HwCheckBox hwCheckBox = (HwCheckBox) view;
                    // A cancel is not followed by a click, so the flip the click would have made
                    // is applied here before handleCheckChange. This keeps the dialog's cancel
                    // revert correct.
                    hwCheckBox.setChecked(!hwCheckBox.isChecked());
                    int id = view.getId();
                    if (id == R.id.associate_checkbox) {
                        handleCheckChange(hwCheckBox, 2);
                    } else if (id == R.id.auto_checkbox) {
                        handleCheckChange(hwCheckBox, 1);
                    } else if (id == R.id.background_checkbox) {
                        handleCheckChange(hwCheckBox, 3);
                    } else {
                        handled = false;
                    }
                } else {
                    handled = false;
                }
                // Only a cancel handled as a tap clears the history; an unhandled one keeps it.
                if (!handled) {
                    return false;
                }
                this.touchEvents.clear();
                return false;
            }
        }
        // Down and move both reach this point. Every branch returns false, so the check box still
        // receives and handles each event itself.
        this.touchEvents.add(motionEventObtain);
        return false;
    }

    @Override
    public void setItems(ArrayList list) {
        // Only items with switches[0] off are listed. Those with a tip go to restricted; otherwise
        // those with a description go to associated; the rest go to normal. Auto-managed items
        // are dropped with a warning. A null list leaves the previous groups in place and only
        // re-sorts them.
        if (list != null) {
            this.restrictedItems.clear();
            this.associatedItems.clear();
            this.normalItems.clear();
            // The unchecked cast means an element of another type throws ClassCastException during
            // the loop.
            for (AppControlItem item : (ArrayList<AppControlItem>) list) {
                boolean autoManaged = item.switches[0];
                ArrayList<AppControlItem> target;
                if (!autoManaged && !TextUtils.isEmpty(item.tip)) {
                    target = this.restrictedItems;
                } else if (!autoManaged && !TextUtils.isEmpty(item.description)) {
                    target = this.associatedItems;
                } else {
                    if (autoManaged) {
                        HwLog2.warnLog(tag, "not match type!");
                        continue;
                    }
                    target = this.normalItems;
                }
                target.add(item);
            }
        }
        // The groups are appended in order and then sorted with SortHelper.COMPARATOR;
        // Collections.sort is stable, so items the comparator calls equal keep their group order.
        this.allItems.clear();
        this.allItems.addAll(this.restrictedItems);
        this.allItems.addAll(this.associatedItems);
        this.allItems.addAll(this.normalItems);
        Collections.sort(this.allItems, SortHelper.COMPARATOR);
        refreshItems(this.allItems);
    }

    /**
     * Flips switches[permissionType] only when permissionType is within range. Tips, saving and
     * stats still run for any permissionType.
     */
    public final void togglePermission(int permissionType, AppControlItem item) {
        String statLabel;
        if (permissionType >= 0) {
            boolean[] switches = item.switches;
            if (permissionType < switches.length) {
                switches[permissionType] = !switches[permissionType];
            }
        }
        // Only message apps and special packages get a recomputed tip; for any other app the tip
        // stays as it was.
        if (!AppControlRules.isMessageApp(item.packageName)) {
            if (AppControlRules.isSpecialPackage(item.packageName)) {
                // For a special package the tip clears only when types 1, 2 and 3 are all enabled.
                // For example, 1 on, 2 off and 3 on makes the condition below false, so the awake
                // text is chosen; any other mix gets the special text.
                if (item.isEnabled(3) && item.isEnabled(2) && item.isEnabled(1)) {
                    item.tip = null;
                } else {
                    item.tip = (item.isEnabled(2) || !item.isEnabled(3) || !item.isEnabled(1)) ? SystemUtils.getStringRes(R.string.appcontrol_special_app_des) : SystemUtils.getStringRes(R.string.appcontrol_special_app_awake_des);
                }
            }
        } else if (permissionType == 3) {
            // For message apps only type 3 changes the tip: background disabled shows the message
            // text and enabled clears it.
            if (!item.isEnabled(permissionType)) {
                Context context = this.activityContext;
                Intrinsics.checkNotNull(context);
                item.tip = context.getString(R.string.appcontrol_message_des);
            } else {
                item.tip = null;
            }
        }
        // The change is saved as a one-item list tagged with this permission type, then the list
        // is redrawn.
        ArrayList arrayList = new ArrayList();
        arrayList.add(item);
        SmartAppControlUtils.InstanceFactory instanceFactory = SmartAppControlUtils.factory;
        Context appContext = SystemUtils.appContext;
        Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
        instanceFactory.get(appContext).updateAppControlData(permissionType, arrayList);
        notifyDataSetChanged();
        // The stat label is AUT for 1, AW for 2, BG for 3 and empty otherwise, and the value sent
        // is the enabled state after the flip.
        if (permissionType != 1) {
            statLabel = permissionType != 2 ? permissionType != 3 ? "" : "BG" : "AW";
        } else {
            statLabel = "AUT";
        }
        String strConstructParams = StatParams.constructParams("PKG", item.packageName, statLabel, String.valueOf(item.isEnabled(permissionType)));
        if (HwLog2.infoEnabled) {
            Log.i(HwLog2.logTag, tag + ':' + "statEID: 1025, json: " + strConstructParams);
        }
        Intrinsics.checkNotNullExpressionValue(strConstructParams, "statParam");
        NorleLor.statEventValues(1025, new String[]{strConstructParams});
    }

    public final void handleCheckChange(HwCheckBox checkBox, int permissionType) {
        // The tag is set in bindView; a box without an item tag returns with no change.
        Object checkBoxTag = checkBox.getTag();
        AppControlItem appControlItem = null;
        if (checkBoxTag instanceof AppControlItem) {
            appControlItem = (AppControlItem) checkBoxTag;
        }
        if (appControlItem == null) {
            return;
        }
        // Back presses and outside touches do not close the dialog, leaving its two buttons as the
        // way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityContext);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new CancelClickListener(checkBox));
        // shouldConfirmForbid receives the box, type, item and builder and decides whether a
        // confirmation is needed; when it returns false the change applies at once.
        if (AppControlRules.shouldConfirmForbid(checkBox, permissionType, appControlItem, builder)) {
            builder.setTitle(R.string.forbidden);
            builder.setPositiveButton(R.string.forbidden, new ForbidConfirmListener(appControlItem, permissionType));
            this.dialog = builder.create();
            AlertDialog alertDialog = this.dialog;
            Intrinsics.checkNotNull(alertDialog);
            alertDialog.show();
            AlertDialog shownDialog = this.dialog;
            Intrinsics.checkNotNull(shownDialog);
            // Buttons exist only once the dialog is shown, so the color is set after show().
            shownDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.forbiddenColor);
            return;
        }
        togglePermission(permissionType, appControlItem);
    }
}
