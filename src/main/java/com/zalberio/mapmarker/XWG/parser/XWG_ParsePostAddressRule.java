package com.zalberio.mapmarker.XWG.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedToken;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Rule for parsing MapMarker Plus PostAddress field.
 */
public class XWG_ParsePostAddressRule implements IParseRule {

    private short SINGLE_LINE = 1;
    private short POST_ADDRESS = 2;

    // constants for tagging

    private static final String TAG_CITY = "CITY";

    private static final String TAG_POSTCODE2 = "POSTCODE2";

    private static final String TAG_POSTCODE = "POSTCODE";

    private static final String TAG_OTHER = "OTHER";

    private static final String TAG_COUNTRY = "COUNTRY";

    private static final String TAG_OMIT = "OMITT"; // omit from any other field

    private static final String TAG_AN1 = "AN1";

    private static final String TAG_AN2 = "AN2";

    /** regular expression patterns for non-numeric postcodes */
    private static final Pattern[] nonNumericPostcodePatterns;

    /**
     * regular expression patterns for non-numeric postcodes without spaces.
     */
    private static final Pattern[] nonNumericPostcodeNoSpaceVerPatterns;

    /** pattern strings for non-numeric postcodes */
    private static String[] nonNumericPostcodeRegexes = {
            "\\b[A-Z]{1,2}\\d{1,2}[ -]\\d[A-Z]{2}\\b",
            "\\bBBND\\s*1ZZ\\b",
            "\\b[A-Z]{1,2}\\d[A-Z][ -]\\d[A-Z]{2}\\b",
            "\\b[A-Z]\\d[A-Z][ -]\\d[A-Z]\\d\\b",
            "\\b[A-Z]{2}[ -]?\\d{4}\\b",
            // US zip + 4
            "\\b\\d{5}[ -]\\d{4}",
            // 3 - 9 digit post code
            "\\b\\d{3,9}\\b",
            "\\b[A-Z]\\d[A-Z]\\d[A-Z]\\d\\b"
    };

    private static String[] nonNumericPostcodeNoSpaceVerRegexes = {
            "\\b[A-Z]{1,2}\\d{1,2}\\d[A-Z]{2}\\b",
            "\\b[A-Z]{1,2}\\d[A-Z]\\d[A-Z]{2}\\b",
            "\\b[A-Z]\\d[A-Z]\\d[A-Z]\\d\\b"
    };

    private static String[] nonNumericPostcodeAreas = { "GBR", "GBR", "CAN", "NLD", "USA", "XWG" };

    private static Set<String> m_CountriesWithAN1Abbrevs = new HashSet<String>();
    private static Set<String> m_CountriesWithAN2Abbrevs = new HashSet<String>();

    static {

        m_CountriesWithAN1Abbrevs.add("AUS");
        m_CountriesWithAN1Abbrevs.add("CAN");
        m_CountriesWithAN1Abbrevs.add("MEX");
        m_CountriesWithAN1Abbrevs.add("USA");
        m_CountriesWithAN1Abbrevs.add("DEU");
        m_CountriesWithAN1Abbrevs.add("BRA");

        m_CountriesWithAN2Abbrevs.add("ITA");
        m_CountriesWithAN2Abbrevs.add("NLD");

        m_CountriesWithAN1Abbrevs = Collections.unmodifiableSet(m_CountriesWithAN1Abbrevs);

        m_CountriesWithAN2Abbrevs = Collections.unmodifiableSet(m_CountriesWithAN2Abbrevs);

    }

    private static Map<String, Integer> AddTruncatedPostCodeMap = new HashMap<String, Integer>();

    static {
        // add a map information about the number of characters that need to be retained from a postcode.
        // Brazil, Guam , US
        AddTruncatedPostCodeMap.put("BRA", 5);
        AddTruncatedPostCodeMap.put("GUM", 5);
        AddTruncatedPostCodeMap.put("USA", 5);
        AddTruncatedPostCodeMap = Collections.unmodifiableMap(AddTruncatedPostCodeMap);
    }

    private static final Pattern POSTCODE_REGEX = Pattern.compile("^(\\d{4,5})$");
    private boolean m_bNYCase;

