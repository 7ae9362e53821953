/*
 * Click handler for the forgot-password text. It records a statistic event, and when the owning
 * controller has a context it sets forgetRequested and starts the password-protection verify
 * activity.
 */
package app.lock.input;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hihonor.securitycenter.applock.password.setting.PasswordProtectVerifyActivity;

import stat.client.NorleLor;

public final class PasswordForgetClickListener implements View.OnClickListener {
    public final PasswordInputController owner;

    public PasswordForgetClickListener(PasswordInputController controller) {
        owner = controller;
    }

    @Override
    public final void onClick(View view) {
        NorleLor.statSingle(2609);
        Context context = owner.context;
        if (context != null) {
            owner.forgetRequested = true;
            // The intent is built on the application context but started from the controller's own
            // context.
            Intent intent = new Intent(owner.context.getApplicationContext(), PasswordProtectVerifyActivity.class);
            context.startActivity(intent);
        }
    }
}
