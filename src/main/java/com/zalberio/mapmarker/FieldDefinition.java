/*
 * Immutable holder for one field's definition: its name, database keys, label, column count,
 * searchable setting as text and a user-defined flag.
 */
package com.zalberio.mapmarker;

public class FieldDefinition {

    private final String fieldName;
    private final String[] databaseKeys;
    private final String label;
    private final int columns;
    private final String searchable;
    private final boolean userDefined;
  
    /**
     * The five-argument form sets userDefined to false.
     */
    public FieldDefinition(String fieldName, String[] databaseKeys, String label, int columns, String searchable) {
	this(fieldName, databaseKeys, label, columns, searchable, false);
    }

    public FieldDefinition(String fieldName, String[] databaseKeys, String label, int columns, String searchable, boolean userDefined) {
	this.fieldName = fieldName;
	this.databaseKeys = databaseKeys;
	this.label = label;
	this.columns = columns;
	this.searchable = searchable;
	this.userDefined = userDefined;
    }

    public String getFieldName() {
	return fieldName;
    }

    /**
     * Returns the array passed to the constructor itself, so changes made through it are seen by
     * every holder of that array.
     */
    public String[] getDatabaseKeys() {
	return databaseKeys;
    }

    public String getLabel() {
	return label;
    }

    public int getColumns() {
	return columns;
    }

    public String getSearchable() {
	return searchable;
    }

    public boolean isUserDefined() {
	return userDefined;
    }

}
