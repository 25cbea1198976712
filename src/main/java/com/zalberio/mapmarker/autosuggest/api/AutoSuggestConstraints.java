/*
 * Holds the settings a suggest call reads: search-type bits, candidate limit, search distance and
 * units, origin, bounding box, coordinate system, fuzzy mode, locale, range limits and a map of
 * free-form string values. The origin and box are kept in whatever coordinate system is set.
 * getOriginPointWGS84 and getBoundingBoxWGS84 convert them on first request and cache the results
 * in originWGS84 and boundingBoxWGS84. Setters that change the coordinate system, origin or box
 * clear the matching cache, so a later request converts again. Both constructors start from init()
 * defaults, and toString renders every setting as key=value lines.
 */
package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.DictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * <br><br><b>Overview</b>	<br><br>This class provides an implementation of the
 * com.zalberio.mapmarker.autosuggest.IAutoSuggestConstraints interface.
 *
 */
public class AutoSuggestConstraints implements IAutoSuggestConstraints
{

    /**
     * The default number of candidates to return. 
     */
    public static final int DEFAULT_NUM_CANDIDATES = 5;
    
    /**
     * The maximum number of candidates to return. 
     */
    public static final int MAX_CANDIDATES = 100;
    
    /**
     * Custom value key for searching only the world places dictionaries/services,
     * e.g. <code>setCustomString(KEY_SEARCH_WORLD_PLACES_ONLY, "true");</code>
     */
    public static final String KEY_SEARCH_WORLD_PLACES_ONLY = "SEARCH_WORLD_PLACES_ONLY";
    
    /**
     * Coordinate System.
     */
    private static final String key_coordSys = "Coordinate System";

    /**
     * Bounding Box.
     */
    private static final String key_boundingBox = "Bounding Box";
    
    /**
     * Search Distance.
     */
    private static final String key_searchDistance = "Search Distance";
    
    /**
     * Units.
     */
    private static final String key_units = "Units";
    
    /**
     * Max. Candidates.
     */
    private static final String key_maxCandidates = "Max Candidates";
    
    /**
     * Search type.
     */
    private static final String key_searchType = "Search Type";
    
    /**
     * Origin.
     */
    private static final String key_origin = "Origin";
    
    /**
     * Dictionary search priority 
     */
    private static final String key_dictionarySearchPriority = "Dictionary Search Priority";
    
    /**
     * Fuzzy match mode
     */
    private static final String key_fuzzyMatchMode = "Fuzzy Match Mode";
    
    /**
     * the locale
     */
    private static final String key_locale = "Locale";
    
    /**
     * Like the other key_ constants, this is used only as the label of a toString line, not as a
     * key in customValues.
     */
    private static final String key_maxRanges = "Max Ranges";
    
    private static final String key_maxRangeUnits = "Max RangeUnits";
    
    /**
     * Applied by init(), so a new instance searches the five address bits,
     * 0x04|0x08|0x10|0x20|0x40 = 0x7C, and leaves out both point-of-interest bits.
     */
    private static int DEFAULT_SEARCH_TYPE = AutoSuggestAPI.TYPE_ADDRESS_COMPLETION;

    /**
     * The system that origin and boundingBox are expressed in; both setCoordSys overloads turn a
     * null argument into WGS84 longitude/latitude.
     */
    private CoordSys coordSys;
    private BoundingBox boundingBox;
    private double searchDistance;
    private IAutoSuggestConstraints.DistanceUnits units;
    private int maxCandidates;
    private int searchType;
    private DirectPosition origin;
    private Map<String,String> customValues;
    
    /**
     * Lazily computed WGS84 copies of boundingBox and origin; null means not yet computed, and
     * setters reset them to null so stale conversions are never returned.
     */
    private BoundingBox boundingBoxWGS84;    
    private DirectPosition originWGS84;
    
    /**
     * Null means no priority is set; the copy constructor builds a new DictionarySearchPriority
     * from the source, while the setter keeps the caller's reference.
     */
    private IDictionarySearchPriority dictionarySearchPriority;
    
    // default fuzzy match mode
    private IAutoSuggestConstraints.FuzzyMatchMode fuzzyMatchMode = IAutoSuggestConstraints.FuzzyMatchMode.NONE; 
    
    private Locale locale = null;
    
    private boolean mustMatchAddrNum;
    private boolean compressResults;
    