    static {
        Pattern[] patterns = new Pattern[nonNumericPostcodeRegexes.length];
        for (int i = 0; i < nonNumericPostcodeRegexes.length; i++) {
            patterns[i] = Pattern.compile(nonNumericPostcodeRegexes[i]);
        }
        nonNumericPostcodePatterns = patterns;

        Pattern[] patterns2 = new Pattern[nonNumericPostcodeNoSpaceVerRegexes.length];
        for (int i = 0; i < nonNumericPostcodeNoSpaceVerRegexes.length; i++) {
            patterns2[i] = Pattern.compile(nonNumericPostcodeNoSpaceVerRegexes[i]);
        }
        nonNumericPostcodeNoSpaceVerPatterns = patterns2;
    }

    /**
     * Parses PostAdress field into DSI components.
     *
     * @param orig
     *            source Address containing Post Address to be parsed
     * @param pa
     *            Address object that will receive parsed components
     * @param constraints
     *            ignored
     * @throws ParserException
     *             on parsing error
     */
    @Override
    public void parse(Address orig, final Address pa, IConstraints constraints) throws ParserException {

    	// Cleaning runs first so that the post address or area fields are read below with control,
    	// currency, unassigned and space-separator characters already turned into spaces.
    	RemoveBadCharsLastLine(pa);
        // retrieve the geocodee's post address, using the cleaned copy when the target holds one
        String postAddress = orig.getPostAddress();
        if (postAddress != null && pa.getPostAddress() != null)
            postAddress = pa.getPostAddress();
        TaggedTokenList tokens = null;

            // "XWG" is treated as no country, and so is null. An empty country lets setCountry
            // take its value from the tokens or from a country name found in the text.
            if (pa.getCountry() != null && !("XWG".equalsIgnoreCase(pa.getCountry()))) {
                pa.setCountry(pa.getCountry().trim().toUpperCase());
            } else {
                pa.setCountry("");
            }

        // The input is chosen by precedence. A post address wins. Next, any separate area name or
        // postcode means nothing is tokenized. Only then is the main address split.
        if (postAddress != null) {
            pa.getAdditionalFields().put("HAS_ORIG_POSTADDRESS", "true");

            pa.setPostAddress(null);

            // change to upper case
            postAddress = postAddress.toUpperCase();

            // remove commas
            postAddress = postAddress.replaceAll(",", " ");

            // remove periods
            postAddress = postAddress.replaceAll("\\.", " ");

            postAddress = postAddress.replaceAll("\\s+", " ");

            // Spaces, parentheses and hyphens all split tokens. So "SW1A-1AA" becomes two tokens,
            // which lets the two-token postcode match in tagPostCode find it.
            tokens = new TaggedTokenList(new StringTokenizer(postAddress, " ()-"));
        } else if (!StringUtils.isEmpty(pa.getAreaName1()) ||
        		   !StringUtils.isEmpty(pa.getAreaName2()) ||
        		   !StringUtils.isEmpty(pa.getAreaName3()) ||
        		   !StringUtils.isEmpty(pa.getAreaName4()) ||
        		   !StringUtils.isEmpty(pa.getPostCode1())
        		 ) {
        	tokens = new TaggedTokenList();
        } else {
            postAddress = orig.getMainAddress();

            // If there is a mainAddress then parse it
            if (postAddress != null) {
            	pa.setMainAddress(null);
                //  change to upper case
                postAddress = postAddress.toUpperCase();

                // standardize comma spacing, make sure token separated by comma
                postAddress = postAddress.replaceAll(",", " , ");

                tokens = new TaggedTokenList(new StringTokenizer(postAddress, " ()-"));

            } else {
                tokens = new TaggedTokenList();
            }
        }

        if (pa.getAreaName1() != null){
    		pa.setAreaName1(pa.getAreaName1().toUpperCase());

    		//add spanish language check for country - for alternate country
    		String altCountry = (String)pa.getAdditionalFields().get("ALTERNATE_COUNTRY");

    		boolean startsWithESTADO = pa.getAreaName1().startsWith("ESTADO ");

    		if (!startsWithESTADO && (XWGUtils.isSpanishLangCountry(pa.getCountry()) || XWGUtils.isSpanishLangCountry(altCountry))) {
    			String altAN1ToUse = "ESTADO " + pa.getAreaName1();
    			pa.getAdditionalFields().put("ADJ_SPANISH_LANG_AN1", altAN1ToUse);

    		}
        }

        if (pa.getAreaName3() != null)
        	pa.setAreaName3(pa.getAreaName3().toUpperCase());

        // tag tokens country
        tagCountry(pa, tokens);

        // tag tokens as postcode
        tagPostCode(pa, tokens);

        // tag tokens as city
        tagCity(pa, tokens);

        // tag remaining tokens
        tagRemaining(pa, tokens);

        // Set the parsed fields
        setCountry(orig, pa, tokens);
        setPostCode(orig, pa, tokens);
        setCity(orig, pa, tokens);
        setRemaining(orig, pa, tokens);

        // separately standardize AN2 if user has given given
        String an = pa.getAreaName2();
        // The raw uppercase value is kept in the generic field before it is standardized. When the
        // standardizer returns nothing, the trimmed uppercase input is used.
        if (!StringUtils.isEmpty(an)) {
        	pa.setGenericField2(an.toUpperCase());
	        String tmp = XWG_Standardizer.standardizeAreaName(an);
	        if (!StringUtils.isEmpty(tmp))
	        	pa.setAreaName2(tmp);
	        else
	        	pa.setAreaName2(an.trim().toUpperCase());

        }

        // separately standardize AN4 if user has given given
        an = pa.getAreaName4();
        if (!StringUtils.isEmpty(an)) {
        	pa.setGenericField4(an.toUpperCase());
	        String tmp = XWG_Standardizer.standardizeAreaName(an);
	        if (!StringUtils.isEmpty(tmp))
	        	pa.setAreaName4(tmp);
	        else
	        	pa.setAreaName4(an.trim().toUpperCase());

        }

		// explicitly save the input - postcode with out spaces
		savePostCodeWithOutSpaces(pa);

		// save a truncated postcode for the countries listed in AddTruncatedPostCodeMap
		truncatePostCodeAndSave(pa);

    }

