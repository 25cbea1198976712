/*
 * Looks up postal-code candidates for an address in a binary post-info store. It chooses between
 * the country-keyed index inherited from the base fetcher and a second no-country index that init
 * opens. getPostInfoCandidates picks the index and asks makePostInfoKeys for keys built from the
 * postcode and its variants. tryToGetCandidates then searches each key, reads each record offset
 * once and turns each record into an XWG_InternalPostalCandidate through makePostalCandidate. Key
 * building writes derived values such as ALT_GBRPC_KEY and ALT_NUMERICPC_KEY back into the
 * address's additional-fields map, so a lookup changes the Address.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.XWG_Constraints;
import com.zalberio.mapmarker.XWG.XWG_InternalPostalCandidate;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelNoCountrySoundexIndexKey;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelSoundexIndexKey;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_ReadOnlyMultiLevelSoundexIndexFile;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class XWG_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
    /**
     * Opened in init from postinfo.cdx under the data path, and null until init has run. It is
     * searched when the address has no country or the constraints turn country keys off.
     */
    private IMapMarkerIndex m_NoCountryIndex;

    public XWG_PostInfoFetcherImpl( String dataPath,
                                    Properties localSettings,
                                    Properties localMessages) throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, localMessages);
    }

    protected void init() throws DataDictionaryIntializationException
    {
        // The base setup runs first so that getDataPath and the inherited index are ready before
        // the second index is opened.
        super.init();

        // The factory must return an IMapMarkerReadOnlyIndexFile, because the next statement casts
        // it in order to open it.
        m_NoCountryIndex = getPostInfoNoCountryIndexType();
        try
        {
			((IMapMarkerReadOnlyIndexFile)m_NoCountryIndex).open(StringUtilities.appendToPath(getDataPath(), getPostInfoNoCountryIndexFileName()));
		}
		catch (FileNotFoundException e)
		{
            // FileNotFoundException is caught before its parent IOException, so a missing file and
            // an unreadable file raise different message keys.
            throw new DataDictionaryIntializationException("exception.no.index.postinfo", e );
		}
		catch (IOException e)
		{
            throw new DataDictionaryIntializationException("exception.open.index.postinfo", e );
		}
    }


    protected ICandidate getPostInfoCandidateType()
    {
        // Returns a new instance on each call; makePostalCandidate casts the result, so an
        // override must still return an XWG_InternalPostalCandidate.
        return new XWG_InternalPostalCandidate();
    }

    protected String getPostInfoNoCountryIndexFileName()
    {
        return "postinfo.cdx";
    }

    public List getPostInfoCandidates( Address pAddr, IConstraints constraints ) throws IOException, LocalizationException, MMJEDataCorruptedException
    {
        // With no inherited index there is nothing to search, and callers get null, the same value
        // as for no match.
        if (getPostInfoIndex() == null)
        {
            return null;
        }
        
        // This test must stay identical to buildCountryKeys in makePostInfoKeys. The country index
        // gets XWG_MultiLevelSoundexIndexKey keys and the no-country index gets
        // XWG_MultiLevelNoCountrySoundexIndexKey keys. The cast requires constraints to be an
        // XWG_Constraints.
        boolean bUseCountry = (!StringUtils.isEmpty(pAddr.getCountry()) && ((XWG_Constraints)constraints).useCountryKeys() );
        List candidates = null;
                        
        IMapMarkerIndex index;
        
        if (bUseCountry)
        {
        	index = getPostInfoIndex();  
        }
        else
        {
        	index = m_NoCountryIndex;	// Try without country code matching
        }

        
        // makePostInfoKeys returns an array, which is empty when the address has no postcode 1; an
        // empty array leads to a null result from tryToGetCandidates.
        MapMarkerIndexKey keys[] = makePostInfoKeys( pAddr, constraints);
                
        if (keys != null)
        {
        	candidates = tryToGetCandidates(pAddr, keys,index );
        }
        
        // Try PC1 with no spaces
        if (candidates == null && pAddr.hasAdditionalFields() && pAddr.getAdditionalFields().containsKey("PC1_NOSPACES"))
        {
        	// The second pass puts PC1_NOSPACES into postcode 1 only for the key build and the
        	// search, then restores PC1_ORIG rather than the value read before the swap.
        	// makePostInfoKeys may overwrite the ALT_ entries that the first pass stored.
        	pAddr.setPostCode1((String)pAddr.getAdditionalFields().get("PC1_NOSPACES"));
            keys = makePostInfoKeys( pAddr, constraints);
            candidates = tryToGetCandidates(pAddr, keys, index );
            pAddr.setPostCode1((String)pAddr.getAdditionalFields().get("PC1_ORIG"));      
        }
        
           
        
        return candidates;

    }

    /**
     * Searches index with each key in turn and returns candidates in key order, then offset order,
     * or null when none had a postal code 1. The key order comes from a HashSet in
     * makePostInfoKeys, so it is not the order in which the keys were derived.
     */
    protected List tryToGetCandidates(Address pAddr, MapMarkerIndexKey keys[], IMapMarkerIndex index) throws IOException, LocalizationException
    {
    	   List candidates = null;

            if (keys != null)
            {
                candidates = new ArrayList(keys.length);

                // Holds the offsets already turned into candidates, so a record reached through
                // several keys, for example the full code and its reduced GBR form, is added only
                // once.
                Set usedOffsets = new HashSet();
               
                for (int i = 0; i < keys.length; i++)
                {  
                    // A null value means the index does not hold this key, and the key is skipped.
                    MapMarkerIndexValue value = index.search(keys[i]);


                    if (value != null)
                    {
                        // One index value can point at several records, each given by its file
                        // offset.
                        long[] offsets = getPostInfoIndexOffsets(value);

                        for (int j = 0; j < offsets.length; j++)
                        {
                        	GenericDataItem item = null;
                        	
                            //If we haven't used this offset yet
                            if (!usedOffsets.contains(offsets[j]))
                            {
                               
                                try
                                {
                                    // The cast requires the data access to build
                                    // XWG_PostInfoRecord objects, as
                                    // XWG_PostInfoPreLoadedDataHelper.makeDataRecord does.
                                    XWG_PostInfoRecord record = (XWG_PostInfoRecord)getPostInfoDataAccess().getRecord(offsets[j]);
                                    ICandidate candidate = makePostalCandidate(record);
                                    // The offset is marked only after the record has been read and
                                    // converted. If getRecord throws DataAccessException, the
                                    // catch below drops that record, and a later key may try the
                                    // same offset again. A LocalizationException from
                                    // makePostalCandidate is not caught and ends the search.
                                    usedOffsets.add(offsets[j]);

                                    if (candidate != null)
                                    {
                                        if (candidates == null)
                                        {
                                            candidates = new ArrayList();
                                        }

                                        // A record without postal code 1 still counts as used but
                                        // adds no candidate.
                                        if (((InternalPostalCandidate) candidate).getPostCode1() != null)
                                        {
                                            candidates.add(candidate);
                                        }
                                    }
                                }
                                catch (DataAccessException e)
                                {
                                    
                                }

                               
                            }
                        }
                    }
                }

                // An empty list is turned into null, so callers only need to test for null.
                if (candidates.isEmpty())
                {
                    candidates = null;
                }
            }
            
            return candidates;
         
    	
    	
    }

    /**
     * Copies one record into a fresh candidate, and the record's precision becomes the candidate's
     * match level. Both objects are cast to their XWG types, so this works only with
     * XWG_PostInfoRecord records and candidates from getPostInfoCandidateType.
     */
    protected ICandidate makePostalCandidate(PostInfoRecord record) throws LocalizationException
    {
        XWG_InternalPostalCandidate candidate = (XWG_InternalPostalCandidate)getPostInfoCandidateType();

        candidate.setAlternateCountryArray(((XWG_PostInfoRecord)record).getAlternateCountryArray());
        candidate.setAreaName1(record.getAreaName1());
        candidate.setAreaName2(record.getAreaName2());
        candidate.setAreaName3(record.getAreaName3());
        candidate.setAreaName4(record.getAreaName4());
        candidate.setPostCode1(record.getPostalCode1());
        candidate.setCountry( ((XWG_PostInfoRecord)record).getCountry());
        candidate.setPoint(record.getCentroid());
        candidate.setMatchLevel(record.getPrecision());
        // getDataAccessType builds a new OnDemandDataAccess on each call, and the vendor code is
        // read from that instance's metadata and stored as a string.
        candidate.setVendorCode(String.valueOf( getDataAccessType().getMetadata().getVendorCode()));
        
        return candidate;
    }

    /**
     * Full tail: optional whitespace, one digit and two capitals, as in " 3CD" or "3CD".
     */
    private static final String GBR_EndString = "(\\s*\\d[A-Z]{2})";
    /**
     * Partial tail: optional whitespace and the single digit only, as in " 3".
     */
    private static final String GBR_PartialEndString = "(\\s*\\d)";
   
    
    /**
     * The first group of each full pattern is the part before the tail: one or two capitals
     * followed by one or two digits, the same with one more capital, or the literal NPT.
     */
    private static final Pattern GBR_POSTFULLCODEPATTERN1 = Pattern.compile("([A-Z]{1,2}\\d{1,2})" + GBR_EndString);
    private static final Pattern GBR_POSTFULLCODEPATTERN2 = Pattern.compile("([A-Z]{1,2}\\d{1,2}[A-Z]{1})" + GBR_EndString);
    private static final Pattern GBR_POSTFULLCODEPATTERN3 = Pattern.compile("(NPT)" + GBR_EndString);
    
    /**
     * Partial patterns accept a code cut after the first tail digit, so "AB12 3" and "AB12 3CD"
     * reduce to the same value.
     */
    private static final Pattern GBR_POSTPARTIALCODEPATTERN1 = Pattern.compile("([A-Z]{1,2}\\d{1,2})" + GBR_PartialEndString);
    private static final Pattern GBR_POSTPARTIALCODEPATTERN2 = Pattern.compile("([A-Z]{1,2}\\d{1,2}[A-Z]{1})" + GBR_PartialEndString);
    private static final Pattern GBR_POSTPARTIALCODEPATTERN3 = Pattern.compile("(NPT)" + GBR_PartialEndString);
    private static final Pattern GBR_POSTPARTIALCODEPATTERN4 = Pattern.compile("([A-Z]{1,2}\\d{1,2})");
    private static final Pattern GBR_POSTPARTIALCODEPATTERN5 = Pattern.compile("([A-Z]{1,2}\\d{1,2}[A-Z]{1})");
    
    /**
     * Three or more digits, optional whitespace, then capitals, as in 1234 AB; group 1 holds the
     * digits together with the whitespace.
     */
    private static final Pattern NLD_POSTCODE_PATTERN = Pattern.compile("(\\d{3,}\\s*)([A-Z]+)");
    /**
     * Four digits, at least one whitespace character, then digits, as in 1000 205. This pattern
     * and the one above cannot both match, because one ends in capitals and the other in digits.
     */
    private static final Pattern PRT_POSTCODE_PATTERN = Pattern.compile("(\\d{4}\\s{1,})(\\d{1,})");
       
    /**
     * The patterns are tried in this order and the first one that yields a key wins, so full forms
     * are preferred over partial ones.
     */
    private static final Pattern[] GBR_Patterns = {GBR_POSTFULLCODEPATTERN1, GBR_POSTFULLCODEPATTERN2, GBR_POSTFULLCODEPATTERN3,
                                             GBR_POSTPARTIALCODEPATTERN1, GBR_POSTPARTIALCODEPATTERN2, GBR_POSTPARTIALCODEPATTERN3,
                                             GBR_POSTPARTIALCODEPATTERN4, GBR_POSTPARTIALCODEPATTERN5}; 
    
    /**
     * Reduces a GBR-style code to the part before the tail plus the tail's first digit, keys that
     * value, stores it as ALT_GBRPC_KEY and adds the key. Matching is case-sensitive. For example,
     * AB123CD matches the first pattern with groups AB12 and 3CD, which gives AB12 3. The method
     * returns true only when a key was added; a null key lets later patterns try.
     */
    private boolean doGBRPatterns(String postcode, Address addr, HashSet<XWG_SoundexKey> keySet)
    {
    	 XWG_SoundexKey key = null;
    	 StringBuilder newPC;
    	 
    	 Matcher test = GBR_POSTFULLCODEPATTERN1.matcher(postcode);
    	 test.matches();
    	 
    	 for (Pattern pattern : GBR_Patterns)
    	 {
    		 if (pattern.matcher(postcode).matches())
    		 {
    			 Matcher matcher = pattern.matcher(postcode);
    			 if (matcher.find() && matcher.groupCount() == 2)
    			 {
    				 newPC = new StringBuilder(matcher.group(1));
    				 newPC.append(' ');
    				 // trim removes the tail's leading whitespace, so the first character left is
    				 // its digit, and exactly one space joins the two parts.
    				 newPC.append(matcher.group(2).trim().substring(0,1));
    				
    				 key = (XWG_SoundexKey) XWGSoundex.getStringKey(newPC.toString());
    				 
    				 if (key != null)
    				 {
    					 // An existing map is reused so its other entries survive, and a new one
    					 // is made when the address has none.
    					 HashMap<String, String> map = addr.hasAdditionalFields() ? addr.getAdditionalFields() : new HashMap<String,String>();
        				 map.put("ALT_GBRPC_KEY", newPC.toString());
        				 // This passes the address's map back to setAdditionalFields.
        				 addr.setAdditionalFields(map);   
        				 keySet.add(key);
        				 return true;
    				 }
    			 }
    		 }
    	 }
    	 
    	 return false;
    }

    /**
     * Collects keys for one address: one from postcode 1 itself, at most one from the GBR, NLD or
     * PRT rules, and one from PC1_TRUNCATED when that field is set. Each key is then wrapped as a
     * country or no-country multi-level key. The HashSet drops keys that come out equal.
     */
    protected MapMarkerIndexKey[] makePostInfoKeys( Address pAddr, IConstraints constraints)
    {
    	HashSet<XWG_SoundexKey> keySet = new HashSet<XWG_SoundexKey> ();
        // Must match bUseCountry in getPostInfoCandidates so that the keys fit the index being
        // searched.
        boolean buildCountryKeys = (!StringUtils.isEmpty(pAddr.getCountry()) && ((XWG_Constraints)constraints).useCountryKeys());
        boolean bHasPC = !StringUtils.isEmpty(pAddr.getPostCode1());
     
        XWG_SoundexKey key = null;
        // Stays -1 when the country is not found or its number does not parse, and that -1 then
        // goes into every country key.
        int countryCode = -1;
         
        if (bHasPC)
        {           
        	String postcode = pAddr.getPostCode1();

			// A null key is skipped, and the derived forms below are still tried.
			key = (XWG_SoundexKey) XWGSoundex.getStringKey(postcode);

            if (key != null)
            {
                keySet.add(key);
            }
            
            boolean bGBR_patterns = doGBRPatterns(postcode, pAddr, keySet);
            
            // The numeric rules run only when no GBR key was added. For example, 1234 AB gives
            // group 1 "1234 ", which is trimmed to 1234, stored as ALT_NUMERICPC_KEY and keyed.
            if (!bGBR_patterns &&  NLD_POSTCODE_PATTERN.matcher(postcode).matches())
            {
            	Matcher matcher = NLD_POSTCODE_PATTERN.matcher(postcode);
            	if (matcher.find() && matcher.groupCount() == 2)
            	{
            		String newPC = matcher.group(1).trim();
            		key = (XWG_SoundexKey) XWGSoundex.getStringKey(newPC);
                   
                    if (key != null)
                    {                 
                        HashMap<String, String> map = pAddr.hasAdditionalFields() ? pAddr.getAdditionalFields() : new HashMap<String,String>();
                        map.put("ALT_NUMERICPC_KEY", newPC);
                        pAddr.setAdditionalFields(map);
                        keySet.add(key);
                    }                 
            	}
            }
            else if (!bGBR_patterns && PRT_POSTCODE_PATTERN.matcher(postcode).matches())
            {
            	// For example, 1000 205 gives 1000, which is stored under the same
            	// ALT_NUMERICPC_KEY name.
            	Matcher matcher = PRT_POSTCODE_PATTERN.matcher(postcode);
            	if (matcher.find() && matcher.groupCount() == 2)
            	{
            		String newPC = matcher.group(1).trim();
            		key = (XWG_SoundexKey) XWGSoundex.getStringKey(newPC);

                    if (key != null)
                    {                 
                        HashMap<String, String> map = pAddr.hasAdditionalFields() ? pAddr.getAdditionalFields() : new HashMap<String,String>();
                        map.put("ALT_NUMERICPC_KEY", newPC);
                        pAddr.setAdditionalFields(map);
                        keySet.add(key);
                    }             
            	}
            }
            else if (!bGBR_patterns && (postcode.trim().equalsIgnoreCase("BBND1ZZ")) && 
                    null == pAddr.getAdditionalFields().get("PC1_NOSPACES"))
            {
            	// Builds a spaced form for this one literal code: the first four characters
            	// trimmed, a space, then the rest, so BBND1ZZ becomes BBND 1ZZ. It is stored as
            	// PC1_WITHSPACE, and no key is added for it here.
            	HashMap<String, String> map = pAddr.getAdditionalFields();
            	StringBuilder pcWithSpace = new StringBuilder(postcode.substring(0, 4).trim());
            	pcWithSpace.append(' ');
            	pcWithSpace.append(postcode.substring(4));
            	
                map.put("PC1_WITHSPACE", pcWithSpace.toString());
                pAddr.setAdditionalFields(map);
            }
            
            // Try Truncated PC1 keys
            if (pAddr.getAdditionalFields().containsKey("PC1_TRUNCATED"))
            {
            	// The truncated value is keyed as it stands, even when a rule above has already
            	// added a key.
            	String truncatedPC = (String)pAddr.getAdditionalFields().get("PC1_TRUNCATED");           
                key = (XWG_SoundexKey) XWGSoundex.getStringKey(truncatedPC);

                if (key != null)
                {
                    keySet.add(key);
                }
            }
        }

        if (buildCountryKeys)
        {
            // The country is looked up as an ISO 3166 three-letter code; a null result leaves
            // countryCode at -1.
            ISO3166 iso = ISO3166.findCountryByISO3(pAddr.getCountry());

            if (iso != null)
            {
                try
                {
                    // The country number arrives as a string, and parsing drops leading zeros, so
                    // 036 becomes 36.
                    countryCode = Integer.valueOf(iso.getCountryNumber()).intValue();
                }
                catch ( NumberFormatException e)
                {
                }
            }
        }

            // toArray fills the array in HashSet iteration order, so the key order is not fixed.
            MapMarkerIndexKey[] wrapped = new MapMarkerIndexKey[keySet.size()];
            wrapped = keySet.toArray(wrapped);

            for (int i = 0; i < wrapped.length; i++)
            {
                if (buildCountryKeys)
                {
                    // Each plain key is replaced in place by its wrapped form; the array's element
                    // type MapMarkerIndexKey holds both wrapper kinds.
                    wrapped[i] = new XWG_MultiLevelSoundexIndexKey((XWG_SoundexKey)wrapped[i], countryCode);
                }
                else
                {
                    wrapped[i] = new XWG_MultiLevelNoCountrySoundexIndexKey((XWG_SoundexKey)wrapped[i]);
                }
            }

            return wrapped;
        
    }

    /**
     * Returns a new, unopened country-keyed index file object.
     */
    protected IMapMarkerIndex getPostInfoIndexType()
    {
        return new XWG_ReadOnlyMultiLevelSoundexIndexFile();
    }

    /**
     * Returns a new, unopened no-country index file, which init opens.
     */
    protected IMapMarkerIndex getPostInfoNoCountryIndexType()
    {
        return new XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile();
    }

    /**
     * Builds a new OnDemandDataAccess around a new helper on every call.
     */
    protected IDataAccess getDataAccessType()
    {
    	   return new OnDemandDataAccess( getDataAccessHelperType());

        
    }

    protected IDataAccessHelper getDataAccessHelperType()
    {
        // The helper builds XWG_PostInfoRecord objects carrying the country and alternate-country
        // data that makePostalCandidate reads.
        return new XWG_PostInfoPreLoadedDataHelper();
    }

  
  
}
