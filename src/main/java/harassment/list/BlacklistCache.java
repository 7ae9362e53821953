/*
 * Holds one process-wide instance, created on first request, with two lists of parcelable
 * blacklist items, a current one and a backup, which callers read and replace directly.
 */
package harassment.list;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.ParcelableBlacklistItem;

import java.util.ArrayList;

public final class BlacklistCache {
	public ArrayList<CommonObject.ParcelableBlacklistItem> items = new ArrayList<CommonObject.ParcelableBlacklistItem>(64);
	public ArrayList<CommonObject.ParcelableBlacklistItem> backupItems = new ArrayList<CommonObject.ParcelableBlacklistItem>(64);
	
	public static BlacklistCache instance;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized BlacklistCache getInstance() {
		if (instance == null) {
			instance = new BlacklistCache();
		}
		
		return instance;
	}
}
