/*
 * Adds the XWG module's own settings to the shared constraints. These are flags for string keys,
 * for country keys, for single-line input and for an override that forces country keys off, plus a
 * scoring cache that is created lazily. The copy constructor carries all of these over from
 * another XWG_Constraints and shares its cache map. Any other constraints only supply the
 * single-line flag.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.HashMap;
import java.util.Map;

public class XWG_Constraints extends Constraints implements XWG_IConstraints {

    private boolean m_useStringKeys = false;
    
    private boolean m_useCountryKeys = false;
    
    private boolean m_hadSingleLineInput = false;
    
    private boolean m_bUseCountryKeysAlwaysFalse = false;
    
    public static final String KEY_SWAPPED_INPUT_AN1_AN3 = "KEY_SWAPPED_INPUT_AN1_AN3";
    
    public static final String KEY_SWAPPED_INPUT_AN3_AN4 = "KEY_SWAPPED_INPUT_AN3_AN4";
    
    private Map<String,Double> m_scoringCache;
    
    public XWG_Constraints() {
    	super();
    }

    public XWG_Constraints(IConstraints inConstraints) {
    	super(inConstraints);
    	if (inConstraints instanceof XWG_Constraints) {
    		m_useStringKeys = ((XWG_Constraints)inConstraints).m_useStringKeys;
    		m_useCountryKeys = ((XWG_Constraints)inConstraints).m_useCountryKeys;
    		m_hadSingleLineInput = ((XWG_Constraints)inConstraints).m_hadSingleLineInput;
    		m_bUseCountryKeysAlwaysFalse = ((XWG_Constraints)inConstraints).m_bUseCountryKeysAlwaysFalse;
    		// Calling the getter rather than reading the field creates the source's cache if it
    		// has none, so the source and the copy always end up holding the same map.
    		m_scoringCache = ((XWG_Constraints)inConstraints).getScoringCache();
    	}
    	else {   		
    		// For constraints from outside this module, single-line input is recognised by a
    		// non-null "ORIGINAL_SINGLE_LINE" custom string. The other flags stay false, and the
    		// cache stays null until its first use.
    		if (inConstraints.getCustomString("ORIGINAL_SINGLE_LINE") != null) {
	            m_hadSingleLineInput = true;
	        }
    	}
    }
    
    public static XWG_IConstraints convertFromConstraints(IConstraints inConstraints) {
    	// An argument that already implements XWG_IConstraints is returned itself, not copied, so
    	// setters called on the result also change the caller's object.
    	if (inConstraints instanceof XWG_IConstraints)
    		return (XWG_IConstraints)inConstraints;
		else {
			return new XWG_Constraints(inConstraints);
		}
    }
    
    public boolean isSingleLineInput() {
        return m_hadSingleLineInput;
    }
    
    
    public boolean useStringKeys() {
        return m_useStringKeys;
    }
    
    public void setUseStringKeys(boolean bUse) {
        m_useStringKeys = bUse;
    }
    
    public boolean useCountryKeys() {
        // The override takes precedence over setUseCountryKeys. The stored flag is left untouched,
        // so clearing the override brings back the last value that was set.
        if (m_bUseCountryKeysAlwaysFalse)
            return false;
        return m_useCountryKeys;
    }
    
    public void setUseCountryKeys(boolean bUse) {
        m_useCountryKeys = bUse;
    }
    
    public void setUseCountryKeysAlwaysFalse(boolean bSet) {
        m_bUseCountryKeysAlwaysFalse = bSet;
    }

    /**
     * Applies the default settings and additionally requires area3 to match.
     * 
     * @param address constraints the settings are applied to.
     */
     @Override
     protected void setDefaultSettings(IGeocodeConstraints address) {
         super.setDefaultSettings(address);
         // This runs after the inherited defaults so that the area3 requirement is applied on top
         // of them.
         address.setMustMatchArea3(true);
     }
     


     /**
      * Scoring cache, created on first use and shared with constraints copied from these.
      */
     public Map<String,Double> getScoringCache() {
    	 // The map is created on first request. Copies made through the copy constructor after
    	 // this point share this same map.
    	 if (m_scoringCache == null) {
    		 m_scoringCache = new HashMap<String, Double>(); 
    	 }
    	 return m_scoringCache;
     }


}
