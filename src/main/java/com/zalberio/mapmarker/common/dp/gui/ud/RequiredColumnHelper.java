package com.zalberio.mapmarker.common.dp.gui.ud;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/** The <code>RequiredColumnHelper</code> class covers the required columns logic
 * Ie for columns that must be mapped in order to create an output table, what
 * columns must be mapped.
 */
class RequiredColumnHelper {
	/** Indication that the required columns are defined */
	public final static int REQUIRED_COLUMNS_DEFINED = 0;
	/** Indication that a non-conditional column is not defined */
	public final static int REQUIRED_COLUMN_NOT_DEFINED = 1;
	/** Indication that none of a required set of columns have been defined */
	public final static int MISSING_ONE_OF_REQUIRED_COLUMNS = 2;
	/** Indication that all elements of a required set of columns have not been defined */
	public final static int MISSING_ELEMENT_REQUIRED_COLUMN_SET = 3;
	
	/**
	 * Reset at the start of each check and set only when a check fails, so it describes the most
	 * recent failure and is empty after a pass.
	 */
	private String m_missingRequiredColumnDescription;
	
	/** Constructor for <code>RequiredColumnHelper</code> */
	public RequiredColumnHelper() {
		m_missingRequiredColumnDescription = "";
	}

	/** Are the required columns mapped, ignoring conditional columns
	 * @param mappedColumns the names of the columns that are mapped
	 * @param udColumnDefinitions the list of possible UD Columns
	 * @param propertiesBeingBuilt the properties used to build any address dictionary with
	 * @param udOneOfDefs a <code>List</code> of instances of <code>UDRequiredOneOfDefinition</code>
	 * @param udSetDefs a <code>List</code> of instances of <code>UDRequiredSetDefinition</code>
	 * @return A suitable indication as to whether the columns are mapped 
	 */
	public int requiredColumnsNotMapped(final Set mappedColumns,
										final List udColumnDefinitions,
										final Properties propertiesBeingBuilt,
										final List udOneOfDefs,
										final List udSetDefs) {
		// Cleared first so a description left over from an earlier call is never returned after
		// this one passes.
		m_missingRequiredColumnDescription = "";
		for (int i = 0; i < udColumnDefinitions.size(); i++) {
			final UDColumnDefinition test = (UDColumnDefinition) udColumnDefinitions.get(i);
			if (test.isRequired()) {
				// What single/set of columns are required for this property to be mapped
				final String requiredColumn = propertiesBeingBuilt.getProperty(test.getPropertyKey());
				// A property with no column in the properties gives a null here, which a set of
				// column names does not contain, so it counts as unmapped.
				if (!mappedColumns.contains(requiredColumn)) {
					// Test 0. Is it part of the required fields?
					int inRequiredResult;
					// A one-of group with no mapped member fails at once; the one-of check also
					// set the description.
					if ((inRequiredResult = testColumnInRequiredOneOfDefinitions(test.getPropertyKey(), mappedColumns, propertiesBeingBuilt, udOneOfDefs)) == MISSING_ONE_OF_REQUIRED_COLUMNS) {
						return inRequiredResult;
					}
					// REQUIRED_COLUMNS_DEFINED here means another member of its one-of group is
					// mapped, so this column is excused and the set check is skipped.
					if (inRequiredResult != REQUIRED_COLUMNS_DEFINED) {
						// Test 1. Is this a required set
						int setMemberResult;
						// REQUIRED_COLUMN_NOT_DEFINED means the column belongs to no one-of group
						// and no required set, so it is a plain required column that must be
						// mapped itself.
						if ((setMemberResult = testColumnHasFullyMappedRequiredSet(test.getPropertyKey(), mappedColumns, propertiesBeingBuilt, udSetDefs)) == REQUIRED_COLUMN_NOT_DEFINED) {
							m_missingRequiredColumnDescription = test.getPropertyText();
							return setMemberResult;
						}
						// Any other non-passing result is MISSING_ELEMENT_REQUIRED_COLUMN_SET,
						// whose description the set check has already stored.
						if (setMemberResult != REQUIRED_COLUMNS_DEFINED) {
							return setMemberResult;
						}
					}
				}
			}
		}
		return REQUIRED_COLUMNS_DEFINED;
	}

