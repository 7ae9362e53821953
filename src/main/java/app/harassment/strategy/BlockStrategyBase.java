/*
 * Implements two interception strategies in one class, block-all and block-list, chosen by the
 * mode field. Each handler switches on mode. A return of 1 means the item is blocked, usually
 * after an interception record was written, and 0 means it passes. In block-list mode, a sender
 * that is neither on the block list nor a contact has its message body checked against the keyword
 * list. Items that no rule settles go to nextStrategy through the super handlers. Blocked calls
 * are published in the static lastIncomingCall under the InterceptStrategy.class lock, which other
 * strategies share.
 */
package app.harassment.strategy;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.IncomingCallInterceptReason;

import java.util.List;

import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log.HwLog2;
import app.utils.CommonHelper;
import app.utils.SmsInterceptHelper;
import rcs.feature.RcsFeatureEnabler;
import rcs.provider.SmsUris;
import rcs.record.InterceptRecordDb;

/**
 * 全拦截和黑名单拦截的策略基类,按模式统一处理.
 */
public class BlockStrategyBase extends InterceptStrategy {

    /** 全拦截. */
    protected static final int MODE_BLOCK_ALL = 0;
    /** 拦截黑名单. */
    protected static final int MODE_BLOCK_LIST = 1;

    /** 模式,区分不同的子类. */
    public final int mode;

    /**
     * 构造器.
     *
     * @param context 上下文
     * @param mode 模式: MODE_BLOCK_ALL or MODE_BLOCK_LIST
     */
    public BlockStrategyBase(Context context, int mode) {
        super(context);
        // mode is final, so an instance never switches behaviour. Any value other than
        // MODE_BLOCK_ALL takes the block-list branches.
        this.mode = mode;
    }

    /**
     * COMPARATOR subtracts priorities, so lower numbers sort first: block-all (5) orders ahead of
     * block-list (11).
     */
    @Override
    public final int getPriority() {
        switch (mode) {
            case MODE_BLOCK_ALL:
                return 5;
            default:
                return 11;
        }
    }

    /**
     * Short tags that appendName joins with commas; for example, block-all followed by block-list
     * prints "BA,BB".
     */
    @Override
    public final String getName() {
        switch (mode) {
            case MODE_BLOCK_ALL:
                return "BA";
            default:
                return "BB";
        }
    }

    @Override
    public final int handleIncomingCall(CommonObject.IncomingCall incomingCall) {
        // Block-all never consults the chain, because blockIncomingCall always returns 1 in that
        // mode. Block-list forwards to nextStrategy only when the number is not on the block list.
        switch (mode) {
            case MODE_BLOCK_ALL:
                return blockIncomingCall(incomingCall);
            default:
                int ret = blockIncomingCall(incomingCall);
                if (ret == 0) {
                    // 调用父类送入责任链
                    ret = super.handleIncomingCall(incomingCall);
                }
                return ret;
        }
    }

