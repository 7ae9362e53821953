/*
 * Backs a list of lock screen notification options, one row per string item. createView inflates a
 * row and stores a LockScreenViewHolder in its tag, and bindView reads that holder back to style
 * the row by its position. Row 0 is dimmed and sent to blockClickListener when user preferences
 * were loaded in the constructor. Row 2 takes a face variant when the smart notification setting
 * is on. Every other row shows a radio button checked against a stored value, and all rows but the
 * dimmed one share normalClickListener.
 */
package app.notification.ui;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.applist.LockScreenUserManager;
import app.applist.SharedPreferencesUtils;
import app.feature2.CommonAdapter;
import app.log.HwLog2;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LockScreenAdapter extends CommonAdapter<String> {
    private static final String TAG = "LockScreenAdapter";

    /**
     * Stays null when the constructor is told the default check mode is set; bindView treats any
     * non-null value as the signal to disable row 0.
     */
    public LockScreenUserManager.UserPreferences userPrefs = null;

    /**
     * Read once in the constructor and true only when the system value is exactly 1, so a later
     * change to the setting is not seen by this adapter.
     */
    public boolean smartNotificationEnabled;
    /**
     * Index of the row whose radio button is checked; used by every row except row 2 when smart
     * notification is off.
     */
    public int currentValue;
    /**
     * Reloaded from SharedPreferencesUtils on every bindView and compared only against row 2 when
     * smart notification is off.
     */
    public int mainLockScreenValue;

    public void selectPosition(int position) {
        throw null;
    }

    /**
     * Both listeners hold this adapter and are told apart by the int; bindView gives
     * blockClickListener only to the dimmed row 0.
     */
    public LockScreenClickListener normalClickListener = new LockScreenClickListener(this, 0);
    public LockScreenClickListener blockClickListener = new LockScreenClickListener(this, 1);

    public LockScreenAdapter(@NonNull Context context,
                             LayoutInflater inflater, int currentValue,
                             boolean isDefaultCheckModeSet) {
        super(context, inflater);
        // Preferences are looked up for the user id derived from this process's uid.
        if (!isDefaultCheckModeSet) {
            this.userPrefs = LockScreenUserManager.getUserPreferences(
                    context, UserHandleEx.getUserId(Process.myUid()));
        }
        this.smartNotificationEnabled = Settings.System.getInt(
                context.getContentResolver(), "smart_notification_key", 0) == 1;
        this.currentValue = currentValue;
    }

    @Override
    public final View createView(ViewGroup parent, int position, String item) {
        LockScreenViewHolder holder = new LockScreenViewHolder();
        // With no inflater the method returns null instead of a row view.
        if (this.inflater == null) {
            HwLog2.warnLog(TAG, "newView: mInflater is null");
            return null;
        }
        // attachToRoot is false so the list, not the inflater, adds the row to the parent.
        View view = this.inflater.inflate(
                R.layout.notificationmanager_dialog_listitem,
                parent,
                false);
        holder.titleText = view.findViewById(R.id.notification_lockscreen_text);
        holder.subtitleText = view.findViewById(R.id.notification_lockscreen_text_face);
        holder.radioButton = view.findViewById(R.id.notification_lockscreen_radiobutton);
        holder.detailIcon = view.findViewById(R.id.notification_cts_information_detail);
        holder.faceView = view.findViewById(R.id.notification_dialog_face);
        holder.position = position;
        // The holder is stored as the tag so bindView can reach the child views without searching
        // again.
        view.setTag(holder);

        return view;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void bindView(View view, int position, String item) {
        if (view == null || item == null) {
            HwLog2.warnLog(TAG, "bindView: view or item is null");
            return;
        }

        Object tag = view.getTag();
        // Views that were not made by createView carry no holder and are left unbound.
        if (!(tag instanceof LockScreenViewHolder)) {
            HwLog2.warnLog(TAG, "bindView: ViewHolder is null");
            return;
        }
        LockScreenViewHolder holder = (LockScreenViewHolder) tag;
        this.mainLockScreenValue = SharedPreferencesUtils.getDefaultInt(
                this.context, "value_of_main_lock_screen");

        // The position is rewritten on each bind because a recycled view may have been created for
        // another row.
        holder.position = position;

        holder.titleText.setText(this.getItem(position));
        // The radio button is made inert so taps reach the row's click listener instead.
        holder.radioButton.setClickable(false);
        holder.radioButton.setLongClickable(false);
        holder.radioButton.setContextClickable(false);

        // Example: with userPrefs loaded, row 0 shows its title at 0.2 alpha, hides and unchecks
        // the radio, and shows the detail icon.
        if (position == 0 && this.userPrefs != null) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setAlpha(0.2F);
            holder.radioButton.setVisibility(View.GONE);
            holder.radioButton.setChecked(false);
            holder.detailIcon.setVisibility(View.VISIBLE);
            holder.faceView.setVisibility(View.GONE);
            view.setOnClickListener(LockScreenAdapter.this.blockClickListener);
        } else if (position == 2 && LockScreenAdapter.this.smartNotificationEnabled) {
            holder.titleText.setVisibility(View.GONE);
            holder.subtitleText.setText(this.getItem(position));
            holder.subtitleText.setAlpha(1.0F);
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setChecked(position == this.currentValue);
            holder.detailIcon.setVisibility(View.GONE);
            holder.faceView.setVisibility(View.VISIBLE);
            view.setOnClickListener(LockScreenAdapter.this.normalClickListener);
        } else {
            // Row 2 without smart notification compares against mainLockScreenValue, so with
            // currentValue 1 and mainLockScreenValue 2 both row 1 and row 2 show as checked.
            if (position == 2) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setAlpha(1.0F);
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.radioButton.setChecked(position == this.mainLockScreenValue);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setAlpha(1.0F);
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.radioButton.setChecked(position == this.currentValue);
            }
            // The detail icon and face view are reset here because a recycled view may still show
            // them from another row.
            holder.detailIcon.setVisibility(View.GONE);
            holder.faceView.setVisibility(View.GONE);
            view.setOnClickListener(LockScreenAdapter.this.normalClickListener);
        }
    }

    /**
     * Caches the child views of one row plus the position it was last bound to.
     */
    public static final class LockScreenViewHolder {
        public HwTextView titleText;
        public HwTextView subtitleText;
        public HwRadioButton radioButton;
        public HwImageView detailIcon;
        public View faceView;
        public int position;
    }
}
