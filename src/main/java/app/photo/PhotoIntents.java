/*
 * Builds the intent that opens the photo grid screen. It fills an OpenSecondaryParam with the
 * trash type, the sub type, the dialog and empty-state resources and a title, puts it in a bundle
 * under key_param, and adds the bundle and the scan handler id to the intent as extras. It also
 * holds PhotoProgressBean, a value holder for one scan type's progress, item count, size and
 * finished state.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager.PhotoGridActivity;

import app.context2.SystemUtils;
import app.helper.LogUtil;

public final class PhotoIntents {
   /**
    * Scan type is fixed at 256 for every call, while type, subType and titleRes come from the
    * caller; the header, for example, passes 128, 1 and the all-photo title string.
    */
   public static Intent newPhotoGridIntent(Context context, long handlerId, long type, int subType, int titleRes) {
      OpenSecondaryParam param = new OpenSecondaryParam();
      param.setScanType(256);
      param.setTrashType(type);
      param.setSubTrashType(subType);
      param.setDialogTitleId(R.plurals.space_clean_any_file_delete_title);
      param.setAllDialogTitleId(R.string.space_clean_all_file_delete_title);
      param.setDialogContentId(R.string.space_clean_file_delete_message);
      param.setDialogPositiveButtonId(R.string.common_delete);
      // The title resource goes through SystemUtils.getStringRes here, so the param stores text
      // rather than an id.
      param.setTitleStr(SystemUtils.getStringRes(titleRes));
      param.setEmptyIconID(R.drawable.ic_no_picture);
      param.setEmptyTextID(R.string.no_photo_trash_tip);
      param.setOperationResId(R.string.file_trash_clean_menu_title);
      Bundle bdl = new Bundle();
      // Whoever reads this intent must use the keys key_bundle and handler_id on the intent, and
      // key_param inside the bundle.
      bdl.putParcelable("key_param", param);
      Intent intent = new Intent(context, PhotoGridActivity.class);
      intent.putExtra("key_bundle", bdl);
      intent.putExtra("handler_id", handlerId);
      return intent;
   }

   /**
    * The only constructor fixes type at 8; the other fields are mutable and start at zero or
    * false.
    */
   public static final class PhotoProgressBean {
      public final int type;
      public int progress;
      public int count;
      public long size;
      public boolean finished;

      @Override
      public final boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PhotoIntents.PhotoProgressBean)) {
            return false;
         } else {
            PhotoIntents.PhotoProgressBean bean = (PhotoIntents.PhotoProgressBean) other;
            if (this.type != bean.type) {
               return false;
            } else if (this.progress != bean.progress) {
               return false;
            } else if (this.count != bean.count) {
               return false;
            } else if (this.size != bean.size) {
               return false;
            } else {
               return this.finished == bean.finished;
            }
         }
      }

      @Override
      public final int hashCode() {
         // Hashes the same five fields as equals, so equal beans get equal hashes. For a new bean:
         // 8*31=248, then 7688, then 238328, then 7388168.
         return ((((Integer.hashCode(this.type) * 31 + Integer.hashCode(this.progress)) * 31 + Integer.hashCode(this.count)) * 31 + Long.hashCode(this.size)) * 31 + (this.finished ? 1 : 0));
      }

      @Override
      public final String toString() {
          String text = LogUtil.newBuilder("PhotoProgressBean(type=").append(this.type).append(", progress=").append(this.progress).append(", count=").append(this.count).append(", size=").append(this.size).append(", isFinished=").append(this.finished).append(')').toString();

         return text;
      }

      public PhotoProgressBean() {
         super();
         this.type = 8;
         this.progress = 0;
         this.count = 0;
         this.size = 0L;
         this.finished = false;
      }
   }
}
