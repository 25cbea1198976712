/*
 * Connects a native-facing caller to the geocoding core for one country, given as a code at
 * construction. The constructor loads a country-specific helper class by reflection, falling back
 * to a standard one. Each forward geocode builds a geocoder from the factory, converts the
 * engine's constraints into that geocoder's form, parses the input, then dispatches on the geocode
 * type. It returns a JNIGeocodeResult that keeps the geocoder and constraints, so candidate and
 * range lookups can reuse them later. The m_constraints state is shared by the geocode, candidate
 * and coordinate-conversion methods, so setConstraints (or a method that creates a default) must
 * run before conversions with an alternate coordinate system.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.EngineMemoryModel;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.AddressUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.Locale;

/**
 * The part of the MapMarker Engine used by the JNI wrapper to interface with
 * the geocoders.
 */
public final class MMJNIEngine 
{
    /**
     * Values passed as geocodeType: 0, 1, 4, 5 and 6 select built-in geocoder methods, and any
     * other int, such as 2 or 3, is passed unchanged to geocodeCustom.
     */
    public static final int GEOCODE_TYPE_ADDRESS         = 0;
    public static final int GEOCODE_TYPE_POSTAL_CENTROID = 1;
    public static final int GEOCODE_TYPE_STANDARDIZE     = 5;
    public static final int GEOCODE_TYPE_GEOGRAPHIC      = 4;
    public static final int GEOCODE_TYPE_BROWSE          = 6;

    /**
     * Set once in the constructor to either the country-specific helper or StandardJNIHelperImpl,
     * so it is non-null after construction.
     */
    private IJNIHelper            m_helper;
    private IJNIHandler           m_handler;
    /**
     * The country code given at construction; it names the helper class and is used by reset,
     * getLicensedInfo and getCountryGeographyInfo, but not by reverseGeocode, which takes its own
     * country.
     */
    private String                m_country;
    /**
     * Default constraints; null until setConstraints is called, unless geocodeWithConstraints,
     * getIndexedCandidate or reinterpolateForSelectedRange finds it null and stores a new
     * GeocodeConstraints here.
     */
    private IGeocodeConstraints   m_constraints;
    /**
     * Target system for the convert methods; while null, every conversion returns its argument
     * unchanged.
     */
    private CoordSys              m_alternateCoordSys;

    public MMJNIEngine(String countryCode)
    {
        m_country = countryCode;
        try 
        {
            // The helper class name is built from the country code, e.g. "US" gives
            // com.zalberio.mapmarker.US.jni.US_JNIHelperImpl; a country without its own helper
            // class falls back to StandardJNIHelperImpl below.
            Class helperClass = Class.forName("com.zalberio.mapmarker."+countryCode+".jni."+countryCode+"_JNIHelperImpl");
            if (helperClass != null)
                m_helper = (IJNIHelper)helperClass.newInstance();
        }
        catch(ClassNotFoundException CNFEx)
        {
            m_helper = null;
        }
        catch(IllegalAccessException IAEx)
        {
            m_helper = null;
        }
        catch(InstantiationException IEx)
        {
            m_helper = null;
        }
        // Each of the three reflection failures leaves m_helper null, so they all reach this
        // fallback.
        if (m_helper == null)
            m_helper = new StandardJNIHelperImpl(countryCode);
        m_handler = new CoreJNIHandler();

        // Every construction, through any of the three constructors, sets this threading flag to
        // false.
        EngineThreadingModel.setIsThreadsafe(false);
    }

    public MMJNIEngine(String countryCode, boolean bSmallMemoryModel)
    {
        this(countryCode);
        // Runs only after the one-argument constructor has chosen the helper and handler.
        EngineMemoryModel.setSmallMemoryModel(bSmallMemoryModel);
    }

    public MMJNIEngine(String countryCode, boolean bSmallMemoryModel, boolean bQuickInit)
    {
        this(countryCode, bSmallMemoryModel);     
        // Set last, after the memory model chosen by the two-argument constructor.
        EngineInitModel.setUseQuickInit(bQuickInit);
    }

    public IJNIHelper getHelper()
    { return m_helper; }

    public IJNIHandler getJNIHandler()
    { return m_handler; }

