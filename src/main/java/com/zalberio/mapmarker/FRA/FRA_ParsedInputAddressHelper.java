/*
 * Adjusts a parsed French input address after the common adjustment has run. It copies the FRA
 * sub-building parts into the result's additional fields under fixed keys and moves the saved or
 * current generic field 1 into the main address in upper case. It replaces recognised street types
 * with their proper names and stores a one-line street string built by makeFRAFormattedInputStreet
 * under "FormattedInputStreet". That string reads the "SUB_BUILDING" key written earlier in the
 * same call, so the copying step must come before it.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

public class FRA_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {

    @Override
    public Address AdjustParsedInputAddress(Address parsedAddr) {
        // The common adjustment produces newAddr. The FRA parts below are read from the original
        // parsedAddr, which must be an FRA_ParsedAddress when non-null, or the casts throw
        // ClassCastException.
        Address newAddr = super.AdjustParsedInputAddress(parsedAddr);

        if (parsedAddr != null) {
            String subBuildingFull = ((FRA_ParsedAddress)parsedAddr).getAllSubBuildingInfo();
            String buildingGroup = ((FRA_ParsedAddress)parsedAddr).getBuildingGroup();
            String building = ((FRA_ParsedAddress)parsedAddr).getBuilding();
            String entrance = ((FRA_ParsedAddress)parsedAddr).getEntry();
            String floor = ((FRA_ParsedAddress)parsedAddr).getFloor();
            String corridor = ((FRA_ParsedAddress)parsedAddr).getCorridor();
            String stair = ((FRA_ParsedAddress)parsedAddr).getStair();
            
            // A key is written only for non-null values; empty strings are still written.
            if (buildingGroup != null) {
                newAddr.getAdditionalFields().put("BUILDING_GROUP", buildingGroup);
            }
            if(building != null) {
                newAddr.getAdditionalFields().put("BUILDING", building);
            }
            if(entrance != null) {
                newAddr.getAdditionalFields().put("BUILDING_ENTRANCE", entrance);
            }
            if(floor != null) {
                newAddr.getAdditionalFields().put("FLOOR", floor);
            }
            if(corridor != null) {
                newAddr.getAdditionalFields().put("CORRIDOR", corridor);
            }
            if(stair != null) {
                newAddr.getAdditionalFields().put("STAIR", stair);
            }
            
            if (subBuildingFull != null) {
                newAddr.getAdditionalFields().put("SUB_BUILDING", subBuildingFull);
            }
            
        }
        
       
        // move the saved GenericField1 value (or the current GenericField1) into main address;
        // GenericField1 is cleared only if no saved copy exists
        String savedGfld1 = (String)newAddr.getAdditionalFields().get(SAVED_GFLD1);
        // Example: a saved value of " les tilleuls " becomes main address "LES TILLEULS", and
        // generic field 1 is kept. With no saved value, generic field 1 itself is used and then
        // set to null. If both are null, nothing changes.
        String toUse = (savedGfld1 != null) ? savedGfld1 : newAddr.getGenericField1();

        if(toUse != null) {
            newAddr.setMainAddress(toUse.trim().toUpperCase());
            if (savedGfld1 == null) {
                newAddr.setGenericField1(null);
            }
        }
        
        // replace street types with their proper names in upper case
        FRA_ThoroughfareTypes.KeyInfo streetTypeKey;
        // A type that the lookup does not recognise returns null and stays as it was. A recognised
        // one is replaced by its proper name in upper case; the post type is handled the same way
        // below.
        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(newAddr.getPreThoroughfareType());
        if (streetTypeKey != null)
            newAddr.setPreThoroughfareType(streetTypeKey.getProperTypeName().toUpperCase());
        
        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(newAddr.getPostThoroughfareType());
        if (streetTypeKey != null)
            newAddr.setPostThoroughfareType(streetTypeKey.getProperTypeName().toUpperCase());

        // Built with the house number first and a space between the main address and the type.
        newAddr.getAdditionalFields().put("FormattedInputStreet", makeFRAFormattedInputStreet(newAddr, true, false));
        
        return newAddr;
    }

    /*
     * FRA specific code to try and make a nice looking form of the incoming address
     */
    private String makeFRAFormattedInputStreet(Address pia, boolean houseNumberBefore, boolean mainAndTypeTogether) {
        boolean hasPostType = false;
        boolean hasPostDir = false;
        String unitValHNcomboStr = null;

        // Detects a first input word that joins the unit value and the house number with "/".
        // Example: input "12/5 RUE X" with unit value "12" and number "5": the first word "12/5"
        // splits into "12" and "5", both match ignoring case, so "12/5" is used in place of the
        // plain number. This needs more than one input word and exactly two parts.
        String inMain = (String)pia.getAdditionalFields().get("input_mainaddress");
        if (inMain != null && houseNumberBefore && pia.getUnitValue() != null && pia.getAddressNumber() != null) {
            StringWithTokens toks = new StringWithTokens(inMain);
            if (toks.size() > 1 && toks.getFirstToken().contains("/")) {
                StringWithTokens newToks = new StringWithTokens(toks.getFirstToken(), "/");
                if(newToks.size() == 2) {
                    if (newToks.getFirstToken().equalsIgnoreCase(pia.getUnitValue()) &&
                            newToks.getToken(1).equalsIgnoreCase(pia.getAddressNumber())) {
                        unitValHNcomboStr = toks.getFirstToken().toString();
                    }
                }
            }
        }

        // Parts are added in this order, each trimmed and followed by a space: number or combo,
        // pre-directional, pre-type, pre-address, main, post-type, post-directional, and the
        // number at the end when houseNumberBefore is false. The final trim drops the trailing
        // space.
        StringBuilder formattedInputStreet = new StringBuilder();

        // possible that unit value combined with house number, do that first
        if( unitValHNcomboStr != null) {
            formattedInputStreet.append(unitValHNcomboStr.trim());
            formattedInputStreet.append(' ');
        }
        // unit value not used first, so house number goes first
        else if (houseNumberBefore && !StringUtils.isEmpty(pia.getAddressNumber())) {
            formattedInputStreet.append(pia.getAddressNumber().trim());
            formattedInputStreet.append(' ');
        }

        // the rest of these are independent things, not necessarily mixing in
        // with each other.
        if(!StringUtils.isEmpty(pia.getPreDirectional())) {
            formattedInputStreet.append(pia.getPreDirectional().trim());
            formattedInputStreet.append(' ');
        }
        if(!StringUtils.isEmpty(pia.getPreThoroughfareType())) {
            formattedInputStreet.append(pia.getPreThoroughfareType().trim());
            formattedInputStreet.append(' ');
        }
        if(!StringUtils.isEmpty(pia.getPreAddress())) {
            formattedInputStreet.append(pia.getPreAddress().trim());
            formattedInputStreet.append(' ');
        }
        if(!StringUtils.isEmpty(pia.getMainAddress())) {
            formattedInputStreet.append(pia.getMainAddress().trim());
            if(!mainAndTypeTogether)
                formattedInputStreet.append(' ');
        }
        // post type followed by a blank for the directional
        if (!StringUtils.isEmpty(pia.getPostThoroughfareType())) {
            hasPostType = true;
            formattedInputStreet.append(pia.getPostThoroughfareType().trim());
            formattedInputStreet.append(' ');
        }
        if(!StringUtils.isEmpty(pia.getPostDirectional())) {
            // could be no main address or thoroughfare type so add space if
            // main and type together always, unless the type exists
            if(mainAndTypeTogether && !hasPostType)
                formattedInputStreet.append(' ');
            formattedInputStreet.append(pia.getPostDirectional().trim());
            formattedInputStreet.append(' ');
        }
        // house number at end if not before
        if(!houseNumberBefore && !StringUtils.isEmpty(pia.getAddressNumber())) {
            if(mainAndTypeTogether && !hasPostType && !hasPostDir)
                formattedInputStreet.append(' ');
            formattedInputStreet.append(pia.getAddressNumber().trim());
            formattedInputStreet.append(' ');
        }

        // The sub-building text is placed in front of the street, with any copy of the
        // accent-stripped street text removed from it. Example: "BAT A 5 RUE DE LA PAIX" with
        // street "5 RUE DE LA PAIX" gives "BAT A", and the result is "BAT A 5 RUE DE LA PAIX".
        String subBuilding = (String)pia.getAdditionalFields().get("SUB_BUILDING");
        if (subBuilding != null) {
            String testStr = StringUtils.stripAccents(formattedInputStreet.toString().trim());
            subBuilding = subBuilding.replace(testStr, "").trim();
        }
        String newFormattedInStreet = null;
        // When the unit/number combo was used, the sub-building text is not added. An empty
        // sub-building leaves only a leading space, which the trim removes.
        if(unitValHNcomboStr == null && subBuilding != null) {
            newFormattedInStreet = subBuilding + " " + formattedInputStreet.toString();
        }


        if (newFormattedInStreet != null)
            return newFormattedInStreet.trim();
        else
            return formattedInputStreet.toString().trim();
    }
}
