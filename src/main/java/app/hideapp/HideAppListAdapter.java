/*
 * Adapter for picking apps to hide, backed by its own apps list rather than ArrayAdapter's
 * storage: getCount and getView both read apps. Each row shows a label, an icon and a checkbox for
 * the app's checked flag. The icon's AppItemClickListener flips that flag and updates selectedApps
 * and the picker title through this adapter's public fields. getSelectedCount and
 * buildSelectionTitle derive counts from the checked flags at call time, and copyAppInfos makes
 * new AppInfo2 copies of a list.
 */
package app.hideapp;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hideicon.CallbackRouter;
import app.hideicon.HideAppPickDialog;
import app.log2.Logger2;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.hideapp.widget.LauncherAppIcon;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import hideapp.util.SharedCounter;

import java.util.Locale;

import app.hideapp.bean.AppInfo2;

public final class HideAppListAdapter extends ArrayAdapter<AppInfo2> {
    public HideAppIconActivity activity;
    /**
     * When false, AppItemClickListener also records each tapped app in selectedApps.
     */
    public boolean multiSelect;
    /**
     * Backing data for every count and row; the readers here check it for null.
     */
    public java.util.ArrayList<AppInfo2> apps = new java.util.ArrayList<AppInfo2>();
    /**
     * Set through setSelectionListener; AppItemClickListener treats it as a CallbackRouter
     * targeting the picker dialog when it refreshes the title.
     */
    public HideAppPickDialog.ListChangeListener selectionListener;
    public java.util.ArrayList<AppInfo2> selectedApps = new java.util.ArrayList<AppInfo2>();

    public HideAppListAdapter(HideAppIconActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    /**
     * Returns a new list of new AppInfo2 objects with user id, label, icon, package name and
     * checked flag; a null input gives an empty list. activityInfo is not copied: the copy's
     * componentName comes from the source's activityInfo when present, else from its
     * componentName.
     */
    static public java.util.ArrayList copyAppInfos(java.util.ArrayList appInfos) {
        java.util.ArrayList arrayList = new java.util.ArrayList();
        if (appInfos == null) {
            return arrayList;
        }
        java.util.Iterator iterator = appInfos.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            android.content.ComponentName obj = null;
            if (hasNext == false) {
                return arrayList;
            }
            AppInfo2 sourceInfo = (AppInfo2) iterator.next();
            AppInfo2 appInfo = new AppInfo2();
            appInfo.userId = sourceInfo.userId;
            appInfo.label = sourceInfo.getLabel();
            appInfo.icon = sourceInfo.icon;
            appInfo.packageName = sourceInfo.getPackageName();
            if (sourceInfo.activityInfo != null) {
                obj = sourceInfo.activityInfo.getComponentName();
            } else {
                obj = sourceInfo.componentName;
            }
            appInfo.componentName = obj;
            appInfo.checked = sourceInfo.checked;
            arrayList.add(appInfo);
        }
    }

    /**
     * Example: with 3 of 12 apps checked, the string is formatted with 3 and 12; Locale.ROOT keeps
     * number formatting independent of the device locale.
     */
    public final String buildSelectionTitle() {
        int count = getCount();
        int selectedCount = getSelectedCount();
        Object[] formatArgs = new Object[2];
        formatArgs[0] = Integer.valueOf(selectedCount);
        formatArgs[1] = Integer.valueOf(count);
        return String.format(Locale.ROOT, activity.getResources()
                .getString(R.string.hide_app_add_hiden), formatArgs);
    }

    /**
     * Counts checked apps in apps; a null or empty list gives 0.
     */
    public final int getSelectedCount() {
        int count = 0;
        java.util.ArrayList arrayList = this.apps;
        if (arrayList != null && !arrayList.isEmpty()) {
            java.util.Iterator iterator = this.apps.iterator();
            while (true) {
                if (iterator.hasNext() == false) {
                    break;
                }
                AppInfo2 appInfo = (AppInfo2) iterator.next();
                if (appInfo.checked) {
                    count = count + 1;
                }
            }
        }
        return count;
    }

    public final void setSelectionListener(CallbackRouter listener) {
        this.selectionListener = listener;
    }

    @Override
    public final int getCount() {
        java.util.ArrayList arrayList = this.apps;
        int size = 0;
        if (arrayList != null) {
            size = arrayList.size();
        }
        Logger2.logDebug("AppListAdapter", " getItemCount size = " + size);
        return size;
    }

    @Override
    @NonNull
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        AppInfo2 app = null;
        ViewHolder holder = null;
        View resultView = convertView;
        // Parameter validation
        if (apps == null || apps.size() <= 0 || position < 0 || position >= apps.size()) {
            Logger2.logInfo("AppListAdapter", "getViewImpl: Position crossed.");
            return resultView;
        }
        app = apps.get(position);
        // Initialize or reuse the view holder
        if (resultView == null) {
            // Inflated with no parent; the holder is stored as the tag so later binds can reuse
            // it.
            resultView = LayoutInflater.from(activity).inflate(R.layout.hide_app_select_app_item, null);
            holder = new ViewHolder(resultView);
            resultView.setTag(holder);
        } else {
            Object tag = resultView.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }
        if (app == null) {
            return resultView;
        }
        // Extract app data
        CharSequence appName = app.getLabel();
        // Uses the stored icon first, then the activityInfo icon loaded with SharedCounter.value,
        // else no icon.
        Drawable iconDrawable =  app.icon != null ? app.icon : (app.activityInfo != null ?
                app.activityInfo.getIcon(SharedCounter.value) : null);
        boolean isChecked = app.checked;
        // Bind to view holder
        holder.appName.setText(appName);
        holder.appIcon.setAppInfo(app);
        holder.appIcon.setContentDescription(appName);
        holder.appIcon.setImageDrawable(iconDrawable);
        // Clears any checked-change listener before setting the state, so binding a recycled row
        // cannot fire a listener left from an earlier bind.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isChecked);
        // Set listeners
        resultView.setTag(holder);
        // A new listener on every bind keeps the captured app and position matched to this row
        // when views are recycled; the tap target is the icon, and the listener sets the checkbox.
        holder.appIcon.setOnClickListener(new AppItemClickListener(this, app, holder.checkBox, position));
        return resultView;
    }

    public final class ViewHolder {
        public HwCheckBox checkBox;
        public LauncherAppIcon appIcon;
        public HwTextView appName;
        /**
         * With a null view all three fields stay null.
         */
        public ViewHolder(View itemView) {
            if (itemView != null) {
                appName = itemView.findViewById(R.id.app_name);
                appIcon = itemView.findViewById(R.id.app_image);
                checkBox = itemView.findViewById(R.id.item_check_box);
                HwColumnRelativeLayout launcherAppItem = itemView.findViewById(R.id.launcher_app_item);
            }
        }
    }
}
