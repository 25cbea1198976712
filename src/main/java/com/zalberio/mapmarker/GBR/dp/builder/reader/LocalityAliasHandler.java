/*
 * Reads a fixed-width text file, named by the localityAliasFile and inputPath properties, into a
 * sorted map from post sector to alias names. Only lines with '1' in the first column and "PNR" in
 * columns 50-52 are kept. loadData must run before getLocalityAliases. Each call appends to the
 * existing lists, and duplicate aliases are kept.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

class LocalityAliasHandler {

	private Map<String, List<String>> aliases = new TreeMap<String, List<String>>(); 
	
	void loadData(Properties props) throws Exception {
		// read locality aliases
		String fileName = props.getProperty("localityAliasFile");
		String filePath = props.getProperty("inputPath");
		if (filePath != null && !filePath.endsWith("\\") && !filePath.endsWith("/")) {
			filePath += "/";
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(filePath + fileName))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// read and check record type, we only extract info for record type 1 and sub-record type 'PNR'
				if ((line.length() < 53) || ('1' != line.charAt(0)) || !("PNR".equals(line.substring(50, 53)))) {
					continue;
				}
				// get post-sector
				String postSector = line.substring(10, 14).trim().toUpperCase() + ' ' + line.charAt(14);
				// get locality alias name
				String alias = line.substring(15, 50).trim();
				List<String> previous = aliases.get(postSector);
				if (previous != null) {
					previous.add(alias);
				} else {
					List<String> temp = new ArrayList<String>();
					temp.add(alias);
					aliases.put(postSector, temp);
				}
			}
		}
	}

	Collection<String> getLocalityAliases(String postSector) {
		if (postSector == null || postSector.length() == 0)
			return null;

		List<String> result = aliases.get(postSector);
		// Keys must match exactly, including case and the single space. The caller gets a
		// read-only view of the stored list.
		return (result != null ? Collections.unmodifiableList(result) : null);
	}

}
