/*
 * Groups deep-scan trash by type for view type 256. Per-package app cache groups are kept in
 * appTrashMap, apart from the inherited trashes map. addTrash routes chat-app groups and app/APK
 * items into appTrashMap and everything else into trashes. Depending on the type mask,
 * updateTrashSize later recalculates the plain groups and builds the combined app groups and
 * per-chat groups from appTrashMap into trashes. trashIds records which type keys have been
 * recalculated or prepared, and clearTrashes forgets them. readExternal and writeExternal persist
 * both the ids and appTrashMap after the inherited state.
 */
package drarania;

import android.util.ArrayMap;
import android.util.ArraySet;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.dispatch.LazyMessage;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.trash2.ApkInfo;
import app.trash2.AppCacheGroup;
import app.trash2.CompositeItem;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import objectcache.ObjectInputs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeepTrashViewType extends TrashViewCache {
    /**
     * Maps each chat type bit to a package name. The keys sum to 2273312784, the mask addTrash
     * tests. Each key plus 2048 is the trashes key under which that package's chat group is
     * prepared: 16 → 2064, 2147483648 → 2147485696, 8388608 → 8390656.
     */
    public static final LongSparseArray<String> PKG_BY_ID;
    /**
     * Package name to its app group, normally an AppCacheGroup. addTrash fills it, updateTrashSize
     * reads it, and it is persisted with the view.
     */
    public final ArrayMap appTrashMap = new ArrayMap();
    /**
     * Type keys already recalculated or prepared. updateTrashSize skips plain groups listed here
     * and adds the keys of the app and chat groups it builds.
     */
    public ArraySet trashIds = new ArraySet();

    static {
        LongSparseArray<String> longSparseArray = new LongSparseArray<>();
        PKG_BY_ID = longSparseArray;
        longSparseArray.put(16, "com.tencent.mm");
        PKG_BY_ID.put(2147483648L, "com.tencent.mobileqq");
        PKG_BY_ID.put(8388608, "jp.naver.line.android");
        PKG_BY_ID.put(16777216, "com.facebook.orca");
        PKG_BY_ID.put(33554432, "com.whatsapp");
        PKG_BY_ID.put(67108864, "com.kakao.talk");
    }

    @Override
    public final void clearTrashes(@NonNull ArrayList arrayList) {
        // Inherited state is cleared first, then the loop undoes this class's bookkeeping for each
        // cleared type. Elements are cast to Long, so the list must hold Long type ids or a
        // ClassCastException is thrown.
        super.clearTrashes(arrayList);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Long trashType = (Long) it.next();
            // Type 16 also drops its prepared chat key 2064 (16 + 2048) and its package entry in
            // appTrashMap, so a later updateTrashSize has to rebuild that group from new data.
            if (trashType.longValue() == 16) {
                this.trashIds.remove(2064L);
                this.appTrashMap.remove("com.tencent.mm");
            } else if (trashType.longValue() == 2147483648L) {
                this.trashIds.remove(2147485696L);
                this.appTrashMap.remove("com.tencent.mobileqq");
            } else {
                // Any other type, including the other four chat types, only loses its own id;
                // their appTrashMap entries and prepared keys stay.
                this.trashIds.remove(trashType);
            }
        }
    }

    @Override
    public final int getViewType() {
        // Matches the 256 check TrashManager uses to create this class.
        return 256;
    }

    @Override
    public final void updateTrashSize(long typeMask) {
        boolean skip;
        for (TrashGroup trashGroup : this.trashes.values()) {
            long type = trashGroup.getType();
            // A group qualifies at most once per recorded id, and only if every bit of its type is
            // set in typeMask. For example, type 6 passes with mask 7 but not with mask 2.
            if (!this.trashIds.contains(Long.valueOf(type)) && (typeMask & type) == type) {
                // app and chat groups are recalculated when they are prepared below
                if ((type & 2147485712L) != 0) {
                    skip = true;
                } else {
                    skip = false;
                }
                // 2147485712 is 2147483648 + 2048 + 16, so for example type 2064 is skipped here
                // while type 4 is recalculated.
                if (!skip) {
                    trashGroup.recalculate();
                    this.trashIds.add(Long.valueOf(type));
                }
            }
        }
        // Runs on every call whose mask has bit 2048, rebuilding both app groups from scratch
        // regardless of trashIds. Earlier 2048 and 2097152 entries in trashes are therefore
        // replaced.
        if ((typeMask & 2048) == 2048) {
            // With an empty map only a log line is written, and any earlier app groups stay in
            // trashes.
            if (this.appTrashMap.isEmpty()) {
                HwLog2.infoLog("DeepViewType", "combine app map is empty!");
            } else {
                HwLog2.infoLazy("DeepViewType", new LazyMessage(12, this));
                TrashGroup appGroup = new TrashGroup(2048L, false);
                TrashGroup appOutGroup = new TrashGroup(2097152L, false);
                // Only AppCacheGroup values are placed. Any other TrashGroup in the map is left
                // out of both groups.
                for (TrashGroup appTrash : (Collection<TrashGroup>) this.appTrashMap.values()) {
                    if (appTrash instanceof AppCacheGroup) {
                        AppCacheGroup appCacheGroup = (AppCacheGroup) appTrash;
                        // Entries with children or canClean go to the 2048 group. The rest go to
                        // the 2097152 group, with that value as their sizeLimit.
                        if ((!BrainUtils.isNullOrEmpty(appCacheGroup.children) || appCacheGroup.canClean)) {
                            // extraBytes, set by addTrash from a composite item's data size, is
                            // taken out of cacheBytes and clamped at zero: 100 − 150 gives 0.
                            // Zeroing extraBytes afterwards keeps a later call from subtracting it
                            // again.
                            appCacheGroup.cacheBytes -= appCacheGroup.extraBytes;
                            if (appCacheGroup.cacheBytes < 0) {
                                appCacheGroup.cacheBytes = 0;
                            }
                            appCacheGroup.extraBytes = 0;
                            appGroup.addChild(appCacheGroup);
                        } else {
                            appCacheGroup.sizeLimit = 2097152L;
                            appOutGroup.addChild(appCacheGroup);
                        }
                    }
                }
                // Totals are recomputed before the groups are published under fixed keys, where
                // they replace any earlier entries.
                appGroup.recalculate();
                appOutGroup.recalculate();
                this.trashes.put(2048L, appGroup);
                this.trashIds.add(2048L);
                this.trashes.put(2097152L, appOutGroup);
                this.trashIds.add(2097152L);
            }
        }
        // 1207961616 is 1073741824 + 134217728 + 2048 + 16, so this branch needs all four bits,
        // including both merge sources used below.
        if ((typeMask & 1207961616L) == 1207961616L) {
            TrashGroup wechatTrash = (TrashGroup) this.appTrashMap.get("com.tencent.mm");
            // instanceof is also false for null, so a missing package entry is only logged.
            if (!(wechatTrash instanceof AppCacheGroup)) {
                HwLog2.errorLog("DeepViewType", "Wechat trash is null");
            } else if (this.trashes.get(2064L) != null) {
                HwLog2.infoLog("DeepViewType", "wechat data has been existed, replace wechat twin trash list.");
                mergeTrashGroup(wechatTrash, 1073741824L);
            } else {
                HwLog2.infoLog("DeepViewType", "prepare wechat");
                ((AppCacheGroup) wechatTrash).sizeLimit = 2064L;
                // Children of the groups stored under 134217728 and 1073741824 are merged into the
                // app entry, replacing children of the same type. A source missing from trashes is
                // skipped.
                mergeTrashGroup(wechatTrash, 134217728L);
                mergeTrashGroup(wechatTrash, 1073741824L);
                // The wrapper carries type 2048 but is stored under key 2064. Only the app entry
                // inside it is recalculated here, not the wrapper.
                TrashGroup wechatGroup = new TrashGroup(2048L, false);
                wechatGroup.addChild(wechatTrash);
                wechatTrash.recalculate();
                this.trashes.put(2064L, wechatGroup);
                this.trashIds.add(2064L);
            }
        }
        // 6442452992 is 4294967296 + 2147483648 + 2048. The branch mirrors the one above, with the
        // single merge source 4294967296 and key 2147485696.
        if ((typeMask & 6442452992L) == 6442452992L) {
            TrashGroup qqTrash = (TrashGroup) this.appTrashMap.get("com.tencent.mobileqq");
            if (!(qqTrash instanceof AppCacheGroup)) {
                HwLog2.errorLog("DeepViewType", "QQ trash is null");
            } else if (this.trashes.get(2147485696L) != null) {
                HwLog2.infoLog("DeepViewType", "QQ data has been existed, replace QQ twin trash list.");
                mergeTrashGroup(qqTrash, 4294967296L);
            } else {
                HwLog2.infoLog("DeepViewType", "prepare QQ");
                ((AppCacheGroup) qqTrash).sizeLimit = 2147485696L;
                TrashGroup qqGroup = new TrashGroup(2048L, false);
                mergeTrashGroup(qqTrash, 4294967296L);
                qqGroup.addChild(qqTrash);
                qqTrash.recalculate();
                this.trashes.put(2147485696L, qqGroup);
                this.trashIds.add(2147485696L);
            }
        }
        // Each chatType passed is a PKG_BY_ID key plus 2048, for example 8388608 + 2048 = 8390656.
        if (SystemHelper.isNotOptb156()) {
            prepareAbroadApp(8390656L, typeMask, "jp.naver.line.android");
            prepareAbroadApp(16779264L, typeMask, "com.facebook.orca");
            prepareAbroadApp(33556480L, typeMask, "com.whatsapp");
            prepareAbroadApp(67110912L, typeMask, "com.kakao.talk");
        }
    }

    @Override
    public final void addTrash(Trash trash) {
        if (trash == null) {
            HwLog2.errorLog("DeepViewType", "deep trash view put info, but trash is null.");
            return;
        }
        // Non-group normal items are not kept by this view. Groups and non-normal items go on.
        if (!trash.isGroup() && trash.isNormal()) {
            return;
        }
        long type = trash.getType();
        // 2273312784 is the sum of PKG_BY_ID's keys, so any chat bit routes the item here. Such
        // items go only to appTrashMap and never reach trashes.
        if ((type & 2273312784L) != 0) {
            if (trash instanceof TrashGroup) {
                TrashGroup trashGroup = (TrashGroup) trash;
                // The lookup uses the exact type. A type with more than one bit set, such as 16 +
                // 8388608, is not a key and falls back to the package mapped to 16.
                String packageName = PKG_BY_ID.get(trash.getType(), "com.tencent.mm");
                TrashGroup appTrash = (TrashGroup) this.appTrashMap.get(packageName);
                if (appTrash == null) {
                    appTrash = new AppCacheGroup();
                }
                // The incoming group's children replace the entry's children rather than being
                // added, so a repeated group for the same package does not duplicate items. A
                // non-AppCacheGroup entry is put back unchanged.
                if (appTrash instanceof AppCacheGroup) {
                    AppCacheGroup appCacheGroup = (AppCacheGroup) appTrash;
                    List<Trash> children = trashGroup.getChildren();
                    appCacheGroup.packageName = packageName;
                    appCacheGroup.children.clear();
                    appCacheGroup.children.addAll(children);
                    appCacheGroup.cachedTotal = -1;
                }
                this.appTrashMap.put(packageName, appTrash);
                return;
            }
            // Non-group items with a chat bit are dropped.
            return;
        }
        if ((type & 2048) != 0) {
            // APK items are bound into the package's AppCacheGroup, which is created the first
            // time the package is seen.
            if (trash instanceof ApkInfo) {
                ApkInfo apkInfo = (ApkInfo) trash;
                TrashGroup apkTrash = (TrashGroup) this.appTrashMap.get(apkInfo.getPackageName());
                if (apkTrash == null) {
                    apkTrash = new AppCacheGroup();
                }
                if (apkTrash instanceof AppCacheGroup) {
                    ((AppCacheGroup) apkTrash).bindApkData(apkInfo);
                }
                this.appTrashMap.put(apkInfo.getPackageName(), apkTrash);
            } else if (!(trash instanceof CompositeItem)) {
                HwLog2.infoLog("DeepViewType", "do noting");
            } else {
                // The extraBytes set below from getDataSize is subtracted from cacheBytes when
                // updateTrashSize builds the app group.
                CompositeItem compositeItem = (CompositeItem) trash;
                // The CompositeItem is cast to AppCacheGroup, so it must also be one or a
                // ClassCastException is thrown.
                AppCacheGroup itemGroup = (AppCacheGroup) compositeItem;
                TrashGroup compositeTrash = (TrashGroup) this.appTrashMap.get(itemGroup.packageName);
                if (compositeTrash == null) {
                    compositeTrash = new AppCacheGroup();
                }
                if (compositeTrash instanceof AppCacheGroup) {
                    // Package name and label are filled only while unset, so values stored earlier
                    // for the package are kept.
                    if (((AppCacheGroup) compositeTrash).packageName == null) {
                        ((AppCacheGroup) compositeTrash).packageName = itemGroup.getPackageName();
                    }
                    if (((AppCacheGroup) compositeTrash).label == null) {
                        ((AppCacheGroup) compositeTrash).label = itemGroup.getLabel();
                    }
                    ((AppCacheGroup) compositeTrash).children.clear();
                    ((AppCacheGroup) compositeTrash).children.addAll(compositeItem.getChildren());
                    ((AppCacheGroup) compositeTrash).extraBytes = compositeItem.getDataSize();
                    ((AppCacheGroup) compositeTrash).cachedTotal = -1;
                    // Unlike the APK path, the entry is stored only when it is an AppCacheGroup.
                    this.appTrashMap.put(itemGroup.packageName, compositeTrash);
                }
            }
            // Only items whose type is exactly 2048 also go into trashes; 2048 + 4, for example,
            // returns here. Whatever is stored under 2048 is replaced the next time
            // updateTrashSize runs with bit 2048 and a non-empty appTrashMap.
            if (type != 2048) {
                return;
            }
        }
        // Items with neither chat bits nor 2048 are grouped by type in trashes through the
        // inherited helper.
        TrashViewCache.putTrash(this.trashes, trash, type);
    }

    /**
     * Prepares one chat group. All chatType bits must be in typeMask, the package must have an
     * AppCacheGroup, and chatType must not already be in trashes. Unlike the two chat branches
     * above, the wrapper has type chatType and no merge is done.
     */
    public final void prepareAbroadApp(long chatType, long typeMask, String pkgName) {
        if ((typeMask & chatType) == chatType) {
            TrashGroup trashGroup = (TrashGroup) this.appTrashMap.get(pkgName);
            if (!(trashGroup instanceof AppCacheGroup) || this.trashes.get(chatType) != null) {
                HwLog2.infoLog("DeepViewType", "AbroadChat trash is null, or already prepared" + pkgName);
                return;
            }
            HwLog2.infoLog("DeepViewType", "prepare AbroadChat" + pkgName);
            ((AppCacheGroup) trashGroup).sizeLimit = chatType;
            TrashGroup chatGroup = new TrashGroup(chatType, false);
            chatGroup.addChild(trashGroup);
            trashGroup.recalculate();
            // The earlier null check means an existing group is never overwritten here.
            this.trashes.putIfAbsent(chatType, chatGroup);
            this.trashIds.add(chatType);
        }
    }

    /**
     * Copies the children of the group stored under sourceType into trashGroup. A missing source
     * leaves trashGroup unchanged, and the source group stays in trashes.
     */
    public final void mergeTrashGroup(@NonNull TrashGroup trashGroup, long sourceType) {
        TrashGroup sourceGroup = this.trashes.get(sourceType);
        if (sourceGroup != null) {
            List<Trash> children = sourceGroup.getChildren();
            if (children == null) {
                HwLog2.warnLog("TrashGroup", "replace trash list but trash list is null.");
            } else {
                ArrayList newChildren = BrainUtils.copyToArrayList(children);
                // Target children whose type matches any source child are removed, then all source
                // copies are appended. Target {A, B} and source {B', C} give {A, B', C}. Null
                // children never match and stay. Repeating the merge with the same source replaces
                // children instead of duplicating them.
                Iterator iterator = trashGroup.children.iterator();
                while (iterator.hasNext()) {
                    Trash child = (Trash) iterator.next();
                    boolean replaced = false;
                    for (Trash newChild : (ArrayList<Trash>) newChildren) {
                        if (child != null && newChild != null && child.getType() == newChild.getType()) {
                            replaced = true;
                            break;
                        }
                    }
                    if (replaced) {
                        iterator.remove();
                    }
                }
                trashGroup.children.addAll(newChildren);
                trashGroup.recalculate();
            }
        }
    }

    @Override
    public final void readExternal(@NonNull ObjectInput objectInput) throws IOException, ClassNotFoundException {
        // Reads in the exact order writeExternal writes: inherited state, id count and ids, then
        // entry count and (package, group) pairs. Values are added to the current set and map,
        // which are not cleared first.
        super.readExternal(objectInput);
        int idCount = objectInput.readInt();
        for (int i = 0; i < idCount; i++) {
            this.trashIds.add(Long.valueOf(objectInput.readLong()));
        }
        int appCount = objectInput.readInt();
        for (int i = 0; i < appCount; i++) {
            String pkgName = ObjectInputs.readString(objectInput);
            Object appTrash = objectInput.readObject();
            // Values that are not TrashGroups are skipped but still consumed, which keeps the
            // stream aligned.
            if (appTrash instanceof TrashGroup) {
                this.appTrashMap.put(pkgName, (TrashGroup) appTrash);
            }
        }
    }

    @Override
    public final void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeInt(this.trashIds.size());
        Iterator it = this.trashIds.iterator();
        while (it.hasNext()) {
            objectOutput.writeLong(((Long) it.next()).longValue());
        }
        objectOutput.writeInt(this.appTrashMap.size());
        for (Map.Entry entry : (Set<Map.Entry>) this.appTrashMap.entrySet()) {
            // Keys are written with writeObject and read back with ObjectInputs.readString, so the
            // two must stay compatible.
            objectOutput.writeObject(entry.getKey());
            objectOutput.writeObject(entry.getValue());
        }
    }
}
