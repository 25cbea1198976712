/*
 * Reads street records from PostgreSQL and rewrites the postcode extension of each left and right
 * address. A value such as "2AB/2CD" is split on "/", extended with the first character of each
 * longer part, de-duplicated and sorted. The first sorted entry becomes the main value and the
 * rest become alternates.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

public class TomTom_Data_Reader extends PostgreSQL_Reader {

	public TomTom_Data_Reader()  throws CGGEInternalException {
		super();
	}

	@Override
	public boolean loadData(Properties prop) throws Exception{
		return super.loadData(prop);
	}
	
	@Override
	public RawAddress getNextLeftAddress(DirectPosition[] coordinates) {
		RawAddress addr = super.getNextLeftAddress(coordinates);
		populateExPC(addr);
		return addr;
	}
	@Override
	public RawAddress getNextRightAddress(DirectPosition[] coordinates) {
		RawAddress addr = super.getNextRightAddress(coordinates);
		populateExPC(addr);	
		return addr;
	}

	protected void populateExPC(RawAddress addr){		
		AddressFieldValue exPCFv = addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
		if (exPCFv == null) return;
		String pcEx = exPCFv.getFieldValue();
		if (pcEx != null) {
			AltSet postcodeExtensions = prepareAltFieldValues(pcEx);
			exPCFv.setFieldValue(postcodeExtensions.mainValue);
			exPCFv.setAlternateValues(postcodeExtensions.altValues);		
		}
	}
	
	/**
	 * "2AB/2CD" yields {"2", "2AB", "2CD"}, with main value "2" and alternates "2AB" and "2CD". A
	 * value without "/" is kept as it is, with no partial forms added.
	 */
	protected AltSet prepareAltFieldValues(String extensionString) {
		if (extensionString == null)
			return new AltSet((String[])null);

		String[] pcExs = extensionString.split("/");
		
		if (pcExs.length == 1) {
			return new AltSet(pcExs);
		} else {
			HashSet<String> extensions = new HashSet<String>(Arrays.asList(pcExs));
			
			for (String ext: pcExs)
				if (ext.length() > 1) {
					String partialExt = "" + ext.charAt(0);
					extensions.add(partialExt);
				}
			pcExs = extensions.toArray(new String[0]);
			// Sorting fixes the order that the HashSet leaves undefined, so the same input always
			// picks the same main value.
			Arrays.sort(pcExs);
			return new AltSet(pcExs);
		}
	}
	

	/**
	 * The first element becomes mainValue and the rest become altValues. altValues stays null for
	 * a single element, and both fields stay null for a null or empty array.
	 */
	class AltSet {
		String mainValue = null;
		String[] altValues = null;
		
		public AltSet(String[] values) {
			if (values != null && values.length > 0) {
				if (values.length > 1)
					altValues = new String[values.length - 1];
				int idx = -1;
				for (String value: values) {
					if (idx < 0)
						mainValue = value;
					else
						altValues[idx] = value;
					idx ++;
				}
			}
		}
	}
}
