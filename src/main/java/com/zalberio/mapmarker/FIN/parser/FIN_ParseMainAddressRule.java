package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.mapmarker.MMExceptionCodes;

import org.apache.commons.lang3.StringUtils;

public class FIN_ParseMainAddressRule implements IParseRule
{
	/** Key under which the street suffix is kept in the additional fields */
	public static final String STREET_SUFFIX = "street_suffix";
    public static final String KEY_ORIG_MAIN = "KEY_ORIG_MAIN";
	//The following variables are separators that are used in the tokenizer
	protected static final String NON_TOKENIZING_SEPARATORS = "-_+";
	protected static final String DATA_BUILDING_TOKENIZER = " \t;,/\\";
	protected static final String RUNTIME_TOKENIZER = " \t,;./\\";

	@Override
	public void parse(Address ura, Address pa, IConstraints constraints)
			throws ParserException
	{
		                            
		// Check that we have a Address to work on.
		
		if (ura == null)
		{
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
		}
		if (pa == null)
		{
			throw new ParserException(MMExceptionCodes.ERROR_PARSER_PARSED_ADDRESS_NULL);
		}
		String main = pa.getMainAddress();
		// The main address is cleared first and only refilled by the steps below, so an empty
		// input leaves it null.
		pa.setMainAddress(null);

		if (StringUtils.isEmpty(main))
			return;
		
		// Remove parentheses removing the parenthesized part and saving it
		main = cleanParens(pa, main);

        String newMain = FIN_AddressUtils.expandAbbreviations(main);
        // The expanded form is only recorded here as the original value; tokenising below still
        // uses the unexpanded text.
        if (newMain != null && !StringUtils.equals(newMain, main))
        {
            pa.getAdditionalFields().put(KEY_ORIG_MAIN, main);  // original value
        }

		boolean bDataBuilding = constraints.containsCustomObjectKey("DATA_CONSTRUCTION_PARSER");

		StringWithTokens swt = new StringWithTokens(main, (bDataBuilding ? DATA_BUILDING_TOKENIZER : RUNTIME_TOKENIZER));

        // The order matters: the box, the unit and the trailing house number are each removed from
        // the tokens before the street name is built from what remains.
        cleanBox(pa, swt);

        handleUnits(pa, swt);

        findHouse(pa, swt);
		
		findDirectional(pa, swt);
		
		// If only a number was found, that number is turned back into tokens and used as the
		// street instead, so the address is not left without a main address.
		if (swt.isEmpty() && pa.getMainAddress()==null && pa.getParsedAddressNumber()!=null)
		{
			final String numStreet = pa.getParsedAddressNumber().getCombinedAddressNumber();
			swt = new StringWithTokens(numStreet, RUNTIME_TOKENIZER);
			pa.setAddressNumber((ParsedNumber)null);
		}
		
		if (swt.size() > 0)
		{
	        main = swt.toString();
			// A lone G or V is left unexpanded so that checkForSingleCharTypeAbbreviation can
			// still read it as a thoroughfare type.
			if (main.length() > 1 || (main.charAt(0) != 'G' && main.charAt(0) != 'V'))
			{
				main = FIN_AddressUtils.expandAbbreviations(swt.toString());
			}
			if (!StringUtils.equals(main, swt.toString()))
			{
				swt = new StringWithTokens(main, RUNTIME_TOKENIZER);
			}
		}
        new_findStreet(pa, swt, bDataBuilding);
		
		if (swt.isEmpty())
		{
			if (pa.getMainAddress()==null)
			{
				if (pa.getPostThoroughfareType() != null)
				{
					if (pa.getPreDirectional()!=null)
					{
						pa.setMainAddress(pa.getPreDirectional());
						pa.setPreDirectional(null);
					}
					else
					{
						pa.setMainAddress(pa.getPostThoroughfareType());
						pa.setPostThoroughfareType(null);
					}
				}
			}
			pa.setMainAddress(FIN_AddressUtils.expandAbbreviations(pa.getMainAddress()));
			return;
		}

		//flush: either the first housenumber or an adjacent number suffix
		String possibleHouse = swt.removeFirst();
		
		if (pa.getAddressNumber() == null
				&& (possibleHouse.length() == 1 || StringUtilities
						.hasNumeric(possibleHouse)))
		{
			// With two numeric tokens in a row, such as "A1 12", the second becomes the house
			// number and the first is kept as the street suffix.
			if (StringUtilities.hasNumeric(possibleHouse) && !swt.isEmpty())
			{
				final String possibleSecond = swt.getFirstToken();
				if (StringUtilities.hasNumeric(possibleSecond))
				{
					pa.setAddressNumber(possibleSecond);
					pa.getAdditionalFields().put(STREET_SUFFIX, possibleHouse);
					swt.removeFirst();
					possibleHouse = null;
				}
				else if (possibleSecond.length() == 1)
				{
					// A single letter after a pure number, such as "12 B", is joined to it as the
					// address suffix; a number with letters already in it is used unchanged.
					final ParsedNumber number = new ParsedNumber(possibleHouse);
					if (number.isPureNumeric())
					{
						number.setAddressSuffix(possibleSecond);
					}
					swt.removeFirst();
					possibleHouse = number.getCombinedAddressNumber();
				}
			}
			if (possibleHouse != null)
			{
				pa.setAddressNumber(possibleHouse);
				possibleHouse = null;
			}
		}

		if (pa.getAddressNumber()==null && !swt.isEmpty()) {
			String last = swt.getLastToken();
			if (StringUtilities.hasNumeric(last)) {
				pa.setAddressNumber(last);
				swt.removeLast();
			}
		}

		final StringBuilder stringBuilder = new StringBuilder();
		if (possibleHouse != null)
		{
			stringBuilder.append(possibleHouse);
		}
		if (!swt.isEmpty())
		{
			if (stringBuilder.length() > 0)
				stringBuilder.append(' ');
			stringBuilder.append(swt.toString());
		}
		if (stringBuilder.length() > 0)
		{
			// An earlier suffix, if one exists, stays in front so the joined value keeps the order
			// the tokens had.
			final String prefix = (String) pa.getAdditionalFields().get(STREET_SUFFIX);
			if (prefix != null)
			{
				stringBuilder.insert(0, ' ');
				stringBuilder.insert(0, prefix);
			}
			pa.getAdditionalFields().put(STREET_SUFFIX, stringBuilder.toString());
		}

		// When only a type was found, the type stands in as the main address so the main address
		// is not left empty.
		if (pa.getMainAddress()==null && pa.getPostThoroughfareType()!=null)
		{
			pa.setMainAddress(pa.getPostThoroughfareType());
			pa.setPostThoroughfareType(null);
		}

	}//parse

