package com.zalberio.mapmarker.common.dp.gui.ud;

import java.util.ArrayList;
import java.util.Iterator;

/**
    * Defines the "required set" category.
    *
    * This class is used to keep track of various user-defined columns'
    * properties and tracks which properties are required by others.
    * The "requiredSet" can only have one "key" property and it must be marked as required.
    * It can have multiple other properties from the original list that are also required.
    *
    */
public class UDRequiredSetDefinition{

    // property that defines the set of alsoRequired properties
    private String m_keyProperty;
    // these properties are also required, these properties are within the original property set
    private ArrayList<String> m_requiredSetList =
            new ArrayList<String>();

    // description of the column usage between this property and the original 'required' column
    private String m_description;


    /**
     * @param keyProperty the property to which other properties are required
     * @param alsoRequiredProperty add a property to the requiredSet list
     */
    public UDRequiredSetDefinition(final String keyProperty, final String alsoRequiredProperty){
        // The set always starts with one also-required property; the key property is kept apart
        // and is not in that list.
        m_keyProperty = keyProperty;
        m_requiredSetList.add(alsoRequiredProperty);
    }


    /**
     * add a property to the requiredSet list
     */
    public void addAlsoRequiredProperty(final String newProperty){
        // Duplicates are not filtered.
        m_requiredSetList.add(newProperty);
    }


    /**
     * returns the key property of the set
     */
    public String getKeyProperty(){
        return m_keyProperty;
    }

    /**
     * checks if a property is in the alsoRequired set.
     */
    public boolean containsAlsoRequiredProperty(final String testProperty){
        // Checks only the also-required list; the key property itself returns false unless it was
        // also added.
        return m_requiredSetList.contains(testProperty);
    }


    /**
     * get an iterator over the requiredSetList
     */
    public Iterator<String> getIterator(){
       // Live iterator; its remove changes this definition.
       return m_requiredSetList.iterator();
    }

    public void setDescription(final String description){
        m_description = description;
    }

    public String getDescription(){
        return m_description;
    }
}