    @Override
    public final int handleSms(CommonObject.SmsIntentWrapper smsIntentWrapper) {
        // Starting at 0 means a null SMS info in block-list mode falls through every branch and
        // the message passes.
        int ret = 0;
        switch (mode) {
            case MODE_BLOCK_ALL:
                HwLog2.infoLog("BlockAll", "handleSms: Start to add the sms to interception records.");
                // The block-all result depends only on whether the record with code 100 is stored.
                // A failed write leaves ret at 0 and the SMS passes.
                if (SmsInterceptHelper
                        .addInterceptRecord(context, smsIntentWrapper.getSmsMsgInfo(), 100)) {
                    ret = 1;
                } else {
                    HwLog2.warnLog("BlockAll", "handleSms: Failed to add the sms to interception "
                            + "records.");
                }
                break;
            default:
                CommonObject.SmsMsgInfo smsInfo = smsIntentWrapper.getSmsMsgInfo();
                if (smsInfo != null) {
                    // checkMatchBlockList returns 0 on a match. Messages query it with type 1,
                    // while calls use type 2.
                    boolean isBlockList = DbAdapter.checkMatchBlockList(context,
                            1, smsInfo.getPhoneNumber()) == 0;
                    if (isBlockList) {
                        HwLog2.infoLog("SmsBlockListHelper", "handleSmsByBlockList: The SMS should "
                                + "be blocked.");
                        ret = 1;
                    } else {
                        HwLog2.infoLog("SmsBlockListHelper", "handleSmsByBlockList: Not in block "
                                + "list or option doesn't match, pass.");
                        ret = 0;
                    }
                    // ret is 0 here only when the number missed the block list, so this branch
                    // runs the contact and keyword checks. A hit goes to the else branch, which
                    // writes the record.
                    if (ret == 0) {
                        boolean isContact = DbBaseAdapter.isContact(context,
                                smsInfo.getPhoneNumber());
                        // A contact passes outright with 0, and the rest of the chain is not
                        // asked.
                        if (isContact) {
                            HwLog2.infoLog("BlockBlockListBase", "handleSms: The phone number is in "
                                    + "contacts, pass.");
                            ret = 0;
                        } else {
                            String body = smsInfo.getBody();
                            // Keyword matching needs text. An empty or null body returns 0 in the
                            // else branch without asking nextStrategy.
                            if (!TextUtils.isEmpty(body)) {
                                List<CommonObject.KeywordsInfo> keywordsInfoList =
                                        DbAdapter.getKeywordsList(context);
                                boolean shouldBlock = false;
                                // The loop stops at the first KeywordsInfo whose isMatched accepts
                                // the body, so list order only affects how soon it ends.
                                for (CommonObject.KeywordsInfo keywordsInfo : keywordsInfoList) {
                                    if (keywordsInfo.isMatched(body)) {
                                        shouldBlock = true;
                                        break;
                                    }
                                }
                                if (shouldBlock) {
                                    // Keyword hits are recorded with code 5 and block-list hits
                                    // with code 1. If the write fails, the SMS passes with 0.
                                    boolean isBlocked = SmsInterceptHelper.addInterceptRecord(
                                            this.context, smsInfo, 5);
                                    if (isBlocked) {
                                        HwLog2.infoLog("BlockBlockListBase", "handleSms: Should block.");
                                        ret = 1;
                                    } else {
                                        HwLog2.warnLog("BlockBlockListBase", "handleSms: Failed to add"
                                                + " the sms to interception records.");
                                        ret = 0;
                                    }
                                } else {
                                    // No keyword matched, so the decision is left to the rest of
                                    // the chain.
                                    ret = super.handleSms(smsIntentWrapper);
                                }
                            } else {
                                HwLog2.warnLog("BlockBlockListBase", "handleSms: Empty message info.");
                                ret = 0;
                            }
                        }
                    } else {
                        // The name stored on the block-list entry is set on smsInfo before the
                        // record is written from it.
                        smsInfo.setName(DbAdapter.getNameFromBlockList(context,
                                smsInfo.getPhoneNumber()));
                        boolean isBlocked = SmsInterceptHelper.addInterceptRecord(this.context,
                                smsInfo, 1);
                        if (isBlocked) {
                            ret = 1;
                        } else {
                            HwLog2.warnLog("BlockBlockListBase", "handleSms: Failed to add the sms to "
                                    + "interception records.");
                            ret = 0;
                        }
                    }
                }
                break;
        }
        return ret;
    }