    public void setConstraints(IGeocodeConstraints constraints)
    { m_constraints = constraints; }

    public void reset()
            throws MapMarkerFatalException
    {
        try 
        {
            // Rebuilds the country's data manager with the current constraints; both factory
            // failures are rethrown as fatal exceptions that carry only the error code and the
            // "core" label.
            GeocodableAddressFactory.resetDataManager(m_country, m_constraints);
        }
        catch(GeocodableAddressCreationException GACEx)
        {
            throw new MapMarkerFatalException(null, GACEx.getErrorCode(), "core");
        }
        catch(MMInternalFatalException MMIFEx)
        {
            throw new MapMarkerFatalException(null, MMIFEx.getErrorCode(), "core");
        }   
    }

    public final JNIGeocodeResult geocode(int geocodeType,
                                          Address inputAddress,
                                          boolean bInteractive)
            throws MapMarkerException, MapMarkerFatalException
    {
        IGeocoder geocoder = null;
        try
        {
            // A geocoder that cannot be created is always reported as fatal, never as a
            // recoverable MapMarkerException.
            geocoder = GeocodableAddressFactory.createGeocodableAddress(inputAddress, m_constraints);
        }
        catch(GeocodableAddressCreationException GACEx)
        { throw new MapMarkerFatalException(null, GACEx.getErrorCode(), "core"); }

        try 
        {
            // A new IConstraints is built from m_constraints for each call, so the limit changes
            // below do not touch m_constraints itself.
            IConstraints constraints =
                geocoder.convertConstraints(Constraints.convertFromConstraints(m_constraints,
                                                                               null));

            // Parsing has to come before the handler's parsed address is read and before the
            // type-specific geocode call below.
            geocoder.prepareAndParse(geocodeType, constraints);

            Address parsedInputAddress = null;
            if (constraints.getHandler() != null)
                parsedInputAddress = constraints.getHandler().getParsedAddress();
        
            // After parsing, the close-candidate filter is turned off and the candidate and range
            // limits are set to -1. getIndexedCandidate uses the same value when ranges are
            // wanted, and 0 when they are not.
            constraints.setReturnCloseCandidatesOnly(false);
            constraints.setMaxCandidates(-1);
            constraints.setMaxRanges(-1);
            constraints.setMaxRangeUnits(-1);

            GeocodeResult gr = null;
            switch(geocodeType)
            {
            case GEOCODE_TYPE_ADDRESS:
                gr = geocoder.geocode(constraints);
                break;
            case GEOCODE_TYPE_POSTAL_CENTROID:
                gr = geocoder.geocodePostal(constraints);
                break;
            case GEOCODE_TYPE_GEOGRAPHIC:
                gr = geocoder.geocodeGeographic(constraints);
                break;
            case GEOCODE_TYPE_STANDARDIZE:
                gr = geocoder.standardize(constraints);
                break;
            case GEOCODE_TYPE_BROWSE:
                gr = geocoder.browse(constraints);
                break;             
            default:
                gr = geocoder.geocodeCustom(geocodeType, constraints);
                break;
            }

            // The geocoder and constraints travel with the result because getIndexedCandidate and
            // reinterpolateForSelectedRange call back into this geocoder with these constraints.
            JNIGeocodeResult JNIGr = new JNIGeocodeResult(gr, geocoder);
            JNIGr.setParsedInputAddress(parsedInputAddress);
            JNIGr.setConstraints(constraints);
            return(JNIGr);
        }
        catch(MapMarkerInternalException MMIEx)
        {
            // Error messages are localised with m_constraints' client locale.
            throw new MapMarkerException(MMIEx, m_constraints.getClientLocale());
        }
        catch(MMInternalFatalException MMIFEx)
        {
            throw new MapMarkerFatalException(MMIFEx, m_constraints.getClientLocale());    
        }
        catch(DataAccessRuntimeException DAREx)
        {
            // The unchecked data-access wrapper is unwrapped and its cause is reported as a
            // recoverable MapMarkerException.
            throw new MapMarkerException((DataAccessException)DAREx.getCause(), m_constraints.getClientLocale());    
        }
    }

