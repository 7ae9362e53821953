/*
 * Base adapter for the super-notification list. It keeps the activity as context, an IconLoader
 * for app icons, and its own reference to the row list that it also passes to the sorted-list
 * superclass. It defines the view holders that the subclass binds. Each holder looks up its child
 * views by id once, and a null view leaves all of its fields null.
 */
package app.notification.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.icon2.IconLoader;
import app.notification2.SuperNotificationInfo;

import com.hihonor.android.widget.HwSortedTextListAdapter;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SuperNotificationBaseAdapter extends HwSortedTextListAdapter {
    public Context context;
    public IconLoader imageLoader;
    /**
     * This is the same list object the caller passed and that went to the superclass constructor,
     * so clearing it clears the caller's list too.
     */
    public List<? extends Map<String, ?>> items;

    public SuperNotificationBaseAdapter(Activity activity, @NonNull ArrayList items, String sortKey) {
        super(activity, 0, items, sortKey);
        this.context = activity;
        this.imageLoader = new IconLoader();
        this.items = items;
    }

    /**
     * Holds one app row. Both the switch and the row layout are tagged with the holder, so
     * listeners can get back to the app.
     */
    public static final class AppItemViewHolder {
        public HwImageView icon = null;
        public HwTextView label = null;
        public HwSwitch appSwitch = null;
        public View rowLayout = null;
        public SuperNotificationInfo appInfo = null;

        public AppItemViewHolder(View view, SuperNotificationInfo superNotificationInfo) {
            // A null info also skips every lookup, so a non-null view still ends up with all
            // fields null.
            if (view == null || superNotificationInfo == null) {
                return;
            }
            this.icon = (HwImageView) view.findViewById(R.id.super_notification_package_image);
            this.label = (HwTextView) view.findViewById(R.id.super_notification_package_text);
            this.appSwitch = (HwSwitch) view.findViewById(R.id.super_notification_package_switch);
            HwSwitch hwSwitch = this.appSwitch;
            if (hwSwitch != null) {
                hwSwitch.setTag(this);
            }
            this.rowLayout = view.findViewById(R.id.super_second_all_layout);
            // rowLayout gets no null check, unlike the switch, so the inflated layout must contain
            // this id.
            this.rowLayout.setTag(this);
            this.appInfo = superNotificationInfo;
        }
    }

    /**
     * Holds the description header, which has a phone text and a tablet text; getView shows one of
     * them.
     */
    public static final class DescribeViewHolder {
        public HwTextView title = null;
        public HwTextView content = null;
        public HwTextView contentTablet = null;

        public DescribeViewHolder(View view) {
            if (view == null) {
                return;
            }
            this.title = (HwTextView) view.findViewById(R.id.super_notification_describe_title);
            this.content = (HwTextView) view.findViewById(R.id.super_notification_describe_content);
            this.contentTablet = (HwTextView) view.findViewById(R.id.super_notification_describe_content_tablet);
        }
    }

    public static final class HelpViewHolder {
        public HwTextView content1 = null;
        public HwTextView content2 = null;
        public HwTextView content3 = null;
        /**
         * This is the container that getView hides unless a tablet has the main switch on.
         */
        public View textContainer = null;

        public HelpViewHolder(View view) {
            if (view == null) {
                return;
            }
            HwTextView hwTextView = (HwTextView) view.findViewById(R.id.super_notification_help_title);
            this.content1 = (HwTextView) view.findViewById(R.id.super_notification_help_content1);
            this.content2 = (HwTextView) view.findViewById(R.id.super_notification_help_content2);
            this.content3 = (HwTextView) view.findViewById(R.id.super_notification_help_content3);
            this.textContainer = view.findViewById(R.id.super_notification_help_text);
        }
    }

    /**
     * Holds only the main switch; getView sets its value and attaches the listener.
     */
    public static final class MainSwitchViewHolder {
        public HwSwitch mainSwitch = null;

        public MainSwitchViewHolder(View view) {
            if (view == null) {
                return;
            }
            this.mainSwitch = (HwSwitch) view.findViewById(R.id.super_notification_main_switch);
        }
    }
}