    /**
     * Both limits start at -1 from init, and their setters store any int without a range check.
     */
    private int maxRanges;
    private int maxUnits;
    
    private static final int VALUE_ALL_POSSIBLE_RANGES = -1;
    private static final int VALUE_ALL_POSSIBLE_RANGEUNITS = -1;
    
    public static final String RESPONSE_TIME_OUT = "RESPONSE_TIME_OUT";
    
    
    public AutoSuggestConstraints()
    {
        init();
    }
    
    /**
     * Shared by both constructors; it must run before the copy constructor's assignments because
     * it creates the customValues map that putAll fills.
     */
    private void init()
    {
        this.searchType = DEFAULT_SEARCH_TYPE;
        this.maxCandidates = DEFAULT_NUM_CANDIDATES;
        customValues = new HashMap<String,String>();
        coordSys = CoordSysConstants.longLatWGS84;
        units = DistanceUnits.KILOMETERS;
        searchDistance = 0;
        dictionarySearchPriority = null;
        mustMatchAddrNum = false;
        compressResults = false;
        maxRanges = VALUE_ALL_POSSIBLE_RANGES;
        maxUnits = VALUE_ALL_POSSIBLE_RANGEUNITS;
    }
    
    /**
     * Writes key, "=", value, then sep, with no escaping, so a value holding "=" or a line
     * separator is written as it is.
     */
    private void appendPair(StringBuffer sb, String key, String value, String sep)
    {
        sb.append(key);
        sb.append("=");
        sb.append(value);
        sb.append(sep);   
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        String sep = System.getProperty("line.separator");
        
        String searchTypeAsString;
        // Cases match exact values only, so a combined mask without its own case falls to default
        // and prints as a number. For example, TYPE_WORLD_PLACES_ONLY is 0x7D, so it prints "125",
        // and TYPE_STATE_COMPLETION prints "64".
        switch(getSearchType())
        {
        case AutoSuggestAPI.TYPE_POINT_OF_INTEREST_NAME_COMPLETION:
            searchTypeAsString = "TYPE_POINT_OF_INTEREST_NAME_COMPLETION";
        break;
        case AutoSuggestAPI.TYPE_POINT_OF_INTEREST_CATEGORY_COMPLETION:
            searchTypeAsString = "TYPE_POINT_OF_INTEREST_CATEGORY_COMPLETION";
        break;
        case AutoSuggestAPI.TYPE_POINT_OF_INTEREST_COMPLETION:
            searchTypeAsString = "TYPE_POINT_OF_INTEREST_COMPLETION";
        break;
        case AutoSuggestAPI.TYPE_POSTAL_COMPLETION:
            searchTypeAsString = "TYPE_POSTAL_COMPLETION";
        break;
        case AutoSuggestAPI.TYPE_CITY_COMPLETION:
            searchTypeAsString = "TYPE_CITY_COMPLETION";
        break;
        case AutoSuggestAPI.TYPE_STREET_NAME_COMPLETION:
            searchTypeAsString = "TYPE_STREET_NAME_COMPLETION";
        break;
        case AutoSuggestAPI.TYPE_GEOGRAPHIC_COMPLETION:
            searchTypeAsString = "TYPE_GEOGRAPHIC_COMPLETION";
        break;
        case AutoSuggestAPI.TYPE_ADDRESS_COMPLETION:
            searchTypeAsString = "TYPE_ADDRESS_COMPLETION";
            break;      
        case AutoSuggestAPI.TYPE_ALL:
            searchTypeAsString = "TYPE_ALL";
        break;
        default:
            searchTypeAsString = String.valueOf(getSearchType());
        }
        appendPair(sb, key_searchType, searchTypeAsString, sep);
        appendPair(sb, key_fuzzyMatchMode, String.valueOf(getFuzzyMatchMode()), sep);
        appendPair(sb, key_maxCandidates, String.valueOf(getMaxCandidates()), sep);
        appendPair(sb, key_maxRanges, String.valueOf(getMaxRanges()), sep);
        appendPair(sb, key_maxRangeUnits, String.valueOf(getMaxRangeUnits()), sep);
        // The null test uses the legacy conversion of coordSys, while the printed SRS name is
        // taken from the stored object.
        if (getCoordSys() != null)
        {
            appendPair(sb, key_coordSys, MidevConversionUtils.getSRSname(getCoordSysObject()), sep);
        }
        else
        {
            appendPair(sb, key_coordSys, "null", sep);
        }
        appendPair(sb, key_origin, String.valueOf(getOrigin()), sep);
        appendPair(sb, key_searchDistance, String.valueOf(getSearchDistance()), sep);
        if (getUnits() != null)
        {
            appendPair(sb, key_units, getUnits().toString(), sep);
        }
        else
        {
            appendPair(sb, key_units, "null", sep);
        }
        
        if(getBoundingBox()!=null)
        {
            String boundingBoxAsString = "[" + getBoundingBox().getWesternLimit() + ", " + getBoundingBox().getSouthernLimit() + ", " + 
            getBoundingBox().getEasternLimit() + ", " + getBoundingBox().getNorthernLimit() + "]";
            appendPair(sb, key_boundingBox, boundingBoxAsString, sep);
        }
        else
        {
            appendPair(sb, key_boundingBox, "null", sep);
        }
        
        if(getDictionarySearchPriority()!=null)
        {
            appendPair(sb, key_dictionarySearchPriority, getDictionarySearchPriority().toString(), sep);   
        }
        else
        {
            appendPair(sb, key_dictionarySearchPriority, "null", sep);   
        }          
        
        // String concatenation prints "null" when no locale has been set.
        appendPair(sb, key_locale, "" + locale, sep);   
        
        appendPair(sb, "MustMatchAddressNumber", Boolean.toString(mustMatchAddrNum), sep);
        
        // Custom entries come out in HashMap iteration order, which is unspecified, so their order
        // in the output can differ between instances.
        Iterator<String> i = customValues.keySet().iterator();
        String key;
        String val;
        while (i.hasNext())
        {
            key = i.next();
            val = getCustomString(key);
            appendPair(sb, key, val, sep);
        }    
        
        return sb.toString();   
    }
    
