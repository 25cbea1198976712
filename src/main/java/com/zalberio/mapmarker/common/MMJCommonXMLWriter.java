/*
 * Builds JDOM element trees for addresses, geocode constraints, reverse-geocode constraints,
 * dictionary search orders, coordinate systems, points and lengths, and appends each finished
 * element to a parent the caller supplies. Most writers leave out blank values: checkValid rejects
 * null, empty and NUL-containing strings, and setAttribute drops null attribute values.
 * writeGeocodeConstraintsXML compares each setting with a defaults object and writes only the ones
 * that differ, unless alwaysWrite forces all of them out. Coordinates go through one shared
 * US-locale NumberFormat that the constructor configures, while offsets and lengths use
 * String.valueOf instead.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.jdom.Element;

/**
 * Writes Java beans out to XML.
 */
public class MMJCommonXMLWriter {
    /**
     * Locale.US keeps the decimal separator a period whatever the default locale is. The instance
     * is shared by every writeCoord call, and NumberFormat is not thread-safe, so one writer
     * should not format coordinates on several threads at once.
     */
    private final NumberFormat m_nf = NumberFormat.getInstance(Locale.US);
    /**
     * Baseline used by writeGeocodeConstraintsXML when the caller passes null defaults. It is
     * protected and non-final, so a subclass can swap in other defaults.
     */
    protected IGeocodeConstraints m_defaultConstraints = new GeocodeConstraints();

    public MMJCommonXMLWriter()
    {
        // Caps output at six fraction digits with the format's default rounding, so an X of
        // -73.98765432 is written as "-73.987654" and trailing zeros are dropped.
        m_nf.setMaximumFractionDigits(6);
        // This affects only parsing, and this class only formats.
        m_nf.setParseIntegerOnly(false);
        // Without this, 12345.5 would come out as "12,345.5" in US grouping.
        m_nf.setGroupingUsed(false);
    }

    /**
     * Appends one Address element. AdditionalFields comes first if the map has entries, followed
     * by one child for each non-blank field in a fixed order. The element names mix leading
     * capitals ("MainAddress") and lower case ("placeName"), and they are emitted exactly as
     * written, so changing their case changes the XML.
     */
    protected void writeUniversalAddressXML(Element parent, Address address) throws IOException {
        Element addressElement = new Element("Address");
        Map addFlds = address.getAdditionalFields();
        String tmp;

        // An AdditionalFields element is written only for a non-null, non-empty map, so an address
        // with no extras gets no empty wrapper.
        if (addFlds != null && ! addFlds.isEmpty())
            writeAdditionalFieldsXML(addressElement, addFlds);

        tmp = address.getAddressNumber();
        if (checkValid(tmp))
            addChild(addressElement, "AddressNumber", tmp);

        tmp = address.getAreaName1();
        if (checkValid(tmp))
            addChild(addressElement, "AreaName1", tmp);

        tmp = address.getAreaName2();
        if (checkValid(tmp))
            addChild(addressElement, "AreaName2", tmp);

        tmp = address.getAreaName3();
        if (checkValid(tmp))
            addChild(addressElement, "AreaName3", tmp);

        tmp = address.getAreaName4();
        if (checkValid(tmp))
            addChild(addressElement, "AreaName4", tmp);

        tmp = address.getCountry();
        if (checkValid(tmp))
            addChild(addressElement, "Country", tmp);

        tmp = address.getGenericField1();
        if (checkValid(tmp))
            addChild(addressElement, "GenericField1", tmp);

        tmp = address.getGenericField2();
        if (checkValid(tmp))
            addChild(addressElement, "GenericField2", tmp);

        tmp = address.getGenericField3();
        if (checkValid(tmp))
            addChild(addressElement, "GenericField3", tmp);

        tmp = address.getGenericField4();
        if (checkValid(tmp))
            addChild(addressElement, "GenericField4", tmp);

        tmp = address.getMainAddress();
        if (checkValid(tmp))
            addChild(addressElement, "MainAddress", tmp);
        else if (addFlds != null)  {
            // When the main address is blank, the INTERSECTION_OUTPUT entry is used as MainAddress
            // instead. That value also already appears inside AdditionalFields. A non-String value
            // here throws ClassCastException.
            tmp = (String) addFlds.get("INTERSECTION_OUTPUT");  // fall back to the intersection output
            if (checkValid(tmp))
                addChild (addressElement, "MainAddress", tmp);
        }

        tmp = address.getPlaceName();
        if (checkValid(tmp))
            addChild(addressElement, "placeName", tmp);

        tmp = address.getPostAddress();
        if (checkValid(tmp))
            addChild(addressElement, "postAddress", tmp);

        tmp = address.getPostCode1();
        if (checkValid(tmp))
            addChild(addressElement, "postCode1", tmp);

        tmp = address.getPostCode2();
        if (checkValid(tmp))
            addChild(addressElement, "postCode2", tmp);

        tmp = address.getPostDirectional();
        if (checkValid(tmp))
            addChild(addressElement, "postDirectional", tmp);

        tmp = address.getPostThoroughfareType();
        if (checkValid(tmp))
            addChild(addressElement, "postThoroughfareType", tmp);

        tmp = address.getPreAddress();
        if (checkValid(tmp))
            addChild(addressElement, "preAddress", tmp);

        tmp = address.getPreDirectional();
        if (checkValid(tmp))
            addChild(addressElement, "preDirectional", tmp);

        tmp = address.getPreThoroughfareType();
        if (checkValid(tmp))
            addChild(addressElement, "preThoroughfareType", tmp);

        tmp = address.getUnitType();
        if (checkValid(tmp))
            addChild(addressElement, "unitType", tmp);

        tmp = address.getUnitValue();
        if (checkValid(tmp))
            addChild(addressElement, "unitValue", tmp);

        parent.addContent(addressElement);
    }

