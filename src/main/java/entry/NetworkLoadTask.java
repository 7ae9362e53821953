package entry;

import android.content.Context;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;

import app.log.HwLog2;
import app.traffic4.NetworkTemplateKey;
import format.SizeFormatter;
import hi.SystemUtilsKt;

/**
 * The mobile data card's load, by type: 0 reads today's mobile data use of the default data SIM
 * in the background, 1 shows it in the card's summary on the UI thread.
 */
public final class NetworkLoadTask implements Runnable {
    public final int type;
    public final NetworkEntry owner;
    public final String summary;

    public NetworkLoadTask(NetworkEntry owner, int type) {
        this(owner, type, null);
    }

    public NetworkLoadTask(NetworkEntry owner, int type, String summary) {
        this.owner = owner;
        this.type = type;
        this.summary = summary;
    }

    @Override
    public void run() {
        if (type == 0) {
            Context context = owner.getContext();
            if (context == null) {
                HwLog2.errorLog("EntryNetwork", "load data context is null!");
                return;
            }
            String imsi = SystemUtilsKt.getDefaultDataSubscriberId();
            String text = null;
            // Without a data SIM there is no mobile data use to show.
            if (imsi != null && !imsi.isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long todayBytes = SystemUtilsKt.getDailyTrafficBytes(new NetworkTemplateKey(1, imsi),
                        calendar.getTimeInMillis(), System.currentTimeMillis(), imsi);
                text = context.getString(R.string.today_used_text) + " " + SizeFormatter.formatSize(todayBytes, context);
            }
            owner.handler.post(new NetworkLoadTask(owner, 1, text));
            return;
        }
        HwTextView summaryView = owner.summaryView;
        if (summaryView != null) {
            summaryView.setText(summary);
        }
    }
}
