/*
 * Keeps four stored contact lists in step with contact changes, each named by a numeric tag: 0 for
 * the interception block list, 1 for the system call log, 2 for intercepted messages and 3 for the
 * trust list. loadLocalContacts reads each store into a phone-number-to-name map and wraps it in a
 * ContactResult with that tag. onContactsChange takes such results back, turns each map into
 * ContactInfo objects and writes them to the store its tag selects. Both paths use the context
 * held from construction; when it is null, the first three reads give empty lists and every write
 * reports a count of zero.
 */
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

public final class HarassmentContactsObserver
    implements ContactObserver
{

    /**
     * Can be null when the constructor falls back to SystemUtils.appContext and that is null; the
     * update and read steps check for this.
     */
    public Context context;

    public HarassmentContactsObserver(Context givenContext)
    {
        context = null;
        Context appContext = null;
        // Holding the application context instead of the caller's means an Activity or Service
        // passed in is not retained by this observer; a null argument falls back to the
        // process-wide SystemUtils.appContext.
        if (givenContext == null)
            appContext = SystemUtils.appContext;
        else
            appContext = givenContext.getApplicationContext();
        context = appContext;
    }

    /**
     * Builds one ContactInfo per map entry from its key and value in that order, which
     * loadLocalContacts fills as phone number and name. An empty map gives an empty list, and an
     * entry whose key or value is not a String fails the cast.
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
            // A null list is logged, and nothing is written.
            Logger2.logInfo("HarassmentContactsObserver", "onContactsChange: Update list is null.");
            return;
        }
        // Each result is handled on its own: an empty map or an unknown tag skips only that
        // result, and the loop goes on to the next one.
        for (ContactResult contactresult : list)
        {
            int tag = contactresult.tag;
            switch (tag)
            {
            // Tag 0: the converted contacts go to updateContactInfoByUri for the interception
            // block list URI, and the count it returns is logged; that count stays 0 when the
            // context is null.
            case 0: // '\0'
                ArrayList blockedContacts = toContactInfoList(contactresult.contacts);
                if (blockedContacts.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInBlockList: No contacts needs update.");
                    break;
                }
                Context blockContext = context;
                String[] blockColumns = DbAdapter.CALL_LOG_COLUMNS;
                int blockedCount = 0;
                if (blockContext != null)
                {
                    if (blockedContacts.size() == 0)
                        blockedCount = 0;
                    else
                        blockedCount = DbBaseAdapter.updateContactInfoByUri(blockContext, DbBaseAdapter.interceptionBlacklistUri, blockedContacts);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInBlockList: Update count: ", blockedCount);
                break;

            // Tag 1 takes the same steps as tag 0 but targets the system call log,
            // CallLog.Calls.CONTENT_URI.
            case 1: // '\001'
                ArrayList callContacts = toContactInfoList(contactresult.contacts);
                if (callContacts.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInCall: No contacts needs update.");
                    break;
                }
                Context callContext = context;
                String[] callColumns = DbAdapter.CALL_LOG_COLUMNS;
                int callCount = 0;
                if (callContext != null)
                {
                    if (callContacts.size() == 0)
                        callCount = 0;
                    else
                        callCount = DbBaseAdapter.updateContactInfoByUri(callContext, CallLog.Calls.CONTENT_URI, callContacts);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInCall: Update count: ", callCount);
                break;

            // Tag 2 targets the interception messages URI.
            case 2: // '\002'
                ArrayList messageContacts = toContactInfoList(contactresult.contacts);
                if (messageContacts.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInMsg: No contacts needs update.");
                    break;
                }
                Context messageContext = context;
                String[] messageColumns = DbAdapter.CALL_LOG_COLUMNS;
                int messageCount = 0;
                if (messageContext != null)
                {
                    if (messageContacts.size() == 0)
                        messageCount = 0;
                    else
                        messageCount = DbBaseAdapter.updateContactInfoByUri(messageContext, DbBaseAdapter.interceptionMessagesUri, messageContacts);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInMsg: Update count: ", messageCount);
                break;

            // Tag 3 targets the whitelist URI.
            case 3: // '\003'
                ArrayList trustedContacts = toContactInfoList(contactresult.contacts);
                if (trustedContacts.isEmpty())
                {
                    Logger2.logInfo("HarassmentContactsObserver", "updateContactsInTrustList: No contacts needs update.");
                    break;
                }
                Context trustContext = context;
                String[] trustColumns = DbAdapter.CALL_LOG_COLUMNS;
                int trustedCount = 0;
                if (trustContext != null)
                {
                    if (trustedContacts.size() == 0)
                        trustedCount = 0;
                    else
                        trustedCount = DbBaseAdapter.updateContactInfoByUri(trustContext, DbBaseAdapter.whitelistUri, trustedContacts);
                }
                Logger2.logCount("HarassmentContactsObserver", "updateContactsInTrustList: Update count: ", trustedCount);
                break;

            // Any other tag is logged with its value and skipped, so a new tag needs its own case
            // both here and in loadLocalContacts.
            default:
                Logger2.logWarn("HarassmentContactsObserver", "updateContacts: Invalid contacts tag: " + tag);
                break;
            }
        }
    }

    /**
     * Returns at most four ContactResults, in tag order 0 to 3, one for each store that returned a
     * non-empty list. Each map is keyed by phone number with the name as its value, so duplicate
     * numbers within one store collapse to the last name read.
     */
    @Override
    public final ArrayList loadLocalContacts()
    {
        ArrayList results = new ArrayList(64);
        Context blockContext = context;
        String[] blockColumns = DbAdapter.CALL_LOG_COLUMNS;
        List blockedContacts;
        // A null context gives an empty list instead of a query, so this store adds no result.
        if (blockContext == null)
            blockedContacts = Collections.emptyList();
        else
            blockedContacts = DbBaseAdapter.getContactInfoFromUri(blockContext, DbBaseAdapter.interceptionBlacklistUri);
        if (!BrainUtils.isNullOrEmpty(blockedContacts))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in block list: ", blockedContacts.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (List<CommonObject.ContactInfo>) blockedContacts)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            results.add(new ContactResult(map, 0));
        }
        Context callContext = context;
        List callContacts;
        if (callContext == null)
            callContacts = Collections.emptyList();
        else
            callContacts = DbBaseAdapter.getContactInfoFromUri(callContext, CallLog.Calls.CONTENT_URI);
        if (!BrainUtils.isNullOrEmpty(callContacts))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in call: ", callContacts.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (List<CommonObject.ContactInfo>) callContacts)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            results.add(new ContactResult(map, 1));
        }
        Context messageContext = context;
        List messageContacts;
        if (messageContext == null)
            messageContacts = Collections.emptyList();
        else
            messageContacts = DbBaseAdapter.getContactInfoFromUri(messageContext, DbBaseAdapter.interceptionMessagesUri);
        if (!BrainUtils.isNullOrEmpty(messageContacts))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in message: ", messageContacts.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (List<CommonObject.ContactInfo>) messageContacts)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            results.add(new ContactResult(map, 2));
        }
        // The trust list is read through DbAdapter.getTrustList with the context as it is, without
        // the null check that the other three stores use.
        ArrayList trustedContacts = DbAdapter.getTrustList(context);
        if (!BrainUtils.isNullOrEmpty(trustedContacts))
        {
            Logger2.logCount("HarassmentContactsObserver", "loadLocalContacts: Contacts in trust list: ", trustedContacts.size());
            HashMap map = new HashMap(64);
            for (CommonObject.ContactInfo contactinfo : (ArrayList<CommonObject.ContactInfo>) trustedContacts)
                map.put(contactinfo.getPhoneNumber(), contactinfo.getName());
            results.add(new ContactResult(map, 3));
        }
        // An empty result list is still returned, not null, after logging.
        if (results.isEmpty())
            Logger2.logInfo("HarassmentContactsObserver", "loadLocalContacts: No contacts.");
        return results;
    }
}
