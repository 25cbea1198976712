/*
 * Extends an address with the results of matching it: formatted street and location strings, a
 * location point with a precision and coordinate-system string, one flag per address field that
 * matched, and a list of candidate ranges. Match flags start false and are raised one by one by
 * their setters. Ranges are appended unsorted and sorted lazily, by their natural ordering, the
 * first time they are read by index or iterated after a change. The copy constructor carries all
 * of this over only when the source is itself a CandidateAddress; any other address gets just the
 * base fields plus the defaults from init.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CandidateAddress extends AddressImpl
        implements IResponseCandidate
{
    /**
     * Starts false and only setCloseMatch changes it, so once raised it cannot be cleared.
     */
    private boolean closeMatchFlag;
    private String formattedStreetAddress;
    private String formattedLocationAddress;
    /**
     * Left at zero unless setSourceStreetID is called; init does not touch it.
     */
    private long sourceStreetID;
    /**
     * May become null through either setLocation overload, in which case getLocation returns null
     * and toString prints "null".
     */
    private DirectPosition location;
    /**
     * Kept within 0..19 by setLocationPrecision.
     */
    private int locationPrecision;
    private String coordSysString;

    /**
     * Every match flag defaults to false; most have only a setter that raises them, while the
     * directional and thoroughfare-type flags can also be set back to false.
     */
    private boolean matchedAddressNumber;
    private boolean matchedStreetName;
    private boolean matchedPreDirectional;
    private boolean matchedPostDirectional;
    private boolean matchedThoroughfareType;
    private boolean matchedStreetNameFields;
    private boolean matchedPostalCode1;
    private boolean matchedPostalCode2;
    private boolean matchedAreaName1;
    private boolean matchedAreaName2;
    private boolean matchedAreaName3;
    private boolean matchedAreaName4;
    private boolean matchedPlaceName;
    private boolean matchedGenericField1;
    private boolean matchedGenericField2;
    private boolean matchedGenericField3;
    private boolean matchedGenericField4;
    private boolean matchedCountry;

    /**
     * Raw list of CandidateRange elements, reordered in place when sorted, so indexes passed to
     * getRangeAt refer to the sorted order.
     */
    private List candidateRangeList;
    /**
     * False after any addCandidateRange and true again once sortCandidateRanges runs; readers
     * check it to avoid re-sorting an unchanged list.
     */
    private boolean candidateRangesSorted;
    /**
     * Not set by init, so it stays 0 until setNumberOfReturnableRanges is called, and
     * getNumberOfCandidateRanges then reports 0 even when ranges exist.
     */
    private int numberOfReturnableRanges;
    private boolean fromUserDictionary;
    /**
     * One-based; starts at 1 and setConfiguredDictionaryNumber never lowers it below that.
     */
    private int dictionaryNumber;

    /**
     * Default constructor.
     */
    public CandidateAddress()
    {
        // Fills the defaults that every instance relies on, such as the non-null range list and
        // location.
        this.init();
    }

    public CandidateAddress(final Address address)
    {
        super(address);
        // Defaults are applied first, so when the source is a plain address the result still has
        // an empty range list, a location and the default coordinate string.
        this.init();
        
        if (address != null)
        {
            if (address instanceof CandidateAddress)
            {
                final CandidateAddress candidateAddress = (CandidateAddress) address;
                this.closeMatchFlag = candidateAddress.closeMatchFlag;                
                this.formattedStreetAddress = candidateAddress.formattedStreetAddress;
                this.formattedLocationAddress = candidateAddress.formattedLocationAddress;
                this.sourceStreetID = candidateAddress.sourceStreetID;
                // The location is rebuilt as a new DirectPosition so moving one copy's point does
                // not move the other's.
                this.location = new DirectPosition(candidateAddress.location);
                this.locationPrecision = candidateAddress.locationPrecision;
                this.coordSysString = candidateAddress.coordSysString;
                this.matchedAddressNumber = candidateAddress.matchedAddressNumber;
                this.matchedStreetNameFields = candidateAddress.matchedStreetNameFields;
                this.matchedStreetName = candidateAddress.matchedStreetName;
                this.matchedPreDirectional = candidateAddress.matchedPreDirectional;
                this.matchedPostDirectional = candidateAddress.matchedPostDirectional;
                this.matchedThoroughfareType = candidateAddress.matchedThoroughfareType;
                this.matchedPostalCode1 = candidateAddress.matchedPostalCode1;
                this.matchedPostalCode2 = candidateAddress.matchedPostalCode2;
                this.matchedAreaName1 = candidateAddress.matchedAreaName1;
                this.matchedAreaName2 = candidateAddress.matchedAreaName2;
                this.matchedAreaName3 = candidateAddress.matchedAreaName3;
                this.matchedAreaName4 = candidateAddress.matchedAreaName4;
                this.matchedGenericField1 = candidateAddress.matchedGenericField1;
                this.matchedGenericField2 = candidateAddress.matchedGenericField2;
                this.matchedGenericField3 = candidateAddress.matchedGenericField3;
                this.matchedGenericField4 = candidateAddress.matchedGenericField4;
                this.matchedCountry = candidateAddress.matchedCountry;
                this.matchedPlaceName = candidateAddress.matchedPlaceName;
                // A new list holding the same CandidateRange objects, so adding ranges to the copy
                // leaves the source's list unchanged, though the elements themselves are shared.
                this.candidateRangeList = new ArrayList(candidateAddress.candidateRangeList);
                // The sorted flag is copied with the list, which keeps the same order, so a copy
                // of an already sorted candidate is not sorted again.
                this.candidateRangesSorted = candidateAddress.candidateRangesSorted;
                this.numberOfReturnableRanges = candidateAddress.numberOfReturnableRanges;
                this.fromUserDictionary = candidateAddress.fromUserDictionary;
                this.dictionaryNumber = candidateAddress.dictionaryNumber;
            }
        }
    }

    private void init()
    {
        this.formattedStreetAddress = "";
        this.formattedLocationAddress = "";
        // A non-null starting point, so getLocation returns a point instead of null until a setter
        // stores null.
        this.location = new DirectPosition();
        this.locationPrecision = 0;
        this.coordSysString = "epsg:4326";
        this.candidateRangeList = new ArrayList();
        // An empty list counts as sorted.
        this.candidateRangesSorted = true;
        this.dictionaryNumber = 1;
    }

    public boolean isCloseMatch()
    {
        return this.closeMatchFlag;
    }

    public void setCloseMatch()
    {
        this.closeMatchFlag = true;
    }

    public String getFormattedStreetAddress()
    {
        return this.formattedStreetAddress;
    }

    public void setFormattedStreetAddress(final String formattedStreetAddress)
    {
        this.formattedStreetAddress = formattedStreetAddress;
    }

    public String getFormattedLocationAddress()
    {
        return this.formattedLocationAddress;
    }

    public void setFormattedLocationAddress(final String formattedLocationAddress)
    {
        this.formattedLocationAddress = formattedLocationAddress;
    }

    public void setSourceStreetID(final long id)
    {
        this.sourceStreetID = id;
    }

    public long getSourceStreetID()
    {
        return this.sourceStreetID;
    }

    public String getSegmentID()
    {
        // Reads the value stored under the SEGMENT_ID key of the additional fields.
        return getAdditionalFieldForKey("SEGMENT_ID");
    }

    public void setLocation(final DoublePoint p)
    {
        if (p == null)
        {
            this.location = null;
        }
        else
        {
            // Copies the coordinates into a new DirectPosition, so later changes to the
            // DoublePoint do not reach this candidate.
            this.location = new DirectPosition(p.x, p.y);
        }
    }

    public void setLocation(final DirectPosition p)
    {
        // Stores the given object itself, unlike the DoublePoint overload, so the caller and this
        // candidate share one position.
        this.location = p;
    }

    public DoublePoint getLocation()
    {
        if (this.location == null)
        {
            return null;
        }
        else
        {
            // Returns a new DoublePoint on each call; changing it does not move the stored
            // location.
            return new DoublePoint(this.location.getX(), this.location.getY());
        }
    }

    public DirectPosition getLocationPoint()
    {
        // Returns the stored position itself, which may be null.
        return this.location;
    }

    public void setLocationPrecision(int locationPrecision)
    {
        // Values outside 0..19 fall back to 0 instead of being rejected: 25 or -3 store 0, while 7
        // stores 7.
        if (locationPrecision < 0 || locationPrecision > 19)
            this.locationPrecision = 0;
        else
            this.locationPrecision = locationPrecision;
    }

    public int getLocationPrecision()
    {
        return this.locationPrecision;
    }

    public void setCoordSysString(final String coordSysString)
    {
        this.coordSysString = coordSysString;
    }

    public String getCoordSysString()
    {
        return this.coordSysString;
    }

    public void setAddressNumberMatched()
    {
        this.matchedAddressNumber = true;
    }

    public boolean doesAddressNumberMatch()
    {
        return this.matchedAddressNumber;
    }


    public void setStreetPrefixAndSuffixMatched()
    {
        this.matchedStreetNameFields = true;
    }

    public boolean doStreetPrefixAndSuffixMatch()
    {
        return this.matchedStreetNameFields;
    }
    public void setPostalCode1Matched()
    {
        this.matchedPostalCode1 = true;
    }

    public boolean doesPostalCode1Match()
    {
        return this.matchedPostalCode1;
    }

    public void setPostalCode2Matched()
    {
        this.matchedPostalCode2 = true;
    }

    public boolean doesPostalCode2Match()
    {
        return this.matchedPostalCode2;
    }

    public void setAreaName1Matched()
    {
        this.matchedAreaName1 = true;
    }

    public boolean doesAreaName1Match()
    {
        return this.matchedAreaName1;
    }

    public void setAreaName2Matched()
    {
        this.matchedAreaName2 = true;
    }

    public boolean doesAreaName2Match()
    {
        return this.matchedAreaName2;
    }

    public void setAreaName3Matched()
    {
        this.matchedAreaName3 = true;
    }

    public boolean doesAreaName3Match()
    {
        return this.matchedAreaName3;
    }

    public void setAreaName4Matched()
    {
        this.matchedAreaName4 = true;
    }

    public boolean doesAreaName4Match()
    {
        return this.matchedAreaName4;
    }

    public void setGenericField1Matched()
    {
        this.matchedGenericField1 = true;
    }

    public boolean doesGenericField1Match()
    {
        return this.matchedGenericField1;
    }

    public void setGenericField2Matched()
    {
        this.matchedGenericField2 = true;
    }

    public boolean doesGenericField2Match()
    {
        return this.matchedGenericField2;
    }

    public void setGenericField3Matched()
    {
        this.matchedGenericField3 = true;
    }

    public boolean doesGenericField3Match()
    {
        return this.matchedGenericField3;
    }
    public void setGenericField4Matched()
    {
        this.matchedGenericField4 = true;
    }

    public boolean doesGenericField4Match()
    {
        return this.matchedGenericField4;
    }

    public void setCountryMatched()
    {
        this.matchedCountry = true;
    }

    public boolean doesCountryMatch()
    {
        return this.matchedCountry;
    }

    public void setPlaceNameMatched()
    {
        this.matchedPlaceName = true;
    }

    public boolean doesPlaceNameMatch()
    {
        return this.matchedPlaceName;
    }

    public void addKeyValueToAdditionalFields(final String key, final String value)
    {
        // Only adds when the lookup for the key returns null, so the first value stored under a
        // key is kept and later calls with the same key are ignored.
        if (this.getAdditionalFieldForKey(key) == null)
        {
            this.getAdditionalFields().put(key, value);
        }
    }

    public void addCandidateRange(final CandidateRange range)
    {
        // Marks the list unsorted before appending, so the next getRangeAt or rangeIterator call
        // sorts it again.
        this.candidateRangesSorted = false;
        this.candidateRangeList.add(range);
    }

    public void setNumberOfReturnableRanges(int n)
    {
        this.numberOfReturnableRanges = n;
    }

    /*
     * The number of candidate ranges that were found (regardless of the number
     * we saved or will return to the user).
     */
    public int getNumberOfCandidateRangesFound()
    {
        return this.candidateRangeList.size();
    }

    /*
     * The maximum number of candidate ranges that we return to the user.
     */
    public int getNumberOfCandidateRanges()
    {
        int candidateRangeListSize = this.candidateRangeList.size();
        if ((this.numberOfReturnableRanges >= 0) && (this.numberOfReturnableRanges <= candidateRangeListSize))
        {
            // Returns the configured limit when it lies between zero and the list size. With 5
            // ranges, a limit of 2 gives 2, a limit of 8 gives 5, and a limit of -1 gives 5.
            return this.numberOfReturnableRanges;
        }
        else
        {
            // Used when the limit is negative or larger than the list, so the count never exceeds
            // the ranges actually held.
            return candidateRangeListSize;
        }
    }

    private void sortCandidateRanges()
    {
        // Nothing to order, so the flag is set and the sort call is skipped.
        if (this.candidateRangeList.isEmpty())
        {
            this.candidateRangesSorted = true;
            return;
        }

        // Sorts by the elements' natural ordering, so every stored range must be Comparable with
        // the others or the sort throws ClassCastException; equal ranges keep their insertion
        // order because this sort is stable.
        Collections.sort(this.candidateRangeList);
        this.candidateRangesSorted = true;
    }

    /**
     * Provides a bunch of information about this candidate in a readable format.
     */
    public String toString()
    {
        // Uses the platform line separator so each reported value appears on its own line.
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer returnString = new StringBuffer(super.toString());

        returnString.append(lineSeparator);
        returnString.append("formattedStreetAddress: ");
        returnString.append(this.getFormattedStreetAddress());
        returnString.append(lineSeparator);
        returnString.append("formattedLocationAddress: ");
        returnString.append(this.getFormattedLocationAddress());
        returnString.append(lineSeparator);
        returnString.append("closeMatch: ");
        returnString.append(this.isCloseMatch());
        returnString.append(lineSeparator);
        returnString.append("sourceStreetID: ");
        returnString.append(this.getSourceStreetID());
        returnString.append(lineSeparator);

        returnString.append("addressNumberMatched: ");
        returnString.append(this.doesAddressNumberMatch());
        returnString.append(lineSeparator);
        returnString.append("streetPrefixAndSuffixMatched: ");
        returnString.append(this.doStreetPrefixAndSuffixMatch()) ;
        returnString.append(lineSeparator);
        returnString.append("streetNameMatched: ");
        returnString.append(this.doesStreetNameMatch());
        returnString.append(lineSeparator);
        returnString.append("thoroughfareTypeMatched: ");
        returnString.append(this.doesThoroughfareTypeMatch());
        returnString.append(lineSeparator);
        returnString.append("preDirectionalMatched: ");
        returnString.append(this.doesPreDirectionalMatch());
        returnString.append(lineSeparator);
        returnString.append("postDirectionalMatched: ");
        returnString.append(this.doesPostDirectionalMatch());
        returnString.append(lineSeparator);
        // Match flags for the place name, area names and generic fields are printed only when the
        // corresponding address value is non-null; the other flags are always printed.
        if (getPlaceName() != null)
        {
            returnString.append("placeNameMatched: ");
            returnString.append(this.doesPlaceNameMatch());
            returnString.append(lineSeparator);
        }
        returnString.append("postalCode1Matched: ");
        returnString.append(this.doesPostalCode1Match());
        returnString.append(lineSeparator);
        returnString.append("postalCode2Matched: ");
        returnString.append(this.doesPostalCode2Match());
        returnString.append(lineSeparator);
        if (getAreaName1() != null)
        {
            returnString.append("areaName1Matched: ");
            returnString.append(this.doesAreaName1Match());
            returnString.append(lineSeparator);
        }
        if (getAreaName2() != null)
        {
            returnString.append("areaName2Matched: ");
            returnString.append(this.doesAreaName2Match());
            returnString.append(lineSeparator);
        }
        if (getAreaName3() != null)
        {
            returnString.append("areaName3Matched: ");
            returnString.append(this.doesAreaName3Match());
            returnString.append(lineSeparator);
        }
        if (getAreaName4() != null)
        {
            returnString.append("areaName4Matched: ");
            returnString.append(this.doesAreaName4Match());
            returnString.append(lineSeparator);
        }
        if (getGenericField1() != null)
        {
            returnString.append("genericField1Matched: ");
            returnString.append(this.doesGenericField1Match());
            returnString.append(lineSeparator);
        }
        if (getGenericField2() != null)
        {
            returnString.append("genericField2Matched: ");
            returnString.append(this.doesGenericField2Match());
            returnString.append(lineSeparator);
        }
        if (getGenericField3() != null)
        {
            returnString.append("genericField3Matched: ");
            returnString.append(this.doesGenericField3Match());
            returnString.append(lineSeparator);
        }
        if (getGenericField4() != null)
        {
            returnString.append("genericField4Matched: ");
            returnString.append(this.doesGenericField4Match());
            returnString.append(lineSeparator);
        }

        returnString.append("countryMatched: ");
        returnString.append(this.doesCountryMatch());
        returnString.append(lineSeparator);
        returnString.append("fromUserDictionary: ");
        returnString.append(this.fromUserDictionary());
        returnString.append(lineSeparator);
        returnString.append("configuredDictionaryNumber: ");
        returnString.append(this.getConfiguredDictionaryNumber());
        returnString.append(lineSeparator);
        returnString.append("location: ");
        returnString.append(String.valueOf(this.getLocationPoint()));
        returnString.append(lineSeparator);
        returnString.append("locationPrecision: ");
        returnString.append(this.getLocationPrecision());
        returnString.append(lineSeparator);
        returnString.append("coordSysString: ");
        returnString.append(this.getCoordSysString());
        returnString.append(lineSeparator);

        returnString.append(lineSeparator);
        returnString.append("This candidate has ");
        // Reports the returnable count, not the number found, so with no limit set this prints 0
        // even when ranges were added.
        returnString.append(this.getNumberOfCandidateRanges());
        returnString.append(" CandidateRange(s).");
        returnString.append(lineSeparator);

        return returnString.toString();
    }

    public String getPrecisionCode()
    {
        // Reads the RESULT_CODE entry directly from the additional fields map and casts it, so a
        // non-String value stored there throws ClassCastException.
        return (String)this.getAdditionalFields().get("RESULT_CODE");
    }    

    public CandidateRange getRangeAt(int i)
    {
        CandidateRange range = null;

        // Sorts before indexing so that index 0 is the first range in the sorted order.
        if (!this.candidateRangesSorted)
        {
            this.sortCandidateRanges();
        }

        // Out-of-range indexes return null instead of throwing; the bound is the full list size,
        // not the returnable count.
        if ((this.candidateRangeList != null) && (i >= 0) && (i < this.candidateRangeList.size()))
        {
            range =  (CandidateRange)this.candidateRangeList.get(i);
        }

        return range;
    }


    public boolean doesStreetNameMatch()
    {
        return this.matchedStreetName;
    }

    public void setStreetNameMatched()
    {
        this.matchedStreetName = true;
    }

    public boolean doesPreDirectionalMatch()
    {
        return this.matchedPreDirectional;
    }

    public void setPreDirectionalMatched()
    {
        this.matchedPreDirectional = true;
    }

    /**
     * Unlike the no-argument form, this overload can also clear the flag.
     */
    public void setPreDirectionalMatched(final boolean bMatched)
    {
        this.matchedPreDirectional = bMatched;
    }

    public boolean doesPostDirectionalMatch()
    {
        return this.matchedPostDirectional;
    }

    public void setPostDirectionalMatched()
    {
        this.matchedPostDirectional = true;
    }

    public void setPostDirectionalMatched(final boolean bMatched)
    {
        this.matchedPostDirectional = bMatched;
    }

    public boolean doesThoroughfareTypeMatch()
    {
        return this.matchedThoroughfareType;
    }

    public void setThoroughfareTypeMatched()
    {
        this.matchedThoroughfareType = true;
    }

    public void setFromUserDictionary()
    {
        this.fromUserDictionary = true;  
    }

    public boolean fromUserDictionary()
    {
        return this.fromUserDictionary;
    }

    /**
     * Lets a caller replace the thoroughfare-type result, including setting it back to false,
     * which setThoroughfareTypeMatched cannot do.
     */
    public void overrideThoroughfareTypeMatched(final boolean bMatched)
    {
        this.matchedThoroughfareType = bMatched;
    }

    public void overridePreDirectionalMatched(final boolean bMatched)
    {
        this.matchedPreDirectional = bMatched;
    }

    public void overridePostDirectionalMatched(final boolean bMatched)
    {
        this.matchedPostDirectional = bMatched;
    }

    public ICandidateRangeIterator rangeIterator()
    {
        // Sorts before the iterator is created so iteration follows the sorted order.
        if (!this.candidateRangesSorted)
        {
            this.sortCandidateRanges();
        }

        // Wraps the live list's iterator rather than a copy; ArrayList iterators are fail-fast, so
        // adding a range while iterating makes the next call to next throw
        // ConcurrentModificationException.
        return new CandidateRangeIterator(this.candidateRangeList.iterator());
    }

    /**
     * Exposes only hasNext and next, so callers cannot remove ranges through it.
     */
    private static class CandidateRangeIterator implements ICandidateRangeIterator
    {
        private final Iterator m_i;

        private CandidateRangeIterator(final Iterator iterator)
        {
            super();
            this.m_i = iterator;
        }

        public boolean hasNext()
        {
            return this.m_i.hasNext();
        }

        public CandidateRange next()
        {
            // Casts each element, so the list must hold only CandidateRange objects.
            return (CandidateRange)this.m_i.next();
        }
    }

    public void setConfiguredDictionaryNumber(int n)
    {
        // Values of zero or less are ignored and the previous number is kept; setting 3 stores 3,
        // then setting 0 leaves 3.
        if (n < 1)  //these are 1-based
        {
            return;
        }
        else
        {
            this.dictionaryNumber = n;
        }
    }

    public int getConfiguredDictionaryNumber()
    {
        return this.dictionaryNumber;
    }

    public static String INTERSECTION_OUTPUT_STRING = "INTERSECTION_OUTPUT";

}
