/*
 * Builds and shows the option dialog for a tapped row of the intercepted-call list, using the
 * position held in the row's CallViewHolder tag. After the range and open-dialog checks, it sets
 * the fragment's selectedIndex and selectedCall for the later option handling. It builds parallel
 * lists of option ids and labels, so that CallOptionDialogClickListener can map a dialog index
 * back to an id. One OptionClickListener instance receives item clicks, the cancel button and
 * dialog cancellation.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;

import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;
import stat.client.NorleLor;

import java.util.ArrayList;

public final class CallItemClickListener implements View.OnClickListener {
    public final CallInterceptFragment fragment;

    public CallItemClickListener(CallInterceptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Object viewTag = view.getTag();
        // A view without a CallViewHolder tag is ignored entirely, including the NorleLor event at
        // the end.
        if (viewTag instanceof CallInterceptFragment.CallViewHolder) {
            // The position of the call item.
            int position = ((CallInterceptFragment.CallViewHolder) viewTag).position;
            // If the call list is empty or the position out of range, return.
            if ((fragment.callList.size() == 0) || (position < 0) || (position >= fragment.callList.size())) {
                Logger2.error("CallFragment", "onClickCallInfo: Empty call list or position out of bounds: " + position);
                return;
            }
            // Ignore the click while the previous dialog is still showing.
            if (fragment.optionDialog != null && fragment.optionDialog.isShowing()) {
                Logger2.warn("CallFragment", "onClickCallInfo: Previous dialog is not dismissed.");
                return;
            }

            // Remember the selected item of the record list.
            fragment.selectedIndex = position;
            final CommonObject.CallInfo info = fragment.callList.get(position);
            fragment.selectedCall = info;

            // Show the option dialog only if the selected item is not null.
            if (info != null) {
                // Display the option button list view.
                ArrayList<Integer> optionIds = new ArrayList<>(4);
                ArrayList<String> optionTexts = new ArrayList<>(4);
                String number = info.getPhoneNumber();
                // An entry with an empty number gets only id 4, so its dialog offers deletion
                // alone.
                if (!TextUtils.isEmpty(number)) {
                    optionIds.add(1);
                    optionTexts.add(fragment.getResources().getString(R.string.harassmentCall));
                    if (!DbBaseAdapter.isInTrustList(fragment.getActivity(), number)) {
                        optionIds.add(2);
                        optionTexts.add(fragment.getResources()
                                .getString(R.string.harassmentAddIntoWhitelist));
                    }
                    if (!DbBaseAdapter.isContact(fragment.getActivity(), number)) {
                        optionIds.add(3);
                        optionTexts.add(fragment.getResources()
                                .getString(R.string.Button_SpamMessage_AddToContact));
                    }
                }
                optionIds.add(4);
                optionTexts.add(fragment.getResources().getString(R.string.harassmentInterceptionMenuDelete));
                CallInterceptFragment.OptionClickListener itemHandler = fragment.new OptionClickListener();
                Activity activity = fragment.getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(info.getContactInfo(activity) + " " + info.getGeoLocation());
                builder.setAdapter(fragment.new OptionListAdapter(optionTexts),
                        new CallOptionDialogClickListener(optionIds, itemHandler));
                builder.setNegativeButton(R.string.harassmentInterception_cancel, new CallNegativeClickListener(itemHandler));
                // Keeping the dialog in the fragment is what lets the isShowing check above block
                // a second dialog. Touches outside do not close it, while any other cancel still
                // reaches the handler through setOnCancelListener.
                fragment.optionDialog = builder.create();
                fragment.optionDialog.setCanceledOnTouchOutside(false);
                fragment.optionDialog.setOnCancelListener(itemHandler);
                fragment.optionDialog.show();
            }
            // The event is recorded for every in-range click, even when the entry was null and no
            // dialog appeared.
            NorleLor.statSingle(66);
        }
    }
}
