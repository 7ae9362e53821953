/*
 * Shows the intercepted calls, which a background task reads from the interception database on
 * each resume, and lets the user dial, trust, add to contacts or delete the selected call through
 * option dialogs. Trust requests go through an AddTrustListManager: checkListExist reports back
 * through loadListener, which posts codes 1, 2 or 3 to handler on the fragment's looper, and code
 * 1 either asks for confirmation or calls processCalls directly. callList is the shared data
 * behind CallListAdapter, and every option first checks that selectedIndex and selectedCall still
 * point at the same entry. The empty view, the remove-all menu item and the blur pattern are kept
 * in step with whether callList is empty.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.CommonObject.CallInfo;
import com.hihonor.harassmentinterception.common.CommonObject.ContactInfo;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.context2.SystemUtils;
import app.callback.CheckboxConfirmCallback;
import callback.ListCallback;
import app.brain.util.BrainUtils;
import app.harassment.db.DbAdapter;
import app.dialog.DialogUtils;
import app.log2.Logger2;
import app.stat.StatParams;
import app.telephony.SubscriptionHelper;
import stat.client.NorleLor;
import app.helper.LogUtil;

import app.timeutil.DateTimeUtils;
import harassment.list.AddTrustListManager;
import harassment.list.ContactListResult;
import utils.BlockReasonHelper;
import app.utils.InterceptNotifier;
import app.utils.SystemManagerLog;
import app.utils.HarassmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and are read and written directly by the inner listeners, the adapters and the
 * handler; many stay null until their lifecycle method runs.
 */
public abstract class CallInterceptFragment extends Fragment {
    public ListView listView;
    public HnBlurBasePattern blurPattern;
    /**
     * Recomputed on every completed load; getView shows a SIM icon only while this is true.
     */
    public boolean isDualSim;
    /**
     * Both spans are rebuilt from theme colors in onResume, and the same instances are applied to
     * every row's reason text.
     */
    public ForegroundColorSpan errorColorSpan;
    public ForegroundColorSpan secondaryColorSpan;
    /**
     * Set in onCreateView; updateListVisibility and onPostExecute need both views, so they must be
     * called after the view exists.
     */
    public View noCallView = null;
    public RelativeLayout callListLayout = null;
    /**
     * Menu items are null until the options menu is built, so every use checks for null first.
     */
    public MenuItem removeAllItem = null;
    public MenuItem roleItem = null;
    public CallListAdapter callAdapter = null;
    /**
     * Each dialog field is cleared to null when its dialog is dismissed by the dismiss helpers or
     * onDestroy.
     */
    public AlertDialog optionDialog = null;
    public AlertDialog addContactDialog = null;
    public AlertDialog deleteDialog = null;
    public AlertDialog clearAllDialog = null;
    /**
     * Created once by processCalls and reused while non-null; handler codes 2 and 3 dismiss it and
     * set it back to null.
     */
    public ProgressDialog waitDialog = null;
    /**
     * Exists from onCreate until onDestroy; its running flag blocks new trust requests while one
     * is in progress.
     */
    public AddTrustListManager callManager = null;
    /**
     * The adapter reads this list directly, so onPostExecute refills this same instance instead of
     * replacing it.
     */
    public ArrayList<CallInfo> callList = new ArrayList<>();
    /**
     * The row that the option handlers act on; it is only trusted after isSelectedCallValid
     * confirms it still matches callList.
     */
    public CallInfo selectedCall = null;
    /**
     * Non-null while a load is in flight; onResume starts a load only when this is null, and the
     * task clears it on completion or cancellation.
     */
    public LoadCallsTask loadTask = null;
    /**
     * Request id returned by checkListExist and handed back to handleList, so both calls refer to
     * the same request.
     */
    public long pendingRequestId = 0;
    /**
     * Start of the current day; rows at or after it show a time and older rows show a date.
     */
    public long todayStartTime = DateTimeUtils.startOfToday();
    public int selectedIndex = 0;
    /**
     * Stays -1 until onCreateView reads it; it is passed to every adjustBlurPattern call.
     */
    public int displayMode = -1;

