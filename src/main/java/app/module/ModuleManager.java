/*
 * Keeps one shared ModuleManager that holds two lists of harassment-rule factories: a full list of
 * seven and a basic list of five. getInstance creates the instance on first use and returns the
 * same object afterwards. A null context falls back to SystemUtils.appContext. ModuleConfig only
 * passes its context to BaseManagerInit.
 */
package app.module;

import android.content.Context;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.harassment.strategy.BlockAllStrategy;
import app.harassment.strategy.BlockListStrategy;
import app.harassment.strategy.BlockStrangerRule;
import app.harassment.strategy.BlockUnknownRule;
import app.harassment.strategy.PassAllRule;
import app.harassment.strategy.PassTrustListRule;
import app.harassment.strategy.PrivacyMomentStrategy;
import app.harassment.strategy.RuleFactory;

public final class ModuleManager extends BaseManager {

    public static ModuleManager instance;

    public ModuleManager(Context context) {
        super(context);
        // every built-in rule factory
        allFactories = BrainUtils.arrayListOf(new RuleFactory[]{PassAllRule.factory,
                BlockAllStrategy.FACTORY, PassTrustListRule.factory,
                BlockListStrategy.FACTORY, BlockStrangerRule.factory,
                BlockUnknownRule.factory, PrivacyMomentStrategy.FACTORY});
        // the first five factories only
        basicFactories = BrainUtils.arrayListOf(new RuleFactory[]{PassAllRule.factory,
                BlockAllStrategy.FACTORY, PassTrustListRule.factory,
                BlockListStrategy.FACTORY, BlockStrangerRule.factory});
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. The singleton keeps the
     * application context rather than the caller's context. Later calls ignore their context
     * argument.
     */
    public synchronized static ModuleManager getInstance(Context context) {
        if (context == null) {
            context = SystemUtils.appContext;
        }
        if (instance == null) {
            instance = new ModuleManager(context.getApplicationContext());
        }
        return instance;
    }

    public static final class ModuleConfig extends BaseManagerInit {

        public ModuleConfig(Context context) {
            super(context);
        }
    }
}