    /**
     * Converts the number with String.valueOf, so 25 becomes the text "25".
     */
    protected void addChild(Element parent, String name, int value) {
        addChild(parent, name, String.valueOf(value));
    }

    protected void addChild(Element parent, String name, boolean value) {
        addChild(parent, name, String.valueOf(value));
    }

    /**
     * Does no blank or null filtering, so callers that want to skip empty values check them first,
     * as the address writer does with checkValid.
     */
    protected void addChild (Element parent, String name, String value)
    {
        Element element = new Element(name);
        element.setText(value);
        parent.addContent(element);
    }

    /**
     * Turns each map entry into a KeyValuePair with Key and Value children, in the map's iteration
     * order. Entries whose key or value fails checkValid are skipped. The AdditionalFields element
     * is still appended even when every entry is skipped. Keys and values are cast to String, so
     * any other type throws ClassCastException.
     */
    protected void writeAdditionalFieldsXML(Element parent, java.util.Map map) throws IOException  {
        Element addFldsElement = new Element("AdditionalFields");

        Iterator i = map.keySet().iterator();
        while(i.hasNext()){
            String key = (String)i.next();
            String val = (String)map.get(key);
           if ((checkValid(key)) && (checkValid(val)))  {
                Element pair = new Element("KeyValuePair");
                Element keyEl = new Element("Key");
                Element valueEl = new Element("Value");

                keyEl.setText(key);
                valueEl.setText(val);

                pair.addContent(keyEl);
                pair.addContent(valueEl);

                addFldsElement.addContent(pair);
           }
        }
        parent.addContent(addFldsElement);
    }

