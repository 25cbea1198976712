/*
 * Holds the options passed with geocoding calls as a mutable bean implementing Preferences. Every
 * field starts from the public default constants or fixed literals, and the copy constructor pulls
 * each value from any Preferences implementation through its getters and this class's setters. The
 * matching-fields and return-fields objects are rebuilt as new objects, and the dictionary order
 * and custom preference map are copied into this object's own collections, while locale, match
 * mode, bounding box and point are shared references. equals and hashCode cover the same
 * twenty-one fields, so equal preferences hash alike.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.BoundingBox;
import com.zalberio.geocode.api.DefaultMatchMode;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.zalberio.midev.geometry.IPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * @see Preferences
 */
public class GeocoderPreferences implements Preferences {
    public static final boolean DEFAULT_FALL_BACK_TO_GEOGRAPHIC = true;
    public static final boolean DEFAULT_FALL_BACK_TO_POSTAL = true;
    public static final int DEFAULT_MAX_RETURN_CANDIDATES = 1;
    public static final int DEFAULT_MAX_RETURN_RANGES = 1;
    public static final int DEFAULT_STREET_OFFSET = 7;
    public static final int DEFAULT_CORNER_OFFSET = 7;
    public static final int DEFAULT_DISTANCE = 150;
    public static final MatchMode DEFAULT_MATCHMODE = DefaultMatchMode.UNSPECIFIED;
    /**
     * Read once when the class is initialized; changing the JVM default locale later changes
     * neither this constant nor the locale of new instances.
     */
    public static final Locale DEFAULT_LOCALE = Locale.getDefault();
    public static final DistanceUnit DEFAULT_STREET_OFFSET_UNITS = DistanceUnit.METERS;
    public static final DistanceUnit DEFAULT_CORNER_OFFSET_UNITS = DistanceUnit.METERS;
    public static final DistanceUnit DEFAULT_DISTANCE_UNITS = DistanceUnit.METERS;
    public static final String DEFAULT_CLIENT_COORD_SYS_NAME = "epsg:4326";

    public static final String FALLBACK_TO_WORLD = "FALLBACK_TO_WORLD";
    public static final String SEARCH_WORLD_PLACES = "SEARCH_WORLD_PLACES";

    static final boolean DEFAULT_RETURN_CLOSE_CANDIDATES_ONLY = true;

    private static final long serialVersionUID = -2511242641298719858L;
    /**
     * Final, so the list object never changes; setPreferredDictionaryOrder replaces its contents
     * and the getter hands out this live list. Because it is never null, the null branches for it
     * in equals and hashCode are never taken.
     */
    private final List<String> preferredDictionaryOrder = new ArrayList<>();
    private int maxReturnCandidates = DEFAULT_MAX_RETURN_CANDIDATES;
    private int maxReturnRanges = DEFAULT_MAX_RETURN_RANGES;
    private boolean fallbackToGeographic = DEFAULT_FALL_BACK_TO_GEOGRAPHIC;
    private boolean fallbackToPostal = DEFAULT_FALL_BACK_TO_POSTAL;
    /**
     * Each instance gets its own GeocodeMatchFields, so defaults are not shared between preference
     * objects.
     */
    private FieldsMatching matchingFields = new GeocodeMatchFields();
    private MatchMode matchMode = DEFAULT_MATCHMODE;
    private Locale clientLocale = DEFAULT_LOCALE;
    private double streetOffset = DEFAULT_STREET_OFFSET;
    private double cornerOffset = DEFAULT_CORNER_OFFSET;
    private double distance = DEFAULT_DISTANCE;
    private DistanceUnit streetOffsetUnits = DEFAULT_STREET_OFFSET_UNITS;
    private DistanceUnit cornerOffsetUnits = DEFAULT_CORNER_OFFSET_UNITS;
    /**
     * Backs getDistanceUnits and setDistanceUnits, the unit of the distance value.
     */
    private DistanceUnit LinearUnits = DEFAULT_DISTANCE_UNITS;
    private String clientCoordSysName = DEFAULT_CLIENT_COORD_SYS_NAME;
    /**
     * Starts at the literal 1 instead of a named constant; the copy constructor, equals and
     * hashCode all include it.
     */
    private int maxReturnedRangeUnits = 1;
    private boolean returnAllCandidateInfo = false;
    private ReturnFieldsDescriptor returnFieldsDescriptor = new ReturnFields();
    /**
     * Not final: setCustomPreferences can swap in the caller's map or null, and
     * addCustomPreference needs a non-null map here.
     */
    private Map<String, String> customPreferences = new HashMap<>();
    /**
     * Null until set; the copy constructor shares the same BoundingBox reference.
     */
    private BoundingBox boundingBox;
    /**
     * Transient, so Java serialization drops the origin point; equals, hashCode and toString still
     * use it.
     */
    private transient IPoint origin;

