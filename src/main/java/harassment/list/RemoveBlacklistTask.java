/*
 * Deletes each blacklist entry held by the manager and can move that number's intercepted messages
 * back into the system inbox. Entries of type 0 are removed from the platform block list first,
 * and from the app's own blacklist table only when that deletes nothing; other types go straight
 * to the table. The manager's running flag is shared state: the task sets it, stops early once it
 * is cleared elsewhere, and clears it at the end. Removed entries reach the manager's callback in
 * batches, followed by a result code: 1 when the loop finished, 2 when it was canceled.
 */
package harassment.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.db.query.SelectionBuilder;
import query.SelectionFactory;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import app.notification2.PhoneUtil;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.BlacklistInfo;
import com.hihonor.harassmentinterception.common.CommonObject.MessageInfo;
import com.hihonor.harassmentinterception.ui.BlacklistEditActivity;

import java.util.ArrayList;
import java.util.List;

public final class RemoveBlacklistTask implements Runnable {
	public final BlacklistManager manager;
	public final Context context;
	public final boolean restoreMessages;
	
	public RemoveBlacklistTask(BlacklistManager manager, BlacklistEditActivity context, boolean restoreMessages) {
		this.manager = manager;
		this.context = context;
		this.restoreMessages = restoreMessages;
	}
	
