/*
 * Runs in one of two modes fixed by the constructor: mode 0 loads the trust list from the
 * database, sorts it alphabetically and hands it to a load callback, while mode 1 runs a given
 * Runnable as a daemon thread.
 */
package harassment.list;

import app.context2.SystemUtils;
import app.harassment.db.DbAdapter;
import app.log2.Logger2;
import callback.ListLoadCallback;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.WhitelistInfo;


import java.util.ArrayList;
import java.util.Collections;

public final class WhitelistLoaderThread extends Thread {
	public final int mode;
	public Object target;
	
	public WhitelistLoaderThread(Object target, Runnable run, String name) {
		super(run, name);
		this.mode = 1;
		this.target = target;
		setDaemon(true);
	}
	
	public WhitelistLoaderThread(String name, ListLoadCallback target) {
		super(name);
		this.mode = 0;
		this.target = target;
	}
	
	@Override
	public void run() {
		int loaderMode = this.mode;
		if (loaderMode == 0) {
			// Load the trust list sorted alphabetically and hand it to the callback
			try {
				// If the target is not a ListLoadCallback, the cast throws and the generic catch
				// logs it.
				ListLoadCallback localListLoadCallback = (ListLoadCallback)this.target;
				if (localListLoadCallback != null) {
					ArrayList<CommonObject.WhitelistInfo> list = DbAdapter.getTrustList(SystemUtils.appContext);
					Collections.sort(list, CommonObject.WhitelistInfo.WHITELIST_ALP_COMPARATOR);
					((ListLoadCallback)this.target).onLoaded(list);
				}
			} catch (SecurityException e) {
				Logger2.error("TrustListDataLoader", "WorkThread-run: Wrong state.");
			} catch (Exception e) {
				Logger2.error("TrustListDataLoader", "WorkThread-run: Unknown exception.");
			}
		} else {
			// Mode 1 runs the Runnable passed to the Thread constructor.
			super.run();
		}
	}
}
