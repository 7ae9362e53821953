package host;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host stand-in: Android's ContextImpl.startActivityAsUser hands the intent to the activity manager
 * with FLAG_ACTIVITY_NEW_TASK and, unlike startActivity, asks no such flag of a service or
 * application caller; Robolectric routes it through startActivity's check. This starts it as Android does.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowStartActivityAsUser extends ShadowContextImpl {
    @Implementation
    @Override
    protected void startActivityAsUser(Intent intent, Bundle options, UserHandle user) {
        super.startActivityAsUser(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options, user);
    }
}
