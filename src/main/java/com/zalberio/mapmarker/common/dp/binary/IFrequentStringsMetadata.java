package com.zalberio.mapmarker.common.dp.binary;

/**
 * An interface for metadata objects that will hold frequent strings
 */
public interface IFrequentStringsMetadata
{
    /**
     * Sets the FrequentDataFileStrings on the metadata
     * 
     * @param strings the strings
     */
    public void setFrequentStrings(FrequentDataFileStrings strings);
    
    /**
     *  Returns the FrequentDataFileStrings for this metadata
     *  
     *  @return the strings
     */
    public FrequentDataFileStrings getFrequentStrings();
}
