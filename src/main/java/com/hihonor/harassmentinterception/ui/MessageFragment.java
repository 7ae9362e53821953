/*
 * Lists the intercepted messages read from the harassment database and lets the user restore them
 * to the system inbox, delete them, clear them all, trust their sender or add the sender to
 * contacts. DataLoadingTask queries the database on the AsyncTask thread pool and copies the
 * result into the shared messages list on the main thread. MessageAdapter draws rows from that
 * list, and the option handlers change the same list by index. Results from AddTrustListManager
 * arrive through listCallback as Messages to MessageHandler, which runs them on the main thread
 * because it is created in onCreate. showOptionDialog records selectedPosition and
 * selectedMessage, and every action checks them again with isSelectedMessageValid, because the
 * list may be reloaded while a dialog is open.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context2.SystemUtils;
import callback.ListCallback;
import callback.TrustCallback;
import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import detail.MessageDetailBinder;
import app.dialog.DialogUtils;
import concurrent.SerialExecutor;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.log2.Logger2;
import app.callback.EnvironmentUtil;
import app.notification2.PhoneUtil;
import harassment.list.NumberChecker;
import app.helper.SystemHelper;
import stat.client.NorleLor;
import app.stat.StatParams;
import app.telephony.SubscriptionHelper;
import app.timeutil.DateTimeUtils;
import harassment.list.AddTrustListManager;
import harassment.list.ContactListResult;
import utils.BlockReasonHelper;
import app.utils.HarassmentUtil;
import app.utils.InterceptNotifier;
import app.brain.util.BrainUtils;

import com.hihonor.android.widget.ListView;
import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the blocked messages and makes all user operations on them.
 *
 */
public abstract class MessageFragment extends Fragment {
    /**
     * Shared by the log lines of the fragment and of its nested handler, task and adapters.
     */
    private static final String TAG = "MessageFragment";

    /**
     * Message code whose obj is a ContactListResult built in onListCheckedCallback; MessageHandler
     * uses it to decide how to add the sender to the trust list.
     */
    private static final int LIST_CHECK_RESULT = 1;

    /**
     * Message code whose obj is the list passed to onListAddedCallback; MessageHandler uses it to
     * drop that sender's messages and close the wait dialog and option dialogs.
     */
    private static final int LIST_DELETE_RESULT = 2;

    /**
     * On this code MessageHandler closes the option dialog, reloads the list and notifies the
     * hosting activity.
     */
    private static final int REFRESH_VIEW = 3;

    /**
     * Message code whose obj is a MessageViewHolder; MessageHandler copies its bodyEx into its
     * bodyView.
     */
    private static final int REFRESH_VIEW_DIRECT = 4;

    /**
     * Option ids handled by OptionClickListener.onOptionClick. showOptionDialog offers RESTORE,
     * ADD_TRUST and DELETE, and the add-contact dialog offers NEW_CONTACT and EXIST_CONTACT. Users
     * see only the matching string lists.
     */
    private static final int MESSAGE_OPTION_RESTORE = 1;

    private static final int MESSAGE_OPTION_ADD_TRUST = 2;

    private static final int MESSAGE_OPTION_ADD_CONTACTS = 3;

    private static final int MESSAGE_OPTION_DELETE = 4;

    /**
     * In onOptionClick this id only closes the dialogs and records no statistic.
     */
    private static final int MESSAGE_OPTION_CANCEL = 5;

    private static final int MESSAGE_OPTION_NEW_CONTACT = 6;

    private static final int MESSAGE_OPTION_EXIST_CONTACT = 7;

    /**
     * Bound to the blur pattern whenever the fragment is shown and visible.
     */
    public ListView listView;

    /**
     * refreshViewState shows this instead of messageListLayout when messages is empty.
     */
    public View noMessageView = null;

    /**
     * Its visibility decides whether blur is enabled, in setUserVisibleHint, onCreateView and
     * refreshViewState.
     */
    public RelativeLayout messageListLayout = null;

    /**
     * Hidden when a load finishes or is cancelled.
     */
    public HwProgressBar loadingProgressBar;

    /**
     * Captured in onPrepareOptionsMenu, so it stays null until the menu is prepared;
     * refreshViewState checks for null before using it.
     */
    public MenuItem removeAllMenuItem = null;

    /**
     * Captured in onPrepareOptionsMenu and toggled by setMenuItemsEnabled.
     */
    public MenuItem roleMenuItem = null;

    /**
     * showOptionDialog opens no second dialog while this one is showing.
     */
    public AlertDialog optionDialog = null;

    public AlertDialog addContactDialog = null;

    /**
     * Kept so onDestroy can close the clear-all confirmation if it is still open.
     */
    public AlertDialog clearAllDialog = null;

    /**
     * Created by addSingleTrustList and closed and cleared by the LIST_DELETE_RESULT branch of
     * MessageHandler; the null check in addSingleTrustList stops a second dialog from stacking on
     * the first.
     */
    public ProgressDialog waitDialog = null;

    public MessageAdapter messageAdapter = null;

    /**
     * Non-null while a load is pending, so startLoadingTask starts no second load; set back to
     * null in onPostExecute and onCancelled.
     */
    public DataLoadingTask loadingTask = null;

    /**
     * Looked up in the activity root view; it stays null if that view is not an HnBlurBasePattern.
     */
    public HnBlurBasePattern blurPattern;

    /**
     * Runs the MessageRestoreRunnable queued for each bound row, one at a time.
     */
    public SerialExecutor taskExecutor;

    /**
     * Its callback points to listCallback, and its running flag blocks a new trust operation while
     * one is in progress.
     */
    public AddTrustListManager trustListManager = null;

    public MessageHandler messageHandler;

    /**
     * The message whose option dialog was opened last, paired with selectedPosition.
     */
    public CommonObject.MessageInfo selectedMessage = null;

    /**
     * One list shared by the adapter, the loader and every option action; it is replaced in place
     * and never reassigned.
     */
    public ArrayList<CommonObject.MessageInfo> messages = new ArrayList<>();

