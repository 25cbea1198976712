/*
 * Collects data reader settings as nested maps: one main reader class name, plus a map for each
 * named sub-reader that may hold an "options" map of option to value and a
 * "subDataReaderClassname" entry.
 */
package com.zalberio.mapmarker.propsconverter;

import java.util.HashMap;
import java.util.Map;

public class CGGEDataReader {

	public String dataReaderClassName = null;
	public final Map<String, Map<String, Object>> subDataReader = new HashMap<String, Map<String, Object>>();

	public CGGEDataReader() {}
	
	/**
	 * Replaces any existing entry for the name with an empty map, which discards options already
	 * added for it.
	 */
	public void addReader(String readerName) {
		final Map<String, Object> _reader = new HashMap<String, Object>();
		subDataReader.put(readerName, _reader);
	}
	
	public void addReaderOption(String readerName, String option, String value) {
		Map<String, Object> _reader = subDataReader.get(readerName);
		if (_reader == null) {
			addReader(readerName);
			_reader = subDataReader.get(readerName);
		}
		if (_reader.containsKey("options")) {
			((Map<String, String>)_reader.get("options")).put(option, value);
		} else {
			
			final Map<String, String> _option = new HashMap<String, String>();
			_option.put(option, value);
			_reader.put("options", _option);
		}
	}
	
	/**
	 * Only readerClassName is kept; classNamePropKey is not used.
	 */
	public void addReaderClassName(String classNamePropKey, String readerClassName) {
		dataReaderClassName = readerClassName;
	}
	
	public void addSubDataReaderClassName(String readerName, String classNamePropKey) {
		
		Map<String, Object> _reader = subDataReader.get(readerName);
		if (_reader == null) {
			addReader(readerName);
			_reader = subDataReader.get(readerName);
		}
		// Stores the second argument under this key exactly as it was passed.
		_reader.put("subDataReaderClassname", classNamePropKey);
	}

}
