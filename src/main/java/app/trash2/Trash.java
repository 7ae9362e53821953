/*
 * Defines what every trash entry offers: size, name, type, selection, deletion and serialization.
 * BaseTrash supplies shared defaults and keeps deleted and selected as volatile flags. It writes
 * those two flags as the first two booleans of the stream, so subclasses call super first in both
 * readExternal and writeExternal and then append their own fields.
 */
package app.trash2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cache.ItemInfo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collections;
import java.util.List;

/**
 * 垃圾实体
 *
 */
public interface Trash extends Externalizable {

    boolean isGroup();

    long getType();

    /**
     * 文件实体的大小或者是分组实体中的所有大小
     */
    long getSize();

    boolean isGroupable();

    String getName();

    void refresh();

    boolean delete(Context cxt);

    boolean isDeleted();

    boolean hasChildren();

    int getSortOrder();

    String getPath();

    boolean isNormal();

    /**
     * 若选中，返回size，否则返回0
     */
    long getSelectedSize();


    long getSizeFor(boolean deleted);

    boolean isExcluded(String arg);

    boolean isSelected();

    void setSelected(boolean selected);

    List<String> getFilePaths();

    abstract class BaseTrash implements Trash {

        private static final long serialVersionUID = 3378501547196019718L;

        public volatile boolean deleted = false;
        public volatile boolean selected = false;


        @Override
        public boolean isGroup() {
            // An entry counts as a group only when it also implements ItemInfo; subclasses such as
            // GroupTrash override this.
            return this instanceof ItemInfo;
        }

        @Override
        public boolean isDeleted() {
            return this.deleted;
        }

        @Override
        public boolean hasChildren() {
            return true;
        }

        @Override
        public int getSortOrder() {
            return 1;
        }

        @Override
        public String getPath() {
            return null;
        }

        public final void markDeleted() {
            this.deleted = true;
        }

        @Override
        public long getSelectedSize() {
            // getSize runs on the concrete type, so a selected GroupTrash reports its totalSize,
            // and any unselected entry reports 0.
            if (this.selected) {
                return this.getSize();
            }
            return 0L;
        }

        @Override
        public long getSizeFor(boolean deleted) {
            // The XOR is true when the requested state differs from the entry's own. A deleted
            // entry asked for deleted=false gives 0, and asked for deleted=true gives its size.
            if (deleted ^ isDeleted()) {
                return 0;
            }
            return getSize();
        }

        @Override
        public void refresh() {
            /*default nothing*/
        }

        @Override
        public boolean isNormal() {
            // Normal means the same as groupable unless a subclass overrides this.
            return this.isGroupable();
        }

        @Override
        public boolean isSelected() {
            return this.selected;
        }

        @Override
        public void readExternal(@NonNull ObjectInput in) throws IOException, ClassNotFoundException {
            // Read order mirrors writeExternal: deleted first, then selected.
            this.deleted = in.readBoolean();
            this.selected = in.readBoolean();
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public List<String> getFilePaths() {
            return Collections.emptyList();
        }


        @Override
        public void writeExternal(@NonNull ObjectOutput out) throws IOException {
            out.writeBoolean(this.deleted);
            out.writeBoolean(this.selected);
        }

        @Override
        public boolean isExcluded(String pkgname) {
            return false;
        }
    }
}
