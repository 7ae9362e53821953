/*
 * Treats a number as trusted when it is a contact, and always passes itself as the checker to the
 * base list-existence check, ignoring the checker given.
 */
package harassment.list;

import android.content.Context;

import app.harassment.db.DbBaseAdapter;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;

import java.util.ArrayList;

public final class TrustListManager extends AbsListManager implements NumberChecker {
	@Override
	public boolean isInTrustList(Context context, String phone) {
		return DbBaseAdapter.isContact(context, phone);
	}
	
	@Override
	public long checkListExist(Context context, ArrayList<CommonObject.ContactInfo> list, NumberChecker checker) {
		return super.checkListExist(context, list, this);
	}
}
