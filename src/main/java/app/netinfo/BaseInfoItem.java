/*
 * Supplies fixed defaults for info rows: no subtitle unless a subclass overrides it, a null key,
 * never checked or enabled, and setChecked ignored. The last four cannot be overridden.
 */
package app.netinfo;

public abstract class BaseInfoItem implements InfoItem {
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public final String getKey() {
        return null;
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final boolean isEnable() {
        return false;
    }

    @Override
    public final void setChecked(boolean checked) {
    }
}
