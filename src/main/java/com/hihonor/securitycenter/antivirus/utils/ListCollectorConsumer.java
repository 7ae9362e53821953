package com.hihonor.securitycenter.antivirus.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.securitycenter.malicious.MaliciousServicePlugin;

import java.util.ArrayList;
import java.util.function.Consumer;

import app.risk.MaliAppInfo;

/**
 * Appends to the list passed in, and type picks how item is converted. The list is held by
 * reference, so the caller sees every addition.
 */
public final class ListCollectorConsumer implements Consumer {
    public final int type;
    public final ArrayList list;

    @Override
    public final void accept(Object item) {
        // item must be a Bundle for type 0, a Pair of Strings for type 1, and a MaliAppInfo for
        // type 2 and any other type.
        switch (this.type) {
            case 0:
                this.list.add((Bundle) item);
                return;
            case 1:
                ArrayList targetList = this.list;
                Pair pair = (Pair) item;
                if (pair != null) {
                    String first = (String) pair.first;
                    String second = (String) pair.second;
                    // A null pair or an empty part adds nothing. Example: Pair("com.a", "x") adds
                    // "com.a-x".
                    if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                        targetList.add(first + "-" + second);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                MaliciousServicePlugin.addMaliciousBean(this.list, (MaliAppInfo) item);
                return;
            default:
                this.list.add((MaliAppInfo) item);
                return;
        }
    }

    public ListCollectorConsumer(ArrayList arrayList, int type) {
        this.type = type;
        this.list = arrayList;
    }
}
