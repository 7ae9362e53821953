/*
 * Holds one page's photos as a flat list under a page id, so that a SingletonContainer can keep
 * pages by id. setGroups replaces the list, under the lock, with each group's children in order.
 * getPhoto wraps the item at an index together with that index.
 */
package app.photo;

import java.util.ArrayList;
import java.util.List;

import app.singleton.SingletonContainer;
import trash.ItemGroup;
import trash.TrashItem;

public final class PhotoPage implements SingletonContainer.Identifiable {
   public final Object lock;
   public final long pageId;
   public final ArrayList<TrashItem> photos;

   public final PhotoBean getPhoto(int index) {
      PhotoBean photo;
      // Out-of-range indexes, such as -1 or the list size, give null rather than an exception.
      if (index >= 0 && index < this.photos.size()) {
         TrashItem trash = this.photos.get(index);
         photo = new PhotoBean(index, trash);
      } else {
         photo = null;
      }

      return photo;
   }

   public final void setGroups(List<ItemGroup> groups) {
      synchronized (this.lock) {
         this.photos.clear();
         for (ItemGroup group : groups) {
            this.photos.addAll(group.getChildren());
         }
      }
   }

   @Override
   public final long getId() {
      return this.pageId;
   }

   public PhotoPage(long pageId) {
      super();
      this.pageId = pageId;
      this.lock = new Object();
      this.photos = new ArrayList<>();
   }

}