    /**
     * Writes a GeocodeConstraints element holding BaseConstraints and, optionally,
     * AdditionalConstraints. In diff mode (alwaysWrite false) a setting is emitted only when it
     * differs from defaultConstraints. For example, with fallbackToPostal false in the defaults
     * and true in the constraints, only fallbackToPostalCentroid="true" appears.
     */
    protected void writeGeocodeConstraintsXML(Element parent, IGeocodeConstraints constraints,
                                              IGeocodeConstraints defaultConstraints, boolean alwaysWrite) throws IOException {
        Element constraintsElement = new Element("GeocodeConstraints");
        // A null defaults argument falls back to the instance defaults, so the later comparisons
        // never dereference null.
        if (defaultConstraints == null)
            defaultConstraints = m_defaultConstraints;

        // Attributes are collected in a HashMap first, so the order they are set on
        // BaseConstraints follows hash order rather than the order of these statements.
        Map<String, String> attr = new HashMap<>();
        boolean tmpBool = constraints.isFallbackToPostal();
        if (alwaysWrite || defaultConstraints.isFallbackToPostal() != tmpBool)
            attr.put("fallbackToPostalCentroid", String.valueOf(tmpBool));

        tmpBool = constraints.isFallbackToGeographic();
        if (alwaysWrite || defaultConstraints.isFallbackToGeographic() != tmpBool)
            attr.put("fallbackToGeographicCentroid", String.valueOf(tmpBool));

        tmpBool = constraints.isReturnCloseCandidatesOnly();
        if (alwaysWrite || defaultConstraints.isReturnCloseCandidatesOnly() != tmpBool)
            attr.put("closeMatchesOnly", String.valueOf(tmpBool));

        int type = constraints.getGeocodeType();
        if (alwaysWrite || type != defaultConstraints.getGeocodeType())
            attr.put("requestType", String.valueOf(type));

        Locale locale = constraints.getClientLocale();
        // A null client locale is never written, even when alwaysWrite is true.
        if (locale != null && (alwaysWrite || ! locale.equals(defaultConstraints.getClientLocale())))
            attr.put("clientLocale", locale.toString());

        DictionaryUsagePreference dictUsagePref = constraints.getDictionaryUsage();
        // The preference is compared with the defaults by identity (!=), not equals, and is
        // written with toString.
        if (alwaysWrite || defaultConstraints.getDictionaryUsage() != dictUsagePref)
            attr.put("dictionaryUsage", dictUsagePref.toString());

        boolean addrPointPref = constraints.getUseAddressPointInterpolation();
        if (alwaysWrite || defaultConstraints.getUseAddressPointInterpolation() != addrPointPref)
            attr.put("addrPntInterp", String.valueOf(addrPointPref));

        boolean retParsedInputAddr = constraints.isReturnParsedInputAddress();
        if (alwaysWrite || defaultConstraints.isReturnParsedInputAddress() != retParsedInputAddr)
            attr.put("ParsedInputReturn", String.valueOf(retParsedInputAddr));

        // The pending attributes go onto BaseConstraints before any child elements are added.
        Element base = new Element("BaseConstraints");
        for (String key : attr.keySet()) {
            String val = attr.get(key);
            setAttribute(base, key, val);
        }

        // The same local max is reused for maxCandidates, maxRanges and maxRangeUnits, and each is
        // compared with its own default.
        int max = constraints.getMaxCandidates();
        if (alwaysWrite || max != defaultConstraints.getMaxCandidates())
            addChild(base, "maxCandidates", max);

        max = constraints.getMaxRanges();
        if (alwaysWrite || max != defaultConstraints.getMaxRanges())
            addChild(base, "maxRanges", max);

        max = constraints.getMaxRangeUnits();
        if (alwaysWrite || max != defaultConstraints.getMaxRangeUnits())
            addChild(base, "maxRangeUnits", max);

        double offset = constraints.getCornerOffset();
        String units = constraints.getCornerOffsetUnits();
        // The offset element is written when the double differs exactly, or when non-null units
        // differ ignoring case. So 7.0 "ft" against a default of 7.0 "FT" writes nothing. Null
        // units never count as a difference, and setAttribute then leaves out unitsOfMeasure.
        if (alwaysWrite || offset != defaultConstraints.getCornerOffset() ||
            (units != null && ! units.equalsIgnoreCase(defaultConstraints.getCornerOffsetUnits()))) {
            Element offsetEl = new Element("offsetFromCorner");
            setAttribute(offsetEl, "unitsOfMeasure", units);
            // String.valueOf rather than m_nf, so 7 becomes "7.0" and a very small offset may
            // appear in exponent form such as "1.0E-4".
            offsetEl.setText(String.valueOf(offset));
            base.addContent(offsetEl);
        }

        offset = constraints.getStreetOffset();
        units = constraints.getStreetOffsetUnits();
        if (alwaysWrite || offset != defaultConstraints.getStreetOffset() ||
            (units != null && ! units.equalsIgnoreCase(defaultConstraints.getStreetOffsetUnits()))) {
            Element offsetEl = new Element("offsetFromStreet");
            setAttribute(offsetEl, "unitsOfMeasure", units);
            offsetEl.setText(String.valueOf(offset));
            base.addContent(offsetEl);
        }

        CoordSys crs = constraints.getClientCoordinateSystemObject();
        // A null coordinate system is skipped even with alwaysWrite. Otherwise it is compared with
        // the default through equals.
        if (crs != null && (alwaysWrite || ! crs.equals(defaultConstraints.getClientCoordinateSystemObject())))
            writeCoordSys(base, crs);

        IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
        // The same null-skip and equals rule applies to the dictionary search order, which is
        // written in full through writeDictionarySearchOrder.
        if (order != null && (alwaysWrite || ! order.equals(defaultConstraints.getDictionarySearchOrder())))
            writeDictionarySearchOrder(base, order);

        constraintsElement.addContent(base);


        //////////////////////////////////////////////////////////////////////////////////////////////////
        // Only write the AdditionalConstraints if any of them differ from the defaults,
        // or alwaysWrite is true.

	// Set when something has been written into the AdditionalConstraints element
        boolean bOpenedAdditionalConstraints = false ;

        // Built in advance but attached only if the flag is set by a must-match difference or a
        // custom value.
        Element addConstraintsElement = new Element("AdditionalConstraints");

	// With alwaysWrite, all nine must-match flags are written as KeyValuePairs. Otherwise each
	// flag is written only when it differs from the default, in the same order.
	if ( alwaysWrite ) {
	    bOpenedAdditionalConstraints = true;

            writeBooleanValue (addConstraintsElement, "MustMatchAddrNum", constraints.isMustMatchAddressNumber());
            writeBooleanValue (addConstraintsElement, "MustMatchArea1", constraints.isMustMatchArea1());
            writeBooleanValue (addConstraintsElement, "MustMatchArea2", constraints.isMustMatchArea2());
            writeBooleanValue (addConstraintsElement, "MustMatchArea3", constraints.isMustMatchArea3());
            writeBooleanValue (addConstraintsElement, "MustMatchArea4", constraints.isMustMatchArea4());
            writeBooleanValue (addConstraintsElement, "MustMatchMainAddr", constraints.isMustMatchMainAddress());
            writeBooleanValue (addConstraintsElement, "MustMatchPostalCode", constraints.isMustMatchPostalCode());
            writeBooleanValue (addConstraintsElement, "MustMatchInput", constraints.isMustMatchInput());
            writeBooleanValue (addConstraintsElement, "MustMatchCountry", constraints.isMustMatchCountry());
	} else {

   	    if ( defaultConstraints.isMustMatchAddressNumber() != constraints.isMustMatchAddressNumber() ) {

		bOpenedAdditionalConstraints = true ;
		writeBooleanValue (addConstraintsElement, "MustMatchAddrNum", constraints.isMustMatchAddressNumber());
	    }

	    if (defaultConstraints.isMustMatchArea1() != constraints.isMustMatchArea1() ) {

 		bOpenedAdditionalConstraints = true ;
		writeBooleanValue (addConstraintsElement, "MustMatchArea1", constraints.isMustMatchArea1());
	    }

	    if ( defaultConstraints.isMustMatchArea2() != constraints.isMustMatchArea2() ) {

		bOpenedAdditionalConstraints = true ;
		writeBooleanValue (addConstraintsElement, "MustMatchArea2", constraints.isMustMatchArea2());
	    }

	    if ( defaultConstraints.isMustMatchArea3() != constraints.isMustMatchArea3() ) {

	        bOpenedAdditionalConstraints = true ;
		writeBooleanValue (addConstraintsElement, "MustMatchArea3", constraints.isMustMatchArea3());
	    }

	    if ( defaultConstraints.isMustMatchArea4() != constraints.isMustMatchArea4() ) {

	        bOpenedAdditionalConstraints = true ;
   		writeBooleanValue (addConstraintsElement, "MustMatchArea4", constraints.isMustMatchArea4());
	    }

	    if ( defaultConstraints.isMustMatchMainAddress() != constraints.isMustMatchMainAddress() ) {

		bOpenedAdditionalConstraints = true ;
		writeBooleanValue (addConstraintsElement, "MustMatchMainAddr", constraints.isMustMatchMainAddress());
	    }

	    if ( defaultConstraints.isMustMatchPostalCode() != constraints.isMustMatchPostalCode() ) {

	        bOpenedAdditionalConstraints = true ;
		writeBooleanValue (addConstraintsElement, "MustMatchPostalCode", constraints.isMustMatchPostalCode());
	    }

	    if ( defaultConstraints.isMustMatchInput() != constraints.isMustMatchInput() ) {

		bOpenedAdditionalConstraints = true ;
   		writeBooleanValue (addConstraintsElement, "MustMatchInput", constraints.isMustMatchInput());
	    }

	    if ( defaultConstraints.isMustMatchCountry() != constraints.isMustMatchCountry() ) {

		bOpenedAdditionalConstraints = true ;
		writeBooleanValue (addConstraintsElement, "MustMatchCountry", constraints.isMustMatchCountry());
	    }

	}

        // Assumes getCustomValues returns a non-null map. Its keys are walked in the map's
        // iteration order.
        java.util.Iterator i = constraints.getCustomValues().keySet().iterator();

        if ( i.hasNext() ) { //Custom Values is not empty
	            while (i.hasNext()) {
	                String key = (String) i.next();
                        // Null or empty keys are skipped before any lookup.
                        if ((key == null) || (key.length() == 0))
                            continue;

	                // Returns null when the value matches the default value, ignoring case, in
	                // diff mode. Such entries are dropped and do not open AdditionalConstraints.
	                Object obj = getCustomConstraint(key, constraints, defaultConstraints, alwaysWrite);
	                if ( (obj != null ) && ( obj instanceof String ) ) {

				bOpenedAdditionalConstraints = true ;

		                Element pair = new Element("KeyValuePair");
		                addChild(pair, "Key", key);
		                addChild(pair, "Value", (String) obj);

		                addConstraintsElement.addContent(pair);
	             	}
	          }
         }

	 // AdditionalConstraints is attached only when it has at least one KeyValuePair, so diff-mode
	 // output with no differences omits it entirely.
	 if ( bOpenedAdditionalConstraints )
			constraintsElement.addContent(addConstraintsElement);

        parent.addContent(constraintsElement);
    }