    /**
     * Same flow as geocode, but with the caller's constraints, and the candidate and range limits
     * are left as the constraints convert them rather than being reset.
     */
    public final JNIGeocodeResult geocodeWithConstraints(int geocodeType,
                                                         Address inputAddress,
                                                         IGeocodeConstraints geocodeConstraints)
            throws MapMarkerException, MapMarkerFatalException
    {
        // A null argument falls back to m_constraints, which is created and kept as a default
        // GeocodeConstraints if it was also null.
        if (geocodeConstraints == null)
        {
            if (m_constraints == null)
                m_constraints = new GeocodeConstraints();
            geocodeConstraints = m_constraints;
        }

        IGeocoder geocoder = null;
        try
        {
            geocoder = GeocodableAddressFactory.createGeocodableAddress(inputAddress, geocodeConstraints);
        }
        catch(GeocodableAddressCreationException GACEx)
        { throw new MapMarkerFatalException(null, GACEx.getErrorCode(), "core"); }

        try 
        {
            IConstraints constraints =
                geocoder.convertConstraints(Constraints.convertFromConstraints(geocodeConstraints,
                                                                               null));

            geocoder.prepareAndParse(geocodeType, constraints);

            Address parsedInputAddress = null;
            if (constraints.getHandler() != null)
                parsedInputAddress = constraints.getHandler().getParsedAddress();

            GeocodeResult gr = null;
            switch(geocodeType)
            {
            case GEOCODE_TYPE_ADDRESS:
                gr = geocoder.geocode(constraints);
                break;
            case GEOCODE_TYPE_POSTAL_CENTROID:
                gr = geocoder.geocodePostal(constraints);
                break;
            case GEOCODE_TYPE_GEOGRAPHIC:
                gr = geocoder.geocodeGeographic(constraints);
                break;
            case GEOCODE_TYPE_STANDARDIZE:
                gr = geocoder.standardize(constraints);
                break;
            case GEOCODE_TYPE_BROWSE:
                gr = geocoder.browse(constraints);
                break;             
            default:
                gr = geocoder.geocodeCustom(geocodeType, constraints);
                break;
            }

            JNIGeocodeResult JNIGr = new JNIGeocodeResult(gr, geocoder);
            JNIGr.setParsedInputAddress(parsedInputAddress);
            JNIGr.setConstraints(constraints);
            return(JNIGr);
        }
        catch(MapMarkerInternalException MMIEx)
        {
            // geocodeConstraints is non-null here because of the fallback at the top, so its
            // locale can always be read.
            throw new MapMarkerException(MMIEx, geocodeConstraints.getClientLocale());
        }
        catch(MMInternalFatalException MMIFEx)
        {
            throw new MapMarkerFatalException(MMIFEx, geocodeConstraints.getClientLocale());    
        }
        catch(DataAccessRuntimeException DAREx)
        {
            throw new MapMarkerException((DataAccessException)DAREx.getCause(), geocodeConstraints.getClientLocale());    
        }
    }

