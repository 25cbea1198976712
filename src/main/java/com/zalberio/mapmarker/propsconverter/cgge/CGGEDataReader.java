/*
 * Sorts reader settings into three maps, picking the map by comparing a reader name
 * case-insensitively against the TAB and ORACLE reader types. Jackson leaves out any map that is
 * still empty and ignores dataReaderClassName.
 */
package com.zalberio.mapmarker.propsconverter.cgge;

import com.zalberio.mapmarker.propsconverter.ReaderTypes;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties({"dataReaderClassName"})

public class CGGEDataReader {
	
	public String dataReaderClassName = null;

	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	public final Map<String, Object> tab;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	public final Map<String, Object> oracle;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	public final Map<String, Object> postgre;

	public CGGEDataReader() {
		tab = new HashMap<String, Object>();
		oracle = new HashMap<String, Object>();
		postgre = new HashMap<String, Object>();
	}

	public void addReader(String name) {
		Map<String, Object> reader = new HashMap<String, Object>();
		// Any name that matches neither type, including an unknown one, goes into postgre. A null
		// name throws NullPointerException.
		if(name.equalsIgnoreCase(ReaderTypes.TAB.getReaderType())) {
			tab.put(name, reader);
		} else if(name.equalsIgnoreCase(ReaderTypes.ORACLE.getReaderType())) {
			oracle.put(name, reader);
		} else {
			postgre.put(name, reader);
		}
	}

	public void addReaderOption(String name, String key, String value) {
		Map<String, Object> reader = null;
		
		if(name.equalsIgnoreCase(ReaderTypes.TAB.getReaderType())) {
			reader = tab;
		} else if(name.equalsIgnoreCase(ReaderTypes.ORACLE.getReaderType())) {
			reader = oracle;
		}  else {
			reader = postgre;
		}
		
		// Options go straight into the type map, next to the empty nested map that addReader
		// stored under the name, not inside it.
		reader.put(key, value);
	}
}