	protected void savePostCodeWithOutSpaces(Address pa) {
		// The spaced form is kept in PC1_ORIG beside the unspaced one. For example, "SW1A 1AA"
		// also stores "SW1A1AA".
		if (!(StringUtils.isEmpty(pa.getPostCode1())) && pa.getPostCode1().contains(" ")) {
			String newPC = pa.getPostCode1().replaceAll(" ", "");
			pa.getAdditionalFields().put("PC1_ORIG", pa.getPostCode1());
			pa.getAdditionalFields().put("PC1_NOSPACES", newPC);

		}

	}

    protected void tagCountry(Address pa, TaggedTokenList tokens) {
        if (tokens == null || tokens.size() == 0)
            return;

        String tagToUse = TAG_COUNTRY;
        boolean bFoundCountry = false;

        /* try end */
        if (tokens.size() > 1) {
	        TaggedToken currentToken = tokens.get(tokens.size() - 1);

	        // Only untagged tokens of exactly three letters that are known ISO 3166 alpha-3 codes
	        // are tagged as the country.
	        if (!currentToken.isTagged() && currentToken.getValue().length() == 3) {
	            ISO3166 iso = ISO3166.findCountryByISO3(currentToken.getValue());
	            if (iso != null){
	            	currentToken.setTag(tagToUse);
	            	bFoundCountry = true;
	            }
	        }
        }


        if (!bFoundCountry){
            /* try start */
            TaggedToken currentToken = tokens.get(0);

            if (!currentToken.isTagged() && currentToken.getValue().length() == 3) {
                ISO3166 iso = ISO3166.findCountryByISO3(currentToken.getValue());
                if (iso != null)
                	currentToken.setTag(tagToUse);
            }
        }
    }

    protected void setPostCode(Address orig, Address pa, TaggedTokenList tokens) {

    	// if xwg geocoder got this, use this
        String tmp = pa.getPostCode1();

        // A postcode already on the address takes precedence over tagged tokens. When there is
        // none and nothing is tagged, the result is an empty string.
        if (tmp != null)
        	tmp = tmp.trim();
        else
        	tmp = tokens.getTaggedTokenString(TAG_POSTCODE).trim();

        pa.setPostCode1(tmp);

        // Set postcode for second range
        tmp = pa.getPostCode2();
        if (tmp != null)
            tmp = tmp.trim();
        else
        	tmp = tokens.getTaggedTokenString(TAG_POSTCODE2).trim();

        pa.setPostCode2(tmp);
    }

