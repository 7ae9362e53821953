/*
 * Callback whose onResult always throws, since throw null raises NullPointerException.
 */
package tasks;

import com.hihonor.brain.BrainCallbackBase;

import java.util.Map;

public final class BrainCallbackStub extends BrainCallbackBase {
    @Override
    public final void onResult(Map map) {
        throw null;
    }
}