    // Forwards the trust list manager results to the UI thread.
    public ListCallback loadListener = new ListCallback() {
        // Posts code 2 with the handled contacts; the handler then trims restored messages and
        // closes the wait and option dialogs.
        @Override
        public final void onListAddedCallback(ArrayList list) {
            Message message = CallInterceptFragment.this.handler.obtainMessage();
            message.what = 2;
            message.obj = list;
            message.sendToTarget();
        }

        // Posts code 1 with the checked list and the flag wrapped in a ContactListResult, so the
        // handler can choose between a confirm dialog and direct processing.
        @Override
        public final void onListCheckedCallback(ArrayList list, boolean callsExist) {
            Message message = CallInterceptFragment.this.handler.obtainMessage();
            message.what = 1;
            message.obj = new ContactListResult(list, callsExist);
            message.sendToTarget();
        }

        // Only a result of -1 is forwarded, as code 3, which closes the wait and option dialogs;
        // any other result posts nothing.
        @Override
        public final void onListHandleResultCallback(int result) {
            if (result == -1) {
                Message message = CallInterceptFragment.this.handler.obtainMessage();
                message.what = 3;
                message.sendToTarget();
            }
        }
    };

    /**
     * Passes the confirm dialog's checkbox state on as processCalls' withMessages argument.
     */
    public CheckboxConfirmCallback confirmListener = new CheckboxConfirmCallback() {
        @Override
        public final void onConfirm(boolean checked) {
            CallInterceptFragment.this.processCalls(checked);
        }
    };