    protected void setCountry(Address orig, Address pa, TaggedTokenList tokens) {

    	// if xwg geocoder got this, use this
        String tmp = pa.getCountry();
        String isoCntry = null;

        if (tmp != null)
        	tmp = tmp.trim();
        if (StringUtils.isEmpty(tmp))
        	tmp = tokens.getTaggedTokenString(TAG_COUNTRY).trim();

        // Trailing token runs are tried starting at index 1, never index 0, and the last run ends
        // at size-2. For example, with 5 tokens the runs tried start at 1, 2 and 3, so any run
        // checked has at least two tokens. The first run that names a country is retagged as
        // COUNTRY.
        if (StringUtils.isEmpty(tmp)) {
            int endIdx = 0;

            if (tokens.size() > 1)
                endIdx = tokens.size() - 2;

            for (int i = 1; i <= endIdx; i++) {
                String ctryPossible = tokens.subList(i, tokens.size()).valuesAsString();
                isoCntry = XWGUtils.returnCountryIso3FromString(ctryPossible);

                if (isoCntry != null) {
                    //set tag
                    for (int j = i; j < tokens.size(); j++)
                        tokens.get(j).setTag(TAG_COUNTRY);

                    break;
                }
            }
        } else {
            isoCntry = XWGUtils.returnCountryIso3FromString(tmp);
        }


        if (isoCntry != null)
        	pa.setCountry(isoCntry);
        else
        	pa.setCountry(tmp);

        // Now in NY, USA case - set the country to "USA"
        if (m_bNYCase && StringUtils.isEmpty(pa.getCountry()))
            pa.setCountry("USA");
    }

    protected void tagRemaining(Address pa, TaggedTokenList tokens) {
        if (tokens == null || tokens.size() == 0)
            return;

        int startPosition = tokens.indexOfFirstUntaggedToken();

        // When every token is already tagged there is nothing left to tag.
        if ((startPosition < 0) || (startPosition >= tokens.size()))
            return;

        // run through remaining tokens up to the next tagged token
        for (int i = startPosition; i < tokens.size(); i++) {
            TaggedToken t = tokens.get(i);

            if (t.isTagged())
                return;

            else if (!StringUtilities.hasNumeric(t.getValue()) && t.getValue().length() != 1)
                t.setTag(TAG_OTHER);

            else
                t.setTag(TAG_OMIT);

        }
    }

    protected void setRemaining(Address orig, Address pa, TaggedTokenList tokens) {
        // get other

    	boolean bAN3case = false;
    	short indicator = singleLineOrPostAddress(orig);
    	String other;

    	// With no input AN3, and input that is a single line or only a post address, the OTHER
    	// text goes to AN3. Otherwise it goes to AN1, and an AN1 already present wins over the
    	// tokens.
    	if (StringUtils.isEmpty(pa.getAreaName3()) && indicator > 0) {
    		other = tokens.getTaggedTokenString(TAG_OTHER);
    		bAN3case = true;
    	} else {
    		other = pa.getAreaName1();
    		if (StringUtils.isEmpty(other))
    			other = tokens.getTaggedTokenString(TAG_OTHER);
    	}

    	// Set the parsed fields
        // don't lose the original an
        String an = other.toUpperCase();

        String tmp = XWG_Standardizer.standardizeAreaName(other);

        if (!StringUtils.isEmpty(tmp)) {
        	if (bAN3case)
        		pa.setAreaName3(tmp);
        	else
        		pa.setAreaName1(tmp);
        }
        else {
        	if (!StringUtils.isEmpty(other))
        		other = other.toUpperCase();
        	if (bAN3case)
        		pa.setAreaName3(other);
        	else
        		pa.setAreaName1(other);
        }

        if (bAN3case)
        	pa.setGenericField3(an);
        else
        	pa.setGenericField1(an);

    }

    protected void tagCity(Address pa, TaggedTokenList tokens)
    {
        if (tokens == null || tokens.size() == 0)
            return;

        boolean bTaggedSomethingAsCity = false;

        // The city is the first contiguous run of untagged non-numeric tokens. Numeric tokens are
        // marked OMIT and end the run once a city word has been tagged.
        int startPosition = tokens.indexOfFirstUntaggedToken();

        if ((startPosition < 0) || (startPosition >= tokens.size()))
            return;

        // run through remaining tokens looking for longest contiguous untagged token
        for (int i = startPosition; i < tokens.size(); i++) {
            TaggedToken t = tokens.get(i);
            // This flag is recomputed for every token, so after the loop it only reflects the last
            // token examined. setCountry reads it later, so tagCity must run before setCountry.
            m_bNYCase = ("NY".equalsIgnoreCase(t.getValue()) && i >= 1 && tokens.size() > 1);
            // A "NY" token ends the city run in the same way a tagged token does. This keeps the
            // state abbreviation out of the city.
            if (t.isTagged() || m_bNYCase) {

                // NY case - a preceding "," tagged as city is retagged as AN1
                if (m_bNYCase && i > 0 && tokens.get(i - 1).isTagged() && tokens.get(i - 1).getTag().equals(TAG_CITY)) {
                    if (tokens.get(i - 1).getValue().equals(","))
                        tokens.get(i - 1).setTag(TAG_AN1);
                }

                if (bTaggedSomethingAsCity)
                    return;
            } else {
                if (StringUtilities.hasNumeric(t.getValue())) {
                    t.setTag(TAG_OMIT);
                    if (bTaggedSomethingAsCity)
                        return;
                } else {
                    t.setTag(TAG_CITY);
                    bTaggedSomethingAsCity = true;
                }
            }
        }
    }


