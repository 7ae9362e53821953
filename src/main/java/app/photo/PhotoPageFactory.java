/*
 * Makes the SingletonContainer's instances PhotoPage objects, each built with the requested id.
 */
package app.photo;

import app.singleton.SingletonContainer;

public final class PhotoPageFactory extends SingletonContainer {
   @Override
   public final SingletonContainer.Identifiable instantiate(long id) {
      return new PhotoPage(id);
   }

}