    @Override
    public final int handleMms(CommonObject.MmsIntentWrapper mmsIntentWrapper) {
        // As in handleSms, the MMS result is 1 only when an interception record is written.
        int ret = 0;
        switch (mode) {
            case MODE_BLOCK_ALL:
                HwLog2.infoLog("BlockAll", "handleMms: Start to add the mms to interception records.");
                if (CommonHelper.addToInterceptRecord(context, mmsIntentWrapper, 100)) {
                    ret = 1;
                } else {
                    HwLog2.warnLog("BlockAll", "handleMms: Failed to add the mms to interception "
                            + "records.");
                }
                break;
            default:
                CommonObject.MessageInfo mmsInfo = mmsIntentWrapper.getMmsMsgInfo();
                HwLog2.infoLog("BlockBlockListBase", "handleMms: Start to handle the mms.");
                // handleMmsByBlockList returns -1 for missing MMS info, 0 for no match and 1 for a
                // match. Here -1 becomes 0, so the MMS passes with neither the chain nor the
                // contact check consulted.
                ret = handleMmsByBlockList(context, mmsInfo);
                if (ret < 0) {
                    ret = 0;
                    break;
                }
                if (ret != 0) {
                    HwLog2.infoLog("BlockBlockListBase", "handleMms: Start to check if the mms should "
                            + "be added to records db.");
                    // mmsInfo is non-null here, because a null value produced -1 above.
                    mmsInfo.setName(
                            DbAdapter.getNameFromBlockList(context, mmsInfo.getPhoneNumber()));
                    boolean isBlocked = CommonHelper.addToInterceptRecord(this.context,
                            mmsIntentWrapper, 1);
                    // A failed write turns the block-list hit back into a pass.
                    if (!isBlocked) {
                        HwLog2.warnLog("BlockBlockListBase", "handleMms: Failed to add the mms to "
                                + "interception records.");
                        ret = 0;
                    }
                } else {
                    boolean isContact = DbBaseAdapter.isContact(context,
                            mmsInfo.getPhoneNumber());
                    if (isContact) {
                        HwLog2.infoLog("BlockBlockListBase", "handleMms: The phone number is in "
                                + "contacts, pass.");
                        ret = 0;
                    } else {
                        String body = mmsInfo.getBody();
                        // Unlike the SMS path, an empty MMS body is not a pass: the else branch
                        // hands the MMS to nextStrategy.
                        if (!TextUtils.isEmpty(body)) {
                            List<CommonObject.KeywordsInfo> keywordsInfoList =
                                    DbAdapter.getKeywordsList(context);
                            boolean shouldBlock = false;
                            for (CommonObject.KeywordsInfo keywordsInfo : keywordsInfoList) {
                                if (keywordsInfo.isMatched(body)) {
                                    shouldBlock = true;
                                    break;
                                }
                            }
                            if (shouldBlock) {
                                // Code 5 marks a keyword hit. If the write fails, ret keeps the 0
                                // from the block-list check and the MMS passes.
                                boolean isBlocked = CommonHelper.addToInterceptRecord(this.context,
                                        mmsIntentWrapper, 5);
                                if (isBlocked) {
                                    HwLog2.infoLog("BlockBlockListBase", "handleMms: Should block.");
                                    ret = 1;
                                } else {
                                    HwLog2.warnLog("BlockBlockListBase", "handleMms: Failed to add "
                                            +
                                            "the sms to interception records.");
                                }
                            } else {
                                ret = super.handleMms(mmsIntentWrapper);
                            }
                        } else {
                            HwLog2.warnLog("BlockBlockListBase", "handleMms: message info is empty, "
                                    + "go to next strategy.");
                            ret = super.handleMms(mmsIntentWrapper);
                        }
                    }
                }
                break;
        }
        return ret;
    }