    /**
     * Writes a KeyValuePair whose Value is "true" or "false", the same shape custom constraints
     * use.
     */
    private void writeBooleanValue(Element parent, String key, boolean value) throws IOException  {
	Element pair = new Element("KeyValuePair");
        addChild(pair, "Key", key);
        addChild(pair, "Value", String.valueOf(value));

        parent.addContent(pair);
    }

    /**
     * Splits the SRS name at its first colon into code and codeSpace, so "epsg:4326" gives code
     * "4326" and codeSpace "epsg". A name with no colon has indexOf -1: code becomes the whole
     * name and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    protected final void writeCoordSys(Element parent, CoordSys crs) throws IOException  {
        String name = CoordSysUtilities.getSRSName(crs);

        Element csys = new Element("CoordinateReferenceSystem");
        Element id = new Element("Identifier");

        addChild(id, "code", name.substring(name.indexOf(":") + 1));
        addChild(id, "codeSpace", name.substring(0, name.indexOf(":")));

        csys.addContent(id);
        parent.addContent(csys);
    }

    /**
     * Returns the custom string, or null when diff mode is on and the defaults hold the same
     * string ignoring case. A value missing from the defaults is always returned.
     */
    private String getCustomConstraint(String key, IGeocodeConstraints gc, IGeocodeConstraints defaultConstraints, boolean alwaysWrite) {
        String result = gc.getCustomString(key);
        if (result != null && ! alwaysWrite) {
            String test = defaultConstraints.getCustomString(key);
            if (test != null && test.equalsIgnoreCase(result))
                return null;
        }
        return result;
    }