    /**
     * Works from the country argument rather than m_country, and does not use m_constraints or the
     * forward geocoder.
     */
    public final ReverseGeocodeResponse reverseGeocode(String country,
                                                       ReverseGeocodeLocation location,
                                                       IReverseGeocodeConstraints constraints)
            throws MapMarkerException, MapMarkerFatalException
    {
        ReverseGeocodeInternalConstraints internalConstraints =
            new ReverseGeocodeInternalConstraints(constraints);

        //Get the Locale from the constraints if we have it;
        //if not, default to the default Locale.
        Locale clientLocale = (constraints == null) ?
                              Locale.getDefault()   :
                              constraints.getClientLocale();
        
        IReverseGeocodeHandler handler = null;
        try 
        {
            // The handler is chosen by country, and any lookup failure is mapped to the public
            // exceptions with the locale chosen above.
            handler = ReverseGeocodeHandlerFactory.getHandler(country,
                                                              (IReverseGeocodeInternalConstraints)internalConstraints);
        }
        catch(MapMarkerInternalException MMIEx)
        {
            throw new MapMarkerException(MMIEx, clientLocale);
        }
        catch(MMInternalFatalException MMIFEx)
        {
            throw new MapMarkerFatalException(MMIFEx, clientLocale);
        }

        // A location without a coordinate system is changed in place to use the handler's default,
        // so the caller's object is modified.
        if (location.getCoordSysObject() == null)
            location.setCoordSys(handler.getDefaultCoordSysObject());

        // The handler's own constraints take the dictionary search order, and the internal
        // constraints get the handler, before the sub-handler runs.
        handler.getConstraints().setDictionarySearchOrder(((IReverseGeocodeInternalConstraints)internalConstraints).getDictionarySearchOrder());
       
        ((IReverseGeocodeInternalConstraints)internalConstraints).setHandler(handler);
        try 
        {
            // The standard sub-handler does the lookup, and its response is returned unchanged.
            ReverseGeocodeResponse rgResp = handler.getStandardSubHandler().reverseGeocode(location,
                                                                                           (IReverseGeocodeInternalConstraints)internalConstraints);
            return rgResp;
        }
        catch(MapMarkerInternalException MMIEx)
        {
            throw new MapMarkerException(MMIEx, clientLocale);
        }
        catch(MMInternalFatalException MMIFEx)
        {
            throw new MapMarkerFatalException(MMIFEx, clientLocale);    
        }
        catch(DataAccessRuntimeException DAREx)
        {
            // As in the forward geocode methods, the cause of the runtime wrapper is reported with
            // the client locale.
            throw new MapMarkerException((DataAccessException)DAREx.getCause(), clientLocale);    
        }
    }

    /**
     * Fetches one candidate from a previous result through its stored geocoder. Without stored
     * constraints, new ones are converted from m_constraints, which is created if absent.
     */
    public CandidateAddress getIndexedCandidate(JNIGeocodeResult result, int candidateIndex, boolean bWithRanges)
            throws MapMarkerException
    {
        IConstraints constraints = result.getConstraints();
        if (constraints == null)
        {
            if (m_constraints == null)
                m_constraints = new GeocodeConstraints();
            constraints =
                result.getGeocoder().convertConstraints(Constraints.convertFromConstraints(m_constraints, null));
        }
        // Writes the range limits into the result's stored constraints when it has them, so the
        // setting remains on the result for later calls. For example, a call with bWithRanges
        // false leaves them at 0 until a later call with ranges sets -1.
        if (!bWithRanges)
        {
            constraints.setMaxRanges(0);
            constraints.setMaxRangeUnits(0);
        }
        else
        {
            constraints.setMaxRanges(-1);
            constraints.setMaxRangeUnits(-1);
        }
        try 
        {   
            CandidateAddress candidate = result.getGeocoder().getIndexedCandidate(candidateIndex, constraints);
            // The candidate's coordinate-system text is adjusted against the constraints before it
            // is returned.
            AddressUtils.fixCoordSysString(candidate, constraints);
            return candidate;
        }
        catch(MapMarkerInternalException MMIEx)
        {
            throw new MapMarkerException(MMIEx, constraints.getClientLocale());    
        }
    }

    /**
     * Always requests the candidate with ranges, so the result's stored constraints end with range
     * limits of -1. A bad rangeIndex is handled by getRangeAt.
     */
    private CandidateRange getCandidateRangeAt(JNIGeocodeResult result, int candidateIndex, int rangeIndex)
            throws MapMarkerException
    {
        CandidateAddress candidate = getIndexedCandidate(result, candidateIndex, true);
        return candidate.getRangeAt(rangeIndex);
    }

    /**
     * Recomputes a candidate's coordinates for one chosen range. The range is looked up first, as
     * an argument, through getIndexedCandidate, and only then is getIndexedCoords called with
     * these constraints.
     */
    public CandidateAddress reinterpolateForSelectedRange(JNIGeocodeResult result, int candidateIndex, int rangeIndex)
            throws MapMarkerException
    {
        IConstraints constraints = result.getConstraints();
        if (constraints == null)
        {
            if (m_constraints == null)
                m_constraints = new GeocodeConstraints();
            constraints =
                result.getGeocoder().convertConstraints(Constraints.convertFromConstraints(m_constraints, null));
        }
        try 
        {   
            CandidateAddress candidate = result.getGeocoder().getIndexedCoords(candidateIndex,
                                                                               getCandidateRangeAt(result,candidateIndex,rangeIndex),
                                                                               constraints);
            AddressUtils.fixCoordSysString(candidate, constraints);
            return candidate;
        }
        catch(MapMarkerInternalException MMIEx)
        {
            throw new MapMarkerException(MMIEx, constraints.getClientLocale());    
        }
    }

