package com.zalberio.mapmarker.jni;

import java.util.Iterator;
import java.util.Map;

/**
 * Packs and unpacks JNI strings into Map bodies for the JNI <--> MapMarker Java API translation.
 */
public class CoreJNIAdditionalFieldsConvertor implements IJNIAdditionalFieldsConvertor
{
	/**
	 * Flattens the map as [count, key1, value1, key2, value2, ...]; for example two entries give a
	 * 5-element array. Keys and values are cast to String, so any other type throws
	 * ClassCastException.
	 */
	public String[] getStrings(Map additionalFields)
	{
		Iterator it = additionalFields.keySet().iterator();
		
		int sz = additionalFields.size();
		// put real size as first entry
		String[] strs =  new String[sz*2+1];
		strs[0] = String.valueOf(sz);
		int j=1;
		
		String key = null;
		while (it.hasNext())
		{
			key = (String)it.next();
			strs[j++] = key;
			strs[j++] = (String)additionalFields.get(key);
		}
		
		return strs;
	}
	
	public void setStrings(Map additionalFields, String[] strings)
	{
		additionalFields.clear();
		// Reads the layout written by getStrings, so strings.length must be at least 2*realsize+1.
		// Existing entries are cleared first, so the map ends up holding only the unpacked pairs.
		int realsize = Integer.parseInt(strings[0]);
		int j = 1;
		
		String key = null;
		String value = null;
		for (int i=0; i < realsize; i++)
		{
			key = strings[j];
			j++;
			value = strings[j];
			j++;
			
			additionalFields.put(key, value);
		}
	}
}
