/*
 * A View.OnLongClickListener whose kind field only selects a switch branch. Returning true tells
 * Android the long press was handled, so other long-press handling for the view does not run.
 */
package app.cynerix;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    // Every kind consumes the long click without further action
    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
