/*
 * Stand-in for com.hihonor.android.systemmanager.mms.HwMmsInfoHelper (the vendor SDK's MMS PDU
 * helper). Hands on to the framework's PduParser and PduPersister.
 */
package com.hihonor.android.systemmanager.mms;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;

import java.io.InputStream;
import java.util.HashMap;

public class HwMmsInfoHelper {
    public static HwMmsInfo getHwMmsInfoFromPdu(byte[] pdu) {
        GenericPdu parsed = pdu == null ? null : new PduParser(pdu, false).parse();
        return parsed == null ? null : new HwMmsInfo(parsed);
    }

    /** Stores the PDU under the given box; null when it cannot be parsed or stored. */
    public static Uri persistPduData(Context context, byte[] pdu, Uri uri, boolean createThreadId,
            boolean groupMmsEnabled, HashMap<Uri, InputStream> preOpenedFiles) {
        GenericPdu parsed = pdu == null ? null : new PduParser(pdu, false).parse();
        if (parsed == null) {
            return null;
        }
        try {
            return PduPersister.getPduPersister(context).persist(parsed, uri, createThreadId, groupMmsEnabled,
                    preOpenedFiles);
        } catch (MmsException e) {
            Log.e("HwMmsInfoHelper", "persist failed: " + e.getMessage());
            return null;
        }
    }
}
