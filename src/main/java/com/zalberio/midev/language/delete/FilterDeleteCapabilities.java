/*
 * Records which kinds of filter a filter-based delete can handle, as a map from each filter
 * capability class to the capability object for that class. Instances are made through the nested
 * Builder: its setters fill a private map, and build() copies that map into a new object that
 * nothing else can change. The typed getters look up their class in the map and cast the value.
 * intersection merges two capability sets key by key. The support checks hand the map to
 * FilterCapabilitiesSupportUtilities, and equals and hashCode depend only on the map.
 */
package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.AttributeFilterCapability;
import com.zalberio.midev.language.filter.BetweenFilterCapability;
import com.zalberio.midev.language.filter.DistanceFilterCapability;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilitiesSupportUtilities;
import com.zalberio.midev.language.filter.GeometryFilterCapability;
import com.zalberio.midev.language.filter.GeometryJoinFilterCapability;
import com.zalberio.midev.language.filter.IFilterCapabilitiesSupport;
import com.zalberio.midev.language.filter.IFilterCapability;
import com.zalberio.midev.language.filter.InListFilterCapability;
import com.zalberio.midev.language.filter.IsNullFilterCapability;
import com.zalberio.midev.language.filter.KeyFilterCapability;
import com.zalberio.midev.language.filter.LikeFilterCapability;
import com.zalberio.midev.language.filter.LogicalFilterCapability;
import com.zalberio.midev.language.filter.MixedSpatialAndNonSpatialFilterCapability;
import com.zalberio.midev.language.filter.NearestFilterCapability;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable class representing the {@link IFilter} capabilities of an {@link IDelete} {@link IDataProvider}.
 */
