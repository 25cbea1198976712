/*
 * Narrows browse results for Canadian addresses by dropping segments whose area names, postal code
 * or LDU do not agree with the input address. filterAddresses walks the browse list and hands each
 * address to filterAddress, which builds a new browse address through the handler's browse helper
 * and adds only the segments that filterSegment keeps. filterSegment checks area names against the
 * segment's GeoInfo record when one exists, and otherwise against the segment's left and right
 * fields, then checks postal code and LDU. Every single field comparison goes through
 * passesFilter, which scores the two strings and applies the threshold and must-match rules.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.core.browse.CoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.browse.ICoreBrowseFilter;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CAN_BrowseFilter implements IBrowseFilter
{

    CoreBrowseFilter m_coreFilter = new CoreBrowseFilter();

    /**
     * Filter the addresses in candidates according to browseConstraints.
     *
     * @param constraints       The parameter object containing the geocode constraints.
     * @param inputAddress      The input address whose area names, postcode and LDU are filtered on
     * @param browseAddresses   The InternalBrowseAddress objects to filter
     * @return  a List of the browse addresses that pass the filter, or the given
     *          list itself if it is null or empty.
     * @throws com.zalberio.mapmarker.core.matcher.MatcherException
     */
    @Override
    public List filterAddresses(IConstraints constraints, Address inputAddress, List browseAddresses)
        throws MatcherException
    {
        // A null or empty list is returned as is rather than as a new list, so callers can get
        // null back.
        if (browseAddresses == null || browseAddresses.isEmpty())
        {
            return browseAddresses;
        }

        // Per-field minimum scores used by every comparison below; for example,
        // thresholds.getAreaName1() bounds each AreaName1 score.
        FieldScores thresholds = constraints.getHandler().getMatcherConstants().getFieldScores();
        List filteredList = new ArrayList();
        InternalBrowseAddress filteredAddress = null;

        // If the original input address had an LDU field, segments are filtered on it.
        String ldu = inputAddress.getPostCode2();

        Iterator browseAddressIterator = browseAddresses.iterator();

        while (browseAddressIterator.hasNext())
        {
            InternalBrowseAddress address = (InternalBrowseAddress)browseAddressIterator.next();
            // Addresses that lose all their segments come back null and are left out, so the
            // result can be shorter than the input and is empty when nothing passes.
            filteredAddress = filterAddress(address,inputAddress,thresholds,constraints, ldu);
            if (filteredAddress != null)
            {
                filteredList.add(filteredAddress);
            }
        }

        return filteredList;
    }

    protected InternalBrowseAddress filterAddress(InternalBrowseAddress address, Address inputAddress,
            FieldScores thresholds, IConstraints constraints, String ldu)
    {
        // The input browse address is only read; segments that pass are added to this newly made
        // address, whose segment count later decides whether it is kept.
        InternalBrowseAddress filteredAddress = constraints.getHandler().getBrowseHelper().makeBrowseAddress(address);
        int segmentCount = address.getSegmentCount();
        // Route-only mode is on only when SERP_MODE is exactly the string "true" and the input's
        // pre-thoroughfare type is a route service type.
        boolean SerpRROnly = "true".equals(constraints.getCustomString("SERP_MODE")) && AddressUtils.isRouteServiceType(inputAddress.getPreThoroughfareType());
        
        for (int i = 0; i < segmentCount; i++)
        {
            Segment segment = address.getSegmentAt(i);
            Segment filteredSegment = filterSegment(segment, inputAddress, thresholds, constraints, ldu);

            // In route-only mode the route test looks at the browse address, not the segment, so
            // the address keeps either every segment that passes filterSegment or none; outside
            // that mode filterSegment alone decides.
            if (filteredSegment != null && (!SerpRROnly || SerpRROnly && AddressUtils.isRouteServiceType(address.getPreThoroughfareType())))
            {
                filteredAddress.addSegment(filteredSegment);
            }
        }

        // An address with no kept segments yields null, which filterAddresses treats as rejected.
        if (filteredAddress.getSegmentCount() > 0)
        {
            return filteredAddress;
        }
        else
        {
            return null;
        }
    }
    protected Segment filterSegment(Segment segment, Address inputAddress,
            FieldScores thresholds, IConstraints constraints, String ldu)
    {

        // Area names 3 and 4, and every area name when there is no GeoInfo record, use these
        // repackaged exact-match flags; area names 1 and 2 against GeoInfo use the constraints'
        // must-match flags instead. The preferences are rebuilt on each call, so once per segment.
        IMatchPreferences constants = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, inputAddress);

        // Check areas:
        GeoInfoRecord geoinfo = segment.getGeoInfoRecord();
        IHandler handler = constraints.getHandler();

        // Against GeoInfo, each area level passes if either the primary or the alternate name
        // passes, and failing any one level rejects the whole segment.
        if (geoinfo != null)
        {
            // We have a GeoInfo record... we compare them
            // AreaName1, AreaName2, Area Name3 and AreaName4.

            // Allow for possible alternate
            // spellings (alt names) in the GeoInfo record:
            if (!passesFilter(inputAddress.getAreaName1(),
                    geoinfo.getAreaName1(), thresholds.getAreaName1(),
                    constraints.isMustMatchArea1(), handler) &&
                    !passesFilter(inputAddress.getAreaName1(),
                    geoinfo.getAltAreaName1(), thresholds.getAreaName1(),
                    constraints.isMustMatchArea1(), handler))
            {
                return null;
            }
            
            if (!passesFilter(inputAddress.getAreaName2(), geoinfo
                    .getAreaName2(), thresholds.getAreaName2(), constraints.isMustMatchArea2(), handler) &&
                    !passesFilter(inputAddress.getAreaName2(), geoinfo
                    .getAltAreaName2(), thresholds.getAreaName2(), constraints.isMustMatchArea2(), handler))
            {
                return null;
            }
            if (!passesFilter(inputAddress.getAreaName3(), geoinfo.getAreaName3(), thresholds.getAreaName3(),
                                constants.getExactMatchAreaName3(), handler) && 
                !passesFilter(inputAddress.getAreaName3(), geoinfo.getAltAreaName3(), thresholds.getAreaName3(),
                                constants.getExactMatchAreaName3(), handler)
                    )
            {
                return null;
            }
            if (!passesFilter(inputAddress.getAreaName4(), geoinfo
                    .getAreaName4(), thresholds.getAreaName4(),
                    constants.getExactMatchAreaName4(), handler) &&
                !passesFilter(inputAddress.getAreaName4(), geoinfo
                    .getAltAreaName4(), thresholds.getAreaName4(),
                    constants.getExactMatchAreaName4(), handler)
                    )
            {
                return null;
            }
        }
        else
        {
            // No GeoInfo record to compare. Let's check against the segment
            // fields.
            if (!passesFilter(inputAddress.getAreaName1(),
                    segment.getLeftAreaName1(), thresholds.getAreaName1(),
                    constants.getExactMatchAreaName1(), handler) &&
                !passesFilter(inputAddress.getAreaName1(),
                    segment.getRightAreaName1(), thresholds.getAreaName1(),
                    constants.getExactMatchAreaName1(), handler)
                    )
            {
                // Without GeoInfo, a level passes when the input matches either the left or right
                // side's name, so a segment bordering two areas is kept for either one.
                return null;
            }
            
            if (!passesFilter(inputAddress.getAreaName2(),
                    segment.getLeftAreaName2(), thresholds.getAreaName2(),
                     constants.getExactMatchAreaName2(), handler) &&
                 !passesFilter(inputAddress.getAreaName2(),
                     segment.getRightAreaName2(), thresholds.getAreaName2(),
                     constants.getExactMatchAreaName2(), handler)
                     )
            {
                return null;
            }
            if (!passesFilter(inputAddress.getAreaName3(),
                    segment.getLeftAreaName3(), thresholds.getAreaName3(),
                    constants.getExactMatchAreaName3(), handler) &&
                !passesFilter(inputAddress.getAreaName3(),
                    segment.getRightAreaName3(), thresholds.getAreaName3(),
                    constants.getExactMatchAreaName3(), handler)
                    )
            {
                return null;
            }
            if (!passesFilter(inputAddress.getAreaName4(),
                    segment.getLeftAreaName4(), thresholds.getAreaName4(),
                    constants.getExactMatchAreaName4(), handler) &&
                !passesFilter(inputAddress.getAreaName4(),
                    segment.getRightAreaName4(), thresholds.getAreaName4(),
                    constants.getExactMatchAreaName4(), handler)
                    )
            {
                return null;
            }
        }

        // Now compare postal codes
        if (!passesFilter(inputAddress.getPostCode1(),
                segment.getLeftPostCode1(), thresholds.getPostalCode1(),
                constants.getExactMatchPostalCode1(), handler) &&
            !passesFilter(inputAddress.getPostCode1(),
                segment.getRightPostCode1(), thresholds.getPostalCode1(),
                constants.getExactMatchPostalCode1(), handler)
                )
        {
            // Postal code 1 likewise passes on either side of the segment, and a null input postal
            // code skips the check.
            return null;
        }

        // If the input address has an LDU and 
        // the segment does not contain that LDU, fail this filter.
        if (ldu != null && ! ((CAN_Segment)(segment)).containsLDU(ldu))
        {
            // The LDU test runs only when the input had a postcode2; the segment is cast to
            // CAN_Segment, so segments reaching this point must be of that type.
            return null;
        }

        // The segment is returned unchanged once every check has passed.
        return segment;
    }

    /**
     * A null input field always passes, so fields absent from the input never reject a segment; a
     * null field2 is handed straight to the scorer.
     */
    protected boolean passesFilter(final String field1, final String field2, double threshold, boolean mustMatch, IHandler handler)
    {
        if (field1 == null)
        {
            return true;
        }

        // The handler is cast to ICoreBrowseFilter to reach its scoring helper, so handlers used
        // here must implement that interface.
        final double fieldScore = ((ICoreBrowseFilter)handler).getScoringHelper().makeStringScorer().scoreString(field1, field2);

		// With mustMatch set, only a score of exactly 1.0 passes, whatever the threshold.
		if(mustMatch)
		{
			if(fieldScore != 1.0)
			{
				return false;
			}
		}

        // Otherwise the score must reach the threshold: with a threshold of 0.8, a score of 0.85
        // passes and 0.75 fails.
        if (fieldScore < threshold)
        {
            return false;
        }
        return true;
    }
}
