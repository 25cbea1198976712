package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;

/**
 * Basically, the same as the MapMarkerIndexMultiValue class,
 * but gives CHE an specific type to use for construction of the
 * PostInfo index.
 */
public class CHE_PostInfoIndexValue extends MapMarkerIndexMultiValue {
 	/**
 	 * Gives PostInfo index values a separate type; it behaves exactly like its parent.
 	 */
 	public CHE_PostInfoIndexValue(){
    	super();
  	}
}
