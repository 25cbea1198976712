package com.zalberio.mapmarker.common.dp.gui.ud;

import java.util.ArrayList;
import java.util.List;

/** The <code>UDBuildData</code> class provides for the data encapsulation for information
 * on what user-defined columns to use to create the target address dictionary. 
 */
public class UDBuildData {

	/**
	 * The lists are handed out by the getters and filled by the parser through them, so callers
	 * share and can change these instances.
	 */
	List m_udColumnDefinitions = new ArrayList();
	List m_inheritedProperties = new ArrayList();
	List m_requiredOneOfDefinitions = new ArrayList();
	List m_requiredSetDefinitions = new ArrayList();
	/**
	 * Defaults to prompting; the parser clears it only when a NoAddressDictionaryPrompt option is
	 * present.
	 */
	private boolean m_promptForAddressDictionary = true;
	/**
	 * Off unless the root element has AdditionalFields="true".
	 */
	private boolean m_allowAdditionalFields = false;
	
	/** Constructor for <code>UDBuildData</code>. Empty. */
	public UDBuildData() {
	}

	/** Get the list of instances of {@link UDColumnDefinition}, one for each column to map
	 * @return the list of instances of {@link UDColumnDefinition}
	 */
	public List getUDColumnDefinitions() {
		// Returns the live list, not a copy, so additions through it change this object.
		return m_udColumnDefinitions;
	}

	/** Get the list of instances of {@link UDInheritedProperty}
	 * @return the list of instances of {@link UDInheritedProperty}
	 */
	public List getInheritedProperties() {
		return m_inheritedProperties;
	}

	/** Get the list of instances of {@link UDRequiredOneOfDefinition}, one for each non-conditional set of columns to map
	 * @return the list of instances of {@link UDRequiredOneOfDefinition}
	 */
	public List getRequiredOneOfDefinitions() {
		return m_requiredOneOfDefinitions;
	}

	/** Get the list of instances of {@link UDRequiredSetDefinition}
	 * @return the list of instances of {@link UDRequiredSetDefinition}
	 */
	public List getRequiredSetDefinitions() {
		return m_requiredSetDefinitions;
	}
	
	/** Does the GUI need to prompt for bringing in other address dictionaries
	 * @return Whether to prompt the user for other address dictionaries
	 */
	public boolean shouldPromptForAddressDictionary() {
		return m_promptForAddressDictionary;
	}
	
	/** Set if we need to prompt for bringing in other address dictionaries
	 * @param b flag to prompt or not
	 */
	public void setPromptForAddressDictionary(final boolean b) {
		m_promptForAddressDictionary = b;
	}

	/** If more columns than mapped are permitted, indicate so
	 * @return if the user can add extra columns
	 */
	public boolean allowAdditionalFields() {
		return m_allowAdditionalFields;
	}

	/** Set if additional fields are allowed
	 * @param bAllow boolean value
	 */
	public void setAllowAdditionalFields(final boolean bAllow) {
		m_allowAdditionalFields = bAllow;
	}

}
