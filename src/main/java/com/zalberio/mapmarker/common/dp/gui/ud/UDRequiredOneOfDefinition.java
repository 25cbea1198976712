package com.zalberio.mapmarker.common.dp.gui.ud;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Defines the "required one of" category.
 *
 * This class is used to keep track of various user-defined columns'
 * properties and marks as required that at least one of the property
 * set must be present.
 *
 */
public class UDRequiredOneOfDefinition {

    // must have at least one of these properties
    private ArrayList<String> m_oneOfPropertiesList =
            new ArrayList<String>();
    // description of the column usage between this property and the original 'oneOf' column
    private String m_description;


    /**
     *
     * @param firstOneOfProperty the first property in the set
     * @param secondOneOfProperty the second property in the set
     */
    public UDRequiredOneOfDefinition(final String firstOneOfProperty,
                                     final String secondOneOfProperty){
        // A set always starts with two members; addOneOfProperty can only grow it.
        m_oneOfPropertiesList.add(firstOneOfProperty);
        m_oneOfPropertiesList.add(secondOneOfProperty);
    }


    /**
     * Adds a oneOf property to the list.
     */
    public void addOneOfProperty(final String newProperty){
        // Duplicates and null are stored as given; containsProperty just reports presence.
        m_oneOfPropertiesList.add(newProperty);
    }

    /**
     * Checks if the list contains a property
     * @param testProperty the property to check for existence in the list
     * @return true if the property is found in the list; false otherwise
     */
    public boolean containsProperty(final String testProperty){
        return m_oneOfPropertiesList.contains(testProperty);
    }

    /**
     * returns an iterator over the list of oneOfProperties
     */
    public Iterator<String> getIterator(){
       // The iterator is live over the internal list, so its remove changes this definition.
       return m_oneOfPropertiesList.iterator();
    }


    /**
     * The description is null until set.
     */
    public void setDescription(final String description){
        m_description = description;
    }

    public String getDescription(){
        return m_description;
    }
}
