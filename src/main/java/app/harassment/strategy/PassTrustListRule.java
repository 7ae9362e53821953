/*
 * Lets through any call or message whose sender DbAdapter.isInTrustList reports as trusted, by
 * returning 0 without calling the base InterceptStrategy. All other senders go on to the base
 * handling, so this rule never blocks anything itself. Its factory creates an instance for every
 * request without reading the options, action or rule id.
 */
package app.harassment.strategy;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ImIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.IncomingCall;
import com.hihonor.harassmentinterception.common.CommonObject.MmsIntentWrapper;
import com.hihonor.harassmentinterception.common.CommonObject.SmsIntentWrapper;

import app.harassment.db.DbAdapter;
import app.log2.Logger2;
import rcs.feature.RcsFeatureEnabler;

public final class PassTrustListRule extends InterceptStrategy {

    private static final String TAG = "PassTrustList";

    public static final Factory factory = new Factory();

    public PassTrustListRule(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return "PW";
    }

    @Override
    public final int getPriority() {
        // Fixed value 3, above PassAllRule's 1 and below both block rules.
        return 3;
    }

    @Override
    public final int handleIm(ImIntentWrapper imWrapper) {
        // With RCS off, instant messages get no trust-list check here.
        if (!RcsFeatureEnabler.isRcsEnabled()) {
            return super.handleIm(imWrapper);
        }
        String msgPeerNum = imWrapper.getMsgPeerNum();
        if (TextUtils.isEmpty(msgPeerNum)) {
            // An IM without a peer number falls back to the address looked up by message id, so
            // the trust-list check still has a number to test.
            msgPeerNum = BlockStrategyBase.getRcsMsgPhoneAddress(context, imWrapper.getImMsgId());
        }
        boolean isPass = DbAdapter.isInTrustList(context, msgPeerNum);
        if (isPass) {
            Logger2.info(TAG, "handleIm: Passed by trust list.");
            return 0;
        }
        return super.handleIm(imWrapper);
    }

    @Override
    public final int handleIncomingCall(IncomingCall incomingCall) {
        Logger2.debug(TAG, "handleIncomingCallInner: Presentation is: ", incomingCall.getPresentation());
        boolean isPass = false;
        String phoneNumber = incomingCall.getPhoneNumber();
        if (DbAdapter.isInTrustList(context, phoneNumber)) {
            Logger2.info(TAG, "handleIncomingCallInner: Passed by trust list.");
            isPass = true;
        }
        // Returning 0 on a match ends handling here, and the base class never sees a trusted call.
        if (isPass) {
            return 0;
        }
        return super.handleIncomingCall(incomingCall);
    }

    @Override
    public final int handleMms(MmsIntentWrapper mmsIntent) {
        Logger2.info(TAG, "handleSms: Start to handle mms.");
        ContactInfo mmsMsgInfo = mmsIntent.getMmsMsgInfo();
        // An MMS without sender info returns 0 and also skips the base class, the same outcome as
        // a trusted sender.
        if (mmsMsgInfo == null) {
            return 0;
        }
        String phoneNumber = mmsMsgInfo.getPhoneNumber();
        if (DbAdapter.isInTrustList(context, phoneNumber)) {
            Logger2.info(TAG, "handleSms: Passed by trust list.");
            return 0;
        }
        return super.handleMms(mmsIntent);
    }

    @Override
    public final int handleSms(SmsIntentWrapper smsIntent) {
        Logger2.info(TAG, "handleSms: Start to handle sms.");
        ContactInfo smsMsgInfo = smsIntent.getSmsMsgInfo();
        if (smsMsgInfo == null) {
            // As on the MMS path, missing sender info and a trusted sender both yield 0.
            return 0;
        }
        String phoneNumber = smsMsgInfo.getPhoneNumber();
        if (DbAdapter.isInTrustList(context, phoneNumber)) {
            Logger2.info(TAG, "handleSms: Passed by trust list.");
            return 0;
        }
        return super.handleSms(smsIntent);
    }

    private static final class Factory implements RuleFactory {
        @Override
        public InterceptStrategy create(Context context, ContentValues options, int action, int ruleId) {
            // Builds a rule unconditionally, so this factory never yields null.
            return new PassTrustListRule(context);
        }
    }
}
