/*
 * Callback for a refresh request and for an updated card item.
 */
package app.cyvemex.preference;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;

public interface CardItemListener {

    void onRefresh();

    void onCardUpdate(CardItem cardItem);
}
