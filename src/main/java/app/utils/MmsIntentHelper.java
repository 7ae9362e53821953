/*
 * Moves notification MMS between the WAP-push path, the interception module and an MMS content
 * provider. handleWapPushDeliver takes the intent out of a bundle, getMmsInfoFromIntent parses its
 * PDU into a MessageInfo, and the wrapped result goes to the module's MMS handler. writeMmsToInbox
 * and restoreMms write a stored PDU into the inbox and patch the new row; restoreMms uses extra
 * info fetched through callMmsProvider, which saveMmsExtraInfo uses to store that info.
 */
package app.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;

import com.hihonor.android.systemmanager.mms.HwMmsInfo;
import com.hihonor.android.systemmanager.mms.HwMmsInfoHelper;
import com.hihonor.android.telephony.SubscriptionManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.MessageInfo;
import com.hihonor.harassmentinterception.common.MmsBlockUri;

import app.helper.SystemHelper;
import app.log2.Logger2;
import app.module.InterceptionModule;
import app.module.ModuleManager;

public final class MmsIntentHelper {
	private static final String TAG = "MmsIntentHelper";

	/**
	 * Returns null without calling the provider when isNotOptb156 is true, so callers must treat
	 * null as having no answer.
	 */
	public static Bundle callMmsProvider(Context mContext, String method, Bundle bundle) {
		Logger2.info(TAG, "call mms block provider, calling process name : " + Application.getProcessName());
		if(SystemHelper.isNotOptb156()) {
			return null;
		}
		return mContext.getContentResolver().call(MmsBlockUri.MMS_BLOCK_URI, method, "", bundle);
	}

	/**
	 * Returns -1 for a missing bundle, key or intent or a PDU that is not a notification MMS, 0
	 * for a push whose type is not MMS, and otherwise the handler's result.
	 */
	public static int handleWapPushDeliver(Context context, Bundle bundle) {
		Logger2.info(TAG, "handleWapPushDeliverAction: Receive a WapPush.");
		if (null == bundle) {
			Logger2.warn(TAG, "handleWapPushDeliverAction: Invalid WapPush info.");
			return -1;
		}

		if (!bundle.containsKey("HANDLE_WAP_PUSH_INTENT")) {
			Logger2.warn(TAG, "handleWapPushDeliverAction: Invalid param, no wap push info.");
			return -1;
		}

		Intent intent = (Intent)bundle.getParcelable("HANDLE_WAP_PUSH_INTENT");
		if (intent == null) {
			Logger2.warn(TAG, "handleWapPushDeliverAction: Fail to get wap push intent.");
			return -1;
		}

		if (!"application/vnd.wap.mms-message".equals(intent.getType())) {
			Logger2.warn(TAG, "handleWapPushDeliverAction: This wap push is not MMS Type.");
			return 0;
		}

		MessageInfo mmsInfo = getMmsInfoFromIntent(context, intent);
		if (mmsInfo == null) {
			Logger2.warn(TAG, "handleWapPushDeliverAction: This is not a normal MMS.");
			return -1;
		}
		CommonObject.MmsIntentWrapper mmsIntentWrapper = new CommonObject.MmsIntentWrapper(
				mmsInfo, 1);

		InterceptionModule module = ModuleManager.getInstance(context);
		// Locking on the module serialises handleMmsIntent calls from pushes that get the same
		// module instance.
		synchronized (module) {
			return module
					.getMmsHandler()
					.handleMmsIntent(mmsIntentWrapper);
		}
	}

	public static CommonObject.MessageInfo getMmsInfoFromIntent(Context context, Intent intent) {
		if (context == null) {
			return null;
		}

		byte[] data = null;
		// An ArrayIndexOutOfBoundsException from reading the extra and a missing extra both lead
		// to null.
		try {
			data = intent.getByteArrayExtra("data");
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger2.error(TAG, "getMmsInfoFromIntent: A conversion problem occurs.");
			return null;
		}

		if (data == null) {
			return null;
		}

		HwMmsInfo hwMmsInfo = HwMmsInfoHelper.getHwMmsInfoFromPdu(data);
		if (hwMmsInfo == null) {
			Logger2.warn(TAG, "getMmsInfoFromIntent: This is not a normal MMS.");
			return null;
		}

		if (!hwMmsInfo.isNotificationMsg()) {
			Logger2.warn(TAG, "getMmsInfoFromIntent: This is not notification MMS.");
			return null;
		}

		MessageInfo mmsInfo = null;

		// get Mms info from pdu
		try {
			//获取短信日期
			long date;
			// 短信时间戳
			date = System.currentTimeMillis();
			// The date is the time of receipt, not a value from the PDU; expiry, sender, subject
			// and size come from the PDU, and the subscription extra defaults to 0.
			long Expiry = hwMmsInfo.getExpiry();
			int subId = intent.getIntExtra("subscription", 0);
			String from = hwMmsInfo.getFrom();

			String sc = hwMmsInfo.getSubject() != null
					? hwMmsInfo.getSubject()
					: null;
			long size = hwMmsInfo.getMessageSize();
			mmsInfo = new MessageInfo(from, "",
					sc, size, date, Expiry, subId, data, 1);
			Logger2.info(TAG, mmsInfo.toString());
		} catch (NoExtAPIException e) {
			Logger2.error(TAG, "getMmsInfoFromIntent: No api found.");
		}
		return mmsInfo;
	}

