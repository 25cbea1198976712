/*
 * Refines an address for Australian input after the common helper has adjusted it. Level data is
 * read before the base adjustment, and the result's pre-address and generic field 2 are taken out
 * of it and cleared. The state and place name are filled from additional fields, and the
 * pre-address is put back in front of the main address. Thoroughfare and unit types are then
 * normalized. Finally the "FormattedInputStreet" additional field is built with the unit fields
 * temporarily cleared, then rebuilt with unit and level text in front, and the unit fields are
 * restored.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.parser.AUS_ParsePostAddressRule;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.common.ParsedNumber;

import org.apache.commons.lang3.StringUtils;

/**
 * The AUS flavor of this helper class.
 */
public class AUS_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {

    @Override
    public Address AdjustParsedInputAddress(Address parsedAddr) {

        // hang on to level info for re-adding
        String LevelType = null;
        ParsedNumber levelNum = null;
        if (parsedAddr instanceof AUS_ParsedAddress) {
            LevelType = ((AUS_ParsedAddress) parsedAddr).getLevelType();
            levelNum = ((AUS_ParsedAddress) parsedAddr).getLevelValue();
        }

        // LevelVal stays null when the level number is absent or empty. Level handling then
        // depends only on generic field 2.
        String LevelVal = null;
        if (levelNum != null) {
            if (levelNum != null && !levelNum.isEmpty()) {
                LevelVal = levelNum.getCombinedAddressNumber();
            }
        }

        // preAddr and genFld2 are read from the base result before being cleared. They come back
        // below as a main-address prefix, as level text, or as a formatted-street prefix.
        Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
        String preAddr = newAddr.getPreAddress();
        String genFld2 = newAddr.getGenericField2();

        newAddr.setPreAddress(null);
        newAddr.setGenericField2(null);

        // saved POSSIBLE_PIA_SL_STATE as the statename
        if (newAddr.getAdditionalFields().
            containsKey(AUS_ParsePostAddressRule.POSSIBLE_PIA_SL_STATE) &&
            StringUtils.isEmpty(newAddr.getAreaName1())) {
            // The state is taken from this field only when area name 1 is empty.
            newAddr.setAreaName1(((ParsedInputAddress) newAddr).getAdditionalFieldForKey(AUS_ParsePostAddressRule.POSSIBLE_PIA_SL_STATE));
        }

        // one last check
        if (StringUtils.isEmpty(newAddr.getAreaName1()) &&
            (newAddr.getAdditionalFields().get("SAVED_POSSIBLE_STATE") != null)) {
            // Fallback for when area name 1 is still empty after the step above.
            newAddr.setAreaName1((String) newAddr.getAdditionalFields().get("SAVED_POSSIBLE_STATE"));
        }

        // The raw input main address is used further down to detect "UNIT " text.
        String inMain = (String) newAddr.getAdditionalFields().get("input_mainaddress");
        StringBuilder mainaddr = new StringBuilder();
        String mainstr = newAddr.getMainAddress();

        // put the pre-address back in front of the main address
        if (!StringUtils.isEmpty(preAddr)) {
            // For example, preAddr "REAR" and main address "12 SMITH ST" give "REAR 12 SMITH ST".
            // With a null main address the result keeps a trailing space.
            mainaddr.append(ParsedInputAddressUtils.upperCase(preAddr.trim()));
            mainaddr.append(' ');
        }

        if (mainstr != null) {
            mainaddr.append(mainstr);
        }

        // When both parts are empty, the main address becomes "" rather than null.
        newAddr.setMainAddress(mainaddr.toString());

        // The place name is filled only if it is empty, but the helper key is removed in either
        // case.
        if (newAddr.hasAdditionalFields() &&
            newAddr.getAdditionalFields().containsKey("POSSIBLE_PLACE_NAME")) {
            if (StringUtils.isEmpty(newAddr.getPlaceName())) {
                newAddr.setPlaceName(((ParsedInputAddress) newAddr).getAdditionalFieldForKey("POSSIBLE_PLACE_NAME"));
            }
            newAddr.getAdditionalFields().remove("POSSIBLE_PLACE_NAME");
        }

        // map thoroughfare type to its proper name, and unit type U to UNIT
        String type = AUS_ThoroughfareTypes.lookupProperName(newAddr.getPostThoroughfareType());
        if (type != null) {
            newAddr.setPostThoroughfareType(type);
        }
        // UnitType keeps the value from before "U" is rewritten, and it is non-null in that case,
        // so the unit check below runs only when no unit type was parsed.
        String UnitType = newAddr.getUnitType();
        if (UnitType != null) {
            if (UnitType.equals("U")) {
                newAddr.setUnitType("UNIT");
            }
        }

        // special logic for units: when "UNIT " is still in the input main address
        //   but no unit type was parsed, the address number holds the unit value
        //   and its suffix holds the actual address number
        if (inMain != null && UnitType == null && inMain.contains("UNIT ")) {
            // For example, an address number of 5 with suffix number 12 becomes unit value "5" and
            // address number ParsedNumber("12"). This happens only when a suffix number exists.
            if (newAddr.getParsedAddressNumber() != null && !newAddr.getParsedAddressNumber().isEmpty() &&
                newAddr.getParsedAddressNumber().getSuffixNumberExists()) {
                newAddr.setUnitType("UNIT");
                String uv = String.valueOf(newAddr.getParsedAddressNumber().getAddressNumber());
                newAddr.setUnitValue(uv);
                newAddr.setAddressNumber(new ParsedNumber(newAddr.getParsedAddressNumber().getSuffixNumberAsString()));
            }
        }
        // The values are saved after normalization so they can be restored once the formatted
        // street has been built without them.
        String savedUnitType = newAddr.getUnitType();
        String savedUnitVal = newAddr.getUnitValue();

        // level dealt with
        boolean doLevel = false;
        String levelstr = null;
        // For example, level value "3" gives the full level name followed by " 3". The level is
        // used only when both type and value are present.
        if (LevelType != null && LevelVal != null) {

            // convert the level type to its full name
            StringBuilder levelStr = new StringBuilder(AUS_AddressUtils.getFullLevelName(LevelType));
            levelStr.append(" ");
            levelStr.append(LevelVal);
            levelstr = levelStr.toString();
            doLevel = true;

            // when we also have a level, drop the unit while the
            //    formatted input street is built
            if (newAddr.getUnitType() != null) {
                newAddr.setUnitType(null);
            }

            if (newAddr.getUnitValue() != null) {
                newAddr.setUnitValue(null);
            }
        }
        else if (genFld2 != null) {
            // Only generic field 2 text that contains "LEVEL " counts as a level. It is then
            // nulled so it is not also used as a prefix below.
            if (genFld2.contains("LEVEL ")) {
                doLevel = true;
                levelstr = genFld2;
                genFld2 = null;
                if (newAddr.getUnitType() != null) {
                    newAddr.setUnitType(null);
                }
                if (newAddr.getUnitValue() != null) {
                    newAddr.setUnitValue(null);
                }
            }
        }

        // When doLevel is set, the unit fields are null at this point, so no unit text goes into
        // this string.
        newAddr.getAdditionalFields().
            put("FormattedInputStreet", ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, true, false, true));