    /**
     * Copies another constraints object field by field after init(). The bounding box is rebuilt
     * from its four limits, the priority is rebuilt, and custom values go into this instance's own
     * map. The origin and coordinate system objects are shared by reference. The WGS84 caches stay
     * null, so they are recomputed on first request.
     */
    public AutoSuggestConstraints(IAutoSuggestConstraints constraints)
    {
        init();
        coordSys = constraints.getCoordSysObject();
        BoundingBox box = constraints.getBoundingBox();
        if ( box != null )
        {
          boundingBox = new BoundingBox(box.getWesternLimit(), 
                  box.getSouthernLimit(),
                  box.getEasternLimit(),
                  box.getNorthernLimit());
        }
        searchDistance = constraints.getSearchDistance();
        units = constraints.getUnits();
        maxCandidates = constraints.getMaxCandidates();
        searchType = constraints.getSearchType();
        DirectPosition orig = constraints.getOriginPoint();
        if ( orig != null )
        {
            this.origin = orig;
        }    
        IDictionarySearchPriority priority = constraints.getDictionarySearchPriority();
        if ( priority != null )
        {
        	this.dictionarySearchPriority = new DictionarySearchPriority(priority);
        }
        
        Map<String,String> custom = constraints.getCustomValues();
        if ( custom != null && custom.size() > 0 )
        {
            customValues.putAll(custom);
        }
        
        // Copied as-is, so a null from the source replaces the NONE default.
        this.fuzzyMatchMode = constraints.getFuzzyMatchMode();
        
        this.locale = constraints.getLocale();
        
        mustMatchAddrNum = constraints.isMustMatchAddressNumber();
        
        compressResults = constraints.isCompressAreaResults();    
        
        maxRanges = constraints.getMaxRanges();
        maxUnits = constraints.getMaxRangeUnits();
    }

    /**
     * Converts the stored coordinate system to the legacy type on each call; getCoordSysObject
     * returns the stored object itself.
     */
    public com.zalberio.coordsys.CoordSys getCoordSys()
    {
        return MidevConversionUtils.getLegacyCoordSys(coordSys);
    }

    public CoordSys getCoordSysObject()
    {
        return coordSys;
    }