	/** Are the required conditional columns mapped, ignoring non-conditional columns
	 * @param mappedColumns the names of the columns that are mapped
	 * @param udColumnDefinitions the list of possible UD Columns
	 * @param propertiesBeingBuilt the properties used to build any address dictionary with
	 * @param udOneOfDefs a <code>List</code> of instances of <code>UDRequiredOneOfDefinition</code>
	 * @param udSetDefs a <code>List</code> of instances of <code>UDRequiredSetDefinition</code>
	 * @return A suitable indication as to whether all of the mapped conditionals are mapped 
	 */
	public int conditionallyRequiredColumnsNotMapped(final Set mappedColumns,
													 final List udColumnDefinitions,
													 final Properties propertiesBeingBuilt,
													 final List udOneOfDefs,
													 final List udSetDefs){
		// Same walk as requiredColumnsNotMapped, except that a plain unmapped required column does
		// not fail here.
		m_missingRequiredColumnDescription = "";
		for (int i = 0; i < udColumnDefinitions.size(); i++) {
			final UDColumnDefinition test = (UDColumnDefinition) udColumnDefinitions.get(i);
			if (test.isRequired()) {
				// What single/set of columns are required for this property to be mapped
				final String requiredColumn = propertiesBeingBuilt.getProperty(test.getPropertyKey());
				if (!mappedColumns.contains(requiredColumn)) {
					// Test 0. Is it part of the required fields?
					int inRequiredResult;
					if ((inRequiredResult = testColumnInRequiredOneOfDefinitions(test.getPropertyKey(), mappedColumns, propertiesBeingBuilt, udOneOfDefs)) == MISSING_ONE_OF_REQUIRED_COLUMNS) {
						return inRequiredResult;
					}
					if (inRequiredResult != REQUIRED_COLUMNS_DEFINED) {
						// Test 1. Is this a required set; a plain unmapped required column is ignored here
						int setMemberResult = testColumnHasFullyMappedRequiredSet(test.getPropertyKey(), mappedColumns, propertiesBeingBuilt, udSetDefs);
						// Only a set whose key property is mapped but which lacks this member
						// fails; no description is stored for the plain column.
						if (setMemberResult != REQUIRED_COLUMN_NOT_DEFINED && setMemberResult != REQUIRED_COLUMNS_DEFINED) {
							return setMemberResult;
						}
					}
				}
			}
		}
		return REQUIRED_COLUMNS_DEFINED;
	}
	
	/** If the required columns are not mapped, this method retrieves a description
	 * of the missing requirement to show to the user
	 * @return a description of the missing requirement */
	public String returnUnmappedRequiredColumnDescription() {
		return m_missingRequiredColumnDescription;
	}
	
	/** Packaged Test 0.
	 * @param unmappedColumn the unmapped column that we're testing if it's in a required set
	 * @param mappedColumns the mapped columns
	 * @param propertiesBeingBuilt
	 * @param UDOneOfDefs the list of UDRequiredOneOfDefintions
	 * @return An indication if the column is part of a required set and at least one member is mapped
	 */
	private int testColumnInRequiredOneOfDefinitions(final String unmappedColumn,
													 final Set mappedColumns,
													 final Properties propertiesBeingBuilt,
													 final List UDOneOfDefs) {
		// Only the first one-of definition containing the property is consulted; later definitions
		// with the same property are never examined.
		for (int i = 0; i < UDOneOfDefs.size(); i++) {
			final UDRequiredOneOfDefinition oneOf = (UDRequiredOneOfDefinition) UDOneOfDefs.get(i);
			if (oneOf.containsProperty(unmappedColumn)) {
				for (final Iterator<String> j = oneOf.getIterator(); j.hasNext();) {
					final String property = j.next();
					final String test = propertiesBeingBuilt.getProperty(property);
					if (mappedColumns.contains(test)) {
						// One member of this set is mapped, so we're fine
						return REQUIRED_COLUMNS_DEFINED;
					}
				}
				// We found our test but no test succeeded
				m_missingRequiredColumnDescription = oneOf.getDescription();
				// The description is stored before returning so callers can show which group is
				// empty.
				return MISSING_ONE_OF_REQUIRED_COLUMNS;
			}
		}
		// Means "in no one-of group", not "unmapped"; callers use it to go on to the set check.
		return REQUIRED_COLUMN_NOT_DEFINED;
	}
		
