/*
 * Represents one category of recycled items as a trash group whose integer type picks its
 * localized display name and is saved after the parent's externalized fields. The group counts as
 * selected either through its own flag or when every child is selected.
 */
package app.norlevia;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import com.hihonor.systemmanager.R;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class RecycleCategory extends TrashGroup {

  private static final long serialVersionUID = -8860607973598890206L;

  /**
   * Category code: 0 video, 1 music, 2 picture, 3 doc, 4 apk; any other value makes getName return
   * an empty string.
   */
  public int type;

  @Override
  public final boolean isSelected() {
    // The group's own flag wins. Otherwise one unselected child is enough to make this false.
    if (this.selected) return true;
    // An empty child list never enters the loop, so such a group reports selected.
    for (Trash trash : (ArrayList<Trash>) this.children) {
      if (!trash.isSelected()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final String getName() {
    // The nested checks map the code to a string resource. For example, type 3 fails the tests for
    // 0, 1 and 2, passes the test for 3 and returns the doc string.
    int i = this.type;
    if (i != 0) {
      if (i != 1) {
        if (i != 2) {
          if (i != 3) {
            if (i != 4) {
              return "";
            } else {
              return SystemUtils.appContext
                  .getString(R.string.space_clean_recycle_apk);
            }
          } else {
            return SystemUtils.appContext
                .getString(R.string.space_clean_recycle_doc);
          }
        } else {
          return SystemUtils.appContext
              .getString(R.string.space_clean_recycle_picture);
        }
      } else {
        return SystemUtils.appContext
            .getString(R.string.space_clean_recycle_music);
      }
    } else {
      return SystemUtils.appContext
          .getString(R.string.space_clean_recycle_video);
    }
  }

  @Override
  public final boolean isNormal() {
    return false;
  }

  @Override
  public final void readExternal(@NonNull ObjectInput objectInput)
      throws IOException, ClassNotFoundException {
    super.readExternal(objectInput);
    // Must be read after the parent's fields, mirroring the write order in writeExternal, or the
    // stream would be misread.
    this.type = objectInput.readInt();
  }

  @Override
  public final boolean isGroupable() {
    return true;
  }

  @Override
  public final void writeExternal(@NonNull ObjectOutput objectOutput) throws IOException {
    super.writeExternal(objectOutput);
    // Written last so that readExternal, which reads the parent's fields first, finds it at the
    // same position.
    objectOutput.writeInt(this.type);
  }
}