	protected void findHouse(Address pa, StringWithTokens swt)
	{
		if (!StringUtils.isEmpty(pa.getAddressNumber()))
			return;
		
		final String tok = swt.getLastToken();
		if (StringUtilities.hasNumeric(tok))
		{
			pa.setAddressNumber(tok);
			swt.removeLast();
		}
	}//findHouse
	
	protected void findDirectional(Address pa, StringWithTokens swt)
	{
		if (!StringUtils.isEmpty(pa.getPreDirectional()))
			return;
		
		// With one token left, that token has to stay to become the street name.
		if (swt.size()==1) // a lone token is not taken as a directional
			return;
		
		final String tok = swt.getFirstToken();
		if (FIN_AddressUtils.isDirectional(tok))
		{
			pa.setPreDirectional(FIN_AddressUtils.expandDirectional(tok));
			swt.removeFirst();
		}
	}//findDirectional

	/**
	 * Moves the parenthesized part of the line into generic field 2 and returns the rest.
	 */
	protected String cleanParens(Address pa, String line)
	{
		if (line == null)
			return line;
		int idx = line.indexOf('(');
		if (idx < 0)
			return line; // no parentheses
		StringBuilder sb= new StringBuilder(line.length());
		sb.append(line.substring(0, idx));
		int endIdx = line.lastIndexOf(')');
		if (endIdx < idx)
		{
			// no closing parenthesis after the opening one: everything after the opening one is kept aside
			pa.setGenericField2(line.substring(idx+1));
		}
		else
		{
			pa.setGenericField2(line.substring(idx+1, endIdx));
			// the endIdx+1 could be the last character, or beyond.
			if (endIdx < line.length()-1)
			{
				// A space is added only when the text before the parenthesis does not already end
				// in one. For example "Koulu(x)tie" becomes "Koulu tie".
				if (sb.length() > 0 && sb.charAt(sb.length() -1 ) != ' ')
				{
					sb.append(' ');
				}
				sb.append(line.substring(endIdx+1));
			}
		}
		return sb.toString().trim();
	}//cleanParens
	