    /**
     * Default ctor which applies default values to all preferences.
     *
     * @see GeocoderPreferences
     */
    public GeocoderPreferences() {
    }

    /**
     * Copy constructor.
     *
     * @param copyFrom Copy fields from this object.
     */
    public GeocoderPreferences(Preferences copyFrom) {
        // Field initializers run before this body, so any value not copied below keeps its
        // default. Scalars and units go through the setters; the bounding box, coordinate system
        // name, match mode, locale and point references are shared with the source.
        this.setMaxReturnedCandidates(copyFrom.getMaxReturnedCandidates());
        this.setMaxReturnedRanges(copyFrom.getMaxReturnedRanges());
        this.setMaxReturnedRangeUnits(copyFrom.getMaxReturnedRangeUnits());
        this.setReturnAllCandidateInfo(copyFrom.isReturnAllCandidateInfo());
        this.setFallbackToPostal(copyFrom.isFallbackToPostal());
        this.setFallbackToGeographic(copyFrom.isFallbackToGeographic());
        this.setStreetOffset(copyFrom.getStreetOffset());
        this.setCornerOffset(copyFrom.getCornerOffset());
        this.setDistance(copyFrom.getDistance());
        this.setStreetOffsetUnits(copyFrom.getStreetOffsetUnits());
        this.setCornerOffsetUnits(copyFrom.getCornerOffsetUnits());
        this.setDistanceUnits(copyFrom.getDistanceUnits());
        this.setBoundingBox(copyFrom.getBoundingBox());
        this.setClientCoordSysName(copyFrom.getClientCoordSysName());
        this.setMatchMode(copyFrom.getMatchMode());
        this.setClientLocale(copyFrom.getClientLocale());
        this.setPoint(copyFrom.getPoint());


        // A null source value keeps this object's default GeocodeMatchFields, so a copy never ends
        // up with null matching fields, unlike a call to setMustMatchFields(null).
        FieldsMatching fields = copyFrom.getMustMatchFields();
        if (fields != null) {
            this.matchingFields = new GeocodeMatchFields(fields);
        }


        ReturnFieldsDescriptor returnFields = copyFrom.getReturnFieldsDescriptor();
        // Same rule: a null descriptor leaves the default ReturnFields in place; otherwise a new
        // ReturnFields is built from the source's.
        if (returnFields != null) {
            this.returnFieldsDescriptor = new ReturnFields(copyFrom.getReturnFieldsDescriptor());
        }

        List<String> order = copyFrom.getPreferredDictionaryOrder();
        // Entries are appended in source order to the empty final list; null or empty leaves it
        // empty.
        if (order != null && !order.isEmpty()) {
            this.preferredDictionaryOrder.addAll(order);
        }

        Map<String, String> custom = copyFrom.getCustomPreferences();
        // putAll copies the entries into this object's own HashMap, so later edits to the source
        // map do not reach the copy.
        if (custom != null && !custom.isEmpty()) {
            this.customPreferences.putAll(custom);
        }


    }

    public Locale getClientLocale() {
        return clientLocale;
    }

    public void setClientLocale(Locale locale) {
        // Null is accepted; getClientLocaleString then returns null.
        this.clientLocale = locale;
    }

    public String getClientCoordSysName() {
        return clientCoordSysName;
    }

    public void setClientCoordSysName(String name) {
        clientCoordSysName = name;
    }

    public int getMaxReturnedRangeUnits() {
        return this.maxReturnedRangeUnits;
    }

