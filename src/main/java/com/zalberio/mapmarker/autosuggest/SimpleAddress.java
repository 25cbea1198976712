/*
 * Holds one address suggestion on top of a street-address record, adding geometry, centroid,
 * distance, a separately stored house number, a score and per-field match details. Match details
 * are kept per field id and feed both the AddressStringFormatter built on each format call and the
 * matched-character counts. getFieldValue serves the house-number field from hnr instead of the
 * inherited field storage. Street and last-line layouts are patterns in which field ids alternate
 * with separators. Each pattern is taken from a stored pattern string, else built from a field-id
 * array, else set to a fixed default.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class SimpleAddress extends SimpleStreetAddress
{
  private static int HNR_FIELDTYPE = FieldType.ADDRESS_NUMBER_FIELD_TYPE.getKey();
  private double[] geometry;
  private double[] centroid;
  private double distance;
  private String hnr;
  /**
   * Match details are keyed by field id. Adding a second info for the same id replaces the first,
   * so each field has at most one.
   */
  private Map<Integer, FieldMatchInfo> fieldMatchInfos = new HashMap<>(5);
  private int[] streetFormatFields;
  private int[] lastlineFormatFields;
  private boolean hnrMatched = false;
  private int matchScore;
  private SimpleRange matchedRanged;
  private boolean areaAddressGroup;
  private FieldLevel lowestMatchedFieldInAddrHierarchy;
  private String streetFormatPattern;
  private String lastLisntFormatPattern;

  /**
   * For the house-number field id the separately held hnr is returned. Every other id falls
   * through to the inherited lookup.
   */
  @Override public String getFieldValue(int fieldID)
  {
    if(fieldID == HNR_FIELDTYPE)
    {
      return getHNR();
    }
    return super.getFieldValue(fieldID);
  }

  /**
   * Uses the same redirect as the one-argument form, and index is ignored for the house number
   * because only one hnr is held.
   */
  @Override public String getFieldValue(int fieldID, int index)
  {
    if(fieldID == HNR_FIELDTYPE)
    {
      return getHNR();
    }
    return super.getFieldValue(fieldID, index);
  }

  public void setGeometry(double[] geometry) {
    this.geometry = geometry;
  }

  public double[] getGeomtry() {
    return geometry;
  }

  public FieldMatchInfo getFieldMatchInfo(int fieldID) {
    return fieldMatchInfos.get(fieldID);
  }

  public Map<Integer, FieldMatchInfo> getFieldMatchInfos() {
    return fieldMatchInfos;
  }

  /**
   * Counts every field id that has an info, including ones whose matched length is zero, which
   * matchedOnField would reject.
   */
  public int getNumFieldsMatched() {
    return fieldMatchInfos.size();
  }

  public void setHNR(String hnr) {
    this.hnr = hnr;
  }

  public String getHNR() {
    return hnr;
  }

  /**
   * A new formatter is built on each call over the live match map, so infos added later appear in
   * later results.
   */
  public FormattedString getFormattedAddressString(boolean usePrefferedName, int...fields)
  {
    AddressStringFormatter formatter = new AddressStringFormatter(fieldMatchInfos, this);
    return formatter.getFormattedAddressString(usePrefferedName, fields);
  }

  public FormattedString getFormattedAddressString(boolean usePrefferedName, String...fields)
  {
    AddressStringFormatter formatter = new AddressStringFormatter(fieldMatchInfos, this);
    return formatter.getFormattedAddressString(usePrefferedName, fields);
  }

  public FormattedString getFormattedAddressString(int...fields)
  {
    AddressStringFormatter formatter = new AddressStringFormatter(fieldMatchInfos, this);
    return formatter.getFormattedAddressString(true, fields);
  }

  /**
   * Appends hnr first, then the first value of each field in ascending field-id order, keeping its
   * first character and lowercasing the rest, joined by ", ". With no hnr, fields {8:[MAIN ST],
   * 15:[SPRINGFIELD]} give "Main st, Springfield". A null field map gives an empty string.
   */
  public String toString() {
    String out = "";
    Map<Integer,List<String>> fields = getFields();
    if(fields != null) {
      // The TreeMap sorts by field id, so the output order does not depend on the source map's
      // iteration order.
      TreeMap<Integer, List<String>> sortedFields = new TreeMap<>(fields);
      StringBuilder sb = new StringBuilder(100);
      if(hnr != null) {
        sb.append(hnr);
        sb.append(" ");
      }
      for (List<String> values : sortedFields.values()) {
        // Only index 0 of each list is printed. Empty lists and blank first values are skipped
        // without adding a separator.
        if(values != null && values.size()>0) {
          String value = values.get(0);
          if(!MMUtils.isEmpty(value))
          {
            if (sb.length() > 0) {
              sb.append(", ");
            }
            sb.append(value.charAt(0));
            if(value.length()>0)
              sb.append(value.substring(1).toLowerCase());
          }
        }
      }
      out = sb.toString();
    }
    return out;
  }

  public void setCentroid(double[] centroid) {
    this.centroid = centroid;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public double getDistance() {
    return distance;
  }

  public double[] getCentroid() {
    return centroid;
  }

  public void addFieldMatchInfos(List<FieldMatchInfo> fieldMatchInfos)
  {
    int n = fieldMatchInfos.size();
    for(int i=0; i<n; i++) {
      addFieldMatchInfo(fieldMatchInfos.get(i));
    }
  }

  public void addFieldMatchInfo(FieldMatchInfo fieldMatchInfo)
  {
    this.fieldMatchInfos.put(fieldMatchInfo.getFieldID(), fieldMatchInfo);
  }

  public void setStreetFormatFields(int[] streetFormatFields) {
    this.streetFormatFields = streetFormatFields;
  }

  /**
   * When no fields were set, this fills in address number then street name and keeps them. It
   * therefore never returns null, and the default holds for later calls.
   */
  public int[] getStreetFormatFields() {
    if(streetFormatFields == null) {
      streetFormatFields = new int[] {FieldType.ADDRESS_NUMBER_FIELD_TYPE.getKey(), FieldType.STREET_NAME_FIELD_TYPE.getKey()};
    }
    return streetFormatFields;
  }

  public void setLastlineFormatFields(int[] lastlineFormatFields) {
    this.lastlineFormatFields = lastlineFormatFields;
  }

  public int[] getLastlineFormatFields() {
    return lastlineFormatFields;
  }

  public boolean hasGeometry() {
    return (geometry != null && geometry.length > 0);
  }

  public int getNumCharsMatched() {
    int len = 0;
    for(FieldMatchInfo fieldMatchInfo : fieldMatchInfos.values()) {
      len += fieldMatchInfo.getMatchedLength();
    }
    return len;
  }

  public int getNumCharsMatched(int field) {
    FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(field);
    if(fieldMatchInfo != null)
      return fieldMatchInfo.getMatchedLength();
    return 0;
  }

  /**
   * True only when an info exists and it matched at least one character.
   */
  public boolean matchedOnField(int field){
    FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(field);
    return fieldMatchInfo != null && fieldMatchInfo.getMatchedLength() > 0;
  }

  public boolean hnrMatched() {
    return hnrMatched;
  }

  public void setHnrMatched(boolean matched) {
    hnrMatched = matched;
  }

  public void setMatchedRange(SimpleRange range)
  {
    this.matchedRanged = range;
  }

  public boolean hasMatchedRange() {
    return this.matchedRanged != null;
  }

  public void setMatchScore(int score)
  {
    this.matchScore = score;
  }

  public int getMatchScore()
  {
    return matchScore;
  }

  /**
   * Returns 0 when the field has no info, which looks the same as a match on the first value.
   */
  public int getMatchedIndex(final int fieldTypeKey)
  {
    FieldMatchInfo fieldMatchInfo = fieldMatchInfos.get(fieldTypeKey);
    if(fieldMatchInfo != null)
    {
      return fieldMatchInfo.getMatchedValueNdx();
    }
    return 0;
  }

  /**
   * Returns zero when getRangeAt yields null for the index.
   */
  public int getUnitCount(int rangeNdx)
  {
    SimpleRange range = getRangeAt(rangeNdx);
    return (range == null) ? 0 : range.getUnitCount();
  }

  public void setIsAreaAddressGroup(boolean areaGroup)
  {
    this.areaAddressGroup = areaGroup;
  }

  public boolean isAreaAddressGroup()
  {
    return this.areaAddressGroup;
  }

  public FieldLevel getLowestMatchedFieldInAddrHierarchy()
  {
    return lowestMatchedFieldInAddrHierarchy;
  }

  /**
   * A predefined field of range or unit level sets that level directly. Otherwise the ranges are
   * scanned, and a range holding the field sets LEVEL_RANGE and ends the scan. A unit hit sets
   * LEVEL_UNIT but only ends the unit loop, so a later range holding the field still changes it to
   * LEVEL_RANGE. If nothing holds the field, the earlier value stays.
   */
  public void setLowestMatchedFieldInAddrHierarchy(int matchedFieldId)
  {
     FieldType type = FieldType.getPredefinedField(matchedFieldId);
     if(type != null && (type.getLevel()== FieldLevel.LEVEL_RANGE || type.getLevel()== FieldLevel.LEVEL_UNIT))
     {
       lowestMatchedFieldInAddrHierarchy = type.getLevel();
     }
     else
     {
       List<SimpleRange> ranges = getRanges();
       if(null != ranges)
       {
         for(SimpleRange range : ranges)
         {
           if (range.getFields().containsKey(matchedFieldId))
           {
             lowestMatchedFieldInAddrHierarchy = FieldLevel.LEVEL_RANGE;
             break;
           }
           else
           {
             List<SimpleUnit> units = range.getUnits();
             if (null != units)
             {
               for (SimpleUnit unit : units)
               {
                 if (unit.getFields().containsKey(matchedFieldId))
                 {
                   lowestMatchedFieldInAddrHierarchy = FieldLevel.LEVEL_UNIT;
                   break;
                 }
               }
             }
           }
         }
       }
     }
  }

  public void setStreetFormatFieldsPattern(String streetFormatFieldsPattern) {
    this.streetFormatPattern = streetFormatFieldsPattern;
  }

  public void setLastlineFormatFieldsPattern(String lastlineFormatFieldsPattern) {
    this.lastLisntFormatPattern = lastlineFormatFieldsPattern;
  }

  /**
   * Tries the stored pattern string first, then a pattern built from getStreetFormatFields, then
   * the fixed "[4]{ }[8]", which parses to [4, { }, 8].
   */
  public String[] getStreetFormatFieldsPattern() {
      String[] streetPatern = parseFormatString(streetFormatPattern);
      if (streetPatern == null || streetPatern.length == 0) {
        if (getStreetFormatFields() != null) {
            streetPatern = generateDefaultPattern(getStreetFormatFields());
        }
      }
      if (streetPatern == null || streetPatern.length == 0) {
        streetPatern = parseFormatString("[4]{ }[8]");
      }
      return streetPatern;
  }

  /**
   * Each field id is followed by a separator. Ids 4, 15 and 201 get "{ }", and 8 gets "{ }" only
   * when 4 follows it; all others get "{, }". The last separator is then dropped, so {8, 4} gives
   * [8, { }, 4, { }], trimmed to [8, { }, 4]. An empty array yields an empty result, which callers
   * replace with their fixed default.
   */
  private String[] generateDefaultPattern(int[] formatFields)
  {
      ArrayList<String> defaultFormatPattern = new ArrayList<>();
      for(int i = 0; i<formatFields.length; i++)
      {
          defaultFormatPattern.add(String.valueOf(formatFields[i]));
          if(8 == formatFields[i]) {
              if (i + 1 < formatFields.length && 4 == formatFields[i + 1]) {
                  defaultFormatPattern.add("{ }");
              }
              else {
                  defaultFormatPattern.add("{, }");
              }
          }
          else if(4 == formatFields[i] ||
                  15 == formatFields[i] ||
                  201 == formatFields[i]) {
              defaultFormatPattern.add("{ }");
          }
          else {
              defaultFormatPattern.add("{, }");
          }
      }
      // drop the trailing separator
      if (defaultFormatPattern.size() > 1) {
          defaultFormatPattern.remove(defaultFormatPattern.size() - 1);
      }
      String[] asPattern = defaultFormatPattern.toArray(new String[0]);
      return asPattern;
  }

  /**
   * Uses the same fallback order as the street pattern. Here the field array may be null, and then
   * generation is skipped.
   */
  public String[] getLastlineFormatFieldsPattern() {
      String[] lastLinePattern = parseFormatString(lastLisntFormatPattern);
      if (lastLinePattern == null || lastLinePattern.length == 0) {
          if (getLastlineFormatFields() != null) {
              lastLinePattern = generateDefaultPattern(getLastlineFormatFields());
          }
      }
      if (lastLinePattern == null || lastLinePattern.length == 0) {
          lastLinePattern = parseFormatString("[19]{, }[18]{, }[17]{, }[16]{ }[15]");
      }
      return lastLinePattern;
  }

  /**
   * Splits on '[' and ']' as delimiters, so field ids and brace-wrapped separators come out as
   * alternating tokens. A null or empty string gives null, which callers treat like an empty
   * pattern.
   */
  private String[] parseFormatString(String format) {
    String[] parsedPattern = null;
    if (!StringUtils.isEmpty(format))
    {
        StringTokenizer st = new StringTokenizer(format, "[]");
        int count = st.countTokens();
        parsedPattern = new String[count];
        int i = 0;
        while (st.hasMoreTokens()) {
            parsedPattern[i] = st.nextToken();
            i++;
        }
    }
    return parsedPattern;
  }
}