	@Override
	public void run() {
		// Set before the loop so that a cancel, which clears this flag, is caught by the check at
		// the top of each iteration.
		this.manager.running = true;
		
		Context context = this.context;
		
		boolean restoreMessages = this.restoreMessages;
		// Elements that are not BlacklistInfo are skipped and do not count as failures.
		List<? extends Object> blockList = this.manager.blockList;
		
		int id = 1;
		int blackSize = blockList.size();
		
		ArrayList<CommonObject.BlacklistInfo> removedList = new ArrayList<CommonObject.BlacklistInfo>(64);
		for (int i = 0; i < blackSize; i++) {
			// Reset on each pass, so only a cancel leaves code 2; failed deletions never change
			// the result code.
			id = 1;
			
			if (!this.manager.running) {
				Logger2.warn("RemoveBlockListManager", "removeList: Remove canceled.");
				id = 2;
				break;
			}
			
			Object item = blockList.get(i);
			if (item instanceof CommonObject.BlacklistInfo) {
				CommonObject.BlacklistInfo info = (CommonObject.BlacklistInfo) item;
				
				int deleteRet;
				if ((context != null) && (info != null)) {
					if (info.getType() == 0) {
						// Try the system block list first, then the own database
						deleteRet = AospBlockListContract.deleteBlockedNumber(info.getPhoneNumber());
						// A result of 0 means the platform list held no such number, so the app's
						// table is tried; a negative result gets no fallback and counts as a
						// failure.
						if (deleteRet == 0) {
							deleteRet = context.getContentResolver().delete(DbBaseAdapter.blacklistUri, "_id = ?", info.getIdAsSqlSelectionArgs());
						}
					} else {
						deleteRet = context.getContentResolver().delete(DbBaseAdapter.blacklistUri, "_id = ?", info.getIdAsSqlSelectionArgs());
					}
				} else {
					Logger2.warn("DbAdapter", "deleteBlockList: The context or blacklist information is invalid.");
					deleteRet = 0;
				}
				// A failed entry is only logged: it is not reported and its messages are not
				// restored.
				if (deleteRet <= 0) {
					Logger2.warn("RemoveBlockListManager", "removeList: Remove failed.");
				} else {
					if ((restoreMessages) && (info.getMsgCount() > 0)) {
						Logger2.warnWithCount("RemoveBlockListManager", "removeList: Try to restore message, count: ", info.getMsgCount());
						
						String phoneNumber = info.getPhoneNumber();
						int numberType = info.getType();
						
						ArrayList<CommonObject.MessageInfo> messages = new ArrayList<CommonObject.MessageInfo>(64);
						
						// An empty or unformattable number leaves the message list empty, so
						// nothing is restored for it.
						if ((context == null) || (TextUtils.isEmpty(phoneNumber))) {
							Logger2.debug("DbAdapter", "getInterceptedMsgs: Context or phoneNumber is null.");
						}
						else if (TextUtils.isEmpty(PhoneUtil.formatPhoneNumber(phoneNumber))) {
							Logger2.debug("DbAdapter", "getInterceptedMsgs: Invalid phone number.");
						}
						else {
							String where;
							String[] selectionArgs;
							// Type 0 uses the selection built for that number; other types match
							// by prefix, with and without calling codes.
							if (numberType == 0) {
								SelectionBuilder selectionBuilder = SelectionFactory.forNumber(phoneNumber);
								
								where = selectionBuilder.buildSelection("phone");
								selectionArgs = selectionBuilder.buildArgs();
							} else {
								StringBuilder whereBuilder = new StringBuilder(64);
								// Two placeholders for the +86 and bare forms, then one per
								// calling code prefix; this count must match the arguments added
								// below.
								whereBuilder.append("phone").append(" like ? OR ").append("phone").append(" like ?");
								
								String[] countryCodes = PhoneUtil.callingCodePrefixes.clone();
								int codeSize = countryCodes.length;
								int codeIndex = 0;
								while (codeIndex < codeSize) {
									whereBuilder.append(" OR ").append("phone").append(" like ?");
									
									codeIndex++;
								}
								where = whereBuilder.toString();
								
								String strippedNumber = PhoneUtil.stripChinaCode(phoneNumber);
								// For a stripped number N, the first two patterns are "+86N%" and
								// "N%".
								String noPrefixNumber = "+86" + strippedNumber;
								
								StringBuilder codeNumberBuilder = new StringBuilder(64);
								ArrayList<String> argsList = new ArrayList<String>(64);
								argsList.add(noPrefixNumber + "%");
								argsList.add(strippedNumber + "%");
								
								String[] codes = PhoneUtil.callingCodePrefixes.clone();
								int codesLen = codes.length;
								for (int k = 0; k < codesLen; k++) {
									String prefix = codes[k];
									
									codeNumberBuilder.append(prefix);
									codeNumberBuilder.append(strippedNumber);
									codeNumberBuilder.append("%");
									argsList.add(codeNumberBuilder.toString());
									
									// Cleared so each pattern holds one prefix only: prefix P
									// gives "PN%".
									codeNumberBuilder.delete(0, codeNumberBuilder.length());
								}
								String[] args = new String[0];
								selectionArgs = argsList.toArray(args);
							}
							final String[] projection = 
									new String[] { 
									"_id", "phone", "name", 
									"body", "date", "sub_id", 
									"exp_date", "size", 
									"pdu", "type", 
									"location", "operator" };
							String sortOrder = "date desc";
							// Newest messages first; try-with-resources closes the cursor on every
							// path.
							try (Cursor cursor = context.getContentResolver().query(
									DbBaseAdapter.messagesUri, 
									projection, 
									where, 
									selectionArgs, 
									sortOrder)) {
								if (cursor != null) {
									if (cursor.getCount() > 0) {
										DbBaseAdapter.parseMessageCursor(cursor, messages);
									}
								}
							} catch (IllegalStateException e) {
								Logger2.error("DbAdapter", "getInterceptedMsgs: The state is illegal.");
							} catch (SecurityException e) {
								Logger2.error("DbAdapter", "getInterceptedMsgs: A security problem occurs.");
							}
						}
						int msgCount = messages.size();
						for (int j = 0; j < msgCount; j++) {
							CommonObject.MessageInfo msg = messages.get(j);
							
							// A message is deleted from the intercepted store only after the inbox
							// add succeeds, so a failed add leaves it intercepted.
							if (!DbBaseAdapter.addMessageToSystemInbox(context, msg)) {
								Logger2.warn("RemoveBlockListManager", "handleRestoreMessages: Add message to system inbox failed.");
							} else {
								DbAdapter.deleteInterceptedMsg(context, msg);
							}
						}
					}
					removedList.add(info);
					// The test uses the loop index, not the batch size: the entry at index 0 is
					// sent alone, then a batch at index 100, 200 and so on, but only when that
					// index's entry was removed. A new list follows each send so the list given to
					// the callback is not changed afterwards.
					if ((this.manager.callback != null) && (i % 100 == 0)) {
						this.manager.callback.onListAddedCallback(removedList);
						removedList = new ArrayList<CommonObject.BlacklistInfo>(100);
					}
				}
			}
			
		}
		
		// The remaining items are reported, also when the run was canceled
		if ((this.manager.callback != null) && (removedList.size() > 0)) {
			this.manager.callback.onListAddedCallback(removedList);
		}
		// Cleared before the final callback, so the callback sees the task as stopped.
		this.manager.running = false;
		if (this.manager.callback != null) {
			this.manager.callback.onListHandleResultCallback(id);
		}
	}
}
