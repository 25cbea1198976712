/*
 * Australian street record conversion: it adds extra browse keys for streets that carry a standard
 * prefix, works out which side of a numbered range a record covers, requires both range ends, and
 * adds one check after parsing. makeStreetBrowseKeys falls back on the superclass version and
 * validateParse runs it first. getOddEven relies on the private isRangeStatusValid to decide
 * whether the status text agrees with the range numbers.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class
      AUS_StreetDataSourceRecordConvertor
   extends StreetDataSourceRecordConvertorImpl
{
    public AUS_StreetDataSourceRecordConvertor(Soundex soundex,
                                               Properties properties,
                                               CollationKeyGenerator generator,
                                               IParser parser,
                                               Constraints parserConstraints)
       throws  DataCreationException
    {
        super( soundex, properties, generator, parser, parserConstraints );
    }

    /**
     * With a pre-address that standardises, returns three keys sharing the sac: the main address
     * alone, the prefix alone, and the prefix plus a space plus the main address. Each key is
     * built from its string's first character and collation key; e.g. prefix P and main address
     * SMITH ST give a third key string of P SMITH ST. The main address and prefix must be
     * non-empty here, because charAt(0) is taken.
     */
    protected
      MapMarkerIndexKey[]
        makeStreetBrowseKeys( Address address,
                              int     sac )
    {
        if( address.getPreAddress() != null )
        {
            String prefix = AUS_AddressUtils.getStandardPrefix( address.getPreAddress() );
            if( prefix != null )
            {
                final String mainAddress = address.getMainAddress();
                MapMarkerIndexKey[] browseKeys = new MapMarkerIndexKey[3];

                browseKeys[0] = new MapMarkerBrowseMultiLevelIndexKey(sac, mainAddress.charAt(0), m_generator.getCollationKey(mainAddress));
                browseKeys[1] = new MapMarkerBrowseMultiLevelIndexKey(sac, prefix.charAt(0), m_generator.getCollationKey(prefix));

                StringBuffer keyBuffer = new StringBuffer();
                keyBuffer.append(prefix);
                keyBuffer.append(' ');
                keyBuffer.append(mainAddress);

                String keyString = keyBuffer.toString();
                browseKeys[2] = new MapMarkerBrowseMultiLevelIndexKey(sac, keyString.charAt(0), m_generator.getCollationKey(keyString));
                return browseKeys;
            }

            // An unrecognised prefix is logged together with the whole address, and the street
            // then gets only the superclass keys.
            DataCreationLogger.getLogger().logInternalError( "Unable to standardize prefix: " + address.getPreAddress() );
            DataCreationLogger.getLogger().logInternalError( address.toString() );
        }

        return super.makeStreetBrowseKeys( address, sac );
    }

    /**
     * Returns 0 for both sides, 1 for odd and 2 for even. The status text's first letter, in any
     * case, picks 2 for e and 1 for o; any other or absent status means 0. That choice is kept
     * only if it agrees with the range numbers. Otherwise a single-number range (from equal to to)
     * takes that number's own parity, and any other range falls back to 0; e.g. status Odd on a
     * range whose two ends report different parities gives 0.
     */
    protected
      int
        getOddEven( IRangeDataSourceRecord  input )
            throws  DataSourceException
    {
        ParsedNumber fromNumber = new ParsedNumber(input.getFrom());
        ParsedNumber toNumber = new ParsedNumber(input.getTo());

        // 0 = both, 1 = odd, 2 = even
        int ret = 0;

        if( input.hasStatus() )
        {
            if( input.getStatus().toLowerCase().startsWith( "e" ) )
            {
                ret = 2;
            }
            else if( input.getStatus().toLowerCase().startsWith( "o" ) )
            {
                ret = 1;
            }
        }

        if(isRangeStatusValid(fromNumber, toNumber, ret))
        {
            return ret;
        }

        if(fromNumber.compareTo(toNumber) == 0)
        {
            return fromNumber.isRangeOddEvenBoth();
        }
        return 0;
    }
    /**
     * For a both status the range must span two different numbers; for odd or even, both ends must
     * report that same parity.
     */
    private boolean
            isRangeStatusValid(ParsedNumber fromNumberParts, ParsedNumber toNumberParts, int rangeOddEven)
    {
        if(rangeOddEven == 0)
        {
            return !fromNumberParts.equals(toNumberParts);
        }
        int value = fromNumberParts.isRangeOddEvenBoth();
        return value == toNumberParts.isRangeOddEvenBoth() &&
                value == rangeOddEven;
    }
    /**
     * A range is usable only when both ends pass stringExists; one missing end rejects it.
     */
    protected
      boolean
        isValidRange( String from,
                      String to )
    {
        if( stringExists( from ) && stringExists( to ) )
        {
            return true;
        }

        return false;
    }

    protected
      boolean
        validateParse( Address                 parsed,
                       Address                 address,
                       IStreetDataSourceRecord input,
                       boolean                 altHouseFormat,
                       String                  houseNumber )
            throws  DataSourceException
    {
        if( !super.validateParse( parsed, address, input, altHouseFormat, houseNumber ) )
        {
            return false;
        }

        // Without a parsed main address there is nothing more to compare, so the record passes.
        if( parsed == null ||
            parsed.getMainAddress() == null )
        {
            return true;
        }

        // When the house number was parsed as the unit value, UNIT 1A is appended to the input
        // street and the caller's address gets a main address rebuilt from it and the house
        // number, yet false is still returned. For example, street KING ST with house number 12
        // parsed as unit 12 becomes KING ST UNIT 1A.
        if( houseNumber != null &&
            StringUtils.equals( houseNumber, parsed.getUnitValue() ) )
        {
            String newStreet = input.getMainAddress() + " UNIT 1A";
            DataCreationLogger.getLogger().logError( "Replacing input street of: " + input.getMainAddress() +
                                                     " with: " + newStreet );

            address.setMainAddress( makeMainAddressString( newStreet, houseNumber ) );
            return false;
        }

        return true;
    }
}