    public void setMaxReturnedRangeUnits(int count) {
        this.maxReturnedRangeUnits = count;
    }

    public double getStreetOffset() {
        return this.streetOffset;
    }

    public void setStreetOffset(double offset) {
        this.streetOffset = offset;
    }

    public double getCornerOffset() {
        return this.cornerOffset;
    }

    public void setCornerOffset(double offset) {
        this.cornerOffset = offset;
    }

    public DistanceUnit getStreetOffsetUnits() {
        return this.streetOffsetUnits;
    }

    public void setStreetOffsetUnits(DistanceUnit units) {
        this.streetOffsetUnits = units;
    }

    public DistanceUnit getCornerOffsetUnits() {
        return this.cornerOffsetUnits;
    }

    public void setCornerOffsetUnits(DistanceUnit units) {
        this.cornerOffsetUnits = units;
    }

    public boolean isReturnAllCandidateInfo() {
        return returnAllCandidateInfo;
    }

    public void setReturnAllCandidateInfo(boolean bAll) {
        returnAllCandidateInfo = bAll;
    }

    public ReturnFieldsDescriptor getReturnFieldsDescriptor() {
        return returnFieldsDescriptor;
    }

    public void setReturnFieldsDescriptor(ReturnFieldsDescriptor descriptor) {
        this.returnFieldsDescriptor = descriptor;
    }

    public List<String> getPreferredDictionaryOrder() {
        // Returns the live list, so edits by the caller change these preferences and their hash
        // code.
        return preferredDictionaryOrder;
    }

    public void setPreferredDictionaryOrder(List<String> orderedList) {
        // Clears before adding, so the call replaces rather than appends, and null leaves an empty
        // list. Passing the list the getter returned empties it, because clear runs on that same
        // list before addAll reads it. Example: order [A, B] then
        // setPreferredDictionaryOrder(List.of(C)) gives [C].
        preferredDictionaryOrder.clear();
        if (orderedList != null) {
            preferredDictionaryOrder.addAll(orderedList);
        }
    }

    /**
     * @return a map of custom preferences, mapping internal preference names to values for preferences
     * that are not mapped to built-in get/set methods
     */
    public Map<String, String> getCustomPreferences() {
        // Live map; edits by the caller change these preferences directly.
        return customPreferences;
    }

    public void setCustomPreferences(Map<String, String> customPreferences) {
        // Stores the caller's map itself, not a copy, unlike setPreferredDictionaryOrder which
        // copies entries.
        this.customPreferences = customPreferences;
    }

    public void addCustomPreference(String key, String value) {
        // A null key is ignored without error.
        if (key == null) return;

        // A null value removes the key, so this method never stores a null value; for example
        // adding k=v then k=null leaves k absent.
        if (value == null) {
            this.customPreferences.remove(key);
        } else {
            this.customPreferences.put(key, value);
        }
    }

    public String toString() {
        // Prints the distance unit under the field name LinearUnits and includes the transient
        // origin.
        return new ToStringBuilder(this)
                .append("maxReturnCandidates", maxReturnCandidates)
                .append("maxReturnRanges", maxReturnRanges)
                .append("fallbackToGeographic", fallbackToGeographic)
                .append("fallbackToPostal", fallbackToPostal)
                .append("matchingFields", matchingFields)
                .append("matchMode", matchMode)
                .append("clientLocale", clientLocale)
                .append("streetOffset", streetOffset)
                .append("cornerOffset", cornerOffset)
                .append("distance", distance)
                .append("streetOffsetUnits", streetOffsetUnits)
                .append("cornerOffsetUnits", cornerOffsetUnits)
                .append("LinearUnits", LinearUnits)
                .append("preferredDictionaryOrder", preferredDictionaryOrder)
                .append("clientCoordSysName", clientCoordSysName)
                .append("maxReturnedRangeUnits", maxReturnedRangeUnits)
                .append("returnAllCandidateInfo", returnAllCandidateInfo)
                .append("returnFieldsDescriptor", returnFieldsDescriptor)
                .append("customPreferences", customPreferences)
                .append("boundingBox", boundingBox)
                .append("origin", origin)
                .toString();
    }

