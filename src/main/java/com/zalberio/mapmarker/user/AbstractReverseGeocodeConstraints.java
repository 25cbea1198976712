package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the reverse geocode constraints. The values are kept in a set of geocode constraints
 * supplied by the subclass, so each country's reverse geocode starts from the defaults of its own
 * geocode constraints (client locale, offsets, range units, fallbacks).
 */
public abstract class AbstractReverseGeocodeConstraints implements IReverseGeocodeConstraints {

    /** Holds every value except the sort flag. */
    private final IGeocodeConstraints m_localConstraints;

    /**
     * Kept here rather than in the local constraints, and false until set.
     */
    private boolean m_bSortCandidatesUsingLocale;

    /**
     * Creates constraints with the defaults of the local constraints.
     */
    protected AbstractReverseGeocodeConstraints() {
        // This calls an abstract method from a constructor. The subclass's getLocalConstraints
        // runs before the subclass's own field initializers and constructor body, so it must not
        // rely on them.
        m_localConstraints = getLocalConstraints();
    }

    /**
     * Creates constraints holding the values of the source.
     * @param source the constraints to copy.
     */
    protected AbstractReverseGeocodeConstraints(final IReverseGeocodeConstraints source) {
        // Creates the local constraints with the subclass defaults. The setters below then
        // overwrite them with the source's values.
        this();
        setClientLocale(source.getClientLocale());
        setDictionarySearchOrder(source.getDictionarySearchOrder());
        setMaxRangeUnits(source.getMaxRangeUnits());
        // Copied as Length, so the value and unit are stored directly without going through the
        // Distance conversion.
        setCornerOffset(source.getCornerOffsetAsLength());
        setStreetOffset(source.getStreetOffsetAsLength());
        setSortCandidatesUsingLocale(source.getSortCandidatesUsingLocale());
        setFallbackToPostal(source.isFallbackToPostal());
        setFallbackToGeographic(source.isFallbackToGeographic());
        // Custom values are added on top of the subclass defaults. A name set only in the defaults
        // keeps its default value.
        for (Iterator<Map.Entry<String, String>> i = source.getCustomValues().entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> entry = i.next();
            setCustomString(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Called once, by the constructor.
     * @return new geocode constraints whose values are the defaults of these constraints.
     */
    protected abstract IGeocodeConstraints getLocalConstraints();

    public void setClientLocale(final Locale clientLocale) {
        m_localConstraints.setClientLocale(clientLocale);
    }

    public Locale getClientLocale() {
        return m_localConstraints.getClientLocale();
    }

    public void setDictionarySearchOrder(final IDictionarySearchOrder searchOrder) {
        m_localConstraints.setDictionarySearchOrder(searchOrder);
    }

    public IDictionarySearchOrder getDictionarySearchOrder() {
        return m_localConstraints.getDictionarySearchOrder();
    }

    public void setMaxRangeUnits(final int maxRangeUnits) {
        m_localConstraints.setMaxRangeUnits(maxRangeUnits);
    }

    public int getMaxRangeUnits() {
        return m_localConstraints.getMaxRangeUnits();
    }

    public void setCornerOffset(final Distance cornerOffset) {
        // Stored through the Length overload, so both overloads keep the offset in the same form.
        setCornerOffset(MidevConversionUtils.convertToLength(cornerOffset));
    }

    /**
     * The offset is stored as a value and the abbreviation of its unit.
     */
    public void setCornerOffset(final Length cornerOffset) {
        // Only the value and the unit's abbreviation are kept. getCornerOffsetAsLength rebuilds
        // the unit from that abbreviation with getLinearUnit.
        m_localConstraints.setCornerOffset(cornerOffset.getValue());
        m_localConstraints.setCornerOffsetUnits(MidevConversionUtils.getCommonAbbreviation(cornerOffset.getUnit()));
    }

    public Distance getCornerOffset() {
        return MidevConversionUtils.convertToDistance(getCornerOffsetAsLength());
    }

    public Length getCornerOffsetAsLength() {
        // A new Length on every call, built from the stored value and unit abbreviation. Changing
        // it does not change these constraints.
        return new Length(m_localConstraints.getCornerOffset(),
                MidevConversionUtils.getLinearUnit(m_localConstraints.getCornerOffsetUnits()));
    }

    public void setStreetOffset(final Distance streetOffset) {
        setStreetOffset(MidevConversionUtils.convertToLength(streetOffset));
    }

    /**
     * The offset is stored as a value and the abbreviation of its unit.
     */
    public void setStreetOffset(final Length streetOffset) {
        // Stored like the corner offset, as a value and a unit abbreviation.
        // getStreetOffsetAsLength rebuilds the unit with getLinearUnit.
        m_localConstraints.setStreetOffset(streetOffset.getValue());
        m_localConstraints.setStreetOffsetUnits(MidevConversionUtils.getCommonAbbreviation(streetOffset.getUnit()));
    }

    public Distance getStreetOffset() {
        return MidevConversionUtils.convertToDistance(getStreetOffsetAsLength());
    }

    public Length getStreetOffsetAsLength() {
        return new Length(m_localConstraints.getStreetOffset(),
                MidevConversionUtils.getLinearUnit(m_localConstraints.getStreetOffsetUnits()));
    }

    public void setSortCandidatesUsingLocale(final boolean sort) {
        m_bSortCandidatesUsingLocale = sort;
    }

    public boolean getSortCandidatesUsingLocale() {
        return m_bSortCandidatesUsingLocale;
    }

    public void setCustomString(final String name, final String value) {
        m_localConstraints.setCustomString(name, value);
    }

    public String getCustomString(final String name) {
        return m_localConstraints.getCustomString(name);
    }

    /**
     * @return the live map of the local constraints.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getCustomValues() {
        return m_localConstraints.getCustomValues();
    }

    public boolean isFallbackToPostal() {
        return m_localConstraints.isFallbackToPostal();
    }

    public void setFallbackToPostal(final boolean fallbackToPostal) {
        m_localConstraints.setFallbackToPostal(fallbackToPostal);
    }

    public boolean isFallbackToGeographic() {
        return m_localConstraints.isFallbackToGeographic();
    }

    public void setFallbackToGeographic(final boolean fallbackToGeographic) {
        m_localConstraints.setFallbackToGeographic(fallbackToGeographic);
    }
}
