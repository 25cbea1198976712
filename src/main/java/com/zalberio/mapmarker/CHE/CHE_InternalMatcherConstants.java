/*
 * Holds the CHE matching constants, with the matched and blank field scores kept as
 * CHE_FieldScores so they can be read back through the typed getters. An instance is either built
 * empty or copied from another set of constants, carrying over its scores, cutoffs and characters
 * to ignore.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.InternalMatcherConstants;

/**
 * A class that contains the Internal Matcher Constants
 */
public class CHE_InternalMatcherConstants extends InternalMatcherConstants 
{
    /**
     * Default constructor - creates an InternalMatcherConstants with empty CHE FieldScores.
     */
    public CHE_InternalMatcherConstants() {
        super();
        this.matched = new CHE_FieldScores();
        this.blank = new CHE_FieldScores();
    }
    
    /**
     * Copies only blank, matched, the additional-fields cutoff, the characters to ignore and the
     * close-match cutoff; a null source throws IllegalArgumentException.
     */
    public CHE_InternalMatcherConstants( InternalMatcherConstants cons )
    {
        if( cons == null ) throw new IllegalArgumentException("cons can not be null.");
        
        blank = new CHE_FieldScores(cons.getBlank());
        matched = new CHE_FieldScores(cons.getMatched());
        setAdditionalFieldsCutOff(cons.getAdditionalFieldsCutOff());
        setCharsToIgnore( cons.getCharsToIgnore());
        setCloseMatchCutOff(cons.getCloseMatchCutOff());
    }
    
    /**
     * The cast relies on both constructors storing CHE_FieldScores in matched and blank.
     */
    public CHE_FieldScores getNLDMatched()
    {
        return (CHE_FieldScores)getMatched();
    }
    
    public CHE_FieldScores getNLDBlank()
    {
        return (CHE_FieldScores)getBlank();
    }
}
