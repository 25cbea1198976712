package com.zalberio.midev.language.update;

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
 * A filter update implementation of the language capabilities interface.
 */
public final class FilterUpdateCapabilities implements ILanguageCapabilities, IFilterCapabilitiesSupport {

    /**
     * The map containing the implemented filter capabilities.
     */
	private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;
	
	/**
	 * Private constructor for this update languages capabilities instance.
	 * 
	 * @param capabilities map containing the capabilities to be managed.
	 */
	private FilterUpdateCapabilities(Map<Class<? extends IFilterCapability>, IFilterCapability> capabilities) {
		// Defensive copy taken so that changes to a Builder made after build() do not leak into
		// the built instance. The capability values themselves are shared, not copied.
		m_capabilities = new HashMap <Class<? extends IFilterCapability>, IFilterCapability>(capabilities);
	}
	
	/**
	 * For the filter update language, this will always return the filter update language instance.
	 * 
	 * @return this operations language instance.
	 */
	@Override
	public ILanguage getLanguage() {
		return FilterUpdateLanguage.getInstance();
	}

	
	/**
	 * Get the capability associated with this implementation for the attribute
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the attribute filter
	 */
	public AttributeFilterCapability getAttributeFilterCapability() {
		 // Returns null when no capability of this kind was registered. The cast cannot fail,
		 // because each Builder setter stores values only under their own class key.
		 return (AttributeFilterCapability) m_capabilities.get(AttributeFilterCapability.class);
	}

	/**
	 * Get the capability associated with this implementation for the between
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the between filter implementation.
	 */
	public BetweenFilterCapability getBetweenFilterCapability() {
		return (BetweenFilterCapability) m_capabilities.get(BetweenFilterCapability.class);
	}	
	
