/*
 * Builds Canada Post street strings from record elements, using the shared accents lookup and two
 * fixed sets of type codes. For street-address records it first writes a raw string, with the type
 * placed before or after the name. It then parses that string with MergeUtilities. Finally it
 * renders the parsed parts, either with its own output rules or through
 * MergeUtilities.makePostParseString. PO box, route service and general delivery records get fixed
 * or composed strings plus delivery installation text. Each path composes, then parses, then
 * adjusts the parsed parts, then renders.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.CAN.parser.SaintReplacer;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashSet;
import java.util.Set;

public class StreetNameBuilder
  {
  /**
   * Street type codes that are always written before the name, e.g. "RUE" with name "PRINCIPALE"
   * gives "RUE PRINCIPALE". Both getPreParsedStreet and the public element-based makeStreetString
   * test raw codes against this set.
   */
  private static final Set m_frenchTypes = new HashSet();
  /**
   * Type codes written before the name only when the name contains a digit. For example "HWY" with
   * "401" gives "HWY 401", while "HWY" with "MAIN" gives "MAIN HWY". "AUT" is also a French type,
   * so it is always placed first.
   */
  private static final Set m_preTypesForNumberedRoads;

  static
    {
    m_frenchTypes.add("RUE");
    m_frenchTypes.add("CH");
    m_frenchTypes.add("RANG");
    m_frenchTypes.add("ALLEE");
    m_frenchTypes.add("AV");
    m_frenchTypes.add("BOUL");
    m_frenchTypes.add("CAR");
    m_frenchTypes.add("C");
    m_frenchTypes.add("COTE");
    m_frenchTypes.add("COUR");
    m_frenchTypes.add("COURS");
    m_frenchTypes.add("CROIS");
    m_frenchTypes.add("ECH");
    m_frenchTypes.add("ILE");
    m_frenchTypes.add("IMP");
    m_frenchTypes.add("MONTEE");
    m_frenchTypes.add("PARC");
    m_frenchTypes.add("PLACE");
    m_frenchTypes.add("PLAT");
    m_frenchTypes.add("POINTE");
    m_frenchTypes.add("RDPT");
    m_frenchTypes.add("RLE");
    m_frenchTypes.add("SENT");
    m_frenchTypes.add("TSSE");
    m_frenchTypes.add("PROM");
    m_frenchTypes.add("AUT");
    m_frenchTypes.add("VOIE");
    m_frenchTypes.add("CERLE");
    m_frenchTypes.add("ESPL");
    m_frenchTypes.add("QUAI");
    m_frenchTypes.add("ENTREE");
    
    m_preTypesForNumberedRoads = new HashSet();
    m_preTypesForNumberedRoads.add("RTE");
    m_preTypesForNumberedRoads.add("HWY");
    m_preTypesForNumberedRoads.add("AUT");
    m_preTypesForNumberedRoads.add("FWY");
    }
  /**
   * Maps a street name to its accented form. It is used only when the caller asks for accents and
   * the record's accent indicator is set.
   */
  private AccentsLookup m_accents;

  public StreetNameBuilder(AccentsLookup accents)
    {
    m_accents = accents;
    }

  /**
   * Uses accents and the builder's own output rules; the cleaning and dropping flags are all off.
   */
  public CANPostStreet makeStreet(ICombinedRecord record)
    {
    return makeStreet(record, true, true, false, false, false, false, false);
    }

  /**
   * Dispatches on the record type code. A code not listed below leaves streetString null, so no
   * street is returned.
   */
  private CANPostStreet makeStreet(ICombinedRecord record, boolean bUseAccent, boolean bFollowOutputRules, boolean bCleanMainAddress,
  boolean bRemoveArticles, boolean bMainAddressOnly, boolean bDropDirs, boolean bDropTypes)
    {
    String streetString = null;
    String originalName = null;
    String deliveryInstallationInfo = null;

    switch (record.getStandardElements().getRecordTypeCode())
      {
      // Street-address records: compose, parse and render. When the rendered string differs from
      // the composed one, the street also keeps an original name.
      case '1':
      case '2':
      case 'A':
      case 'B':
      case 'C':

        boolean bIsQC = "QC".equals(record.getStandardElements().getProvinceCode());
        String preParsedStreet = getPreParsedStreet(record.getStreetElements(), bIsQC, bUseAccent, false);
        if (preParsedStreet != null)
          {
          CAN_ParsedAddress parsed = parse(preParsedStreet);
          if (parsed != null)
            {
            streetString = makeStreetString(parsed, bIsQC, bFollowOutputRules, bCleanMainAddress, bRemoveArticles, bMainAddressOnly, bDropDirs, bDropTypes);
            if (!preParsedStreet.equals(streetString))
              {
              // With a French ordinal the raw form is rebuilt with the type forced after the name.
              // If that rebuilt form already matches the rendered string, no original name is
              // kept; otherwise the rebuilt form becomes the original name.
              if (parsed.hasFrenchOrdinal())
                {
                String ordinalStreet = getPreParsedStreet(record.getStreetElements(), bIsQC, bUseAccent, true); // Try again with ordinal in main 
                if (streetString.equals(ordinalStreet))
                  {
                  preParsedStreet = null;
                  }
                else
                  {
                  preParsedStreet = ordinalStreet;
                  }
                }
              originalName = preParsedStreet;
              }
            }
          }
        break;

      // PO box records get a fixed street text; the installation text carries the detail.
      case '3':
      case 'D':
      case 'E':
        streetString = "PO BOX";
        deliveryInstallationInfo = makeDeliveryInstallationString(record.getNonStreetElements());
        break;

      // Route service records use the route type and number as the street.
      case '4':
        streetString = makeRouteServiceString(record.getRouteServiceElements());
        deliveryInstallationInfo = makeDeliveryInstallationString(record.getNonStreetElements());
        break;

      case '5':
        streetString = "GENERAL DELIVERY";
        deliveryInstallationInfo = makeDeliveryInstallationString(record.getNonStreetElements());
        break;

      case 'F':
        streetString = "GENERAL DELIVERY";
        deliveryInstallationInfo = makeDeliveryInstallationString(record.getNonStreetElements());
        break;
      }

    // Street records whose elements are null or fail to parse also end here with null.
    if (streetString != null)
      {
      CANPostStreet street = new CANPostStreet(streetString);
      street.setOriginalName(originalName);
      street.setDeliveryInstallationInfo(deliveryInstallationInfo);
      return street;
      }

    return null;
    }

  /**
   * This method makes standard CAN Post street strings from name, type and directional.
   */
  public String makeStreetString(String name, String type, String dir, boolean bIsQC)
    {
    // Never uses the ordinal override. Accents are not applied here; the name is taken as given.
    String preParsedStreet = getPreParsedStreet(name, type, dir, bIsQC, false);

    // Parse may return null after logging the error; the street is then null.
    CAN_ParsedAddress parsed = parse(preParsedStreet);
    if (parsed == null)
      {
      return null;
      }

    // With output rules off and every flag false, rendering goes through
    // MergeUtilities.makePostParseString unchanged.
    return makeStreetString(parsed, bIsQC, false, false, false, false, false, false);
    }

  /**
   * This method creates a street from a CANPost type key, but replaces the pre or post type with the original type name
   * when they differ.
   */
  public String makeStreetStringCrossRefProcNonAlt(String name, String type, String dir, boolean bIsQC)
    {
    String preParsedStreet = getPreParsedStreet(name, type, dir, bIsQC, false);

    CAN_ParsedAddress parsed = parse(preParsedStreet);
    if (parsed == null)
      {
      return null;
      }

    String postType = parsed.getPostThoroughfareType();
    String preType = parsed.getPreThoroughfareType();
    String origType = parsed.getOrigTypeName();

    // Only one type is replaced. The pre type is checked first, so the post type is replaced only
    // when there is no pre type or the pre type already equals the original name.
    if (origType != null && (postType != null || preType != null))
      {
      if (preType != null && !preType.equals(origType))
        {
        parsed.setPreThoroughfareType(origType);
        }
      else if (postType != null && !postType.equals(origType))
        {
        parsed.setPostThoroughfareType(origType);
        }
      }

    return makeStreetString(parsed, bIsQC, false, false, false, false, false, false);
    }

  private String getPreParsedStreet(String name, String type, String dir, boolean bIsQC, boolean bFrenchOrdinalMain)
    {
    // Placement rule: a French type goes first. Otherwise, in Quebec, "RTE" goes first. Otherwise,
    // a numbered name with a numbered-road type goes first. Everything else goes after the name.
    boolean bFrenchType = m_frenchTypes.contains(type);
    boolean bPreType = false;
    if (!bFrenchType)
      {
      if (bIsQC && "RTE".equals(type))
        {
        bPreType = true;
        }
      else if (StringUtilities.hasNumeric(name))
        {
        bPreType = m_preTypesForNumberedRoads.contains(type);
        }
      }
    boolean bTypeAsPre = bFrenchType || bPreType;

    // The ordinal retry from makeStreet forces the type after the name whatever the rule chose.
    if (bFrenchOrdinalMain)
      {
      bTypeAsPre = false;
      }

    // Quebec renaming happens after placement, so the set checks above see the raw code.
    if (bIsQC)
      {
      type = updateQCTypes(type);
      }
    // The directional always goes last; no pre directional is ever composed.
    return getStreetString(null, bTypeAsPre ? type : null,
                           name,
                           bTypeAsPre ? null : type, dir);
    }

  /**
   * Looks the code up by type name and returns its Quebec-specific proper name if one exists, else
   * its proper name. An unknown code is returned unchanged.
   */
  private String updateQCTypes(String type)
    {
    CAN_NewThoroughfareTypes.KeyInfo info = CAN_NewThoroughfareTypes.lookupByTypeName(type);
    if (info != null)
      {
      String outType = info.getProperTypeName();
      String qcType = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName(outType);
      if (qcType != null)
        {
        return qcType;
        }
      else
        {
        return info.getProperTypeName();
        }
      }
    return type;
    }

  private String getPreParsedStreet(IStreetElements elements, boolean bIsQC, boolean bUseAccent, boolean bFrenchOrdinalMain)
    {
    // Null elements yield null, and makeStreet then produces no street for that record.
    if (elements == null)
      {
      return null;
      }

    if (bUseAccent && elements.getStreetNameAccentIndicator())
      {
      return getPreParsedStreet(m_accents.get(elements.getStreetName()),
                                elements.getStreetTypeCode(),
                                elements.getStreetDirectionCode(),
                                bIsQC,
                                bFrenchOrdinalMain);
      }
    else
      {
      return getPreParsedStreet(elements.getStreetName(), elements.getStreetTypeCode(), elements.getStreetDirectionCode(), bIsQC, bFrenchOrdinalMain);
      }
    }

  /**
   * Logs and returns null on a parse failure, so every caller must handle null.
   */
  private CAN_ParsedAddress parse(String streetString)
    {
    CAN_ParsedAddress parsed = MergeUtilities.parse(streetString);
    if (parsed == null)
      {
      DataCreationLogger.getLogger().logInternalError("Unable to parse CANPost: " + streetString);
      return null;
      }
    return parsed;
    }

  private String makeStreetString(CAN_ParsedAddress parsed, boolean bIsQC, boolean bFollowOutputRules, boolean bCleanMainAddress,
  boolean bRemoveArticles, boolean bMainAddressOnly, boolean bDropDirs, boolean bDropTypes)
    {
    // Without output rules, "main address only" implies dropping both types and both directionals.
    // The parsed object is changed in place before rendering.
    if (!bFollowOutputRules)
      {
      if (bMainAddressOnly)
        {
        bDropTypes = true;
        bDropDirs = true;
        }

      if (bDropTypes)
        {
        parsed.setPreThoroughfareType(null);
        parsed.setPostThoroughfareType(null);
        }

      if (bDropDirs)
        {
        parsed.setPreDirectional(null);
        parsed.setPostDirectional(null);
        }

      return MergeUtilities.makePostParseString(parsed, bCleanMainAddress, bRemoveArticles);
      }

    // Output-rules path: the cleaning, article and drop flags are ignored here. The pre
    // directional is expanded and types become proper names, with the Quebec variant where one
    // exists. The main address goes through SaintReplacer, and the post directional is copied as
    // is.
    StringBuffer street = new StringBuffer();
    handlePreDir(street, parsed.getPreDirectional());
    handleType(street, parsed.getPreThoroughfareType(), bIsQC);
    handleMainAddress(street, parsed.getMainAddress());
    handleType(street, parsed.getPostThoroughfareType(), bIsQC);
    addElement(street, parsed.getPostDirectional());
    return street.toString();
    }

  private void handlePreDir(StringBuffer street, String preDir)
    {
    if (preDir == null)
      {
      return;
      }
    // Keeps the abbreviation when no full name is known.
    String expanded = CAN_Directionals.getFullName(preDir);
    if (expanded != null)
      {
      addElement(street, expanded);
      }
    else
      {
      addElement(street, preDir);
      }
    }

  private void handleType(StringBuffer street, String type, boolean bIsQC)
    {
    if (type == null)
      {
      return;
      }
    // Looks up by preferred name, unlike updateQCTypes, which looks up by type name. An unknown
    // type is written as given.
    CAN_NewThoroughfareTypes.KeyInfo info = CAN_NewThoroughfareTypes.lookupByPreferredName(type);
    if (info != null)
      {
      String outType = info.getProperTypeName();
      if (bIsQC)
        {
        String qcType = CAN_NewThoroughfareTypes.getSpecialQCTypeProperName(outType);
        if (qcType != null)
          {
          outType = qcType;
          }
        }

      addElement(street, outType);
      }
    else
      {
      addElement(street, type);
      }
    }

  private void handleMainAddress(StringBuffer street, String mainAddress)
    {
    if (mainAddress != null)
      {
      addElement(street, SaintReplacer.replace(mainAddress));
      }
    }

  /**
   * Skips nulls and separates elements with a single space, so missing parts leave no double
   * spaces.
   */
  private void addElement(StringBuffer buffer, String element)
    {
    if (element == null)
      {
      return;
      }
    if (buffer.length() > 0)
      {
      buffer.append(' ');
      }
    buffer.append(element);
    }

  private String makeRouteServiceString(IRouteServiceElements elements)
    {
    if (elements != null)
      {
      String type = elements.getRouteServiceTypeDescription();
      String number = elements.getRouteServiceNumber();
      if (number != null)
        {
        // Integer.parseInt drops leading zeros, e.g. "007" becomes "7"; a non-numeric number
        // throws NumberFormatException.
        return type + ' ' + Integer.parseInt(number);
        }
      else
        {
        return type;
        }
      }
    return null;
    }

  private String makeDeliveryInstallationString(INonStreetElements elements)
    {
    if (elements == null)
      {
      return null;
      }
    String desc = elements.getDeliveryInstallationTypeDescription();
    String qualifier = elements.getDeliveryInstallationQualifierName();

    // The qualifier, when present, follows the description after one space.
    if (qualifier != null)
      {
      return desc + ' ' + qualifier;
      }

    return desc;
    }

  /**
   * Make a street string from the street elements.
   * Does not use anything from the Can Post type cross-reference.
   */
  public String makeStreetString(IStreetElements elements, boolean bUseAccent)
    {
    return makeStreetString(elements, bUseAccent, false);
    }

  public String makeStreetString(IStreetElements elements, boolean bUseAccent, boolean bCleanMainAddress)
    {
    return makeStreetString(elements, bUseAccent, bCleanMainAddress, false, false, false);
    }

  public String makeStreetString(IStreetElements elements, boolean bUseAccent, boolean bCleanMainAddress,
                                 boolean bRemoveArticles, boolean bMainAddressOnly,
                                 boolean bIsQC)
    {
    return makeStreetString(elements, bUseAccent, bCleanMainAddress, bRemoveArticles, bMainAddressOnly, bIsQC, false, false);
    }

  public String makeStreetString(IStreetElements elements, boolean bUseAccent, boolean bCleanMainAddress,
                                 boolean bRemoveArticles, boolean bMainAddressOnly,
                                 boolean bIsQC, boolean bDropDirs, boolean bDropTypes)
    {
    // Repeats the placement rule of getPreParsedStreet. It has no Quebec type renaming and no
    // ordinal override, and Quebec comes from the caller's flag rather than the province code.
    boolean bFrenchType = m_frenchTypes.contains(elements.getStreetTypeCode());
    boolean bPreType = false;
    if (!bFrenchType)
      {
      if (bIsQC && "RTE".equals(elements.getStreetTypeCode()))
        {
        bPreType = true;
        }
      else if (StringUtilities.hasNumeric(elements.getStreetName()))
        {
        bPreType = m_preTypesForNumberedRoads.contains(elements.getStreetTypeCode());
        }
      }

    String mainAddress;
    if (bUseAccent && elements.getStreetNameAccentIndicator())
      {
      mainAddress = m_accents.get(elements.getStreetName());
      }
    else
      {
      mainAddress = elements.getStreetName();
      }

    boolean bTypeAsPre = bFrenchType || bPreType;

    String streetString = getStreetString(null, bTypeAsPre ? elements.getStreetTypeCode() : null,
                                          mainAddress,
                                          bTypeAsPre ? null : elements.getStreetTypeCode(),
                                          elements.getStreetDirectionCode());

    CAN_ParsedAddress parsed = MergeUtilities.parse(streetString);
    if (parsed == null)
      {
      DataCreationLogger.getLogger().logInternalError("Unable to parse CANPost: " + streetString);
      return null;
      }

    // Only French-type streets with an ordinal get their pre type moved after the name.
    if (bFrenchType && parsed.hasFrenchOrdinal())
      {
      fixFrenchOrdinals(parsed);
      }

    // "Main address only" clears all four parts. The directional and type drops below then apply
    // to what remains.
    if (bMainAddressOnly)
      {
      parsed.setPreDirectional(null);
      parsed.setPreThoroughfareType(null);
      parsed.setPostThoroughfareType(null);
      parsed.setPostDirectional(null);
      }

    if (bDropDirs)
      {
      parsed.setPreDirectional(null);
      parsed.setPostDirectional(null);
      }

    if (bDropTypes)
      {
      parsed.setPreThoroughfareType(null);
      parsed.setPostThoroughfareType(null);
      }

    return MergeUtilities.makePostParseString(parsed, bCleanMainAddress, bRemoveArticles);
    }

  /**
   * Joins present parts with single spaces. For example, null, "RUE", "PRINCIPALE", null, "E"
   * gives "RUE PRINCIPALE E".
   */
  private String getStreetString(String preDir, String preType, String mainAddress, String postType, String postDir)
    {
    StringBuffer buffer = new StringBuffer();
    if (preDir != null)
      {
      buffer.append(preDir);
      buffer.append(' ');
      }
    if (preType != null)
      {
      buffer.append(preType);
      buffer.append(' ');
      }
    buffer.append(mainAddress);
    if (postType != null)
      {
      buffer.append(' ');
      buffer.append(postType);
      }
    if (postDir != null)
      {
      buffer.append(' ');
      buffer.append(postDir);
      }
    return buffer.toString();
    }

  private void fixFrenchOrdinals(CAN_ParsedAddress address)
    {
    // Moves a pre type to the post position. If a post type is already set, both are left as they
    // are and an internal error is logged.
    if (address.getPreThoroughfareType() != null)
      {
      if (address.getPostThoroughfareType() != null)
        {
        DataCreationLogger.getLogger().logInternalError("Address has pre and post types: " + address);
        }
      else
        {
        address.setPostThoroughfareType(address.getPreThoroughfareType());
        address.setPreThoroughfareType(null);
        }
      }
    }
  }
