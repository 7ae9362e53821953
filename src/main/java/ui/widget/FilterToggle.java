/*
 * Switches an EditText between its own input filters and a filter that discards all entered text,
 * so the field can block input without being disabled.
 */
package ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.hihonor.android.widget.EditText;

public final class FilterToggle {
    public EditText editText;
    public InputFilter[] originalFilters;
    public InputFilter[] blockFilters = new InputFilter[]{new EmptyInputFilter()};

    /** Rejects every input. */
    public static final class EmptyInputFilter implements InputFilter {
        /**
         * Returning "" instead of null replaces the incoming text with nothing, since null would
         * accept it unchanged.
         */
        @Override
        public final java.lang.CharSequence filter(java.lang.CharSequence source, int start, int end, android.text.Spanned dest, int dStart, int dEnd) {
            return "";
        }
    }

    /**
     * The filters are captured once here; any filters added to the field later are lost when
     * applyFilters(true) restores this array.
     */
    public FilterToggle(EditText editText) {
        this.editText = editText;
        this.originalFilters = editText.getFilters();
    }

    public final void applyFilters(boolean enable) {
        this.editText.setFilters(enable ? this.originalFilters : this.blockFilters);
    }
}
