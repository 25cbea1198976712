/*
 * Maps each Australian candidate to a license request by data kind and state, and lists the
 * licensed features. The constructor loads the licensing configuration and then proves the basic
 * feature is licensed by checking it out and straight back in. buildRequest picks the street, GNAF
 * street, postal or geographic request for the candidate's state, and falls back to the basic
 * request when no single state is known. Requests are created lazily and cached per state in four
 * maps that live as long as the filter. Candidate filtering itself is left to the parent class.
 */
package com.zalberio.mapmarker.AUS.licensing;

import com.zalberio.mapmarker.AUS.AUS_InternalBrowseAddress;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.AUS.AUS_PIDInternalCandidate;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataDictionary;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.licensing.MMLicensing;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.MMCustomConfiguration;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseDefinition;
import com.zalberio.scp.spi.LicenseRequest;

import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AUSLicenseFilter extends LicenseFilter
{
    
    private static final String FACTORY_CONFIG_FILE = "MMAUSLicenseFactory.config";
    private static final String PROVIDER_CONFIG_FILE = "MMAUSLicenseProvider.config";

    private static final String BASIC_FEATURE = "mapmarker.data.aus.basic";
    private static final String VERSION = "1.0";

    /**
     * Feature names are prefix + lower-case state + suffix, e.g. state "NSW" for street data gives
     * "mapmarker.data.aus.nsw.street", and for GNAF data gives
     * "mapmarker.data.aus.nsw.gnaf.street".
     */
    private static final String FEATURE_PREFIX = "mapmarker.data.aus.";
    private static final String STREET_SUFFIX = ".street";
    private static final String STREET_SUFFIX_GNAF = ".gnaf.street";
    private static final String POSTAL_SUFFIX = ".postal";
    private static final String GEOGRAPHIC_SUFFIX = ".geographic";
    
    private MMLicensing m_licenser;
   /**
    * Keys are the state string as passed in. Mode 0 passes it lower-cased and modes 1–3 pass it as
    * is, so "NSW" and "nsw" can be two entries for the same feature name.
    */
   private Map m_streetRequestMap = new HashMap();
   private Map m_streetGnafRequestMap = new HashMap();
   private Map m_postalRequestMap = new HashMap();
   private Map m_geographicRequestMap = new HashMap();
   private LicenseRequest m_basicRequest;
   private static final String STREET_LIC_HEADER = "AUS street: ";
   private static final String POSTAL_LIC_HEADER = "AUS postal: ";
   private static final String GEOGRAPHIC_LIC_HEADER = "AUS geographic: ";
    
    public AUSLicenseFilter() throws MMLicenseException
    {   
        URL factoryURL, providerURL;
        
        // Both config files come from the custom location when custom properties are on, and
        // otherwise from the classpath.
        if(MMCustomConfiguration.getUseCustomProperties())
        {   
            factoryURL = FileUtilities.getUrlFromString(
                MMCustomConfiguration.getConfigLocation() + FACTORY_CONFIG_FILE);
            providerURL = FileUtilities.getUrlFromString(
                MMCustomConfiguration.getConfigLocation() + PROVIDER_CONFIG_FILE);
        }
        else
        {
            ClassLoader cl = this.getClass().getClassLoader();
            factoryURL = cl.getResource(FACTORY_CONFIG_FILE);
            providerURL = cl.getResource(PROVIDER_CONFIG_FILE);
        }
        
        // If either file is missing, the licenser is built with its no-argument constructor, not
        // with one file alone.
        if(factoryURL == null || providerURL == null)
        {   
            m_licenser = new MMLicensing();
        }
        else
        {
            m_licenser = new MMLicensing(factoryURL.toExternalForm(), providerURL.toExternalForm());
        }
        
        m_basicRequest = m_licenser.createLicenseRequest(BASIC_FEATURE, VERSION);
	    
	    // All licenses must include the basic feature; fail if it cannot be checked out.
	    License basicLicense = null;
	    
	    // The checkout is only a probe: a license that comes back is checked in again right away,
	    // and a null one raises the exception before anything needs checking in.
	    try
	    {
	        basicLicense = m_licenser.checkout(m_basicRequest);
	        if(basicLicense == null)
	        {
	            throw new MMAUSLicenseException(5200);
	        }
	    }
	    finally
	    {
	        if(basicLicense != null)
	        {
	            m_licenser.checkin(basicLicense);
	        }
	    }

    
    }
     
    
    // Mode 0: street candidates, 1: browse, 2: postal, 3: geographic.
    protected LicenseRequest buildRequest(ICandidate candidate, int getCandidateType) 
        throws MMAUSLicenseException
    {   
        // Each mode casts the candidate to one specific class, so a candidate of the wrong class
        // for its mode throws ClassCastException.
        LicenseRequest request;
        String state;
        
        switch(getCandidateType)
        {
            case 0:
                // PID candidates always come from G-NAF data
                boolean bGNAF = false;
                if(candidate instanceof AUS_PIDInternalCandidate)
                {
                    state = ((AUS_PIDInternalCandidate)candidate).getAreaName1();
                    bGNAF = true;
                }
                else
                {
                    // Non-PID street candidates are GNAF only if the dictionary they came from
                    // says so.
                    AUS_InternalCandidateAddress candAddress = (AUS_InternalCandidateAddress)candidate;
                    state = candAddress.getAreaName1();
                    bGNAF = isGnafRecord(candAddress);
                }
                                
                request = null;
                
                // If there is no state data, use basic.
                if(state == null || state.trim().length() == 0)
                {
                    // Here a whitespace-only state also counts as missing, because it is trimmed
                    // first; modes 1–3 test only for empty.
                    request = m_basicRequest;
                } 
                else 
                {
                    if (bGNAF)
                    {
                        request = getGnafStreetRequest(state.toLowerCase());
                    }
                    else
                    {
                        request = getStreetRequest(state.toLowerCase());
                    }
                }
                
                break;
                
            case 1:
                // A browse address can span several segments, so the state is only known when they
                // all agree.
                state = determineLicenseState((AUS_InternalBrowseAddress)candidate);
                
                if(state == null || state.length() == 0)
                {
                    request = m_basicRequest;
                }
                else
                {
                    request = getStreetRequest(state);
                }
                break;
                
            case 2:
                state = ((InternalPostalCandidate)candidate).getAreaName1();
                
                if(state == null || state.length() == 0)
                {
                    request = m_basicRequest;
                }
                else
                {
                    request = getPostalRequest(state);
                }
                break;
                
            case 3:
                state = ((AUS_InternalGeographicCandidate)candidate).getAreaName1();
                
                if(state == null || state.length() == 0)
                {
                    request = m_basicRequest;
                }
                else
                {
                    request = getGeographicRequest(state);
                }
                break;
                
            // Any mode other than 0–3 is rejected with an exception instead of a request.
            default:
                throw new MMAUSLicenseException(5201);                
        }    
        
        return request;
    }
    
    /**
     * Builds a new data manager on each call and looks up the dictionary by the candidate's
     * priority. If initialization fails, the record counts as not GNAF, so the plain street
     * request is used.
     */
    private boolean isGnafRecord(AUS_InternalCandidateAddress candAddress)
    {
        AUS_DataDictionary dict = null;
        try
        {
            AUS_DataManager dataManager = new AUS_DataManager();
            dict = (AUS_DataDictionary)dataManager.getDictionary(
                        candAddress.getDictionaryPriority());
        }
        catch (MMJEDataManagerInitializationException e)
        {
            dict = null;
        }
        return dict==null?false:dict.isGNAFDictionary();
    }
    
    protected MMLicensing getLicenser()
    {   
        return m_licenser;
    }
    
    /**
     * Returns three strings, street, postal and geographic, each listing the licensed states. For
     * example, features "…aus.vic.postal" and "…aus.qld.postal" give "AUS postal: qld, vic".
     */
    public String[] getLicenseInformation()
    {
	    StringBuffer streetLic = new StringBuffer(STREET_LIC_HEADER);
	    StringBuffer postalLic = new StringBuffer(POSTAL_LIC_HEADER);
	    StringBuffer geographicLic = new StringBuffer(GEOGRAPHIC_LIC_HEADER);
	    String featureName;
	    
	    LicenseDefinition[] defs = m_licenser.getAvailableLicenseDefinitions();
	    
	    if(defs.length > 0)
        {
            // Sorting by name, then version, puts definitions with the same feature name next to
            // each other, so the loop below can skip repeats by looking only at the one before.
            Arrays.sort(defs, 
                new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        LicenseDefinition def1 = (LicenseDefinition)o1;
                        LicenseDefinition def2 = (LicenseDefinition)o2;
                        
                        int result = def1.getLicenseFeature().getName().compareTo(
                            def2.getLicenseFeature().getName());
                        
                        if(result == 0)
                        {
                            result = def1.getLicenseFeature().getVersion().compareTo(
                                def2.getLicenseFeature().getVersion());
                        }
                        
                        return result;
                    }
                });
        }
        
        LicenseDefinition lastDef = null;
	    
	    for(int i=0; i<defs.length; i++)
	    {
	        LicenseDefinition def = defs[i];
	        // A feature listed under several versions is appended once, for the first version in
	        // sort order.
	        if(lastDef == null 
	            || !lastDef.getLicenseFeature().getName().equals(def.getLicenseFeature().getName()))
	        {
	            featureName = def.getLicenseFeature().getName();
	            if(featureName.startsWith(FEATURE_PREFIX))
	            {
		    		// ".gnaf.street" also ends in ".street", so a GNAF feature is listed among
		    		// street licenses under its middle part, e.g. "nsw.gnaf".
		    		if(featureName.endsWith(STREET_SUFFIX))
		    		{
		    			streetLic.append(featureName.substring(FEATURE_PREFIX.length(), 
		    			    featureName.length() - STREET_SUFFIX.length()));
		    			streetLic.append(", ");
		    		}
	                else if(featureName.endsWith(POSTAL_SUFFIX))
		    		{
		    			postalLic.append(featureName.substring(FEATURE_PREFIX.length(), 
		    			    featureName.length() - POSTAL_SUFFIX.length()));
		    			postalLic.append(", ");
		    		}
	                else if(featureName.endsWith(GEOGRAPHIC_SUFFIX))
		    		{
		    			geographicLic.append(featureName.substring(FEATURE_PREFIX.length(), 
		    			    featureName.length() - GEOGRAPHIC_SUFFIX.length()));
		    			geographicLic.append(", ");
		    		}
		    	}
		    	
	        	// Set only when the name changes, which is enough because repeats are adjacent.
	        	lastDef = def;	
	        }
	    }

	    // Trim trailing commas.
	    streetLic.setLength(streetLic.length() - 2);
	    // Each setLength drops the last two characters, e.g. "AUS postal: vic, " becomes "AUS
	    // postal: vic".
	    postalLic.setLength(postalLic.length() - 2);
		geographicLic.setLength(geographicLic.length() - 2);
	    
	    return new String[] {streetLic.toString(), postalLic.toString(), geographicLic.toString()};	    
    }

    /**
     * Creates the request on first use of a state and returns the cached one afterwards; the same
     * pattern repeats below for GNAF street, postal and geographic.
     */
    private LicenseRequest getStreetRequest(String state)
    {
        LicenseRequest request = (LicenseRequest)m_streetRequestMap.get(state);
        if(request == null)
        {   
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(state.toLowerCase());
            sb.append(STREET_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);
            m_streetRequestMap.put(state, request);
        }   
        
        return request;
    }
    
    private LicenseRequest getGnafStreetRequest(String state)
    {
        LicenseRequest request = (LicenseRequest)m_streetGnafRequestMap.get(state);
        if(request == null)
        {   
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(state.toLowerCase());
            sb.append(STREET_SUFFIX_GNAF);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);
            m_streetGnafRequestMap.put(state, request);
        }   
        
        return request;
    }
    private LicenseRequest getPostalRequest(String state)
    {
        LicenseRequest request = (LicenseRequest)m_postalRequestMap.get(state);
        if(request == null)
        {   
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(state.toLowerCase());
            sb.append(POSTAL_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);
            m_postalRequestMap.put(state, request);
        }   
        
        return request;
    }
    private LicenseRequest getGeographicRequest(String state)
    {
        LicenseRequest request = (LicenseRequest)m_geographicRequestMap.get(state);
        if(request == null)
        {   
            StringBuffer sb = new StringBuffer();
            sb.append(FEATURE_PREFIX);
            sb.append(state.toLowerCase());
            sb.append(GEOGRAPHIC_SUFFIX);
            request = m_licenser.createLicenseRequest(sb.toString(), VERSION);
            m_geographicRequestMap.put(state, request);
        }   
        
        return request;
    }
    
    /**
     * Returns a state only if every segment yields one and all of them match. A segment yields its
     * left state when the right one is null or equal, and its right state when the left one is
     * null. Example: segments (NSW,NSW) and (NSW,null) give "NSW"; (VIC,NSW), (null,null) or
     * segments in NSW and VIC give null, as do no segments at all.
     */
    private String determineLicenseState(AUS_InternalBrowseAddress browseAddress)
    {
        String result = null;
        
        for(int i=0; i<browseAddress.getSegmentCount(); i++)
        {
            Segment segment = browseAddress.getSegmentAt(i);
            String leftState = segment.getLeftAreaName1();
            String rightState = segment.getRightAreaName1();
            
            String segmentState;
            
            // Take the side that isn't null or if both are equal
            if(leftState != null && (rightState == null || leftState.equals(rightState)))
            {
                segmentState = leftState;
            }
            else if(rightState != null && (leftState == null || rightState.equals(leftState)))
            {
                segmentState = rightState;
            }
            else
            {   
                result = null;
                break;
            }
            
            if(result == null)
            {
                result = segmentState;
            }
            else if(!result.equals(segmentState))
            {
                result = null;
                break;
            }
        }
        
        return result;
    }

    /**
     * Delegates unchanged to the parent filter.
     */
    public IRetrievedCandidates filterCandidates(IRetrievedCandidates candidates, int candType)
    {
        return super.filterCandidates(candidates, candType);    
    }
}
