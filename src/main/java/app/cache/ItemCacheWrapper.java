/*
 * Stores the list of scanned item records in the ui_cache ObjectCache and sums the sizes of
 * results whose level counts as cleanable. ItemList and ItemRecord write themselves through
 * Externalizable. A list writes a null marker, then its count and each record, and each record
 * writes category, size and flags in that order. Each readExternal must match its writer field for
 * field.
 */
package app.cache;

import androidx.annotation.NonNull;

import app.log.HwLog2;
import objectcache.ObjectCache;
import trash.deep.AlreVan;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cache.
 *
 */
public final class ItemCacheWrapper {
    private static final String TAG = "ItemCacheWrapper";

    public ItemCacheWrapper() {
    }

    /**
     * Cache.
     *
     * @param items items
     * @return boolean
     */
    public static boolean cacheSimpleItems(final List<ItemRecord> items) {
        // Null and empty lists are rejected, so an empty list never replaces the stored one.
        if (items == null || (items.isEmpty())) {
            HwLog2.warnLog(TAG, "cacheSimpleItems(): items is null or empty!");
            return false;
        } else {
            final ItemList result;
            final ObjectCache cache;
            result = new ItemList(items);
            cache = ObjectCache.open("ui_cache");
            if (cache != null) {
                return cache.cacheObject(result);
            } else {
                HwLog2.errorLog(TAG, "cacheSimpleItems(): cache fail!");
                return false;
            }
        }
    }

    /**
     * Get cleansize.
     *
     * @param items items
     * @return the recommended cleanable size
     */
    public static long calculateRecommendCleanableSize(final ArrayList<AlreVan> items) {
        // Sums getTotalSize over items whose level passes isCleanableType. For example, levels 12
        // (size 300) and 3 (size 50) give 300, and an empty list gives 0.
        long size = 0;
        if (items.isEmpty()) {
            HwLog2.warnLog(TAG, "calculateRecommendCleanableSize(): items is null or empty!");
        } else {
            final Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                final AlreVan item = (AlreVan) iterator.next();
                if (isCleanableType(item.getLevel())) {
                    size += item.getTotalSize();
                }
            }
        }
        return size;
    }

    /**
     * Five level values count as cleanable: 17, 12, 15, 5 and 10. Any other value gives false.
     */
    public static boolean isCleanableType(final int type) {
        boolean result = false;
        result = (type == 17 || type == 12
                || type == 15);
        result = result || (type == 5
                || type == 10);
        return result;
    }

    /**
     * item.
     */
    public static final class ItemList implements Externalizable {

        private static final long serialVersionUID = 5942762829384902135L;

        public List<ItemRecord> items;

        public ItemList() {
            this.items = null;
        }

        public ItemList(final List<ItemRecord> items) {
            this.items = items;
        }

        @Override
        public void readExternal(@NonNull final ObjectInput objectinput) throws IOException, ClassNotFoundException {
            // A leading true means the writer had a null list, so items stays null and nothing
            // more is read.
            if (objectinput.readBoolean()) {
                HwLog2.warnLog(TAG, "items is null");
            } else {
                int size = objectinput.readInt();
                this.items = new ArrayList<>(size);
                // Reads exactly the written count of objects. Entries that are not ItemRecord are
                // consumed but dropped, so the list can end up shorter than size.
                while (size > 0) {
                    Object temp = objectinput.readObject();
                    if (temp instanceof ItemRecord) {
                        items.add((ItemRecord) temp);
                    }
                    size--;
                }
            }
        }

        @Override
        public void writeExternal(@NonNull final ObjectOutput objectoutput) throws IOException {
            // The null marker is written first so that readExternal knows whether a count follows.
            objectoutput.writeBoolean(this.items == null);
            if (null != this.items) {
                final int size = this.items.size();
                objectoutput.writeInt(size);
                for (int i = 0; i < size; i++) {
                    objectoutput.writeObject(this.items.get(i));
                }
            }
        }
    }

    /**
     * ItemInfo.
     */
    public static final class ItemRecord implements Externalizable {
        private static final long serialVersionUID = 68587341781614357L;
        public int category;
        public long size = 0;
        public int flags;
        public ItemRecord() {
        }

        public ItemRecord(final int type) {
            this.category = type;
        }

        /**
         * Sets category through the one-argument constructor, then sets size, and flags stays 0.
         */
        public ItemRecord(final int type, final long size) {
            this(type);
            this.size = size;
        }

        @Override
        public void readExternal(@NonNull final ObjectInput exin) throws IOException {
            // The read order must mirror writeExternal: an int category, a long size, then an int
            // flags.
            this.category = exin.readInt();
            this.size = exin.readLong();
            this.flags = exin.readInt();
        }

        @Override
        public void writeExternal(@NonNull final ObjectOutput exout) throws IOException {
            exout.writeInt(this.category);
            exout.writeLong(this.size);
            exout.writeInt(this.flags);
        }
    }
}
