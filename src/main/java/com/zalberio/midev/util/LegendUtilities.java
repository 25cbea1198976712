/*
 * Builds legend metadata from a list of per-style, per-geometry aggregates by folding single and
 * multi geometry entries of the same style into one entry. createLegendMetadata walks the list
 * once. It turns each POLYGON or LINE_STRING into its multi form and merges it with the first
 * later entry of the partner type whose style matches, using indexOf for that forward search.
 * indexOfDuplicateStyle is a separate lookup by style and geometry type. The caller's list is
 * edited in place through set and remove before it is handed to LegendMetadata, so it must be a
 * modifiable list.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.style.IStyle;

import java.util.List;

/**
 * Utility methods for working with {@link com.zalberio.midev.data.ILegend}s.
 */
public final class LegendUtilities {
    private LegendUtilities() {    }

    /**
     * Creates a new {@link LegendMetadata} representing the given {@link LegendAggregate}s.
     * @param legendAggregate The {@link LegendAggregate}s to use.
     * @return A new {@link LegendMetadata} representing the given {@link LegendAggregate}s.
     */
    public static LegendMetadata createLegendMetadata(final List<LegendAggregate> legendAggregate) {
        // The list shrinks as partners are removed. A partner is always found after i, so removal
        // shifts only later entries, and i stays on the merged entry, which is not revisited.
        for (int i = 0; i < legendAggregate.size(); i++) {
            final LegendAggregate aggregate = legendAggregate.get(i);
            switch (aggregate.getGeometryType()) {
                case POLYGON: {
                    // Example: [POLYGON style S count 3 "A", MULTI_POLYGON S count 5 "B"] becomes
                    // [MULTI_POLYGON S count 8 "B"]. The description follows the larger count, and
                    // on a tie the multi-polygon's description wins.
                    final int polyIndex = indexOf(legendAggregate, i + 1, aggregate.getStyle(), GeometryType.MULTI_POLYGON);
                    if (polyIndex != -1) {
                        final LegendAggregate polyAggregate = legendAggregate.get(polyIndex);
                        final IStyle style = polyAggregate.getStyle();
                        final long count = polyAggregate.getCount() + aggregate.getCount();
                        final String description = polyAggregate.getCount() >= aggregate.getCount() ? polyAggregate.getDescription() : aggregate.getDescription();
                        final LegendAggregate newAggregate = new LegendAggregate(style, GeometryType.MULTI_POLYGON, count, description);
                        legendAggregate.set(i, newAggregate);
                        legendAggregate.remove(polyIndex);
                    } else {
                        // With no partner, a POLYGON is still relabelled as MULTI_POLYGON with its
                        // own count and description.
                        final LegendAggregate newAggregate = new LegendAggregate(aggregate.getStyle(), GeometryType.MULTI_POLYGON, aggregate.getCount(), aggregate.getDescription());
                        legendAggregate.set(i, newAggregate);
                    }
                    break;
                }
                // Only later entries are searched, because a POLYGON earlier in the list has
                // already run its own forward search.
                case MULTI_POLYGON: {
                    final int polyIndex = indexOf(legendAggregate, i + 1, aggregate.getStyle(), GeometryType.POLYGON);
                    if (polyIndex != -1) {
                        final LegendAggregate polyAggregate = legendAggregate.get(polyIndex);
                        final IStyle style = aggregate.getStyle();
                        final long count = aggregate.getCount() + polyAggregate.getCount();
                        // Here a tie keeps this entry's description, since this entry is the
                        // multi-polygon.
                        final String description = aggregate.getCount() >= polyAggregate.getCount() ? aggregate.getDescription() : polyAggregate.getDescription();
                        final LegendAggregate newAggregate = new LegendAggregate(style, GeometryType.MULTI_POLYGON, count, description);
                        legendAggregate.set(i, newAggregate);
                        legendAggregate.remove(polyIndex);
                    }
                    break;
                }
                // Mirrors the POLYGON case with MULTI_CURVE as the partner, and an unmatched
                // LINE_STRING is still relabelled as MULTI_CURVE.
                case LINE_STRING: {
                    final int curveIndex = indexOf(legendAggregate, i + 1, aggregate.getStyle(), GeometryType.MULTI_CURVE);
                    if (curveIndex != -1) {
                        final LegendAggregate curveAggregate = legendAggregate.get(curveIndex);
                        final IStyle style = curveAggregate.getStyle();
                        final long count = curveAggregate.getCount() + aggregate.getCount();
                        final String description = curveAggregate.getCount() >= aggregate.getCount() ? curveAggregate.getDescription() : aggregate.getDescription();
                        final LegendAggregate newAggregate = new LegendAggregate(style, GeometryType.MULTI_CURVE, count, description);
                        legendAggregate.set(i, newAggregate);
                        legendAggregate.remove(curveIndex);
                    } else {
                        final LegendAggregate newAggregate = new LegendAggregate(aggregate.getStyle(), GeometryType.MULTI_CURVE, aggregate.getCount(), aggregate.getDescription());
                        legendAggregate.set(i, newAggregate);
                    }
                    break;
                }
                case MULTI_CURVE: {
                    // The partner searched for is LINE_STRING, so a LINE_STRING later in the list
                    // with the same style is merged here.
                    final int curveIndex = indexOf(legendAggregate, i + 1, aggregate.getStyle(), GeometryType.LINE_STRING);
                    if (curveIndex != -1) {
                        final LegendAggregate polyAggregate = legendAggregate.get(curveIndex);
                        final IStyle style = aggregate.getStyle();
                        final long count = aggregate.getCount() + polyAggregate.getCount();
                        // The local named polyAggregate holds the LINE_STRING partner, and a tie
                        // keeps this MULTI_CURVE entry's description.
                        final String description = aggregate.getCount() >= polyAggregate.getCount() ? aggregate.getDescription() : polyAggregate.getDescription();
                        final LegendAggregate newAggregate = new LegendAggregate(style, GeometryType.MULTI_CURVE, count, description);
                        legendAggregate.set(i, newAggregate);
                        legendAggregate.remove(curveIndex);
                    }
                    break;
                }
                // Any other geometry type is left unchanged and is never merged.
                default: {
                    break;
                }
            }
        }
        return new LegendMetadata(legendAggregate);
    }

