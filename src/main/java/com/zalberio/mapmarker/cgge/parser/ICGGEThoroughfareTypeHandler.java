package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.ICGGEComponent;

import java.util.List;

/**
 * <p>Title:           ICGGEThoroughfareTypeHandler.java</p>
 * <p>Description:	   Interface to handle thoroughfare type. 
 * Default implementation for this object reads properties in following format :<br>
 * <code>pre_thoroughFareName=alias</code> for thoroughfare that can occur at beginning and <br>
 * <code>post_thoroughFareName=alias</code> for thoroughfare that can occur at end<br/>
 * <br>
 * Alias should be separated by a <code>comma</code> if there are more than one<br>
 * <br>
 * An example would be <br>
 * <code>pre_Street=Str,St</code>
 * <code>post_Street=Str,St</code>
 * </p>
 **/
public interface ICGGEThoroughfareTypeHandler  extends ICGGEComponent{ 
        
    /**
     * Finds thoroughfare type in supplied value.
     * 
     * @param input The value to find thoroughfare type.
     * 
     * @return <code>int</code> array with following values:<br>
     *         <br>
     *         <code>indices[0]</code> The start index of thoroughfare name<br>
     *         <code>indices[1]</code> The end index of thoroughfare name <br>
     */
    int[] findThoroughfareType(String input);
    
    /**
     * Determine if supplied input is a thoroughfare name
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a thoroughfare name<br>
     *         <code>false</code> otherwise
     */
    boolean isThoroughfareType(String input);
    
    /**
     * Given an thoroughfare name return the prefered thoroughfare type name. <br>
     * 
     * @param input The value for which prefered type name should be returned.
     * 
     * @return The prefered thoroughfare type name for the specified type <br>
     *         String or null if the specifed thoroughfare name was not found
     * */
    String getPreferedTypeName(String input);
    
    /**
     * A synonymn of <code>getPreferedTypeName<code>
     */
    String getProperTypeName(String input);
    
    
    /**
     * Determine if supplied input can be a pre or start thoroughfare name
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a thoroughfare name <br>
     *         <code>false</code> otherwise
     */
    boolean isThoroughfareTypeAtStart(String input);
    
    /**
     * Determine if supplied input can be a post or end thoroughfare name
     * 
     * @param input The value to check
     * 
     * @return <code>true</code> if supplied value is a thoroughfare name at end <br>
     *         <code>false</code> otherwise
     */
    boolean isThoroughfareTypeAtEnd(String input);
    
    /**
     * Gets all the thoroughfare names supported by this object
     * 
     * @return all the thoroughfare names supported by this object.
     */
    public List<String> getAllThoroughfareTypes();
    
    
    /**
     * @param input
     * @return <code>int</code> array with following values:<br>
     *         <br>
     *         <code>indices[0]</code> The start index of thoroughfare name<br>
     *         <code>indices[1]</code> The end index of thoroughfare name <br>
     */
    int[] findThoroughfareTypeHandlesAttachedPreTypes(String input);
}
