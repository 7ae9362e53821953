/*
 * Immutable value pairing a position index with a trash item; equality, hashing and the log text
 * all use both fields, so two beans match only when the index and the item both match.
 */
package app.photo;

import app.helper.LogUtil;

import trash.TrashItem;

import java.util.Objects;

public final class PhotoBean {
    public final int index;
    public final TrashItem photo;

    public PhotoBean(int index, TrashItem trashItem) {
        this.index = index;
        this.photo = trashItem;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoBean)) {
            return false;
        }
        PhotoBean photoBean = (PhotoBean) obj;
        if (this.index != photoBean.index) {
            return false;
        }
        return Objects.equals(this.photo, photoBean.photo);
    }

    @Override
    public final int hashCode() {
        // Adds 31 times the index to the item's hash, so the same item at index 2 hashes 62 higher
        // than at index 0.
        return this.photo.hashCode() + (Integer.hashCode(this.index) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = LogUtil.newBuilder("PhotoBean(index=");
        builder.append(this.index);
        builder.append(", photo=");
        builder.append(this.photo);
        builder.append(')');
        return builder.toString();
    }
}
