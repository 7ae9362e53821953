/*
 * Adapts a list of strings for PrivacyItemAdapter. Each layout hook is overridden with a constant,
 * so insets, divider paddings and the card group id never vary with position.
 */
package app.dispatch3;

import android.content.Context;

import com.hihonor.dataprivacycenter.MainActivity;

import java.util.ArrayList;

import app.privacy.ui.PrivacyItemAdapter;

public final class CardListAdapter extends PrivacyItemAdapter<String> {
    public final MainActivity activity;

    /**
     * The raw items list goes straight to the base adapter, and the activity is kept in a public
     * field.
     */
    public CardListAdapter(MainActivity activity, Context context, ArrayList items) {
        super(context, items);
        this.activity = activity;
    }

    public final int getInsetStartOffset() {
        return 0;
    }

    public final int getInsetEndOffset() {
        return 0;
    }

    public final int getDividerPaddingStart(int position) {
        return -1;
    }

    public final int getDividerPaddingEnd(int position) {
        return -1;
    }

    public final int getCardGroupId(int position) {
        return 0;
    }
}