	protected void cleanBox(Address pa, StringWithTokens swt)
	{
		String[] boxIndicators = new String[] { "BOX", "Postilokero" };
		for (String indicator : boxIndicators)
		{
			for (int i = 0; i < swt.size(); i++)
			{
				if (indicator.equalsIgnoreCase(swt.getToken(i)))
				{
					// The indicator counts as a full box value only when a token after it holds a
					// digit; otherwise the bare indicator alone is stored and removed.
					if (i < (swt.size() - 1))
					{
						String tok = swt.getToken(i + 1);
						if (StringUtilities.hasNumeric(tok))
						{
							StringBuilder sb = new StringBuilder(indicator);
							sb.append(' ');
							sb.append(tok);
							pa.getAdditionalFields()
									.put("BOX", sb.toString());
							// The later index is removed first so that index i still refers to the
							// indicator.
							swt.remove(i + 1);
							swt.remove(i);
							return;
						}
					}
					pa.getAdditionalFields().put("BOX", indicator);
					swt.remove(i);
					return;
				}
			}
		}
	}//cleanBox
	
	/**
	 * Splits the remaining tokens into house number, thoroughfare name, thoroughfare type and street suffix.
	 * Outside data construction a leading numeric token is taken as the house number first; the tokens
	 * are then walked from the end, where a numeric token becomes the house number, a thoroughfare type
	 * (separate or attached to the name) closes the suffix part, and anything else is added to the name.
	 * 
	 * @param pa
	 * @param swt
	 * @param bIsDataConstruction true for data construction mode, where only a strict context is evaluated
	 */
    protected void new_findStreet(Address pa, StringWithTokens swt, boolean bIsDataConstruction)
    {
		StringBuilder streetname    = new StringBuilder();
		StringBuilder suffix        = new StringBuilder();
		StringBuilder sb            = suffix;
		// start by grabbing the housenumber, if it's at the beginning and it's numeric, so it doesn't get
		// caught up in partial housenumbers.
		//
		String houseToken = swt.getFirstToken();
		boolean bFoundType = false;
		
		if (!bIsDataConstruction)
		{
			// The size check keeps a lone numeric token as the street name instead of taking it as
			// a number.
			if (StringUtils.isNumeric(houseToken) && pa.getAddressNumber()==null && swt.size() > 1)
			{
				pa.setAddressNumber(houseToken);
				swt.removeFirst();
			}
        }

		while (swt.size() > 0)
		{
            String token = swt.getLastToken();
			if (StringUtilities.hasNumeric(token) && pa.getAddressNumber()==null && swt.size() > 1)
			{
            	pa.setAddressNumber(token);
				// A single-character suffix met just before the number, such as the trailing "B"
				// in "Kuja 5 B", is taken as that number's suffix.
				if ( !bIsDataConstruction && suffix.length() == 1 && streetname.length() == 0 && 
					pa.getParsedAddressNumber().isPureNumeric() )
				{
                	pa.getParsedAddressNumber().setAddressSuffix(suffix.toString());
					suffix.deleteCharAt(0);
				}
            	swt.removeLast();
            	continue;
			}
            else if( !bFoundType && FIN_ThoroughfareTypes.isStreetType(token) )
            {
                swt.removeLast();
                pa.getAdditionalFields().put("POST_STREET_TYPE_SEPARATOR", " ");
                pa.setPostThoroughfareType(FIN_ThoroughfareTypes.lookupPreferredName(token));
                bFoundType = true;
                sb = streetname;
                continue;
            }
            else if(!bFoundType)
            {
                String type = FIN_ThoroughfareTypes.findAttachedType(token);
                // The name part left after the type must be longer than one character; in data
                // construction mode, attached types of a single letter are not accepted.
                if(type != null && token.length() - type.length() > 1 && (!bIsDataConstruction || type.length() > 1) )
                {
                    swt.removeLast();
                    String basename = token.substring(0, token.length() - type.length());
                    pa.setPostThoroughfareType(FIN_ThoroughfareTypes.lookupProperName(type));
                    bFoundType = true;
                    sb = streetname;
                    int len = basename.length();
                    // If the name ends in a separator before the attached type, remove it from the name
                    // and keep it in AdditionalFields as the type separator.
                    if( len > 1 )
                    {
                    	char c = basename.charAt(len - 1);
                    	if( NON_TOKENIZING_SEPARATORS.indexOf(c) >= 0 )
                    	{
                    		basename = basename.substring(0, len - 1);
                    		pa.getAdditionalFields().put("POST_STREET_TYPE_SEPARATOR", "" + c);
                    	}
                    }
                    sb.insert(0, basename);
                    continue;
                }
            }
            // Add the original token as a tentative part of the Thoroughfare NAME
            // (that may get modified if we encounter a trailing thoroughfare-TYPE first)
            if(sb.length() != 0)
                sb.insert(0, ' ');
            sb.insert(0, token);
            swt.removeLast();
        }
        
        // If everything was a name, then check whether it ends with a single character type abbreviation
		
		if (!bIsDataConstruction && !bFoundType)
		{			
			checkForSingleCharTypeAbbreviation(pa, sb, bIsDataConstruction);
		}//if
		
        pa.setMainAddress(sb.toString());

        // If there is no number and only a single character was left after the type, that
        // character is used as the house number.
        if (pa.getAddressNumber()==null && suffix.length()==1)
        {
            pa.setAddressNumber(suffix.toString());
        }
        else if (bFoundType && suffix.length()>0)
        {
            pa.getAdditionalFields().put(STREET_SUFFIX, suffix.toString());
        }
    }//new_findStreet
	
