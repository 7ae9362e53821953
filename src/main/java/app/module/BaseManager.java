package app.module;

import android.content.ContentValues;
import android.content.Context;

import com.hihonor.harassmentinterception.common.CommonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.helper.SystemHelper;
import app.harassment.strategy.InterceptStrategy;
import app.harassment.strategy.RuleFactory;
import app.log2.Logger2;

/**
 * The interception engine: from the rule factories and the stored switches it builds one chain
 * of strategies for calls (action 1) and one for messages (action 2), lowest priority value
 * first, and hands each incoming call or message to its chain. initModules rebuilds the chains
 * after a rule change. A message from card 2 goes through card 2's chain.
 */
public class BaseManager implements InterceptionModule {
    private static final String TAG = "BaseManager";

    public static final int ACTION_CALL = 1;
    public static final int ACTION_MESSAGE = 2;

    public final Context context;

    /** Every built-in rule factory. */
    public List<RuleFactory> allFactories = new ArrayList<>();

    /** The factories the engine uses when the full set is not wanted (no unknown/privacy rules). */
    public List<RuleFactory> basicFactories = new ArrayList<>();

    private final InterceptStrategy[] callChains = new InterceptStrategy[3];
    private final InterceptStrategy[] messageChains = new InterceptStrategy[3];
    private boolean initialized;

    public BaseManager(Context context) {
        this.context = context;
    }

    /** Rebuilds both chains for both cards from the stored switches. */
    public synchronized void initModules() {
        ContentValues options = new BaseManagerInit(context).loadOptions();
        for (int card = 1; card <= 2; card++) {
            callChains[card] = buildChain(options, ACTION_CALL, card);
            messageChains[card] = buildChain(options, ACTION_MESSAGE, card);
        }
        initialized = true;
        StringBuilder names = new StringBuilder();
        if (callChains[1] != null) {
            callChains[1].appendName(names);
        }
        Logger2.info(TAG, "initModules: Call chain: ", names);
    }

    private InterceptStrategy buildChain(ContentValues options, int action, int card) {
        List<InterceptStrategy> strategies = new ArrayList<>();
        List<RuleFactory> factories = allFactories.isEmpty() ? basicFactories : allFactories;
        for (RuleFactory factory : factories) {
            InterceptStrategy strategy = factory.create(context, options, action, card);
            if (strategy != null) {
                strategies.add(strategy);
            }
        }
        Collections.sort(strategies, InterceptStrategy.COMPARATOR);
        for (int i = 0; i + 1 < strategies.size(); i++) {
            strategies.get(i).nextStrategy = strategies.get(i + 1);
        }
        return strategies.isEmpty() ? new PassChain(context) : strategies.get(0);
    }

    private synchronized InterceptStrategy chain(InterceptStrategy[] chains, int card) {
        if (!initialized) {
            initModules();
        }
        return chains[card == 2 ? 2 : 1];
    }

    /** The call chain of card 1. */
    @Override
    public InterceptStrategy getCallModule() {
        return chain(callChains, 1);
    }

    public InterceptStrategy getCallModule(int card) {
        return chain(callChains, card);
    }

    /** The message chain of card 1. */
    @Override
    public InterceptStrategy getSmsModule() {
        return chain(messageChains, 1);
    }

    public InterceptStrategy getSmsModule(int card) {
        return chain(messageChains, card);
    }

    @Override
    public MmsHandler getMmsHandler() {
        return new MmsHandler() {
            @Override
            public int handleMmsIntent(CommonObject.MmsIntentWrapper wrapper) {
                CommonObject.MessageInfo info = wrapper == null ? null : wrapper.getMmsMsgInfo();
                return getSmsModule(info == null ? 1 : SystemHelper.getCardIndex(info.getSubId())).handleMms(wrapper);
            }
        };
    }

    /** The chain when no rule applies: everything passes. */
    private static final class PassChain extends InterceptStrategy {
        PassChain(Context context) {
            super(context);
        }

        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getName() {
            return "NONE";
        }
    }
}
