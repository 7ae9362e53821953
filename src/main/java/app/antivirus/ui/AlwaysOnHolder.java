/*
 * Singleton created lazily through the nested Holder class; its isEnabled always returns true.
 */
package app.antivirus.ui;

public final class AlwaysOnHolder {
    public static final class Holder {
        public static final AlwaysOnHolder INSTANCE = new AlwaysOnHolder();
    }

    public AlwaysOnHolder() { /* do nothing */ }

    public final boolean isEnabled() {
        return true;
    }
}