    public int getMaxReturnedRanges() {
        return maxReturnRanges;
    }

    public void setMaxReturnedRanges(int count) {
        maxReturnRanges = count;
    }

    public boolean isFallbackToGeographic() {
        return fallbackToGeographic;
    }

    public void setFallbackToGeographic(boolean bFallback) {
        fallbackToGeographic = bFallback;
    }

    public boolean isFallbackToPostal() {
        return fallbackToPostal;
    }

    public void setFallbackToPostal(boolean bFallback) {
        fallbackToPostal = bFallback;
    }

    public int getMaxReturnedCandidates() {
        return maxReturnCandidates;
    }

    public void setMaxReturnedCandidates(int max) {
        maxReturnCandidates = max;
    }


    /**
     * Gets MustMatchFields object.
     *
     * @return MustMatchFields object.
     */
    public FieldsMatching getMustMatchFields() {
        return matchingFields;
    }

    /**
     * Sets MustMatchFields object.
     *
     * @param mustMatchFields Must matched fields in address.
     */
    public void setMustMatchFields(FieldsMatching mustMatchFields) {
        this.matchingFields = mustMatchFields;
    }

    /**
     * Gets matchMode flag.
     *
     * @return Matching mode flag.
     */
    public MatchMode getMatchMode() {
        return matchMode;
    }

    /**
     * Sets matchMode.
     *
     * @param mode Match mode.
     */
    public void setMatchMode(MatchMode mode) {
        this.matchMode = mode;
    }

    /**
     * Get search area bounding box.
     *
     * @return Return search area bounding box.
     */
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /**
     * Set search area bounding box.
     *
     * @param boundingBox Search bounding box.
     */
    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * Get the origin point.
     *
     * @return Origin point geometry.
     */
    public IPoint getPoint() {
        return origin;
    }

    /**
     * Set the origin point.
     *
     * @param point Origin point geometry.
     */
    public void setPoint(IPoint point) {
        this.origin = point;
    }

    /**
     * Get the Distance field as a double.
     *
     * @return Distance in double.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Set the Distance field as a double.
     *
     * @param distance Distance field.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Get the units field.
     *
     * @return Distance unit.
     */
    public DistanceUnit getDistanceUnits() {
        return LinearUnits;
    }

    /**
     * Set the units field.
     *
     * @param LinearUnits Distance unit
     */
    public void setDistanceUnits(DistanceUnit LinearUnits) {
        this.LinearUnits = LinearUnits;
    }

    /**
     * Uses Locale.toString, so Locale.US gives en_US; a null locale gives null instead of
     * throwing.
     */
    @Override
    public String getClientLocaleString() {
        String localeStr = null;
        Locale locale = this.getClientLocale();

        if (locale != null) {
            localeStr = this.getClientLocale().toString();
        }

        return localeStr;
    }

