package com.hihonor.systemmanager.mainscreen.normal;

/**
 * How the normal main screen orders its cards.
 */
public final class NormalCardSorter {
    private NormalCardSorter() {
    }

    public static final class Config {
        /**
         * The SortComparator kind that orders the cards: 16, highest priority first.
         */
        public static final int sortOrder = 16;

        private Config() {
        }
    }
}