	/**
	 * Returns true once the update runs without SQLiteException, whatever row count it reports.
	 */
	public static boolean writeMmsToInbox(Context context, MessageInfo mmsInfo) {
		Logger2.info(TAG, "writeMmsToMmsInbox: call writeMmsToMmsInbox");
		if (mmsInfo == null || context == null) {
			Logger2.info(TAG, "writeMmsToMmsInbox: Call writeMmsToMmsInbox, but not a valid MMS.");
			return false;
		}
		byte[] pdu = mmsInfo.getPdu();
		if (pdu == null || pdu.length <= 0) {
			Logger2.error(TAG, "writeMmsToMmsInbox: Pdu data is null, means not a valid MMS.");
			return false;
		}

		HwMmsInfo hwMmsInfo = HwMmsInfoHelper.getHwMmsInfoFromPdu(pdu);
		if (hwMmsInfo == null) {
			Logger2.error(TAG, "writeMmsToMmsInbox: Pdu parsed null, means not a valid MMS.");
			return false;
		}

		if (!hwMmsInfo.isNotificationMsg()) {
			Logger2.warn(TAG, "writeMmsToMmsInbox: This is not a MMS in type: MESSAGE_TYPE_NOTIFICATION_IND.");
			return false;
		}
		SystemManagerLog.print("writeMmsToMmsInbox", "修改短信数据");
		Uri uri = HwMmsInfoHelper.persistPduData(context, pdu, Telephony.Mms.Inbox.CONTENT_URI, true, true, null);
		if (uri == null) {
			return false;
		}
		ContentValues values = new ContentValues(4);
		// sub_id holds the slot index getSlotIndex gives for the subscription id; date is stored
		// in seconds, and integer division truncates, so 5,999 ms becomes 5.
		values.put("sub_id", SubscriptionManagerEx.getSlotIndex(mmsInfo.getSubId()));
		values.put("st", 128);
		values.put(Telephony.Mms.EXPIRY, mmsInfo.getExpiredDate());
		values.put("date", mmsInfo.getDate() / 1000L);

		ContentResolver resolver = context.getContentResolver();
		int result = 0;
		try {
			result = resolver.update(uri, values, null, null);
		} catch (SQLiteException e) {
			Logger2.error(TAG, "writeMmsToMmsInbox: A SQL problem occurs.");
			return false;
		}
		Logger2.infoWithValue(TAG, "writeMmsToMmsInbox: Update MMS inbox: ", result);
		return true;
	}

	/**
	 * With isNotOptb156 true this reports success without storing anything; otherwise a null reply
	 * or a false success flag gives false.
	 */
	public static boolean saveMmsExtraInfo(Context context, CommonObject.MmsIntentWrapper mmsWrapper) {
		if(SystemHelper.isNotOptb156()) {
			return true;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("mms_intent_wrapper", mmsWrapper);

		Bundle retBundle = callMmsProvider(context, "saveMmsExtraInfo", bundle);
		return retBundle != null && retBundle.getBoolean("success");
	}

	/**
	 * Any exception, including from a null mmsInfo, is caught and returns false.
	 */
	public static boolean restoreMms(Context context, CommonObject.MessageInfo mmsInfo) {
		try {
			SystemManagerLog.print("restoreMMS", "修改短信数据");
			byte[] pdu = mmsInfo.getPdu();
			// Same inbox as Telephony.Mms.Inbox.CONTENT_URI in writeMmsToInbox, but persistPduData
			// gets false instead of true as its fifth argument.
			Uri uri = Uri.parse("content://mms/inbox");
			uri = HwMmsInfoHelper.persistPduData(context, pdu, uri, true, false, null);
			if (uri == null) {
				Logger2.error(TAG, "restore mms failed! persist pdu data failed!");
				return false;
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("message_info", mmsInfo);
			Bundle extraInfoBundle = callMmsProvider(context, "getMmsExtraInfo", bundle);
			CommonObject.MmsExtraInfo extraInfo = extraInfoBundle == null ? null :
					(CommonObject.MmsExtraInfo) extraInfoBundle.getSerializable("mms_extral_info");
			// The PDU row written above is removed again, so a failed restore leaves no copy.
			if (extraInfo == null) {
				Logger2.error(TAG, "restore mms failed, get extral info failed!");
				context.getContentResolver().delete(uri, null, null);
				return false;
			}

			ContentValues values = new ContentValues();
			// A retrieve size of 0 leaves m_size as persistPduData wrote it.
			if (extraInfo.getRetrieveSize() != 0) {
				values.put("m_size", extraInfo.getRetrieveSize());
			}
			values.put("sub_id", SubscriptionManagerEx.getSlotIndex(extraInfo.getSubId()));
			values.put("network_type", extraInfo.getNetworkType());

			ContentResolver resolver = context.getContentResolver();
			int count = resolver.update(uri, values, null, null);
			// A zero update count returns false but keeps the row written above.
			if (count <= 0) {
				Logger2.error(TAG, "restore mms failed, update mms extral info failed");
				return false;
			}

			Logger2.info(TAG, "restore mms file success!");
			return true;

		} catch (Exception e) {
			Logger2.error(TAG, "restore mms file failed, occur Exception!" + e.getMessage());
			return false;
		}
	}
}
