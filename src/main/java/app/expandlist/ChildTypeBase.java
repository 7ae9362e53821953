/*
 * Holds the layout inflater that child row types use to build their views; it is set once in the
 * constructor and is final.
 */
package app.expandlist;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import evmelix.InitMode;

public abstract class ChildTypeBase {
    @NonNull
    public final LayoutInflater inflater;

    public ChildTypeBase(@NonNull LayoutInflater inflater) {
        InitMode initMode = InitMode.NORMAL_INIT;
        this.inflater = inflater;
    }
}
