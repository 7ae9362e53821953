/*
 * Wraps an AppUidInfo with a checked flag so it can act as an Android Checkable, for example in a
 * selectable list. It also offers a sort key taken from the app label.
 */
package app.bravovia;

import android.widget.Checkable;

import app.sort.SortKeyProvider;
import netapp2.AppUidInfo;
import kotlin.jvm.internal.Intrinsics;

public final class CheckableAppItem implements Checkable {

    public final AppUidInfo info;
    public boolean checked;

    public CheckableAppItem(AppUidInfo appInfo) {
        this.info = appInfo;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public final void toggle() {
        this.checked = !this.checked;
    }

    /**
     * Casts each element to CheckableAppItem, so other element types throw ClassCastException. A
     * null label becomes the empty string, so sorting never receives null.
     */
    public static final SortKeyProvider stringKeyExtractor = new SortKeyProvider() {

        @Override
        public final String getStringKey(Object element) {
            CheckableAppItem item = (CheckableAppItem) element;
            Intrinsics.checkNotNullParameter(item, "info");
            String label = item.info.label;
            return label == null ? "" : label;
        }
    };

}
