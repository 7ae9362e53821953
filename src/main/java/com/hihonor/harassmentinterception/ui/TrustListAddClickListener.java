/*
 * Handles the confirm button of the add-to-trust-list dialog, where an empty phone field only
 * logs. Otherwise, it adds the number through the fragment's addTrustListManager when that manager
 * exists, is not running and the number is not already trusted. A known hotline number replaces
 * the typed one. The resulting task is kept in fragment.addTask, and the dialog is dismissed and
 * cleared in every case.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import app.harassment.db.DbBaseAdapter;
import hotline.HotlineUtil;
import app.log2.Logger2;
import app.notification2.PhoneUtil;
import stat.client.NorleLor;
import app.stat.StatParams;
import app.context2.SystemUtils;

import java.util.ArrayList;

public final class TrustListAddClickListener implements DialogInterface.OnClickListener {
    public final WhitelistFragment fragment;

    public final HwEditText phoneEdit;

    public final HwEditText nameEdit;

    public TrustListAddClickListener(WhitelistFragment fragment, HwEditText phoneEdit, HwEditText nameEdit) {
        this.fragment = fragment;
        this.phoneEdit = phoneEdit;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phoneString = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneString)) {
            Logger2.warn("TrustListFragment", "setPositiveButton: The phone number is empty.");
        } else {
            String nameString = nameEdit.getText().toString();
            // The running flag keeps a second add from starting while one is in progress, and a
            // null manager also skips the add.
            if (fragment.addTrustListManager != null && !fragment.addTrustListManager.running) {
                Activity activity = fragment.getActivity();
                if (!DbBaseAdapter.isInTrustList(activity, phoneString)) {
                    // The hotline lookup uses the formatted number, while the trust-list check
                    // above used the raw text.
                    String hotline = HotlineUtil.getHotlineNumber(SystemUtils.appContext,
                            PhoneUtil.formatPhoneNumber(phoneString));
                    ArrayList<CommonObject.ContactInfo> list = new ArrayList<>(1);
                    // A hotline number is added with its hotline name.
                    if (!TextUtils.isEmpty(hotline)) {
                        Logger2.info("TrustListFragment", "createNewTrustListItem: This is hotline number.");
                        // The stored number is the value the lookup returned rather than the typed
                        // text, and the typed name is not used.
                        list.add(new CommonObject.WhitelistInfo(0, hotline,
                                HotlineUtil.getHotlineName(SystemUtils.appContext, hotline)));
                    } else {
                        list.add(new CommonObject.WhitelistInfo(0, phoneString, nameString));
                    }
                    fragment.addTask = fragment.addTrustListManager.checkListExist(SystemUtils.appContext, list, null);
                } else {
                    Logger2.info("TrustListFragment", "createNewTrustListItem: This phone is in trust list.");
                }
            } else {
                Logger2.info("TrustListFragment",
                        "createNewTrustListItem: Add list manager is null or create new trust list task is running.");
            }
            // Event 2204 is recorded for any non-empty number, even when nothing was added.
            NorleLor.statEventValues(2204, StatParams
                    .constructParams("OP", "2"));
        }
        // The field is cleared after dismissal, so later reads find null rather than a dismissed
        // dialog.
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
            fragment.dialog = null;
        }
    }
}
