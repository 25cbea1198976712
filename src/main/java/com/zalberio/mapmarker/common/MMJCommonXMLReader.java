/*
 * Turns XML fragments, read through JDOM elements, into geocoding objects: addresses, forward and
 * reverse geocode constraints, dictionary search orders, points and lengths. The class has no
 * fields of its own, so each method works only on the element it is given and the objects it
 * builds or fills. The two constraint readers share helpers: readGeocodeConstraintsXML uses
 * buildCoordSysFromXML and readDictionarySearchOrderResponse, and readReverseGeocodeConstraints
 * uses the search order reader, readOffset and readAdditionalFieldsXML. Bad input in the point,
 * distance and reverse constraint paths becomes an MMGeneralGeocoderException with
 * ERROR_UNSUPPORTED_XML_PROTOCOL. The forward constraint path discards failures from the
 * coordinate system and search order helpers.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.utils.ISO639;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Element;

/**
 * A base class for XML readers. This class contains helper methods for reading XML elements.
 */
public class MMJCommonXMLReader {

    /**
     * Looks up a unit by its abbreviation and turns a failed lookup into the protocol exception,
     * so a caller that gets a result always has a non-null unit.
     */
    private LinearUnit makeLinearUnit(final String code) throws MMGeneralGeocoderException {
        final LinearUnit unit = MidevConversionUtils.getLinearUnitFromAbbreviation(code);
        if (unit == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
        } else {
            return unit;
        }
    }

