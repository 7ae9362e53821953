/*
 * Builds the app-lock list and drives the biometric bind prompts that may follow a password step.
 * onCreate reads the password type and derives the user id, fills items through loadApps, and on a
 * fresh start after type 8 or 128 calls showBindDialogs. Each row's switch calls setLocked, which
 * writes the lock state to the database and to the Secure settings lists. The face dialog, the
 * fingerprint dialog and their verification results are chained through bindDialog, the pending
 * and notify flags, onActivityResult and the main-thread handler, with message 1 leading from the
 * face step to the fingerprint offer.
 */
package com.hihonor.securitycenter.applock.password.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.securitycenter.applock.datacenter.LoadPackageHelper;
import com.hihonor.securitycenter.applock.password.base.AppLockBaseActivity;
import com.hihonor.systemmanager.R;

import app.applock.ui.ApplicationListClickListener;
import app.applock.ui.ApplicationListDialogClickListener;
import app.applock.ui.FaceBindClickListener;
import app.applock.ui.FingerprintBindClickListener;
import app.applock2.AppLockDbHelper;
import app.biometric.BiometricApiManager;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import applock.util.ProviderWrapperUtils;
import tables.LockStatusTables;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The app-lock picker: the launcher apps of the device owner, each with a switch. A switched-on app
 * is locked: its row in the lock-status table gets lockStatus 1 and its name joins the Secure
 * setting "app_lock_list"; switched off, both are undone. Opened after the password was set or
 * checked (extra accessType: 8 lock-screen password, 128 six-digit PIN), when it also offers to
 * link the face and the fingerprint to app lock.
 */
public class ApplicationListActivity extends AppLockBaseActivity {
    private static final String TAG = "ApplicationListActivity";
    public static final int MENU_SETTINGS = 1;
    /**
     * The request code that onActivityResult acts on; results carrying any other code are ignored.
     */
    public static final int REQUEST_VERIFY_BIND = 25;

    public Context appContext;
    public int passwordType;
    public int userId;
    public View headerView;
    public ListView listView;
    public MenuItem menuItem;
    public AlertDialog bindDialog;
    /**
     * Read and cleared by onActivityResult, face before fingerprint; if both are set, one result
     * handles only the face flag.
     */
    public boolean faceBindPending = false;
    public boolean fingerprintBindPending = false;
    /** Whether message 1 (after the face dialog) / 2 (after the fingerprint dialog) is wanted. */
    public boolean notifyAfterFaceDialog = false;
    public boolean notifyAfterFingerprintDialog = false;
    /**
     * Rebuilt in place by loadApps, so the adapter, which reads this same final list, sees each
     * reload after notifyDataSetChanged.
     */
    public final List<AppItem> items = new ArrayList<>();
    public final AppAdapter adapter = new AppAdapter();