    /**
     * Secondary text color from InterceptNotifier, used when the blur pattern is colored.
     */
    public int textColorSecondaryRes = -1;

    /**
     * Theme color resource ids resolved in onResume and used as text colors for the block reason;
     * each stays -1 until then.
     */
    public int normalColorRes = -1;

    public int errorColorRes = -1;

    public int selectedPosition = 0;

    /**
     * Value returned by checkListExist and handed back to handleList by addSingleTrustList.
     */
    public long trustListTimestamp = 0L;

    /**
     * Start of the current day; bindMessageItem shows only the time for messages after it and only
     * the date for older ones.
     */
    public long todayStartTime = DateTimeUtils.startOfToday();

    /**
     * Set when a load completes, true when at least two SIMs are active; it decides whether rows
     * show a card icon.
     */
    public boolean dualSimEnabled;

    /**
     * Turns AddTrustListManager results into handler Messages, so MessageHandler applies them in
     * order on its looper.
     */
    public ListCallback listCallback = new ListCallback() {
        /**
         * {@inheritDoc}.
         */
        @Override
        public void onListHandleResultCallback(int result) {
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onListAddedCallback(ArrayList deletedList) {
            // obtainMessage ties the Message to messageHandler, so sendToTarget delivers it there.
            Message message = messageHandler.obtainMessage();
            message.what = LIST_DELETE_RESULT;
            message.obj = deletedList;
            message.sendToTarget();
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public void onListCheckedCallback(ArrayList contacts, boolean messagesExist) {
            // Keeps the messagesExist flag with the contacts; MessageHandler reads it as
            // ContactListResult.flag.
            ContactListResult result = new ContactListResult(contacts, messagesExist);
            Message message = messageHandler.obtainMessage();
            message.what = LIST_CHECK_RESULT;
            message.obj = result;
            message.sendToTarget();
        }
    };

    /**
     * Gets the user's choice from the whitelist dialog and passes it on as the restore argument of
     * addSingleTrustList.
     */
    public TrustCallback trustCallback = new TrustCallback() {
        /**
         * {@inheritDoc}.
         */
        @Override
        public void onResult(boolean isDelete) {
            addSingleTrustList(isDelete);
        }
    };

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass records the hint first. If the views are not built yet, only a log line
        // is written. If the fragment is hidden or not visible, the blur is left as it is.
        // Otherwise the list is bound to the blur pattern.
        super.setUserVisibleHint(isVisibleToUser);
        if (listView == null || blurPattern == null) {
            Logger2.info(TAG, "setUserVisibleHint: view is null");
        } else if (isHidden() || !isVisibleToUser) {
            return;
        } else {
            HnPatternHelper.bindListView(listView, blurPattern);
            // Blur follows the list layout. For example, when messages is empty, refreshViewState
            // hides the layout, so blur is turned off.
            boolean blurEnable = messageListLayout.getVisibility() == View.VISIBLE;
            if (blurPattern != null) {
                blurPattern.setBlurEnabled(blurEnable);
            }
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Asks for an options menu so that onCreateOptionsMenu and onPrepareOptionsMenu are
        // called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // The manager and its callback are set up before any option dialog can use them.
        trustListManager = new AddTrustListManager();
        trustListManager.callback = listCallback;
        taskExecutor = new SerialExecutor();
        // Created on the main thread during onCreate, so every listCallback result is handled
        // there.
        messageHandler = new MessageHandler(this);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interception_fragment_message, container, false);
        // Read once each time the view is created; used later by refreshViewState,
        // setMenuItemsEnabled and onConfigurationChanged.
        textColorSecondaryRes = InterceptNotifier.getSecondaryTextColor(getActivity());
        messageListLayout = view.findViewById(R.id.message_list_layout);
        loadingProgressBar = view.findViewById(R.id.loading_progressbar);
        noMessageView = view.findViewById(R.id.no_message_view);
        InterceptNotifier.setNoMessageViewStyle(SystemUtils.getAppContext(), noMessageView);
        listView = view.findViewById(R.id.message_list_view);
        // The adapter reads messages directly, so the list is empty until DataLoadingTask
        // finishes.
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        // The blur pattern is in the activity root view, not in this fragment's layout.
        View rootView = container.getRootView();
        View blurView = rootView.findViewById(R.id.hn_blur_pattern);
        if (blurView instanceof HnBlurBasePattern) {
            blurPattern = (HnBlurBasePattern) blurView;
            blurPattern.setPaddingForView(listView);
            // Binds only when the fragment is already visible, the same condition
            // setUserVisibleHint checks.
            if (!isHidden() && getUserVisibleHint()) {
                HnPatternHelper.bindListView(listView, blurPattern);
                boolean blurEnable = messageListLayout.getVisibility() == View.VISIBLE;
                if (blurPattern != null) {
                    blurPattern.setBlurEnabled(blurEnable);
                }
            }
        }
        return view;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getActivity().getWindow();
        // Window insets are applied from the activity window to the fragment root.
        HarassmentUtil.applyRootWindowInsets(window, view);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onResume() {
        // Reloads on every resume unless a load is already pending.
        startLoadingTask();
        // One TypedValue is reused for both lookups, and only the resource ids are kept. Rows are
        // bound only after onPostExecute, which runs on the main thread after onResume returns, so
        // both ids are resolved before bindMessageItem needs them.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = SystemUtils.appContext.getTheme();
        theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        normalColorRes = typedValue.resourceId;
        theme.resolveAttribute(android.R.attr.colorError, typedValue, true);
        errorColorRes = typedValue.resourceId;
        super.onResume();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onDestroy() {
        // cancel(false) lets a running query finish, but onCancelled then runs instead of
        // onPostExecute.
        if (loadingTask != null) {
            loadingTask.cancel(false);
            loadingTask = null;
        }

        // Clearing the callback and running flag stops later manager results from reaching this
        // fragment.
        if (trustListManager != null) {
            trustListManager.callback = null;
            trustListManager.running = false;
            trustListManager = null;
        }
        // Each open dialog is closed so none stays attached to the activity window after the
        // fragment is gone.
        dismissAddContactDialog();
        dismissOptionDialog();
        if (clearAllDialog != null && clearAllDialog.isShowing()) {
            clearAllDialog.dismiss();
            clearAllDialog = null;
        }
        super.onDestroy();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Asks for confirmation before clearing; only the positive button runs
            // DeleteAllMessagesClickListener.
            case R.id.menu_remove_all:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.Dialog_ClearAll_Directions);
                builder.setNegativeButton(R.string.harassmentInterception_cancel, null);
                builder.setPositiveButton(R.string.harassmentInterception_clear,
                        new DeleteAllMessagesClickListener(this));
                clearAllDialog = builder.show();
                // getButton returns the button only after the dialog is shown, so the color is set
                // after show().
                clearAllDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(R.color.magic_functional_red));
                break;
            case R.id.menu_interception_role:
                Intent intent = new Intent();
                intent.setClass(getActivity(), RuleSettingsActivity.class);
                startActivity(intent);
                break;
            default:
                // Subclasses handle ids this class does not know.
                handleUnknownMenuItem();
                break;
        }
        // Returns whatever the superclass returns for every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.interception_fragment_menu, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The items are looked up each time the menu is prepared and kept for refreshViewState and
        // setMenuItemsEnabled.
        removeAllMenuItem = menu.findItem(R.id.menu_remove_all);
        roleMenuItem = menu.findItem(R.id.menu_interception_role);
        if (removeAllMenuItem != null) {
            // Remove-all is offered only while loaded messages exist.
            if (BrainUtils.isNullOrEmpty(messages)) {
                removeAllMenuItem.setVisible(false);
                removeAllMenuItem.setEnabled(false);
            } else {
                removeAllMenuItem.setVisible(true);
                removeAllMenuItem.setEnabled(true);
            }
        }
        // When the database has no intercepted content, every menu item is hidden, the rule
        // settings item included. This overrides the check above: even with a non-empty messages
        // list, remove-all ends up hidden.
        if (!DbAdapter.hasInterceptedContent(getContext())) {
            for (int i = 0; i < menu.size(); i += 1) {
                menu.getItem(i).setVisible(false);
                menu.getItem(i).setEnabled(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles unknown menu item.
     */
    public abstract void handleUnknownMenuItem();

    /**
     * Show the option dialog for the selected message.
     *
     * @param position click position
     */
    public static void showOptionDialog(MessageFragment messageFragment, int position) {
        // Static, so it takes the fragment explicitly. It rejects an empty list or a bad position;
        // with 3 messages, positions 0 to 2 pass and 3 or -1 return.
        if (messageFragment.messages.size() == 0 || position < 0 || position >= messageFragment.messages.size()) {
            Logger2.error(TAG, "onClickMsgInfo: Empty messages list or wrong click position: " + position);
            return;
        }
        // Keeps at most one option dialog open at a time.
        if (messageFragment.optionDialog != null && messageFragment.optionDialog.isShowing()) {
            Logger2.warn(TAG, "onClickMsgInfo: Previous dialog is still showing.");
            return;
        }

        // Recorded so that each later action can check with isSelectedMessageValid that the list
        // has not shifted.
        messageFragment.selectedPosition = position;
        messageFragment.selectedMessage = messageFragment.messages.get(position);
        if (messageFragment.selectedMessage != null) {
            // itemIds and itemStrings are parallel lists. The string at index i is shown, and the
            // id at index i is what the click listener reports.
            ArrayList<Integer> itemIds = new ArrayList<>(3);
            ArrayList<String> itemStrings = new ArrayList<>(3);
            itemIds.add(MESSAGE_OPTION_RESTORE);
            itemStrings.add(messageFragment.getResources().getString(R.string.harassmentInterceptionMenuRecover));
            String number = messageFragment.selectedMessage.getPhoneNumber();
            // Add-trust is offered only for a non-empty number that is not already in the trust
            // list.
            if (!TextUtils.isEmpty(number) && !DbBaseAdapter.isInTrustList(messageFragment.getActivity(), number)) {
                boolean isValidNumber;
                // A number is valid if PhoneUtil does not reject it and stripping separators
                // leaves some text.
                if (PhoneUtil.isInvalidNumberString(number)) {
                    HwLog2.warnLog("PhoneUtil", "isValidDigitalPhoneNumber: Invalid phone number.");
                    isValidNumber = false;
                } else if (!TextUtils.isEmpty(PhoneNumberUtils.stripSeparators(number))) {
                    isValidNumber = true;
                } else {
                    HwLog2.warnLog("PhoneUtil", "isValidDigitalPhoneNumber: The phone number is not a digital number.");
                    isValidNumber = false;
                }
                if (isValidNumber) {
                    itemIds.add(MESSAGE_OPTION_ADD_TRUST);
                    itemStrings.add(messageFragment.getResources().getString(R.string.harassmentAddIntoWhitelist));
                }
            }
            // Delete is always last, so the dialog lists either restore, trust, delete or restore,
            // delete.
            itemIds.add(MESSAGE_OPTION_DELETE);
            itemStrings.add(messageFragment.getResources().getString(R.string.harassmentInterceptionMenuDelete));

            View view = LayoutInflater.from(messageFragment.getActivity()).inflate(R.layout.interception_message_option_dlg, null);
            LinearLayout mmsLayout = (LinearLayout) view.findViewById(R.id.msg_summary_layout);
            HwTextView textViewSize = (HwTextView) view.findViewById(R.id.textview_size);
            HwTextView textViewExpDate = (HwTextView) view.findViewById(R.id.textview_expdate);
            HwTextView messageBody = (HwTextView) view.findViewById(R.id.msg_body);
            messageBody.setMovementMethod(ScrollingMovementMethod.getInstance());
            String body;
            // Type 0 shows the plain body with the summary hidden. Any other type shows size and
            // expiry. For example, a size of 1500 gives 1500 / 1024.0 = 1.46, which Math.ceil
            // rounds to 2.
            if (messageFragment.selectedMessage.getMsgType() == 0) {
                mmsLayout.setVisibility(View.GONE);
                body = messageFragment.selectedMessage.getBody();
            } else {
                mmsLayout.setVisibility(View.VISIBLE);
                textViewSize.setText(messageFragment.getString(R.string.harassment_mms_size,
                        (int) Math.ceil(messageFragment.selectedMessage.getSize() / 1024.0)));
                // The stored expiry date is multiplied by 1000 to get the milliseconds that
                // formatDateTime expects.
                textViewExpDate.setText(messageFragment.getString(R.string.harassment_mms_expiredate,
                    DateUtils.formatDateTime(messageFragment.getActivity(),
                        messageFragment.selectedMessage.getExpiredDate() * 1000L,
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH)));
                // With an empty body, a restore-to-inbox prompt is shown. Otherwise a fixed prefix
                // and the MMS subject are shown.
                if (TextUtils.isEmpty(messageFragment.selectedMessage.getBody())) {
                    body = messageFragment.getString(R.string.harassment_mms_content_restore_to_inbox_message);
                } else {
                    body = messageFragment.getString(R.string.harassment_mms_dialog_prefix_message) + " " +
                        messageFragment.selectedMessage.getMmsSubject(messageFragment.getActivity());
                }
            }
            messageBody.setText(body);
            String[] deletedProjection = DbAdapter.MESSAGE_COLUMNS;
            // For type 0 messages, when DbBaseAdapter.lock is set, MessageDetailBinder fills the
            // same summary and body views from a translated copy of the message.
            if (DbBaseAdapter.lock != null
                && messageFragment.selectedMessage.getMsgType() == 0) {
                MessageDetailBinder.bindMessageDetail(mmsLayout,
                    textViewSize,
                    textViewExpDate,
                    messageBody,
                    CommonObject.MessageInfo.translateFromMessageInfo(
                        messageFragment.selectedMessage));
            }
            // An inner-class instance bound to this fragment; it applies choices to
            // selectedMessage and selectedPosition.
            OptionClickListener clickListener = messageFragment.new OptionClickListener();
            ListView listView = view.findViewById(R.id.option_button_list);
            listView.setAdapter(messageFragment.new OptionListAdapter(itemStrings));
            // Maps the clicked row position to the entry of itemIds at that position.
            listView.setOnItemClickListener(new MessageOptionListItemClickListener(itemIds, clickListener));
            AlertDialog.Builder messageOptionDialog = new AlertDialog.Builder(messageFragment.getActivity());
            // The title joins the contact info and the geo location with a space.
            messageOptionDialog.setTitle(messageFragment.selectedMessage.getContactInfo(messageFragment.getActivity()) + " "
                    + messageFragment.selectedMessage.getGeoLocation());
            messageOptionDialog.setView(view);
            // Cancel goes through clickListener too, so its handling matches a back-press cancel.
            messageOptionDialog.setNegativeButton(R.string.harassmentInterception_cancel,
                    new MessageCancelClickListener(clickListener));
            messageFragment.optionDialog = messageOptionDialog.create();
            // Outside touches do not close the dialog. The back key cancels it, which calls
            // onCancel and closes both dialogs.
            messageFragment.optionDialog.setCanceledOnTouchOutside(false);
            messageFragment.optionDialog.setOnCancelListener(clickListener);
            messageFragment.optionDialog.show();
        }
        // Records a statistic whose event depends on whether the message type is 1.
        NorleLor.statSingle((messageFragment.selectedMessage.getMsgType() == 1) ? 2206 : 62);
    }

    /**
     * Shows or hides the rule settings item; it does nothing to the menu before
     * onPrepareOptionsMenu has captured it. The blur color is reapplied in both cases.
     */
    public final void setMenuItemsEnabled(boolean isEnabled) {
        if (isEnabled) {
            if (roleMenuItem != null) {
                roleMenuItem.setVisible(true);
                roleMenuItem.setEnabled(true);
            }
        } else if (roleMenuItem != null) {
            roleMenuItem.setVisible(false);
            roleMenuItem.setEnabled(false);
        }
        InterceptNotifier.applyBlurColor(blurPattern, textColorSecondaryRes);
    }

    public final void addSingleTrustList(boolean restore) {
        // A request that arrives while the manager is still running is ignored.
        if (trustListManager.running) {
            Logger2.warn(TAG, "addSingleTrustList: AddTrustListManager is running.");
            return;
        }
        // The wait dialog is created only once. It is cancelable with back but not by outside
        // touch, and the LIST_DELETE_RESULT branch of MessageHandler closes it.
        if (waitDialog == null) {
            waitDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.harassmentInterception_wait), true, true);
            waitDialog.setCanceledOnTouchOutside(false);
        }
        // Uses the timestamp from the earlier checkListExist call. The result comes back through
        // onListAddedCallback as LIST_DELETE_RESULT.
        trustListManager.handleList(SystemUtils.appContext, trustListTimestamp, restore);
    }

    public final void dismissAddContactDialog() {
        // The field is cleared only when the dialog was showing; a reference to a dialog that is
        // not showing is kept.
        if (addContactDialog != null && addContactDialog.isShowing()) {
            addContactDialog.dismiss();
            addContactDialog = null;
        }
    }

    public final void dismissOptionDialog() {
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
            optionDialog = null;
        }
    }

    public final ArrayList<CommonObject.MessageInfo> findMessagesByNumber(String number) {
        // Collects every message whose matched number equals number exactly. A null or empty
        // number gives an empty list; for example, "123" matches only entries whose
        // getMatchedPhoneNumber is "123".
        int size = messages.size();
        ArrayList<CommonObject.MessageInfo> filteredMessages = new ArrayList<>(size);
        CommonObject.MessageInfo message;
        String matchedNumber;
        for (int i = 0; i < size; i += 1) {
            message = messages.get(i);
            matchedNumber = message.getMatchedPhoneNumber();
            if (!TextUtils.isEmpty(number) && number.equals(matchedNumber)) {
                filteredMessages.add(message);
            }
        }
        return filteredMessages;
    }

    public final boolean isSelectedMessageValid() {
        // Valid only while the position is in range and the message there has the same id as
        // selectedMessage. For example, if position 2 held id 40 when the dialog opened and after
        // a reload holds id 41, this returns false and the action is skipped.
        if (selectedPosition >= 0 && selectedPosition < messages.size()) {
            CommonObject.MessageInfo message = messages.get(selectedPosition);
            return (selectedMessage != null && message != null
                    && message.getId() == selectedMessage.getId());
        }
        return false;
    }

    public final void startLoadingTask() {
        // Starts at most one load at a time. THREAD_POOL_EXECUTOR runs it in parallel with other
        // AsyncTasks instead of queueing it behind them.
        if (loadingTask == null) {
            loadingTask = new DataLoadingTask(this);
            loadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public final void refreshViewState() {
        // An empty list shows the no-message view and hides remove-all. A non-empty list shows the
        // list and the menu item and recolors the blur pattern.
        if (BrainUtils.isNullOrEmpty(messages)) {
            noMessageView.setVisibility(View.VISIBLE);
            messageListLayout.setVisibility(View.GONE);
            if (removeAllMenuItem != null) {
                removeAllMenuItem.setVisible(false);
                removeAllMenuItem.setEnabled(false);
            }
        } else {
            noMessageView.setVisibility(View.GONE);
            messageListLayout.setVisibility(View.VISIBLE);
            if (removeAllMenuItem != null) {
                removeAllMenuItem.setVisible(true);
                removeAllMenuItem.setEnabled(true);
            }
            InterceptNotifier.refreshBlurPattern(getActivity(), blurPattern, textColorSecondaryRes);
        }

        // Blur is changed only while the fragment is shown, and it is on only when the list layout
        // is visible.
        if (!isHidden() && getUserVisibleHint()) {
            boolean blurEnable = messageListLayout.getVisibility() == View.VISIBLE;
            if (blurPattern != null) {
                blurPattern.setBlurEnabled(blurEnable);
            }
        }
    }

    /**
     * update InterceptionActivity ui.
     */
    public final void notifyActivityUpdate() {
        // Only an InterceptionActivity host is notified. With no host, getActivity is null, the
        // instanceof check fails and nothing happens.
        Activity activity = getActivity();
        if (activity instanceof InterceptionActivity) {
            ((InterceptionActivity) activity).notifyFragmentChanged();
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After orientation handling, the blur pattern is recolored only when there are messages
        // and a host activity.
        EnvironmentUtil.setAutoOrientation(getActivity());
        Activity activity = getActivity();
        if (!BrainUtils.isNullOrEmpty(messages) && activity != null) {
            InterceptNotifier.refreshBlurPattern(activity, blurPattern, textColorSecondaryRes);
        }
    }

    /**
     * Handler
     */
    public static final class MessageHandler extends Handler {
        /**
         * A weak reference, so pending Messages do not keep a destroyed fragment alive; if it has
         * been collected, handleMessage returns.
         */
        public WeakReference<MessageFragment> fragmentRef;

        public MessageHandler(MessageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            MessageFragment messageFragment = fragmentRef.get();
            if (messageFragment == null) {
                Logger2.error(TAG, "handleMessage: Weak reference is gc, so return.");
                return;
            }
            // Dispatches on msg.what through nested checks: LIST_CHECK_RESULT, LIST_DELETE_RESULT,
            // REFRESH_VIEW, REFRESH_VIEW_DIRECT, and otherwise a warning.
            int what = msg.what;
            if (what != LIST_CHECK_RESULT) {
                if (what != LIST_DELETE_RESULT) {
                    if (what != REFRESH_VIEW) {
                        if (what != REFRESH_VIEW_DIRECT) {
                            Logger2.warn(TAG, "handleMessage: Invalid message code.");
                        } else if (msg.obj instanceof MessageViewHolder) {
                            MessageViewHolder holder = (MessageViewHolder) msg.obj;
                            // The row text is replaced only when bodyEx is non-empty and differs
                            // from what is shown, so unchanged rows are not set again.
                            if (!TextUtils.isEmpty(holder.bodyEx)
                                    && holder.bodyView != null
                                    && !holder.bodyEx.equals(holder.bodyView.getText().toString())) {

                                holder.bodyView.setText(holder.bodyEx);
                            }
                        }
                    } else {
                        Logger2.info(TAG, "handleMessage: Refresh messages list.");
                        // Closes the option dialog before reloading, because the reload can change
                        // the positions it refers to.
                        messageFragment.dismissOptionDialog();
                        messageFragment.startLoadingTask();
                        messageFragment.notifyActivityUpdate();
                    }
                } else {
                    if (msg.obj instanceof ArrayList<?>) {
                        ArrayList<CommonObject.MessageInfo> delMessages
                                = (ArrayList<CommonObject.MessageInfo>) msg.obj;

                        // Runs only when the manager restored messages and the list has entries.
                        // Every local message whose matched number equals the first entry's
                        // matched number is removed, so all rows from that sender go at once.
                        if (messageFragment.trustListManager.restoreMessages && delMessages.size() > 0) {
                            ArrayList<CommonObject.MessageInfo> deleteMessages
                                    = messageFragment.findMessagesByNumber(
                                            delMessages.get(0).getMatchedPhoneNumber());
                            Logger2.infoWithValue(TAG, "deleteMsgItems: Deleted messages size: ", deleteMessages.size());
                            messageFragment.messages.removeAll(deleteMessages);
                            messageFragment.messageAdapter.notifyDataSetChanged();
                            messageFragment.refreshViewState();
                            messageFragment.notifyActivityUpdate();
                        }
                    }
                    // The wait dialog is closed and cleared for every result, so a later
                    // addSingleTrustList can create a new one.
                    if (messageFragment.waitDialog != null) {
                        if (messageFragment.waitDialog.isShowing()) {
                            messageFragment.waitDialog.dismiss();
                        }
                        messageFragment.waitDialog = null;
                    }

                    // Closes the option dialog that add-trust left open, and any add-contact
                    // dialog.
                    messageFragment.dismissOptionDialog();
                    messageFragment.dismissAddContactDialog();
                }
            } else if (msg.obj instanceof ContactListResult) {
                boolean isExisted = ((ContactListResult) msg.obj).flag;
                Logger2.infoWithValue(TAG, "showConfirmAddTrustDialog: Messages exist: ", isExisted);
                // The selection is checked again, because the list may have been reloaded while
                // the manager worked.
                if (!messageFragment.isSelectedMessageValid()) {
                    Logger2.error(TAG, "showConfirmAddTrustDialog: Clicked info is invalid.");
                } else if (isExisted) {
                    // When the sender has messages, the user chooses in the whitelist dialog, and
                    // trustCallback passes that choice to addSingleTrustList.
                    DialogUtils.showWhitelistDialog(messageFragment.getActivity(),
                            messageFragment.selectedMessage.getContactInfo(messageFragment.getActivity()),
                            messageFragment.trustCallback::onResult);
                } else {
                    // With no such messages, RestoreSmsRunnable runs on the shared executor and
                    // the number is trusted without a restore.
                    HarassmentUtil.executor.execute(new RestoreSmsRunnable(messageFragment));
                    messageFragment.addSingleTrustList(false);
                }
            }
        }
    }

    /**
     * DataLoadingTask
     */
    public static final class DataLoadingTask extends AsyncTask<Void, Void, List> {
        /**
         * A weak reference so that a slow query does not keep the fragment alive.
         */
        public WeakReference<MessageFragment> fragmentRef;

        public DataLoadingTask(MessageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final List doInBackground(Void... voids) {
            // Runs off the main thread with the application context, not with the fragment.
            return DbBaseAdapter.getInterceptedMsgs(SystemUtils.appContext);
        }

        @Override
        public final void onPostExecute(List messageList) {
            MessageFragment messageFragment = fragmentRef.get();
            if (messageFragment == null) {
                return;
            }
            // The dual-SIM flag is refreshed and loadingTask is cleared before the cancel check,
            // so startLoadingTask can begin a new load either way.
            messageFragment.dualSimEnabled = SubscriptionHelper.getActiveSimCount() >= 2;
            messageFragment.loadingTask = null;
            if (isCancelled()) {
                Logger2.warn(TAG, "DataLoadingTask onPostExecute: Task has been cancelled.");
                return;
            }
            refreshListView(messageFragment, messageList);
        }

        @Override
        public final void onCancelled(List strings) {
            MessageFragment messageFragment = fragmentRef.get();
            if (messageFragment != null) {
                // A cancelled load also clears the field and hides the progress bar, so a later
                // startLoadingTask is not blocked.
                messageFragment.loadingTask = null;
                Logger2.info(TAG, "DataLoadingTask onCancelled: Task was cancelled.");
                if (messageFragment.loadingProgressBar != null
                        && messageFragment.loadingProgressBar.getVisibility() == View.VISIBLE) {

                    messageFragment.loadingProgressBar.setVisibility(View.GONE);
                }
            }
            super.onCancelled(strings);
        }

        private void refreshListView(MessageFragment fragment, List messageList) {
            // The progress bar is hidden first, so it disappears even when the layout is gone.
            if (fragment.loadingProgressBar != null
                    && fragment.loadingProgressBar.getVisibility() == View.VISIBLE) {

                fragment.loadingProgressBar.setVisibility(View.GONE);
            }
            // With no layout, no views exist to update, so the data is not copied.
            if (fragment.messageListLayout == null) {
                Logger2.error(TAG, "refreshListView: Empty message list.");
                return;
            }
            // The contents are replaced in place, so the adapter keeps reading the same list
            // object.
            if (fragment.messages != null) {
                fragment.messages.clear();
                fragment.messages.addAll(messageList);
            }
            fragment.messageAdapter.notifyDataSetChanged();
            // Chooses between the list and the empty view, and updates the menu item and blur.
            fragment.refreshViewState();
        }
    }

    /**
     * MessageViewHolder
     */
    public static final class MessageViewHolder {
        public HwTextView contactInfoView;

        public HwTextView bodyView;

        public HwTextView timeView;

        public HwImageView subIdView;

        /**
         * Updated on every bind, so it holds the row's latest position.
         */
        public int position;

        public HwTextView blockReasonView;

        public RelativeLayout blockReasonLayout;

        /**
         * Text that the REFRESH_VIEW_DIRECT branch of MessageHandler copies into bodyView when it
         * differs from what is shown.
         */
        public String bodyEx;
    }

    /**
     * MessageAdapter
     */
    public final class MessageAdapter extends BaseAdapter {
        /**
         * {@inheritDoc}.
         */
        @Override
        public final int getCount() {
            // The row count follows messages directly, so notifyDataSetChanged must follow every
            // change to that list.
            return messages.size();
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final Object getItem(int position) {
            // Items are not returned here; binding reads messages by position.
            return null;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final long getItemId(int position) {
            return 0;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The layout, holder and row click listener are created once per new view and reused
            // when the view is recycled.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.interception_intercept_message_list_item, parent, false);
                MessageViewHolder viewHolder = new MessageViewHolder();
                viewHolder.contactInfoView = convertView.findViewById(R.id.message_contactInfo);
                viewHolder.bodyView = convertView.findViewById(R.id.message_body);
                viewHolder.timeView = convertView.findViewById(androidx.media.R.id.time);
                viewHolder.subIdView = convertView.findViewById(R.id.sub_id);
                viewHolder.blockReasonView = convertView.findViewById(R.id.blockreason);
                viewHolder.blockReasonLayout = convertView.findViewById(R.id.ll_block_reason);
                convertView.setClickable(true);
                convertView.setTag(viewHolder);
                convertView.setOnClickListener(new MessageRowClickListener(MessageFragment.this));
            }
            // An out-of-range position returns the view unbound, leaving its old contents.
            if (position < 0 || position >= messages.size()) {
                Logger2.error(TAG, "MsgListAdapter getView: Position is out of bounds.");
                return convertView;
            }
            Object object = convertView.getTag();
            if (object instanceof MessageViewHolder) {
                MessageViewHolder holder = (MessageViewHolder) object;
                bindMessageItem(position, holder);
            }
            return convertView;
        }

        /**
         * Fills one row from messages, using SystemUtils.appContext to resolve reason texts,
         * colors and dates.
         */
        private void bindMessageItem(int position, MessageViewHolder viewHolder) {
            CommonObject.MessageInfo messageInfo = messages.get(position);
            Context appContext = SystemUtils.appContext;
            viewHolder.contactInfoView.setText(messageInfo.getContactInfo(getActivity()));
            viewHolder.bodyView.setText(messageInfo.getBodyEx(getActivity()));
            String[] ts = DbAdapter.MESSAGE_COLUMNS;
            // For type 0 messages, when DbBaseAdapter.lock is set, each bind queues a
            // MessageRestoreRunnable on the serial executor for this holder.
            if (DbBaseAdapter.lock != null
                    && messageInfo.getMsgType() == 0) {
                taskExecutor.execute(
                        new MessageRestoreRunnable(MessageFragment.this,
                                viewHolder, appContext, messageInfo));
            }
            viewHolder.position = position;

            // An empty reason text hides the reason layout.
            String strReason = BlockReasonHelper.getBlockReasonText(messageInfo.getBlockReason(), appContext);
            RelativeLayout blockReasonLayout  = viewHolder.blockReasonLayout;
            TextView blockReasonView = viewHolder.blockReasonView;
            if (TextUtils.isEmpty(strReason)) {
                blockReasonLayout.setVisibility(View.GONE);
            } else {
                blockReasonLayout.setVisibility(View.VISIBLE);
                // Reasons are matched by their text against the texts for codes 4, 7, 8, 9 and 1;
                // a match uses the error color, and every other reason uses the normal color.
                if (appContext.getResources() != null) {
                    // These block reasons are shown in the error color
                    if (strReason.equals(BlockReasonHelper.getBlockReasonText(4, appContext))
                            || strReason.equals(BlockReasonHelper.getBlockReasonText(7, appContext))
                            || strReason.equals(BlockReasonHelper.getBlockReasonText(8, appContext))
                            || strReason.equals(BlockReasonHelper.getBlockReasonText(9, appContext))
                            || strReason.equals(BlockReasonHelper.getBlockReasonText(1, appContext))) {
                        blockReasonView.setTextColor(SystemUtils.appContext.getColor(errorColorRes));
                    } else {
                        blockReasonView.setTextColor(SystemUtils.appContext.getColor(normalColorRes));
                    }
                }
                blockReasonView.setText(strReason);
            }

            // Messages from today show only the time, for example a message at 09:30 today shows
            // its time. A message from yesterday falls below todayStartTime and shows its date.
            long dateValue = messageInfo.getDate();
            int flags = (dateValue >= todayStartTime) ? DateUtils.FORMAT_SHOW_TIME :
                    DateUtils.FORMAT_SHOW_DATE;
            String dataTimeStr = DateUtils.formatDateTime(appContext, dateValue, flags);
            viewHolder.timeView.setText(dataTimeStr);
            // With two active SIMs, card index 2 gets the card-two icon and any other index gets
            // the card-one icon. With fewer SIMs, the icon is hidden.
            if (dualSimEnabled) {
                viewHolder.subIdView.setVisibility(View.VISIBLE);
                if (SystemHelper.getCardIndex(messageInfo.getSubId()) == 2) {
                    viewHolder.subIdView.setImageResource(R.drawable.ic_phone_card2);
                    viewHolder.subIdView.setContentDescription(getString(R.string.str_message_card_index, 2));
                } else {
                    viewHolder.subIdView.setImageResource(R.drawable.ic_phone_card1);
                    viewHolder.subIdView.setContentDescription(getString(R.string.str_message_card_index, 1));
                }
            } else {
                viewHolder.subIdView.setVisibility(View.GONE);
            }
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final void notifyDataSetChanged() {
            // Recomputes the start of the day, so a list kept open past midnight moves yesterday's
            // rows to date format.
            todayStartTime = DateTimeUtils.startOfToday();
            super.notifyDataSetChanged();
        }
    }

    /**
     * OptionViewHolder
     */
    public static final class OptionViewHolder {
        public HwTextView optionTextView;
    }

    /**
     * OptionListAdapter
     */
    public final class OptionListAdapter extends BaseAdapter {
        /**
         * Keeps the list it is given; positions map straight to its entries.
         */
        public List<String> options;

        public OptionListAdapter(ArrayList<String> options) {
            this.options = options;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final int getCount() {
            return options.size();
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final Object getItem(int position) {
            // An out-of-range position falls back to the first option.
            if (position < 0 || position >= options.size()) {
                Logger2.error(TAG, "OptionDialogListAdapter getItem: Position is out of bounds.");
                position = 0;
            }
            return options.get(position);
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final long getItemId(int position) {
            // The row id equals the position.
            return position;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.interception_message_option_item, parent, false);
                viewHolder = new OptionViewHolder();
                viewHolder.optionTextView = convertView.findViewById(R.id.option_text);
                convertView.findViewById(34603077).setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                Object object = convertView.getTag();
                if (object instanceof OptionViewHolder) {
                    viewHolder = (OptionViewHolder) object;
                }
            }
            // An out-of-range position returns the view without setting its text.
            if (position < 0 || position >= options.size()) {
                Logger2.error(TAG, "OptionDialogListAdapter getView: Position is out of bounds.");
                return convertView;
            }
            if (viewHolder != null) {
                viewHolder.optionTextView.setText(options.get(position));
            }
            return convertView;
        }
    }

    /**
     * OptionClickListener
     */
    public final class OptionClickListener implements DialogInterface.OnCancelListener {
        public OptionClickListener() {
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public final void onCancel(DialogInterface dialog) {
            // Cancelling either dialog closes both.
            dismissOptionDialog();
            dismissAddContactDialog();
        }

        public final void onOptionClick(int option) {
            // Starts as "3", and DELETE is the only case that keeps it, so a delete is recorded
            // with OP "3".
            String statValue = "3";
            switch (option) {
                case MESSAGE_OPTION_NEW_CONTACT:
                    if (!isSelectedMessageValid()) {
                        Logger2.error(TAG, "addToNewContact: Clicked info is invalid.");
                    } else {
                        InterceptNotifier.addToNewContact(getActivity(), selectedMessage.getName(),
                                selectedMessage.getPhoneNumber());
                    }
                    // Both add-contact choices are recorded as "2", whether or not the selection
                    // was valid.
                    statValue = "2";
                    break;
                case MESSAGE_OPTION_EXIST_CONTACT:
                    if (!isSelectedMessageValid()) {
                        Logger2.error(TAG, "addToExistContact: Clicked info is invalid.");
                    } else {
                        InterceptNotifier.addToExistContact(getActivity(), selectedMessage.getPhoneNumber());
                    }
                    statValue = "2";
                    break;
                case MESSAGE_OPTION_RESTORE:
                    // The restore statistic is recorded before the validity check, so it counts
                    // attempts.
                    if (selectedMessage.getMsgType() == 1) {
                        NorleLor.statSingle(2208);
                    } else {
                        NorleLor.statEventValues(2205, StatParams.constructParams("COUNT", "1"));
                    }
                    if (!isSelectedMessageValid()) {
                        Logger2.error(TAG, "restoreToSystemMsgInbox: Data changed or invalid message, "
                                + "position is: " + selectedPosition);
                    } else {
                        // The message is removed locally first and copied to the system inbox. The
                        // intercepted row is deleted only if the copy succeeds. The reload that
                        // follows either way restores the local list from the database, so a
                        // failed copy brings the row back.
                        CommonObject.MessageInfo messageInfo
                                = messages.remove(selectedPosition);
                        boolean isSuccess;
                        isSuccess = DbBaseAdapter.addMessageToSystemInbox(getActivity(), messageInfo);
                        if (isSuccess) {
                            DbAdapter.deleteInterceptedMsg(getActivity(), messageInfo);
                            notifyActivityUpdate();
                        }
                        startLoadingTask();
                        messageAdapter.notifyDataSetChanged();
                    }
                    statValue = "0";
                    break;
                case MESSAGE_OPTION_ADD_TRUST:
                    // checkListExist returns the timestamp that addSingleTrustList later hands to
                    // handleList. Its result arrives through onListCheckedCallback as LIST_CHECK_RESULT.
                    if (trustListManager.running) {
                        Logger2.warn(TAG, "addTrustList: AddTrustListManager is running.");
                    } else if (!isSelectedMessageValid()) {
                        Logger2.error(TAG, "addTrustList: Clicked info is invalid.");
                    } else {
                        // The selected message goes into a ContactInfo list, which shows that
                        // MessageInfo is a kind of ContactInfo.
                        ArrayList<CommonObject.ContactInfo> infoList = new ArrayList<>(1);
                        infoList.add(selectedMessage);
                        trustListTimestamp =
                                trustListManager.checkListExist(SystemUtils.appContext, infoList, null);
                    }
                    statValue = "1";
                    break;
                case MESSAGE_OPTION_DELETE:
                    if (!isSelectedMessageValid()) {
                        Logger2.error(TAG, "deleteMessage: Data changed or invalid message, "
                                + "position is: " + selectedPosition);
                    } else {
                        // Deletes the database row of the message removed from the local list,
                        // then refreshes the list, the view state and the activity.
                        DbAdapter.deleteInterceptedMsg(getActivity(), messages.remove(selectedPosition));
                        messageAdapter.notifyDataSetChanged();
                        refreshViewState();
                        notifyActivityUpdate();
                    }
                    if (selectedMessage.getMsgType() == 1) {
                        NorleLor.statSingle(2209);
                    }
                    break;
                case MESSAGE_OPTION_ADD_CONTACTS: {
                    // Opens a second dialog with its own listener; its two ids are NEW_CONTACT and
                    // EXIST_CONTACT, parallel to the two strings.
                    ArrayList<Integer> contactOptionIds = new ArrayList<>(2);
                    contactOptionIds.add(MESSAGE_OPTION_NEW_CONTACT);
                    contactOptionIds.add(MESSAGE_OPTION_EXIST_CONTACT);
                    ArrayList<String> contactOptionStrings = new ArrayList<>(2);
                    contactOptionStrings.add(getResources().getString(R.string.Button_SpamMessageAddToContact_New));
                    contactOptionStrings.add(getResources().getString(R.string.Button_SpamMessageAddToContact_HasSaved));
                    OptionClickListener contactClickListener = new OptionClickListener();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Button_SpamMessage_AddToContact);
                    builder.setItems(contactOptionStrings.toArray(new String[0]),
                            new MessageOptionDialogClickListener(contactOptionIds, contactClickListener));
                    builder.setNegativeButton(R.string.harassmentInterception_cancel,
                            new MessageCancelClickListener(contactClickListener));
                    addContactDialog = builder.create();
                    addContactDialog.setCanceledOnTouchOutside(false);
                    addContactDialog.setOnCancelListener(contactClickListener);
                    addContactDialog.show();
                    // Opening the add-contact dialog records no statistic.
                    statValue = "";
                    break;
                }
                case MESSAGE_OPTION_CANCEL:
                    statValue = "";
                    break;
                default:
                    Logger2.warn(TAG, "onClick: Invalid option id.");
                    statValue = "";
                    break;
            }
            // Add-trust leaves the option dialog open. MessageHandler closes it when the
            // LIST_DELETE_RESULT arrives.
            if (option != MESSAGE_OPTION_ADD_TRUST) {
                dismissOptionDialog();
                dismissAddContactDialog();
            }
            // An empty statValue skips the statistic; otherwise the event depends on whether the
            // message type is 1.
            if (!TextUtils.isEmpty(statValue)) {
                String params = StatParams.constructParams("OP", statValue);
                if (selectedMessage.getMsgType() == 1) {
                    NorleLor.statEventValues(2207, params);
                } else {
                    NorleLor.statEventValues(63, params);
                }
            }
        }
    }
}
