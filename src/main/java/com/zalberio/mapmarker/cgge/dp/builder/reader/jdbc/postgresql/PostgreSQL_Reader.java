/*
 * Reads address records from a database through a PostgreSQL_DataSource and builds a RawAddress
 * for each side of the current row. The no-argument constructor uses a source that loads the
 * PostgreSQL driver with the "PostgreSQL" column-mapping type. The protected constructor lets a
 * subclass supply a source set up for another driver. isValidAddressField limits which mapping
 * keys are accepted. After the base class builds each left or right address, this class adds the
 * generic fields and then the alternate-language area and street names from the same row. Left and
 * right addresses differ only in which columns are read.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataReader;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * PostgreSQL reader. This will read data the from a PostgreSQL DB
 * and supply an iterator of RawAddress records
 */
public class PostgreSQL_Reader extends AbstractJdbcRawDataReader
{
	// alternate language column names
	private static final String ALT_LEFT_AN1 = "alt_lang_left_area_name1"; 
	/**
	 * Lower-case column names read from the current row; left and right sides each have four
	 * area-name columns.
	 */
	private static final String ALT_LEFT_AN2 = "alt_lang_left_area_name2";
	private static final String ALT_LEFT_AN3 = "alt_lang_left_area_name3";
	private static final String ALT_LEFT_AN4 = "alt_lang_left_area_name4";
	private static final String ALT_STREET_NAME = "alt_lang_street_name";
	private static final String ALT_RIGHT_AN1 = "alt_lang_right_area_name1"; 
	private static final String ALT_RIGHT_AN2 = "alt_lang_right_area_name2";
	private static final String ALT_RIGHT_AN3 = "alt_lang_right_area_name3";
	private static final String ALT_RIGHT_AN4 = "alt_lang_right_area_name4";
	
	/**
	 * Keys looked up in additionalFieldNames to find the field under which each alternate-language
	 * value is stored.
	 */
	private static final String ALT_LANG_AREA_NAME1 = "ALT_LANG_AREA_NAME1";
	private static final String ALT_LANG_AREA_NAME2 = "ALT_LANG_AREA_NAME2";
	private static final String ALT_LANG_AREA_NAME3 = "ALT_LANG_AREA_NAME3";
	private static final String ALT_LANG_AREA_NAME4 = "ALT_LANG_AREA_NAME4";
	private static final String ALT_LANG_STREET_NAME = "ALT_LANG_STREET_NAME";
	
	/**
	 * Constructor
	 * 
	 * @throws CGGEInternalException
	 */
	public PostgreSQL_Reader () throws CGGEInternalException
	{
		// The default source uses the "PostgreSQL" column-mapping type and loads the
		// org.postgresql.Driver class, throwing CGGEInternalException if it is not found.
		this (new PostgreSQL_DataSource ());
	}

	/**
	 * Constructor for a reader of another JDBC database
	 */
	protected PostgreSQL_Reader (PostgreSQL_DataSource source)
	{
		super (source);
	}

	@Override
	protected boolean isValidAddressField (String fieldName)
	{
		boolean isValid = false;

		// Exact, case-sensitive names. Any key registered in m_dditionalFieldNames is also
		// accepted, so extra mapped columns pass without being listed here.
		if (fieldName.equals ("RecordCountry")
			||	fieldName.equals ("LeftUnitPlaceName")
			||	fieldName.equals ("RightUnitPlaceName")
			||	fieldName.equals ("LeftRangePlaceName")
			||	fieldName.equals ("RightRangePlaceName")
			||	fieldName.equals ("PlaceName")
			||	fieldName.equals ("Street") 
			||	fieldName.equals ("FromLeft") 
			||	fieldName.equals ("ToLeft") 
			||	fieldName.equals ("FromRight") 
			||	fieldName.equals ("ToRight") 
			||	fieldName.equals ("LeftStruct") 
			||	fieldName.equals ("RightStruct") 
			||	fieldName.equals ("LeftPostcode") 
			||	fieldName.equals ("RightPostcode") 
			||	fieldName.equals ("LeftPostcodeEx") 
			||	fieldName.equals ("RightPostcodeEx") 
			||	fieldName.equals ("LeftAreaName1") 
			||	fieldName.equals ("LeftAreaName2") 
			||	fieldName.equals ("LeftAreaName3") 
			||	fieldName.equals ("LeftAreaName4") 
			||	fieldName.equals ("RightAreaName1")
			||	fieldName.equals ("RightAreaName2")
			||	fieldName.equals ("RightAreaName3")
			||	fieldName.equals ("RightAreaName4")
			||	fieldName.equals ("Alt_PlaceName") 
			||	fieldName.equals ("Alt_Street") 
			||	fieldName.equals ("Alt_LeftPostcode") 
			||	fieldName.equals ("Alt_RightPostcode") 
			||	fieldName.equals ("Alt_LeftPostcodeEx") 
			||	fieldName.equals ("Alt_RightPostcodeEx") 
			||	fieldName.equals ("GenericField1") 
			||	fieldName.equals ("GenericField2") 
			||	fieldName.equals ("GenericField3") 
			||	fieldName.equals ("GenericField4") 
			||	fieldName.equals ("Alt_GenericField1") 
			||	fieldName.equals ("Alt_GenericField2") 
			||	fieldName.equals ("Alt_GenericField3") 
			||	fieldName.equals ("Alt_GenericField4")
			||	fieldName.equals ("Alt_LeftAreaName1") 
			||	fieldName.equals ("Alt_LeftAreaName2") 
			||	fieldName.equals ("Alt_LeftAreaName3") 
			||	fieldName.equals ("Alt_LeftAreaName4") 
			||	fieldName.equals ("Alt_RightAreaName1") 
			||	fieldName.equals ("Alt_RightAreaName2") 
			||	fieldName.equals ("Alt_RightAreaName3") 
			||	fieldName.equals ("Alt_RightAreaName4")
			||	fieldName.equals ("Sac")
			||	fieldName.equals ("LeftSac")
			||	fieldName.equals ("RightSac")
			||	fieldName.equals ("IsSacFromFile")
			||	fieldName.equals ("Combine_Alt_Vals_Delim")
			|| (m_dditionalFieldNames != null && m_dditionalFieldNames.containsKey (fieldName))
			|| fieldName.equals("LeftGenericField1")
			|| fieldName.equals("RightGenericField1")
			|| fieldName.equals("LeftGenericField2")
			|| fieldName.equals("RightGenericField2")
			)
		{
			isValid = true;
		}
		return isValid;
	}
	
