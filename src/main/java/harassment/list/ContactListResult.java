/*
 * Pairs a list of contacts with a boolean flag; the list is stored as given, not copied, so later
 * changes to it show through.
 */
package harassment.list;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public final class ContactListResult {
	public final boolean flag;
	public final List<CommonObject.ContactInfo> contacts;
	
	public ContactListResult(ArrayList<CommonObject.ContactInfo> list, boolean flag) {
		this.flag = flag;
		this.contacts = list;
	}
}
