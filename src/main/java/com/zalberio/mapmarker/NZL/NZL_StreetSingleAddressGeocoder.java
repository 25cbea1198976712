/*
 * Gives the New Zealand street geocoder its retry strategy. Each call to generateNewCase advances
 * m_currentCase through ten cases. Each case either relaxes a search constraint or rewrites the
 * parsed main address and pushes a copy of it as the search address. A case that cannot change
 * anything falls through to the next, so one call may skip several cases. The first call snapshots
 * the handler's parsed and search addresses. Each later call restores those snapshots before it
 * tries its case, so every rewrite starts from the address as first captured rather than from the
 * previous rewrite.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.NZL.parser.NZL_Abbreviations;
import com.zalberio.mapmarker.NZL.parser.NZL_AddressTerm;
import com.zalberio.mapmarker.NZL.parser.NZL_ParseMainAddressRule;
import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class NZL_StreetSingleAddressGeocoder extends EMEA_StreetSingleAddressGeocoder
{
 
   /**
    * Index of the next case to try, 0 to 9. Any value above 9 reaches default, and generateNewCase
    * then returns false.
    */
   private int m_currentCase = 0;
   
   /**
    * Set by every case that edits the address, so that the next call restores savedParsedAddress
    * instead of taking a new snapshot.
    */
   private boolean resetParsedAddress;
   
   private Address savedParsedAddress;
   
   /**
    * Works like resetParsedAddress, but for the handler's search parsed address.
    */
   private boolean m_resetSearchParsedAddress;
   
   private Address m_savedSearchParsedAddress;
   
   /**
    * Case 9 appends these one per call, in this order.
    */
   private final String directionalWordsArray[] = new String[]
                                                    {
         "North", "West", "South", "East"
                                                    };

   /**
    * Counts how many directional words case 9 has tried. Case 9 stays current until this reaches
    * the array length of 4.
    */
   private int directionalCount = 0;
   
/**
 * Constructor for NZL_StreetSingleAddressGeocoder
 */
public NZL_StreetSingleAddressGeocoder(IHandler handler)
{
    super(handler);
    m_currentCase = 0;
}

/**
 * Prepares the next retry case. A case that cannot change the address
 * falls through to the next one.
 */
