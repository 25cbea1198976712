package com.zalberio.mapmarker.addressparser.AUS;

import com.zalberio.mapmarker.addressparser.IAddress;
import com.zalberio.mapmarker.addressparser.MI_ParseRuleAdapter;
import com.zalberio.mapmarker.addressparser.analyser.RegexAddressMatrixAnalyser;
import com.zalberio.mapmarker.addressparser.keywords.KeywordStore;
import com.zalberio.mapmarker.addressparser.keywords.KeywordStoreCollection;
import com.zalberio.mapmarker.addressparser.keywords.KeywordType;
import com.zalberio.mapmarker.addressparser.patterngen.RegexPatternGenerator;
import com.zalberio.mapmarker.common.Address;

import org.apache.commons.lang3.StringUtils;

/**
 * AUS_MI_ParseRuleAdapter is an implementation of the MI_ParseRuleAdapter for
 * use with australian addresses.
 */
public class AUS_MI_ParseRuleAdapter extends MI_ParseRuleAdapter
{
	/**
	 * Defaults to false, so the no-argument constructor selects strictness level 2.
	 */
	private boolean _dataConstruction = false;
	
/// ----- Methods -----
	public AUS_MI_ParseRuleAdapter()
	{
			
	}

	/**
	 * Constructor that specifies wether or not parsing has been optimised for
	 * data construction or for user friendliness.
	 * 
	 * @param dataConstruction  true if parsing should be optimised for data construction
	 */
	public AUS_MI_ParseRuleAdapter(boolean dataConstruction)
	{
		// This assignment runs only after the superclass constructor has already called
		// initMatrixAnalyser. At that point setAnalyserLevels still saw false, so passing true has
		// no effect on the levels.
		_dataConstruction = dataConstruction;
	}
	
	@Override
	protected RegexPatternGenerator initRegexPatternGenerator()
	{
		return AUS_RegexPatternGenerator.getInstance();
	}

	@Override
	protected KeywordStoreCollection initKeywordStoreCollection()
	{
		return AUS_KeywordStoreCollection.getInstance();
	}

	@Override
	protected RegexAddressMatrixAnalyser initMatrixAnalyser()
	{
		// The analyser is a shared singleton, so setting its levels here changes them for every
		// adapter that uses it.
		AUS_RegexAddressMatrixAnalyser analyser = AUS_RegexAddressMatrixAnalyser.getInstance();
		setAnalyserLevels(analyser);
		return analyser;
	}

	@Override
	protected String getAddressTokenParserField(Address unrefinedAddress)
	{
		return unrefinedAddress.getMainAddress();
	}

	@Override
	protected void processManualFieldUpdates(Address originalParsedAddress, Address newlyParsedAddress)
	{
		if (usePostThoroughFareAsMainAddress( originalParsedAddress))
		{
			// The thoroughfare type is moved into an empty main address and the type is cleared.
			// This runs before abbreviation, so a moved value is left unabbreviated.
			originalParsedAddress.setMainAddress(originalParsedAddress.getPostThoroughfareType());
			originalParsedAddress.setPostThoroughfareType(null);
		}
		abbreviatePostThoroughFareType(originalParsedAddress);
		removeSaintToPreAddress(originalParsedAddress);
	}
	
	private void removeSaintToPreAddress(Address originalParsedAddress)
	{
		String mainAddress = originalParsedAddress.getMainAddress();
		// Only a leading "st " followed by more text is treated as a saint prefix. " ST" is
		// appended to any existing pre-address; for example, "St Kilda" gives pre-address "ST" and
		// main address "Kilda". A null main address is left as it is.
		if (mainAddress != null && mainAddress.toLowerCase().startsWith("st ") && mainAddress.length() != 2)
		{
			String existingPreAddress = originalParsedAddress.getPreAddress() == null?"":originalParsedAddress.getPreAddress();
			originalParsedAddress.setPreAddress((existingPreAddress + " ST").trim());
			originalParsedAddress.setMainAddress(mainAddress.substring(2,mainAddress.length()).trim());
		}
	}

	private void abbreviatePostThoroughFareType(Address originalParsedAddress)
	{
		String postThoroughfareType = originalParsedAddress.getPostThoroughfareType();
		if(!StringUtils.isBlank(postThoroughfareType))
		{
			KeywordStore streetKeywordStore = _keywordStoreCollection.getKeywordStore("street");
			// This assumes every non-blank type is in the street store. An unknown type makes
			// keyword null and the next line throws.
			KeywordType keyword = streetKeywordStore.getKeyword( postThoroughfareType);
			originalParsedAddress.setPostThoroughfareType(keyword.getAbbreviation());
		}
	}

	private boolean usePostThoroughFareAsMainAddress(Address address)
	{
		return StringUtils.isBlank(address.getMainAddress()) && !StringUtils.isBlank(address.getPostThoroughfareType());
	}


	@Override
	protected String[] getAddressAttributeCopyList()
	{
		// A narrower list than ADDRESS_FIELDS. Place name, post codes, country and area names are
		// never copied into the validated address for this locale.
		return new String[]{
			IAddress.GENERIC_FIELD1,IAddress.GENERIC_FIELD2,IAddress.GENERIC_FIELD3,IAddress.GENERIC_FIELD4,
			IAddress.PRE_ADDRESS,IAddress.MAIN_ADDRESS,IAddress.ADDRESS_NUMBER,IAddress.PRE_THOROUGHFARE_TYPE,
			IAddress.POST_THOROUGHFARE_TYPE,IAddress.PRE_DIRECTIONAL,IAddress.POST_DIRECTIONAL,IAddress.UNIT_TYPE,
			IAddress.UNIT_VALUE
		};
	}
	
	private void setAnalyserLevels(RegexAddressMatrixAnalyser analyser)
	{
		if(_dataConstruction)
		{
			// Data construction lowers strictness to 1. Both modes use rule level 2.
			analyser.setStrictnessLevel(1);
			analyser.setRuleLevel(2);
		}
		else
		{
			analyser.setStrictnessLevel(2);
			analyser.setRuleLevel(2);
		}
	}
	
}
