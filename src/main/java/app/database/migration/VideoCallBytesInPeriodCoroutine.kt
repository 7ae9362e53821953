/*
 * Adds up one package's data usage between startMillis and endMillis by running three sumDataUsage
 * queries at once, which differ only in their last argument (1, 2 and 3). The total goes into the
 * caller's LongRef rather than being returned.
 */
package app.database.migration

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.videoCallBytesInPeriod(
        manager: SettingsDbManager,
        packageName: String,
        startMillis: Long,
        endMillis: Long,
        totalRef: Ref.LongRef
) {
  // Each async starts at once, so all three queries run concurrently in the receiver scope.
  val videoCallByte =
          async {
            manager.sumDataUsage(
                    packageName,
                    startMillis,
                    endMillis,
                    1
            )
          }
  val secondVideoCall =
          async {
            manager.sumDataUsage(
                    packageName,
                    startMillis,
                    endMillis,
                    2
            )
          }
  val thirdVideoCall =
          async {
            manager.sumDataUsage(
                    packageName,
                    startMillis,
                    endMillis,
                    3
            )
          }
  // Awaiting only after all three have started lets them overlap; if any query throws, await
  // rethrows it before totalRef is written.
  val videoCallByteValue = videoCallByte.await()
  val secondVideoCallValue = secondVideoCall.await()
  val thirdVideoCallValue = thirdVideoCall.await()
  totalRef.element = videoCallByteValue + secondVideoCallValue + thirdVideoCallValue
}