    /**
     * Message 1: the face dialog is done, the fingerprint one may follow. Message 2: the
     * fingerprint dialog is done.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // Message 1 is sent only after the face dialog was dismissed, so the fingerprint
                // offer never overlaps it.
                showFingerprintBindDialog();
            } else if (msg.what == 2) {
                // Dropping the reference ends the chain; onActivityResult already dismissed the
                // dialog before sending message 2.
                bindDialog = null;
            }
        }
    };

    public static final class AppItem {
        public final String packageName;
        public final int userId;
        public final String label;
        public boolean locked;

        public AppItem(String packageName, int userId, String label, boolean locked) {
            this.packageName = packageName;
            this.userId = userId;
            this.label = label;
            this.locked = locked;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, no layout or data is set
        // up.
        if (isFinishing()) {
            return;
        }
        appContext = getApplicationContext();
        // A missing intent or extra gives 0, which matches neither 8 nor 128, so no bind dialogs
        // are offered.
        passwordType = getIntent() == null ? 0 : getIntent().getIntExtra("accessType", 0);
        // Android uids hold 100000 per user, so uid 1010123 gives user 10 and uid 10123 gives user
        // 0.
        userId = android.os.Process.myUid() / 100000;
        setContentView(R.layout.app_lock_application_list);
        initActionBar();
        headerView = findViewById(R.id.app_lock_list_header);
        listView = findViewById(R.id.app_lock_app_list);
        listView.setAdapter(adapter);
        if (headerView != null) {
            headerView.setOnClickListener(new ApplicationListClickListener(this, 0));
        }
        loadApps();
        // Only a first creation offers them; after a recreation savedInstanceState is non-null and
        // the dialogs are not shown again.
        if (savedInstanceState == null && (passwordType == 8 || passwordType == 128)) {
            showBindDialogs();
        }
    }

    /**
     * The launcher apps, with the lock status kept for each, sorted by label.
     */
    public final void loadApps() {
        HashMap<String, Integer> packages = new HashMap<>();
        // Fills packages keyed by package name; only the keys are used below, and the second set
        // is discarded.
        new LoadPackageHelper(appContext).loadDataFromPm(packages, new HashSet<>(), userId);
        HashSet<String> locked = new HashSet<>();
        // Collects the names with lockStatus 1 from this user's table; a null cursor or a failed
        // query leaves the set empty, so every app then shows unlocked.
        try (Cursor cursor = AppLockDbHelper.getInstance(appContext).queryInner(
                LockStatusTables.tableName(userId), new String[]{"packageName"}, "lockStatus = ?",
                new String[]{"1"})) {
            while (cursor != null && cursor.moveToNext()) {
                locked.add(cursor.getString(0));
            }
        } catch (SQLiteException e) {
            AppLockLogger.logError(TAG, "loadApps: query failed");
        }
        PackageManager pm = getPackageManager();
        items.clear();
        for (String packageName : packages.keySet()) {
            // Falls back to the package name when the package can't be resolved, so every key
            // still gets a row.
            String label = packageName;
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                label = String.valueOf(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                AppLockLogger.logWarn(TAG, "no label");
            }
            items.add(new AppItem(packageName, userId, label, locked.contains(packageName)));
        }
        // Collator orders labels by the default locale's rules instead of raw character codes.
        Collator collator = Collator.getInstance();
        items.sort((first, second) -> collator.compare(first.label, second.label));
        adapter.notifyDataSetChanged();
    }

    /**
     * Locks or unlocks one app, in the database and in the Secure lock list.
     */
    public final void setLocked(AppItem item, boolean locked) {
        // Setting the state an item already has writes nothing.
        if (item.locked == locked) {
            return;
        }
        item.locked = locked;
        // Database status is 1 for locked and 0 for unlocked, written for the item's own user.
        AppLockDbHelper.getInstance(appContext).replaceLockStatus(locked ? 1 : 0, item.userId, item.packageName);
        if (locked) {
            ProviderWrapperUtils.addToSettingsList(appContext, "app_lock_list", item.userId, item.packageName);
            // Locking also takes the package off applock_unlocked_list; unlocking leaves that list
            // unchanged.
            ProviderWrapperUtils.deleteSettingsData(appContext, "applock_unlocked_list", item.userId, item.packageName);
        } else {
            ProviderWrapperUtils.deleteSettingsData(appContext, "app_lock_list", item.userId, item.packageName);
        }
    }

    /**
     * The header opens the app-lock settings.
     */
    public static void handleViewClick(ApplicationListActivity activity) {
        activity.startActivity(new Intent(activity, AppLockSettingActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings item opens the same screen as the header, through handleViewClick.
        menuItem = menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.app_lock_settings_title);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == MENU_SETTINGS) {
            handleViewClick(this);
            return true;
        }
        // A null item is reported as not handled.
        return item != null && super.onOptionsItemSelected(item);
    }

