/*
 * Lets the user choose between a custom app-lock password (type 1) and the lock-screen credential
 * (type 2), shown as two checked rows. onCreate turns away external callers, reads the stored type
 * and routes clicks on both rows through one dispatcher. onActivityResult handles each child
 * screen's outcome by request code. On success it records a stat event, clears the relock flag and
 * stores the new type, then finishes. A pause finishes the screen unless a result is pending, and
 * onResume clears that pending flag each time.
 */
package com.hihonor.securitycenter.applock.password.setting;

import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.CheckedTextView;

import app.applock.LockPatternHelper;
import app.applock2.RelockPreferenceUtils;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.crypto.AppLockPwdUtils;
import app.stat.StatParams;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.securitycenter.applock.password.base.AppLockRelockBaseActivity;
import com.hihonor.systemmanager.R;

import stat.client.NorleLor;

public class PasswordTypeSwitchActivity
  extends AppLockRelockBaseActivity
{
  /**
   * Value of passwordType for which neither row is checked.
   */
  public static final int TYPE_NONE = 0;
  public CheckedTextView customTypeView;
  public CheckedTextView lockscreenTypeView;
  /**
   * Stored type read in onCreate: 1 checks the custom row, 2 the lock-screen row, and any other
   * value checks neither.
   */
  public int passwordType = 0;
  /**
   * Only while this is true does a pause leave the screen running; onResume resets it to false on
   * every return.
   */
  public boolean resultPending = false;

  public PasswordTypeSwitchActivity() {}

  /**
   * The null checks cover the case where onCreate finished early for an external caller and never
   * looked up the two views.
   */
  public final void updateCheckedViews() {
    CheckedTextView customView = this.customTypeView;
    if (customView != null) {
      customView.setChecked(this.passwordType == 1);
    }

    CheckedTextView lockscreenView = this.lockscreenTypeView;
    if (lockscreenView != null) {
      lockscreenView.setChecked(this.passwordType == 2);
    }
  }

  @Override
  public final boolean isNotBindFingerprintActivity() {
    return false;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Context appContext = SystemUtils.appContext;
    // For request 2 the lock-screen type is stored only if the device now reports a secure
    // credential; the result code itself is not checked here.
    if (requestCode == 2) {
      if (!LockPatternHelper.getInstance(this).hasSecureCredential()) {
        AppLockLogger.logWarn("PasswordTypeSwitchActivity", "set lockscreen password failed");
        return;
      }

      NorleLor.statEventValues(2621, StatParams.constructParams("OP", "1"));
      RelockPreferenceUtils.setRelockActivityFlag(appContext, false);
      AppLockPwdUtils.setPasswordType(2, appContext);
      this.setResult(RESULT_OK);
    } else if (requestCode == 3) {
      // RESULT_OK stores the lock-screen type and finishes. Result 40 reaches the final finish,
      // and any other result keeps the screen open.
      if (resultCode == RESULT_OK) {
        NorleLor.statEventValues(2621, StatParams.constructParams("OP", "1"));
        RelockPreferenceUtils.setRelockActivityFlag(appContext, false);
        AppLockPwdUtils.setPasswordType(2, appContext);
        this.finish();
      }

      if (resultCode != 40) {
        return;
      }
    } else if (requestCode == 4) {
      if (resultCode != -1) {
        AppLockLogger.logWarn("PasswordTypeSwitchActivity", "set custom password failed");
        return;
      }

      NorleLor.statEventValues(2621, StatParams.constructParams("OP", "0"));
      RelockPreferenceUtils.setRelockActivityFlag(appContext, false);
      AppLockPwdUtils.setPasswordType(1, appContext);
    } else if (requestCode != 1) {
      return;
    }

    this.finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RingAdjustUtils.setupRingWindow(this.getWindow());
    // An external caller is rejected before the layout is built, so the view fields stay null in
    // that case.
    boolean callerExternal = ActivityIntents.isCallerExternal(this, true);
    if (callerExternal) {
      AppLockLogger.logError("PasswordTypeSwitchActivity", ("intent is not valid finish or framework not support:" + callerExternal));
      this.finish();
    } else {
      ActionBar actionBar = this.getActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBarEx.setAppbarBackground(actionBar, new ColorDrawable(this.getColor(R.color.magic_color_bg_cardview)));
        actionBar.setTitle(R.string.app_lock_settingprefs_switchpassword);
      }

      this.setContentView(R.layout.app_lock_password_switch_activity);
      this.passwordType = AppLockPwdUtils.getPasswordType(this);
      // Both rows share this single dispatcher, built with this activity.
      ViewClickDispatcher clickListener = new ViewClickDispatcher(12, this);
      this.customTypeView = (CheckedTextView)this.findViewById(R.id.applock_password_type_custom_ctv);
      this.lockscreenTypeView = (CheckedTextView)this.findViewById(R.id.applock_password_type_lockscreen_ctv);
      this.customTypeView.setOnClickListener(clickListener);
      this.lockscreenTypeView.setOnClickListener(clickListener);
      this.updateCheckedViews();
      BrainUtils.addActivity(this);
    }
  }

  @Override
  public final void onDestroy() {
    BrainUtils.removeActivity(this);
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Without a pending child result, leaving the screen closes it, so it does not stay in the
    // background.
    if (!this.resultPending && !this.isFinishing()) {
      this.finish();
    }
  }

  @Override
  public final void onRelock() {
    // Re-applies the row checks from the current passwordType after a relock.
    this.updateCheckedViews();
  }

  @Override
  public final void onResume() {
    this.resultPending = false;
    super.onResume();
  }
}
