/*
 * Builds the block-list strategy, whose behaviour is BlockStrategyBase's block-list mode.
 */
package app.harassment.strategy;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.hihonor.harassmentinterception.common.MmsBlockUri;

/**
 * Block list strategy.
 */
public final class BlockListStrategy extends BlockStrategyBase {

    /**
     * The Constant FACTORY.
     */
    public static final RuleFactory FACTORY = new RuleFactory() {
        @Override
        public InterceptStrategy create(Context context, ContentValues item, int keyCol,
                int sysCol) {
            Uri uri = MmsBlockUri.CONTENT_URI;
            // The factory ignores item, keyCol and sysCol and always creates a strategy, so
            // block-list checking is present whenever this factory is used.
            return new BlockListStrategy(context);
        }
    };

    /**
     * 构造器.
     *
     * @param context 上下文
     */
    public BlockListStrategy(Context context) {
        super(context, MODE_BLOCK_LIST);
    }
}
