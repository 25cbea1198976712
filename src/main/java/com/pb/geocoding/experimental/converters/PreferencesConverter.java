/*
 * Converts geocoding preferences between the experimental DTO model and the geocoding API types,
 * in both directions. Each public toDto or fromDto handles one type, and the Preferences
 * converters call the unit, match-field, return-field and bounds converters for nested values.
 * toDto copies its fields unconditionally. fromDto starts from a fresh interactive or standard
 * preferences object and overwrites only the fields the DTO sets, so unset fields keep that
 * object's defaults. A null input gives a null result in every converter.
 */
package com.pb.geocoding.experimental.converters;

import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.BoundingBox;
import com.zalberio.geocode.api.DefaultMatchMode;
import com.zalberio.geocode.api.InteractiveMatchMode;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.USAMatchMode;
import com.zalberio.geocode.interactive.InteractivePreferences;
import com.zalberio.geocode.util.GeocodeUtils;
import com.pb.geocoding.experimental.model.Bounds;
import com.pb.geocoding.experimental.model.DistanceUnit;
import com.pb.geocoding.experimental.model.FieldsMatching;
import com.pb.geocoding.experimental.model.Preferences;
import com.pb.geocoding.experimental.model.ReturnFieldsDescriptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class PreferencesConverter {

    /**
     * The origin point, bounding box and maximum range settings are not copied, so they are lost
     * on a toDto then fromDto round trip.
     */
    public static Preferences toDto(com.zalberio.geocode.api.Preferences preferences) {
        if (preferences == null) {
            return null;
        }
        Preferences dto = new Preferences();
        dto.setMaxReturnedCandidates(preferences.getMaxReturnedCandidates());
        dto.setFallbackToGeographic(preferences.isFallbackToGeographic());
        dto.setFallbackToPostal(preferences.isFallbackToPostal());
        dto.setMustMatchFields(toDto(preferences.getMustMatchFields()));
        // A preferences object without a match mode is reported as "CUSTOM", which fromDto maps
        // back to StandardMatchMode.CUSTOM.
        dto.setMatchMode(preferences.getMatchMode() != null ? preferences.getMatchMode().name() : "CUSTOM");
        dto.setClientLocale(preferences.getClientLocaleString());
        dto.setDistance(preferences.getDistance());
        dto.setStreetOffset(preferences.getStreetOffset());
        dto.setCornerOffset(preferences.getCornerOffset());
        dto.setDistanceUnits(toDto(preferences.getDistanceUnits()));
        dto.setStreetOffsetUnits(toDto(preferences.getStreetOffsetUnits()));
        dto.setCornerOffsetUnits(toDto(preferences.getCornerOffsetUnits()));
        dto.setPreferredDictionaryOrders(preferences.getPreferredDictionaryOrder());
        dto.setClientCoordSysName(preferences.getClientCoordSysName());
        dto.setReturnAllCandidateInfo(preferences.isReturnAllCandidateInfo());
        dto.setReturnFieldsDescriptor(toDto(preferences.getReturnFieldsDescriptor()));
        dto.setCustomPreferences(preferences.getCustomPreferences());
        return dto;
    }

    /**
     * Same as calling the two-argument form with interactive set to false.
     */
    public static com.zalberio.geocode.api.Preferences fromDto(Preferences dto) {
        return fromDto(dto, false);
    }

    public static com.zalberio.geocode.api.Preferences fromDto(Preferences dto, boolean interactive) {
        if (dto == null) {
            return null;
        }
        com.zalberio.geocode.api.Preferences preferences;
        // The flag only selects the implementation class; every field below is applied the same
        // way to either one.
        if (interactive) {
            preferences = new InteractivePreferences();
        } else {
            preferences = new GeocoderPreferences();
        }
        // Each null check lets an unset DTO field keep the default of the newly created object.
        if (dto.getMaxReturnedCandidates() != null) {
            preferences.setMaxReturnedCandidates(dto.getMaxReturnedCandidates());
        }
        if (dto.getDistance() != null) {
            preferences.setDistance(dto.getDistance());
        }
        if (dto.isReturnAllCandidateInfo() != null) {
            preferences.setReturnAllCandidateInfo(dto.isReturnAllCandidateInfo());
        }
        if (dto.isFallbackToGeographic() != null) {
            preferences.setFallbackToGeographic(dto.isFallbackToGeographic());
        }
        if (dto.isFallbackToPostal() != null) {
            preferences.setFallbackToPostal(dto.isFallbackToPostal());
        }
        if (dto.getStreetOffset() != null) {
            preferences.setStreetOffset(dto.getStreetOffset());
        }
        if (dto.getCornerOffset() != null) {
            preferences.setCornerOffset(dto.getCornerOffset());
        }
        if (dto.getMatchMode() != null) {
            // Upper-casing makes the match case-insensitive, and the first equal name in the chain
            // wins. Example: "relaxed" becomes "RELAXED" and maps to StandardMatchMode.RELAXED,
            // while an unknown text such as "fuzzy" falls through to DefaultMatchMode.UNSPECIFIED.
            String matchMode = dto.getMatchMode().toUpperCase();
            if (StandardMatchMode.STANDARD.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.STANDARD);
            } else if (StandardMatchMode.RELAXED.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.RELAXED);
            } else if (StandardMatchMode.EXACT.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.EXACT);
            } else if (StandardMatchMode.CUSTOM.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.CUSTOM);
            } else if (USAMatchMode.CASS.name().equals(matchMode)) {
                preferences.setMatchMode(USAMatchMode.CASS);
            } else if (USAMatchMode.INTERACTIVE.name().equals(matchMode)) {
                preferences.setMatchMode(USAMatchMode.INTERACTIVE);
            } else if (InteractiveMatchMode.CLOSE.name().equals(matchMode)) {
                preferences.setMatchMode(InteractiveMatchMode.CLOSE);
            } else {
                preferences.setMatchMode(DefaultMatchMode.UNSPECIFIED);
            }
        }
        // An origin needs exactly two values: x at index 0 and y at index 1, interpreted in the
        // DTO's client coordinate system name. Lists of any other size are ignored.
        if (dto.getOriginXies() != null && (dto.getOriginXies().size() == 2)) {
            preferences.setPoint(GeocodeUtils.getPointFromXY(dto.getOriginXies().get(0), dto.getOriginXies().get(1), dto.getClientCoordSysName()));
        }
        if (dto.getRestrictedSearch() != null) {
            preferences.setBoundingBox(fromDto(dto.getRestrictedSearch()));
        }
        if (dto.getClientCoordSysName() != null) {
            preferences.setClientCoordSysName(dto.getClientCoordSysName());
        }
        if (dto.getDistanceUnits() != null) {
            preferences.setDistanceUnits(fromDto(dto.getDistanceUnits()));
        }
        if (dto.getStreetOffsetUnits() != null) {
            preferences.setStreetOffsetUnits(fromDto(dto.getStreetOffsetUnits()));
        }
        if (dto.getCornerOffsetUnits() != null) {
            preferences.setCornerOffsetUnits(fromDto(dto.getCornerOffsetUnits()));
        }
        if (dto.getMustMatchFields() != null) {
            preferences.setMustMatchFields(fromDto(dto.getMustMatchFields()));
        }
        if (dto.getReturnFieldsDescriptor() != null) {
            preferences.setReturnFieldsDescriptor(fromDto(dto.getReturnFieldsDescriptor()));
        }
        if (dto.getPreferredDictionaryOrders() != null) {
            // Any order already present on the new preferences object is appended after the DTO's
            // entries, without removing duplicates. Example: DTO [A] with an existing [B] gives
            // [A, B]. The list returned by the DTO getter is the one extended and set.
            if (preferences.getPreferredDictionaryOrder() != null)
                dto.getPreferredDictionaryOrders().addAll(preferences.getPreferredDictionaryOrder());
            preferences.setPreferredDictionaryOrder(dto.getPreferredDictionaryOrders());
        }
        if (dto.getClientLocale() != null) {
            // The locale string is split into language, region and variant.
            String[] localeParts = dto.getClientLocale().split("[_-]", 3);
            preferences.setClientLocale(new Locale(localeParts[0], localeParts.length > 1 ? localeParts[1] : "", localeParts.length > 2 ? localeParts[2] : ""));
        }
        if (dto.getMaxRanges() != null) {
            preferences.setMaxReturnedRanges(dto.getMaxRanges());
        }
        if (dto.getMaxRangeUnits() != null) {
            preferences.setMaxReturnedRangeUnits(dto.getMaxRangeUnits());
        }
        // DTO entries override existing keys with the same name. When the object has no map yet,
        // the DTO's map is set as it is.
        if (dto.getCustomPreferences() != null) {
            if (preferences.getCustomPreferences() != null)
                preferences.getCustomPreferences().putAll(dto.getCustomPreferences());
            else
                preferences.setCustomPreferences(dto.getCustomPreferences());
        }
        return preferences;
    }

    /**
     * Units are matched through their value strings, not enum names, so the DTO and API enums must
     * share the same value texts.
     */
    private static DistanceUnit toDto(com.zalberio.geocode.api.DistanceUnit unit) {
        if (unit == null) {
            return null;
        }
        return DistanceUnit.fromValue(unit.value());
    }

    private static com.zalberio.geocode.api.DistanceUnit fromDto(DistanceUnit unit) {
        if (unit == null) {
            return null;
        }
        return com.zalberio.geocode.api.DistanceUnit.fromValue(unit.value());
    }

    /**
     * Copies the same thirteen match flags, one to one, that fromDto(FieldsMatching) copies back.
     */
    public static FieldsMatching toDto(com.zalberio.geocode.api.FieldsMatching fields) {
        if (fields == null) {
            return null;
        }
        FieldsMatching dto = new FieldsMatching();
        dto.setMatchOnAddressNumber(fields.isMatchOnAddressNumber());
        dto.setMatchOnPostCode1(fields.isMatchOnPostCode1());
        dto.setMatchOnPostCode2(fields.isMatchOnPostCode2());
        dto.setMatchOnAreaName1(fields.isMatchOnAreaName1());
        dto.setMatchOnAreaName2(fields.isMatchOnAreaName2());
        dto.setMatchOnAreaName3(fields.isMatchOnAreaName3());
        dto.setMatchOnAreaName4(fields.isMatchOnAreaName4());
        dto.setMatchOnAllStreetFields(fields.isMatchOnAllStreetFields());
        dto.setMatchOnStreetName(fields.isMatchOnStreetName());
        dto.setMatchOnStreetType(fields.isMatchOnStreetType());
        dto.setMatchOnStreetDirectional(fields.isMatchOnStreetDirectional());
        dto.setMatchOnPlaceName(fields.isMatchOnPlaceName());
        dto.setMatchOnInputFields(fields.isMatchOnInputFields());
        return dto;
    }

    public static GeocodeMatchFields fromDto(FieldsMatching dto) {
        if (dto == null) {
            return null;
        }
        GeocodeMatchFields fields = new GeocodeMatchFields();
        fields.setMatchOnAddressNumber(dto.isMatchOnAddressNumber());
        fields.setMatchOnPostCode1(dto.isMatchOnPostCode1());
        fields.setMatchOnPostCode2(dto.isMatchOnPostCode2());
        fields.setMatchOnAreaName1(dto.isMatchOnAreaName1());
        fields.setMatchOnAreaName2(dto.isMatchOnAreaName2());
        fields.setMatchOnAreaName3(dto.isMatchOnAreaName3());
        fields.setMatchOnAreaName4(dto.isMatchOnAreaName4());
        fields.setMatchOnAllStreetFields(dto.isMatchOnAllStreetFields());
        fields.setMatchOnStreetName(dto.isMatchOnStreetName());
        fields.setMatchOnStreetType(dto.isMatchOnStreetType());
        fields.setMatchOnStreetDirectional(dto.isMatchOnStreetDirectional());
        fields.setMatchOnPlaceName(dto.isMatchOnPlaceName());
        fields.setMatchOnInputFields(dto.isMatchOnInputFields());
        return fields;
    }

    public static ReturnFieldsDescriptor toDto(com.zalberio.geocode.api.ReturnFieldsDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        ReturnFieldsDescriptor dto = new ReturnFieldsDescriptor();
        dto.setReturnAllCustomFields(descriptor.isReturnAllCustomFields());
        dto.setReturnMatchDescriptor(descriptor.isReturnMatchDescriptor());
        dto.setReturnStreetAddressFields(descriptor.isReturnStreetAddressFields());
        dto.setReturnUnitInformation(descriptor.isReturnUnitInformation());
        // The custom field keys must not be null. The list order follows the iteration order of
        // the descriptor's collection.
        dto.setReturnedCustomFieldKeys(new ArrayList<>(descriptor.getKeysOfCustomFieldsToReturn()));
        return dto;
    }

    public static ReturnFields fromDto(ReturnFieldsDescriptor dto) {
        if (dto == null) {
            return null;
        }
        ReturnFields descriptor = new ReturnFields();
        descriptor.setReturnAllCustomFields(dto.isReturnAllCustomFields());
        descriptor.setReturnMatchDescriptor(dto.isReturnMatchDescriptor());
        descriptor.setReturnStreetAddressFields(dto.isReturnStreetAddressFields());
        descriptor.setReturnUnitInformation(dto.isReturnUnitInformation());
        // The HashSet drops duplicates and order. Example: ["a","a","b"] becomes {a, b}. A null
        // key list makes the HashSet constructor throw NullPointerException.
        descriptor.setKeysOfCustomFieldsToReturn(new HashSet<String>(dto.getReturnedCustomFieldKeys()));
        return descriptor;
    }

    public static BoundingBox fromDto(Bounds bounds) {
        if (bounds == null) {
            return null;
        }
        BoundingBox bounding = new BoundingBox();
        // Only the two corner coordinate lists are transferred; no check is made on their size or
        // contents.
        bounding.setNorthEastXY(bounds.getNorthEastXies());
        bounding.setSouthWestXY(bounds.getSouthWestXies());
        return bounding;
    }
}