	/**
	 * Get the capability associated with this implementation for the distance
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the distance filter implementation.
	 */
	public DistanceFilterCapability getDistanceFilterCapability() {
		return (DistanceFilterCapability) m_capabilities.get(DistanceFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the envelope
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the envelope filter implementation.
	 */
	public EnvelopeFilterCapability getEnvelopeFilterCapability() {
		return (EnvelopeFilterCapability) m_capabilities.get(EnvelopeFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the geometry
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the geometry filter implementation.
	 */
	public GeometryFilterCapability getGeometryFilterCapability() {
		return (GeometryFilterCapability) m_capabilities.get(GeometryFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the geometry
	 * join filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the geometry join filter implementation.
	 */
	public GeometryJoinFilterCapability getGeometryJoinFilterCapability() {
		return (GeometryJoinFilterCapability) m_capabilities.get(GeometryJoinFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the in list
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the in list filter implementation.
	 */
	public InListFilterCapability getInListFilterCapability() {
		return (InListFilterCapability) m_capabilities.get(InListFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the is null
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the is null filter implementation.
	 */
	public IsNullFilterCapability getIsNullFilterCapability() {
		return (IsNullFilterCapability) m_capabilities.get(IsNullFilterCapability.class);
	}

	/**
	 * Get the capability associated with this implementation for the key
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the key filter implementation.
	 */
	public KeyFilterCapability getKeyFilterCapability() {
		return (KeyFilterCapability) m_capabilities.get(KeyFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the like
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the like filter implementation.
	 */
	public LikeFilterCapability getLikeFilterCapability() {
		return (LikeFilterCapability) m_capabilities.get(LikeFilterCapability.class);
	}

	/**
	 * Get the capability associated with this implementation for the logical
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the logical filter implementation.
	 */
	public LogicalFilterCapability getLogicalFilterCapability() {
		return (LogicalFilterCapability) m_capabilities.get(LogicalFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the nearest
	 * filter, if it is present, for this implementations logical filter
	 * capabilities.
	 * 
	 * @return the capability for the nearest filter implementation.
	 */
	public NearestFilterCapability getNearestFilterCapability() {
		return (NearestFilterCapability) m_capabilities.get(NearestFilterCapability.class);
	}
	
	/**
	 * Get the capability associated with this implementation for the mixed
	 * spatial and non spatial operation, if it is present, for this
	 * implementations mixed spatial and non spatial filter capabilities.
	 * 
	 * @return the capability for the mixed spatial and non spatial operation
	 */
	public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability() {
		// Like the other getters, this returns null when the capability is absent.
		return (MixedSpatialAndNonSpatialFilterCapability) m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);
	}
	
	/**
	 * Get the intersection of the caller and the parameter capabilities.
	 * 
	 * @param filterCapabilities capabilities used to determine the intersection with this capability instance.
	 * 
	 * @return the intersection of this and the that operations capabilities.
	 * 
	 */
	public FilterUpdateCapabilities intersection(FilterUpdateCapabilities filterCapabilities) {
		
		// Starts empty, so only kinds present in both inputs can end up in the result.
		final Map <Class<? extends IFilterCapability>, IFilterCapability> newCapabilities = new HashMap <Class<? extends IFilterCapability>, IFilterCapability> ();
		
		// The loop walks this instance's keys only. Kinds that exist only in the argument are
		// dropped by that alone.
		for (Map.Entry<Class<? extends IFilterCapability>, IFilterCapability> entry : m_capabilities.entrySet()) {
		
			final Class<? extends IFilterCapability> thisFilterCapabilityClass = entry.getKey();
			final IFilterCapability thisFilterCapability = entry.getValue();
			
			// Reads the other instance's private map directly. A null argument makes this line
			// throw a NullPointerException.
			final IFilterCapability thatFilterCapability = filterCapabilities.m_capabilities.get(thisFilterCapabilityClass);
			
			// A missing entry, or an entry whose stored value is null, counts as not supported and
			// is left out of the result.
			if (thisFilterCapability != null && thatFilterCapability != null) {
				
				// Each capability type decides for itself what overlapping support means.
				final IFilterCapability intersection = thisFilterCapability.intersection(thatFilterCapability);
				
				// A null intersection means the two sides share nothing for this kind, so the key
				// is left out rather than stored with a null value.
				if (intersection != null) {
					newCapabilities.put(thisFilterCapabilityClass, intersection);
				}
			}	
		}
		
		// The private constructor copies this map, so the result is independent of the local map.
		final FilterUpdateCapabilities result = new FilterUpdateCapabilities(newCapabilities);
		
		return result;
	}
	
	
    /**
     * Determine if this filter capability implementation supports the filter capability class.
     * 
     * @param desiredCapability the filter capability class used to determine support.
     */
    @Override
    public boolean supportsFilterCapability(Class<? extends IFilterCapability> desiredCapability) {
    	
    	// Delegates to the shared helper, which compares only by capability class and ignores
    	// detailed settings.
    	return FilterCapabilitiesSupportUtilities.supportsFilterCapability(m_capabilities, desiredCapability);
    }
	
    /**
     * Is the desired filter capability supported by this implementation.
     * 
     * @param desiredCapability capability that is to be checked for support
     * 
     * @return true if this implementation supports the desired filter capability, false if not.
     */
    @Override
    public boolean isSupported(IFilterCapability desiredCapability) {
    	
    	// The helper is given the full capability value, so the check can go deeper than the
    	// class-only check in supportsFilterCapability.
    	return FilterCapabilitiesSupportUtilities.isSupported(m_capabilities, desiredCapability);
    }
    
    
	/**
	 * Extract the pre built FIS update capabilities for the filter update language.
	 * 
	 * @param capabilities the map of capabilities for the FIS being used.
	 * 
	 * @return the capabilities for the filter update language, or null if not defined.
	 */
	public static FilterUpdateCapabilities getCapabilities(Map<ILanguage, ILanguageCapabilities> capabilities) {
		// Returns null when the map has no entry for this language. The cast throws
		// ClassCastException if the entry is of any other type.
		return (FilterUpdateCapabilities) capabilities.get(FilterUpdateLanguage.getInstance());	
	}

	/**
	 * Equality rests only on the capability map, so it relies on each capability type's own equals
	 * method.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Exact class comparison. This matches instanceof because the class is final.
		if (o == null || getClass() != o.getClass()) return false;

		FilterUpdateCapabilities that = (FilterUpdateCapabilities) o;

		// Null values count: a key mapped to null does not equal an absent key.
		if (!m_capabilities.equals(that.m_capabilities)) return false;

		return true;
	}

	/**
	 * Consistent with equals, since both are built from the same map.
	 */
	@Override
	public int hashCode() {
		return m_capabilities.hashCode();
	}

	/**
	 * A fluent builder for the capability class - once built the instance is immutable.
	 */
	public static final class Builder {
	    /**
	     * Mutable while building. Setters overwrite earlier values under the same key.
	     */
	    private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;
		
		/**
		 * Default constructor - starts with no capabilities.
		 */
		public Builder() {
			// Initial size 15 is only a capacity hint. The map still grows if more entries are
			// added.
			m_capabilities = new HashMap <Class<? extends IFilterCapability>, IFilterCapability> (15);
		}

		/**
		 * Copy constructor. Builds a filter update capability builder from an existing filter update capability instance.
		 */
		public Builder(FilterUpdateCapabilities filterUpdateCapabilities) {
	        // The null check runs first, so a null argument fails here with a clear message rather
	        // than later inside the copy.
	        ArgumentValidator.assertNotNullReference("filterUpdateCapabilities", filterUpdateCapabilities);
       		// Copied so that edits to this builder never change the source instance.
       		m_capabilities = new HashMap <Class<? extends IFilterCapability>, IFilterCapability> (filterUpdateCapabilities.m_capabilities);
		}
		
		
	    /**
	     * Get the capability associated with this implementation for the attribute filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the attribute filter
	     */
	    public  AttributeFilterCapability getAttributeFilterCapability() {
	        return (AttributeFilterCapability) m_capabilities.get(AttributeFilterCapability.class);
	    }

	    /**
	     * Get the capability associated with this implementation for the between filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the between filter implementation.
	     */
	    public BetweenFilterCapability getBetweenFilterCapability() {
	        return (BetweenFilterCapability) m_capabilities.get(BetweenFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the distance filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the distance filter implementation.
	     */
	    public DistanceFilterCapability getDistanceFilterCapability() {
	    	return (DistanceFilterCapability) m_capabilities.get(DistanceFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the envelope filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the envelope filter implementation.
	     */
	    public EnvelopeFilterCapability getEnvelopeFilterCapability() {
	    	return (EnvelopeFilterCapability) m_capabilities.get(EnvelopeFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the geometry filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the geometry filter implementation.
	     */
	    public GeometryFilterCapability getGeometryFilterCapability() {
	    	return (GeometryFilterCapability) m_capabilities.get(GeometryFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the geometry join filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the geometry join filter implementation.
	     */
	    public GeometryJoinFilterCapability getGeometryJoinFilterCapability() {
	    	return (GeometryJoinFilterCapability) m_capabilities.get(GeometryJoinFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the in list filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the in list filter implementation.
	     */
	    public InListFilterCapability getInListFilterCapability() {
	    	return (InListFilterCapability) m_capabilities.get(InListFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the is null filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the is null filter implementation.
	     */
	    public IsNullFilterCapability getIsNullFilterCapability() {
	    	return (IsNullFilterCapability) m_capabilities.get(IsNullFilterCapability.class);
	    }

	    /**
	     * Get the capability associated with this implementation for the key filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the key filter implementation.
	     */
	    public KeyFilterCapability getKeyFilterCapability() {
	    	return (KeyFilterCapability) m_capabilities.get(KeyFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the like filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the like filter implementation.
	     */
	    public LikeFilterCapability getLikeFilterCapability() {
	    	return (LikeFilterCapability) m_capabilities.get(LikeFilterCapability.class);
	    }

	    /**
	     * Get the capability associated with this implementation for the logical filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the logical filter implementation.
	     */
	    public LogicalFilterCapability getLogicalFilterCapability() {
	        return (LogicalFilterCapability) m_capabilities.get(LogicalFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the nearest filter, if it is
	     * present, for this implementations logical filter capabilities.
	     * 
	     * @return the capability for the nearest filter implementation.
	     */
	    public NearestFilterCapability getNearestFilterCapability() {
	    	return (NearestFilterCapability) m_capabilities.get(NearestFilterCapability.class);
	    }
	    
	    /**
	     * Get the capability associated with this implementation for the mixed spatial and non spatial operation, if it is
	     * present, for this implementations mixed spatial and non spatial filter capabilities.
	     * 
	     * @return the capability for the mixed spatial and non spatial operation
	     */
	    public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability() {
	    	return (MixedSpatialAndNonSpatialFilterCapability) m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);
	    }


	    /**
	     * Set the attribute filter capability information for this implementation.
	     * 
	     * @param attributeFilterCapability the attribute filter capability to create an instance for.
	     * 
	     * @return this instance - to support a fluent interface.
	     */
		public Builder setAttributeFilterCapability(AttributeFilterCapability attributeFilterCapability) {
			// A null argument is stored as a mapping to null rather than removing the key. The
			// getters then return null, but equals still tells this apart from an absent key.
			m_capabilities.put(AttributeFilterCapability.class, attributeFilterCapability);
			return this;
		}
		
		/**
		 * Set the between filter capability information for this implementation.
		 * 
		 * @param betweenFilterCapability the between filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setBetweenFilterCapability(BetweenFilterCapability betweenFilterCapability) {
			m_capabilities.put(BetweenFilterCapability.class, betweenFilterCapability);
			return this;
		}
		
		/**
		 * Set the distance filter capability information for this implementation.
		 * 
		 * @param distanceFilterCapability the distance filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setDistanceFilterCapability(DistanceFilterCapability distanceFilterCapability) {
			m_capabilities.put(DistanceFilterCapability.class, distanceFilterCapability);
			return this;
		}
		
		/**
		 * Set the envelope filter capability information for this implementation.
		 * 
		 * @param envelopeFilterCapability the envelope filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setEnvelopeFilterCapability(EnvelopeFilterCapability envelopeFilterCapability) {
			m_capabilities.put(EnvelopeFilterCapability.class, envelopeFilterCapability);
			return this;
		}
		
		/**
		 * Set the geometry filter capability information for this implementation.
		 * 
		 * @param geometryFilterCapability the geometry filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setGeometryFilterCapability(GeometryFilterCapability geometryFilterCapability) {
			m_capabilities.put(GeometryFilterCapability.class, geometryFilterCapability);
			return this;
		}
		
		/**
		 * Set the geometry join filter capability information for this implementation.
		 * 
		 * @param geometryJoinFilterCapability the geometry join filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setGeometryJoinFilterCapability(GeometryJoinFilterCapability geometryJoinFilterCapability) {
			m_capabilities.put(GeometryJoinFilterCapability.class, geometryJoinFilterCapability);
			return this;
		}
		
		/**
		 * Set the in list filter capability information for this implementation.
		 * 
		 * @param inListFilterCapability the in list filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setInListFilterCapability(InListFilterCapability inListFilterCapability) {
			m_capabilities.put(InListFilterCapability.class, inListFilterCapability);
			return this;
		}
		
		/**
		 * Set the is null filter capability information for this implementation.
		 * 
		 * @param isNullFilterCapability the is null filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setIsNullFilterCapability(IsNullFilterCapability isNullFilterCapability) {
			m_capabilities.put(IsNullFilterCapability.class, isNullFilterCapability);
			return this;
		}
		
		/**
		 * Set the key filter capability information for this implementation.
		 * 
		 * @param keyFilterCapability the key filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setKeyFilterCapability(KeyFilterCapability keyFilterCapability) {
			m_capabilities.put(KeyFilterCapability.class, keyFilterCapability);
			return this;
		}
		
		/**
		 * Set the like filter capability information for this implementation.
		 * 
		 * @param likeFilterCapability the like filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setLikeFilterCapability(LikeFilterCapability likeFilterCapability) {
			m_capabilities.put(LikeFilterCapability.class, likeFilterCapability);
			return this;
		}
		
		/**
		 * Set the logical filter capability information for this implementation.
		 * 
		 * @param logicalFilterCapability the logical filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setLogicalFilterCapability(LogicalFilterCapability logicalFilterCapability) {
			m_capabilities.put(LogicalFilterCapability.class, logicalFilterCapability);
			return this;
		}

		/**
		 * Set the nearest filter capability information for this implementation.
		 * 
		 * @param nearestFilterCapability the nearest filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setNearestFilterCapability(NearestFilterCapability nearestFilterCapability) {
			m_capabilities.put(NearestFilterCapability.class, nearestFilterCapability);
			return this;
		}
		
		/**
		 * Set the mixed spatial and non spatial filter capability information for this implementation.
		 * 
		 * @param mixedSpatialAndNonSpatialFilterCapability the mixed spatial and non spatial filter capability to create an instance for.
		 * 
		 * @return this instance - to support a fluent interface.
		 */
		public Builder setMixedSpatialAndNonSpatialFilterCapability(MixedSpatialAndNonSpatialFilterCapability mixedSpatialAndNonSpatialFilterCapability) {
			m_capabilities.put(MixedSpatialAndNonSpatialFilterCapability.class, mixedSpatialAndNonSpatialFilterCapability);
			return this;
		}
		
		/**
		 * Build an instance based on the capabilities defined by this capabilities builder.
		 * 
		 * @return an immutable instance configured as requested.
		 */
		public FilterUpdateCapabilities build() {
			// The builder stays usable after build(): the constructor copies the map, so later
			// setter calls do not change instances already built.
			return new FilterUpdateCapabilities(this.m_capabilities);
		}
	}
}
