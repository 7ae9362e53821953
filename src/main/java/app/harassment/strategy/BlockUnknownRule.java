/*
 * Blocks events whose sender PhoneUtil judges invalid, meaning calls with an invalid number or
 * presentation and messages whose number string is invalid, and passes everything else to the base
 * InterceptStrategy. It uses the same return convention as the stranger rule: 1 to block and 0
 * otherwise. It uses code 2 both in the call's BlockReason and in the stored message records. Its
 * factory builds an instance only for action 1. The message handlers still apply the same
 * invalid-number test if an instance is asked to handle messages.
 */
package app.harassment.strategy;

import android.content.ContentValues;
import android.content.Context;

import com.hihonor.harassmentinterception.common.BlockReason;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.harassmentinterception.common.CommonObject.IncomingCall;
import com.hihonor.harassmentinterception.common.CommonObject.MmsIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.SmsIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.SmsMsgInfo;

import app.harassment.db.BlockOptionUtil;
import app.log2.Logger2;
import app.notification2.PhoneUtil;
import app.utils.CommonHelper;
import app.utils.SmsInterceptHelper;

public final class BlockUnknownRule extends InterceptStrategy {

    private static final String TAG = "BlockUnknown";

    public static final Factory factory = new Factory();

    public BlockUnknownRule(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "BU";
    }

    @Override
    public final int getPriority() {
        // Fixed value 9, below BlockStrangerRule's 13 and above PassTrustListRule's 3.
        return 9;
    }

    @Override
    public final int handleIncomingCall(IncomingCall incomingCall) {
        boolean shouldBlock = false;
        String phoneNumber = incomingCall.getPhoneNumber();
        // Both the presentation and the number go to PhoneUtil here, whereas the message paths
        // pass only the number string.
        if (PhoneUtil.isInvalidPhoneNumber(incomingCall.getPresentation(), phoneNumber)) {
            Logger2.info(TAG, "handleIncomingCallInner: Unknown call should be blocked.");
            incomingCall.setReason(new BlockReason(2, 1, 0));
            // Same lock as in BlockStrangerRule, so updates of lastIncomingCall from either rule
            // do not interleave.
            synchronized (InterceptStrategy.class) {
                lastIncomingCall = incomingCall;
            }
            shouldBlock = true;
        }
        if (shouldBlock) {
            return 1;
        }
        return super.handleIncomingCall(incomingCall);
    }

    @Override
    public final int handleMms(MmsIntentWrapper mmsIntent) {
        ContactInfo mmsMsgInfo = mmsIntent.getMmsMsgInfo();
        if (mmsMsgInfo == null) {
            return 0;
        }

        // A valid number creates no record and goes to the base class; an invalid one is recorded
        // with code 2 before returning 1.
        if (PhoneUtil.isInvalidNumberString(mmsMsgInfo.getPhoneNumber())) {
            Logger2.info(TAG, "handleMms: Invalid number, should be blocked.");
            boolean res = CommonHelper.addToInterceptRecord(
                    context, mmsIntent, 2);
            // A failed record write returns 0 without calling the base class, so the message is
            // neither blocked here nor handed on.
            if (!res) {
                Logger2.error(TAG, "handleMms: Failed to add the mms to interception records.");
                return 0;
            }
            return 1;
        }
        return super.handleMms(mmsIntent);
    }

    @Override
    public final int handleSms(SmsIntentWrapper smsIntent) {
        SmsMsgInfo smsMsgInfo = smsIntent.getSmsMsgInfo();
        if (smsMsgInfo == null) {
            return 0;
        }

        // Same test and outcome as handleMms, with the record built from SmsMsgInfo by
        // SmsInterceptHelper.
        if (PhoneUtil.isInvalidNumberString(smsMsgInfo.getPhoneNumber())) {
            Logger2.info(TAG, "handleSms: Invalid number should be blocked.");
            boolean res = SmsInterceptHelper.addInterceptRecord(
                    context, smsMsgInfo, 2);
            if (!res) {
                Logger2.error(TAG, "handleSms: Failed to add the sms to interception records.");
                return 0;
            }
            return 1;
        }
        return super.handleSms(smsIntent);
    }

    private static final class Factory implements RuleFactory {
        @Override
        public InterceptStrategy create(Context context, ContentValues options, int action, int ruleId) {
            // Only calls can be blocked as unknown.
            boolean should = false;
            // Example: action 2 leaves should false and returns null, whatever options holds.
            if (action == 1) {
                should = BlockOptionUtil.shouldBlock(
                        ruleId, options, "harass_call_block_unknown");
            }
            return should ? new BlockUnknownRule(context) : null;
        }
    }
}