    protected void setCity(Address orig, Address pa, TaggedTokenList tokens) {

    	String city = pa.getAreaName3();
       	// An AN3 given on input is used as the city, and no token-based city logic runs.
       	if (StringUtils.isEmpty(city))
    	{
    		boolean hasAN1Abbrevs = m_CountriesWithAN1Abbrevs.contains(pa.getCountry()) ? true : false;
    		boolean hasAN2Abbrevs = m_CountriesWithAN2Abbrevs.contains(pa.getCountry()) ? true : false;

    		List<String> list = tokens.getTaggedTokens(TAG_CITY);
    		int cityIdx = tokens.indexOfTag(TAG_CITY);
    	    boolean bReGetCity = false;

    	    short indicator = singleLineOrPostAddress(orig);


    	    city = tokens.getTaggedTokenString(TAG_CITY);

    	    // if the city is not numeric and a postcode is present, the last city token may belong to
    	    // a dashed "<token>-<postcode>" input; such a token is omitted from the city
    	    if (!StringUtils.isNumeric(city) && indicator > 0 && tokens.getTaggedTokens(TAG_CITY).size() > 0 && !StringUtils.isEmpty(pa.getPostCode1())) {

     	    	String tok = list.get(list.size() - 1);


        		if (!StringUtils.isNumeric(tok)){


        			//check , whether the input post address or main address contains "<token>-<postcode>"
        			StringBuilder possibleInvalidDashedInputPC = new StringBuilder(tok);
        			possibleInvalidDashedInputPC.append('-');
        			possibleInvalidDashedInputPC.append(pa.getPostCode1());
        			// Only one of the two checks can be true: SINGLE_LINE means the main address
        			// was given and POST_ADDRESS means the post address was, so the getter that is
        			// dereferenced is the one that was present on input.
        			boolean mainAddressWC =  (indicator == SINGLE_LINE && ((orig.getMainAddress().toUpperCase().contains(possibleInvalidDashedInputPC.toString().toUpperCase()))));
        			boolean postAddressWC =  (indicator == POST_ADDRESS) && orig.getPostAddress().toUpperCase().contains(possibleInvalidDashedInputPC.toString().toUpperCase());

        			if (mainAddressWC || postAddressWC) {
        				// The city tokens come from one contiguous run, so the last one sits at
        				// cityIdx + (list.size() - 1). For example, a run starting at index 2 with
        				// 3 tokens ends at index 4.
        				tokens.setTag(cityIdx + (list.size() - 1), TAG_OMIT);
        				bReGetCity = true;
        			} 

        		}
    	    }
    	    // check whether the city has AN1 consolidated abbreviations if applicable for AN1
    	    else if (!bReGetCity && (hasAN1Abbrevs || hasAN2Abbrevs) && tokens.getTaggedTokens(TAG_CITY).size() > 0){

     	    	String tok = list.get(list.size() - 1);
    			String ctry = pa.getCountry();

    			// An abbreviation is split off only when the city has more than one token, so a
    			// single-token city is never emptied.
    			if (list.size() > 1 && hasAN1Abbrevs && XWGUtils.containsAN1orAN2AbbrevAlt(ctry, tok)){
    				pa.setAreaName1(tok);
    				tokens.setTag(cityIdx + (list.size() - 1), TAG_AN1);
    				bReGetCity = true;
    			}
    			else if (list.size() >1 && hasAN2Abbrevs && XWGUtils.containsAN1orAN2AbbrevAlt(ctry, tok)){
    				pa.setAreaName2(tok);
    				tokens.setTag(cityIdx + (list.size() - 1), TAG_AN2);
    				bReGetCity = true;
    			}
    	    }


    	    if (!bReGetCity)
    	    {
    	        // special needs of the following cases:
    	        // 1) Virginia Beach, VA: most of the time this will come in the crosswalk as a distinct city "Virginia Beach"
    	        // - this case will come as "Virginia Beach VA". When we have this case, we are sure that VA is what a
    	        // consolidated AN1 abbreviation and we set the AN1 by finding out the country.
    	        // 2) The 2-letter AN1's for Brazil
    	        // 3) Another case is the 2 letters (the consolidated AN1 abbreviations) as 'unparsed' are missed out
    	        TaggedTokenList toks = new TaggedTokenList(new StringTokenizer(city));

    	        if (toks.size() > 1) {

    	            StringBuilder isoCtry = new StringBuilder();
    	            boolean bFoundSomething = false;
    	            String str = toks.get(toks.size() - 1).getValue();
    	            String result = XWGUtils.getAN1AltsForCustomCountry(str, isoCtry);

    	            ISO3166 iso = ISO3166.findCountryByISO2(str);

    	            // Special case for 2-letter AN1's for Brazil - this has to hold the country to be 'BRA'. However, for
    	            // countries like 'KM' in ('COMORO ISLANDS' as country), then we don't need the above condition
    	            if ((str.length() == 2) && (result != null)){

    	            	if (!isoCtry.toString().equals("BRA"))
    	            		pa.setAreaName1(str);
    	            	else
    	            		pa.setAreaName1(result);

    	            	tokens.setTag(cityIdx + (list.size() - 1), TAG_AN1);
    	                if (StringUtils.isEmpty(pa.getCountry())) {
    	                    // Only set to the country if it is not already set
    	                	if (result != null && iso == null)
    	                        pa.setCountry(isoCtry.toString());
    	                }
    	                bReGetCity = true;
    	                bFoundSomething = true;
    	            }
    	            // of custom countries, those that does not have AN1 abbreviation equivalents is valid here and so allowed to add as country
    	            // If Country is already present, do not set the country
    	            // 'ST' is excluded
    	            else if ((str.length() == 2) && (result == null)) {
    	            	// A two-letter token with no AN1 meaning is used as an ISO alpha-2 country
    	            	// only when no country is set yet. "ST" is never used this way.
    	            	if (iso != null && StringUtils.isEmpty(pa.getCountry()) && !"ST".equals(str)) {
    	                    pa.setCountry(iso.getISO3Country());
    	                    tokens.setTag(cityIdx + (list.size() - 1), TAG_COUNTRY);
    	                    bReGetCity = true;
    	                    bFoundSomething = true;
    	            	}
    	            }

    	            // Otherwise search the trailing token runs for an AN1 or a country name.
     	            if (!bFoundSomething) {
    	                int start = 0;
    	                int endIdx = toks.size() - 1;

    	                result = null;
    	                String examine = null;

    	                // Suffixes are tried from longest to shortest. A final single-token suffix
    	                // of two letters is dropped because the two-letter checks above already
    	                // handled it.
    	                for (int i = 0; i <= endIdx; i++) {
                            examine = toks.subList(i, toks.size()).valuesAsString();

                            if (examine != null) {
                            	if (i == endIdx && examine.length() == 2)
                            		examine = null;
                            }

                            // The country is passed in and may be filled by the lookup. Once the
                            // lookup yields BRA, the search stops.
                            StringBuilder iso3 = new StringBuilder(pa.getCountry() == null ? "" : pa.getCountry());
                            result = XWGUtils.getAN1AltsForCustomCountry(examine, iso3);

                            // Brazil: stop searching once the country resolves to BRA
                            boolean bBRA = false;
                            if ("BRA".equals(iso3.toString())) {
                                bBRA = true;

                                break;
                            }

                            // A country name is tried only on the final one-token suffix, only
                            // when it is longer than 3 characters, and only when no country is set
                            // and no AN1 was found.
                            if (!bBRA && i == endIdx && endIdx != 0 && examine != null && examine.length() > 3 && result == null
                                    && StringUtils.isEmpty(pa.getCountry())) {
                                String theCountry = XWGUtils.returnCountryIso3FromString(examine);
                                if (theCountry != null) {
                                    int end = toks.size();

                                    pa.setCountry(theCountry);

                                    for (int j = i; j < end; j++)
                                        tokens.setTag(cityIdx + j, TAG_COUNTRY);

                                    bReGetCity = true;
                                }
                            }

                            //make sure that if we find another valid abbreviation in the string, in that case, we should be able to parse the remaining number of tokens as 'AN1'
                            if (result != null) {
                                //city_no_country case. The tokens fom the 'start+1' position can all be tagged as AN1 and no need to search any more combinations of "to".
                                pa.setAreaName1(result);
                                bReGetCity = true;

                                  int end = toks.size();
                                for (int j = i; j < end; j++)
                                    tokens.setTag(cityIdx + j, TAG_AN1);

                                  // The whole city being consumed as AN1 means the original suffix
                                  // text is kept as the city, so it is not lost.
                                  if (!StringUtils.isEmpty(pa.getCountry()) && !(tokens.getTaggedTokenString(TAG_CITY).equals("")))
                                    break;
                                else if (StringUtils.isEmpty(pa.getCountry()))
                                    pa.setCountry(iso3.toString());

                                // It is possible that the whole string might be found as AN1 - this case we need to use the
                                // original text as the city
                                if (tokens.getTaggedTokenString(TAG_CITY).equals("")) {
                                      city = examine;
                                      bReGetCity = false;
                                 }

                                  break;
                             }

    	                }
     	            }
    	        }
    	    }

    	    if (bReGetCity)
    	        city = tokens.getTaggedTokenString(TAG_CITY);

    	    // with no city, postcode or input AN1, use the parsed AreaName1 as the city
    	    if (StringUtils.isEmpty(city) && StringUtils.isEmpty(pa.getPostCode1()) && StringUtils.isEmpty(orig.getAreaName1()) && !StringUtils.isEmpty(pa.getAreaName1())) {
    	        city = pa.getAreaName1();
    	        pa.setAreaName1(null);
    	    }
    	}

    	// Set the parsed fields
        // don't lose the original an
        pa.setGenericField3(city.toUpperCase());

        String tmp = XWG_Standardizer.standardizeAreaName(city);

        if (!StringUtils.isEmpty(tmp))
        	pa.setAreaName3(tmp);
        else {
        	if (city != null)
            	city = city.toUpperCase();
        	pa.setAreaName3(city);
        }

    }

