package app.harassment.strategy;

import android.content.ContentValues;
import android.content.Context;

/**
 * Implementations may return null, meaning no rule for that action and rule id. Callers must check
 * the result before use.
 */
public interface RuleFactory {

    /**
     * To create an InterceptStrategy instance according to the provided options.
     *
     * @param context The context to use.
     * @param options A ContentValues which has the options of harassment rules.
     * @param action  Harassment Action.
     * @param ruleId  Rule Id.
     * @return An InterceptStrategy instance, or null.
     */
    InterceptStrategy create(Context context, ContentValues options, int action, int ruleId);
}
