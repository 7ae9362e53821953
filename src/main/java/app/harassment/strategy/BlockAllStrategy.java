/*
 * Builds the block-all strategy. The factory returns one only when keyCol is 1 and the
 * harass_call_block_all option is enabled for the item, and returns null otherwise. All of its
 * behaviour is BlockStrategyBase's block-all mode.
 */
package app.harassment.strategy;

import android.content.ContentValues;
import android.content.Context;

import app.harassment.db.BlockOptionUtil;

/**
 * Block all strategy.
 */
public final class BlockAllStrategy extends BlockStrategyBase {

    /**
     * The Constant FACTORY.
     */
    public static final RuleFactory FACTORY = new RuleFactory() {
        @Override
        public InterceptStrategy create(Context context, ContentValues item, int keyCol,
                int sysCol) {
            if (keyCol == 1
                    && BlockOptionUtil.isOptionEnabled(sysCol, item,
                    "harass_call_block_all")) {
                return new BlockAllStrategy(context);
            }
            return null;
        }
    };

    /**
     * 构造器.
     *
     * @param context 上下文
     */
    public BlockAllStrategy(Context context) {
        super(context, MODE_BLOCK_ALL);
    }
}
