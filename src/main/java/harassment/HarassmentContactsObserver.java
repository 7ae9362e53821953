package harassment;

import android.content.Context;
import android.provider.CallLog;

import com.hihonor.harassmentinterception.common.CommonObject;

import app.context2.SystemUtils;

import contacts.ContactObserver;
import contacts.ContactResult;

import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log2.Logger2;
import app.brain.util.BrainUtils;

/**
 * Keeps contact details in the block list, call log, message and trust list stores in step with
 * contact changes. Tags 0 to 3 pick those stores in both directions.
 */
public final class HarassmentContactsObserver
    implements ContactObserver
{

    public Context context;

    public HarassmentContactsObserver(Context context1)
    {
        context = null;
        Object obj = null;
        // Only the application context is kept, so the observer never holds an Activity. If both
        // contexts are null, every update below is skipped with a count of 0.
        if (context1 == null)
            obj = SystemUtils.appContext;
        else
            obj = context1.getApplicationContext();
        context = ((Context) (obj));
    }

    /**
     * Each entry becomes a ContactInfo from its key and value in that order, matching the
     * number-to-name maps built in loadLocalContacts. The map must not be null.
     */
    public static ArrayList toContactInfoList(Map map)
    {
        ArrayList arraylist = new ArrayList(64);
        if (map.isEmpty())
            return arraylist;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet())
            arraylist.add(new CommonObject.ContactInfo((String)entry.getKey(), (String)entry.getValue()));

        return arraylist;
    }

    @Override
    public final void onContactsChange(List<ContactResult> list)
    {
        if (list == null)
        {
            Logger2.logInfo("HarassmentContactsObserver", "onContactsChange: Update list is null.");
            return;
        }
        // Each result is handled on its own, so an empty or unknown one does not stop the rest.
        for (ContactResult contactresult : list)
        {
            int tag = contactresult.tag;
            switch (tag)
            {
            // Tag 0 is the interception block list.
            case 0: // '\0'
                ArrayList list2 = toContactInfoList(contactresult.contacts);
                if (list2.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInBlockList: No contacts needs update.");
                    break;
                }
                Context context1 = context;
                String[] columns = DbAdapter.CALL_LOG_COLUMNS;
                int i = 0;
                if (context1 != null)
                {
                    if (list2.size() == 0)
                        i = 0;
                    else
                        i = DbBaseAdapter.updateContactInfoByUri(context1, DbBaseAdapter.interceptionBlacklistUri, list2);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInBlockList: Update count: ", i);
                break;

            // Tag 1 is the system call log.
            case 1: // '\001'
                ArrayList list3 = toContactInfoList(contactresult.contacts);
                if (list3.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInCall: No contacts needs update.");
                    break;
                }
                Context context2 = context;
                String[] columns1 = DbAdapter.CALL_LOG_COLUMNS;
                int j = 0;
                if (context2 != null)
                {
                    if (list3.size() == 0)
                        j = 0;
                    else
                        j = DbBaseAdapter.updateContactInfoByUri(context2, CallLog.Calls.CONTENT_URI, list3);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInCall: Update count: ", j);
                break;

            // Tag 2 is the intercepted messages store.
            case 2: // '\002'
                ArrayList list4 = toContactInfoList(contactresult.contacts);
                if (list4.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInMsg: No contacts needs update.");
                    break;
                }
                Context context3 = context;
                String[] columns2 = DbAdapter.CALL_LOG_COLUMNS;
                int k = 0;
                if (context3 != null)
                {
                    if (list4.size() == 0)
                        k = 0;
                    else
                        k = DbBaseAdapter.updateContactInfoByUri(context3, DbBaseAdapter.interceptionMessagesUri, list4);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInMsg: Update count: ", k);
                break;

            // Tag 3 is the trust list.
            case 3: // '\003'
                ArrayList list1 = toContactInfoList(contactresult.contacts);
                if (list1.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInTrustList: No contacts needs update.");
                    break;
                }
                Context context4 = context;
                String[] columns3 = DbAdapter.CALL_LOG_COLUMNS;
                int l = 0;
                if (context4 != null)
                {
                    if (list1.size() == 0)
                        l = 0;
                    else
                        l = DbBaseAdapter.updateContactInfoByUri(context4, DbBaseAdapter.whitelistUri, list1);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInTrustList: Update count: ", l);
                break;

            default:
                Logger2.logWarn("HarassmentContactsObserver", "updateContacts: Invalid contacts tag: " + tag);
                break;
            }
        }
    }

    /**
     * Returns one ContactResult for each non-empty store, tagged 0 to 3 as onContactsChange
     * expects. Empty stores are left out, so the list may be empty but is never null.
     */
    @Override
    public final ArrayList loadLocalContacts()
    {
        ArrayList arraylist1 = new ArrayList(64);
        Context context1 = context;
        String[] columns = DbAdapter.CALL_LOG_COLUMNS;
        List list4;
        if (context1 == null)
            list4 = Collections.emptyList();
        else
            list4 = DbBaseAdapter.getContactInfoFromUri(context1, DbBaseAdapter.interceptionBlacklistUri);
        if (!BrainUtils.isNullOrEmpty(list4))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in block list: ", list4.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (List<CommonObject.ContactInfo>) list4)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            arraylist1.add(new ContactResult(map, 0));
        }
        Context context2 = context;
        List list5;
        if (context2 == null)
            list5 = Collections.emptyList();
        else
            list5 = DbBaseAdapter.getContactInfoFromUri(context2, CallLog.Calls.CONTENT_URI);
        if (!BrainUtils.isNullOrEmpty(list5))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in call: ", list5.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (List<CommonObject.ContactInfo>) list5)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            arraylist1.add(new ContactResult(map, 1));
        }
        Context context3 = context;
        List list3;
        if (context3 == null)
            list3 = Collections.emptyList();
        else
            list3 = DbBaseAdapter.getContactInfoFromUri(context3, DbBaseAdapter.interceptionMessagesUri);
        if (!BrainUtils.isNullOrEmpty(list3))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in message: ", list3.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (List<CommonObject.ContactInfo>) list3)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            arraylist1.add(new ContactResult(map, 2));
        }
        // The trust list is read through DbAdapter rather than by URI like the other three stores.
        ArrayList list2 = DbAdapter.getTrustList(context);
        if (!BrainUtils.isNullOrEmpty(list2))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in trust list: ", list2.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (ArrayList<CommonObject.ContactInfo>) list2)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            arraylist1.add(new ContactResult(map, 3));
        }
        if (arraylist1.isEmpty())
            Logger2.logInfo("HarassmentContactsObserver", "loadLocalContacts: No contacts.");
        return arraylist1;
    }
}
