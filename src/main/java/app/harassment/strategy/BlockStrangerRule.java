/*
 * Blocks calls, SMS, MMS and RCS instant messages whose sender number is not found by
 * DbAdapter.isContact, and hands every other event to the base InterceptStrategy handling. Each
 * handler returns 1 to block and 0 when it does not block here; the IM path can also return -1 for
 * a message it cannot judge. The message handlers store the blocked item through a helper with
 * code 3. The call handler instead tags the call with a BlockReason that has the same first code
 * and publishes it as lastIncomingCall. The nested factory builds an instance only when the
 * block-stranger option is on for the requested action.
 */
package app.harassment.strategy;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.harassmentinterception.common.BlockReason;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ImIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.IncomingCall;
import com.hihonor.harassmentinterception.common.CommonObject.MmsIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.SmsIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.SmsMsgInfo;

import app.harassment.db.BlockOptionUtil;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import app.utils.CommonHelper;
import app.utils.SmsInterceptHelper;
import rcs.record.InterceptRecordDb;
import rcs.feature.RcsFeatureEnabler;

public final class BlockStrangerRule extends InterceptStrategy {

    private static final String TAG = "BlockStranger";

    /**
     * Shared factory instance that builds one rule per request. It returns null when the option
     * for that action is off or the action is neither 1 nor 2.
     */
    public static final Factory factory = new Factory();

    public BlockStrangerRule(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "BS";
    }

    @Override
    public final int getPriority() {
        // Fixed value 13; among these rule classes BlockUnknownRule returns 9, PassTrustListRule 3
        // and PassAllRule 1.
        return 13;
    }

    @Override
    public final int handleIm(ImIntentWrapper imWrapper) {
        // With RCS turned off, this rule makes no decision of its own for instant messages and
        // defers entirely to the base class.
        if (!RcsFeatureEnabler.isRcsEnabled()) {
            return super.handleIm(imWrapper);
        }
        String[] columns = DbAdapter.CALL_LOG_COLUMNS;
        InterceptRecordDb recordDb = DbAdapter.lock;
        // Without the shared record database the message is left unhandled with 0, and the base
        // class is not consulted either.
        if (recordDb == null) {
            return 0;
        }
        // 1: block, -1: invalid message, 0: not handled here
        int interceptResult = 0;
        if (!RcsFeatureEnabler.isRcsEnabled()) {
            interceptResult = -1;
        } else if (imWrapper.getImMsgId() == -1L) {
            Logger2.warn("RcsDbAdapter", "handleRcsByBlockStranger: Invalid rcs message id.");
            interceptResult = -1;
        } else {
            String msgPeerNum = imWrapper.getMsgPeerNum();
            if (TextUtils.isEmpty(msgPeerNum)) {
                Logger2.info("RcsDbAdapter", "handleRcsByBlockStranger: Phone number is null, do not block.");
                interceptResult = -1;
            } else if (DbAdapter.isContact(context, msgPeerNum)) {
                Logger2.info("RcsDbAdapter", "handleRcsByBlockStranger: It is contact, do not block.");
            } else if (InterceptRecordDb.addToInterceptRecord(3, context, imWrapper)) {
                Logger2.info("RcsDbAdapter", "handleRcsByBlockStranger: The im should be block.");
                interceptResult = 1;
            }
        }
        if (interceptResult != 0) {
            Logger2.info(TAG, "handleIm: This stranger message should be block.");
            return interceptResult;
        }
        return super.handleIm(imWrapper);
    }

    @Override
    public final int handleIncomingCall(IncomingCall incomingCall) {
        boolean shouldBlock = false;
        // The call number is passed straight to isContact, and its answer alone decides between
        // blocking here and deferring to the base class.
        boolean isContact = DbAdapter.isContact(context, incomingCall.getPhoneNumber());
        if (!isContact) {
            Logger2.info(TAG, "handleIncomingCallInner: Not contact, should be blocked.");
            incomingCall.setReason(new BlockReason(3, 1, 0));
            // This is the same InterceptStrategy.class lock that BlockUnknownRule uses, so both
            // rules write lastIncomingCall under one monitor.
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

        // A contact sender goes on to the base class; any other sender is blocked here.
        boolean isContact = DbAdapter.isContact(context, mmsMsgInfo.getPhoneNumber());
        if (isContact) {
            return super.handleMms(mmsIntent);
        }
        Logger2.info(TAG, "handleMms: Not contact, should be blocked.");
        boolean res = CommonHelper.addToInterceptRecord(
                context, mmsIntent, 3);
        // Unlike the IM path, a failed record write returns 0 directly instead of giving the base
        // class a chance.
        if (!res) {
            Logger2.error(TAG, "handleMms: Failed to add the mms to interception records.");
            return 0;
        }
        return 1;
    }

    @Override
    public final int handleSms(SmsIntentWrapper smsIntent) {
        SmsMsgInfo smsMsgInfo = smsIntent.getSmsMsgInfo();
        if (smsMsgInfo == null) {
            return 0;
        }
        // Mirrors handleMms, but the record is built from SmsMsgInfo and stored through
        // SmsInterceptHelper.
        boolean isContact = DbAdapter.isContact(context, smsMsgInfo.getPhoneNumber());
        if (isContact) {
            return super.handleSms(smsIntent);
        }
        Logger2.info(TAG, "handleSms: Not contact, should be blocked.");
        boolean res = SmsInterceptHelper.addInterceptRecord(
                context, smsMsgInfo, 3);
        if (!res) {
            Logger2.error(TAG, "handleSms: Failed to add the sms to interception records.");
            return 0;
        }
        return 1;
    }

    private static final class Factory implements RuleFactory {
        @Override
        public InterceptStrategy create(Context context, ContentValues options, int action, int ruleId) {
            // action 1: call, 2: message
            String key;
            // Example: action 2 reads "harass_msg_block_stranger" for this ruleId from options,
            // while action 3 logs an error and yields no rule.
            if (action == 1) {
                key = "harass_call_block_stranger";
            } else if (action == 2) {
                key = "harass_msg_block_stranger";
            } else {
                Logger2.error(TAG, "create: Invalid operation kind.");
                return null;
            }

            // BlockOptionUtil decides from the rule id, the option values and the key; a false
            // result means no rule is built.
            final boolean should = BlockOptionUtil.shouldBlock(ruleId, options, key);
            return should ? new BlockStrangerRule(context) : null;
        }
    }
}
