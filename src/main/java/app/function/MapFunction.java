package app.function;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

import java.util.function.Function;

/**
 * One step of an Optional chain, chosen by kind: 18 an activity's window manager, 19 a window
 * manager's display, 20 a display's id.
 */
public final class MapFunction implements Function<Object, Object> {
    public final int kind;

    public MapFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 18:
                return ((Activity) value).getWindowManager();
            case 19:
                return ((WindowManager) value).getDefaultDisplay();
            case 20:
                return ((Display) value).getDisplayId();
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }
}
