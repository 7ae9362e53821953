/*
 * Wraps one MaliciousAppItem risk update so it can run later as a Consumer of a MaliInfoBean. The
 * constructor stores every argument, and accept passes all of them plus the bean to a static
 * MaliciousAppItem method chosen by kind: 0 selects applyBeanRiskToItem, and any other value
 * selects applyBeanRisk.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import android.content.Context;

import com.hihonor.permission.MaliInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The Consumer type is raw, so accept receives Object and has to cast it.
 */
public final class MaliciousAppInfoConsumer implements Consumer {
    public final int kind;
    public final MaliciousAppItem appItem;
    public final List items;
    public final String packageName;
    public final String extra;
    public final AtomicReference resultRef;
    public final boolean flag;
    public final Context context;

    /**
     * The items list and resultRef are stored as given, not copied, so the caller and the callee
     * both see their changes.
     */
    public MaliciousAppInfoConsumer(MaliciousAppItem appItem, ArrayList items, String packageName, String extra, AtomicReference resultRef, boolean flag, Context context, int kind) {
        this.kind = kind;
        this.appItem = appItem;
        this.items = items;
        this.packageName = packageName;
        this.extra = extra;
        this.resultRef = resultRef;
        this.flag = flag;
        this.context = context;
    }

    @Override
    public final void accept(Object bean) {
        // bean must be a MaliInfoBean, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                MaliciousAppItem.applyBeanRiskToItem(this.appItem, this.items, this.packageName, this.extra, this.resultRef, this.flag, this.context, (MaliInfoBean) bean);
                return;
            default:
                MaliciousAppItem.applyBeanRisk(this.appItem, this.items, this.packageName, this.extra, this.resultRef, this.flag, this.context, (MaliInfoBean) bean);
                return;
        }
    }
}
