package app.expandlist;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import trash.ItemGroup;

/**
 * Base for group row holders. Each factory pairs a view type with a layout: rounding 0, expand 1,
 * arrow 2, check 3.
 */
public abstract class GroupViewHolder {
    public HwTextView title;

    /**
     * Looks up the title from the shared text1 id. Subclasses may assign it again.
     */
    public GroupViewHolder(@NonNull View view) {
        this.title = view.findViewById(R.id.text1);
    }

    /**
     * Bind data to holder.
     *
     * @param activity parent activity
     * @param isExpanded group expanded
     * @param group data item
     * @param checkboxClickListener checkbox clicked listener
     */
    public abstract void bindGroup(
            Activity activity,
            boolean isExpanded,
            ItemGroup group,
            View.OnClickListener checkboxClickListener);

    /** Factory for creating a group ViewHolder object. */
    public abstract static class GroupHolderFactory {
        /**
         * Create a GroupViewHolder object.
         *
         * @param view view
         */
        public abstract GroupViewHolder createHolder(@NonNull View view);

        /** Returns an identifier for the type of view. */
        public abstract int getViewType();

        /** Returns an layout identifier for the type of view. */
        public abstract int getLayoutRes();
    }
}
