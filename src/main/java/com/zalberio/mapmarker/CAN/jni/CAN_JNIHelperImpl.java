/*
 * Canadian specialisation of the standard JNI helper. It fixes the geocode type that products
 * check for database availability, and puts the candidate's first generic field into the first
 * availability substitution slot. It also builds a sorted, space-separated list of the provinces
 * covered by the non-user street dictionaries.
 */
package com.zalberio.mapmarker.CAN.jni;

import com.zalberio.mapmarker.CAN.CAN_DictionaryGeographyInfo;
import com.zalberio.mapmarker.CAN.CAN_StreetDataGeographyInfo;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CAN_JNIHelperImpl extends StandardJNIHelperImpl {

    public CAN_JNIHelperImpl() {
        super("CAN");
    }

    /**
     * @return  The Geocode Type that products need to check for availability
     */
    public int checkDBAvailabilityGeocodeType() {
        return 205;
    }

    /**
     * Returns the available substitution strings
     */
    public String[] getDBAvailabilityStrings(CandidateAddress candidateAddress) {
        // Relies on the parent returning an array with at least one element; only slot 0 is
        // replaced, and only when a candidate is given.
        String[] availStrings = super.getDBAvailabilityStrings(candidateAddress);
        if (candidateAddress != null) {
            availStrings[0] = candidateAddress.getGenericField1();
        }
        return availStrings;
    }

    /**
     * Gets the space separated list of provinces found, or null if there are no dictionary infos
     */
    public String getStatesFoundString(ICountryGeographyInfo geoInfo) {
        // Stays null only when the dictionary list is null; an empty list or no qualifying
        // dictionaries yields an empty string.
        String retStr = null;
        List dictInfos = geoInfo.getDictionaryInfos();
        if (dictInfos != null) {
            // done in 3 stages so the data ends up in a nice list in order
            StringBuffer sb = new StringBuffer();
            ArrayList al = new ArrayList();
            Iterator dictionaryIterator = dictInfos.iterator();
            String state;
            while (dictionaryIterator.hasNext()) {
                CAN_DictionaryGeographyInfo dictionaryInfo = (CAN_DictionaryGeographyInfo) dictionaryIterator.next();
                // User dictionaries and dictionaries without streets never contribute provinces.
                if (!dictionaryInfo.isUserDictionary() && dictionaryInfo.hasStreets()) {
                    List streetInfos = dictionaryInfo.getStreetInfos();
                    Iterator streetIterator = streetInfos.iterator();
                    while (streetIterator.hasNext()) {
                        CAN_StreetDataGeographyInfo streetInfo;
                        streetInfo = (CAN_StreetDataGeographyInfo) streetIterator.next();
                        state = streetInfo.getProvince();
                        // Removes duplicates before sorting, so each province appears once however
                        // many streets mention it.
                        if (!al.contains(state)) {
                            al.add(state);
                        }
                    }
                }
            }
            // Natural String order, so provinces "ON", "BC", "ON" give "BC ON " with a trailing
            // space.
            Collections.sort(al);
            Iterator stateIterator = al.iterator();
            while (stateIterator.hasNext()) {
                state = (String) stateIterator.next();
                sb.append(state).append(' ');
            }
            retStr = sb.toString();
        }
        return retStr;
    }
}
