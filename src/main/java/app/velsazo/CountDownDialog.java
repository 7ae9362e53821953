/*
 * Hold dialog whose negative button counts down once per second and, on timeout or pause, ends the
 * hold with result 2. onAttachedToWindow starts a background thread that posts a tick message
 * every second to handler, which updates the button text and decrements remainingSeconds. A button
 * click or the timeout ends the hold through the callback's HoldDialogShowService.onHoldEnd, and
 * the released flag lets only the first of these reach the service.
 */
package app.velsazo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import app.context.CommonUtils;
import app.helper.LogUtil;
import app.log2.Logger2;

import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.service.holddialog.HoldDialogShowService;
import com.hihonor.systemmanager.R;

import java.math.BigInteger;

/**
 * hold dialog.
 *
 */
public final class CountDownDialog extends AlertDialog {
    public Context context;

    public AppInfo appInfo;

    public VelsaZoCallback callback;

    public CountDownThread countDownThread;

    public boolean paused;

    /**
     * Must be set before the dialog is attached; with 3 the button shows 3, 2, 1 about a second
     * apart, and the fourth tick, roughly 3 s in, ends the hold.
     */
    public int remainingSeconds;

    /**
     * Set by whichever comes first, a click or the timeout, so onHoldEnd runs at most once per
     * dialog.
     */
    public boolean released;

    /**
     * Built with the no-argument constructor, so ticks are handled on the looper of the thread
     * that constructs the dialog, not on the counting thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Pausing does not suspend the countdown; it ends the hold with result 2 at the
                // next tick.
                if (paused || remainingSeconds <= 0) {
                    if (countDownThread != null) {
                        countDownThread.stopped = true;
                    }
                    if (!released) {
                        released = true;
                        // the callback is the service's inner listener, the hold is released through its service
                        HoldDialogShowService service =
                                ((HoldDialogShowService.CountDownCallback) callback).service;
                        service.onHoldEnd(2);
                    }
                    return;
                }
                String buttonText = context.getString(R.string.forbidden_with_number);
                negativeButton.setText(String.format(buttonText, remainingSeconds));
                remainingSeconds--;
            }
        }
    };

    public Button negativeButton;

    public BigInteger sessionKey;

    public CountDownDialog(Context context, int theme, BigInteger sessionKey) {
        super(context, theme);
        this.context = context;
        this.sessionKey = sessionKey;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The negative button is available only after the dialog is created, so it is fetched
        // here, before the first tick uses it.
        negativeButton = getButton(BUTTON_NEGATIVE);
        countDownThread = new CountDownThread();
        countDownThread.start();
    }

    /**
     * Button Listener
     */
    public final class HoldButtonListener implements DialogInterface.OnClickListener {
        public int operationType;

        public HoldButtonListener(int type) {
            operationType = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (countDownThread != null) {
                countDownThread.stopped = true;
            }
            if (!released) {
                released = true;
                HoldDialogShowService service =
                        ((HoldDialogShowService.CountDownCallback) callback).service;
                service.onHoldEnd(operationType);
                // Only types 1 and 2 are reported, as "a" and "f" with the session key; appInfo
                // must be set by then.
                if (operationType == 1) {
                    CommonUtils.reportPm("a", sessionKey, appInfo.getPkgName());
                } else if (operationType == 2) {
                    CommonUtils.reportPm("f", sessionKey, appInfo.getPkgName());
                }
                return;
            }
            Logger2.logInfo("CountDownDialog", LogUtil.newBuilder(
                    "hold dialog has released, ignore it. operation Type:")
                .append(operationType).toString());
        }
    }

    /**
     * Interface
     */
    public interface VelsaZoCallback {
    }

    /**
     * count down thread.
     *
     */
    public final class CountDownThread extends Thread {
        public boolean stopped;

        @Override
        public void run() {
            // The first tick is posted immediately, then one per second until stopped is set; an
            // interrupt is logged and the loop keeps going.
            while (!stopped) {
                try {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger2.logError("CountDownDialog", "InterruptedException e:" + e);
                }
            }
        }
    }
}
