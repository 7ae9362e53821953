package galbebex;

import android.graphics.drawable.AnimationDrawable;

import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;

import java.util.function.Consumer;

/**
 * One Consumer type with two behaviours picked by mode. argument must be an AnimationDrawable, or the
 * cast throws ClassCastException.
 */
public final class FaceAnimationConsumer implements Consumer {

    public final FaceView view;
    public final int mode;

    public FaceAnimationConsumer(FaceView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void accept(Object argument) {
        // Mode 0 starts the animation; every other mode measures it.
        switch (mode) {
            case 0: {
                // start the animation and remember that it was started
                AnimationDrawable drawable = (AnimationDrawable) argument;
                drawable.start();
                view.animating = true;
                break;
            }
            default: {
                // total length of all frames in ms
                AnimationDrawable drawable = (AnimationDrawable) argument;
                int numberOfFrames = drawable.getNumberOfFrames();
                int totalDuration = 0;
                for (int frame = 0; frame < numberOfFrames; frame++) {
                    // Example: 3 frames of 40 ms each store 120 under key 3.
                    totalDuration += drawable.getDuration(frame);
                }
                view.delayMap.put(3, totalDuration);
                break;
            }
        }
    }
}
