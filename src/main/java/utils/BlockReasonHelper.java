package utils;

import android.content.Context;

import com.hihonor.harassmentinterception.common.BlockReasonInfo;
import com.hihonor.systemmanager.R;

/**
 * The text shown under a blocked call or message for why it was blocked: 1 block list, 2 unknown
 * number, 3 stranger, 5 keyword, 100 all blocked; 4, 7, 8 and 9 are numbers marked as harassment,
 * 22 and 101 numbers marked as fraud. Any other reason has no text.
 */
public final class BlockReasonHelper {
    private BlockReasonHelper() {
    }

    /** A reason title and, for marked numbers, how many users marked it. */
    public static final class ReasonText {
        public final String title;
        public final String detail;

        public ReasonText(String title, String detail) {
            this.title = title;
            this.detail = detail;
        }
    }

    public static String getBlockReasonText(int reason, Context context) {
        if (context == null) {
            return "";
        }
        int resId;
        switch (reason) {
            case 1:
                resId = R.string.harassment_reason_blocklist;
                break;
            case 2:
                resId = R.string.harassment_reason_unknown;
                break;
            case 3:
                resId = R.string.harassment_reason_stranger;
                break;
            case 5:
                resId = R.string.harassment_reason_keyword;
                break;
            case 100:
                resId = R.string.harassment_reason_block_all;
                break;
            case 4:
            case 7:
            case 8:
            case 9:
                resId = R.string.harassment_reason_marked;
                break;
            case 22:
            case 101:
                resId = R.string.harassment_reason_fraud;
                break;
            default:
                return "";
        }
        return context.getString(resId);
    }

    public static ReasonText getReasonText(Context context, BlockReasonInfo reason) {
        if (context == null || reason == null) {
            return new ReasonText("", "");
        }
        String detail = reason.markCount > 0
                ? context.getResources().getQuantityString(R.plurals.harassment_reason_mark_count,
                        reason.markCount, reason.markCount)
                : "";
        return new ReasonText(getBlockReasonText(reason.reason, context), detail);
    }
}