@Override
public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
{
    // Only cases 0 and 1 reach the final return with true. Every other case returns true directly.
    // An exhausted case 9 and the default case return false.
    boolean tryAgain = false;
    // On the first call, and after any call whose case did not edit the address, the current
    // address is saved. Otherwise the saved copy is restored, and the snapshot itself is kept for
    // later calls.
    if(!resetParsedAddress)
    {
        savedParsedAddress = copyNZLParsedAddress
            (constraints.getHandler().getParsedAddress());    
    }
    else
    {
        // A fresh copy is restored so that edits to the restored address cannot alter
        // savedParsedAddress.
        setParsedAddress(copyNZLParsedAddress
                    (savedParsedAddress));
        resetParsedAddress = false;
    }
    if(!m_resetSearchParsedAddress)
    {
        m_savedSearchParsedAddress = copyNZLParsedAddress
            (((ICoreStreetGeocoder)constraints.getHandler()).getSearchParsedAddress());
    }
    else
    {
        ((ICoreStreetGeocoder)constraints.getHandler())
        .setSearchParsedAddress(m_savedSearchParsedAddress);
        m_resetSearchParsedAddress = false;
    }
    // The cases below edit this object in place.
    Address pa = constraints.getHandler().getParsedAddress();
    switch(m_currentCase)
    {
        // Cases 0 and 1 change only search constraints, so the address is restored unchanged on
        // the next call.
        case 0:
            m_currentCase++;
            constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL","false");
            constraints.setCustomString("KEY_GEOBASE_FOR_AREA3","true");
            resetParsedAddress = true;
            tryAgain = true;
            break;
        case 1:
            //Try not using Geobase_STRING
            m_currentCase++;
            constraints.setCustomString("KEY_GEOBASE_STRING_ONLY","false");
            resetParsedAddress = true;
            tryAgain = true;
            break;
        case 2:
            //Try adding or removing a trailing "S" on the main address
            m_currentCase++;
            // Toggles a trailing S. For example, QUEEN becomes QUEENS and QUEENS becomes QUEEN. A
            // lone "S" is kept as it is. A null main address falls through to case 3.
            StringBuffer buffer = new StringBuffer();
            String mainAddr = pa.getMainAddress();
            if (mainAddr != null)
            {
            if(!mainAddr.endsWith("S") && !mainAddr.endsWith("s"))
            {
                buffer.append(mainAddr);
                buffer.append("S");
	        }
	        else
	        {
	            buffer.append((mainAddr.length() > 1) ? mainAddr.substring(0, mainAddr.length() - 1) : mainAddr);
            }
			pa.setMainAddress(buffer.toString());
			resetParsedAddress = true;
			((ICoreStreetGeocoder)constraints.getHandler())
			    .setSearchParsedAddress(copyNZLParsedAddress(pa));
			m_resetSearchParsedAddress = true;
			return true;
            }
	
        // swap proper and expanded thoroughfare type names
        case 3:
            m_currentCase++;
            
            boolean madeChange = false;
            buffer = new StringBuffer();
            mainAddr = pa.getMainAddress();
            if ((mainAddr != null) && (mainAddr.length() > 0))
            {
                // Tokens are split on whitespace and rebuilt with single spaces. Each token is
                // swapped on its own, compared without regard to case.
                List tokensList = StringUtilities.tokensToList(new StringTokenizer(mainAddr));
                for ( int i = 0; i < tokensList.size(); i++ )
                {
                    String temp = (String) tokensList.get(i);
            if(NZL_ThoroughfareTypes.isStreetType(temp))
            {
                NZL_ThoroughfareTypes.NZL_ThoroughfareType keyInfo = NZL_ThoroughfareTypes.getThoroughfareType(temp);
                if(temp.equalsIgnoreCase(keyInfo.getProperTypeName()))
                {
                tokensList.set(i, keyInfo.getExpandedTypeName());
                madeChange = true;
            }
                else
                    if(temp.equalsIgnoreCase(keyInfo.getExpandedTypeName()))
                    {
                        tokensList.set(i, keyInfo.getProperTypeName());
                        madeChange = true;
                    }
            }
                    buffer.append(tokensList.get(i)+" ");
                }
                // If no token is a known street type, control falls through to case 4.
                if(madeChange)
                {
                    pa.setMainAddress(buffer.toString().trim());
                    resetParsedAddress = true;
                    ((ICoreStreetGeocoder)constraints.getHandler())
                       .setSearchParsedAddress(copyNZLParsedAddress(pa));
                    m_resetSearchParsedAddress = true;
                    return true;
                }
            }            
        // swap abbreviations and full words, e.g. for a mainAddr like MOUNT COOK ROAD
        case 4:
            m_currentCase++;
            
            madeChange = false;
            buffer = new StringBuffer();
            mainAddr = pa.getMainAddress();
            
            if ((mainAddr != null) && (mainAddr.length() > 0))
            {
                List tokensList = StringUtilities.tokensToList(new StringTokenizer(mainAddr));                   
               
                for ( int i = 0; i < tokensList.size(); i++ )
                {
                    String temp = (String) tokensList.get(i);
                        
                      // In one pass every abbreviation is expanded and every full word that has an
                      // abbreviation is shortened.
                      if(NZL_Abbreviations.isAbbreviation(temp))
                      {                                                   
                          tokensList.set(i, NZL_Abbreviations.getWordForAbbreviation(temp));
                          madeChange = true;
                      }
                      else if(NZL_Abbreviations.isExtended(temp))
                      {
                            tokensList.set(i,NZL_Abbreviations.getAbbreviationForWord(temp));
                            madeChange = true;
                      }
                      buffer.append(tokensList.get(i)+" "); 
                }
                if(madeChange)
                {                	
                    pa.setMainAddress(buffer.toString().trim());
            		
                    resetParsedAddress = true;
                    
                    ((ICoreStreetGeocoder)constraints.getHandler())
                      .setSearchParsedAddress(copyNZLParsedAddress(pa));
                    m_resetSearchParsedAddress = true;
                    return true;
                }	
            }

        // numeric main address: prefix it with the pre-thoroughfare type
        case 5:
            m_currentCase++;
            mainAddr = pa.getMainAddress();
            
            try
            {

               // Throws NumberFormatException for null or non-integer text, which sends control on
               // to case 6. A numeric address returns true even when there is no pre-thoroughfare
               // type and nothing changed.
               Integer.parseInt(mainAddr);
               
               if(pa.getPreThoroughfareType() != null)
               {
            	   // The type and the number are joined without a space, so type X and main 12
            	   // give X12.
            	   pa.setMainAddress(pa.getPreThoroughfareType() + mainAddr);

            	   pa.setPreThoroughfareType(null);
	
               }            
               resetParsedAddress = true;
               ((ICoreStreetGeocoder)constraints.getHandler())
                  .setSearchParsedAddress(copyNZLParsedAddress(pa));
               m_resetSearchParsedAddress = true;	
               return true;	

               
            }
            catch(NumberFormatException e)
            {
               // not numeric: continue with the next case
            }
            
            
        // test a single phrase address i.e "ROLLESTON STREET 185"
        case 6:
            m_currentCase++;
            
            String addNum = pa.getAddressNumber();
            
            mainAddr = pa.getMainAddress();
            
            // Moves the house number to the front of the main address. Number 185 with main
            // ROLLESTON STREET gives "185 ROLLESTON STREET" and clears the number. A null main
            // gives just "185".
            if (( addNum != null ) && ( !addNum.equals("") )) {
            	
            	pa.setMainAddress( pa.getAddressNumber() + ( mainAddr != null ? " " + mainAddr : "" ) );
            	
            	pa.setAddressNumber(( String) null );
            	
            	resetParsedAddress = true;
                
                ((ICoreStreetGeocoder)constraints.getHandler())
                   .setSearchParsedAddress(copyNZLParsedAddress(pa));
                m_resetSearchParsedAddress = true;
                
                return true;
            }
        // strip bracketed text, numbers and street types from the main address
        case 7:
            m_currentCase++;
            // Case 7 starts from the raw input address, not from the parsed one.
            Address inputAddress = constraints.getHandler().getInputAddress(); 
            String input_mainAddress = NZL_AddressTerm.removeDeliveryPoint(inputAddress.getMainAddress());
        	
        	StringTokenizer tokens;
            
        	if (input_mainAddress != null) {
        		// Strip out any PO Box numbers.
                StringBuffer bufferInputMainaddress = new StringBuffer(input_mainAddress);				
				NZL_ParseMainAddressRule.removePOBox(bufferInputMainaddress);
				input_mainAddress =  bufferInputMainaddress.toString();
            	
            	// Only the first '(' and the first ')' are used, and both must be present. For
            	// "(REAR) 12 SMITH ST", the text "(REAR)" is removed and the rest is lower-cased.
            	int firstIndex = input_mainAddress.indexOf("(");
            	int secondIndex = input_mainAddress.indexOf(")");
                String streetAddressToProcess = null; 
                if(firstIndex>-1 && secondIndex>-1)
                {
                	String result1 = input_mainAddress.substring(firstIndex, secondIndex+1);
                	String result= input_mainAddress.replace(result1,"");
                	result = result.toLowerCase();
                	// Each pass overwrites streetAddressToProcess, so the value left after the
                	// loop is the one set on the last pass.
                	tokens = new StringTokenizer(result,"  ");
                	while(tokens.hasMoreTokens())
                	{
                		String token = tokens.nextToken();
                		if(NZL_ThoroughfareTypes.isStreetType(result))
                		{
                			streetAddressToProcess=result.replaceAll(token, "").trim();
                		} else{
                			streetAddressToProcess = result;
                		}
                		
                	}
                	// The main address is replaced only when both brackets were found. Otherwise
                	// pa keeps its current main address.
                	pa.setMainAddress(streetAddressToProcess);
                }
        	}
        	
            // This block runs whenever pa has a main address, whether or not the bracket step
            // above applied.
            if(pa.getMainAddress() != null)
            {            	
            	// Keep only the alphabetic, non-numeric tokens of the cleaned address.
                StringBuffer newAddress = NZL_ParseMainAddressRule.cleanAddress(new StringBuffer(pa.getMainAddress()));                
                // A token is kept only if it is not numeric and is alphabetic. Each kept token
                // gets a trailing space.
                StringTokenizer tokenList = new StringTokenizer(newAddress.toString()," ");                  
                StringBuffer sb = new StringBuffer();                
                while (tokenList.hasMoreTokens())
                {
                	String token = tokenList.nextToken();
                	if (! NZL_AddressTerm.isNumeric(token)) {
                		if (NZL_AddressTerm.isAlpha(token)) {
                			sb.append(token+" ");
                		}
                	}                	
                }
                if(sb.toString() != null)
                {
                	// Again only the last token decides the result. If it is a street type, every
                	// match of it is removed with replaceAll and the text is trimmed. Otherwise
                	// the untrimmed text is kept. If no tokens survive, the main address becomes
                	// null.
                	StringTokenizer tokenizer = new StringTokenizer(sb.toString(),"  ");
                	String remainingstreetAddress = null;
                	while(tokenizer.hasMoreTokens())
                	{
                		String token = tokenizer.nextToken();
                		if(NZL_ThoroughfareTypes.isStreetType(token))
                		{
                			remainingstreetAddress = sb.toString().replaceAll(token, "").trim();
                		} else{
                			remainingstreetAddress = sb.toString();
                		}
                	}
                	pa.setMainAddress(remainingstreetAddress);
                }

                // Case 7 returns true whenever pa has a main address. When the main address is
                // null, control falls through to case 8.
                resetParsedAddress = true;
                
                ((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(copyNZLParsedAddress(pa));
                
                m_resetSearchParsedAddress = true;
                
                return true;             
          }
            
        // test Street Address which contains a street type before its last word.
    case 8:
        m_currentCase++;
        
        // Move the first street type that can end a street to the post-thoroughfare type and drop the rest.
        mainAddr = pa.getMainAddress();
        madeChange = false;
        buffer = new StringBuffer();
        
        // Addresses that contain '&' are skipped.
        if ((mainAddr != null) && (mainAddr.length() > 0) && (mainAddr.indexOf("&") == -1))
        {
            List tokensList = StringUtilities.tokensToList(new StringTokenizer(mainAddr));
            // The last token is never examined. For tokens A B T C, where T is a street type that
            // can end a street, T becomes the post-thoroughfare type, the main address becomes "A
            // B", and C is dropped.
            for ( int i = 0; i < tokensList.size() - 1; i++ )           
            {
                String temp = (String) tokensList.get(i);
                if(NZL_ThoroughfareTypes.isStreetType(temp))
                {
                    NZL_ThoroughfareTypes.NZL_ThoroughfareType keyInfo = NZL_ThoroughfareTypes.getThoroughfareType(temp);
                    if(keyInfo.canEnd())
                    {
                        pa.setPostThoroughfareType(temp);
                        madeChange = true;
                        break;
                    }
                }
                buffer.append(temp+" ");
            }
            if(madeChange)
            {
                pa.setMainAddress(buffer.toString().trim());
                resetParsedAddress = true;
                ((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(copyNZLParsedAddress(pa));
                m_resetSearchParsedAddress = true;
                return true;
        }
    }      
    case 9:
    {
    // Each call appends the next directional word and returns true without advancing
    // m_currentCase. The fifth call moves to case 10 and returns false.
    if(directionalCount < directionalWordsArray.length)
    {
        
           pa.setMainAddress(pa.getMainAddress()+" "+directionalWordsArray[directionalCount]);
           
           resetParsedAddress = true;
           
           ((ICoreStreetGeocoder)constraints.getHandler()).setSearchParsedAddress(copyNZLParsedAddress(pa));
           
           m_resetSearchParsedAddress = true;
           
           directionalCount++;
           
           return true;
        
        
    }
    m_currentCase++;
    break;
    }
    // Every call after case 9 is exhausted lands here and returns false.
    default:
        break;
    }

    	
    return tryAgain;
}

/**
 * Upper-cases the string and replaces each occurrence of chFrom with strTo.
 */
protected String replace(String original, char chFrom, String strTo)
{
    
    // Returns null when original or strTo is blank. The text is upper-cased before searching, so
    // an ASCII lowercase chFrom never matches. For example, replace("a-b", '-', "_") gives "A_B".
    int loc = 0;
    // Generic simple null validators
    if((original == null) || (original.trim().length() == 0))
        return null;
    if((strTo == null) || (strTo.trim().length() == 0))
        return null;
    // First convert to upper case
    original = original.toUpperCase();
    loc = original.indexOf(chFrom);
    StringBuffer newString = null;
    // With no match, the upper-cased text is returned without being rebuilt.
    if(loc == -1)
        return original;
    else
    {
        newString = new StringBuffer();
        for(int i = 0; i < original.length(); i++)
            if(original.charAt(i) != chFrom)
                newString.append(original.charAt(i));
            else
                newString.append(strTo);
    }
    // newString is always set on this path, so the null branch does not apply.
    return newString == null ? null : newString.toString();
}

/**
 * Method copyNZLParsedAddress.
 * @param inputAddress
 * @return Address
 */
protected Address copyNZLParsedAddress(Address inputAddress)
{
   // A null input gives a null result. Otherwise each field is copied into a new AddressImpl, so
   // setters on the copy leave the source untouched.
   if(inputAddress == null)
      return null;
   Address result = new AddressImpl();
   result.setGenericField1(inputAddress.getGenericField1());
   result.setGenericField2(inputAddress.getGenericField2());
   result.setGenericField3(inputAddress.getGenericField3());
   result.setGenericField4(inputAddress.getGenericField4());
   result.setPreAddress(inputAddress.getPreAddress());
   // The number is read with getParsedAddressNumber, while the other fields use their plain
   // getters.
   result.setAddressNumber(inputAddress.getParsedAddressNumber());
   result.setPlaceName(inputAddress.getPlaceName());
   result.setMainAddress(inputAddress.getMainAddress());
   result.setPreThoroughfareType(inputAddress.getPreThoroughfareType());
   result.setPostThoroughfareType(inputAddress.getPostThoroughfareType());
   result.setPostAddress(inputAddress.getPostAddress());
   result.setPostCode1(inputAddress.getPostCode1());
   result.setPostCode2(inputAddress.getPostCode2());
   result.setCountry(inputAddress.getCountry());
   result.setAreaName1(inputAddress.getAreaName1());
   result.setAreaName2(inputAddress.getAreaName2());
   result.setAreaName3(inputAddress.getAreaName3());
   result.setAreaName4(inputAddress.getAreaName4());
   result.setUnitType(inputAddress.getUnitType());
   result.setUnitValue(inputAddress.getUnitValue());
   result.setPreDirectional(inputAddress.getPreDirectional());
   result.setPostDirectional(inputAddress.getPostDirectional());
   if(inputAddress.hasAdditionalFields())
      result.setAdditionalFields(new HashMap<>(inputAddress.getAdditionalFields()));
   return result;
}

}
