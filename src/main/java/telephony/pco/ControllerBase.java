/*
 * Base controller whose init creates a handler bound to itself and then calls load. Subclasses can
 * therefore use helper inside load.
 */
package telephony.pco;

import app.ui3.GenericHandler;

public abstract class ControllerBase implements GenericHandler.MessageCallback {

  public GenericHandler helper;

  public abstract String getTitle();

  public void init() {
    // Must come before load(), or helper would still be null when load runs.
    this.helper = new GenericHandler(this);
    load();
  }

  public abstract void load();

  public abstract void release();
}
