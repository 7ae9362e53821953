package app.expandlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import trash.TrashItem;

/**
 * Base for child-row adapters of the expandable list. Subclasses inflate with the shared inflater
 * and bind one TrashItem per row.
 */
public abstract class BaseChildAdapter extends ChildTypeBase {
    public BaseChildAdapter(@NonNull LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * Get view for child type.
     *
     * @param parent parent view
     * @return child view
     */
    public abstract View createView(ViewGroup parent);

    /**
     * Bind view with item.
     *
     * @param view view
     * @param trashItem bind item
     */
    public abstract void bindView(View view, final TrashItem trashItem);

    /** Adapter holder. */
    public static class AdapterHolder {
        /**
         * Lets a row holder be traced back to the adapter that created it.
         */
        public final BaseChildAdapter owner;

        public AdapterHolder(BaseChildAdapter owner) {
            this.owner = owner;
        }
    }
}
