package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJRangeRecord;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJSegmentRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.InvalidRangeStatusDataSourceException;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SWE_StreetDataSourceRecordConvertorImpl extends StreetDataSourceRecordConvertorImpl
{
  private static final String PCDIGITS = "1234567890";
  /**
   * Property key; only a case-insensitive "true" turns on address point processing. A missing key
   * leaves it off.
   */
  private static final String ADDRESS_POINT_PROCESSING = "AP_PROCESSING";
  private boolean m_bAPProcessing = false;
  
  private final SWE_InvalidRangeRecordFixer m_fixer = new SWE_InvalidRangeRecordFixer();
  
  public SWE_StreetDataSourceRecordConvertorImpl(
    Soundex soundex,
    Properties dataProperties,
    CollationKeyGenerator generator,
    IParser parser,
    Constraints parserConstraints) throws DataCreationException
  { super(soundex, dataProperties, generator, parser, parserConstraints);
    
    String isAPProcessing = dataProperties.getProperty(ADDRESS_POINT_PROCESSING);
    if ((isAPProcessing != null) && (isAPProcessing.equalsIgnoreCase("true")))
    { m_bAPProcessing = true;
    }
  }
  
protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
{ return new MiSoundexGeo2SacRecord();
}

  @Override
  protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
  { String keyString = alternateBrowseString.toUpperCase();
    int[] collationKey = m_generator.getCollationKey(keyString);
    // The browse level is the first normalised character after trimming, so leading spaces do not
    // affect which group a key falls in.
    char c = SWE_ScoringHelper.getFirstNormChar(keyString.trim());
    return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
  }

  @Override
  protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
  {
    // Each street gets two browse keys, one with spaces and one without, so both spellings can be
    // found.
    ArrayList keyBases = getKeyBases(address);
    ArrayList keys = new ArrayList(keyBases.size());
    Iterator iter = keyBases.iterator();
    // for each keyBase, add a browse key
    while (iter.hasNext())
    {
      String keyBase = (String)iter.next();
      // level 1 is the first characters of the name
      int[] mainCollationKey = m_generator.getCollationKey(keyBase);
      char c = SWE_ScoringHelper.getFirstNormChar(keyBase.trim());
      keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
    }
    MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
    return (MapMarkerIndexKey[])keys.toArray(keyArray);
  }
  
  protected ArrayList getKeyBases(Address address)
  {
    String mainKey = address.getMainAddress();
    ArrayList keys = new ArrayList(2);
    // we always want it with a space
    keys.add(mainKey);
    // and always without spaces as well
    keys.add(SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(address, false));
    return keys;
  }
  /**
   * Break up the street address into more components.
   */
  @Override
  public Address parseStreet(Address input)
  {
    Address addr = super.parseStreet(input);
    HashMap fields = addr.getAdditionalFields();
    // A non-empty street_suffix field becomes the post address.
    String addrNum = (String)fields.get("street_suffix");
    if (addrNum != null && !addrNum.equalsIgnoreCase(""))
    { addr.setPostAddress(addrNum);
    }
    // clear generic field 1 and area name 4
    addr.setGenericField1(null);
    addr.setAreaName4(null);
    return addr;
  }
  
  @Override
  protected String makeMainAddressString (String street, String houseNumber)
  {
     // The house number follows the street name.
     return (street + " " + houseNumber);
  }
  
  /**
   * Create a segment record from a data source record.
   */
  @Override
  protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight)
    throws DataSourceException
  {
    MMJSegmentRecord record = super.convertSegmentRecord(input, sac, convertLeft, convertRight);
    // uppercase the area names
    record.setLeftAreaName1(SWE_AddressUtils.uppercase(record.getLeftAreaName1()));
    record.setLeftAreaName2(SWE_AddressUtils.uppercase(record.getLeftAreaName2()));
    record.setLeftAreaName3(SWE_AddressUtils.uppercase(record.getLeftAreaName3()));
    record.setLeftAreaName4(SWE_AddressUtils.uppercase(record.getLeftAreaName4()));
    record.setRightAreaName1(SWE_AddressUtils.uppercase(record.getRightAreaName1()));
    record.setRightAreaName2(SWE_AddressUtils.uppercase(record.getRightAreaName2()));
    record.setRightAreaName3(SWE_AddressUtils.uppercase(record.getRightAreaName3()));
    record.setRightAreaName4(SWE_AddressUtils.uppercase(record.getRightAreaName4()));

    //set left and right postcodes to contain digits only
    String postCode = record.getLeftPostalCode1();
    // Digit stripping runs only when the postcode contains a space, the same rule as for post info
    // records.
    if (postCode != null)
    { if (postCode.indexOf(' ') >= 0)
      { // now try to set the postcode to those things that can belong in the code
        record.setLeftPostalCode1(StringUtilities.trimToChars(postCode, PCDIGITS));
      }
    }
    
    postCode = record.getRightPostalCode1();
    if (postCode != null)
    { if (postCode.indexOf(' ') >= 0)
      { // now try to set the postcode to those things that can belong in the code
        record.setRightPostalCode1(StringUtilities.trimToChars(postCode, PCDIGITS));
      }
    }

    return record;
  }

  /**
   * Maps the range status to an odd/even value.
   * If the status is not an integer but "B" and the range holds a single house,
   * the value is derived from that house number.
   */
  protected int getOddEven(IRangeDataSourceRecord input) throws DataSourceException
  {
    // -1 stays in place when the status is neither an integer nor a single-house "B", so the
    // switch below throws.
    int structValue = -1;
    // find the struct value
    String status = input.getStatus();
    try
    {
      // if the range has an integer status then use it
      structValue = Integer.parseInt(status);
    }
    // but if it's not an integer we must investigate
    catch (NumberFormatException ex)
    {
      // if the status value is "B" the range must hold one house only
      if (status.equalsIgnoreCase("B"))
      {
        String from = input.getFrom();
        String to = input.getTo();
        // A "B" status is only resolved when from and to are the same house; otherwise the status
        // is unsupported.
        if (from.equalsIgnoreCase(to))
        {
          ParsedNumber temp = new ParsedNumber(from);
          // The single house's odd/even result is turned into a struct value that the switch below
          // maps back. For example, 0 becomes struct 4, which becomes result 0.
          switch (temp.isRangeOddEvenBoth())
          {
            case 0:
              structValue = 4;
              break;
            case 1:
              structValue = 3;
              break;
            case 2:
              structValue = 2;
              break;
            default:
              structValue = 5;
              break;
          }
        }
      }
    }

    int result;
    // Struct 0, 1 and 5 map to 5, struct 2 maps to 2, struct 3 maps to 1 and struct 4 maps to 0.
    // Any other value throws, so the range is not added.
    switch (structValue)
    {
      case 0:
      case 1:
      case 5:
        result = 5;
        break;
      case 2:
        result = 2;
        break;
      case 3:
        result = 1;
        break;
      case 4:
        result = 0;
        break;
      default:
        throw new InvalidRangeStatusDataSourceException(
          9
          , "The range will not be added as the range contains an unsupported"
            + "Struct field " + structValue);
    }
    return result;
  }
  
  @Override
  protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input, int leftSac, int rightSac) throws DataSourceException, DataCreationException
  { MMJStreetRecord record = super.createStreetRecord(input, leftSac, rightSac);
    if (record != null)
    { if (m_bAPProcessing)
      { if (!record.getSegment().isPointHouseSegment())
        { DataCreationLogger.getLogger().logError("No house found for point house segment'" + record.getSegment().getId() + "'");
          // With address point processing on, a segment that is not a point-house segment is
          // dropped by returning null.
          record = null; // make sure we don't create this segment
        }
      }
    }
    return record;
  }

  // uppercase house numbers that have a suffix
  @Override
  protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException
  {
    MMJRangeRecord record = super.convertRangeRecord(input, sac);
    if (record != null)
    { // uppercase the from house
      ParsedNumber parsedNumber = record.getFromHouse();
      if (parsedNumber != null)
      { if (parsedNumber.hasAddressSuffix())
        { record.setFromHouse(SWE_AddressUtils.uppercase(parsedNumber.getCombinedAddressNumber()));
        }
      }
      parsedNumber = record.getToHouse();
      if (parsedNumber != null)
      { if (parsedNumber.hasAddressSuffix())
        { record.setToHouse(SWE_AddressUtils.uppercase(parsedNumber.getCombinedAddressNumber()));
        }
      }
    }
    return record;
  }

  @Override
  protected void addRangesToSegment(MMJSegmentRecord segment,
                                    ISegmentDataSourceRecord input, int sac, boolean addLeft, boolean addRight) throws DataSourceException
  { 
  	super.addRangesToSegment(segment, input, sac, addLeft, addRight);
    List<SWE_MMJRangeRecord> ranges = new ArrayList<SWE_MMJRangeRecord>();
  	if ((segment.getRanges() != null) && (segment.getRanges().size() > 0))
  	{ // add in the good & bad ones to a new list
      // The ranges are copied before the segment's list is cleared, because the loop adds back
      // into that same list.
      ranges.addAll(segment.getRanges());
      // clear out the old ranges
      segment.getRanges().clear();
    }
  	
    // Every range is added back once, and fixable ones are expanded in place, so the original
    // order is kept.
    for (SWE_MMJRangeRecord range: ranges)
    { if (range.isValid())
      { // valid ranges are added back unchanged
        segment.addRange(range);
      }
      else if (m_fixer.isFixable(range))
      { // an invalid but fixable range is replaced by its replacement ranges
        // The fixer only reaches this line with invalid, fixable ranges, so it always returns two
        // or three ranges here.
        List<SWE_MMJRangeRecord> replacements = m_fixer.getReplacementRanges(range);
        for (SWE_MMJRangeRecord replacement: replacements)
        { segment.addRange(replacement);
        }
      }
      else
      { // range is invalid and not fixable, keep it unchanged
        DataCreationLogger.getLogger().logInternalError("Unable to fix range for segment: " + segment.getId() + " from house: " + range.getFromHouse() + " to house: " + range.getToHouse());
        // Ranges that cannot be fixed are kept rather than dropped, after the error is logged.
        segment.addRange(range);
      }
    }
  }
  
  protected boolean fixInvalidRange(MMJRangeRecord range)
  { return true;
  }
  
  /**
   * Range records must be SWE_MMJRangeRecord, because addRangesToSegment reads them into a list of
   * that type.
   */
  protected MMJRangeRecord makeRangeRecordType()
  { return new SWE_MMJRangeRecord();
  }
  
  protected MMJSegmentRecord makeSegmentRecordType()
  { return new SWE_MMJSegmentRecord();
  }
}
