/*
 * Shows a dialog that lists the permissions the app uses, each with a reason. onCreate builds the
 * permission list. onCreateDialog inflates the layout, fills a title, a count-based summary and a
 * ListView backed by PermissionsAdapter, and registers the fragment as the dialog's back callback,
 * which onDestroy unregisters. The list and dialog fields are set in those lifecycle methods and
 * read later, so reading them earlier throws an uninitialized-property exception. Pressing back
 * finishes the host activity.
 */
package app.notice;

import app.context2.SystemUtils;
import app.helper.AuthorizeManager;
import app.helper.FragmentUtils;
import app.hw.TabletStringIds;
import app.log.HwLog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;

import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;

import collections.impl.CollectionUtils2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class PermissionsNoticeFragment extends DialogFragment implements OnBackInvokedCallback {
    /**
     * Flags passed to getPermissionGroupInfo; 0 requests no extra data.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Assigned in onCreateDialog; onDestroy depends on it being set.
     */
    public AlertDialog alertDialog;
    /**
     * Null when the system service is not a LayoutInflater; the dialog and the list rows then get
     * no views.
     */
    public final LayoutInflater inflater;
    public List<PermissionItem> permissions;
    public LinkedHashMap viewCache = new LinkedHashMap();

    public PermissionsNoticeFragment() {
        Object inflaterService = SystemUtils.appContext.getSystemService("layout_inflater");
        LayoutInflater layoutInflater = null;
        if (inflaterService instanceof LayoutInflater) {
            layoutInflater = (LayoutInflater) inflaterService;
        }
        this.inflater = layoutInflater;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Builds nine rows in display order. Group rows take their title from the system's
        // localized permission group label, and the others from app strings. A failed label lookup
        // propagates out of onCreate.
        this.permissions = SystemUtils.listOf(new PermissionItem[]{new PermissionItem(getPermissionGroupLabel("android.permission-group.STORAGE"), SystemUtils.appContext.getString(R.string.permission_reason_storage)), new PermissionItem(SystemUtils.appContext.getString(R.string.permission_name_read_phone_state), SystemUtils.appContext.getString(R.string.permission_reason_read_phone_state)), new PermissionItem(getPermissionGroupLabel("android.permission-group.CONTACTS"), SystemUtils.appContext.getString(R.string.permission_reason_contacts)), new PermissionItem(getPermissionGroupLabel("android.permission-group.SMS"), SystemUtils.appContext.getString(R.string.expands_permission_reason_sms)), new PermissionItem(getPermissionGroupLabel("android.permission-group.CALL_LOG"), SystemUtils.appContext.getString(R.string.permission_reason_call_log)), new PermissionItem(SystemUtils.appContext.getString(R.string.power_bluetooth), SystemUtils.appContext.getString(R.string.permission_reason_bluetooth)), new PermissionItem(getPermissionGroupLabel("android.permission-group.LOCATION"), SystemUtils.appContext.getString(R.string.permission_reason_location)), new PermissionItem(SystemUtils.appContext.getString(R.string.device_application_list), SystemUtils.appContext.getString(R.string.permission_reason_device_application_list)), new PermissionItem(SystemUtils.appContext.getString(R.string.systemmanager_module_title_notification), SystemUtils.appContext.getString(R.string.permission_reason_notification))});
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = this.inflater;
        View view = null;
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.permission_dialog, null);
        }
        // Every view lookup is skipped when inflation produced no view, and the dialog is then
        // given a null view.
        TextView titleView = view == null ? null : (HwTextView) view.findViewById(androidx.media.R.id.title);
        if (titleView != null) {
            // The title string receives the app name, resolved through TabletStringIds and
            // formatted by FragmentUtils, as its format argument.
            titleView.setText(getString(R.string.permission_notice_dailog_title, FragmentUtils.formatText(getString(TabletStringIds.resolveStringId(R.string.optimizer_name)))));
        }
        TextView summaryView = view == null ? null : (HwTextView) view.findViewById(R.id.summary);
        if (summaryView != null) {
            // The list size both picks the plural form and fills the format argument: with nine
            // rows, the quantity string for 9 is chosen and shows 9.
            Resources resources = getResources();
            int messageId = R.plurals.permission_notice_dailog_message;
            List<PermissionItem> list = this.permissions;
            if (list != null) {
                int size = list.size();
                List<PermissionItem> permissionList = this.permissions;
                if (permissionList != null) {
                    summaryView.setText(resources.getQuantityString(messageId, size, Integer.valueOf(permissionList.size())));
                } else {
                    // Reached only if onCreate has not stored the list.
                    Intrinsics.throwUninitializedPropertyAccessException("permissionsList");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("permissionsList");
                throw null;
            }
        }
        ListView listView = view == null ? null : (ListView) view.findViewById(R.id.list);
        if (listView != null) {
            // The adapter reads the fragment's permissions field on every call rather than holding
            // its own copy.
            listView.setAdapter(new PermissionsAdapter());
        }
        builder.setView(view);
        builder.setPositiveButton(R.string.I_know, new DialogClickListener(20, this));
        AlertDialog created = builder.create();
        Intrinsics.checkNotNullExpressionValue(created, "Builder(activity).apply \u2026sh() }\n        }.create()");
        this.alertDialog = created;
        HsmActivity.BackInvokedHelper companion = HsmActivity.Companion;
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            companion.getClass();
            // Back presses on the dialog are routed to onBackInvoked through this registration.
            HsmActivity.BackInvokedHelper.registerDialogBackCallback(alertDialog, this);
            AuthorizeManager.getInstance().getClass();
            // Until device setup completes, the dialog window is made non-focusable and the system
            // bars are hidden through SystemBarHelper.
            if (!AuthorizeManager.isSetupComplete()) {
                AlertDialog dialog = this.alertDialog;
                if (dialog != null) {
                    SystemBarHelper.setupDialogWindow(dialog);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
            }
            AlertDialog dialog = this.alertDialog;
            if (dialog != null) {
                return dialog;
            }
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
        throw null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public final void onDestroy() {
        // Requires onCreateDialog to have stored the dialog; otherwise this throws before
        // super.onDestroy() runs.
        HsmActivity.BackInvokedHelper companion = HsmActivity.Companion;
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            companion.getClass();
            HsmActivity.BackInvokedHelper.unregisterDialogBackCallback(alertDialog, this);
            super.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
        throw null;
    }

    /**
     * Inner class, so it reads the enclosing fragment's permissions list directly; every method
     * throws if onCreate has not set it.
     */
    public final class PermissionsAdapter extends BaseAdapter {
        public PermissionsAdapter() {
        }

        @Override
        public final int getCount() {
            List<PermissionItem> list = PermissionsNoticeFragment.this.permissions;
            if (list != null) {
                return list.size();
            }
            Intrinsics.throwUninitializedPropertyAccessException("permissionsList");
            throw null;
        }

        @Override
        public final Object getItem(int position) {
            List<PermissionItem> list = PermissionsNoticeFragment.this.permissions;
            if (list != null) {
                // Out-of-range positions yield null instead of throwing.
                return (PermissionItem) CollectionUtils2.getOrNull(position, list);
            }
            Intrinsics.throwUninitializedPropertyAccessException("permissionsList");
            throw null;
        }

        @Override
        public final long getItemId(int position) {
            // Ids are the positions themselves.
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            String title;
            List<PermissionItem> list = PermissionsNoticeFragment.this.permissions;
            CharSequence reason = null;
            if (list != null) {
                // item is null for an out-of-range position, which leaves both texts null.
                PermissionItem item = CollectionUtils2.getOrNull(position, list);
                ObjectRef<PermissionViewHolder> objectRef = new ObjectRef<>();
                Unit unit = null;
                // A recycled view is reused only through its tag. If the tag is not a
                // PermissionViewHolder, the holder is null and the view is returned without its
                // text being set.
                if (view != null) {
                    Object tag = view.getTag();
                    PermissionViewHolder recycledHolder = null;
                    if (tag instanceof PermissionViewHolder) {
                        recycledHolder = (PermissionViewHolder) tag;
                    }
                    objectRef.element = recycledHolder;
                    unit = Unit.INSTANCE;
                }
                // unit stays null only when no view was passed in, which is the case that inflates
                // a new row.
                if (unit == null) {
                    PermissionsNoticeFragment permissionsNoticeFragment = PermissionsNoticeFragment.this;
                    LayoutInflater layoutInflater = permissionsNoticeFragment.inflater;
                    view = null;
                    if (layoutInflater != null) {
                        view = layoutInflater.inflate(R.layout.permissions_notice, null);
                    }
                    PermissionViewHolder newHolder = new PermissionViewHolder();
                    // Either lookup yields null when no view was inflated or the id is absent from
                    // the layout; later steps check for null.
                    newHolder.titleView = view == null ? null : (TextView) view.findViewById(34603077);
                    TextView summaryView = view == null ? null : (TextView) view.findViewById(34603078);
                    newHolder.summaryView = summaryView;
                    if (summaryView != null) {
                        // Lets long reasons wrap instead of being cut to one line.
                        summaryView.setSingleLine(false);
                    }
                    if (view != null) {
                        // Storing the holder as the tag lets the recycled-view branch find it on
                        // the next call.
                        view.setTag(newHolder);
                    }
                    objectRef.element = newHolder;
                }
                PermissionViewHolder titleHolder = objectRef.element;
                TextView titleView = titleHolder == null ? null : titleHolder.titleView;
                if (titleView != null) {
                    if (item == null) {
                        title = null;
                    } else {
                        title = item.title;
                    }
                    titleView.setText(title);
                }
                PermissionViewHolder summaryHolder = objectRef.element;
                TextView summaryView = summaryHolder == null ? null : summaryHolder.summaryView;
                if (summaryView != null) {
                    if (item != null) {
                        reason = item.reason;
                    }
                    summaryView.setText(reason);
                }
                // Null when no view was passed in and no inflater was available.
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("permissionsList");
            throw null;
        }
    }

    /**
     * One row of the dialog: a display title and the reason shown under it.
     */
    public static final class PermissionItem {
        public String reason;
        public String title;

        public PermissionItem(String title, String reason) {
            this.title = title;
            this.reason = reason;
        }
    }

    /**
     * Caches a row's two text views so recycled rows skip findViewById.
     */
    public static final class PermissionViewHolder {
        public TextView summaryView;
        public TextView titleView;
    }

    /**
     * Returns the system's localized label for a permission group name. An unknown group makes
     * getPermissionGroupInfo throw NameNotFoundException, which is rethrown unchanged even though
     * it is a checked exception.
     */
    public static String getPermissionGroupLabel(String permissionGroup) {
        try {
            PackageManager packageManager = SystemUtils.appContext.getPackageManager();
            return packageManager.getPermissionGroupInfo(permissionGroup, DEFAULT_VALUE).loadLabel(packageManager).toString();
        } catch (Throwable throwable) {
            // The throw only satisfies the compiler; sneakyThrow always throws before returning.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the original exception unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public final void onBackInvoked() {
        // Finishes the whole host activity, not just the dialog; with no attached activity only
        // the log line runs.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        HwLog2.infoLog("PermissionsNoticeFragment", "onBackInvokeCallback");
    }
}
