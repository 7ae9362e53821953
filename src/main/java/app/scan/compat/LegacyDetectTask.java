package app.scan.compat;

import detectbase.BaseDetectTask;

/**
 * Final subclass that adds no members to BaseDetectTask.
 */
public final class LegacyDetectTask extends BaseDetectTask {
}