    /**
     * Writes the dictionary count, then one DictionarySearchOrderList element for each dictionary,
     * indexed from 1 through count inclusive. A count of 0 yields only the count element.
     */
    protected void writeDictionarySearchOrder(Element parent, IDictionarySearchOrder order) throws IOException {
	    Map<String, String> attr = null;

        Element response = new Element("DictionarySearchOrderResponse");
        int count = order.getDictionaryCount();
        addChild(response, "DictionarySearchOrderListCount", count);

        for (int i = 1; i <= count; i++) {
            String def = order.getDictionaryDescription(i);

            // A fresh map is made for each dictionary so no attributes carry over between entries.
            attr = new HashMap<>();
            attr.put("CfgOrder", String.valueOf(i));
            attr.put("AllowSearch", String.valueOf(order.isDictionaryAvailableForSearch(i)));
            if (! checkValid(def))
                def = "";
            attr.put("Description", def);
            attr.put("UserPriority", String.valueOf(order.getSearchOrderForDictionary(i)));
            attr.put("IsUserDictionary", String.valueOf(order.isUserDictionary(i)));

            Element list = new Element("DictionarySearchOrderList");
            for (String key : attr.keySet()) {
                setAttribute(list, key, attr.get(key));
            }

            response.addContent(list);
        }
        parent.addContent(response);
    }


