/*
 * Extends the TAB reader so that POI and Geo records get a SAC assigned by this reader, and so
 * that Street and POI records take generic field 3 from separate columns for the left and right
 * addresses. loadData reads the "dataName" property to pick the mode, so it has to run before
 * getNextRecord. Every record returned after that gets a SAC looked up from a key built from its
 * postcode prefix and area fields. The generic-field hooks put both sides' values into generic
 * field 3, which considerRightAddress then compares.
 */
package com.zalberio.mapmarker.IND.dp.binary.reader;

import static com.zalberio.mapmarker.IND.dp.binary.DataSetUtils.GEO_DATASET_NAME;
import static com.zalberio.mapmarker.IND.dp.binary.DataSetUtils.POI_DATATSET_NAME;
import static com.zalberio.mapmarker.IND.dp.binary.DataSetUtils.STREET_DATASET_NAME;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_RecordAddress;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class IND_TABReader extends TAB_Reader {

	/**
	 * Used to override the sac for the POI and Geo data sets.
	 * Map when key= buildSACString(RawAddress addr), and value = sac 
	 */
	private Map<String, String> m_sacMap = new HashMap<String, String>(1000); 
	/**
	 * Pre-incremented before use, so the first new key gets "1001", the next "1002", and so on;
	 * the counter and the map belong to one reader instance.
	 */
	private int m_nextSAC = 1000;
	/**
	 * Set only for the POI data set; loadData uses else-if, so at most one of the two flags
	 * becomes true.
	 */
	private boolean m_overrideSAC = false;
	private boolean m_isGeoTable = false;

	@Override
	/**
	 * Overrides the method so that if we are reading POI or Geo data, 
	 * then the SAC is overwritten based on the POST_CODE, AREA3 and AREA1 fields
	 * (and AREA4 for Geo data). 
	 */
	public RawAddress getNextRecord() {
		RawAddress addr = super.getNextRecord();
		// A null record ends the data, so it is passed back untouched.
		if ((m_overrideSAC || m_isGeoTable) && addr != null )
			// Override for sac
			addr.setSac(buildSAC(addr));
		return addr;
	}

	public boolean loadData(Properties prop) throws Exception  {
		if (super.loadData(prop)) {
			// The comparison ignores case; if the property is missing, the cast gives null,
			// equalsIgnoreCase returns false, and neither flag is set.
			if (POI_DATATSET_NAME.equalsIgnoreCase((String)prop.get("dataName")))
				m_overrideSAC = true;
			else if (GEO_DATASET_NAME.equalsIgnoreCase((String)prop.get("dataName")))
				m_isGeoTable = true;
			return true;
		}
		return false;
	}

	/**
	 * Only POI forces true here; Geo still defers to the base class, even though getNextRecord
	 * overwrites its SAC.
	 */
	public boolean isSacFromFile() {
		if (m_overrideSAC)
			return true;
		return super.isSacFromFile();
	}

	private String buildSAC(RawAddress addr) {
		String sacString = buildSACString(addr);
		// Records with equal keys share one SAC; only an unseen key takes the next number.
		String sac = m_sacMap.get(sacString);
		if (sac == null) {
			sac = "" + new Integer(++m_nextSAC);
			m_sacMap.put(sacString, sac);
		}
		return sac;
	}

	private String buildSACString(RawAddress addr) {
		StringBuilder sb = new StringBuilder(20);

		String pc = getFieldValue(addr, FieldType.POST_CODE_FIELD_TYPE);

		// Only the first five characters of the postcode go into the key, so "5600341" and "56003"
		// give the same prefix.
		sb.append(pc.length() > 5 ? pc.substring(0, 5) : pc);
		sb.append(getFieldValue(addr, FieldType.AREA_NAME_3_FIELD_TYPE));
		sb.append(getFieldValue(addr, FieldType.AREA_NAME_1_FIELD_TYPE));
		
		// Geo keys also include area 4, so Geo records that differ only in area 4 get different
		// SACs.
		if(m_isGeoTable) {
			sb.append(getFieldValue(addr, FieldType.AREA_NAME_4_FIELD_TYPE));
		}

		return sb.toString();
	}
	
	private String getFieldValue(RawAddress addr, FieldType type) {
		AddressFieldValue fieldValue = addr.getField(type);
		// A missing, empty or null field gives "", so the key can always be built.
		String value = "";
		if (fieldValue != null && !fieldValue.isEmpty()) {
			String fieldString = fieldValue.getFieldValue();
			if (fieldString != null)
				value = fieldString;
		}
		
		return value;
	}
	
	public void  handleGenericFieldsLeftAddress(TAB_RecordAddress leftAddress) { 
		super.handleGenericFieldsLeftAddress(leftAddress);
        // Unlike loadData, this check on dataName is case-sensitive.
        if (STREET_DATASET_NAME.equals(dataName) || POI_DATATSET_NAME.equals(dataName)) {
        //Set generic field 3 from the field 3 column and empty field 4
        	this.setAddressField(leftAddress, KEY_GENERIC_FIELD3_COL_NAME, FieldType.GENERIC_FIELD_3_FIELD_TYPE);
        	// Field 4 is reset to an empty value, so only field 3 carries the data.
        	leftAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, new AddressFieldValue(null));

        }
	}
	
	public void  handleGenericFieldsRightAddress(TAB_RecordAddress rightAddress) {
		super.handleGenericFieldsRightAddress(rightAddress);
        if (STREET_DATASET_NAME.equals(dataName) || POI_DATATSET_NAME.equals(dataName)) {
        	// The right address reads the field 4 column but stores it in generic field 3, so left
        	// and right can be compared on one field type.
        	this.setAddressField(rightAddress, KEY_GENERIC_FIELD4_COL_NAME, FieldType.GENERIC_FIELD_3_FIELD_TYPE);
        	rightAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, new AddressFieldValue(null));
        }
	}
	
	protected void populateAlternateGenericFields(RawAddress leftAddr, RawAddress rightAddr) {
        AddressFieldValue fieldValue = null;
        super.populateAlternateGenericFields(leftAddr, rightAddr);
        if (STREET_DATASET_NAME.equals(dataName) || POI_DATATSET_NAME.equals(dataName)) {


            //Set array fields for alternate values
            String altValues = m_properties.getProperty(KEY_ALT_GENERIC_FIELD3_COL_NAME);
            //Set up left - uses field 3
            if (!isEmpty(altValues)) {
                fieldValue = leftAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
                fieldValue.setAlternateValues(getAlternates(altValues));
            }
            altValues = m_properties.getProperty(KEY_ALT_GENERIC_FIELD4_COL_NAME);
            //Set up right - uses field 4
            if (!isEmpty(altValues)) {
                // Alternates from the field 4 alternates column are attached to the right side's
                // generic field 3, matching where handleGenericFieldsRightAddress stored the
                // value.
                fieldValue = rightAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
                fieldValue.setAlternateValues(getAlternates(altValues));
            }
        }
	}

	protected boolean considerRightAddress(TAB_RecordAddress left, TAB_RecordAddress right)  {
		// The right address is kept if the base class keeps it, or if generic field 3 differs
		// between the two sides.
		boolean isRightAddress = super.considerRightAddress(left, right);
		if(!isRightAddress) {
			if(!bothValuesSame(left.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE), right.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE))) {
				isRightAddress = true;
			}
		}
		return isRightAddress;
	}
}
