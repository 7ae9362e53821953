/*
 * Placeholder subclass that adds nothing to BaseDetectTask.
 */
package app.scan.compat;

import app.icon2.BaseDetectTask;

public final class LegacyDetectTask extends BaseDetectTask {
}