    /**
     * Returns the index of the first entry from start onward whose geometry type equals searchType
     * and whose style matches, or -1. A null style matches only entries whose style is also null;
     * otherwise IStyle.equals decides.
     */
    private static int indexOf(final List<LegendAggregate> aggregates, final int start, final IStyle style, final GeometryType searchType) {
        final int len = aggregates.size();
        for (int i = start; i < len; i++) {
            final LegendAggregate aggregate = aggregates.get(i);
            if (aggregate.getGeometryType() == searchType) {
                if (style == null) {
                    if (aggregate.getStyle() != null) {
						continue;
					}
                } else if (!style.equals(aggregate.getStyle())) {
					continue;
				}
                return i;
            }
        }
        return -1;
    }


    /**
     * Gets the index of the given style inside the given list of {@link LegendAggregate}s.
     * @param style1 The style to search for.
     * @param geometryType The geometry type of the style.
     * @param aggregates The list of {@link LegendAggregate}s to search.
     * @return The index of the given style inside the given list of {@link LegendAggregate}s or -1 if it could not find an equal style.
     */
    public static int indexOfDuplicateStyle(final IStyle style1, final GeometryType geometryType, final List<LegendAggregate> aggregates) {
        if (aggregates.isEmpty()) {
            return -1;
        }

        for (int index = 0; index < aggregates.size(); index++) {
            final LegendAggregate aggregate = aggregates.get(index);
            if (geometryType == aggregate.getGeometryType()) {
                final IStyle style2 = aggregate.getStyle();

                // A null style1 never matches, so a search for a null style returns -1, unlike
                // indexOf where null matches null. Only the first match is returned.
                if (style1 != null && style1.equals(style2)) {
                	return index;
                }
            }
        }

        return -1;
    }
}
