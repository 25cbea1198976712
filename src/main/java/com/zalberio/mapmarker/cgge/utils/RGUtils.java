package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Utilities used for Reverse Geocoding.
 *
 */
public class RGUtils {
    
    private RGUtils() {
    }

    /**
     * Breaks up any point address ranges in the specified list of streets.
     * Each point address range is moved to a new street object.  All other ranges
     * stay on the original street.
     *
     * @return a list of streets
     */
    public static List<InternalStreetAddress> breakUpPointAddressRanges(List<InternalStreetAddress> streets) {
        // Every point address range becomes its own street, so the result may be longer than the
        // input.
        List<InternalStreetAddress> results = new ArrayList<InternalStreetAddress>(streets.size());
        
        for (InternalStreetAddress street : streets) {
   
            results.addAll(RGUtils.breakUpPointAddressRanges(street));

        }
        return results;
    }


    private static List<InternalStreetAddress> breakUpPointAddressRanges(InternalStreetAddress street) {
        List<InternalRangeAddress> ranges = street.getRangeList();
        // A street with one range is returned unchanged even when that range is point data.
        if (ranges.size() == 1) {
            return Collections.singletonList(street);
        }

        List<InternalStreetAddress> results = new ArrayList<InternalStreetAddress>();

        //if there are multiple ranges remove the points ranges
        for (Iterator<InternalRangeAddress> rangeIterator = ranges.iterator(); rangeIterator.hasNext();) {
            InternalRangeAddress range = rangeIterator.next();
            if (range.isAddressPointData()) {
                // The range is removed from the caller's street object, so the input is modified.
                rangeIterator.remove();
                results.add(createCopyWithRange(street, range));
            }
        }

        if (!ranges.isEmpty()) {
            //there are still ranges on the original street object, so leave the original there
            results.add(street);
        }

        return results;
    }

    /**
     * Creates a new street object with an identical address but including only the specified
     * range.
     */
    private static InternalStreetAddress createCopyWithRange(InternalStreetAddress street, InternalRangeAddress range) {
        InternalStreetAddress copy = street.createCopyWithoutRanges();
        copy.addInternalRange(range);
        return copy;
    }


}
