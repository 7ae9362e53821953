/*
 * Backs a three-row list of startup permission switches for one app. The constructor builds fixed
 * rows of types 1, 2 and 3 from string resources. getView inflates or reuses a row, fills its
 * title and summary, and sets the switch from the shared AppControlItem state. When that switch is
 * off for a controlled or special app, it replaces the summary with a restriction note. It then
 * attaches a SwitchCheckListener, which writes the new value back into state and calls
 * notifyDataSetChanged, so getView binds the rows again. state may be null, in which case every
 * switch shows off.
 */
package startup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import app.appcontrol.AppControlItem;
import app.context2.SystemUtils;
import app.feature.AppControlRules;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class StartupAdapter extends BaseAdapter {

    /**
     * Used only to look up the forbidden colour in getView.
     */
    public Context context;
    /**
     * Null when the system service is not a LayoutInflater; then no row can be inflated and
     * getView returns null for new rows.
     */
    public LayoutInflater inflater;
    /**
     * Shared with every SwitchCheckListener created here; the listener changes its switches and
     * tip, so later binds see earlier toggles.
     */
    public AppControlItem state;
    /**
     * Holds exactly the three entries built in the constructor; each entry's type is also the
     * index into state's switch data.
     */
    public List<StartupItem> items;

    public StartupAdapter(Context context, AppControlItem state) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        Object inflaterService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = inflaterService instanceof LayoutInflater ? (LayoutInflater) inflaterService : null;
        String autoLaunchTitle = SystemUtils.getStringRes(R.string.startup_allow_auto_launch);

        Intrinsics.checkNotNullExpressionValue(autoLaunchTitle, "getString(R.string.startup_allow_auto_launch)");
        String autoLaunchDescription = SystemUtils.getStringRes(R.string.startup_boot_bg_auto_launch);
        Intrinsics.checkNotNullExpressionValue(autoLaunchDescription, "getString(R.string.startup_boot_bg_auto_launch)");
        // The type numbers 1, 2 and 3 are passed to state.isEnabled and isShown and to
        // SwitchCheckListener, so they must stay aligned with those switch indexes.
        StartupItem autoLaunchItem = new StartupItem(1, autoLaunchTitle, autoLaunchDescription);
        String secondaryLaunchTitle = SystemUtils.getStringRes(R.string.startup_allow_secondary_launch);
        Intrinsics.checkNotNullExpressionValue(secondaryLaunchTitle, "getString(R.string.startup_allow_secondary_launch)");
        String secondaryLaunchDescription = SystemUtils.getStringRes(R.string.startup_launch_by_others_app);
        Intrinsics.checkNotNullExpressionValue(secondaryLaunchDescription, "getString(R.string.startup_launch_by_others_app)");
        StartupItem secondaryLaunchItem = new StartupItem(2, secondaryLaunchTitle, secondaryLaunchDescription);
        String backgroundActivityTitle = SystemUtils.getStringRes(R.string.startup_allow_background_activity);
        Intrinsics.checkNotNullExpressionValue(backgroundActivityTitle, "getString(R.string.start…llow_background_activity)");
        String backgroundActivityDescription = SystemUtils.getStringRes(R.string.startup_can_background_activity);
        Intrinsics.checkNotNullExpressionValue(backgroundActivityDescription, "getString(R.string.start…_can_background_activity)");
        this.items = SystemUtils.listOf(autoLaunchItem, secondaryLaunchItem, new StartupItem(3, backgroundActivityTitle, backgroundActivityDescription));
        this.state = state;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, which getView treats as nothing to
        // bind.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StartupItem startupItem;
        Intrinsics.checkNotNullParameter(parent, "parent");
        int index;
        Object item = getItem(position);
        if (item instanceof StartupItem) {
            startupItem = (StartupItem) item;
        } else {
            startupItem = null;
        }
        if (startupItem == null) {
            // With no item, the recycled view is returned untouched, possibly null.
            return convertView;
        }
        index = startupItem.type;
        // ObjectRef carries the row's holder, whether it was just created or read from a recycled
        // view's tag.
        ObjectRef objectRef = new ObjectRef();
        if (convertView == null) {
            LayoutInflater layoutInflater = this.inflater;
            // The row is inflated without a parent. If the inflater is null, rowView and
            // convertView stay null and the method returns null with nothing bound.
            View rowView = layoutInflater != null ? layoutInflater.inflate(R.layout.common_list_item_twolines__switch_dialog, null) : null;
            if (rowView != null) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                TextView titleView = (TextView) rowView.findViewById(34603077);
                itemViewHolder.titleView = titleView;
                if (titleView != null) {
                    // Title and summary may wrap over several lines instead of being cut to one.
                    titleView.setSingleLine(false);
                }
                TextView summaryView = (TextView) rowView.findViewById(34603078);
                itemViewHolder.summaryView = summaryView;
                if (summaryView != null) {
                    summaryView.setSingleLine(false);
                }
                itemViewHolder.switchView = (HwSwitch) rowView.findViewById(R.id.switcher);
                objectRef.element = itemViewHolder;
                // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
                rowView.setTag(itemViewHolder);
            }
            convertView = rowView;
        } else {
            Object tag = convertView.getTag();
            // A recycled view with any other tag gives a null holder, and then no part of the row
            // is updated.
            objectRef.element = tag instanceof ItemViewHolder ? tag : null;
        }
        ItemViewHolder holder = (ItemViewHolder) objectRef.element;
        if (holder != null) {
            // Looked up on every bind. When the colour resource is missing, identifier is 0 and
            // the summary colour is set to the value 0.
            int identifier = SystemUtils.appContext.getResources().getIdentifier("secondary_text_magic", "color", "androidhnext");
            TextView textView = holder.titleView;
            if (textView != null) {
                textView.setText(startupItem.title);
            }
            TextView descriptionView = holder.summaryView;
            if (descriptionView != null) {
                // Text and colour are reset on each bind, so a restriction note written for an
                // earlier row does not stay on a reused view.
                descriptionView.setText(startupItem.description);
            }
            TextView colorView = holder.summaryView;
            if (colorView != null) {
                colorView.setTextColor(identifier > 0 ? SystemUtils.appContext.getResources().getColor(identifier) : 0);
            }
            CompoundButton compoundButton = holder.switchView;
            if (compoundButton != null) {
                // The old listener is removed before setChecked below, so restoring the stored
                // state does not call onCheckedChanged and push an update.
                compoundButton.setOnCheckedChangeListener(null);
            }
        }
        ItemViewHolder rowHolder = (ItemViewHolder) objectRef.element;
        if (rowHolder != null) {
            AppControlItem switchState = this.state;
            AppControlItem disabledItem = null;
            boolean isShown = true;
            Unit unit;
            if (switchState != null) {
                CompoundButton checkedButton = rowHolder.switchView;
                boolean alreadySet = false;
                // setChecked runs only when the shown state differs from state.isEnabled(index).
                if (checkedButton != null && checkedButton.isChecked() == switchState.isEnabled(index)) {
                    alreadySet = true;
                }
                if (!alreadySet) {
                    HwSwitch hwSwitch = rowHolder.switchView;
                    if (hwSwitch != null) {
                        hwSwitch.setChecked(switchState.isEnabled(index));
                    }
                }
                // isShown later decides whether the switch is enabled, not whether it is visible;
                // without state it stays true.
                isShown = switchState.isShown(index);
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            // unit is null exactly when state is null; the switch is then forced off.
            if (unit == null) {
                HwSwitch offSwitch = rowHolder.switchView;
                if (offSwitch != null) {
                    offSwitch.setChecked(false);
                }
            }
            AppControlItem summaryState = this.state;
            if (summaryState != null) {
                // The restriction note is shown only while this row's switch is off.
                if (!summaryState.isEnabled(index)) {
                    disabledItem = summaryState;
                }
                if (disabledItem != null) {
                    Context context;
                    TextView forbiddenSummary;
                    // By row type: 1 gets the special-app note and 2 the awake wording of it. Type
                    // 3 prefers the message-control note and falls back to the special-app note.
                    // Apps matching neither rule keep the plain description.
                    if (index != 1) {
                        if (index != 2) {
                            if (index == 3) {
                                AppControlItem current = this.state;
                                String pkgName = current != null ? current.packageName : null;
                                // Message control is checked first, so an app matching both rules
                                // gets the message note.
                                if (AppControlRules.isMessageControlled(pkgName)) {
                                    TextView summary = rowHolder.summaryView;
                                    if (summary != null) {
                                        summary.setText(R.string.appcontrol_message_des);
                                    }
                                    context = this.context;
                                    if (context != null) {
                                        forbiddenSummary = rowHolder.summaryView;
                                        if (forbiddenSummary != null) {
                                            forbiddenSummary.setTextColor(context.getResources().getColor(R.color.hsm_forbidden));
                                        }
                                    }
                                } else {
                                    AppControlItem stateForSpecial = this.state;
                                    if (AppControlRules.isSpecialApp((stateForSpecial != null ? stateForSpecial.packageName : null))) {
                                        TextView summary = rowHolder.summaryView;
                                        if (summary != null) {
                                            summary.setText(R.string.appcontrol_special_app_des);
                                        }
                                        context = this.context;
                                        if (context != null) {
                                            forbiddenSummary = rowHolder.summaryView;
                                            if (forbiddenSummary != null) {
                                                forbiddenSummary.setTextColor(context.getResources().getColor(R.color.hsm_forbidden));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            AppControlItem current = this.state;
                            if (AppControlRules.isSpecialApp((current != null ? current.packageName : null))) {
                                TextView summary = rowHolder.summaryView;
                                if (summary != null) {
                                    summary.setText(R.string.appcontrol_special_app_awake_des);
                                }
                                context = this.context;
                                if (context != null) {
                                    forbiddenSummary = rowHolder.summaryView;
                                    if (forbiddenSummary != null) {
                                        forbiddenSummary.setTextColor(context.getResources().getColor(R.color.hsm_forbidden));
                                    }
                                }
                            }
                        }
                    } else {
                        AppControlItem current = this.state;
                        if (AppControlRules.isSpecialApp((current != null ? current.packageName : null))) {
                            TextView summary = rowHolder.summaryView;
                            if (summary != null) {
                                summary.setText(R.string.appcontrol_special_app_des);
                            }
                            context = this.context;
                            if (context != null) {
                                forbiddenSummary = rowHolder.summaryView;
                                if (forbiddenSummary != null) {
                                    forbiddenSummary.setTextColor(context.getResources().getColor(R.color.hsm_forbidden));
                                }
                            }
                        }
                    }
                }
            }
            View view = rowHolder.switchView;
            if (view != null) {
                // A disabled switch still shows its checked state but cannot be toggled.
                view.setEnabled(isShown);
            }
            CompoundButton listenerButton = rowHolder.switchView;
            if (listenerButton != null) {
                // Attached last, after every setChecked call, so only user toggles reach the
                // listener; the row type is passed as its index.
                listenerButton.setOnCheckedChangeListener(new SwitchCheckListener(this, index));
            }
        }
        return convertView;
    }

    /**
     * Caches a row's three views; any of them is null if the inflated layout lacks that id.
     */
    public static final class ItemViewHolder {
        public TextView titleView;
        public TextView summaryView;
        public HwSwitch switchView;
    }
}
