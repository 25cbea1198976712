package com.zalberio.mapmarker;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

/**
 * This class is created to add column mapping while creating data build properties.
 * This will get the mapping property file as Map of property file name as key and it's string contents as a value.
 * when it gets request for a property file it will find if key exists in map and create ByteArrayInputStream to return.
 * For keys ending in "json" the value is a file path and the file is opened instead.
 * If any key is not found in map then the name without its first character is requested from the parent class loader.
 */
public class ColumnMappingClassLoader extends ClassLoader {
	/**
	 * The key is a resource name and the value is either the text content or, for names ending in
	 * "json", a file path.
	 */
	private final Map<String, String> map;
	private boolean debug = false;
	
	public ColumnMappingClassLoader(Map<String, String> map, ClassLoader parent) {
		super(parent);
		this.map = map;	
		if (debug) {
			System.out.println("column mapper class loader");
			for (Map.Entry<String, String> entry : map.entrySet()) {
				System.out.printf("---- %s ----\n", entry.getKey());
				System.out.println(entry.getValue());
				System.out.println("---- ------------------------- ----");
			}
		}
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		InputStream is = null;

		// Only exact names are matched, including the leading slash used by the builder's file
		// name.
		if (this.map.containsKey(name)) {
			// A missing file is printed, and null is returned, with no fallback to the parent.
			if (name.endsWith("json")) {
				try {
					is = new FileInputStream(map.get(name));
				}catch (FileNotFoundException e) {
					System.out.printf("---- %s ----\n", e.getLocalizedMessage());
					System.out.println("---- ------------------------- ----");
				}
			}else{
				is = new ByteArrayInputStream(map.get(name).getBytes());				
			}			
		} else {
			// The first character is removed, which is meant to drop a leading slash, because
			// ClassLoader resource names must not begin with one. An empty name throws here.
			name = name.substring(1);
			is = getParent().getResourceAsStream(name);
		}		
		return is;
	}
}
