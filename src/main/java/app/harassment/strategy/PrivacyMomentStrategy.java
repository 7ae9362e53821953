/*
 * Blocks incoming calls from numbers not in contacts while the device reports a particular use
 * scene. The factory reads the current scene through reflection and builds the strategy only when
 * the scene equals 1, so outside that scene the strategy is absent. Calls from contacts go on to
 * nextStrategy. SMS, MMS and IM return 0 at once and are not forwarded.
 */
package app.harassment.strategy;

import android.content.Context;

import app.harassment.db.DbBaseAdapter;
import app.log.HwLog2;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.IncomingCallInterceptReason;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 隐私时刻.
 *
 */
public final class PrivacyMomentStrategy extends InterceptStrategy {

    private static final String TAG = "BlockPrivacyMoment";

    /** The Constant FACTORY. */
    public static final RuleFactory FACTORY = (context, item, keyCol, sysCol) -> {
        boolean isPrivacyMode = false;
        try {
            Class<?> useSceneManagerClass =
                    Class.forName("com.hihonor.android.app.usescene.UseSceneManager");
            Method getCurrentSceneMethod = useSceneManagerClass.getDeclaredMethod(
                    "getCurrentScene");
            // getCurrentScene is invoked as a static method with a null receiver. Any of the
            // caught reflection errors leaves isPrivacyMode false, and the factory returns null.
            int currentScene = (int) getCurrentSceneMethod.invoke(null);

            HwLog2.infoMessages(TAG, "reflect current scene:",
                    String.valueOf(currentScene));

            isPrivacyMode = currentScene == 1;
        } catch (ClassNotFoundException e) {
            HwLog2.errorLog(TAG, "reflect ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HwLog2.errorLog(TAG, "reflect NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HwLog2.errorLog(TAG, "reflect IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwLog2.errorLog(TAG, "reflect InvocationTargetException");
        }
        return isPrivacyMode ? new PrivacyMomentStrategy(context) : null;
    };

    /**
     * 构造器.
     *
     * @param context 上下文
     */
    public PrivacyMomentStrategy(Context context) {
        super(context);
    }

    @Override
    public final int getPriority() {
        // 15 sorts after both BlockStrategyBase priorities (5 and 11) under COMPARATOR.
        return 15;
    }

    @Override
    public final String getName() {
        return "BPM";
    }

    /**
     * Returning 0 here ends the chain for SMS, unlike the base class, which would ask
     * nextStrategy; the MMS and IM handlers below do the same.
     */
    @Override
    public final int handleSms(CommonObject.SmsIntentWrapper smsIntentWrapper) {
        return 0;
    }

    @Override
    public final int handleMms(CommonObject.MmsIntentWrapper mmsIntentWrapper) {
        return 0;
    }

    @Override
    public final int handleIm(CommonObject.ImIntentWrapper imIntentWrapper) {
        return 0;
    }

    @Override
    public final int handleIncomingCall(CommonObject.IncomingCall incomingCall) {
        boolean flag = false;
        boolean isContact = DbBaseAdapter.isContact(context, incomingCall.getPhoneNumber());
        if (!isContact) {
            HwLog2.infoLog("BlockPrivacyMoment", "handleIncomingCallInner: Not contact, should be "
                    + "blocked.");
            // Reason code 3 marks the call. lastIncomingCall is shared with the other strategies,
            // hence the lock on InterceptStrategy.class.
            incomingCall.setReason(new IncomingCallInterceptReason(3, 1, 0));
            synchronized (InterceptStrategy.class) {
                lastIncomingCall = incomingCall;
                flag = true;
            }
        }

        int ret = 0;
        if (flag) {
            ret = 1;

        } else {
            ret = super.handleIncomingCall(incomingCall);
        }

        return ret;
    }
}
