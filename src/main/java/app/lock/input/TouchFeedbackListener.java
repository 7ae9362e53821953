package app.lock.input;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.systemmanager.R;

/**
 * Touch listener whose behaviour depends on the mode; every touch is consumed.
 */
public final class TouchFeedbackListener implements View.OnTouchListener {
    private final int mode;

    public TouchFeedbackListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 0:
                // Mode 0 consumes every touch and does nothing, so the view never reacts.
                return true;
            case 1:
                View iconLayout = view.findViewById(R.id.icon_layout);
                // The touch is forwarded to icon_layout, which must exist in view. Down marks it
                // pressed, and up clicks it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下事件
                        iconLayout.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 抬起事件
                        iconLayout.setPressed(false);
                        iconLayout.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        iconLayout.setPressed(false);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the event, so the view's own click handling does not
                // run. This is why clicks are performed manually.
                return true;
            // Any other mode clicks on up only; a cancelled gesture is no click.
            default:
                // 事件结束
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 模拟点击事件
                    view.performClick();
                }
                // 返回 true，表示事件被消费
                return true;
        }
    }
}