	@Override
	public RawAddress getNextLeftAddress (DirectPosition []coordinates)
	{
		// The base class builds the address first; the generic and alternate-language fields are
		// then set on top of it, overwriting any value already held for the same field.
		RawAddress leftAddress = super.getNextLeftAddress (coordinates);
		handleGenericFields(leftAddress, true);
		populatedAlternateLanguageFields(leftAddress, true);
		return leftAddress;
	}
	
	private void populatedAlternateLanguageFields(RawAddress address, boolean isLeft){
		String value = isLeft ? this.getFieldValue (ALT_LEFT_AN1) : this.getFieldValue(ALT_RIGHT_AN1);
		// A null value means the column gave no value for this row, so the field is left as the
		// base class set it.
		if(value != null){
			address.setField (additionalFieldNames.get(ALT_LANG_AREA_NAME1), new AddressFieldValue(value));
		}
		value = isLeft ? this.getFieldValue (ALT_LEFT_AN2) : this.getFieldValue(ALT_RIGHT_AN2);
		if(value != null){
			address.setField (additionalFieldNames.get(ALT_LANG_AREA_NAME2), new AddressFieldValue(value));
		}
		value = isLeft ? this.getFieldValue (ALT_LEFT_AN3) : this.getFieldValue(ALT_RIGHT_AN3);
		if(value != null){
			address.setField (additionalFieldNames.get(ALT_LANG_AREA_NAME3), new AddressFieldValue(value));
		}
		value = isLeft ? this.getFieldValue (ALT_LEFT_AN4) : this.getFieldValue(ALT_RIGHT_AN4);
		if(value != null){
			address.setField (additionalFieldNames.get(ALT_LANG_AREA_NAME4), new AddressFieldValue(value));
		}
		// Both sides read the same column, so the left and right addresses get the same alternate
		// street name.
		value = isLeft ? this.getFieldValue (ALT_STREET_NAME) : this.getFieldValue(ALT_STREET_NAME);
		if(value != null){
			address.setField (additionalFieldNames.get(ALT_LANG_STREET_NAME), new AddressFieldValue(value));
		}
	}
	
	@Override
	public RawAddress getNextRightAddress (DirectPosition []coordinates)
	{
		RawAddress rightAddress = super.getNextRightAddress (coordinates);
		handleGenericFields(rightAddress, false);
		populatedAlternateLanguageFields (rightAddress, false);
		return rightAddress;
	}
	
	private void handleGenericFields(RawAddress address, boolean isLeft){
		final String directional1ColName = isLeft ? "LeftGenericField1" : "RightGenericField1";
		final String directional2ColName = isLeft ? "LeftGenericField2" : "RightGenericField2";
		// Fields 1 and 2 fall back to a side-specific column, while fields 3 and 4 have no
		// side-specific form. For example, with GenericField1 null and LeftGenericField1 "A", the
		// left address gets "A" and the right address takes RightGenericField1.
		setGenericField (address, "GenericField1", directional1ColName, FieldType.GENERIC_FIELD_1_FIELD_TYPE);
		setGenericField (address, "GenericField2", directional2ColName, FieldType.GENERIC_FIELD_2_FIELD_TYPE);
		setAddressField (address, "GenericField3", FieldType.GENERIC_FIELD_3_FIELD_TYPE);
		setAddressField (address, "GenericField4", FieldType.GENERIC_FIELD_4_FIELD_TYPE);
	}
	
	private void setGenericField(final RawAddress address, final String genericFieldValue, final String genericDirectionFieldValue, final FieldType fieldType){
		AddressFieldValue addFieldVal = null;
		// check generic field first then a directional generic field
		String fieldValue = this.getFieldValue (genericFieldValue);
		// The shared column wins whenever it has a value, and then the directional column is never
		// read.
		if(fieldValue != null){
			addFieldVal = new AddressFieldValue(fieldValue);
			address.setField(fieldType, addFieldVal);
		} else {	// now set for directional one if present
			fieldValue = this.getFieldValue (genericDirectionFieldValue);
			// The field is set even when the directional value is also null, so it then holds an
			// AddressFieldValue that wraps null.
			address.setField(fieldType, new AddressFieldValue(fieldValue));
		}	
	}
}
