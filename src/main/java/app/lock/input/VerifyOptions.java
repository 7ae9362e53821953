/*
 * Holds the settings for a verify screen: access type, strong certification type, and flags for
 * face, fingerprint, one-hand, PC and blur modes. VerifyOptionsBuilder collects values in a
 * Bundle, and build copies them into a new VerifyOptions after checking that the three required
 * keys are present.
 */
package app.lock.input;

import android.os.Bundle;

public final class VerifyOptions {
    public int accessType;
    public int strongCertificationType;
    public boolean isSupportFace;
    public boolean isSupportFinger;
    public boolean isOneHandMode;
    public boolean isPcMode;
    public boolean isBlurTheme;

    public final int getAccessType() {
        return accessType;
    }

    public final boolean isOneHandMode() {
        return isOneHandMode;
    }

    public final boolean isBlurTheme() {
        return isBlurTheme;
    }

    public final boolean isPcMode() {
        return isPcMode;
    }

    public final boolean isSupportFace() {
        return isSupportFace;
    }

    public final boolean isSupportFinger() {
        return isSupportFinger;
    }

    public static final class VerifyOptionsBuilder {
        /**
         * A key is stored only when its setter runs, which lets build tell an unset value from one
         * set to 0 or false.
         */
        public final android.os.Bundle args = new android.os.Bundle();

        public VerifyOptionsBuilder() {
        }

        public final void setAccessType(int accessType) {
            args.putInt("accessType", accessType);
        }

        public final void setPcMode(boolean pcMode) {
            args.putBoolean("isPcMode", pcMode);
        }

        /**
         * Takes no argument, so the key can only be set to true; if it is never called, build
         * reads false.
         */
        public final void setOneHandMode() {
            args.putBoolean("isOneHandMode", true);
        }

        public final void setBlurTheme(boolean blurTheme) {
            args.putBoolean("isBlurTheme", blurTheme);
        }

        public final void setSupportFace(boolean supportFace) {
            args.putBoolean("isSupportFace", supportFace);
        }

        public final void setSupportFinger(boolean supportFinger) {
            args.putBoolean("isSupportFinger", supportFinger);
        }

        public final void setStrongCertificationType(int strongCertificationType) {
            args.putInt("strongCertificationType", strongCertificationType);
        }

        /**
         * Throws IllegalArgumentException when accessType, strongCertificationType or isBlurTheme
         * was never set, checked in that order; e.g. setting only accessType reports the second
         * check. Face, finger, one-hand and PC flags default to false.
         */
        public final VerifyOptions build() {
            if (!args.containsKey("accessType")) {
                throw new IllegalArgumentException("must set accessType");
            } else if (!args.containsKey("strongCertificationType")) {
                throw new IllegalArgumentException("must set passwordType");
            } else if (args.containsKey("isBlurTheme")) {
                VerifyOptions options = new VerifyOptions();
                options.accessType = args.getInt("accessType");
                options.strongCertificationType = args.getInt("strongCertificationType");
                options.isBlurTheme = args.getBoolean("isBlurTheme");
                options.isSupportFace = args.getBoolean("isSupportFace", false);
                options.isSupportFinger = args.getBoolean("isSupportFinger", false);
                options.isOneHandMode = args.getBoolean("isOneHandMode", false);
                args.getBoolean("isIndependentView", false);
                options.isPcMode = args.getBoolean("isPcMode", false);
                return options;
            } else {
                throw new IllegalArgumentException("must set isBlurTheme");
            }
        }
    }
}
