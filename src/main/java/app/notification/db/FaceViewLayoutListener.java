package app.notification.db;

import android.content.UriMatcher;

import com.hihonor.notificationmanager.db.DBProvider;
import com.hihonor.systemmanager.power.service.BgPowerManagerService;

import kotlin.jvm.functions.Function0;

public final class FaceViewLayoutListener implements Function0 {
    public final int kind;
    public final boolean flag;

    public FaceViewLayoutListener(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                boolean vibrateEnabled = this.flag;
                UriMatcher uriMatcher = DBProvider.URI_MATCHER;
                return "isVibrateEnable: " + vibrateEnabled;
            case 1:
                return "isFinish: " + this.flag;
            case 2:
                return "isFinish: " + this.flag;
            default:
                boolean wakeUp = this.flag;
                String tag = BgPowerManagerService.TAG;
                return "is wake up" + wakeUp;
        }
    }
}
