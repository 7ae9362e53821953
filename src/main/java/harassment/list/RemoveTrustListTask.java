/*
 * Deletes each trust-list number held by the manager from the app's table, after merging the
 * manager's other list into its block list, which changes the manager's own list. Removed entries
 * go to the callback in batches, then a result code follows: 1 when done, 2 when canceled, -1 when
 * a deletion fails.
 */
package harassment.list;

import android.app.Activity;
import android.content.Context;

import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public final class RemoveTrustListTask implements Runnable {
	public final TrustListManager manager;
	
	public final Context context;
	
	public RemoveTrustListTask(TrustListManager manager, Activity context) {
		this.manager = manager;
		this.context = context;
	}
	
	@Override
	public void run() {
		this.manager.running = true;
		
		Context context = this.context;
		List<CommonObject.ContactInfo> blockList = this.manager.blockList;
		blockList.addAll(this.manager.otherList);
		
		int id = 1;
		// Read after the merge, so entries from both lists are processed.
		int blackSize = blockList.size();
		
		ArrayList<CommonObject.ContactInfo> removedList = new ArrayList<CommonObject.ContactInfo>(64);
		
		for (int i = 0; i < blackSize; i++) {
			id = 1;
			
			if (!this.manager.running) {
				Logger2.warn("RemoveTrustListManager", "removeList: Remove canceled.");
				id = 2;
				break;
			}
			CommonObject.ContactInfo info = blockList.get(i);
			
			int delNum = DbBaseAdapter.deleteTrustList(context, info.getPhoneNumber());
			if (delNum <= 0) {
				Logger2.warn("RemoveTrustListManager", "removeList: Remove failed.");
				// Unlike blacklist removal, one failure ends the run, and the pending batch is
				// then not reported.
				id = -1;
				break;
			}
			removedList.add(info);
			if ((this.manager.callback != null) && (i % 100 == 0)) {
				this.manager.callback.onListAddedCallback(removedList);
				removedList = new ArrayList<CommonObject.ContactInfo>(100);
			}
		}
		// The remaining items are reported, also when the run was canceled
		if ((id != -1) && (this.manager.callback != null) && (removedList.size() > 0)) {
			this.manager.callback.onListAddedCallback(removedList);
		}
		this.manager.running = false;
		if (this.manager.callback != null) {
			this.manager.callback.onListHandleResultCallback(id);
		}
	}
}
