/*
 * Lets every call, SMS, MMS and instant message through. Each handler returns 0 without consulting
 * the base InterceptStrategy or any database, and its only side effect is a log line in three of
 * the four handlers.
 */
package app.harassment.strategy;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.hihonor.harassmentinterception.common.CommonObject.ImIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.IncomingCall;
import com.hihonor.harassmentinterception.common.CommonObject.MmsIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.SmsIntentWrapper;
import com.hihonor.harassmentinterception.common.MmsBlockUri;

import app.log2.Logger2;
public final class PassAllRule extends InterceptStrategy {

    private static final String TAG = "PassAll";

    public static final Factory factory = new Factory();

    public PassAllRule(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "PA";
    }

    @Override
    public final int getPriority() {
        // Fixed value 1, the lowest among these rule classes.
        return 1;
    }

    @Override
    public final int handleIm(ImIntentWrapper imWrapper) {
        // Unlike the other handlers here, IM events are not logged.
        return 0;
    }

    @Override
    public final int handleIncomingCall(IncomingCall incomingCall) {
        // Only the presentation is logged, at debug level; the number is never inspected.
        Logger2.debug(TAG, "handleIncomingCall: Pass all presentation: ", incomingCall.getPresentation());
        return 0;
    }

    @Override
    public final int handleMms(MmsIntentWrapper mmsIntent) {
        Logger2.info(TAG, "handleMms: Pass all.");
        return 0;
    }

    @Override
    public final int handleSms(SmsIntentWrapper smsIntent) {
        Logger2.info(TAG, "handleSms: Pass all.");
        return 0;
    }

    private static final class Factory implements RuleFactory {
        @Override
        public InterceptStrategy create(Context context, ContentValues options, int action, int ruleId) {
            final Uri MMS_BLOCK_URI = MmsBlockUri.MMS_BLOCK_URI;
            return null;
        }
    }
}
