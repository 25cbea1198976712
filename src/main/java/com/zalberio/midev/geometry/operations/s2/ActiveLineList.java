/*
 * A skip list of active lines, ordered by ActiveLine.compareTo, so lines are ranked by their y
 * over shared x and then by the line info's tie break.
 */
package com.zalberio.midev.geometry.operations.s2;

import java.util.Comparator;

final class ActiveLineList extends SkipList<ActiveLine> {
    
    private static final Comparator<ActiveLine> ACTIVE_LINE_COMPARATOR = new Comparator<ActiveLine>() {
        @Override
        public int compare(final ActiveLine o1, final ActiveLine o2) {
            return o1.compareTo(o2);
        }
    };

    /**
     * Instantiates a new active line list.
     */
    public ActiveLineList() {
        super(ACTIVE_LINE_COMPARATOR);
    }

}
