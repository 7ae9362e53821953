/*
 * Base type for brain result callbacks; subclasses implement onResult and inherit the binder
 * handling from IBrainCallback.Stub.
 */
package com.hihonor.brain;

public abstract class BrainCallbackBase extends IBrainCallback.Stub {
}
