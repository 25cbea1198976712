/*
 * Declares the XWG flags and the shared scoring cache on top of IConstraints. XWG_Constraints
 * implements them, and convertFromConstraints accepts any implementation of this interface as it
 * is.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.IConstraints;

import java.util.Map;

public interface XWG_IConstraints extends IConstraints {

	
	boolean isSingleLineInput();
    
    boolean useStringKeys();
    
    void setUseStringKeys(boolean bUse);
    
    boolean useCountryKeys();
    
    void setUseCountryKeys(boolean bUse);
    
    void setUseCountryKeysAlwaysFalse(boolean bSet);

    Map<String,Double> getScoringCache();

}