	protected void findStreet(Address pa, StringWithTokens swt, boolean bIsDataConstruction)
	{
		StringBuilder sb = new StringBuilder();
		String possibleRootStreet = null;
		// start by grabbing the housenumber, if it's at the beginning and it's numeric, so it doesn't get
		// caught up in partial housenumbers.
		//
		String houseToken = swt.getFirstToken();
		if (StringUtils.isNumeric(houseToken) && pa.getAddressNumber()==null && swt.size() > 2)
		{
			pa.setAddressNumber(houseToken);
			swt.removeFirst();
		}
		
		while (swt.size() > 0)
		{
			String token = swt.getFirstToken();
			if (StringUtils.isNumeric(token) && pa.getAddressNumber()==null && swt.size() > 2)
			{
				pa.setAddressNumber(token);
				swt.removeFirst();
			}
			else if( FIN_ThoroughfareTypes.isStreetType(token) )
			{
				swt.removeFirst();
				pa.getAdditionalFields().put("POST_STREET_TYPE_SEPARATOR", "true");
				pa.setPostThoroughfareType(FIN_ThoroughfareTypes.lookupPreferredName(token));
				pa.setMainAddress(sb.toString());
				return;
			}
			else
			{
				String type = FIN_ThoroughfareTypes.findAttachedType(token);
				if(type != null && (!StringUtils.equals(type, "TORG") || token.length() - type.length() > 1) )
				{
					possibleRootStreet = token;
					swt.removeFirst();
					if(sb.length() != 0)
						sb.append(' ');
					
                    sb.append(token.substring(0, token.length() - type.length()));
					pa.setPostThoroughfareType(FIN_ThoroughfareTypes.lookupProperName(type));
					int len = sb.length();
					if( len > 1 )
					{
						char c = sb.charAt(len - 1);
						if( NON_TOKENIZING_SEPARATORS.indexOf(c) >= 0 )
						{
							sb.setLength(len - 1);
						}
					}
					pa.setMainAddress(sb.toString());
					return;
				}
				else if (StringUtilities.hasNumeric(token) && sb.length() > 0)
				{
					if (pa.getAddressNumber()==null)
					{
						pa.setMainAddress(sb.toString());
						break;
					}
					else if (swt.size()>1)
					{
						swt.insert(swt.size(), pa.getAddressNumber());
						pa.setAddressNumber((String)null);
						pa.setMainAddress(sb.toString());
						break;
					}

				}

				if(sb.length() != 0)
					sb.append(' ');
				sb.append(token);
				swt.removeFirst();
			}
		}//while
		
		checkForSingleCharTypeAbbreviation(pa, sb, bIsDataConstruction);
		pa.setMainAddress(sb.toString());
	}//findStreet
	