    /**
     * Builds a CoordSys from it's XML representation. Note that this method will return null if no XML serialization of the CoordSys is
     * set.
     */
    public static CoordSys buildCoordSysFromXML(final Element element) {
        // The element must have an Identifier child holding both code and codeSpace children.
        // JDOM's getChild returns null for a missing child, so without them this line or the next
        // two throw a NullPointerException.
        final Element idElement = element.getChild("Identifier");
        final String code = idElement.getChild("code").getText();
        final String codespace = idElement.getChild("codeSpace").getText();

        CoordSys csys = null;
        // StringUtils.isEmpty counts both null and "" as empty. If either part is empty, no
        // factory lookup happens and null is returned. For example, codeSpace "X" with an empty
        // code gives null.
        if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(codespace)) {
            csys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(codespace, code);
        }
        return csys;
    }

    /**
     * Pairs a parsed position with the raw srsName attribute. The constructor is private, so only
     * the enclosing reader can create one, through parsePoint.
     */
    protected static final class PointWithSRS {
        private DirectPosition m_point;
        /**
         * Holds the srsName text exactly as read. It is null when the point element has no srsName
         * attribute.
         */
        private String m_SRS;

        private PointWithSRS(final DirectPosition point, final String SRS) {
            m_point = point;
            m_SRS = SRS;
        }

        public DirectPosition getPoint() {
            return m_point;
        }

        public String getSRS() {
            return m_SRS;
        }
    }

    /**
     * Reads a resulting universal address from an XML DOM.
     *
     * @param addressElement a JDOM Element with an address in it.
     * @return a new AddressImpl object filled from the JDOM Element contents.
     */
    protected Address readUniversalAddressXML(final Element addressElement) {
        // A new address is returned even when the element is null, so callers get an empty
        // AddressImpl rather than null.
        final AddressImpl address = new AddressImpl();

        if (addressElement != null) {
            // Each child is optional. A missing child leaves that field at whatever AddressImpl
            // sets by default, and a present but empty child sets it to "".
            Element tmpElement = addressElement.getChild("AdditionalFields");
            if (tmpElement != null) {
                // The map returned by getAdditionalFields is filled in place, so the pairs end up
                // inside this address.
                readAdditionalFieldsXML(tmpElement, address.getAdditionalFields());
            }
            tmpElement = addressElement.getChild("AddressNumber");
            if (tmpElement != null) {
                address.setAddressNumber(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("AreaName1");
            if (tmpElement != null) {
                address.setAreaName1(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("AreaName2");
            if (tmpElement != null) {
                address.setAreaName2(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("AreaName3");
            if (tmpElement != null) {
                address.setAreaName3(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("AreaName4");
            if (tmpElement != null) {
                address.setAreaName4(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("Country");
            if (tmpElement != null) {
                address.setCountry(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("GenericField1");
            if (tmpElement != null) {
                address.setGenericField1(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("GenericField2");
            if (tmpElement != null) {
                address.setGenericField2(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("GenericField3");
            if (tmpElement != null) {
                address.setGenericField3(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("GenericField4");
            if (tmpElement != null) {
                address.setGenericField4(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("MainAddress");
            if (tmpElement != null) {
                address.setMainAddress(tmpElement.getText());
            }
            // JDOM matches names case-sensitively, and the names from here on begin in lower case.
            // A child written as "PlaceName" would not be read.
            tmpElement = addressElement.getChild("placeName");
            if (tmpElement != null) {
                address.setPlaceName(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("postAddress");
            if (tmpElement != null) {
                address.setPostAddress(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("postCode1");
            if (tmpElement != null) {
                address.setPostCode1(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("postCode2");
            if (tmpElement != null) {
                address.setPostCode2(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("postDirectional");
            if (tmpElement != null) {
                address.setPostDirectional(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("postThoroughfareType");
            if (tmpElement != null) {
                address.setPostThoroughfareType(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("preAddress");
            if (tmpElement != null) {
                address.setPreAddress(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("preDirectional");
            if (tmpElement != null) {
                address.setPreDirectional(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("preThoroughfareType");
            if (tmpElement != null) {
                address.setPreThoroughfareType(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("unitType");
            if (tmpElement != null) {
                address.setUnitType(tmpElement.getText());
            }
            tmpElement = addressElement.getChild("unitValue");
            if (tmpElement != null) {
                address.setUnitValue(tmpElement.getText());
            }
        }
        return address;
    }

    /**
     * Reads additional fields from an XML DOM
     *
     * @param tmpElement the JDOM element node
     * @param addFlds a Map object to fill with the additional fields.
     */
    protected void readAdditionalFieldsXML(final Element tmpElement, final Map addFlds) {
        // Every KeyValuePair must have both a Key and a Value child, or getChild returns null and
        // getText throws a NullPointerException. A repeated key overwrites the earlier value, so
        // the last pair wins.
        final Iterator i = tmpElement.getChildren("KeyValuePair").iterator();
        while (i.hasNext()) {
            final Element kvpElement = (Element) i.next();
            final String key = kvpElement.getChild("Key").getText();
            final String value = kvpElement.getChild("Value").getText();
            addFlds.put(key, value);
        }
    }

    /**
     * Reads geocode constraints corresponding to the DOM passed in.
     */
    protected IGeocodeConstraints readGeocodeConstraintsXML(final Element elConstraints, final IGeocodeConstraints constraints) {
        // Starts from a GeocodeConstraints built from the given constraints. Only settings present
        // in the XML are set on it afterwards, and absent ones keep the values that construction
        // gave them.
        final IGeocodeConstraints result = new GeocodeConstraints(constraints);

        if (elConstraints != null) {
            final Element elBaseConstraints = elConstraints.getChild("BaseConstraints");
            // extract the base constraints
            if (elBaseConstraints != null) {
                String tmpAttr;
                tmpAttr = elBaseConstraints.getAttributeValue("fallbackToPostalCentroid");
                if (tmpAttr != null) {
                    // Only "true", in any letter case, gives true. Any other present value, such
                    // as "yes" or "1", sets the flag to false; an absent attribute leaves it
                    // unchanged.
                    result.setFallbackToPostal(tmpAttr.equalsIgnoreCase("true"));
                }
                tmpAttr = elBaseConstraints.getAttributeValue("fallbackToGeographicCentroid");
                if (tmpAttr != null) {
                    result.setFallbackToGeographic(tmpAttr.equalsIgnoreCase("true"));
                }
                tmpAttr = elBaseConstraints.getAttributeValue("closeMatchesOnly");
                if (tmpAttr != null) {
                    result.setReturnCloseCandidatesOnly(tmpAttr.equalsIgnoreCase("true"));
                }
                tmpAttr = elBaseConstraints.getAttributeValue("requestType");
                if (tmpAttr != null) {
                    // The value is parsed with no catch, so a non-numeric requestType throws a
                    // NumberFormatException out of this method.
                    result.setGeocodeType(Integer.parseInt(tmpAttr));
                }
                tmpAttr = elBaseConstraints.getAttributeValue("clientLocale");
                if (tmpAttr != null) {
                    result.setClientLocale(tmpAttr);
                }
                tmpAttr = elBaseConstraints.getAttributeValue("dictionaryUsage");
                if (tmpAttr != null) {
                    try {
                        // Matching ignores case, so "prefer_ud" selects PREFER_UD. An unrecognised
                        // value leaves the dictionary usage unchanged, and any exception from the
                        // setter is discarded.
                        if ("AD_ONLY".equalsIgnoreCase(tmpAttr)) {
                            result.setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);
                        } else if ("UD_ONLY".equalsIgnoreCase(tmpAttr)) {
                            result.setDictionaryUsage(DictionaryUsagePreference.UD_ONLY);
                        } else if ("AD_AND_UD".equalsIgnoreCase(tmpAttr)) {
                            result.setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
                        } else if ("PREFER_UD".equalsIgnoreCase(tmpAttr)) {
                            result.setDictionaryUsage(DictionaryUsagePreference.PREFER_UD);
                        } else if ("PREFER_AD".equalsIgnoreCase(tmpAttr)) {
                            result.setDictionaryUsage(DictionaryUsagePreference.PREFER_AD);
                        }
                    } catch (final Exception ex) {
                        // ignore
                    }
                }

                tmpAttr = elBaseConstraints.getAttributeValue("addrPntInterp");
                if (tmpAttr != null) {
                    result.setUseAddressPointInterpolation("true".equalsIgnoreCase(tmpAttr));
                }
                tmpAttr = elBaseConstraints.getAttributeValue("ParsedInputReturn");
                if (tmpAttr != null) {
                    result.setReturnParsedInputAddress("true".equalsIgnoreCase(tmpAttr));
                }
                Element tmpElement;
                tmpElement = elBaseConstraints.getChild("maxCandidates");
                // An empty element is skipped. Integer.parseInt does not trim, so text such as "
                // 5" throws a NumberFormatException, which this method does not catch.
                if (tmpElement != null && tmpElement.getText().length() != 0) {
                    result.setMaxCandidates(Integer.parseInt(tmpElement.getText()));
                }
                tmpElement = elBaseConstraints.getChild("maxRanges");
                if (tmpElement != null && tmpElement.getText().length() != 0) {
                    result.setMaxRanges(Integer.parseInt(tmpElement.getText()));
                }
                tmpElement = elBaseConstraints.getChild("maxRangeUnits");
                if (tmpElement != null && tmpElement.getText().length() != 0) {
                    result.setMaxRangeUnits(Integer.parseInt(tmpElement.getText()));
                }
                tmpElement = elBaseConstraints.getChild("offsetFromCorner");
                if (tmpElement != null && tmpElement.getText().length() != 0) {
                    result.setCornerOffset(Double.parseDouble(tmpElement.getText()));
                    // The units attribute is read only when the offset value itself is present. An
                    // empty or missing unitsOfMeasure leaves the units as they were.
                    tmpAttr = tmpElement.getAttributeValue("unitsOfMeasure");
                    if (tmpAttr != null && tmpAttr.length() != 0) {
                        result.setCornerOffsetUnits(tmpAttr);
                    }
                }
                tmpElement = elBaseConstraints.getChild("offsetFromStreet");
                if (tmpElement != null && tmpElement.getText().length() != 0) {
                    result.setStreetOffset(Double.parseDouble(tmpElement.getText()));
                    tmpAttr = tmpElement.getAttributeValue("unitsOfMeasure");
                    if (tmpAttr != null && tmpAttr.length() != 0) {
                        result.setStreetOffsetUnits(tmpAttr);
                    }
                }
                // client SRS
                tmpElement = elBaseConstraints.getChild("CoordinateReferenceSystem");
                if (tmpElement != null) {
                    try {
                        // Any exception here, including the NullPointerException from a missing
                        // Identifier, code or codeSpace, leaves the client system unchanged. If
                        // both parts are present but one is empty, the helper returns null, and
                        // null is then set as the client system.
                        CoordSys csys = buildCoordSysFromXML(tmpElement);
                        result.setClientCoordinateSystem(csys);
                    } catch (final Exception ex) {
                        // do nothing
                    }

                }
                // dictionary search order (DSO)
                tmpElement = elBaseConstraints.getChild("DictionarySearchOrderResponse");
                if (tmpElement != null) {
                    try {
                        // The helper returns null when the count is missing or not positive, and
                        // that null is set as the search order. A non-numeric count or order
                        // attribute is swallowed by the catch below.
                        IDictionarySearchOrder order = readDictionarySearchOrderResponse(tmpElement);
                        result.setDictionarySearchOrder(order);
                    } catch (final Exception ex) {
                        // do nothing
                    }

                }
            }
            //remember the key-value constraints
            final Element elAdditionalConstraints = elConstraints.getChild("AdditionalConstraints");
            if (elAdditionalConstraints != null) {
                final Iterator it = elAdditionalConstraints.getChildren("KeyValuePair").iterator();
                while (it.hasNext()) {
                    final Element elKeyValuePair = (Element) it.next();

                    final Element elKey = elKeyValuePair.getChild("Key");
                    final Element elValue = elKeyValuePair.getChild("Value");

                    // Pairs with a missing or empty Key or Value are skipped here.
                    // readAdditionalFieldsXML, by contrast, needs both children present but
                    // accepts empty text.
                    if (elKey != null && elKey.getText().length() != 0 && elValue != null && elValue.getText().length() != 0) {
                        result.setCustomString(elKey.getText(), elValue.getText());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads a dictionary search order from its XML response element.
     *
     * @param dictResponseElement the dictionary search order response element
     * @return the dictionary search order, or null if it lists no dictionaries
     */
    protected IDictionarySearchOrder readDictionarySearchOrderResponse(final Element dictResponseElement) {
        DictionarySearchOrder order = null;
        int count = 0;

        // The count element decides whether anything is read at all. If it is missing, empty, zero
        // or negative, the list children are ignored and null is returned.
        Element responseCodeElement = dictResponseElement.getChild("DictionarySearchOrderListCount");
        if (responseCodeElement != null && responseCodeElement.getText().length() != 0) {
            count = Integer.parseInt(responseCodeElement.getText());
        }
        if (count > 0) {
            // The count is only passed to the constructor. Every DictionarySearchOrderList child
            // is added below, whether there are more or fewer of them than the count.
            order = new DictionarySearchOrder(count);
            // now iterate through the list and read <DictionarySearchOrderList> elements.

            final Iterator it = dictResponseElement.getChildren("DictionarySearchOrderList").iterator();
            while (it.hasNext()) {

                Element orderElement = (Element) it.next();
                // These are the defaults for an entry whose attributes are missing or empty:
                // configured order 0, search allowed, no description, user priority 0, not a user
                // dictionary.
                int cfgOrder = 0;
                int userOrder = 0;
                boolean bEnabled = true;
                boolean bUserDict = false;
                String desc = null;

                if (orderElement != null) {
                    String tmpAttr = orderElement.getAttributeValue("CfgOrder");
                    if (tmpAttr != null && tmpAttr.length() != 0) {
                        // A non-numeric CfgOrder or UserPriority throws a NumberFormatException,
                        // which this method does not catch.
                        cfgOrder = Integer.parseInt(tmpAttr);
                    }

                    tmpAttr = orderElement.getAttributeValue("AllowSearch");
                    if (tmpAttr != null && tmpAttr.length() != 0) {
                        // Boolean.valueOf yields true only for "true" in any case. So
                        // AllowSearch="yes" disables the dictionary, while a missing or empty
                        // attribute keeps the default of true.
                        bEnabled = Boolean.valueOf(tmpAttr).booleanValue();
                    }

                    tmpAttr = orderElement.getAttributeValue("Description");
                    if (tmpAttr != null && tmpAttr.length() != 0) {
                        desc = tmpAttr;
                    }

                    tmpAttr = orderElement.getAttributeValue("UserPriority");
                    if (tmpAttr != null && tmpAttr.length() != 0) {
                        userOrder = Integer.parseInt(tmpAttr);
                    }

                    tmpAttr = orderElement.getAttributeValue("IsUserDictionary");
                    if (tmpAttr != null && tmpAttr.length() != 0) {
                        bUserDict = Boolean.valueOf(tmpAttr).booleanValue();
                    }

                    // Each entry is added in document order, whatever its CfgOrder value.
                    order.addDictionary(cfgOrder, bEnabled, desc, userOrder, bUserDict);
                }
            }
        }
        // The result is null when no positive count was read; otherwise it holds one entry per
        // list child.
        return order;
    }


    /**
     * Parses a point and its SRS in the input node in PointM format
     *
     * @param point PointM point node
     * @exception MMGeneralGeocoderException missing coordinate data
     * @return PointWithSRS PointWithSRS
     */
    protected final PointWithSRS parsePoint(final Element point) throws MMGeneralGeocoderException {
        // A missing coord child reaches parseCoords as null, which throws the protocol exception.
        // The srsName may be null.
        return new PointWithSRS(parseCoords(point.getChild("coord")), point.getAttributeValue("srsName"));
    }

    /**
     * Parses a set of coordinates in the input node in PointM format
     *
     * @param coords Point coordinate node
     * @exception MMGeneralGeocoderException if the data is invalid for any reason
     */
    protected final DirectPosition parseCoords(final Element coords) throws MMGeneralGeocoderException {
        if (coords == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
        }
        // Get the X and Y values - treat either missing or non-numeric as an error
        final String xValue = coords.getChildText("X");
        final String yValue = coords.getChildText("Y");
        if (xValue != null && yValue != null) {
            // Both orginates are available
            try {
                // If either value is not a number, the exception below is raised. For example, X
                // "12.5" with Y "abc" gives the protocol exception instead of a position.
                return new DirectPosition(Double.parseDouble(xValue), Double.parseDouble(yValue));
            } catch (final NumberFormatException NFEx) {
                // Parsing error
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
            }
        } else {
            // Coords missing : error
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
        }
    }

    /**
     * Reads a ReverseGeocodeConstraints object from XML format.
     *
     * @param constraintsElement the element containing the object in XML.
     * @return ReverseGeocodeConstraints the constraints object.
     * @throws MMGeneralGeocoderException illegal arguments
     */
    protected final IReverseGeocodeConstraints readReverseGeocodeConstraints(final Element constraintsElement)
            throws MMGeneralGeocoderException {

        // A null element gives null here, not an empty constraints object, so callers must check
        // for it.
        if (constraintsElement == null) {
            // Nothing to process
            return null;
        }
        // Initialise the object to be returned
        final ReverseGeocodeConstraints constraints = new ReverseGeocodeConstraints();
        // get the locale
        final String localeAttrValue = constraintsElement.getAttributeValue("locale");
        if (localeAttrValue != null) {
            // The sortLocale attribute is read only inside this branch. Without a locale attribute
            // it is ignored, even when it is present.
            constraints.setClientLocale(ISO639.getLocale(localeAttrValue));
            final String sortLocaleAttrValue = constraintsElement.getAttributeValue("sortLocale");
            if (sortLocaleAttrValue != null) {
                constraints.setSortCandidatesUsingLocale(Boolean.valueOf(sortLocaleAttrValue));
            }
        }

        // get the dictionary search order response
        final Element DSOElement = constraintsElement.getChild("DictionarySearchOrderResponse");
        if (DSOElement != null) {
            // Unlike the forward reader, there is no catch here. A non-numeric count or order
            // attribute makes a NumberFormatException escape, and a missing or zero count sets a
            // null order.
            constraints.setDictionarySearchOrder(readDictionarySearchOrderResponse(DSOElement));
        }

        // Max range units
        final Element maxRangeUnitsElement = constraintsElement.getChild("maxRangeUnits");
        if (maxRangeUnitsElement != null) {
            try {
                // NumberFormatException extends IllegalArgumentException, so this inner catch
                // already maps both non-numeric text and a value the setter rejects to the
                // protocol error. Empty text fails to parse too, so it is an error here, while the
                // forward reader skips empty text.
                try {
                    constraints.setMaxRangeUnits(Integer.parseInt(maxRangeUnitsElement.getText()));
                } catch (final IllegalArgumentException IAEx) {
                    throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
                }
            } catch (final NumberFormatException NFEx) {
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
            }
        }

        // Corner offset distance, throws MMGeneralGeocoderException if malformed
        final Element cornerOffsetElm = constraintsElement.getChild("offsetFromCorner");
        if (cornerOffsetElm != null) {
            // readOffset needs a unitsOfMeasure attribute and non-empty text, and throws the
            // protocol exception when the value or unit is malformed.
            constraints.setCornerOffset(readOffset(cornerOffsetElm));
        }


        // Street offset distance, throws MMGeneralGeocoderException if malformed
        final Element streetOffsetElm = constraintsElement.getChild("offsetFromStreet");
        if (streetOffsetElm != null) {
            constraints.setStreetOffset(readOffset(streetOffsetElm));
        }

        // get the additional fields
        final Element tmpElement = constraintsElement.getChild("AdditionalFields");
        if (tmpElement != null) {
            // Pairs are gathered into a temporary map first, so repeated keys collapse to their
            // last value before each key is set as a custom string.
            final Map<String, String> temp = new HashMap<String, String>();
            readAdditionalFieldsXML(tmpElement, temp);
            for (final Map.Entry<String, String> e : temp.entrySet()) {
                final String key = e.getKey();
                final String value = e.getValue();
                constraints.setCustomString(key, value);
            }
        }
        return constraints;
    }

    /**
     * Reads offset values (distance from .. or street offset)
     *
     * @param offsetElement the offset element
     * @return the offset
     * @throws MMGeneralGeocoderException if the offset is in illegal format
     */
    private Length readOffset(final Element offsetElement) throws MMGeneralGeocoderException {
        try {
            // Surrounding spaces are removed before the lookup, so " ft " is looked up as "ft".
            final String tmpAttr = offsetElement.getAttributeValue("unitsOfMeasure").trim();
            final LinearUnit unit = MidevConversionUtils.getLinearUnit(tmpAttr);
            // reject units that resolved to meters without being given as "m"
            if (unit.equals(LinearUnit.METER) && !tmpAttr.equalsIgnoreCase("m")) {
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
            }
            // The text is trimmed, so whitespace-only content counts as empty and is refused. A
            // non-numeric value throws a NumberFormatException, which the catch below maps to the
            // protocol error.
            final String value = offsetElement.getText().trim();
            if (value.length() == 0) {
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
            }
            return new Length(Double.parseDouble(value), unit);
        } catch (final IllegalArgumentException IAEx) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
        }
    }

    /**
     * Reads distance values (distance, offsets)
     *
     * @param element the element containing the distance data
     * @return the distance
     * @throws MMGeneralGeocoderException if the distance is in illegal format
     */
    protected Length readDistance(final Element element) throws MMGeneralGeocoderException {

        try {
            // The number is parsed before the unit is looked up, so bad text is reported before a
            // bad unit; both give the same error code. Unlike readOffset, the unit here comes from
            // the abbreviation lookup in makeLinearUnit.
            final double value = Double.parseDouble(element.getText());
            final LinearUnit unit = makeLinearUnit(element.getAttributeValue("unitsOfMeasure"));
            if (unit == null) {
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
            }
            // For example, text "250" with unitsOfMeasure set to an abbreviation the lookup
            // recognises gives a Length of 250 in that unit.
            return new Length(value, unit);
        } catch (final NumberFormatException NFEx) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
        }
    }
}