    /**
     * A no-argument Handler runs on the looper of the thread that created it, so dialog and list
     * changes below happen on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            if (what == 1) {
                Object payload = message.obj;
                if (payload instanceof ContactListResult) {
                    CallInterceptFragment fragment = CallInterceptFragment.this;
                    ContactListResult result = (ContactListResult) payload;
                    boolean callsExist = result.flag;
                    Logger2.infoWith("CallFragment", "showConfirmAddTrustDialog: Calls exist: ", callsExist);
                    // A true flag asks the user to confirm in a whitelist dialog whose answer
                    // arrives through confirmListener; a false flag processes the call at once
                    // with withMessages false.
                    if (callsExist) {
                        // The list may have reloaded between the option click and this reply, so
                        // the selection is checked again before its contact info is shown.
                        if (!fragment.isSelectedCallValid()) {
                            Logger2.error("CallFragment", "showConfirmAddTrustDialog: Clicked info is invalid.");
                        } else {
                            DialogUtils.showWhitelistDialog(fragment.getActivity(),
                                    fragment.selectedCall.getContactInfo(fragment.getActivity()), fragment.confirmListener);
                        }
                    } else {
                        fragment.processCalls(false);
                    }
                }
            } else if (what == 2) {
                Object payload = message.obj;
                if (payload instanceof List) {
                    CallInterceptFragment fragment = CallInterceptFragment.this;
                    List list = (List) payload;
                    // Only when the manager's restoreMessages flag is set are message entries
                    // removed; only the first contact's matched number is used, so with a one-item
                    // list holding a given number, every message that findMessagesByNumber returns
                    // for it leaves the message fragment's list.
                    if (fragment.callManager.restoreMessages) {
                        Activity activity = fragment.getActivity();
                        // The size check guards get(0), and the cast needs the hosting activity to
                        // be an InterceptionActivity.
                        if (activity instanceof InterceptionActivity && list.size() > 0) {
                            InterceptionActivityBase base = (InterceptionActivity) activity;
                            String matchedPhoneNumber = ((ContactInfo) list.get(0)).getMatchedPhoneNumber();
                            MessageInterceptFragment messageFragment = base.messageFragment;
                            if (messageFragment != null) {
                                ArrayList restoredMessages = messageFragment.findMessagesByNumber(matchedPhoneNumber);
                                Logger2.infoWith("MessageFragment", "deleteMsgItemByPhone: Restore messages size: ",
                                        restoredMessages.size());
                                messageFragment.messages.removeAll(restoredMessages);
                                MessageFragment.MessageAdapter messageAdapter = messageFragment.messageAdapter;
                                // With no message adapter the list is still trimmed, but there is
                                // no refresh and the menu is not rebuilt.
                                if (messageAdapter != null) {
                                    messageAdapter.notifyDataSetChanged();
                                    messageFragment.refreshViewState();
                                    // Rebuilding the menu lets its items reflect the shorter
                                    // message list.
                                    activity.invalidateOptionsMenu();
                                }
                            }
                        }
                    }
                }
                // This cleanup runs for every message 2, even when payload is not a list.
                CallInterceptFragment fragment = CallInterceptFragment.this;
                // Nulling the field makes the next processCalls show a fresh wait dialog.
                ProgressDialog progressDialog = fragment.waitDialog;
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        fragment.waitDialog.dismiss();
                    }
                    fragment.waitDialog = null;
                }
                // The trust option leaves the option dialog open while the manager works, so it is
                // closed here once the manager reports back.
                CallInterceptFragment.this.dismissOptionDialog();
                CallInterceptFragment.this.dismissAddContactDialog();
            } else if (what == 3) {
                // The -1 result path closes the wait and option dialogs but leaves any add-contact
                // dialog as it is.
                CallInterceptFragment fragment = CallInterceptFragment.this;
                ProgressDialog progressDialog = fragment.waitDialog;
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        fragment.waitDialog.dismiss();
                    }
                    fragment.waitDialog = null;
                }
                CallInterceptFragment.this.dismissOptionDialog();
            } else {
                Logger2.warn("CallFragment", "handleMessage: Invalid message code.");
            }
        }
    };

    /**
     * Does nothing while the manager is running; otherwise it shows a wait dialog that back can
     * cancel but an outside touch cannot, then hands pendingRequestId to handleList. callManager
     * must be set, which holds from onCreate until onDestroy.
     */
    public final void processCalls(boolean withMessages) {
        if (this.callManager.running) {
            return;
        }
        // An existing wait dialog is reused, so repeated calls never stack progress dialogs.
        if (this.waitDialog == null) {
            this.waitDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.harassmentInterception_wait), true, true);
            this.waitDialog.setCanceledOnTouchOutside(false);
        }
        this.callManager.handleList(getActivity(), this.pendingRequestId, withMessages);
    }

    /**
     * Visibility and enabled state change together; the blur pattern is readjusted even when the
     * role item does not exist yet.
     */
    public final void updateRoleItem(boolean visible) {
        MenuItem menuItem = this.roleItem;
        if (menuItem != null) {
            menuItem.setVisible(visible);
            this.roleItem.setEnabled(visible);
        }
        InterceptNotifier.adjustBlurPattern(this.blurPattern, this.displayMode);
    }

    /**
     * Dismisses the add-contact dialog and nulls the field only when the dialog is showing; a
     * dialog that exists but is not showing stays referenced.
     */
    public final void dismissAddContactDialog() {
        AlertDialog alertDialog = this.addContactDialog;
        if (alertDialog == null || !alertDialog.isShowing()) {
            return;
        }
        this.addContactDialog.dismiss();
        this.addContactDialog = null;
    }

    /**
     * Same rule as dismissAddContactDialog, applied to the option dialog.
     */
    public final void dismissOptionDialog() {
        AlertDialog alertDialog = this.optionDialog;
        if (alertDialog == null || !alertDialog.isShowing()) {
            return;
        }
        this.optionDialog.dismiss();
        this.optionDialog = null;
    }

    /**
     * True only when selectedIndex is inside callList and that entry has the same id as
     * selectedCall. With three calls, an index of 3 fails the range check, and after a reload that
     * shifts rows the ids differ, so stale selections are rejected.
     */
    public final boolean isSelectedCallValid() {
        int index = this.selectedIndex;
        if (index >= 0 && index < this.callList.size()) {
            ContactInfo info = this.callList.get(this.selectedIndex);
            return this.selectedCall != null && info != null && info.getId() == this.selectedCall.getId();
        }
        return false;
    }

    /**
     * The list and the empty view are always shown in opposite states.
     */
    public final void updateListVisibility() {
        // Blur starts enabled and is turned off below only when the list layout ends up hidden.
        boolean blurEnabled = true;
        if (!BrainUtils.isNullOrEmpty(this.callList)) {
            this.callListLayout.setVisibility(View.VISIBLE);
            this.noCallView.setVisibility(View.GONE);
            MenuItem menuItem = this.removeAllItem;
            if (menuItem != null) {
                menuItem.setVisible(true);
                this.removeAllItem.setEnabled(true);
            }
            // The blur pattern is readjusted only when rows exist; the empty branch leaves it
            // unchanged.
            InterceptNotifier.adjustBlurPattern(this.blurPattern, this.displayMode);
        } else {
            this.callListLayout.setVisibility(View.GONE);
            this.noCallView.setVisibility(View.VISIBLE);
            MenuItem menuItem = this.removeAllItem;
            if (menuItem != null) {
                menuItem.setVisible(false);
                this.removeAllItem.setEnabled(false);
            }
        }
        // Blur is switched only while this fragment is shown to the user, because the blur pattern
        // is found in the activity's root view and is shared beyond this fragment.
        if (!isHidden() && getUserVisibleHint()) {
            if (this.callListLayout.getVisibility() != View.VISIBLE) {
                blurEnabled = false;
            }
            HnBlurBasePattern hnBlurBasePattern = this.blurPattern;
            if (hnBlurBasePattern != null) {
                hnBlurBasePattern.setBlurEnabled(blurEnabled);
            }
        }
    }

    /**
     * Views of one call row, stored as the row's tag so that a recycled row skips the view
     * lookups; position is the list index last bound to the row.
     */
    public static final class CallViewHolder {
        public HwTextView contactView;
        public HwImageView simIcon;
        public HwTextView locationView;
        public HwTextView timeView;
        public HwTextView reasonView;
        public HwTextView markView;
        public int position;
    }

    /**
     * Holds the title view of one row in the add-contact choice dialog.
     */
    public static final class OptionViewHolder {
        public TextView titleView;
    }

    /**
     * Maps option ids to actions: 1 dials, 2 starts a trust request, 3 opens the add-contact
     * choice, 4 asks before deleting, 6 adds a new contact and 7 adds to an existing one. The same
     * instance is also the cancel listener of the add-contact dialog.
     */
    public final class OptionClickListener implements DialogInterface.OnCancelListener {
        public final void handleOption(int optionId) {
            String operation = "";
            // Opens the dialer with a tel: URI instead of placing the call, and an empty number is
            // skipped.
            if (optionId == 1) {
                if (!CallInterceptFragment.this.isSelectedCallValid()) {
                    Logger2.error("CallFragment", "call: Clicked info is invalid.");
                } else {
                    String phoneNumber = CallInterceptFragment.this.selectedCall.getPhoneNumber();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        SystemManagerLog.print("call", "\u62e8\u6253\u7535\u8bdd");
                        Uri dialUri = Uri.parse("tel:" + phoneNumber);
                        Intent intent = new Intent("android.intent.action.DIAL", dialUri);
                        try {
                            CallInterceptFragment.this.startActivity(intent);
                        } catch (ActivityNotFoundException unused) {
                            Logger2.error("CallFragment", "call: Activity not found.");
                        }
                    }
                }
            } else if (optionId == 2) {
                CallInterceptFragment fragment = CallInterceptFragment.this;
                if (!fragment.callManager.running) {
                    if (!fragment.isSelectedCallValid()) {
                        Logger2.error("CallFragment", "addTrustList: Clicked info is invalid.");
                    } else if (!TextUtils.isEmpty(fragment.selectedCall.getPhoneNumber())) {
                        ArrayList<ContactInfo> list = new ArrayList<>(1);
                        list.add(fragment.selectedCall);
                        // The returned request id is kept so that processCalls can later pass the
                        // same id to handleList. The check result comes back through
                        // onListCheckedCallback as handler message 1.
                        fragment.pendingRequestId = fragment.callManager.checkListExist(SystemUtils.appContext, list, null);
                    }
                }
                // Calls with an empty number cannot be trusted, so the option dialog is closed
                // here instead of waiting for a handler message that never comes.
                if (!CallInterceptFragment.this.isSelectedCallValid()) {
                    Logger2.error("CallFragment", "dismissOptionDialogWhenUnknownNumber: Clicked info is invalid.");
                } else if (TextUtils.isEmpty(CallInterceptFragment.this.selectedCall.getPhoneNumber())) {
                    Logger2.warn("CallFragment", "dismissOptionDialogWhenUnknownNumber: Phone number is empty.");
                    CallInterceptFragment.this.dismissOptionDialog();
                }
                operation = "1";
            } else if (optionId == 3) {
                CallInterceptFragment fragment = CallInterceptFragment.this;
                ArrayList<Integer> optionIds = new ArrayList<>(2);
                optionIds.add(6);
                optionIds.add(7);
                ArrayList<String> labels = new ArrayList<>(2);
                labels.add(fragment.getResources().getString(R.string.Button_SpamMessageAddToContact_New));
                labels.add(fragment.getResources().getString(R.string.Button_SpamMessageAddToContact_HasSaved));
                // A new listener handles the second dialog's choices and its cancel or negative
                // button.
                OptionClickListener optionClickListener = new OptionClickListener();
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.Button_SpamMessage_AddToContact);
                builder.setAdapter(new OptionListAdapter(labels), new CallAddContactDialogClickListener(optionIds, optionClickListener));
                builder.setNegativeButton(R.string.harassmentInterception_cancel, new CallCancelClickListener(optionClickListener));
                fragment.addContactDialog = builder.create();
                // An outside touch does not cancel; back calls onCancel, which closes both
                // dialogs.
                fragment.addContactDialog.setCanceledOnTouchOutside(false);
                fragment.addContactDialog.setOnCancelListener(optionClickListener);
                fragment.addContactDialog.show();
            } else if (optionId == 4) {
                // The delete itself runs only from CallDeleteClickListener when the positive
                // button is pressed; cancel just closes the dialog.
                CallInterceptFragment fragment = CallInterceptFragment.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setMessage(R.string.harassmentInterceptionCallDeleteOrNot_new);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.harassmentInterceptionMenuDelete, new CallDeleteClickListener(fragment));
                fragment.deleteDialog = builder.show();
                // The positive button is colored red because it deletes.
                fragment.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(fragment.getResources().getColor(R.color.magic_functional_red));
                operation = "3";
            } else if (optionId == 6) {
                // A new contact gets both name and number; id 7 passes only the number, for the
                // user to pick an existing contact.
                CallInterceptFragment fragment = CallInterceptFragment.this;
                if (!fragment.isSelectedCallValid()) {
                    Logger2.error("CallFragment",
                            LogUtil.newBuilder("addToNewContact: Data list changed, stop operation, position is: ")
                                    .append(fragment.selectedIndex).toString());
                } else {
                    InterceptNotifier.addToNewContact(fragment.getActivity(), fragment.selectedCall.getName(), fragment.selectedCall.getPhoneNumber());
                }
                operation = "2";
            } else if (optionId == 7) {
                CallInterceptFragment fragment = CallInterceptFragment.this;
                if (!fragment.isSelectedCallValid()) {
                    Logger2.error("CallFragment",
                            LogUtil.newBuilder("addToExistContact: Data list changed, stop operation, position is: ")
                                    .append(fragment.selectedIndex).toString());
                } else {
                    InterceptNotifier.addToExistContact(fragment.getActivity(), fragment.selectedCall.getPhoneNumber());
                }
                operation = "2";
            } else {
                Logger2.warn("CallFragment", "onClick: Invalid option id.");
            }
            // The option dialog stays open for trust because the handler closes it when the
            // manager replies, and the add-contact dialog stays open for id 3 because it was just
            // shown.
            if (optionId != 2) {
                CallInterceptFragment.this.dismissOptionDialog();
            }
            if (optionId != 3) {
                CallInterceptFragment.this.dismissAddContactDialog();
            }
            // Only trust (1), contact (2) and delete (3) actions are reported. Dial and unknown
            // ids leave operation empty and skip the report.
            if (TextUtils.isEmpty(operation)) {
                return;
            }
            NorleLor.statEventValues(67, StatParams.constructParams("OP", operation));
        }

        /**
         * Cancelling either dialog closes both, so neither is left open behind the other.
         */
        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            CallInterceptFragment.this.dismissOptionDialog();
            CallInterceptFragment.this.dismissAddContactDialog();
        }
    }

    /**
     * Backs the add-contact choice dialog; positions match the order of the ids list built for
     * option 3.
     */
    public final class OptionListAdapter extends BaseAdapter {
        public List<String> items;

        public OptionListAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        /**
         * An out-of-range position is logged and replaced by position 0.
         */
        @Override
        public final Object getItem(int position) {
            if (position < 0 || position >= this.items.size()) {
                Logger2.error("CallFragment", "OptionDialogListAdapter getItem: Position out of bounds.");
                position = 0;
            }
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            OptionViewHolder optionViewHolder;
            // A new row hides its option_text view so only the title shows, and stores its holder
            // as the tag.
            if (view == null) {
                view = LayoutInflater.from(CallInterceptFragment.this.getActivity()).inflate(R.layout.interception_message_option_item, viewGroup, false);
                optionViewHolder = new OptionViewHolder();
                optionViewHolder.titleView = (TextView) view.findViewById(34603077);
                view.findViewById(R.id.option_text).setVisibility(View.GONE);
                view.setTag(optionViewHolder);
            } else {
                Object tag = view.getTag();
                // A recycled view without an OptionViewHolder tag is returned with no text set.
                optionViewHolder = tag instanceof OptionViewHolder ? (OptionViewHolder) tag : null;
            }
            if (position < 0 || position >= this.items.size()) {
                Logger2.error("CallFragment", "OptionDialogListAdapter getView: Position out of bounds.");
            } else if (optionViewHolder != null) {
                optionViewHolder.titleView.setText(this.items.get(position));
            }
            return view;
        }
    }

    /**
     * Reads callList directly, so its count follows the list and callers must call
     * notifyDataSetChanged after changing it. Clicks find their row through the holder's position
     * rather than getItem or getItemId.
     */
    public final class CallListAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return CallInterceptFragment.this.callList.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0L;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewGroup) {
            // Views are looked up and a CallItemClickListener is attached only when a row is
            // inflated; recycled rows keep both.
            if (view == null) {
                CallInterceptFragment callInterceptFragment = CallInterceptFragment.this;
                View itemView = LayoutInflater.from(callInterceptFragment.getActivity()).inflate(R.layout.interception_intercept_call_list_item, viewGroup, false);
                CallViewHolder callViewHolder = new CallViewHolder();
                callViewHolder.contactView = (HwTextView) itemView.findViewById(R.id.call_contactInfo);
                callViewHolder.simIcon = (HwImageView) itemView.findViewById(R.id.sub_id);
                callViewHolder.locationView = (HwTextView) itemView.findViewById(R.id.call_location);
                callViewHolder.timeView = (HwTextView) itemView.findViewById(androidx.media.R.id.time);
                callViewHolder.reasonView = (HwTextView) itemView.findViewById(R.id.blockreason);
                callViewHolder.markView = (HwTextView) itemView.findViewById(R.id.mark_number);
                itemView.setClickable(true);
                itemView.setTag(callViewHolder);
                itemView.setOnClickListener(new CallItemClickListener(callInterceptFragment));
                view = itemView;
            }
            // An out-of-range position returns the view unbound, after an error log.
            if (position >= 0 && position < CallInterceptFragment.this.callList.size()) {
                Object tag = view.getTag();
                if (tag instanceof CallViewHolder) {
                    CallInterceptFragment fragment = CallInterceptFragment.this;
                    CallViewHolder callViewHolder = (CallViewHolder) tag;
                    CallInfo callInfo = fragment.callList.get(position);
                    callViewHolder.contactView.setText(callInfo.getContactInfo(fragment.getActivity()));
                    // A SIM icon appears only on dual-SIM devices and only for subId 0 or 1; subId
                    // 1 shows the second card icon with index 2 in its description, and any other
                    // subId hides it.
                    if (fragment.isDualSim) {
                        int subId = callInfo.getSubId();
                        if (subId == 0) {
                            callViewHolder.simIcon.setVisibility(View.VISIBLE);
                            callViewHolder.simIcon.setImageResource(R.drawable.ic_phone_card1);
                            callViewHolder.simIcon.setContentDescription(fragment.getString(R.string.str_message_card_index, 1));
                        } else if (subId == 1) {
                            callViewHolder.simIcon.setVisibility(View.VISIBLE);
                            callViewHolder.simIcon.setImageResource(R.drawable.ic_phone_card2);
                            callViewHolder.simIcon.setContentDescription(fragment.getString(R.string.str_message_card_index, 2));
                        } else {
                            callViewHolder.simIcon.setVisibility(View.GONE);
                        }
                    } else {
                        callViewHolder.simIcon.setVisibility(View.GONE);
                    }
                    // An empty location clears and hides the view, so a recycled row shows no old
                    // location.
                    String geoLocation = callInfo.getGeoLocation();
                    String detail = "";
                    if (TextUtils.isEmpty(geoLocation)) {
                        callViewHolder.locationView.setText("");
                        callViewHolder.locationView.setVisibility(View.GONE);
                    } else {
                        callViewHolder.locationView.setText(geoLocation);
                        callViewHolder.locationView.setVisibility(View.VISIBLE);
                    }
                    // Stored so that the row's click listener knows which call was tapped.
                    callViewHolder.position = position;
                    Context context = SystemUtils.appContext;
                    // The reason is looked up first with the application context to decide
                    // visibility, then again with the activity context for the shown text; an
                    // empty title hides both the reason and the mark view.
                    if (TextUtils.isEmpty(BlockReasonHelper.getReasonText(context, callInfo.getReason()).title)) {
                        callViewHolder.reasonView.setVisibility(View.GONE);
                        callViewHolder.markView.setVisibility(View.GONE);
                    } else {
                        callViewHolder.reasonView.setVisibility(View.VISIBLE);
                        TextView reasonView = callViewHolder.reasonView;
                        BlockReasonHelper.ReasonText reasonText = BlockReasonHelper.getReasonText(fragment.getActivity(), callInfo.getReason());
                        String title = reasonText.title;
                        if (title == null) {
                            title = "";
                        }
                        if (reasonText.detail != null) {
                            detail = reasonText.detail;
                        }
                        // The separator is added only when both parts are non-empty: a title "A"
                        // with detail "B" gives "A | B", while a title "A" with no detail gives
                        // just "A".
                        String reason = LogUtil.newBuilder(title).append(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(detail)
                                ? " | " : "").append(detail).toString();
                        if (!TextUtils.isEmpty(reason)) {
                            // Only the part before the separator is colored.
                            int end = reason.contains("|") ? reason.indexOf("|") : reason.length();
                            SpannableStringBuilder builder = new SpannableStringBuilder(reason);
                            // The prefix up to the first "|" gets the color. The error color
                            // applies only when a title exists and the reason type is 101 or 22.
                            // For example, "Spam | Fraud" colors 0..5, which is "Spam ". A reason
                            // with no title colors the whole detail with the secondary color.
                            builder.setSpan(!TextUtils.isEmpty(title)
                                    && (callInfo.getReason().type == 101 || callInfo.getReason().type == 22)
                                    ? fragment.errorColorSpan : fragment.secondaryColorSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            reasonView.setText(builder);
                        }
                    }
                    // Flag 1 is DateUtils.FORMAT_SHOW_TIME and flag 16 is FORMAT_SHOW_DATE, so a
                    // call from earlier today shows its time and a call from yesterday shows its
                    // date.
                    long date = callInfo.getDate();
                    String formatDateTime = date >= fragment.todayStartTime ? DateUtils.formatDateTime(context, date, 1) : DateUtils.formatDateTime(context, date, 16);
                    callViewHolder.timeView.setText(formatDateTime);
                }
                return view;
            }
            Logger2.error("CallFragment", "getView: Position out of bounds.");
            return view;
        }

        /**
         * Refreshing the start of today before rebinding makes a list that stays open past
         * midnight label yesterday's calls by date.
         */
        @Override
        public final void notifyDataSetChanged() {
            CallInterceptFragment.this.todayStartTime = DateTimeUtils.startOfToday();
            super.notifyDataSetChanged();
        }
    }

    /**
     * Reads intercepted calls from DbAdapter on the thread pool and copies them into callList on
     * the main thread.
     */
    public final class LoadCallsTask extends AsyncTask<Void, Void, List<CallInfo>> {
        @Override
        public final List<CallInfo> doInBackground(Void... voidArr) {
            Logger2.info("CallFragment", "DataLoadingTask doInBackground: Get intercepted calls.");
            return DbAdapter.getInterceptedCalls(SystemUtils.appContext);
        }

        @Override
        public final void onCancelled(List<CallInfo> list) {
            CallInterceptFragment.this.loadTask = null;
            Logger2.info("CallFragment", "DataLoadingTask onCancelled: The task is cancelled.");
            super.onCancelled(list);
        }

        @Override
        public final void onPostExecute(List<CallInfo> list) {
            // A null result only clears the task; the current list and views are kept.
            if (list == null) {
                CallInterceptFragment.this.loadTask = null;
                return;
            }
            // SIM count is checked on every completed load, before the rows are rebound.
            CallInterceptFragment.this.isDualSim = SubscriptionHelper.getActiveSimCount() >= 2;
            Logger2.infoWith("CallFragment", "DataLoadingTask onPostExecute: Calls list size:", list.size());
            CallInterceptFragment.this.loadTask = null;
            // A task cancelled after it finished does not touch the UI.
            if (isCancelled()) {
                Logger2.warn("CallFragment", "DataLoadingTask onPostExecute: The task has been cancelled.");
            } else {
                CallInterceptFragment fragment = CallInterceptFragment.this;
                // Without a created view the loaded calls are dropped.
                if (fragment.callListLayout == null) {
                    Logger2.error("CallFragment", "refreshListView: Fragment is not initialized.");
                } else {
                    // Clear and addAll keep the same list instance that the adapter reads.
                    ArrayList<CallInfo> calls = fragment.callList;
                    if (calls != null) {
                        calls.clear();
                        fragment.callList.addAll(list);
                    }
                    fragment.callAdapter.notifyDataSetChanged();
                    fragment.updateListVisibility();
                }
            }
        }
    }

    /**
     * Readjusts the blur for the new configuration only when rows exist, matching
     * updateListVisibility.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (BrainUtils.isNullOrEmpty(this.callList)) {
            return;
        }
        InterceptNotifier.adjustBlurPattern(this.blurPattern, this.displayMode);
    }

    /**
     * The manager is created once here and its callback set, so results from checkListExist and
     * handleList reach loadListener.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        setHasOptionsMenu(true);
        super.onCreate(bundle);
        this.callManager = new AddTrustListManager();
        AddTrustListManager addTrustListManager = this.callManager;
        addTrustListManager.callback = this.loadListener;
    }

    /**
     * Keeps the remove-all item so that list changes can show or hide it.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.interception_fragment_menu, menu);
        this.removeAllItem = menu.findItem(R.id.menu_remove_all);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Builds the empty view, list and adapter, then looks for the blur pattern in the container's
     * root view, so the container must be non-null. The list is bound to the blur only when the
     * fragment is visible; otherwise setUserVisibleHint binds it later.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.interception_fragment_call, viewGroup, false);
        this.displayMode = InterceptNotifier.getDisplayMode(getActivity());
        this.noCallView = root.findViewById(R.id.no_call_view);
        InterceptNotifier.adjustEmptyView(SystemUtils.getAppContext(), this.noCallView);
        this.callListLayout = (RelativeLayout) root.findViewById(R.id.call_list_layout);
        this.listView = (ListView) root.findViewById(R.id.call_list_view);
        this.callAdapter = new CallListAdapter();
        this.listView.setAdapter(this.callAdapter);
        View blurPatternView = viewGroup.getRootView().findViewById(R.id.hn_blur_pattern);
        if (blurPatternView instanceof HnBlurBasePattern) {
            this.blurPattern = (HnBlurBasePattern) blurPatternView;
            this.blurPattern.setPaddingForView(this.listView);
            if (!isHidden() && getUserVisibleHint()) {
                HnPatternHelper.bindListView(this.listView, this.blurPattern);
            }
        }
        return root;
    }

    /**
     * cancel(false) lets a running query finish, but AsyncTask then calls onCancelled instead of
     * onPostExecute. Removing the callback stops late manager results from posting to the handler,
     * and resetting running lets a later manager start clean.
     */
    @Override
    public final void onDestroy() {
        LoadCallsTask loadCallsTask = this.loadTask;
        if (loadCallsTask != null) {
            loadCallsTask.cancel(false);
            this.loadTask = null;
        }
        AddTrustListManager addTrustListManager = this.callManager;
        if (addTrustListManager != null) {
            addTrustListManager.callback = null;
            addTrustListManager.running = false;
            this.callManager = null;
        }
        dismissOptionDialog();
        dismissAddContactDialog();
        AlertDialog deleteDialog = this.deleteDialog;
        if (deleteDialog != null && deleteDialog.isShowing()) {
            this.deleteDialog.dismiss();
            this.deleteDialog = null;
        }
        AlertDialog clearAllDialog = this.clearAllDialog;
        if (clearAllDialog != null && clearAllDialog.isShowing()) {
            this.clearAllDialog.dismiss();
            this.clearAllDialog = null;
        }
        super.onDestroy();
    }

    /**
     * The role item opens rule settings; remove all asks first, and DeleteAllCallsClickListener
     * performs the clear on the positive button.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_interception_role) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), RuleSettingsActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.menu_remove_all) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.Dialog_ClearAll_Directions02);
            builder.setNegativeButton(R.string.harassmentInterception_cancel, (DialogInterface.OnClickListener) null);
            builder.setPositiveButton(R.string.harassmentInterception_clear, new DeleteAllCallsClickListener(this));
            this.clearAllDialog = builder.show();
            this.clearAllDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.magic_functional_red));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Items are fetched again because the menu passed in may be a new instance; remove all is
     * visible and enabled only while calls exist.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        this.removeAllItem = menu.findItem(R.id.menu_remove_all);
        this.roleItem = menu.findItem(R.id.menu_interception_role);
        if (this.removeAllItem != null) {
            MenuItem menuItem;
            boolean hasCalls;
            if (BrainUtils.isNullOrEmpty(this.callList)) {
                menuItem = this.removeAllItem;
                hasCalls = false;
            } else {
                menuItem = this.removeAllItem;
                hasCalls = true;
            }
            menuItem.setVisible(hasCalls);
            this.removeAllItem.setEnabled(hasCalls);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts a reload on every resume unless one is still running. Theme colors are resolved again
     * on each resume, and each resourceId is read right after its resolveAttribute call because
     * the same TypedValue is reused for both.
     */
    @Override
    public final void onResume() {
        if (this.loadTask == null) {
            this.loadTask = new LoadCallsTask();
            this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = SystemUtils.appContext.getTheme();
        theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        int secondaryColorId = typedValue.resourceId;
        theme.resolveAttribute(android.R.attr.colorError, typedValue, true);
        int errorColorId = typedValue.resourceId;
        int color = SystemUtils.appContext.getColor(errorColorId);
        int color2 = SystemUtils.appContext.getColor(secondaryColorId);
        this.errorColorSpan = new ForegroundColorSpan(color);
        this.secondaryColorSpan = new ForegroundColorSpan(color2);
        super.onResume();
    }

    /**
     * Applies the window's root insets to this fragment's view.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        HarassmentUtil.applyRootWindowInsets(getActivity().getWindow(), view);
    }

    /**
     * When the fragment becomes visible and is not hidden, the list is bound to the blur again and
     * blur follows whether the list is shown. Before the views exist, it only logs.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.listView != null && this.blurPattern != null) {
            if (!isHidden() && isVisibleToUser) {
                HnPatternHelper.bindListView(this.listView, this.blurPattern);
                boolean listShown = this.callListLayout.getVisibility() == View.VISIBLE;
                HnBlurBasePattern hnBlurBasePattern = this.blurPattern;
                if (hnBlurBasePattern != null) {
                    hnBlurBasePattern.setBlurEnabled(listShown);
                }
            }
            return;
        }
        Logger2.info("CallFragment", "setUserVisibleHint: view is null");
    }

    static {
        SystemPropertiesEx.getBoolean("ro.config.cust_black_view", false);
    }
}
