package app.module;

import app.harassment.strategy.InterceptStrategy;

/**
 * What the interception engine offers its callers: the strategy chain for calls, for SMS and for
 * MMS (each chain returns 1 when the item is blocked, 0 when it passes).
 */
public interface InterceptionModule {
    InterceptStrategy getCallModule();

    InterceptStrategy getSmsModule();

    MmsHandler getMmsHandler();

    /** Hands an MMS notification to the message chain. */
    interface MmsHandler {
        int handleMmsIntent(com.hihonor.harassmentinterception.common.CommonObject.MmsIntentWrapper wrapper);
    }
}