    /**
     * @param o Object.
     * @return true if this object equals given object.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class match, so an instance of a subclass can compare equal to
        // a plain GeocoderPreferences.
        if (!(o instanceof GeocoderPreferences)) return false;

        final GeocoderPreferences that = (GeocoderPreferences) o;

        if (maxReturnCandidates != that.maxReturnCandidates) return false;
        if (maxReturnRanges != that.maxReturnRanges) return false;
        if (isFallbackToGeographic() != that.isFallbackToGeographic()) return false;
        if (isFallbackToPostal() != that.isFallbackToPostal()) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hashing in hashCode.
        if (Double.compare(that.getStreetOffset(), getStreetOffset()) != 0) return false;
        if (Double.compare(that.getCornerOffset(), getCornerOffset()) != 0) return false;
        if (Double.compare(that.getDistance(), getDistance()) != 0) return false;
        if (getMaxReturnedRangeUnits() != that.getMaxReturnedRangeUnits()) return false;
        if (isReturnAllCandidateInfo() != that.isReturnAllCandidateInfo()) return false;
        // Compares the field directly, so setMustMatchFields(null) on both sides counts as equal.
        if (matchingFields != null ? !matchingFields.equals(that.matchingFields) : that.matchingFields != null)
            return false;
        if (getMatchMode() != null ? !getMatchMode().equals(that.getMatchMode()) : that.getMatchMode() != null)
            return false;
        if (getClientLocale() != null ? !getClientLocale().equals(that.getClientLocale()) : that.getClientLocale() != null)
            return false;
        // Units are compared by reference with != rather than equals.
        if (getStreetOffsetUnits() != that.getStreetOffsetUnits()) return false;
        if (getCornerOffsetUnits() != that.getCornerOffsetUnits()) return false;
        if (LinearUnits != that.LinearUnits) return false;
        if (getPreferredDictionaryOrder() != null ? !getPreferredDictionaryOrder().equals(that.getPreferredDictionaryOrder()) : that.getPreferredDictionaryOrder() != null)
            return false;
        if (getClientCoordSysName() != null ? !getClientCoordSysName().equals(that.getClientCoordSysName()) : that.getClientCoordSysName() != null)
            return false;
        if (getReturnFieldsDescriptor() != null ? !getReturnFieldsDescriptor().equals(that.getReturnFieldsDescriptor()) : that.getReturnFieldsDescriptor() != null)
            return false;
        // Map equality goes by entries, so two preferences whose custom maps hold the same pairs
        // are equal regardless of insertion order.
        if (getCustomPreferences() != null ? !getCustomPreferences().equals(that.getCustomPreferences()) : that.getCustomPreferences() != null)
            return false;
        if (getBoundingBox() != null ? !getBoundingBox().equals(that.getBoundingBox()) : that.getBoundingBox() != null)
            return false;
        // origin is compared even though it is transient, so a deserialized copy with a null
        // origin would not equal a source that had one.
        return origin != null ? origin.equals(that.origin) : that.origin == null;

    }

    /**
     * @return hash code of this object.
     */
    public int hashCode() {
        int result;
        long temp;
        // A 31-multiplier fold in a fixed field order that must stay in step with equals. With
        // defaults the first steps give 1, then 31*1+1 = 32 after maxReturnRanges, then 31*32+1 =
        // 993 after fallbackToGeographic, then 31*993+1 = 30784 after fallbackToPostal.
        result = maxReturnCandidates;
        result = 31 * result + maxReturnRanges;
        result = 31 * result + (isFallbackToGeographic() ? 1 : 0);
        result = 31 * result + (isFallbackToPostal() ? 1 : 0);
        result = 31 * result + (matchingFields != null ? matchingFields.hashCode() : 0);
        result = 31 * result + (getMatchMode() != null ? getMatchMode().hashCode() : 0);
        result = 31 * result + (getClientLocale() != null ? getClientLocale().hashCode() : 0);
        temp = Double.doubleToLongBits(getStreetOffset());
        // Folds the 64 bits of the double into an int by XOR of the high and low halves. Example:
        // 7.0 has bits 0x401C000000000000, so temp ^ (temp >>> 32) holds 0x401C0000 in the low
        // word and the cast yields 1075576832.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getCornerOffset());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getDistance());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getStreetOffsetUnits() != null ? getStreetOffsetUnits().hashCode() : 0);
        result = 31 * result + (getCornerOffsetUnits() != null ? getCornerOffsetUnits().hashCode() : 0);
        result = 31 * result + (LinearUnits != null ? LinearUnits.hashCode() : 0);
        result = 31 * result + (getPreferredDictionaryOrder() != null ? getPreferredDictionaryOrder().hashCode() : 0);
        result = 31 * result + (getClientCoordSysName() != null ? getClientCoordSysName().hashCode() : 0);
        result = 31 * result + getMaxReturnedRangeUnits();
        result = 31 * result + (isReturnAllCandidateInfo() ? 1 : 0);
        result = 31 * result + (getReturnFieldsDescriptor() != null ? getReturnFieldsDescriptor().hashCode() : 0);
        result = 31 * result + (getCustomPreferences() != null ? getCustomPreferences().hashCode() : 0);
        result = 31 * result + (getBoundingBox() != null ? getBoundingBox().hashCode() : 0);
        // Includes the transient origin, matching equals.
        result = 31 * result + (origin != null ? origin.hashCode() : 0);
        return result;
    }
}
