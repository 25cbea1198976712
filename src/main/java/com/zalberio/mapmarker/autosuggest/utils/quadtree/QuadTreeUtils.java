/*
 * Gives the range of distances from point to itemFrom's bounds, or null when the item has no
 * bounds.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.utils.NumberRange;

public class QuadTreeUtils
	{
	public static NumberRange calculateNumberRange( IQuadTreeItem itemFrom, double[] point )
		{
		NumberRange distances = null;
		
		Rectangle bounds = itemFrom.getBounds();
		if(bounds != null)
			{
			distances = bounds.distancesFromPoint(point);
			}
		
		return distances;
		}
	}