        // prefix the generic field 2 text to the formatted input street
        if (genFld2 != null) {
            // Leftover generic field 2 text is trimmed, upper-cased and placed in front of the
            // formatted street, followed by one space.
            StringBuilder newFIA = new StringBuilder(genFld2.trim().toUpperCase());
            newFIA.append(' ');
            newFIA.append(((ParsedInputAddress) newAddr).getFormattedInputStreet());
            ((ParsedInputAddress) newAddr).setFormattedInputStreet(newFIA.toString());
        }


        // The result order is unit type, unit value, level text, then the street built above. For
        // example, "UNIT", "5" and "LEVEL 3" give "UNIT 5 LEVEL 3 …". The unit fields on the
        // address are restored as well.
        if (doLevel) {

            // MUST re-add unit! and level
            StringBuilder sb = new StringBuilder ();
            if (savedUnitType != null) {
                newAddr.setUnitType(savedUnitType);
                sb.append(savedUnitType);
                sb.append(' ');
            }
            if (savedUnitVal != null) {
                newAddr.setUnitValue(savedUnitVal);
                sb.append(savedUnitVal);
                sb.append(' ');
            }
            sb.append(levelstr);
            sb.append(' ');

            sb.append(newAddr.getAdditionalFields().get("FormattedInputStreet"));
            // trim removes the trailing space left by the separators.
            newAddr.getAdditionalFields().put("FormattedInputStreet", sb.toString().trim());
        }

        return newAddr;
    }
}