    /**
     * Returns SINGLE_LINE only when just the main address was given, POST_ADDRESS only when just
     * the post address was given, and 0 when any area name or postcode was given.
     */
    private short singleLineOrPostAddress(Address orig) {
        // Determine whether PostAddress is single line or whether there are separate AreaName fields
        boolean bHasSepANInput = (!(StringUtils.isEmpty(orig.getAreaName1())) ||
        		!(StringUtils.isEmpty(orig.getAreaName2())) ||
        		!(StringUtils.isEmpty(orig.getAreaName3())) ||
        		!(StringUtils.isEmpty(orig.getAreaName4())));
        boolean bHasPC = !(StringUtils.isEmpty(orig.getPostCode1()));
        boolean bHasPostAddress = !bHasSepANInput && !bHasPC && !(StringUtils.isEmpty(orig.getPostAddress()));
        boolean bSingleLine = !bHasSepANInput && !bHasPC && !bHasPostAddress && !(StringUtils.isEmpty(orig.getMainAddress()));

         if (bSingleLine)
             return SINGLE_LINE;

         if (bHasPostAddress)
             return POST_ADDRESS;

        return 0;
    }

    static boolean isValidPostcode(String text) {
        // The value is trimmed first, then must be exactly 4 or 5 digits. For example, " 1234 "
        // matches and "123456" does not.
        return (text != null) && POSTCODE_REGEX.matcher(text.trim()).matches();
    }

