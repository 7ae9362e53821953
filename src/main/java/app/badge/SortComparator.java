/*
 * Groups unrelated sort orders in one Comparator class, with kind choosing which one compare
 * applies. Each kind casts both arguments to its own element type, so a caller must pass elements
 * that match the kind or get a ClassCastException. Some kinds compare fields directly, some only
 * delegate to static comparators on other types, and kind 12 has no case of its own and falls to
 * the default branch.
 */
package app.badge;

import android.telephony.SubscriptionInfo;

import androidx.recyclerview.widget.RecyclerView;

import app.appcontrol.AppControlItem;
import card.CardItem;
import trash.deep.PhotoAlreVan;
import trash.deep.RepeatFileAlreVan;
import app.event.Flags;
import app.feature.AppControlRules;
import app.notification2.LauncherAppInfo;
import pelsadex.PelsaDexItem;
import kotlin.jvm.internal.Intrinsics;
import app.trash2.PathItem;
import app.trash2.Trash;
import app.trash2.UnusedAppInfo;

import com.hihonor.android.powerkit.adapter.PowerUsageState;
import com.hihonor.securitycenter.privacy.ui.holder.OverAuthorizationDetailsItem;
import com.hihonor.securitycenter.privacy.ui.holder.OverAuthorizationSummaryItem;
import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class SortComparator implements Comparator {
    public final int kind;

    /**
     * kind is set once and picks the branch used by every compare call on this instance.
     */
    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (this.kind) {
            case 0:
                return IconBadgeFragment.compareAppConfigs((LauncherAppInfo) lhs, (LauncherAppInfo) rhs);
            case 1: {
                // If either file is null, the pair compares equal.
                File file = (File) lhs;
                File otherFile = (File) rhs;
                // Descending by file name
                return (file != null && otherFile != null) ? otherFile.getName().compareTo(file.getName()) : 0;
            }
            case 2:
                return OverAuthorizationDetailsItem.compareByLatestTime((OverAuthorizationDetailsItem) lhs, (OverAuthorizationDetailsItem) rhs);
            case 3:
                return OverAuthorizationSummaryItem.compareByLatestTime((OverAuthorizationSummaryItem) lhs, (OverAuthorizationSummaryItem) rhs);
            case 4: {
                PelsaDexItem left = (PelsaDexItem) lhs;
                PelsaDexItem right = (PelsaDexItem) rhs;
                // Null items sort before all non-null items, and two nulls compare equal.
                if (left == null && right == null) {
                    return 0;
                }
                if (left == null) {
                    return -1;
                }
                if (right == null) {
                    return 1;
                }
                PelsaDexItem.NAME_ORDER.compare(left, right);
                return PelsaDexItem.SORT_KEY_EXTRACTOR.compare(left, right);
            }
            case 5: {
                PowerUsageState state = (PowerUsageState) lhs;
                PowerUsageState otherState = (PowerUsageState) rhs;
                // Larger total of background plus foreground power comes first. For example,
                // 30+10=40 against 25 gives -1.
                if (state.getBgPower() + state.getFgPower() > otherState.getBgPower() + otherState.getFgPower()) {
                    return -1;
                }
                return state.getBgPower() + state.getFgPower() < otherState.getBgPower() + otherState.getFgPower() ? 1 : 0;
            }
            // Only PathItem pairs are ordered, by last-modified time with the newest first. Any
            // pair involving another Trash type compares equal.
            case 6: {
                Trash left = (Trash) lhs;
                Trash right = (Trash) rhs;
                Set<Long> allowedFlags = Flags.ALLOWED_FLAGS;
                return ((left instanceof PathItem) && (right instanceof PathItem)) ? Long.compare(((PathItem) right).getLastModifiedTime(), ((PathItem) left).getLastModifiedTime()) : 0;
            }
            // Every pair compares equal, so a stable sort keeps the input order.
            case 7: {
                Trash left = (Trash) lhs;
                Trash right = (Trash) rhs;
                Set<Long> allowedFlags = Flags.ALLOWED_FLAGS;
                return 0;
            }
            case 8: {
                Trash left = (Trash) lhs;
                Trash right = (Trash) rhs;
                Set<Long> allowedFlags = Flags.ALLOWED_FLAGS;
                // Larger size sorts first. A size of 500 against 200 gives a difference of 300 and
                // so returns -1.
                long size = left.getSize() - right.getSize();
                if (size > 0) {
                    return -1;
                }
                if (size < 0) {
                    return 1;
                }
                return 0;
            }
            case 9: {
                Trash left = (Trash) lhs;
                Trash right = (Trash) rhs;
                Set<Long> allowedFlags = Flags.ALLOWED_FLAGS;
                boolean isGroupable = left.isGroupable();
                // When exactly one item is groupable, that item sorts first. For example, a
                // groupable left item against a non-groupable right item gives XOR true and
                // returns -1. If both or neither are groupable, Flags.ITEM_TYPE_8 decides.
                return right.isGroupable() ^ isGroupable ? isGroupable ? -1 : 1 : Flags.ITEM_TYPE_8.compare(left, right);
            }
            case 10:
                return Flags.ITEM_TYPE_8.compare((Trash) lhs, (Trash) rhs);
            case 11: {
                Trash left = (Trash) lhs;
                Trash right = (Trash) rhs;
                Set<Long> allowedFlags = Flags.ALLOWED_FLAGS;
                int priorityDiff = 0;
                if ((left instanceof UnusedAppInfo) && (right instanceof UnusedAppInfo)) {
                    // Priority only counts when both items are UnusedAppInfo. The difference is
                    // negated so the higher priority sorts first: priorities 3 and 5 give -2,
                    // which returns 2. A zero difference, or any other type, falls back to
                    // Flags.ITEM_TYPE_8.
                    priorityDiff = ((UnusedAppInfo) left).priority - ((UnusedAppInfo) right).priority;
                }
                return priorityDiff != 0 ? -priorityDiff : Flags.ITEM_TYPE_8.compare(left, right);
            }
            case 13: {
                PhotoAlreVan.Key2 key = (PhotoAlreVan.Key2) lhs;
                PhotoAlreVan.Key2 otherKey = (PhotoAlreVan.Key2) rhs;
                long size = key.size;
                long otherSize = otherKey.size;
                // Larger size sorts first. Equal sizes are ordered by type in ascending order, so
                // type 1 against type 2 gives -1.
                return size == otherSize ? Integer.compare(key.type, otherKey.type) : Long.compare(otherSize, size);
            }
            case 14: {
                Map.Entry entry = (Map.Entry) lhs;
                Map.Entry otherEntry = (Map.Entry) rhs;
                // Entries keyed -1 go last, the rest by total size, largest first
                if (Objects.equals(entry.getKey(), -1)) {
                    // If both keys are -1, this returns 1 whichever way round the pair is passed.
                    return 1;
                }
                if (Objects.equals(otherEntry.getKey(), -1)) {
                    return -1;
                }
                // Entry values must be Lists accepted by RepeatFileAlreVan.sumCategorySize.
                long size = RepeatFileAlreVan.sumCategorySize((List) entry.getValue());
                // The arguments are swapped so the larger category total sorts first.
                return Long.compare(RepeatFileAlreVan.sumCategorySize((List) otherEntry.getValue()), size);
            }
            case 15: {
                SubscriptionInfo subscriptionInfo = (SubscriptionInfo) lhs;
                SubscriptionInfo otherSubscriptionInfo = (SubscriptionInfo) rhs;
                // Entries sort in ascending SIM slot order, so slot 0 against slot 1 gives -1. A
                // null on either side returns 1.
                return (subscriptionInfo == null || otherSubscriptionInfo == null) ? 1 : subscriptionInfo.getSimSlotIndex() - otherSubscriptionInfo.getSimSlotIndex();
            }
            case 16: {
                CardItem card = (CardItem) lhs;
                CardItem otherCard = (CardItem) rhs;
                // Higher priority sorts first: priorities 10 and 3 give 3-10=-7, so the card with
                // priority 10 comes first.
                return otherCard.getPriority() - card.getPriority();
            }
            case 17: {
                AppControlItem item = (AppControlItem) lhs;
                AppControlItem otherItem = (AppControlItem) rhs;
                String[] rules = AppControlRules.rules;
                // Items whose first switch is false sort before items whose first switch is true.
                // Within the same switch state, app names are compared with the default-locale
                // Collator and null names go last. A name tie is broken by package name in the
                // same way.
                if (item.switches[0] == otherItem.switches[0]) {
                    String name = item.appName;
                    String otherName = otherItem.appName;
                    int result;
                    if (name == null) {
                        result = otherName == null ? 0 : 1;
                    } else {
                        result = otherName == null ? -1 : Collator.getInstance().compare(name, otherName);
                    }
                    if (result == 0) {
                        String packageName = item.packageName;
                        String otherPackageName = otherItem.packageName;
                        if (packageName == null) {
                            if (otherPackageName != null) {
                                return 1;
                            }
                            return 0;
                        }
                        if (otherPackageName != null) {
                            return Collator.getInstance().compare(packageName, otherPackageName);
                        }
                        // Reached when the names tie, this item's package name is set and the
                        // other's is null, so the item with the null package name goes last.
                        result = -1;
                    }
                    return result;
                }
                return item.switches[0] ? 1 : -1;
            }
            case 18: {
                PowerUsageState state = (PowerUsageState) lhs;
                PowerUsageState otherState = (PowerUsageState) rhs;
                // Both calls throw if either argument is null, naming it uap1 or uap2.
                Intrinsics.checkNotNullParameter(state, "uap1");
                Intrinsics.checkNotNullParameter(otherState, "uap2");
                long total = state.getBgPower() + state.getFgPower();
                long otherTotal = otherState.getBgPower() + otherState.getFgPower();
                if (total == otherTotal) {
                    return 0;
                }
                // Orders by total power with the largest first, like kind 5, but with these null
                // checks first.
                return total > otherTotal ? -1 : 1;
            }
            case 19:
                // Kind 19 delegates to d. Every kind without its own case, 12 included, goes to c.
                return HnCardDefaultItemAnimator.d((RecyclerView.ViewHolder) lhs, (RecyclerView.ViewHolder) rhs);
            default:
                return HnCardDefaultItemAnimator.c((RecyclerView.ViewHolder) lhs, (RecyclerView.ViewHolder) rhs);
        }
    }
}
