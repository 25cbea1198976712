package com.zalberio.mapmarker.common;

/**
 * Implemented by classes that hold information about a particular data set.
 */
public interface IDataGeographyInfo  {
    /**
     * Get the description about the data set
     * being represented by this dataGeographyInfo object
     * @return the description of the data set.
     */
    public String getInfoDescription();  
}
