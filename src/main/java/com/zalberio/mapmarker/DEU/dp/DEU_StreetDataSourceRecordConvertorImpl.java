/*
 * Converts street, segment and range records from a data source into the binary records used for
 * this country. It builds on the shared converter and reads that converter's parser, constraints,
 * collation generator and point-data flag. parseStreet parses the street once with a house number
 * still attached. Unless that number comes back as "100", it parses again without it, then folds
 * any leftover house number into the main or post address. convertRangeRecord checks from/to,
 * takes an odd/even code from getOddEven and adds place, side, intermediate and extra fields, and
 * getAllPossibleMainAddresses adds a street-name variant that absorbs the pre-address.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_MMJRangeRecord;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAdditionalFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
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
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateRangeDataSourceRecord;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class DEU_StreetDataSourceRecordConvertorImpl extends StreetDataSourceRecordConvertorImpl
{
    /**
     * Passes every argument straight to the base converter and adds no state of its own.
     */
    public DEU_StreetDataSourceRecordConvertorImpl(Soundex soundexGenerator,
                                                   Properties dataCreationProperties,
                                                   CollationKeyGenerator generator,
                                                   IParser parser,
                                                   Constraints parserConstraints)
            throws DataCreationException
    {
        super(soundexGenerator, dataCreationProperties, generator, parser, parserConstraints);
    }

    /**
     * Supplies the Soundex-based geo-to-SAC record type that the base converter fills.
     */
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
    {
        return new MiSoundexGeo2SacRecord();
    }

    @Override
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(final String alternateBrowseString, final int sac)
    {
        // Upper-casing first makes the collation key and the first normalized character
        // independent of how the input is cased, so spellings that differ only in case get the
        // same browse key.
        final String keyString = alternateBrowseString.toUpperCase();
        final int[] collationKey = m_generator.getCollationKey(keyString);
        final char c = DEU_ScoringHelper.getFirstNormChar(keyString); // First normalized character of the key
        
        // The browse key combines the SAC, the first normalized character and the full collation
        // key.
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
    }

    
    /**
     * Rebuilds a street string from the parsed parts and requires an exact, case-sensitive match
     * with the original text. The address-point converter keeps the original in generic field 4
     * when this returns false.
     */
    public boolean canReassembleAddress(final String original_street, final Address parsed)
    {
        final String parsed_street =
                DEU_InternalCandidateAddress.reconstructAddress(new DEU_InternalCandidateAddress(parsed));
        return parsed_street.equals(original_street);
    }

    
    @Override
    protected MMJSegmentRecord convertSegmentRecord(final ISegmentDataSourceRecord input,
                                                    final int sac,
                                                    final boolean convertLeft,
                                                    final boolean convertRight)
            throws DataSourceException
    {
        // Delegates unchanged to the base conversion.
        return super.convertSegmentRecord(input, sac, convertLeft, convertRight);
    }

    @Override
    protected String makeMainAddressString(final String street, final String houseNumber)
    {
        // A null house number leaves the street as it is; otherwise one space joins them, so
        // ("Hauptstraße", "100") gives "Hauptstraße 100".
        if (houseNumber == null)
        {
            return street;
        }
        return street + " " + houseNumber;
    }
    
    @Override
    protected Address parseStreet(final Address input)
    {
        // Area name 3 is set only while parsing. Both paths that return an address clear it again,
        // while the null returns leave it set on the input.
        input.setAreaName3("DummyTownName");
        String tempMainAddress = null;
        final String mainAddress = input.getMainAddress();
        // Keeps the text before the first "100", so "Hauptstraße 100" gives "Hauptstraße " with
        // its trailing space. The main address must contain "100", otherwise indexOf returns -1
        // and substring throws.
        tempMainAddress = mainAddress.substring(0, mainAddress.indexOf("100"));
        // privateParseStreet may return null, in which case no parsed street is returned.
        Address addr = privateParseStreet(input);
        if (addr == null)
        {
            return null;
        }

        // When the parser reads the house number as "100" and a main address remains, the result
        // is returned at once without the second parse.
        if (addr.getAddressNumber() != null &&
                addr.getAddressNumber().equals("100"))
        {
            if (addr.getMainAddress() != null)
            {
                addr.setAreaName3(null);
                return addr;
            }
        }
        else
        {
            // Parse the address again without the placeholder house number
            addr.setMainAddress(tempMainAddress);
            // The second parse starts from the first result with its main address cut back, so a
            // failure here also yields null.
            addr = privateParseStreet(addr);
            if (addr == null)
            {
                return null;
            }
        }

        // A house number still present at this point is never kept as a number. It is either
        // appended to the post address or becomes the main address.
        if (addr.getAddressNumber() != null)
        {
            if (!StringUtils.isEmpty(addr.getMainAddress()))
            {
                String mainAddr = addr.getMainAddress().trim();
                boolean flag = false;
                // flag ends true only when the trimmed main address is non-empty and made of
                // digits alone; the first non-digit stops the loop with false.
                for (int i = 0; i < mainAddr.length(); i++)
                {
                    if (!DEU_AddressTerm.isDigit(mainAddr.charAt(i )))
                    {
                        flag = false;
                        break;
                    }
                    flag = true;
                }
                String postAddr = addr.getPostAddress();
                
                // Appending for Post Address of ParsedNumber
                postAddr = (postAddr == null) ? "" : postAddr;
                // A main address of digits alone just drops the house number. Otherwise the number
                // is appended, so a null post address and number "5a" give " 5a", leading space
                // included.
                if(flag == false)
                    postAddr = (postAddr + " " +addr.getAddressNumber());
                addr.setPostAddress(postAddr);
                addr.setAddressNumber((ParsedNumber) null);
            }
            else
            {
                // With an empty main address the house number itself becomes the street name, and
                // the number field is cleared.
                addr.setMainAddress(addr.getAddressNumber());
                addr.setAddressNumber((ParsedNumber) null);
            }
        }
        addr.setAreaName3(null);
        return addr;
    }

    /**
     * Returns the single candidate the parser produces. A ParserException is logged with the input
     * text, message and stack trace, and gives null. A null result or any candidate count other
     * than one also gives null.
     */
    protected Address privateParseStreet(final Address input)
    {
        Address[] parsedAddresses;
        try
        {
            parsedAddresses = m_parser.parse(input, m_parserConstraints);

        }
        catch (ParserException PEx)
        {
            DataCreationLogger.getLogger().logInternalError("AbstractStreetDataSourceConvertor:: "
                    + "getParsedAddress(): Unable to parse street address: \n"
                    + input.getMainAddress());
            DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(PEx);
            return null;
        }
        if (parsedAddresses == null || parsedAddresses.length != 1)
        {
            return null;
        }
        return  parsedAddresses[0];
    }
    
    protected int getOddEven(final IRangeDataSourceRecord input)
            throws DataSourceException
    {
        int result;

        // Status codes are read only for non-point sources; point sources always get 0.
        if (!m_bPointDataSource)
        {
            final String value = input.getStatus();
            // "0" and "1" map to -1, and "4" and "6" both map to 0. The log in convertRangeRecord
            // names 5 as irregular and 0 as both sides. Any other status throws with code 9, so
            // the range is rejected.
            if (value.equals("0") ||
                    value.equals("1"))
            {
                result = -1;
            }
            else if (value.equals("2"))
            {
                result = 2;
            }
            else if (value.equals("3"))
            {
                result = 1;
            }
            else if (value.equals("4"))
            {
                result = 0;
            }
            else if (value.equals("5"))
            {
                result = 5;
            }
            else if (value.equals("6"))
            {
                result = 0;
            }
            else 
            {
                throw new InvalidRangeStatusDataSourceException(
                    9,
                    "The range will not be added as the range contains an unsupportedStruct field " + value);
            }
        }
        else
        {
            result = 0;
        }

        return result;
    }

    protected MMJRangeRecord makeRangeRecordType()
    {
        return new DEU_MMJRangeRecord();
    }

    
    @Override
    protected MMJRangeRecord convertRangeRecord(final IRangeDataSourceRecord input, final int sac)
            throws DataSourceException
    {
        // if input has only one of from/to, the record is invalid
        if (!m_bPointDataSource && (input.hasFrom() != input.hasTo()))
        {
            // For non-point sources, having exactly one of from and to is an error. Lacking or
            // having empty values on both only skips the record.
            throw new DataSourceException(DataSourceException.UNMATCHED_FROM_TO);
        }
        // Fail condition - ignore if we don't have from and to
        if (!m_bPointDataSource && (!input.hasFrom() || !stringExists(input.getFrom()) || 
                !input.hasTo() || !stringExists(input.getTo())))
        {
            return null;
        }

        // Get from and to
        final String from = input.getFrom();
        final String to = input.getTo();

        // isValidRange is skipped for point sources, so their from and to pass unchecked.
        if (!m_bPointDataSource && !isValidRange(from, to))
        {
            return null;
        }
        final MMJRangeRecord range = makeRangeRecordType();
        range.setFromHouse(from);
        range.setToHouse(to);
        // getOddEven may throw for an unsupported status, which ends the conversion before side,
        // place or extra fields are set.
        range.setOddEven(getOddEven(input));
        if (input.hasPlaceName() && stringExists(input.getPlaceName()))
        {
            range.setPlaceName(input.getPlaceName());
        }
        if (input.isLeft())
        {
            range.setLeft();
        }
        else
        {
            range.setRight();
        }
        // Intermediate records are attached only when the input provides a non-null array. The
        // irregular check below relies on the field staying null otherwise.
        if (input instanceof IIntermediateRangeDataSourceRecord)
        {
            final IIntermediateDataRecord[] dataRecordArray =
                    ((IIntermediateRangeDataSourceRecord)input).getIntermediateRecordArray();
            if (dataRecordArray != null)
            {
                range.setIntermediateDataRecordArray(dataRecordArray);
            }
        }

        // An irregular range without irregular house numbers is treated as covering both sides
        if (range.getOddEven() == 5 &&
            range.getIntermediateDataRecordArray() == null)
        {
            if (m_logWrongStructTypeErrors)
            {
                DataCreationLogger.getLogger().logInternalError(
                    "Input specified type as ODD_EVEN_IRREGULAR but no irregular house numbers were loaded.  " +
                    "Range will be treated as ODD_EVEN_BOTH. " + 
                    "(sac=" + sac +
                    ", isLeft=" + input.isLeft() +
                    ", from=" + input.getFrom() +
                    ", to=" + input.getTo() +
                    ")");
            }
            // Status "5" without intermediate records is downgraded to 0, with a log line only
            // when wrong-type logging is enabled.
            range.setOddEven(0);
        }
        populateAlternateDataItems(range, input, sac);
        
        // made single point for range
        // (from == to) so its a point data
        if (range.getFromHouse() != null && !range.getFromHouse().isEmpty() 
                && range.getFromHouse().equals(range.getToHouse()))
        {
            // Get point from range record directly.
            final DirectPosition rangePoint = input.getPoint();
            // A single-house range, whose from equals to and is non-empty, takes its point
            // directly from the input. A null point leaves the range without one.
            if (rangePoint != null)
            {
                range.setPoint(rangePoint);
            }
        }
        
        // Extra fields are copied only when the input supports them and reports having some.
        if(input instanceof IAdditionalFieldsDataSourceRecord)
        {
            IAdditionalFieldsDataSourceRecord additionalFieldsDataSourceRecord = 
                    (IAdditionalFieldsDataSourceRecord)input;            
            if(additionalFieldsDataSourceRecord.hasAdditionalFields()){
                range.setAdditionalFields(additionalFieldsDataSourceRecord.getAdditionalFields());
            }
        }

        return range;
    }

    // Adds a variant of the first address with the pre-address merged into the main address
    @Override
    protected List getAllPossibleMainAddresses(IStreetDataSourceRecord input)
            throws DataSourceException
    {
        // The variant is built from the first address of the base list alone and appended at the
        // end, so earlier entries keep their order.
        List list = super.getAllPossibleMainAddresses(input);
        
        if(list != null && !list.isEmpty())
        {
            Address parsed = (Address)list.get(0);
            if(parsed != null)
            {
	            String pre = parsed.getPreAddress();
	            if (!StringUtils.isEmpty(pre))
	            {
	                // Englobe pre-address into the main address
	                // This way it will be considered as part of the street name
	                AddressImpl combined = new AddressImpl(parsed);
	                String sep = " ";
	                // A pre-address ending in "-" is joined without a space: "Alt-" with "Markt"
	                // gives "Alt-Markt", while "Am" with "Markt" gives "Am Markt".
	                if (pre.endsWith("-"))
	                    sep = "";
	                combined.setMainAddress(pre + sep + parsed.getMainAddress());
	                combined.setPreAddress(null);
	                list.add(combined);
	            }
            }
            return list;
        }
        return list;
    }
}