	private void RemoveBadCharsLastLine (Address pa) {

		int start, end = 0;
		String[] LastLineParts = new String[5];
		StringBuffer[] newAddrs = new StringBuffer[5];

		LastLineParts[0] = pa.getPostAddress();

		// Without a post address, the AN1, AN3 and both postcode fields are cleaned instead. AN2
		// and AN4 are never touched here.
		if (LastLineParts[0] == null) {
			start = 1;
			end = 5;

			LastLineParts[1] = pa.getAreaName1();
			LastLineParts[2] = pa.getAreaName3();
			LastLineParts[3] = pa.getPostCode1();
			LastLineParts[4] = pa.getPostCode2();

		} else {
			start = 0;
			end = 1;
		}

		for (int i=start;i<end;i++) {
			if (LastLineParts[i]==null) {
				continue;
			}
			for (int j=0;j<LastLineParts[i].length();j++) {
				char thischar = LastLineParts[i].charAt(j);
				int ttype = Character.getType(thischar);

				switch (ttype) {
						case Character.UNASSIGNED:
						// Each listed character becomes one space, so the length is kept. Other
						// characters are copied unchanged, and the result is then trimmed.
						case Character.SPACE_SEPARATOR:
						case Character.CONTROL:
						case Character.CURRENCY_SYMBOL:
							if (newAddrs[i] != null) {
								 newAddrs[i].append(' ');
							}
							else {
								 newAddrs[i] = new StringBuffer();
								 newAddrs[i].append(' ');
							}
										
							break;

						default:
									
							if (newAddrs[i] == null) {
								newAddrs[i] = new StringBuffer("");
								newAddrs[i].append(thischar);
							}
							else {
								newAddrs[i].append(thischar);
							}
							
							break;
					}
				}
				if (newAddrs[i] != null) {
					if (i==0) {
							pa.setPostAddress(newAddrs[0].toString().trim());
					}
					else if (i==1) {
						pa.setAreaName1(newAddrs[i].toString().trim());
					}
					else if (i==2) {
						pa.setAreaName3(newAddrs[i].toString().trim());
					}
					else if (i==3) {
						pa.setPostCode1(newAddrs[i].toString().trim());
					}
					else if (i==4) {
						pa.setPostCode2(newAddrs[i].toString().trim());
					}

				} // end if (newAddrs[i] != null)
		}
	}

