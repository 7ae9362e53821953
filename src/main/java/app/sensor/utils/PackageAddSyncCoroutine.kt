/*
 * Restores the mode for one user and package, with a 2-second timeout. On expiry, withTimeout
 * throws TimeoutCancellationException rather than returning null.
 */
package app.sensor.utils

import kotlinx.coroutines.withTimeout

class PackageAddSyncCoroutine(private val userId: Int, private val packageName: String) {

    suspend fun run() {
        withTimeout(2000L) { PackageAddSyncTimeoutCoroutine(userId, packageName).run() }
    }

    class PackageAddSyncTimeoutCoroutine(private val userId: Int, private val packageName: String) {
        fun run() {
            SensorDataUtils.helper.restoreMode(userId, packageName)
        }
    }
}
