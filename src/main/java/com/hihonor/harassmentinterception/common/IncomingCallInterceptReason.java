package com.hihonor.harassmentinterception.common;

/**
 * The name the block-all and privacy-moment strategies use for {@link BlockReason}.
 */
public class IncomingCallInterceptReason extends BlockReason {
    public IncomingCallInterceptReason(int reason, int blockType, int markCount) {
        super(reason, blockType, markCount);
    }
}