	/** Find out if a set of required columns have been mapped given that one has been mapped. <br>
	 * Strictly, given that an "Also Required" is not mapped, is it required because the "Must Have" is mapped.<br> 
	 * @param mappedColumns
	 * @param udColumnDefinitions
	 * @param propertiesBeingBuilt
	 * @param udSetDefs
	 * @return An indication as to whether the required set is mapped
	 */
	public int requiredSetColumnsNotMapped(final Set mappedColumns,
										   final List udColumnDefinitions,
										   final Properties propertiesBeingBuilt,
										   final List udSetDefs) {
		// Unlike the other checks this ignores isRequired and looks at every column definition.
		m_missingRequiredColumnDescription = "";
		// Unmapped column point of view
		for (int i = 0; i < udColumnDefinitions.size(); i++) {
			final UDColumnDefinition test = (UDColumnDefinition) udColumnDefinitions.get(i);
			final String requiredColumn = propertiesBeingBuilt.getProperty(test.getPropertyKey());
			// Only columns with no property value at all are examined; a property naming a column
			// that is not mapped is not treated as missing here.
			if (requiredColumn == null) {
				/*	Need to find out if the unmapped column is a required property in a set */
				for (int j = 0; j < udSetDefs.size(); j++) {
					final UDRequiredSetDefinition unScrew = (UDRequiredSetDefinition)udSetDefs.get(j);
					if (unScrew.containsAlsoRequiredProperty(test.getPropertyKey())) {
						/*	If it is a member of the set, is the "Must Have" mapped */
						final String screwedColumn = propertiesBeingBuilt.getProperty(unScrew.getKeyProperty());
						// The also-required member counts as missing only when the set's key
						// property is mapped, for example an address set whose key column is
						// chosen but whose partner has no column.
						if (mappedColumns.contains(screwedColumn))	{
							m_missingRequiredColumnDescription = unScrew.getDescription();
							return MISSING_ELEMENT_REQUIRED_COLUMN_SET;
						}
					}
				}
			}
		}
		return REQUIRED_COLUMNS_DEFINED;
	}

	/** Does any set with the unmapped property as a member have it's key property mapped
	 * @param unmappedColumn
	 * @param mappedColumns
	 * @param propertiesBeingBuilt
	 * @param UDSetDefs
	 * @return MISSING_ELEMENT_REQUIRED_COLUMN_SET if we have a problem 
	 */
	private int testColumnHasFullyMappedRequiredSet(final String unmappedColumn,
													final Set mappedColumns,
													final Properties propertiesBeingBuilt,
													final List UDSetDefs) {
		for (int i = 0; i < UDSetDefs.size(); i++) {
			final UDRequiredSetDefinition setDef = (UDRequiredSetDefinition) UDSetDefs.get(i);
			// Only the first set listing this property decides; the result is pass or fail for
			// that set alone.
			if (setDef.containsAlsoRequiredProperty(unmappedColumn)) {
				final String test = propertiesBeingBuilt.getProperty(setDef.getKeyProperty());
				if (mappedColumns.contains(test)) {
					m_missingRequiredColumnDescription = setDef.getDescription();
					return MISSING_ELEMENT_REQUIRED_COLUMN_SET;
				}
				// The key property is unmapped, so the set is not in force and the missing member
				// is excused.
				return REQUIRED_COLUMNS_DEFINED;
			}
		}
		// Means the property is in no required set, so the caller treats it as an ordinary
		// required column.
		return REQUIRED_COLUMN_NOT_DEFINED;
	}
}
