package com.hihonor.harassmentinterception.common;

import java.io.Serializable;

/**
 * Why a call or message was blocked: the reason code (block_reason), the block type (block_type)
 * and how many users marked the number (mark_count).
 */
public class BlockReasonInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int reason;
    /** The reason code again, under the name the list screens read. */
    public final int type;
    public final int blockType;
    public final int markCount;

    public BlockReasonInfo(int reason, int blockType, int markCount) {
        this.reason = reason;
        this.type = reason;
        this.blockType = blockType;
        this.markCount = markCount;
    }

    public int getReasonType() {
        return reason;
    }
}
