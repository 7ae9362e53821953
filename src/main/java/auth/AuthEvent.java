/*
 * Carries the outcome of one biometric attempt: the type it was for, plus either matched biometric
 * data on success or an error code on error. The Builder collects values in a Bundle and checks
 * that the event type has the extra it needs before building.
 */
package auth;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AuthEvent {
    public final AuthType authType;

    public BiometricInfo biometricInfo;

    public int errorCode;

    public AuthEvent(@NonNull AuthType authType, @Nullable BiometricInfo biometricInfo) {
        this.authType = authType;
        this.biometricInfo = biometricInfo;
    }

    /**
     * Event type 0 needs a "biometricId" extra and type 3 needs an "errorCode" extra, or build
     * throws IllegalArgumentException. Other types build an event with neither; for example, type
     * 1 yields null biometricInfo and errorCode 0.
     */
    public static final class Builder {
        public final AuthType authType;
        public final Bundle extras = new Bundle();
        public final int eventType;

        public Builder(AuthType type, int eventType) {
            this.authType = type;
            this.eventType = eventType;
        }

        public final AuthEvent build() {
            if (eventType == 0 && !extras.containsKey("biometricId")) {
                throw new IllegalArgumentException("Success event must have biometricId");
            }
            if (eventType == 3 && !extras.containsKey("errorCode")) {
                throw new IllegalArgumentException("Error event must have errorCode");
            }
            AuthEvent event = new AuthEvent(authType, null);
            if (eventType == 0) {
                event.biometricInfo = new BiometricInfo(authType, extras.getInt("biometricId"));
            } else if (eventType == 3) {
                event.errorCode = extras.getInt("errorCode");
            }
            extras.getInt("reqId");
            return event;
        }
    }

    public static final class BiometricInfo {
        public final AuthType authType;
        public final int biometricId;

        public BiometricInfo(AuthType type, int biometricId) {
            this.authType = type;
            this.biometricId = biometricId;
        }
    }
}