    /**
     * Looks up the new system by SRS name through the default factory, with null mapped to WGS84.
     * The caches are cleared only when the result differs by equals, so setting the same system
     * again keeps the cached conversions.
     */
    public void setCoordSys(com.zalberio.coordsys.CoordSys coordSys)
    {
        CoordSys newCoordSys;
        if (coordSys == null)
        {
            newCoordSys = CoordSysConstants.longLatWGS84;
        }
        else
        {
            newCoordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordSys.getSrsName());
        }
        
        if ( ! (this.coordSys.equals(newCoordSys) ) )
        {
            this.coordSys = newCoordSys;
            originWGS84 = null;
            boundingBoxWGS84 = null;
        }
    }
    
    /**
     * Same rule as the legacy overload, but the object is stored directly without an SRS-name
     * lookup.
     */
    public void setCoordSys(CoordSys coordSys)
    {
    	if (coordSys == null)
        {
    		coordSys = CoordSysConstants.longLatWGS84;
        }
    	
    	if ( ! (this.coordSys.equals(coordSys) ) )
        {
            this.coordSys = coordSys;
            originWGS84 = null;
            boundingBoxWGS84 = null;
        }
    }
    
    public BoundingBox getBoundingBox()
    {
        return boundingBox;
    }

    /**
     * Returns null when no box is set, otherwise the cached value if there is one. If coordSys is
     * WGS84, the box itself is cached. Otherwise the (west, south) and (east, north) corners are
     * transformed and rebuilt as a new box.
     */
    public BoundingBox getBoundingBoxWGS84()
    {
        if ( boundingBox == null )
        {
            return null;
        }
        if ( boundingBoxWGS84 != null )
        {
            return boundingBoxWGS84;
        }
        if ( coordSys.equals(CoordSysConstants.longLatWGS84) )
        {
            // Caches the same object rather than a copy.
            boundingBoxWGS84 = boundingBox;
        }
        else
        {
            //Only the south-west and north-east corners are transformed; this assumes they
            //remain the extremes of the box after the transformation.
            ArrayList<DirectPosition> points = new ArrayList<DirectPosition>();
            points.add(new DirectPosition(boundingBox.getWesternLimit(), boundingBox.getSouthernLimit()));
            points.add(new DirectPosition(boundingBox.getEasternLimit(), boundingBox.getNorthernLimit()));
                    
            // The code relies on the result list keeping input order, with the south-west corner
            // at index 0 and the north-east corner at index 1.
            List<DirectPosition> convPoints = CoordConvertor.transformPointsToWGS84(coordSys, points);
            DirectPosition pointSW = convPoints.get(0);
            DirectPosition pointNE = convPoints.get(1);
            boundingBoxWGS84 = new BoundingBox(pointSW.getX(),pointSW.getY(), pointNE.getX(),pointNE.getY());          
        }

        return boundingBoxWGS84;
    }
    
    /**
     * Null is allowed, and getBoundingBoxWGS84 then returns null; any new value drops the cached
     * conversion.
     */
    public void setBoundingBox(BoundingBox boundingBox)
    {
        this.boundingBox = boundingBox;
        boundingBoxWGS84 = null;
    }

    public double getSearchDistance()
    {
        return searchDistance;
    }

    /**
     * Negative distances are clamped: -5 is stored as 0, the same as the init default, while 12.5
     * is stored unchanged.
     */
    public void setSearchDistance(double searchDistance)
    {
        if ( searchDistance < 0 )
        {
            searchDistance = 0;
        }
        this.searchDistance = searchDistance;
    }

    public IAutoSuggestConstraints.DistanceUnits getUnits()
    {
        return units;
    }

    public void setUnits(IAutoSuggestConstraints.DistanceUnits units)
    {
        this.units = units;
    }

    public int getMaxCandidates()
    {
        return maxCandidates;
    }

    /**
     * A value of 0 becomes DEFAULT_NUM_CANDIDATES. Negative values and values above MAX_CANDIDATES
     * become MAX_CANDIDATES. For example, 0 becomes 5, -1 becomes 100, 250 becomes 100 and 37
     * stays 37.
     */
    public void setMaxCandidates(int maxCandidates)
    {
        if ( maxCandidates == 0 )
        {
            maxCandidates = DEFAULT_NUM_CANDIDATES;
        }
        else if ( maxCandidates < 0 ||  maxCandidates > MAX_CANDIDATES)
        {
            maxCandidates = MAX_CANDIDATES;
        }
        this.maxCandidates = maxCandidates;
    }

    
    public int getSearchType()
    {
        return searchType;
    }

    public void setSearchType(int searchType)
    {
        this.searchType = searchType;
    }


    /**
     * Builds a new DoublePoint from the stored x and y on each call, so changing the returned
     * point does not change the origin.
     */
    public DoublePoint getOrigin()
    {
        if ( origin == null )
        {
            return null;
        }
        return new DoublePoint(origin.getX(), origin.getY());
    }
    
    public DirectPosition getOriginPoint()
    {
        return origin;
    }
    

    /**
     * Same lazy pattern as getBoundingBoxWGS84: null when no origin is set, the cache when it is
     * filled, the origin itself when coordSys is WGS84, and otherwise a single-point transform.
     */
    public DirectPosition getOriginPointWGS84()
    {
        if ( origin == null )
        {
            return null;
        }
        if ( originWGS84 != null )
        {
            return originWGS84;
        }
        if ( coordSys.equals(CoordSysConstants.longLatWGS84) )
        {
            originWGS84 = origin;
        }
        else
        {
            originWGS84 = CoordConvertor.transformPointToWGS84(coordSys, origin);
        }
        return originWGS84;        
    }

    /**
     * Converts through getOriginPointWGS84, so it shares that cache, but it returns a new
     * DoublePoint each time.
     */
    public DoublePoint getOriginWGS84()
    {
        DirectPosition pos = getOriginPointWGS84();
        if ( pos == null )
        {
            return null;
        }
        return new DoublePoint(pos.getX(),pos.getY());
    }
    
    /**
     * A null argument leaves the current origin in place and only clears the cache, so the next
     * WGS84 request recomputes the same value.
     */
    public void setOrigin(DoublePoint origin)
    {
        if ( origin != null )
        {
            this.origin = new DirectPosition( origin.x, origin.y );
        }
        originWGS84 = null;
    }
    
    /**
     * Unlike the DoublePoint overload, null here removes the origin, after which both WGS84
     * getters return null.
     */
    public void setOrigin(DirectPosition origin)
    {
        this.origin = origin;
        originWGS84 = null;
    }

    /**
     * Returns the live map, so a caller's changes alter this instance's values and its toString
     * output.
     */
    public Map<String, String> getCustomValues()
    {
        return customValues;
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public String setCustomString(String key, String value)
    {
        return customValues.put(key, value);
    }
    
    public String getCustomString(String key)
    {
        return customValues.get(key);
    }
    
    /**
     * The default is used when the key is absent or mapped to null.
     */
    public String getCustomString(String key, String defaultValue)
    {
        String ret = getCustomString(key);
        if ( ret == null )
        {
            return defaultValue;
        }
        return ret;
    }
    
    /**
     * Stores the caller's reference, unlike the copy constructor, which rebuilds the priority.
     */
    public void setDictionarySearchPriority(IDictionarySearchPriority searchPriority)
    {
    	dictionarySearchPriority = searchPriority;
    }
    
    public IDictionarySearchPriority getDictionarySearchPriority()
    {
    	return dictionarySearchPriority;
    }
    
    public void setFuzzyMatchMode(FuzzyMatchMode fuzzyMatchMode)
    {
        this.fuzzyMatchMode = fuzzyMatchMode;
    }
    
    public FuzzyMatchMode getFuzzyMatchMode()
    {
        return fuzzyMatchMode;
    }
    
    public void setLocale(Locale newLocale)
    {
    	locale = newLocale;
    }
    
    public Locale getLocale()
    {
    	return locale;
    }

    public void setMatchOnAddressNumber(boolean match)
    {
        mustMatchAddrNum = match;
    }
    
    public boolean isMustMatchAddressNumber()
    {
        return mustMatchAddrNum;
    }
    
    public boolean isCompressAreaResults()
    {
        return compressResults;
    }
    
    public void setCompressAreaResults(boolean b)
    {
        compressResults = b;
    }
    
    public int getMaxRanges()
    {
        return maxRanges;
    }
    
    /**
     * Stores the value unchecked; -1 from init stays until replaced.
     */
    public void setMaxRanges(int maxRanges)
    {
        this.maxRanges = maxRanges;
    }

    public int getMaxRangeUnits()
    {
        return maxUnits;
    }

    public void setMaxRangeUnits(int maxUnits)
    {
        this.maxUnits = maxUnits;
    }
}
