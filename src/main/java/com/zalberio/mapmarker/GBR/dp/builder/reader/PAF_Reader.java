/*
 * Reads address records through the standard reader over a PostgreSQL source and adjusts each one
 * as it is returned. The postcode is split into outward and inward parts, and locality aliases for
 * the post sector become alternates of area name 4. The PAF cleaner then runs, and a PO box value
 * becomes street "PO BOX" with the box as house number. setAdditionalFields must run before
 * records are read, because it creates the cleaner and supplies the "pobox" mapping.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_DataSource;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

public class PAF_Reader extends StandardRawDataReader {
	private LocalityAliasHandler m_localityHandler = new LocalityAliasHandler();
	private PAFDataCleaner m_cleaner;
	
	public PAF_Reader() throws CGGEInternalException {
		super(new PostgreSQL_DataSource());
	}
	
	/**
	 * Load data to the dp builder.
	 */
	@Override
	public boolean loadData(Properties props) throws Exception {
		// Aliases are read only when the base load succeeds.
		if (super.loadData(props)) {
			m_localityHandler.loadData(props);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public RawAddress getNextRecord() {
		RawAddress address = super.getNextRecord();
		if (address != null) postProcess(address);
		return address;
	}

	@Override
	public void setAdditionalFields(Map<String, FieldType> map) throws InvalidFieldMappingException {
		super.setAdditionalFields(map);
		// Each call builds a new cleaner, which also resets the shared sub-building field type.
		m_cleaner = new PAFDataCleaner(map); 
	}

	@Override
	protected boolean isValidAddressField(String fieldName) {
		boolean isValid = ALT_LEFT_VALUES.keySet().contains(fieldName);
		isValid = isValid || ALT_RIGHT_VALUES.keySet().contains(fieldName);
		isValid = isValid || (additionalFieldNames != null && additionalFieldNames.containsKey(fieldName));
		
		if ((isValid == false) &&
				(fieldName.equals("FromLeft") ||
						fieldName.equals("ToLeft") ||
						fieldName.equals("FromRight") ||
						fieldName.equals("ToRight") ||
						fieldName.equals("Sac") ||
						fieldName.equals("LeftSac") ||
						fieldName.equals("RightSac") ||
						fieldName.equals("IsSacFromFile") ||
						fieldName.equals("Combine_Alt_Vals_Delim") ||
						fieldName.equals("pobox"))) {
			isValid = true;
		}
		return isValid;
	}



	private void postProcess(RawAddress address) {
		// split postal code
		String postalCode = getFieldValue(address, FieldType.POST_CODE_FIELD_TYPE);
		if (postalCode == null || postalCode.trim().length() == 0) return;
		
		// Splitting on a single space turns "AB1 2CD" into "AB1" and "2CD". "AB1  2CD" gives three
		// parts, so it is neither split nor looked up, because its second part is empty.
		String[] pcParts = postalCode.split(" ");
		
		if (pcParts.length == 2) {
			address.setField(FieldType.POST_CODE_FIELD_TYPE, new AddressFieldValue(pcParts[0]));
			address.setField(FieldType.POST_CODE_EX_FIELD_TYPE, new AddressFieldValue(pcParts[1]));
		}
		
		// add locality alias to area name 4
		if (pcParts.length > 1 && pcParts[1].length() > 0) {
			// Builds the same key form as LocalityAliasHandler, such as "AB1 2".
			String postDistrict = pcParts[0] + ' ' + pcParts[1].charAt(0);
			Collection<String> aliases = m_localityHandler.getLocalityAliases(postDistrict);
			if (aliases != null && aliases.isEmpty() == false) {
				String[] alternates = aliases.toArray(new String[aliases.size()]);
				AddressFieldValue value = address.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				value.setAlternateValues(alternates);
			}
		}

		// This runs after the split, so the cleaner sees only the outward part as the postcode.
		m_cleaner.cleanAddress(address);
		
		FieldType poboxType = additionalFieldNames.get("pobox");
		AddressFieldValue pobox = address.getField(poboxType);
		// A box value "123" ends up as street "PO BOX" and house number "123", and the pobox field
		// is removed from the map.
		if(pobox != null && ! pobox.isEmpty())
		{ // not null and not empty
			AddressFieldValue val = new AddressFieldValue("PO BOX");
			address.setField(FieldType.STREET_NAME_FIELD_TYPE, val);
			address.getFields().remove(poboxType);
			address.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE, pobox);
		}
	}

	private String getFieldValue(RawAddress address, FieldType type) {
		AddressFieldValue fieldValue = address.getField(type);
		return fieldValue == null ? null : fieldValue.getFieldValue();
	}

	// remove use of geometry 
	private static class NoGeometryPostgreSQL_DataSource extends PostgreSQL_DataSource {
		public NoGeometryPostgreSQL_DataSource()  throws CGGEInternalException {
			super();
		}
		
		/**
		 * Leaves each row without geometry.
		 */
		@Override
		protected void setGeometry(Map<String, String> currentRow) {
			// do nothing here
		}
	}
}
