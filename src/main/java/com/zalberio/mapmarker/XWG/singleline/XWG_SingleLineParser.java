package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.XWG.singleline.filters.EndingStLastlineTokenFilter;
import com.zalberio.mapmarker.XWG.singleline.filters.IllegalLastlineTokenFilter;
import com.zalberio.mapmarker.XWG.singleline.filters.LastLineStartOrEndsWithPostTypeTokenFilter;
import com.zalberio.mapmarker.XWG.singleline.filters.MainEndsInPreTypeTokenFilter;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.filters.NoPostAddressFilter;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class XWG_SingleLineParser extends CoreSingleLineParser {
	
	/**
	 * Upper limit passed to the base parser for how many parsings it returns.
	 */
	private static final int MAX_PARSINGS_RETURNED = 30;
	
	private static final List<Comparator<IAddressParsing>> m_rules;
	private static final List<IAddressSplitFilter> m_splitFilterRules;
	private static final String TAG_KEEP = "KEEP";
	
	private static final String XWG_STREET_POST_THOROUGHFARE = "STREET_POST_THOROUGHFARE";
	
	private static Properties properties = null;
	private static String postThoroughfareTypes = null;
	
	static {
		
		final List<Comparator<IAddressParsing>> result = new ArrayList<Comparator<IAddressParsing>>();
		// The token-pattern rule is listed before the area-name count rule.
		result.add(new TokenPatternRule());
		result.add(new PostAddressFieldCountRule());
		m_rules = Collections.unmodifiableList( result );
		
		final List<IAddressSplitFilter> splitFilterRules = new ArrayList<IAddressSplitFilter>();
		splitFilterRules.add(new NoPostAddressFilter());
		splitFilterRules.add(new IllegalLastlineTokenFilter());
		splitFilterRules.add(new EndingStLastlineTokenFilter());
		splitFilterRules.add(new MainEndsInPreTypeTokenFilter());
		splitFilterRules.add(new LastLineStartOrEndsWithPostTypeTokenFilter());
		
		m_splitFilterRules = Collections.unmodifiableList(splitFilterRules);
		
		properties = new Properties();
		
		try {
			// A missing resource makes the stream null, and Properties.load then throws
			// NullPointerException, not IOException.
			properties.load(XWG_SingleLineParser.class.getResourceAsStream("XWG_ThoroughfareTypes.properties"));
			// If the key is absent this stays null and removeStreetInfo will throw on split.
			postThoroughfareTypes = (String)properties.get(XWG_STREET_POST_THOROUGHFARE);
		} catch (IOException e) {
			throw new RuntimeException("Unable to load XWG_ThoroughfareTypes.properties");
		}
	}

	public XWG_SingleLineParser() {
		super(m_rules, m_splitFilterRules, MAX_PARSINGS_RETURNED);
	}
	
	@Override
	protected List<IAddressParsing> createFinalList( List<IAddressParsing> parsings ) {
		
		// Drops parsings that XWG_AddressParsing.equals treats as duplicates, keeping the first of
		// each in its original order.
		final Set<IAddressParsing> set = new LinkedHashSet<IAddressParsing>(parsings);
		parsings.clear();
		parsings.addAll(set);
		return super.createFinalList(parsings);
	}
	
	@Override
	protected XWG_AddressSplit makeAddressSplit(
			Address split, boolean fromDelimited, boolean fromReverseSplit) {
		
		return new XWG_AddressSplit(split, fromDelimited, fromReverseSplit);
	}
	
	/**
	 * This method removes the country text from the mainAddress within the passed in Address
	 * and sets the country of the Address. A leading or trailing ISO3 code is recognised, a
	 * trailing "NYC" or "NY" sets the United States, otherwise trailing tokens are checked
	 * for a country name.
	 * @param input
	 * 			Address whose country is determined
	 */
	protected void setCountryCode(final Address input) {
		
		String main = input.getMainAddress();
		// Shorter strings cannot hold a three-letter code plus a space plus any other text.
		if(StringUtils.isEmpty(main) || main.length() < 5) return; //nothing to split if there isn't at least 5 characters
		
		String origCountry = input.getCountry();
		
		int countryIdx = main.indexOf(' ');
		// A space at index 3 means the first token has three characters, which are tried as an
		// ISO3 code.
		if(countryIdx == 3) {
			ISO3166 iso = ISO3166.findCountryByISO3(main.substring(0, 3));
			if(iso != null) {
				String country = iso.getISO3Country();
				// A detected code only applies if it does not contradict a country already set.
				if(origCountry == null || StringUtils.equals(origCountry, country)) {
					main = main.substring(countryIdx + 1);
					input.setCountry(country);
					input.setMainAddress(main);
					return;
				}
			}
		}
		
		countryIdx = main.lastIndexOf(' ');
		// Space four from the end means the last token has three characters, for example "1 HIGH
		// RD GBR".
		if(countryIdx == (main.length() - 4)) {
			String test = main.substring(countryIdx + 1);//3 letter iso
			ISO3166 iso = ISO3166.findCountryByISO3(test);
			if(iso != null) {
				String country = iso.getISO3Country();
				if(origCountry == null || StringUtils.equals(origCountry, country)) {
					main = main.substring(0, countryIdx);
					input.setCountry(country);
					input.setMainAddress(main);
					return;
				}
			} else {
				// Sets the country but leaves "NYC" in the main address.
				if(origCountry == null && StringUtils.equalsIgnoreCase("NYC", test)) {
					input.setCountry("USA");
					return;
				}
			}
		} else if(origCountry == null && countryIdx == (main.length() - 3)) {
			String test = main.substring(countryIdx + 1);
			if(StringUtils.equalsIgnoreCase("NY", test)) {
				input.setCountry("USA");
				return;
			}
		}
		
		if (StringUtils.isEmpty(origCountry)) {
			//Look for a country in the trailing tokens of the string
			final TaggedTokenList toks = new TaggedTokenList(new StringTokenizer(main));
			final int endIdx = toks.size()-1;
			
			String ctryPossible;
			int i = 1; //start at second token
			// Tries ever shorter suffixes, from the second token to the last, as country names;
			// the loop also stops if the whole text already names a country.
			while(i <= endIdx && XWGUtils.returnCountryIso3FromString(toks.valuesAsString()) == null) {
				ctryPossible = toks.subList(i, toks.size()).valuesAsString();
				//if only the last token remains and it has two characters, ignore it
				if(ctryPossible != null && i == endIdx && ctryPossible.length() == 2) { 
					ctryPossible = null;
				}
				final String isoCntry = XWGUtils.returnCountryIso3FromString(ctryPossible);
				//need to preserve the tokens before this so they can be tagged KEEP
				if(isoCntry != null) {
					for(int j = 0; j < i; j++) {
						// Tokens before the matched suffix are kept; the country text is dropped
						// from the main address.
						toks.setTag(j, TAG_KEEP);
					}
					//strip the country and keepable tags from the input address
					input.setCountry(isoCntry);
					input.setMainAddress(toks.getTaggedTokenString(TAG_KEEP));
					return; //we're done, get out
				}
				i++;
			}
		}
	}
	
	/**
	 * Method used to initially split the addresses so the parser can assign a value for each field
	 * 
	 * @param input
	 *          address to be split
	 * @param constraints
	 *          optional constraints of a particular parser
	 */
	@Override
	protected List<IAddressSplit> createSplits(
			Address input, IConstraints constraints) {
	  
	  setCountryCode(input);
	  
	  final String country = input.getCountry();
		final String main = input.getMainAddress();
		
		// A null main address is split as an empty string.
		if (main == null)
			return XWG_SingleLineSplitHelper.createSplits("", country);
		else
			return XWG_SingleLineSplitHelper.createSplits(main, country);
	}

	/**
	 * Method which calls a parse method, the parser will add assigned terms to addresses in the address array 
	 * 
	 * @param input
	 * 			Address to be parsed
	 * @param constraints
	 * 			Optional constraints of the parser
	 * @return
	 *			a list of parsings that contain parsed fields 
	 * @throws ParserException
	 */
	@Override
	public List<IAddressParsing> parse(Address input, IConstraints constraints)
	throws ParserException{
		// Runs before the base parse, so country detection in createSplits sees the shortened main
		// address.
		removeStreetInfo(input);
		return super.parse(input, constraints);
	}
	
	/**
	 * Method to remove all commas within the main address
	 * 
	 * @param input
	 * 			Address from which the commas will be removed
	 */
	private void removeAllCommas(Address input)
	{
		String mainAddress = input.getMainAddress();
		if (mainAddress == null || StringUtils.isEmpty(mainAddress)) return;
		if (mainAddress.indexOf(",") > -1)
			input.setMainAddress(mainAddress.replaceAll(",", " "));
	}
	
	protected IAddressParsing makeAddressParsing(
			IAddressSplit split, Address[] parse) {
		return new XWG_AddressParsing(split, parse);
	}
	
	/**
	 * Method to remove street thoroughfares if they exist, together with
	 * everything before them in the main address
	 * 
	 * @param input
	 * 			Address from which the street information is removed
	 */
	void removeStreetInfo(Address input) {
		
		// Split on commas without trimming, so spaces around list entries become part of the
		// search text.
		final String[] postThoroughfareList = postThoroughfareTypes.split(",");
		final String mainAddress = input.getMainAddress();
		int indexOf = -1;
		
		if (mainAddress != null) {
			for (final String postThoroughfare : postThoroughfareList) {
				indexOf = mainAddress.indexOf(postThoroughfare);
				// A match at index 0 is ignored so an address that starts with a thoroughfare type
				// is not emptied.
				if (indexOf != -1 && indexOf != 0) {
					// The type is used as a regex, so metacharacters in the property value change
					// the match; ".*?" removes everything up to the first occurrence.
					final String regex = ".*?"+postThoroughfare;
					input.setMainAddress(mainAddress.replaceFirst(regex, ""));
					// Only the first listed type found is applied.
					break;
				}
			}
		} else {
			return;
		}
	}
}