    protected void tagPostCode(Address pa, TaggedTokenList tokens) {
        // Search [full string] for non-numeric postcodes
        String full = tokens.valuesAsString();
        boolean setPC = false;

        for (Pattern pattern : nonNumericPostcodePatterns) {
            Matcher matcher = pattern.matcher(full);

            // Only the first pattern that finds a match is used, so the order of the regex array
            // sets the priority. For example, "12345-6789" is tried as ZIP+4 before the plain 3-9
            // digit rule.
            if (matcher.find()) {
                String probable = matcher.group();

                // now determine which token(s) to use
                boolean twoTokens = probable.indexOf(' ') > 0;

                for (int idx = 0; idx < tokens.size(); idx++) {
                    TaggedToken currentToken = tokens.get(idx);
                    StringBuilder sb = new StringBuilder(currentToken.getValue());

                    // first token matches?
                    if (twoTokens && idx < (tokens.size() - 1)) {
                        // check two tokens together
                        sb.append(' ');
                        sb.append(tokens.getValue(idx + 1));
                    }

                    if (probable.equals(sb.toString())) {
                        // gotcha
                        setPC = true;
                        currentToken.setTag(TAG_POSTCODE);

                        if (twoTokens) {
                            tokens.get(idx + 1).setTag(TAG_POSTCODE);
                        }

                        break;
                    }
                }

                // finished looking for postcodes
                break;
            }
        }

        if (setPC) {
            return;
        }

        // Handle unspaced post codes
        for (Pattern pattern : nonNumericPostcodeNoSpaceVerPatterns) {
            Matcher matcher = pattern.matcher(full);

            if (matcher.find()) {
                String probable = matcher.group();
                for (int idx = 0; idx < tokens.size(); idx++) {
                    TaggedToken currentToken = tokens.get(idx);

                    if (currentToken.getValue().equals(probable)) {
                    	// Leave unspaced postcodes unspaced
                        currentToken.setTag(TAG_POSTCODE);

                        break;
                    }
                }
            }
        }
    }
    
	protected void truncatePostCodeAndSave(Address pa) {
		String pc= pa.getPostCode1();

		if (StringUtils.isNotEmpty(pc)) {
			int val = AddTruncatedPostCodeMap.containsKey(pa.getCountry()) ? AddTruncatedPostCodeMap.get(pa.getCountry())
					.intValue() : -1;

			// The postcode is truncated only for countries in the map and only when it is longer
			// than the kept length. For example, USA "123456789" keeps "12345".
			if (val > 0 && pc.length() > val) {
				String truncPC = pc.substring(0, val);
				pa.getAdditionalFields().put("PC1_TRUNCATED", truncPC);
				pa.getAdditionalFields().put("PC1_ORIG", pa.getPostCode1());
			}
		}

	}
}