    /**
     * Searches the factory's license strings for the first one containing "<country> street:" and
     * returns null when m_country is null or no entry matches.
     */
    public String getLicensedInfo()
    {
        if (m_country != null)
        {
            String licenseInfo[] = GeocodableAddressFactory.getAllLicenseInformation();
            for(int i=0; i<licenseInfo.length; i++)
            {
                String licInfo = licenseInfo[i];
		
                String tok = m_country + " street:";
                int pos = licInfo.indexOf(tok);
                if (pos != -1)
                {
                    // Returns the text after the first tok.length() characters, trimmed. For
                    // country "US" and the entry "US street: Full", the token is 10 characters
                    // long and the result is "Full".
                    String licATD = licInfo.substring(tok.length()).trim();
                    return(licATD);
                }
            }
        }
        return(null);
    }

    /**
     * Returns the geography info of this engine's country, or null if no
     * geocoder can be created for it.
     */
    public ICountryGeographyInfo getCountryGeographyInfo() {
       
        // An address holding only the country is enough to get a geocoder for that country from
        // the factory.
        Address localAddress = new AddressImpl();
        localAddress.setCountry(m_country);
        IGeocoder localGeocoder;
        try {
             localGeocoder = GeocodableAddressFactory.createGeocodableAddress(localAddress, m_constraints);     
        }
        catch(GeocodableAddressCreationException GACEx)
        { return null; }
        return localGeocoder.getCountryGeographyInfo();
    }
    
 
    /**
     * A null string is ignored, so any alternate system set earlier stays in force.
     */
    public void setAlternateCoordSys(String coordSysString) {
        if (coordSysString != null) {
            m_alternateCoordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSysString);  
        }
    }
    
    /**
     * Converts from the client coordinate system in m_constraints to the alternate one. With no
     * alternate system, the same point object is returned.
     */
    public DoublePoint convertToAlternateCoordSys(DoublePoint pnt) {
        if (m_alternateCoordSys == null) {
            return(pnt);
        } else {
            DirectPosition position = 
                convert(new DirectPosition(pnt.x, pnt.y),
                         m_constraints.getClientCoordinateSystemObject(), 
                         m_alternateCoordSys);
            return new DoublePoint(position.getX(),position.getY());        
        }
    }
    
    public DirectPosition convertToAlternateCoordSys(DirectPosition pnt) {
        if (m_alternateCoordSys == null) {
            return(pnt);
        } else {
            return convert(pnt, m_constraints.getClientCoordinateSystemObject(), m_alternateCoordSys);
        }
    }
    
    /**
     * The reverse of convertToAlternateCoordSys, from the alternate system back to the client
     * system in m_constraints.
     */
    public DoublePoint convertFromAlternateCoordSys(DoublePoint pnt) {
        if (m_alternateCoordSys == null) {
            return(pnt);
        } else {
            DirectPosition position = 
                    convert(new DirectPosition(pnt.x, pnt.y),
                             m_alternateCoordSys, 
                             m_constraints.getClientCoordinateSystemObject());          
            return new DoublePoint(position.getX(), position.getY());
        }
    }
    
    /**
     * The DirectPosition form of the conversion back to the client system. Like the DoublePoint
     * form, it returns its argument unchanged while no alternate system is set.
     */
    public DirectPosition convertFromAlternateCoordSys(DirectPosition pnt) {
        if (m_alternateCoordSys == null) {
            return(pnt);
        } else {
            return convert(pnt, m_alternateCoordSys, m_constraints.getClientCoordinateSystemObject());
        }
    }
    
    /**
     * Builds a new transform for each call and writes into a new position, so the input point is
     * never modified.
     */
    private DirectPosition convert(DirectPosition pnt, CoordSys source, CoordSys target) {
        CoordTransform transformer = new CoordTransform(source, target);
        DirectPosition transformedPoint = new DirectPosition();
        transformer.transform(pnt, transformedPoint);
        return transformedPoint;
    }
}
