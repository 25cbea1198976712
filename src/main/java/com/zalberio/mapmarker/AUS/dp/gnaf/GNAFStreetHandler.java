package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds GNAF street info from the original street fields and the parsed address.
 */
public class GNAFStreetHandler
{

  /**
   * Only static helpers; never instantiated.
   */
  private GNAFStreetHandler()
  {
  }

  /**
   * Get all the street info from a GNAF record.
   *
   * @param mainAddress  the original main address
   * @param streetType   the thoroughfare type
   * @param streetTypeAbbrev   the thoroughfare type abbreviation
   * @param streetSuffix the street suffix
   * @param parsed       the parsed address
   * @return info the street info
   */
  public static GNAFStreetInfo getStreetInfo(final String mainAddress,
                                             final String streetType,
                                             final String streetTypeAbbrev,
                                             final String streetSuffix,
                                             final Address parsed)
  {
    final GNAFStreetInfo info = new GNAFStreetInfo();

    // Try not to set the post-directional if it exists as a suffix
    if (StringUtils.isEmpty(streetSuffix))
    {
      // A post-directional counts as attached to the name only when the record has no suffix of
      // its own.
      if (!StringUtils.isEmpty(parsed.getPostDirectional()))
        info.setPostDirectionalAttached();
    }

    if (StringUtils.isEmpty(streetType))
    {
      if (!StringUtils.isEmpty(parsed.getPostThoroughfareType()))
      {
        // if it wasn't removed as part of the suffix or post-dir, then it wasn't found by the parser,
        // so the type must be part of the name
        if (parsed.getPostThoroughfareType().equals(AUS_ThoroughfareTypes.lookupPreferredName(streetSuffix)))
        {
          info.setTypeIsSuffix();
          // The raw suffix is kept only when it differs from the parsed type, so the original
          // spelling can be rebuilt.
          if (!streetSuffix.equals(parsed.getPostThoroughfareType()))
            info.setStreetSuffix(streetSuffix);
        }
        else
        {
          info.setStreetTypeAttached();
        }
      }
    }
    else
    {
      if (!StringUtils.isEmpty(parsed.getPostThoroughfareType()))
      {
        // if both types are the same, only set the street type when it is not the proper name
        // use the not-so-costly equals if at all possible
        if (streetType.equals(parsed.getPostThoroughfareType()))
        {
          // When the record type matches the parsed type, it is stored only if it is not already
          // the proper name.
          if (!(StringUtils.equals(AUS_ThoroughfareTypes.lookupProperName(parsed.getPostThoroughfareType()), parsed.getPostThoroughfareType())))
            info.setStreetType(streetType);
        }
        else
        {
          final String expandedName = AUS_ThoroughfareTypes.lookupProperName(parsed.getPostThoroughfareType());
          // A parsed abbreviation whose proper name equals the record type needs no stored type.
          if (!streetType.equals(expandedName))
            info.setStreetType(streetType);
        }
      }
      else
      {
        info.setStreetType(streetType);
      }
    }

    // the street suffix should not be the post-directional, the thoroughfare type or generic field 2
    if (!StringUtils.isEmpty(streetSuffix) &&
        !info.getTypeIsSuffix() &&
        !streetSuffix.equals(parsed.getPostDirectional()) &&
        !streetSuffix.equals(parsed.getGenericField2()))
    {
        // A suffix already carried by the post-directional or generic field 2 would otherwise be
        // written twice on reconstruction.
        info.setStreetSuffix(streetSuffix);
    }
    if (!StringUtils.isEmpty(parsed.getGenericField2()))
    {
      if (!parsed.getGenericField2().equals(streetSuffix))
        info.setGenericField2NotSuffix();
    }

    // Set only if the type abbreviation is different from the parsed type
    if (!StringUtils.isEmpty(streetTypeAbbrev) &&
        !info.getStreetTypeAttached() &&
        !info.getPostDirectionalAttached() &&
        !info.getTypeIsSuffix() &&
        !StringUtils.equals(streetTypeAbbrev, parsed.getPostThoroughfareType()))
    {
      // The abbreviation is dropped whenever the type is carried elsewhere, such as in the name,
      // the post-directional or the suffix.
      info.setStreetTypeAbbreviation(streetTypeAbbrev);
    }

    // test the output
    testMainAddress(mainAddress, parsed, info);

    return info;
  }

  /**
   * Test the output main address compared to the input one.
   * If they differ, the original main address is kept in the street info.
   *
   * @param mainAddress the main address in the record
   * @param parsed      the parsed address
   * @param info        the street info
   */
  private static void testMainAddress(final String mainAddress,
                                      final Address parsed,
                                      final GNAFStreetInfo info)
  {
    // This has to run last, because reconstruction reads every flag set above.
    final Address output = AUS_AddressUtils.reconstructAddress(parsed, info);

    // mainAddress must be non-null; any difference after reconstruction keeps the original text so
    // it is not lost.
    if (!(mainAddress.equals(output.getMainAddress())))
    {
      info.setOriginalMainAddress(mainAddress);
    }
  }
}
