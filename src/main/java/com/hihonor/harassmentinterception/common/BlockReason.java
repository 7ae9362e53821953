package com.hihonor.harassmentinterception.common;

/**
 * The name the blocking rules and the call-record code use for {@link BlockReasonInfo}.
 */
public class BlockReason extends BlockReasonInfo {
    public BlockReason(int reason, int blockType, int markCount) {
        super(reason, blockType, markCount);
    }
}
