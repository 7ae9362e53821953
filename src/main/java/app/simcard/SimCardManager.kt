package app.simcard

import android.telephony.SubscriptionManager
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager
import telephony.SimCardInfo

/**
 * The SIM card that carries mobile data.
 */
class SimCardManager private constructor() {
    object Holder {
        /**
         * The default data card (symbol true), else the first card (symbol false); null without
         * a card. Its number is the card's IMSI.
         */
        fun getDefaultSimCardInfo(): SimCardInfo? {
            val dataSubId = SubscriptionManager.getDefaultDataSubscriptionId()
            val cards = HsmSubscriptionManager.getSubInfoList()
            val card = cards.firstOrNull { it.subId == dataSubId } ?: cards.firstOrNull() ?: return null
            return SimCardInfo(card.imsi, card.slotIndex, card.subId == dataSubId)
        }
    }
}