public final class FilterDeleteCapabilities
    implements ILanguageCapabilities, IFilterCapabilitiesSupport
{
    /**
     * Returns the same shared language instance that getCapabilities uses as its lookup key, so an
     * object found by that lookup reports a matching language.
     */
    public ILanguage getLanguage()
    {
        return FilterDeleteLanguage.getInstance();
    }

    /**
     * Each typed getter looks up its own class key and casts the value. It returns null when the
     * key was never set or was set to null. The cast relies on the value stored under each key
     * being of that class, which the typed Builder setters guarantee.
     */
    public AttributeFilterCapability getAttributeFilterCapability()
    {
        return (AttributeFilterCapability) m_capabilities.get(AttributeFilterCapability.class);
    }

    public BetweenFilterCapability getBetweenFilterCapability()
    {
        return (BetweenFilterCapability) m_capabilities.get(BetweenFilterCapability.class);
    }

    public DistanceFilterCapability getDistanceFilterCapability()
    {
        return (DistanceFilterCapability) m_capabilities.get(DistanceFilterCapability.class);
    }

    public EnvelopeFilterCapability getEnvelopeFilterCapability()
    {
        return (EnvelopeFilterCapability) m_capabilities.get(EnvelopeFilterCapability.class);
    }

    public GeometryFilterCapability getGeometryFilterCapability()
    {
        return (GeometryFilterCapability) m_capabilities.get(GeometryFilterCapability.class);
    }

    public GeometryJoinFilterCapability getGeometryJoinFilterCapability()
    {
        return (GeometryJoinFilterCapability) m_capabilities.get(GeometryJoinFilterCapability.class);
    }

    public InListFilterCapability getInListFilterCapability()
    {
        return (InListFilterCapability) m_capabilities.get(InListFilterCapability.class);
    }

    public IsNullFilterCapability getIsNullFilterCapability()
    {
        return (IsNullFilterCapability) m_capabilities.get(IsNullFilterCapability.class);
    }

    public KeyFilterCapability getKeyFilterCapability()
    {
        return (KeyFilterCapability) m_capabilities.get(KeyFilterCapability.class);
    }

    public LikeFilterCapability getLikeFilterCapability()
    {
        return (LikeFilterCapability) m_capabilities.get(LikeFilterCapability.class);
    }

    public LogicalFilterCapability getLogicalFilterCapability()
    {
        return (LogicalFilterCapability) m_capabilities.get(LogicalFilterCapability.class);
    }

    public NearestFilterCapability getNearestFilterCapability()
    {
        return (NearestFilterCapability) m_capabilities.get(NearestFilterCapability.class);
    }

    public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability()
    {
        return (MixedSpatialAndNonSpatialFilterCapability) m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);
    }

    /**
     * Walks only this object's entries, so a class that is missing here is also missing from the
     * result, whatever the argument holds. Example: this has Attribute and Like, the argument has
     * Like and Between, so the result can hold at most Like, and only if Like's own intersection
     * returns non-null. A null argument throws NullPointerException where its map is read.
     */
    public FilterDeleteCapabilities intersection(FilterDeleteCapabilities filterCapabilities)
    {
        final Map<Class<? extends IFilterCapability>, IFilterCapability> newCapabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>();

        for(Map.Entry<Class<? extends IFilterCapability>, IFilterCapability> entry : m_capabilities.entrySet())
        {
            final Class<? extends IFilterCapability> thisFilterCapabilityClass = entry.getKey();
            final IFilterCapability thisFilterCapability = entry.getValue();

            final IFilterCapability thatFilterCapability = filterCapabilities.m_capabilities.get(thisFilterCapabilityClass);

            // Setters can store a null value under a key, so an entry can exist with nothing to
            // intersect; such entries are skipped on either side.
            if(thisFilterCapability != null && thatFilterCapability != null)
            {
                final IFilterCapability intersection = thisFilterCapability.intersection(thatFilterCapability);

                // When the two capabilities have nothing in common, their intersection returns
                // null and the class is left out of the result rather than stored as null.
                if(intersection != null)
                {
                    newCapabilities.put(thisFilterCapabilityClass, intersection);
                }
            }
        }

        // Goes through the private constructor, which copies the map again, so the local map does
        // not leak.
        return new FilterDeleteCapabilities(newCapabilities);
    }

    /**
     * The answer comes from the shared utility given the internal map; this class adds no rule of
     * its own about what counts as support.
     */
    public boolean supportsFilterCapability(Class<? extends IFilterCapability> desiredCapability)
    {
        return FilterCapabilitiesSupportUtilities.supportsFilterCapability(m_capabilities, desiredCapability);
    }

    /**
     * Like supportsFilterCapability, this defers to the utility, but it checks a specific
     * capability object instead of a class.
     */
    public boolean isSupported(IFilterCapability desiredCapability)
    {
        return FilterCapabilitiesSupportUtilities.isSupported(m_capabilities, desiredCapability);
    }

    /**
     * The map is copied so a Builder can keep being changed, or build() called again, without
     * changing objects it has already produced.
     */
    private FilterDeleteCapabilities(Map<Class<? extends IFilterCapability>, IFilterCapability> capabilities)
    {
		m_capabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>(capabilities);
    }

    /**
     * Looks up this language's entry in a language-to-capabilities map. It returns null when there
     * is no entry, and the cast throws ClassCastException if a different capabilities type sits
     * under this key.
     */
    public static FilterDeleteCapabilities getCapabilities(Map<ILanguage, ILanguageCapabilities> capabilities)
    {
        return (FilterDeleteCapabilities) capabilities.get(FilterDeleteLanguage.getInstance());
    }

    public static final class Builder
    {
        public Builder()
        {
            // The number is only an initial capacity hint for the HashMap, not a limit on how many
            // entries it can hold.
            m_capabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>(15);
        }

        /**
         * Copy constructor: it starts from an existing object's entries so a caller can change a
         * few capabilities and build a new object. The source is left unchanged because its map is
         * copied, after the null check that keeps the field access from failing.
         */
        public Builder(FilterDeleteCapabilities filterDeleteCapabilities)
        {
            ArgumentValidator.assertNotNullReference("filterDeleteCapabilities", filterDeleteCapabilities);

			m_capabilities = new HashMap<Class<? extends IFilterCapability>, IFilterCapability>(filterDeleteCapabilities.m_capabilities);
        }

        /**
         * Each setter replaces any earlier value for its class and returns this for chaining.
         * Passing null stores a null entry rather than removing the key, and that entry affects
         * equals (see below).
         */
        public Builder setAttributeFilterCapability(AttributeFilterCapability attributeFilterCapability)
        {
            m_capabilities.put(AttributeFilterCapability.class, attributeFilterCapability);

            return this;
        }

        public Builder setBetweenFilterCapability(BetweenFilterCapability betweenFilterCapability)
        {
            m_capabilities.put(BetweenFilterCapability.class, betweenFilterCapability);

            return this;
        }

        public Builder setDistanceFilterCapability(DistanceFilterCapability distanceFilterCapability)
        {
            m_capabilities.put(DistanceFilterCapability.class, distanceFilterCapability);

            return this;
        }

        public Builder setEnvelopeFilterCapability(EnvelopeFilterCapability envelopeFilterCapability)
        {
            m_capabilities.put(EnvelopeFilterCapability.class, envelopeFilterCapability);

            return this;
        }

        public Builder setGeometryFilterCapability(GeometryFilterCapability geometryFilterCapability)
        {
            m_capabilities.put(GeometryFilterCapability.class, geometryFilterCapability);

            return this;
        }

        public Builder setGeometryJoinFilterCapability(GeometryJoinFilterCapability geometryJoinFilterCapability)
        {
            m_capabilities.put(GeometryJoinFilterCapability.class, geometryJoinFilterCapability);

            return this;
        }

        public Builder setInListFilterCapability(InListFilterCapability inListFilterCapability)
        {
            m_capabilities.put(InListFilterCapability.class, inListFilterCapability);

            return this;
        }

        public Builder setIsNullFilterCapability(IsNullFilterCapability isNullFilterCapability)
        {
            m_capabilities.put(IsNullFilterCapability.class, isNullFilterCapability);

            return this;
        }

        public Builder setKeyFilterCapability(KeyFilterCapability keyFilterCapability)
        {
            m_capabilities.put(KeyFilterCapability.class, keyFilterCapability);

            return this;
        }

        public Builder setLikeFilterCapability(LikeFilterCapability likeFilterCapability)
        {
            m_capabilities.put(LikeFilterCapability.class, likeFilterCapability);

            return this;
        }

        public Builder setLogicalFilterCapability(LogicalFilterCapability logicalFilterCapability)
        {
            m_capabilities.put(LogicalFilterCapability.class, logicalFilterCapability);

            return this;
        }

        public Builder setNearestFilterCapability(NearestFilterCapability nearestFilterCapability)
        {
            m_capabilities.put(NearestFilterCapability.class, nearestFilterCapability);

            return this;
        }

        public Builder setMixedSpatialAndNonSpatialFilterCapability(MixedSpatialAndNonSpatialFilterCapability mixedSpatialAndNonSpatialFilterCapability)
        {
            m_capabilities.put(MixedSpatialAndNonSpatialFilterCapability.class, mixedSpatialAndNonSpatialFilterCapability);

            return this;
        }

        /**
         * The Builder getters read the in-progress map, so they show the setters called so far,
         * including any null values.
         */
        public AttributeFilterCapability getAttributeFilterCapability()
        {
            return (AttributeFilterCapability) m_capabilities.get(AttributeFilterCapability.class);
        }

        public BetweenFilterCapability getBetweenFilterCapability()
        {
            return (BetweenFilterCapability) m_capabilities.get(BetweenFilterCapability.class);
        }

        public DistanceFilterCapability getDistanceFilterCapability()
        {
            return (DistanceFilterCapability) m_capabilities.get(DistanceFilterCapability.class);
        }

        public EnvelopeFilterCapability getEnvelopeFilterCapability()
        {
            return (EnvelopeFilterCapability) m_capabilities.get(EnvelopeFilterCapability.class);
        }

        public GeometryFilterCapability getGeometryFilterCapability()
        {
            return (GeometryFilterCapability) m_capabilities.get(GeometryFilterCapability.class);
        }

        public GeometryJoinFilterCapability getGeometryJoinFilterCapability()
        {
            return (GeometryJoinFilterCapability) m_capabilities.get(GeometryJoinFilterCapability.class);
        }

        public InListFilterCapability getInListFilterCapability()
        {
            return (InListFilterCapability) m_capabilities.get(InListFilterCapability.class);
        }

        public IsNullFilterCapability getIsNullFilterCapability()
        {
            return (IsNullFilterCapability) m_capabilities.get(IsNullFilterCapability.class);
        }

        public KeyFilterCapability getKeyFilterCapability()
        {
            return (KeyFilterCapability) m_capabilities.get(KeyFilterCapability.class);
        }

        public LikeFilterCapability getLikeFilterCapability()
        {
            return (LikeFilterCapability) m_capabilities.get(LikeFilterCapability.class);
        }

        public LogicalFilterCapability getLogicalFilterCapability()
        {
            return (LogicalFilterCapability) m_capabilities.get(LogicalFilterCapability.class);
        }

        public NearestFilterCapability getNearestFilterCapability()
        {
            return (NearestFilterCapability) m_capabilities.get(NearestFilterCapability.class);
        }

        public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability()
        {
            return (MixedSpatialAndNonSpatialFilterCapability) m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);
        }

        /**
         * Each call takes a snapshot. Later setter calls change only objects built afterwards.
         */
        public FilterDeleteCapabilities build()
        {
            return new FilterDeleteCapabilities(m_capabilities);
        }

        private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;
    }

	/**
	 * Two instances are equal only when their maps are equal: same keys, and equal capability
	 * objects under each key. A HashMap counts a key mapped to null as present, so an object built
	 * with a null setter call is not equal to one where that setter was never called, even though
	 * their getters return the same values.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FilterDeleteCapabilities that = (FilterDeleteCapabilities) o;

		return m_capabilities.equals(that.m_capabilities);
	}

	/**
	 * Uses the map's hash code, matching equals, which compares only the map.
	 */
	@Override
	public int hashCode() {
		return m_capabilities.hashCode();
	}

	/**
	 * Keys are capability classes and each value is the capability of that class or null. The map
	 * is written only by the constructor and never handed out.
	 */
	private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;
}
