package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;

import java.util.Locale;
import java.util.Map;

/**
 * The constraints of a reverse geocode request: the client locale, the dictionaries to search,
 * the street and corner offsets of the returned locations, the range unit limit, the sorting of
 * the candidates, the postal and geographic fallbacks and custom options.
 */
public interface IReverseGeocodeConstraints {

    /**
     * @param clientLocale the locale used for culturally specific address handling.
     */
    void setClientLocale(Locale clientLocale);

    /**
     * @return the locale used for culturally specific address handling.
     */
    Locale getClientLocale();

    /**
     * @param searchOrder the dictionaries to search, in order.
     */
    void setDictionarySearchOrder(IDictionarySearchOrder searchOrder);

    /**
     * @return the dictionaries to search, in order.
     */
    IDictionarySearchOrder getDictionarySearchOrder();

    /**
     * @param maxRangeUnits the maximum number of range units returned per range.
     */
    void setMaxRangeUnits(int maxRangeUnits);

    /**
     * @return the maximum number of range units returned per range.
     */
    int getMaxRangeUnits();

    /**
     * @param cornerOffset the distance by which a location is moved back from a street corner.
     */
    void setCornerOffset(Distance cornerOffset);

    /**
     * @param cornerOffset the distance by which a location is moved back from a street corner.
     */
    void setCornerOffset(Length cornerOffset);

    /**
     * @return the corner offset.
     */
    Distance getCornerOffset();

    /**
     * @return the corner offset.
     */
    Length getCornerOffsetAsLength();

    /**
     * @param streetOffset the distance by which a location is moved away from the street.
     */
    void setStreetOffset(Distance streetOffset);

    /**
     * @param streetOffset the distance by which a location is moved away from the street.
     */
    void setStreetOffset(Length streetOffset);

    /**
     * @return the street offset.
     */
    Distance getStreetOffset();

    /**
     * @return the street offset.
     */
    Length getStreetOffsetAsLength();

    /**
     * @param sort whether the candidates are ordered using the client locale.
     */
    void setSortCandidatesUsingLocale(boolean sort);

    /**
     * @return whether the candidates are ordered using the client locale.
     */
    boolean getSortCandidatesUsingLocale();

    /**
     * @param name the name of a custom option.
     * @param value the value of the custom option.
     */
    void setCustomString(String name, String value);

    /**
     * @param name the name of a custom option.
     * @return the value of the custom option, or null if it is not set.
     */
    String getCustomString(String name);

    /**
     * @return the custom options by name.
     */
    Map<String, String> getCustomValues();

    /**
     * @return true if a postal reverse geocode is tried when no street is found.
     */
    boolean isFallbackToPostal();

    /**
     * @param fallbackToPostal whether a postal reverse geocode is tried when no street is found.
     */
    void setFallbackToPostal(boolean fallbackToPostal);

    /**
     * @return true if a geographic reverse geocode is tried when no street is found.
     */
    boolean isFallbackToGeographic();

    /**
     * @param fallbackToGeographic whether a geographic reverse geocode is tried when no street is
     * found.
     */
    void setFallbackToGeographic(boolean fallbackToGeographic);
}
