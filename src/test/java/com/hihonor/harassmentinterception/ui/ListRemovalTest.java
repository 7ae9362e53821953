package com.hihonor.harassmentinterception.ui;

import static com.hihonor.harassmentinterception.service.InterceptionEngineTest.freshBlockingDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.BlockedNumberContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.harassmentinterception.common.CommonObject;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import app.harassment.db.DbAdapter;
import app.harassment.db.DbBaseAdapter;
import host.OtherAppProvider;

/** A number or keyword long-pressed on the block list or keywords screen is removed on its edit screen; the other stays. */
@RunWith(RobolectricTestRunner.class)
public class ListRemovalTest {
    @Before
    public void freshDatabase() {
        freshBlockingDatabase();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void longPressedNumberIsRemoved() throws Exception {
        // the system's own block list, which the app mirrors its numbers into
        Robolectric.buildContentProvider(OtherAppProvider.class).create(BlockedNumberContract.AUTHORITY);
        // "10086" twice: the block list keeps one
        DbAdapter.addPhonesToBlockList(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("10086", "10010", "10086")));
        BlockListFragment list = Robolectric.buildActivity(BlackWhitelistActivity.class,
                new Intent().putExtra("is_blacklist_entrance", 0)).setup().get().blacklistFragment;
        await(() -> list.existingItems.size() == 2);
        int row = 0;
        while (!(list.items.get(row) instanceof BlockListFragment.RuleListItem)
                || !"10086".equals(((BlockListFragment.RuleListItem) list.items.get(row)).getRule().getPhoneNumber())) {
            row++;
        }
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, 0);
        Intent edit = shadowOf(list.getActivity()).getNextStartedActivityForResult().intent;

        BlacklistEditActivity screen = Robolectric.buildActivity(BlacklistEditActivity.class, edit).setup().get();
        await(() -> screen.blacklistItems.size() == 2);
        layOut(screen);
        // the edit page shows no blank line: neither the page's unused texts nor a row's copy of the empty view
        assertNoBlankText(screen.getWindow().getDecorView());
        assertRightUnder(screen.toolbar, screen.listView);
        assertEquals("0 calls, 0 messages", ((TextView) screen.listView.getChildAt(0).findViewById(34603078)).getText().toString());
        assertEquals("[10010, 10086]", titles(screen.listView));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // the box that restores the number's blocked messages says so
        assertEquals(screen.getString(R.string.harassment_restore_blocked_messages),
                ((TextView) confirm.findViewById(R.id.recover_alllog_checkbox)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("10010"), DbAdapter.getBlockListedPhones(screen));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void longPressedKeywordIsRemoved() throws Exception {
        for (String keyword : new String[] {"LOAN", "PRIZE"}) {
            ContentValues values = new ContentValues();
            values.put("keyword", keyword);
            RuntimeEnvironment.getApplication().getContentResolver().insert(DbBaseAdapter.keywordsUri, values);
        }
        KeywordsFragment list = Robolectric.buildActivity(KeywordsActivity.class).setup().get().keywordsFragment;
        await(() -> list.keywords.size() == 2);
        layOut(list.getActivity());
        assertRightUnder(((KeywordsActivity) list.getActivity()).toolbar, list.listView);
        int row = "PRIZE".equals(list.keywords.get(0).getValue()) ? 0 : 1;
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, 0);
        Intent edit = shadowOf(list.getActivity()).getNextStartedActivityForResult().intent;

        KeywordsEditActivity screen = Robolectric.buildActivity(KeywordsEditActivity.class, edit).setup().get();
        await(() -> screen.keywords.size() == 2);
        layOut(screen);
        assertNoBlankText(screen.listView);
        assertEquals("[LOAN, PRIZE]", titles(screen.listView));
        View pressed = screen.listView.getChildAt(row);
        // unchecked by mistake: delete removes nothing and the screen stays
        screen.listView.performItemClick(pressed, row, 0);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        assertFalse(screen.isFinishing());
        screen.listView.performItemClick(pressed, row, 0);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        await(screen::isFinishing);
        ArrayList<?> left = DbAdapter.getKeywordsList(screen);
        assertEquals(1, left.size());
        assertEquals("LOAN", ((CommonObject.KeywordsInfo) left.get(0)).getValue());
    }

    /** The rows' titles in order. */
    private static String titles(ListView rows) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(34603077)).getText().toString());
        }
        titles.sort(null);
        return titles.toString();
    }

    /** Lays the window out at a phone's size, so that its rows are made and bound. */
    public static void layOut(Activity activity) {
        layOut(activity.getWindow());
    }

    public static void layOut(Dialog dialog) {
        layOut(dialog.getWindow());
    }

    private static void layOut(Window window) {
        View root = window.getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once the screen shows its empty view, laid out at a phone's size, the view says the text, with height, inside the window. */
    public static void assertSaysSo(Activity activity, View emptyView, int text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !emptyView.isShown() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        layOut(activity);
        TextView words = TrafficInput.find(emptyView, activity.getString(text));
        Rect shown = new Rect();
        assertTrue("the empty view says " + activity.getString(text),
                words != null && words.isShown() && words.getGlobalVisibleRect(shown) && shown.height() > 0 && shown.bottom <= 2340);
    }

    /** The laid-out view stands right under the page's bar, with no empty band between them. */
    static void assertRightUnder(View bar, View view) {
        int[] top = new int[2];
        int[] below = new int[2];
        bar.getLocationInWindow(top);
        view.getLocationInWindow(below);
        assertEquals("right under the bar", top[1] + bar.getHeight(), below[1]);
    }

    /** No text view of the laid-out tree shows as a wordless line: each one shown with a height says something, or is drawn as a shape. */
    public static void assertNoBlankText(View root) {
        List<String> blank = new ArrayList<>();
        collectBlankText(root, blank);
        assertTrue("shown without words: " + blank, blank.isEmpty());
    }

    private static void collectBlankText(View view, List<String> blank) {
        if (view instanceof TextView && !(view instanceof EditText) && !(view instanceof Button)) {
            TextView text = (TextView) view;
            if (text.isShown() && text.getHeight() > 0 && text.length() == 0 && text.getBackground() == null
                    && Arrays.stream(text.getCompoundDrawables()).allMatch(Objects::isNull)) {
                blank.add(view.toString());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectBlankText(((ViewGroup) view).getChildAt(i), blank);
        }
    }

    /** Taps the laid-out window at the view's centre, as a finger does: whatever lies on top there gets the touch. */
    public static void tap(Activity activity, View view) {
        tap(view);
    }

    /** Taps the laid-out window that holds the view (an activity's or a dialog's) at the view's centre. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list shows the row pressed for a moment before it clicks it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
