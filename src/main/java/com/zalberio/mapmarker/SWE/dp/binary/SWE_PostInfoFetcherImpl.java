package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWE_InternalPostalCandidate;
import com.zalberio.mapmarker.SWE.parser.SWE_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

import java.util.Properties;

public class SWE_PostInfoFetcherImpl extends PostInfoFetcherImpl
{

	public SWE_PostInfoFetcherImpl(String aDataPath, Properties aSettings, Properties aLocaleMessages) throws DataDictionaryIntializationException
	    {
			super(aDataPath, aSettings, aLocaleMessages);
	    }
	
    protected ICandidate getPostInfoCandidateType()
    {
    	return new SWE_InternalPostalCandidate();
    }
    
    /**
     * Takes an address and generates the postcode keys to use when searching the postcode index for the PostInfo data.
     * If the outward sorting code differs from the full postcode, a second key for it is added.
     * 
     * @param addr
     * @param constraints
     * @return the keys, or null if the address has no postcode
     */
    protected MapMarkerIndexKey[] makePostInfoKeys(Address addr, IConstraints constraints)  
	{
        MapMarkerIndexKey[] keys = null;
        
    	// A missing postcode gives null, not an empty array, so callers must check for null.
    	if((addr.getPostCode1() != null))
		{
			String base = addr.getPostCode1();
			String shortBase = SWE_ParsePostAddressRule.getOutwardSortingCode(base);
			if (base.equals(shortBase))
			{
				keys = new MapMarkerIndexKey[1];
				keys[0] = new StandardPostInfoIndexKey(new StandardPostalBase(addr.getPostCode1()));
			}
			else
			{
				keys = new MapMarkerIndexKey[2];
				keys[0] = new StandardPostInfoIndexKey(new StandardPostalBase(addr.getPostCode1()));
				keys[1] = new StandardPostInfoIndexKey(new StandardPostalBase(SWE_ParsePostAddressRule.getOutwardSortingCode(addr.getPostCode1())));
			}
		}
		
		return keys;
	}
}
