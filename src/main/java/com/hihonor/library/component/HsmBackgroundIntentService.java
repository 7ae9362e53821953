/*
 * Concrete, empty subclass that adds nothing to HsmIntentService.
 */
package com.hihonor.library.component;

public final class HsmBackgroundIntentService extends HsmIntentService {
}