	protected void checkForSingleCharTypeAbbreviation(Address pa, StringBuilder sb, boolean bIsDataConstruction)
	{
		if( !bIsDataConstruction && pa.getPostThoroughfareType() == null )
        {
			int len = sb.length();
            // Only names longer than three characters, or a single lone letter, are checked, so
            // short names such as "Ivg" are kept as they are.
            if( len > 3 )
            {
                char c = sb.charAt(len - 1);
                if( c == 'g' || c == 'G' )
                {
                    pa.setPostThoroughfareType("GATAN");
                    sb.deleteCharAt(len - 1);
                }
				else if( c == 'v' || c == 'V' )
				{
					char romCheck = sb.charAt(len-2); // a trailing "IV" is taken as a roman numeral
					if ( romCheck != 'I' && romCheck != 'i')
					{
	                    pa.setPostThoroughfareType("VAGEN");
	                    sb.deleteCharAt(len - 1);
					}
				}
            }
            else if( len == 1 )
            {
                char c = sb.charAt(0);
                if( c == 'g' || c == 'G' )
                {
                    pa.setPostThoroughfareType("GATAN");
                    sb.deleteCharAt(0);
                }
                else if( c == 'v' || c == 'V' ) 
                {
                    pa.setPostThoroughfareType("VAGEN");
                    sb.deleteCharAt(0);
                }

            }
        }
	}
	private void handleUnits(Address parsed, StringWithTokens tokens)
	{
		// The loop stops before index 0, so a first token is never taken as a unit type.
		// Everything after the unit type becomes the unit value.
		for (int i=tokens.size()-1; i>0; --i)
		{
			if (FIN_UnitTypes.isUnitType(tokens.getToken(i)))
			{
				parsed.setUnitType(tokens.getToken(i));
				StringBuilder unitValue = new StringBuilder();
				int j;
				for (j=i+1; j<tokens.size()-1; ++j)
				{
					unitValue.append(tokens.getToken(j));
					unitValue.append(' ');
				}
				if (j < tokens.size())
					unitValue.append(tokens.getToken(j));
				parsed.setUnitValue(unitValue.toString());
				// Every token from the unit type to the end is removed. For example, with 5 tokens
				// and the unit at i=3, two tokens are removed and the first three are kept.
				while (tokens.size() > i)
				{
					tokens.removeLast();
				}
				return;
			}
		}
	}
}
