/*
 * Builds the GBR dictionary. Word indexing adds the base entry and then a second, whitespace-free
 * key for standardised values of field type 15. main runs the whole build from a properties file
 * named as the first argument.
 */
package com.zalberio.mapmarker.GBR.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.builder.AbstractDataBuilder;
import com.zalberio.mapmarker.autosuggest.dp.builder.DataBuilder;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GBRDataBuilder extends DataBuilder {
	static final Logger logger = LoggerFactory.getLogger(GBRDataBuilder.class);

	@Override
	protected void addWord(Map<String, AddressPtrMap> wordMap, String str, int fieldType, AddressPtr addrPtr) {

		// The base entry is added first with the raw string; everything after it only adds an
		// extra key, e.g. a standardised "SW1A 1AA" is also indexed as "SW1A1AA".
		super.addWord(wordMap, str, fieldType, addrPtr);
		str = StringNormalizer.normalise(str);

		if (!MMUtils.isEmpty(str)) {
			String stdStr = getAltKeyGenerator().standardise(str, fieldType);
			// -- postcodes are also indexed without whitespace
			if (!MMUtils.isEmpty(stdStr))
				if (fieldType == 15) {
					AddressPtr addressPtrCpy = addrPtr.copy();
					String postCodeWithoutSpace = stdStr.replaceAll("\\s+", "");
					addWord0(wordMap, postCodeWithoutSpace, fieldType, addressPtrCpy);
				}
		}
	}

	/**
	 * 
	 * @param args - contains xxx_datasource.properties
	 */
	public static void main(String[] args) {
		// With no argument the process exits with status 1 before a builder is created.
		if (args.length < 1) {
			logger.debug("XXX_DataBuilder.properties file was not specified as arg[0]");
			System.exit(1);
		}// -- if

		// The properties come from args through initProperties; dataName and outputPath are both
		// read with getRequiredPropertyValue before createDictionary runs with them.
		GBRDataBuilder builder = new GBRDataBuilder();

		try {

			// -- initialize the properties
			Properties prop = builder.initProperties(args);

			// -- the data name ie: CAN
			String dataName = AbstractDataBuilder.getRequiredPropertyValue(prop, "dataName");

			// -- where to put the created ift and idx files
			String outPath = AbstractDataBuilder.getRequiredPropertyValue(prop, "outputPath");

			// -- create the dictionary
			builder.createDictionary(dataName, outPath, prop);

		}// -- try
		catch (Exception e) {
			// Any failure during setup or building prints the trace and exits with 1, while
			// success falls through to exit 0, so the exit status tells a calling script whether
			// the build worked.
			e.printStackTrace();
			System.exit(1);
		}

		System.exit(0);
	}// -- main()

}// -- class GBRDataBuilder