    /**
     * Rejects null, empty, and any string containing the character with code 0, because
     * indexOf(int) searches by character code.
     */
    private boolean checkValid(String str) {
        if (str == null || str.length() == 0)
            return false;
        else {  // reject strings containing NUL characters
            if (str.indexOf(0) >= 0)
                return false;
        }
        return true;
    }

    /**
     * A null position writes nothing. A null cs leaves out the srsName attribute but still writes
     * the element.
     */
    protected final void writePoint(Element parent, String elementName, DirectPosition p, String cs) throws IOException {
        if (p == null)
            return;

        Element element = new Element(elementName);
        setAttribute (element, "srsName", cs);
        writeCoord(element, p);
        parent.addContent(element);
    }

    /**
     * Both axes go through m_nf, so they share its six-digit, no-grouping format.
     */
    protected final void writeCoord(Element parent, DirectPosition p) throws IOException  {
        Element coord = new Element("coord");

        addChild(coord, "X", m_nf.format(p.getX()));
        addChild(coord, "Y", m_nf.format(p.getY()));

        parent.addContent(coord);
    }

    /**
     * Writes reverse-geocode constraints with no defaults comparison. Each value is written only
     * when it is set: a non-null locale, a true sort flag (so sortLocale is only ever "true"), a
     * non-zero maxRangeUnits, and non-null offsets.
     */
    protected final void write (Element parent, IReverseGeocodeConstraints constraints) throws IOException {
        if (constraints == null)
            return;

        Element constraintsEl = new Element("constraints");

        if (constraints.getClientLocale() != null)
            setAttribute(constraintsEl, "locale", constraints.getClientLocale().toString());

        if (constraints.getSortCandidatesUsingLocale())
            setAttribute(constraintsEl, "sortLocale", String.valueOf(constraints.getSortCandidatesUsingLocale()));

        // The qualified call still dispatches virtually, so a subclass override of
        // writeDictionarySearchOrder is used here too.
        if (constraints.getDictionarySearchOrder() != null)
            MMJCommonXMLWriter.this.writeDictionarySearchOrder(constraintsEl, constraints.getDictionarySearchOrder());

        if (constraints.getMaxRangeUnits() != 0)
            addChild(constraintsEl, "maxRangeUnits", constraints.getMaxRangeUnits());

        if (constraints.getCornerOffsetAsLength() != null) {
            Length offset = constraints.getCornerOffsetAsLength();
            Element offsetEl = new Element("offsetFromCorner");
            // Units are written as the unit's common abbreviation and the value through
            // String.valueOf, matching the Length writer below.
            setAttribute(offsetEl, "unitsOfMeasure", MidevConversionUtils.getCommonAbbreviation(offset.getUnit()));
            offsetEl.setText(String.valueOf(offset.getValue()));
            constraintsEl.addContent(offsetEl);
        }

        if (constraints.getStreetOffsetAsLength() != null) {
            Length offset = constraints.getStreetOffsetAsLength();
            Element offsetEl = new Element("offsetFromStreet");
            setAttribute(offsetEl, "unitsOfMeasure", MidevConversionUtils.getCommonAbbreviation(offset.getUnit()));
            offsetEl.setText(String.valueOf(offset.getValue()));
            constraintsEl.addContent(offsetEl);
        }

        // Custom values reuse the AdditionalFields layout, so their values must be Strings or the
        // cast there fails.
        if (! constraints.getCustomValues().isEmpty())
            writeAdditionalFieldsXML(constraintsEl, constraints.getCustomValues());

        parent.addContent(constraintsEl);
    }

    /**
     * Writes a single Length as an element whose text is the value and whose unitsOfMeasure
     * attribute is the unit's common abbreviation. A null Length throws NullPointerException.
     */
    protected void write(Element parent, String element, Length d) throws IOException  {
        Element child = new Element(element);

        setAttribute (child, "unitsOfMeasure", MidevConversionUtils.getCommonAbbreviation(d.getUnit()));
        child.setText(String.valueOf(d.getValue()));
        parent.addContent(child);
    }

    /**
     * Dropping null values lets callers pass optional attributes without checking first. An empty
     * string is still written.
     */
    protected void setAttribute(Element element, String key, String value) {
        if (value != null)
            element.setAttribute(key, value);
    }
}