    @Override
    public final int handleIm(CommonObject.ImIntentWrapper imIntentWrapper) {
        int ret = 0;
        switch (mode) {
            case MODE_BLOCK_ALL:
                // 拦截所有,首先考虑拦截RCS短信
                HwLog2.infoLog("BlockAll", "handleIm: Start to add the rcs to interception records.");
                if (!RcsFeatureEnabler.isRcsEnabled()) {
                    // RCS未启用时交给下一个策略
                    ret = super.handleIm(imIntentWrapper);
                } else {
                    String[] columns = DbAdapter.CALL_LOG_COLUMNS;
                    // Once RCS is enabled, block-all records every IM with code 100. A failed
                    // write lets the IM pass.
                    if (InterceptRecordDb.addImRecord(100, context, imIntentWrapper)) {
                        ret = 1;
                    } else {
                        HwLog2.warnLog("BlockAll", "handleIm: Failed to add the rcs to interception records.");
                        ret = 0;
                    }
                }
                break;
            default:
                if (!RcsFeatureEnabler.isRcsEnabled()) {
                    HwLog2.warnLog("BlockBlockListBase", "handleIm: Rcs is not enabled.");
                    ret = super.handleIm(imIntentWrapper);
                    break;
                }
                String[] columns = DbAdapter.CALL_LOG_COLUMNS;
                // With no DbBaseAdapter.lock, the IM passes with 0 and the chain is skipped.
                // checkImKeywords repeats this guard.
                if (DbBaseAdapter.lock == null) {
                    ret = 0;
                    break;
                }
                // handleRcsByBlockList returns 1 (blocked and recorded), 0 (matched but recording
                // failed, so pass) or -1 (no decision). Only values other than 0 and 1 move on to
                // the keyword check, which uses the same scheme.
                ret = handleRcsByBlockList(context, imIntentWrapper);
                HwLog2.infoLog("BlockBlockListBase", "handleIm: The result is: " + ret);
                if (ret != 0 && ret != 1) {
                    ret = checkImKeywords(imIntentWrapper);
                    if (ret == 0 || ret == 1) {
                        HwLog2.infoLog("BlockBlockListBase", "handleIm: Keywords check result is: "
                                + ret);
                    } else {
                        // 关键词检查没有结果,则继续
                        ret = super.handleIm(imIntentWrapper);
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Decides and marks a call without touching the chain, which is why handleIncomingCall reuses
     * it in both modes. Block-all blocks every call, while block-list blocks only numbers that
     * match with type 2. A blocked call gets an IncomingCallInterceptReason (code 100 for
     * block-all, 1 for block-list) and is stored in lastIncomingCall. The method returns 1 if the
     * call is blocked and 0 otherwise.
     */
    public final int blockIncomingCall(CommonObject.IncomingCall incomingCall) {
        int ret = 0;
        switch (mode) {
            case MODE_BLOCK_ALL:
                HwLog2.infoMessages("BlockAll", "handleIncomingCallInner: The presentation is: ",
                        incomingCall.getPresentation());
                incomingCall.setReason(new IncomingCallInterceptReason(100, 1, 0));
                // lastIncomingCall is static and written by every strategy that blocks a call, so
                // each writer locks InterceptStrategy.class.
                synchronized (InterceptStrategy.class) {
                    lastIncomingCall = incomingCall;
                    ret = 1;
                }
                break;
            default:
                boolean isBlockList = DbAdapter.checkMatchBlockList(context,
                        2, incomingCall.getPhoneNumber()) == 0;
                if (isBlockList) {
                    HwLog2.infoLog(
                            "SmsBlockListHelper", "handleIncomingCallByBlockList: Block list number,"
                                    + " should be blocked.");
                    ret = 1;
                } else {
                    HwLog2.infoLog("SmsBlockListHelper", "handleIncomingCallByBlockList: Not in block "
                            + "list or option doesn't match, pass.");
                    ret = 0;
                }

                // Only a block-list hit changes state; a miss leaves both the call and
                // lastIncomingCall untouched.
                if (ret != 0) {
                    incomingCall.setReason(new IncomingCallInterceptReason(1, 1, 0));
                    synchronized (InterceptStrategy.class) {
                        lastIncomingCall = incomingCall;
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * 按黑名单处理彩信.
     *
     * @return 1 拦截, 0 不在黑名单, -1 彩信信息缺失
     */
    private static int handleMmsByBlockList(Context context, CommonObject.MessageInfo mmsInfo) {
        if (mmsInfo == null) {
            HwLog2.errorLog("MmsBlockListHelper", "handleMmsByBlockList: Fail to get MMS info from intent.");
            return -1;
        }
        // Any nonzero result from checkMatchBlockList counts as no match.
        if (DbAdapter.checkMatchBlockList(context, 1, mmsInfo.getPhoneNumber()) != 0) {
            if (HwLog2.debugEnabled) {
                Log.d(HwLog2.logTag,
                        "MmsBlockListHelper:handleMms: Not in block list or option doesn't match, pass.");
            }
            return 0;
        }
        HwLog2.infoLog("MmsBlockListHelper", "handleMmsByBlockList: The MMS should be blocked.");
        return 1;
    }

    /**
     * 按黑名单处理RCS消息.
     *
     * @return 1 拦截, 0 应拦截但记录失败, -1 无法判断或不拦截
     */
    private static int handleRcsByBlockList(Context context, CommonObject.ImIntentWrapper imIntentWrapper) {
        // RCS is checked again here even though handleIm already did, so this method returns -1 on
        // its own when RCS is off.
        if (!RcsFeatureEnabler.isRcsEnabled()) {
            return -1;
        }
        long imMsgId = imIntentWrapper.getImMsgId();
        // -1 is the sentinel for an unknown message id. The id is needed to look up the sender
        // when the intent lacks one.
        if (imMsgId == -1L) {
            HwLog2.errorLog("RcsDbAdapter", "handleRcsByBlockList: Rcs message id is error.");
            return -1;
        }
        // The sender from the intent is preferred. Only when it is empty is the address read from
        // the SMS provider, which may still return null.
        String msgPeerNum = imIntentWrapper.getMsgPeerNum();
        if (TextUtils.isEmpty(msgPeerNum)) {
            msgPeerNum = getRcsMsgPhoneAddress(context, imMsgId);
        }
        if (DbAdapter.checkMatchBlockList(context, 1, msgPeerNum) == 0) {
            if (InterceptRecordDb.addImRecord(1, context, imIntentWrapper)) {
                HwLog2.infoLog("RcsDbAdapter", "handleRcsByBlockList: The im should be blocked.");
                return 1;
            }
            HwLog2.infoLog("RcsDbAdapter",
                    "handleRcsByBlockList: The im should be blocked, but an error occurred.");
            // Returning 0 stops handleIm from trying keywords, so a matched IM whose record fails
            // simply passes.
            return 0;
        }
        HwLog2.infoLog("RcsDbAdapter",
                "handleRcsByBlockList: Not in block list or option doesn't match, pass.");
        return -1;
    }

    /**
     * Reads the address column of the row whose sms._id equals imMsgId. Returns null for id -1,
     * when the cursor is null or empty, or when the query throws. Exceptions are logged, not
     * propagated, and try-with-resources closes the cursor on every path.
     */
    static String getRcsMsgPhoneAddress(Context context, long imMsgId) {
        String address = null;
        if (imMsgId == -1L) {
            HwLog2.warnLog("RcsDbAdapter", "getRcsMsgPhoneAddress: Invalid rcs message id.");
            return address;
        }
        try (Cursor cursor = context.getContentResolver()
                .query(SmsUris.CONTENT_URI, new String[]{"address"}, "sms._id = ?",
                        new String[]{String.valueOf(imMsgId)}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows matched, only the first would be read.
                cursor.moveToFirst();
                address = cursor.getString(cursor.getColumnIndex("address"));
            }
        } catch (SecurityException e) {
            HwLog2.errorLog("RcsDbAdapter", "getRcsMsgPhoneAddress: Wrong state.");
        } catch (Exception e) {
            HwLog2.errorLog("RcsDbAdapter", "getRcsMsgPhoneAddress: Unknown exception.");
        }
        return address;
    }

    /**
     * 按关键词检查RCS消息.
     *
     * @return 1 拦截, 0 应拦截但记录失败, -1 无法判断或不拦截
     */
    private int checkImKeywords(CommonObject.ImIntentWrapper imIntentWrapper) {
        String msgPeerNum = imIntentWrapper.getMsgPeerNum();
        if (TextUtils.isEmpty(msgPeerNum)) {
            msgPeerNum = getRcsMsgPhoneAddress(context, imIntentWrapper.getImMsgId());
        }
        // Contacts, a missing lock and file-transfer messages all return -1, so handleIm hands
        // them to the next strategy rather than passing them outright.
        if (DbBaseAdapter.isContact(context, msgPeerNum)) {
            HwLog2.infoLog("BlockBlockListBase", "checkImKeywords: The phone number is in contacts, pass.");
            return -1;
        }
        if (DbBaseAdapter.lock == null) {
            return -1;
        }
        if (InterceptRecordDb.isFileTransferType(imIntentWrapper.getImMsgType())) {
            HwLog2.infoLog("BlockBlockListBase",
                    "checkImKeywords: The message is a rcs file transfer message, pass.");
            return -1;
        }
        long imMsgId = imIntentWrapper.getImMsgId();
        String body;
        // When the intent carries caas_rcs=true, the body comes from its msg_body extra; otherwise
        // it is read from the SMS provider by message id.
        if (imIntentWrapper.getImIntent().getBooleanExtra("caas_rcs", false)) {
            body = imIntentWrapper.getImIntent().getStringExtra("msg_body");
        } else {
            body = querySingleImMsgBody(context, imMsgId);
        }
        // querySingleImMsgBody returns an empty string on failure, and getStringExtra may return
        // null. Both cases end here with -1.
        if (TextUtils.isEmpty(body)) {
            HwLog2.warnLog("BlockBlockListBase", "checkImKeywords: Empty msg info.");
            return -1;
        }
        List<CommonObject.KeywordsInfo> keywordsInfoList = DbAdapter.getKeywordsList(context);
        // The first keyword match decides: code 5 is recorded and the result is 1, or 0 if
        // recording fails. No match returns -1.
        for (CommonObject.KeywordsInfo keywordsInfo : keywordsInfoList) {
            if (keywordsInfo.isMatched(body)) {
                if (!InterceptRecordDb.addImRecord(5, context, imIntentWrapper)) {
                    HwLog2.warnLog("BlockBlockListBase",
                            "checkImKeywords: Failed to add the rcs to interception records.");
                    return 0;
                }
                HwLog2.infoLog("BlockBlockListBase", "checkImKeywords: Should block.");
                return 1;
            }
        }
        return -1;
    }

    /**
     * Reads the body of the provider row whose sms._id equals imMsgId.
     */
    private static String querySingleImMsgBody(Context context, long imMsgId) {
        // Starting from an empty string means a null context, disabled RCS, no row or a thrown
        // exception all return "", which checkImKeywords treats as no body.
        String body = "";
        if (context != null && RcsFeatureEnabler.isRcsEnabled()) {
            try (Cursor cursor = context.getContentResolver()
                    .query(SmsUris.CONTENT_URI, new String[]{"address", "body", "date"},
                            "sms._id = ?", new String[]{String.valueOf(imMsgId)}, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    body = cursor.getString(cursor.getColumnIndex("body"));
                }
            } catch (SecurityException e) {
                HwLog2.errorLog("RcsDbAdapter", "querySingleImMsgInfo: Wrong state.");
            } catch (Exception e) {
                HwLog2.errorLog("RcsDbAdapter", "querySingleImMsgInfo: Unknown exception.");
            }
        }
        return body;
    }
}