    /**
     * Offers the face first when it can be linked, then the fingerprint.
     */
    public final void showBindDialogs() {
        // Face is offered only when at least one face id exists and face is not already bound.
        boolean canBindFace = !BiometricApiManager.getFaceBiometricIds(appContext).isEmpty()
                && !BiometricBindUtils.isFaceBound(appContext, false);
        if (canBindFace) {
            // Marks that a face dialog is up; the method returns here, so the fingerprint offer
            // waits for the face step instead of showing now.
            notifyAfterFaceDialog = true;
            bindDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.app_lock_bind_face_message)
                    .setPositiveButton(R.string.app_lock_ok, new FaceBindClickListener(this))
                    .setNegativeButton(R.string.app_lock_cancel, new ApplicationListDialogClickListener(this, 0))
                    .setCancelable(false)
                    .show();
            return;
        }
        showFingerprintBindDialog();
    }

    public final void showFingerprintBindDialog() {
        boolean canBindFingerprint = !BiometricApiManager.getFingerBiometricIds(appContext).isEmpty()
                && !BiometricBindUtils.isFingerprintBound(appContext, false);
        // With nothing to offer, bindDialog is cleared, since it may still point at a finished
        // face dialog.
        if (!canBindFingerprint) {
            bindDialog = null;
            return;
        }
        notifyAfterFingerprintDialog = true;
        bindDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.app_lock_bind_fingerprint_message)
                .setPositiveButton(R.string.app_lock_ok, new FingerprintBindClickListener(this))
                .setNegativeButton(R.string.app_lock_cancel, new ApplicationListDialogClickListener(this, 1))
                .setCancelable(false)
                .show();
    }

    /**
     * The password asked before a pending bind (request 25): right, the bind is made; either way
     * the dialogs go on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VERIFY_BIND) {
            return;
        }
        // The face flag wins if both are set; a result with neither flag set does nothing more.
        if (faceBindPending) {
            faceBindPending = false;
            // Only a passed check records the bind and shows the toast; a failed or cancelled
            // check skips both.
            if (resultCode == RESULT_OK) {
                BiometricBindUtils.setFaceBind(appContext, true);
                Toast.makeText(appContext, R.string.app_lock_reverse_bind_face_success_toast, Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed whether or not the check passed, and before the message is
            // sent, so the next step starts from a closed dialog.
            dismissBindDialog();
            handler.sendEmptyMessage(1);
        } else if (fingerprintBindPending) {
            fingerprintBindPending = false;
            if (resultCode == RESULT_OK) {
                BiometricBindUtils.setFingerprintBind(appContext, true);
                Toast.makeText(appContext, R.string.app_lock_reverse_bind_fingerprint_success_toast, Toast.LENGTH_SHORT).show();
            }
            dismissBindDialog();
            handler.sendEmptyMessage(2);
        }
    }

    private void dismissBindDialog() {
        if (bindDialog != null) {
            bindDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Queued messages are removed first, so a pending message 1 cannot show a dialog on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Closes any dialog still on show so it does not outlive the activity's window.
        dismissBindDialog();
        super.onDestroy();
    }

    public final class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AppItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so every view below is reset for the current
            // item.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_lock_application_list_item, parent, false);
            AppItem item = getItem(position);
            ImageView icon = view.findViewById(R.id.app_lock_item_icon);
            TextView title = view.findViewById(R.id.app_lock_item_title);
            CompoundButton switcher = view.findViewById(R.id.app_lock_item_switch);
            try {
                icon.setImageDrawable(getPackageManager().getApplicationIcon(item.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that can't be resolved shows no icon instead of the recycled row's old
                // one.
                icon.setImageDrawable(null);
            }
            title.setText(item.label);
            // The old listener is removed before setChecked, so restoring a recycled row does not
            // call setLocked for the item it showed before.
            switcher.setOnCheckedChangeListener(null);
            switcher.setChecked(item.locked);
            switcher.setOnCheckedChangeListener((button, checked) -> setLocked(item, checked));
            // Tapping anywhere on the row toggles the switch, which reaches setLocked through the
            // same listener.
            view.setOnClickListener(row -> switcher.toggle());
            return view;
        }
    }
}
