/*
 * Builds the USA dictionary. Each value of field type 8 gets the base entry plus extra index keys:
 * one substitution key found in the value is replaced by each of its type-specific alternatives,
 * taken from the alternate key generator's substitution set. main runs the build from a properties
 * file named as the first argument.
 */
package com.zalberio.mapmarker.USA.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.builder.AbstractDataBuilder;
import com.zalberio.mapmarker.autosuggest.dp.builder.DataBuilder;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.autosuggest.utils.substitution.SubstitutionMap;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class USAMLDDataBuilder extends DataBuilder {
	static final Logger logger = LoggerFactory.getLogger(USAMLDDataBuilder.class);

	@Override
	protected void addWord(Map<String, AddressPtrMap> wordMap, String str, int fieldType, AddressPtr addrPtr) {
		super.addWord(wordMap, str, fieldType, addrPtr);
		str = StringNormalizer.normalise(str);

		// Only field type 8 gets the extra keys; every other type gets the base entry alone.
		if (!MMUtils.isEmpty(str) && fieldType == 8) {

			Set<String> multiWord = getMultiWordAbbreSet(str);

			if (multiWord != null && !multiWord.isEmpty()) {
				for (String finalKey : multiWord) {

					// Each generated key is logged at info level next to the value it came from.
					logger.info("Substitution added : '" + finalKey + "=" + str + "'");

					// Each extra key gets its own pointer copy rather than sharing the pointer
					// passed to super.addWord.
					AddressPtr addressPtrCpy = addrPtr.copy();
					addWord0(wordMap, finalKey, fieldType, addressPtrCpy);
				}
			}
		}

	}

	/**
	 * Replaces the first substitution key found in the string with each of its abbreviations.
	 */
	private Set<String> getMultiWordAbbreSet(String str) {
		// Only the first key found inside str, in the key set's iteration order, is used; later
		// keys are ignored even if they also occur. Returns null when the map is missing, when no
		// key occurs, or when the matched key has no value set.
		Set<String> abbSet = null;
		Set<String> finalAbbSet = null;
		SubstitutionMap abbMap = getAltKeyGenerator().getSubstitutionSetManager().getSubstitutionSetLoader()
				.getSubstitutionSet().getTypeSpecificSubsMap(8192);
		String presentKey = null;
		if (abbMap != null) {
			final Set<String> keysSet = abbMap.keySet();
			for (String key : keysSet) {
				if (str.contains(key)) {
					presentKey = key;
					abbSet = abbMap.getValues(key, false);
					break;
				}
			}
		}

		if (!StringUtils.isEmpty(presentKey) && abbSet != null) {
			finalAbbSet = new HashSet<String>();
			for (String abbreviation : abbSet) {
				// Every occurrence of the key is replaced. Example: key "MOUNT" with values {"MT"}
				// turns "MOUNT VERNON" into {"MT VERNON"}; collecting into a set collapses
				// duplicate results.
				finalAbbSet.add(str.replaceAll(presentKey, abbreviation));
			}
		}

		return finalAbbSet;
	}

	/**
	 * 
	 * @param args
	 *            - contains xxx_datasource.properties
	 */
	public static void main(String[] args) {
		// A missing argument exits with 1; an exception prints its trace and exits with 1;
		// otherwise the process exits with 0.
		if (args.length < 1) {
			logger.debug("XXX_DataBuilder.properties file was not specified as arg[0]");
			System.exit(1);
		}// -- if

		USAMLDDataBuilder builder = new USAMLDDataBuilder();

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
			e.printStackTrace();
			System.exit(1);
		}

		System.exit(0);
	}// -- main()
}// -- class USAMLDDataBuilder
