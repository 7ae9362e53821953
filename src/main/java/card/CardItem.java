package card;

/**
 * A card of the main screen's list, placed by its priority: the higher comes first
 * (SortComparator kind 16).
 */
public interface CardItem {
    int getPriority();
}
