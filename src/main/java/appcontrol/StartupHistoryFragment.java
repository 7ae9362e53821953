/*
 * Shows a seven-day history of app start events, grouped by day, in a list with a sticky header
 * and blur toolbar. onCreateView binds the views, computes today's and yesterday's start times and
 * starts HistoryLoader. The loader reads rows from a content provider in the background, keeps
 * only installed apps with a label, icon and caller label, then sorts and caps them.
 * onLoadFinished splits the result into RecordGroup entries keyed by dayStart and fills the
 * records list. HistoryAdapter reads that same list as a flat sequence of headers and record rows.
 * refreshList switches between the list and an empty view inflated on first use.
 */
package appcontrol;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appcontrol.provider.GalnoVioProvider;
import app.appcontrol.AutorunRecord;
import app.appcontrol.RecordGroup;
import app.helper2.AppDataHelper;
import app.timeutil.DateTimeUtils;
import app.utils.CommonHelper;
import app.mdm.bravovia.MdmNetworkPolicyManager;
import app.ui3.DataLoader;
import app.log.HwLog2;
import app.context2.SystemUtils;
import app.ui.BlurBinder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import appinfo.AppInfoHelper;
import appinfo.AppInfo2;

/**
 * AutoRun history list fragment.
 */
public final class StartupHistoryFragment extends Fragment
        implements LoaderManager.LoaderCallbacks {

    private static final String TAG = "StartupAppHistoryFragment";

    /**
     * Taken from the inflated root view in onCreateView and read by the adapter through its weak
     * reference; onCreateLoader falls back to the application context while this is null.
     */
    public Context context;
    /**
     * Compared with each group's dayStart key in onLoadFinished to pick the today title, so it
     * must be computed the same way the provider stores dayStart. Recomputed on every resume.
     */
    public long todayStartMillis;
    /**
     * Same rule as todayStartMillis, for the yesterday title; set one day earlier by
     * updateDayBounds.
     */
    public long yesterdayStartMillis;

    public ListView listView;
    public View listContainer;
    public ViewStub emptyViewStub;
    /**
     * Stays null until the stub is inflated on the first empty result; refreshList then keeps the
     * found item view here so later empty results reuse it.
     */
    public View emptyView;
    public View progressContainer;
    public View contentView;

    /**
     * The same list object is handed to HistoryAdapter, so onLoadFinished clears and refills it in
     * place and notifyDataSetChanged is enough to redraw. Replaced with a new list on each
     * onCreateView.
     */
    public ArrayList<RecordGroup> records;
    /**
     * Created lazily by refreshList; onCreateView resets it to null so a recreated view gets an
     * adapter bound to its new ListView.
     */
    public HistoryAdapter adapter;

    public HnBlurBasePattern pattern;
    public HwToolbar toolbar;
    public LinkedHashMap<Long, List<AutorunRecord>> groups = new LinkedHashMap<>();

    /**
     * Sets the visibility only when it differs from the current one.
     *
     * @return {@link Unit#INSTANCE} when the visibility changed, otherwise null
     */
    public static Unit setViewVisibility(int visibility, View view) {
        Unit unit = null;
        if (view != null) {
            // When the visibility already matches, view is cleared so the following block skips
            // the setter and the method returns null. For example, a GONE view asked to become
            // GONE returns null, while a VISIBLE one asked to become GONE is changed and returns
            // Unit.INSTANCE.
            boolean changed = view.getVisibility() != visibility;
            if (!changed) {
                view = null;
            }
            if (view != null) {
                view.setVisibility(visibility);
                unit = Unit.INSTANCE;
            }
        }
        return unit;
    }

    /**
     * Row view lookups cached in the record row's tag so a recycled row is bound without searching
     * the view tree again.
     */
    public static final class ItemHolder {
        public HwImageView icon;
        public HwTextView titleText;
        public HwTextView detailText;
        public View dividerLine;
    }

    /**
     * Cached lookup for a header row, stored in that row's tag.
     */
    public static final class SubheaderHolder {
        public HwTextView title;
    }

    /**
     * Presents the groups as one flat list: each group begins with a header row at its first
     * position, and the rest of the group's getCount() positions are record rows. Every position
     * method walks the groups from the start, adding up their counts.
     */
    public static final class HistoryAdapter extends BaseAdapter implements HnCardGroupCallback {

        /**
         * Same list instance as the fragment's records field, so changes made there show up after
         * notifyDataSetChanged.
         */
        public final List<RecordGroup> groups;
        public final Context context;
        public final LayoutInflater inflater;
        /**
         * getView reads the fragment's context through this reference. A WeakReference does not
         * keep the fragment reachable; once it is cleared, record rows are returned without new
         * text or icon.
         */
        public final WeakReference<StartupHistoryFragment> fragmentRef;

        public HistoryAdapter(
                StartupHistoryFragment fragment,
                ArrayList<RecordGroup> groups,
                Context context) {
            this.groups = groups;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int getCardGroupId(int position) {
            // Header rows get -1 and are not placed in any card group.
            if (getItemViewType(position) == 0) {
                return -1;
            }
            if (this.groups == null) {
                return -1;
            }
            // Returns the 1-based index of the group whose cumulative count first exceeds the
            // position. With group counts 3 and 4, position 5 fails 5 < 3, then passes 5 < 7, so
            // the result is 2. Positions past the total fall through to 1.
            int count = 0;
            int id = 0;
            Iterator<RecordGroup> it = this.groups.iterator();
            while (it.hasNext()) {
                count++;
                id += it.next().getCount();
                if (position < id) {
                    return count;
                }
            }
            return 1;
        }

        @Override
        public int getDividerPaddingEnd(int position) {
            // Returns -1 for every position.
            return -1;
        }

        @Override
        public int getDividerPaddingStart(int position) {
            // The start padding is the sum of three dimensions: the maximum start margin, the list
            // item image width and the large horizontal element spacing. The divider therefore
            // starts that far from the row's start edge.
            int maxStart = (this.context != null ? this.context.getResources() : null)
                    .getDimensionPixelSize(R.dimen.magic_dimens_max_start);
            int imageEnd = (this.context != null ? this.context.getResources() : null)
                    .getDimensionPixelSize(R.dimen.list_item_image_width)
                    + maxStart;
            return (this.context != null ? this.context.getResources() : null)
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large)
                    + imageEnd;
        }

        /** {@inheritDoc} */
        @Override
        public int getViewTypeCount() {
            // Type 0 is a group header and type 1 is a record row. ListView only hands back
            // recycled views of the same type, which getView relies on when it reads holders from
            // tags.
            return 2;
        }

        /** {@inheritDoc} */
        @Override
        public int getItemViewType(int position) {
            // A position is a header only when it equals the running start of some group. With
            // group counts 3 and 4, positions 0 and 3 are headers. Every other position, including
            // any past the end, is type 1.
            int id = 0;
            Iterator it = this.groups.iterator();
            while (it.hasNext()) {
                int count = ((RecordGroup) it.next()).getCount();
                if (position - id == 0) {
                    return 0;
                }
                id += count;
            }
            return 1;
        }

        /** {@inheritDoc} */
        @Override
        public int getCount() {
            // A null group list counts as empty. Otherwise the total is the sum of each group's
            // getCount(), which also sizes the position space used by the other methods.
            List<RecordGroup> list = this.groups;
            if (list == null) {
                return 0;
            }
            Iterator<RecordGroup> it = list.iterator();
            int count = 0;
            while (it.hasNext()) {
                count += it.next().getCount();
            }
            return count;
        }

        /** {@inheritDoc} */
        @Override
        public Object getItem(int position) {
            // Worked example: if the first group has count 3, position 4 gives offset 4, which is
            // not below 3, so id becomes 3. In the second group the offset is 1, which returns
            // that group's records.get(0).
            if (this.groups == null) {
                return null;
            }
            int id = 0;
            for (RecordGroup group : this.groups) {
                int count = group.getCount();
                // offset is the position inside the current group. Offset 0 and any offset past the
                // record list return the title. Offsets 1..records.size() map to records.get(offset -
                // 1).
                int offset = position - id;
                if (offset < count) {
                    // A group with no record list yields null for every position in its range, its
                    // header included.
                    if (group.records == null) {
                        return null;
                    }
                    if (offset > 0 && offset < group.records.size() + 1) {
                        return group.records.get(offset - 1);
                    }
                    return group.title;
                }
                id += count;
            }
            return null;
        }

        /** {@inheritDoc} */
        @Override
        public long getItemId(int position) {
            // The position itself is the ID, so IDs follow the layout and change whenever the
            // groups change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                switch (getItemViewType(position)) {
                    case 0:
                        Object subheaderTag = convertView.getTag();
                        if (!(subheaderTag instanceof SubheaderHolder)) {
                            subheaderTag = null;
                        }
                        SubheaderHolder subheaderHolder = (SubheaderHolder) subheaderTag;
                        break;
                    case 1:
                        Object itemTag = convertView.getTag();
                        if (!(itemTag instanceof ItemHolder)) {
                            itemTag = null;
                        }
                        ItemHolder itemHolder = (ItemHolder) itemTag;
                        break;
                    default:
                        HwLog2.warnLog(StartupHistoryFragment.TAG, "unexpected itemType.");
                        break;
                }
            }
            // Builds or reuses the row for the position's type, then binds it from getItem.
            switch (getItemViewType(position)) {
                case 0:
                    // No recycled view, so a header layout is inflated and its title view cached
                    // in a new holder.
                    if (convertView == null) {
                        convertView =
                                inflater.inflate(
                                R.layout.subheader_title_startup_app_history, parent, false);
                        if (convertView != null) {
                            SubheaderHolder holder = new SubheaderHolder();
                            holder.title = convertView.findViewById(R.id.hwsubheader_title_left);
                            convertView.setTag(holder);
                        } else {
                            convertView = null;
                        }
                    }
                    // The holder is read back from the tag whether the view is new or recycled. A
                    // tag of another type leaves the header unbound.
                    Object subheaderTag = convertView != null ? convertView.getTag() : null;
                    if (!(subheaderTag instanceof SubheaderHolder)) {
                        subheaderTag = null;
                    }
                    SubheaderHolder subheaderHolder = (SubheaderHolder) subheaderTag;
                    if (subheaderHolder != null) {
                        HwTextView title = subheaderHolder.title;
                        if (title != null) {
                            Object item = getItem(position);
                            if (!(item instanceof CharSequence)) {
                                item = null;
                            }
                            // The group title is set when getItem returns a CharSequence;
                            // otherwise null is passed to setText.
                            title.setText((CharSequence) item);
                        }
                    }
                    return convertView;
                case 1:
                    View twolinesWithImgView;
                    if (convertView == null) {
                        // No recycled view, so the two-line row with an image is inflated and its
                        // four child views cached.
                        twolinesWithImgView =
                                inflater.inflate(
                                        R.layout.common_list_item_twolines_image, parent, false);
                        if (twolinesWithImgView != null) {
                            ItemHolder holder = new ItemHolder();
                            holder.icon = twolinesWithImgView.findViewById(androidx.preference.R.id.image);
                            holder.titleText = twolinesWithImgView.findViewById(R.id.text1);
                            holder.detailText = twolinesWithImgView.findViewById(androidx.media.R.id.text2);
                            holder.dividerLine =
                                    twolinesWithImgView.findViewById(R.id.dividing_line_to_bottom);
                            // Both text lines are allowed to wrap onto several lines.
                            if (holder.titleText != null) {
                                holder.titleText.setSingleLine(false);
                            }
                            if (holder.detailText != null) {
                                holder.detailText.setSingleLine(false);
                            }
                            twolinesWithImgView.setTag(holder);
                        }
                    } else {
                        twolinesWithImgView = convertView;
                    }
                    Object itemTag = twolinesWithImgView != null ? twolinesWithImgView.getTag() : null;
                    if (!(itemTag instanceof ItemHolder)) {
                        itemTag = null;
                    }
                    ItemHolder itemHolder = (ItemHolder) itemTag;
                    // Any missing piece (holder, record or host fragment) returns the row as it
                    // is, without new content.
                    if (itemHolder == null) {
                        return twolinesWithImgView;
                    }
                    Object recordItem = getItem(position);
                    AutorunRecord record = recordItem instanceof AutorunRecord ? (AutorunRecord) recordItem : null;
                    if (record == null) {
                        return twolinesWithImgView;
                    }
                    StartupHistoryFragment host = this.fragmentRef.get();
                    if (host == null) {
                        return twolinesWithImgView;
                    }
                    if (itemHolder.icon != null) {
                        itemHolder.icon.setImageDrawable(record.icon);
                    }
                    // Stays empty when the host has no context, so the title line is cleared
                    // rather than left with text from a recycled row.
                    String title = "";
                    if (itemHolder.detailText != null) {
                        // Likewise falls back to an empty string when the context, resources or
                        // formatted string are missing.
                        String detail = "";
                        if (host.context != null) {
                            Resources resources = host.context.getResources();
                            if (resources != null) {
                                // The count selects the plural form and fills the first argument.
                                // The second argument is the event time.
                                int res =
                                        record.allowed
                                        ? R.plurals.list_autorunlogallow
                                        : R.plurals.list_autorunlogres;
                                // The time is formatted as time of day only; the group header
                                // already carries the date.
                                int recordCount = record.count;
                                String quantityString =
                                        resources.getQuantityString(
                                                res,
                                                recordCount,
                                                Integer.valueOf(recordCount),
                                                DateUtils.formatDateTime(
                                                        host.context, record.time, DateUtils.FORMAT_SHOW_TIME));
                                if (quantityString != null) {
                                    detail = quantityString;
                                }
                            }
                        }
                        itemHolder.detailText.setText(detail);
                    }
                    if (itemHolder.titleText != null) {
                        if (host.context != null) {
                            // areEqual is null-safe. Equal labels mean the app is listed as its
                            // own caller and the single-label string is used; different labels use
                            // the string that names both the app and its caller.
                            if (Intrinsics.areEqual(record.appLabel, record.callerLabel)) {
                                title =
                                        host.context.getString(
                                                R.string.app_control_autorunautostart,
                                                record.appLabel);
                            } else {
                                title =
                                        host.context.getString(
                                                R.string.list_autorunawakedby,
                                                record.appLabel,
                                                record.callerLabel);
                            }
                        }
                        itemHolder.titleText.setText(title);
                    }
                    // Item rows never show their own bottom divider.
                    setViewVisibility(View.GONE, itemHolder.dividerLine);
                    return twolinesWithImgView;
                default:
                    HwLog2.infoLog(StartupHistoryFragment.TAG, "unexpected item.");
                    return convertView;
            }
        }
    }

    /**
     * Runs on a background thread and returns a List of AutorunRecord, which onLoadFinished groups
     * by day.
     */
    public static final class HistoryLoader extends DataLoader {
        public HistoryLoader(Context context) {
            super(context);
        }

        @Override
        public final Object loadInBackground() {
            List<AutorunRecord> sortedNonDeletedRecords;
            Context context = getContext();
            SimpleDateFormat dateFormat = DateTimeUtils.DATE_FORMAT;
            Calendar calendar = Calendar.getInstance();
            // This truncates to local midnight. The window runs from
            // six days before today's midnight to tomorrow's midnight, both inclusive: with today
            // starting at T, the bounds are T-6d and T+1d, which covers seven calendar days.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long endDay = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            long startDay = calendar.getTimeInMillis();
            // Without a context nothing is queried, and the empty list still goes through the loop
            // and sort below.
            if (context == null) {
                sortedNonDeletedRecords = new ArrayList<>(0);
            } else {
                List<AutorunRecord> items = new ArrayList<>();
                // Rows are selected by timeOfLastExact inside the window, with both bounds
                // inclusive, and ordered newest first. The list is sorted again after filtering.
                Cursor cursor =
                        context.getContentResolver()
                                .query(
                                        Uri.withAppendedPath(
                                                GalnoVioProvider.recordUri,
                                                "GalnoVioRecordTable"),
                                        AutorunRecord.PROJECTION,
                                        "timeOfLastExact >= ? and timeOfLastExact <= ? ",
                                        new String[] {
                                                String.valueOf(startDay), String.valueOf(endDay)
                                        },
                                        "timeOfLastExact DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            // Rows whose package the MDM policy manager reports as
                            // super-whitelisted or boot-completed-disallowed are skipped before
                            // any record is built.
                            if (!MdmNetworkPolicyManager.isSuperWhitelisted(cursor.getString(0))
                                    && !MdmNetworkPolicyManager.isBootCompletedDisallowed(
                                            cursor.getString(0))) {
                                AutorunRecord record = new AutorunRecord();
                                record.packageName = cursor.getString(0);
                                record.callerPackage = cursor.getString(1);
                                // The column order follows AutorunRecord.PROJECTION: package,
                                // caller, allowed flag (1 means allowed), day start, time, count.
                                record.allowed = cursor.getInt(2) == 1;
                                record.dayStart = cursor.getLong(3);
                                record.time = cursor.getLong(4);
                                record.count = cursor.getInt(5);
                                items.add(record);
                            }
                        }
                    } catch (Throwable e) {
                        CommonHelper.closeFinally(cursor, e);
                        throw e;
                    }
                }
                if (cursor != null) {
                    CommonHelper.closeFinally(cursor, null);
                }
                sortedNonDeletedRecords = items;
            }
            // Fills in display data and drops records through the iterator. A record is kept only
            // if isInstalled with 0 reports the package and, after lookup, it has a non-empty app
            // label, a non-null icon and a non-empty caller label.
            Iterator<AutorunRecord> it = sortedNonDeletedRecords.iterator();
            while (it.hasNext()) {
                AutorunRecord record = it.next();
                AppInfoHelper appInfo = AppInfoHelper.getInstance();
                if (appInfo.isInstalled(0, record.packageName)) {
                    Context mCurContext = getContext();
                    record.icon = appInfo.getAppIcon(record.packageName);
                    record.appLabel = appInfo.getAppLabel(record.packageName);
                    AppInfo2 info = appInfo.getAppInfo(record.packageName);
                    // uid is -1 when no app info is found.
                    record.uid = info != null ? info.uid : -1;
                    String callerPackage = record.callerPackage;
                    String label = "";
                    // The caller label stays empty when there is no context or no caller package,
                    // and the check further down then removes the record.
                    if (!(mCurContext == null || TextUtils.isEmpty(callerPackage))) {
                        // The package named "android" is shown with a generic system string
                        // instead of a label lookup.
                        if (Intrinsics.areEqual(callerPackage, "android")) {
                            label = mCurContext.getString(R.string.neutral_os_common);
                        } else {
                            String caller = callerPackage;
                            String callerAppLabel = caller == null ? null : appInfo.getAppLabel(caller);
                            // A missing label, or a label equal to the package name, triggers a
                            // lookup of the localized name stored by the provider for that
                            // package.
                            if (callerAppLabel == null || Intrinsics.areEqual(caller, callerAppLabel)) {
                                HwLog2.infoMasked("LocalizeWrapper",
                                        "getSinglePackageLocalizeName package " + caller + " may be removed already.");
                                // Fall back to the localized name stored by the provider.
                                Cursor localizeCursor = null;
                                try {
                                    ContentResolver contentResolver = mCurContext.getContentResolver();
                                    localizeCursor = contentResolver == null ? null : contentResolver.query(GalnoVioProvider.localizeUri, new String[]{"localizeName"}, "packageName = ? ", new String[]{callerPackage}, null);
                                    // Only the first matching row is read. If no row is found or
                                    // the query fails, caller keeps the package name, and that
                                    // becomes the label.
                                    if (localizeCursor != null && localizeCursor.getCount() > 0) {
                                        localizeCursor.moveToNext();
                                        caller = localizeCursor.getString(0);
                                    }
                                } catch (SQLiteException unused) {
                                    HwLog2.warnLog("LocalizeWrapper", "readLocalizeData catch SQLiteException");
                                } catch (Exception unused) {
                                    HwLog2.warnLog("LocalizeWrapper", "readLocalizeData catch Exception");
                                } finally {
                                    AppDataHelper.closeCursor(localizeCursor);
                                }
                                label = caller;
                            } else {
                                label = callerAppLabel;
                            }
                        }
                    }
                    record.callerLabel = label;
                    // continue keeps the record. Every other path, including packages that are not
                    // installed, reaches the removal below.
                    if (!TextUtils.isEmpty(record.appLabel) && record.icon != null && !TextUtils.isEmpty(record.callerLabel)) {
                        continue;
                    }
                }
                it.remove();
            }
            Collections.sort(sortedNonDeletedRecords, new AutorunRecord.RecencyComparator());
            // The result is cut to the first 10000 records in comparator order; subList returns a
            // view backed by the sorted list.
            if (sortedNonDeletedRecords.size() > 10000) {
                return sortedNonDeletedRecords.subList(0, 10000);
            }
            return sortedNonDeletedRecords;
        }
    }

    /**
     * Sets todayStartMillis and yesterdayStartMillis from local midnight, passed through
     * DateTimeUtils.startOfDay so they can equal the dayStart keys of loaded records.
     */
    public void updateDayBounds() {
        SimpleDateFormat dateFormat = DateTimeUtils.DATE_FORMAT;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        this.todayStartMillis = DateTimeUtils.startOfDay(calendar.getTimeInMillis());
        // Moving the calendar back one day gives yesterday's midnight before it is normalised the
        // same way.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        this.yesterdayStartMillis = DateTimeUtils.startOfDay(calendar.getTimeInMillis());
    }

    /**
     * The first call after onCreateView builds the adapter over records and attaches it; later
     * calls only notify it. Then the progress view is hidden, and either the list or the empty
     * view is shown depending on whether the adapter has any rows.
     */
    public void refreshList() {
        HistoryAdapter historyAdapter = this.adapter;
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        } else {
            Context currentContext = this.context;
            if (currentContext != null) {
                this.adapter = new HistoryAdapter(this, this.records, currentContext);
                ListView listView = this.listView;
                if (listView != null) {
                    listView.setAdapter(this.adapter);
                }
            }
        }
        // 8 is View.GONE and 0 is View.VISIBLE in the calls below.
        setViewVisibility(8, this.progressContainer);
        HistoryAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            HwLog2.errorLog(TAG, "updateEmptyView called, but adapter is null!");
        } else if (!currentAdapter.isEmpty()) {
            setViewVisibility(8, this.emptyView);
            setViewVisibility(0, this.listContainer);
            HwLog2.infoLog(TAG, "hide emptyview");
        } else {
            HwLog2.infoLog(TAG, "show emptyview");
            // The empty view is built only once: the stub is inflated, then the inflated item is
            // found through contentView and given its text and image.
            if (this.emptyView == null && contentView != null) {
                if (emptyViewStub != null) {
                    emptyViewStub.inflate();
                }
                View itemView;
                if (contentView != null
                        && (itemView = contentView.findViewById(R.id.empty_view_item)) != null) {
                    HwTextView textView = itemView.findViewById(
                        R.id.empty_text);
                    if (textView != null) {
                        textView.setText(R.string.startupmgr_no_records);
                    }
                    AppCompatImageView imageView = itemView.findViewById(R.id.empty_image);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_public_empty);
                    }
                } else {
                    itemView = null;
                }
                emptyView = itemView;
            }
            // Shows the empty view and hides the list container; the calls do nothing when a view
            // is null or already in that state.
            setViewVisibility(0, emptyView);
            setViewVisibility(8, listContainer);
        }
    }

    @Override
    public Loader<List<AutorunRecord>> onCreateLoader(int id, Bundle args) {
        // The raw cast adapts HistoryLoader to the typed loader interface. The context field is
        // set in onCreateView before initLoader runs, so the application-context fallback is only
        // used if that lookup gave null.
        return (Loader<List<AutorunRecord>>) (Loader)
                new HistoryLoader(context != null ? context : SystemUtils.appContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The list, progress, container and stub views are all looked up in this root. If
        // inflation gives null, contentView stays null and later lookups are skipped.
        View root = inflater.inflate(R.layout.startupmgr_record_list, container, false);
        if (root != null) {
            this.listView = root.findViewById(R.id.content_list);
            ListView listView = this.listView;
            if (listView != null) {
                listView.setDivider(null);
            }
            this.progressContainer = root.findViewById(R.id.progress_container);
            // These resets give each new view a new record list, a new adapter and a new empty
            // view, instead of objects bound to the views of an earlier onCreateView.
            this.records = new ArrayList<>();
            this.adapter = null;
            this.emptyView = null;
            this.context = root.getContext();
            this.listContainer = root.findViewById(R.id.list_container);
            View emptyViewStub = root.findViewById(R.id.empty_view);
            if (emptyViewStub instanceof ViewStub) {
                view = emptyViewStub;
            } else {
                view = null;
            }
            this.emptyViewStub = (ViewStub) view;
            view = root;
        } else {
            view = null;
        }
        this.contentView = view;
        // Day bounds are set before the loader starts so onLoadFinished compares against the
        // current day.
        updateDayBounds();
        // Loader ID 1 is shared with onResume's restartLoader. initLoader reuses an existing
        // loader with this ID and may deliver its last result straight away.
        getLoaderManager().initLoader(1, new Bundle(), this);
        View patternParent = this.contentView;
        this.pattern = patternParent != null ? patternParent.findViewById(R.id.hn_blur_pattern) : null;
        View toolbarParent = this.contentView;
        this.toolbar = toolbarParent != null ? toolbarParent.findViewById(R.id.blur_toolbar) : null;
        Activity activity = getActivity();
        if (activity != null) {
            // The blur toolbar becomes the activity's action bar before the title and up arrow are
            // set on it.
            activity.setActionBar(this.toolbar);
        }
        Activity titleActivity = getActivity();
        ActionBar actionBar = titleActivity != null ? titleActivity.getActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_control_normal_record_title));
        }
        Activity homeActivity = getActivity();
        ActionBar homeActionBar = homeActivity != null ? homeActivity.getActionBar() : null;
        if (homeActionBar != null) {
            homeActionBar.setDisplayHomeAsUpEnabled(true);
        }
        BlurBinder.bind(this.pattern, this.toolbar);
        HnBlurBasePattern hnBlurBasePattern = this.pattern;
        if (hnBlurBasePattern != null) {
            hnBlurBasePattern.setPaddingForView(this.listView);
        }
        // The list is bound to the blur pattern only when the fragment is showing.
        if (!isHidden() && getUserVisibleHint()) {
            HnPatternHelper.bindListView(this.listView, this.pattern);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.groups.clear();
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        List<AutorunRecord> data = (List<AutorunRecord>) result;
        ArrayList<RecordGroup> currentRecords = this.records;
        // The list is cleared in place because the adapter holds the same reference.
        if (!(currentRecords == null || currentRecords.isEmpty())) {
            ArrayList<RecordGroup> recordsToClear = this.records;
            if (recordsToClear != null) {
                recordsToClear.clear();
            }
        }
        LinkedHashMap<Long, List<AutorunRecord>> recordsPerDay = new LinkedHashMap<>();
        // An empty or null result still calls refreshList, which hides the progress view and shows
        // the empty view.
        if (data == null || data.isEmpty()) {
            refreshList();
            HwLog2.warnLog(TAG, "onLoadFinished: no data found");
            return;
        }
        // Records are bucketed by dayStart. LinkedHashMap keeps keys in first-seen order, so the
        // groups follow the loader's sorted order rather than key order.
        Iterator<AutorunRecord> it = data.iterator();
        while (it.hasNext()) {
            AutorunRecord item = it.next();
            long day = item.dayStart;
            if (!recordsPerDay.containsKey(day)) {
                ArrayList dayRecords = new ArrayList();
                dayRecords.add(item);
                recordsPerDay.put(day, dayRecords);
            } else {
                List dayRecordList = recordsPerDay.get(Long.valueOf(day));
                if (dayRecordList != null) {
                    dayRecordList.add(item);
                    recordsPerDay.put(day, dayRecordList);
                } else {
                    return;
                }
            }
        }
        Iterator<Map.Entry<Long, List<AutorunRecord>>> iterator = recordsPerDay.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<AutorunRecord>> entry = iterator.next();
            RecordGroup group = new RecordGroup();
            Long dayKey = entry.getKey();
            String title = null;
            // Keys equal to todayStartMillis or yesterdayStartMillis get the two fixed subtitle
            // strings. For example, a dayStart one day before todayStartMillis matches
            // yesterdayStartMillis.
            if (dayKey != null && dayKey.longValue() == this.todayStartMillis) {
                title = getString(R.string.subtitle_autorunlog01);
            } else {
                Long entryDayKey = entry.getKey();
                if (entryDayKey != null && entryDayKey.longValue() == this.yesterdayStartMillis) {
                    title = getString(R.string.subtitle_autorunlog02);
                } else {
                    Long dayStart = entry.getKey();
                    // Older days show only their date.
                    title = DateUtils.formatDateTime(this.context, dayStart.longValue(), DateUtils.FORMAT_SHOW_DATE);
                }
            }
            group.title = title;
            group.records = entry.getValue();
            ArrayList<RecordGroup> recordGroups = this.records;
            if (recordGroups != null) {
                recordGroups.add(group);
            }
        }
        // The adapter is notified only once, after every group has been added.
        refreshList();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Nothing to release.
    }

    /**
     * Each resume recomputes the day bounds, so a change of day updates the today and yesterday
     * titles. It then restarts loader 1, which discards the previous load and queries again. On
     * first display this runs after onCreateView's initLoader.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateDayBounds();
        getLoaderManager().restartLoader(1, new Bundle(), this);
    }

}
