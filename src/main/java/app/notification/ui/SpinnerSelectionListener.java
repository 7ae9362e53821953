/*
 * Forwards each spinner selection to the presenter's batch callback and then records stat event
 * 2480 with the position as its TYPE value; clearing the selection does nothing.
 */
package app.notification.ui;

import android.view.View;
import android.widget.AdapterView;

import app.stat.StatParams;
import stat.client.NorleLor;

public final class SpinnerSelectionListener
        implements AdapterView.OnItemSelectedListener {
    public final BatchManagerViewHolder presenter;

    public SpinnerSelectionListener(BatchManagerViewHolder presenter) {
        this.presenter = presenter;
    }


    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed as the raw spinner index, so for example the third entry gives 2.
        this.presenter.batchCallback.accept(position);
        NorleLor.statEventValues(2480, StatParams.constructParams("TYPE", String.valueOf(position)));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
