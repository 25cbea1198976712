package com.zalberio.mapmarker.autosuggest.utils;

import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.wrapper.AdditionalFieldInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SuggestedCandidateRangeUnitUtils {

    private static final String FEATURE_ID = "featureID";
    public static final String FORMATTED_STRING = "FORMATTED_STRING";
    public static final String COMMA =", ";

    /**
     * Populate the additional fields with values present in fields map.
     *
     * @param fieldsMap
     * @param additionalFieldInfo
     * @return
     *
     */
    public static Map<String, String> populateAdditionalFields(Map<Integer, List<String>> fieldsMap, AdditionalFieldInfo additionalFieldInfo)
    {
        //Map to be filled with the fields
        Map<String, String> rangeFieldMap = new HashMap<>();

        // Null inputs give an empty map.
        if(fieldsMap != null && additionalFieldInfo != null)
        {
            Iterator<Integer> keySetIterator = fieldsMap.keySet().iterator();
            while (keySetIterator.hasNext())
            {
                Integer integer = keySetIterator.next();
                //use the additionalFieldInfo to get the string corresponding to the internal integer.
                String fieldName = additionalFieldInfo.getKey(integer);

                List<String> valuesList = fieldsMap.get(integer);

                //loop through the value list and add one space between the elements.
                StringBuilder builder = new StringBuilder();
                // Values are joined with single spaces; a null list throws.
                for (String string : valuesList) {
                    builder.append(string+" ");
                }
                //trim the space at beginning and end
                rangeFieldMap.put(fieldName, builder.toString().trim());
            }

        }
        return rangeFieldMap;
    }

    /**
     * Will iterate through the key set and create a new 'Key' list with  corresponding internal key for that field.
     *
     * @param fieldsKeySet
     * @param additionalFieldInfo
     * @return
     */
    public static Set<Integer> getInternalKeysForFields(Set<String> fieldsKeySet, AdditionalFieldInfo additionalFieldInfo)
    {
        Set<Integer> internalKeyList = new HashSet<>();

        if(fieldsKeySet != null && additionalFieldInfo != null)
        {
            Iterator<String> fieldKeySetIterator = fieldsKeySet.iterator();
            while (fieldKeySetIterator.hasNext())
            {
                String fieldKey = fieldKeySetIterator.next();
                // A null from getIDForKey is added to the set as is.
                internalKeyList.add(additionalFieldInfo.getIDForKey(fieldKey));
            }
        }

        return internalKeyList;
    }

    /**
     * Check if the sugggested ranges are dummy ranges
     *
     * A 'dummy range' is a {@link SimpleRange} instance where from, to, and unitCount are not set and at the same time it contains
     * only a empty field map OR a fieldMap with a single field 'featureID'
     *
     * @param range
     * @param additionalFieldInfo
     * @return
     */
    public static boolean isDummyRange(SimpleRange range, AdditionalFieldInfo additionalFieldInfo)
    {
        boolean isDummyRange = false;

        // Only ranges with no from, no to and a zero unit count can be dummy; a null range throws.
        if (range.getFrom() == null && range.getTo() == null && range.getUnitCount() == 0)
        {
            Map<Integer, List<String>> fieldsMap = range.getFields();

            // A null or empty field map counts as dummy.
            if (fieldsMap != null && fieldsMap.size() != 0)
            {
                //1 entry has been found. Check if it is featureID
                if (fieldsMap.size() == 1)
                {
                    Iterator<Integer> keySetIterator = fieldsMap.keySet().iterator();
                    while (keySetIterator.hasNext())
                    {
                        Integer integer = keySetIterator.next();
                        //use the additionalFieldInfo to get the string corresponding to the internal integer.
                        String fieldName = additionalFieldInfo.getKey(integer);

                        // Throws if getKey returns null for the key.
                        if (fieldName.equals(FEATURE_ID))
                        {
                            isDummyRange = true;
                        }
                    }

                }
            }
            else
            {
                isDummyRange = true;
            }
        }
        return isDummyRange;
    }
}
