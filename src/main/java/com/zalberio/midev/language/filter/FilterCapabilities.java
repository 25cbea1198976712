/*
 * Describes which filter operations a filter-language implementation supports, as a map from each
 * capability class to the capability object for that type. A Builder fills its own mutable map
 * through chained setters, and build hands that map to the private constructor, which copies it.
 * Getters look up a type's entry and cast it. Support queries pass the map to
 * FilterCapabilitiesSupportUtilities. intersection pairs the entries of two instances by class and
 * keeps each non-null per-type intersection. The static helpers check an order-by direction or an
 * aggregating operation against supplied capabilities.
 */
package com.zalberio.midev.language.filter;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregationCapabilities;
import com.zalberio.midev.language.aggregation.AggregationLanguage;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilterCapability;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of <code>ILanguageCapabilities</code> for the filter language.
 * <p>
 * <code>FilterCapabilities</code> instances are immutable.
 * To build <code>FilterCapabilities</code> instances a <code>FilterCapabilities.Builder</code>
 * should be used.
 *
 * @see Builder
 */
@PublicAPI
public final class FilterCapabilities implements ILanguageCapabilities, IFilterCapabilitiesSupport {

  /**
   * Capabilities for each of the supported filter capabilities types
   */
  private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;

  /**
   * Class constructor.
   *
   * @param capabilities The supported filter capabilities.
   */
  private FilterCapabilities(Map<Class<? extends IFilterCapability>, IFilterCapability> capabilities) {
    // The map is copied so that later setter calls on the Builder that produced it cannot change
    // this instance. The same constructor wraps the freshly built map in intersection. Only the
    // map is copied; the capability objects themselves are shared.
    m_capabilities = new HashMap<>(capabilities);
  }

  /**
   * Determine whether the given order by direction is supported by the given capabilities
   * and implementation.
   *
   * @param direction The order by direction to be evaluated.
   * @param filterCapabilities The filter capabilities to be evaluated.
   * @return <code>true</code> if the given order by direction is supported; <code>false</code> otherwise.
   *
   * @see OrderByFilterCapability
   */
  @PrivateAPI
  public static boolean isSupported(OrderByDirection direction, FilterCapabilities filterCapabilities) {

    // Presence of the order-by capability type is checked first, so valueOf is never reached when
    // no order-by capability was set. The result is then false.
    boolean supported;
    if (filterCapabilities.supportsFilterCapability(OrderByFilterCapability.class)) {
      // The direction is turned into a capability object so it can go through the same isSupported
      // path as every other capability type.
      OrderByFilterCapability orderByFilterCapability = OrderByFilterCapability.valueOf(direction);
      supported = filterCapabilities.isSupported(orderByFilterCapability);
    } else {
      supported = false;
    }
    return supported;
  }

  /**
   * Determine whether the given aggregating operation is supported by the given capabilities and
   * implementation.
   *
   * @param queryAttribute The query attribute whose aggregation is to be evaluated.
   * @param aggregationCapabilities The aggregation capabilities to be evaluated.
   * @return <code>true</code> if queryAttribute is not aggregated or its aggregating operation is
   * supported by the given capabilities; <code>false</code> otherwise.
   */
  @PrivateAPI
  public static boolean isSupported(
      AggregatingQueryAttribute queryAttribute, AggregationCapabilities aggregationCapabilities) {

    // A query attribute without aggregation (AggregatingOperation.NONE) is always supported;
    // otherwise its aggregating operation must be supported by the aggregation capabilities.

    boolean queryAttributeSupported;
    AggregatingOperation aggregatingOperation = queryAttribute.getAggregatingOperation();
    if (aggregatingOperation == AggregatingOperation.NONE) {
      queryAttributeSupported = true;
    } else {
      // The operation is converted into an aggregation-language capability before the lookup. For
      // example, a non-NONE operation is supported only if that converted capability is accepted
      // by aggregationCapabilities.
      queryAttributeSupported =
          aggregationCapabilities.isSupported(AggregationLanguage.toCapability(aggregatingOperation));
    }
    return queryAttributeSupported;
  }

  @Override
  public ILanguage getLanguage() {
    // Returns the shared FilterLanguage instance. getCapabilities uses the same instance as its
    // key to find this object in a per-language capabilities map.
    return FilterLanguage.getInstance();
  }

  public AttributeFilterCapability getAttributeFilterCapability() {
    // Returns null when no entry exists for the type, or when the Builder stored null for it. Each
    // setter stores its value under its own class key, so the cast matches what the Builder
    // stored. The other getters below follow the same rule.
    return (AttributeFilterCapability)m_capabilities.get(AttributeFilterCapability.class);
  }

  @PrivateAPI
  public AttributeJoinFilterCapability getAttributeJoinFilterCapability() {
    // Same lookup as the public getters, marked private API like its setter.
    return (AttributeJoinFilterCapability)m_capabilities.get(AttributeJoinFilterCapability.class);
  }

  public BetweenFilterCapability getBetweenFilterCapability() {
    return (BetweenFilterCapability)m_capabilities.get(BetweenFilterCapability.class);
  }

  public DistanceFilterCapability getDistanceFilterCapability() {
    return (DistanceFilterCapability)m_capabilities.get(DistanceFilterCapability.class);
  }

  public EnvelopeFilterCapability getEnvelopeFilterCapability() {
    return (EnvelopeFilterCapability)m_capabilities.get(EnvelopeFilterCapability.class);
  }

  public GeometryFilterCapability getGeometryFilterCapability() {
    return (GeometryFilterCapability)m_capabilities.get(GeometryFilterCapability.class);
  }

  @PrivateAPI
  public GeometryJoinFilterCapability getGeometryJoinFilterCapability() {
    return (GeometryJoinFilterCapability)m_capabilities.get(GeometryJoinFilterCapability.class);
  }

  public InListFilterCapability getInListFilterCapability() {
    return (InListFilterCapability)m_capabilities.get(InListFilterCapability.class);
  }

  public IsNullFilterCapability getIsNullFilterCapability() {
    return (IsNullFilterCapability)m_capabilities.get(IsNullFilterCapability.class);
  }

  @PrivateAPI
  public KeyFilterCapability getKeyFilterCapability() {
    return (KeyFilterCapability)m_capabilities.get(KeyFilterCapability.class);
  }

  public LikeFilterCapability getLikeFilterCapability() {
    return (LikeFilterCapability)m_capabilities.get(LikeFilterCapability.class);
  }

  public LogicalFilterCapability getLogicalFilterCapability() {
    return (LogicalFilterCapability)m_capabilities.get(LogicalFilterCapability.class);
  }

  public NearestFilterCapability getNearestFilterCapability() {
    // Like every getter here, hands back the stored object itself rather than a copy.
    return (NearestFilterCapability) m_capabilities.get(NearestFilterCapability.class);
  }

  public OrderByFilterCapability getOrderByFilterCapability() {
    return (OrderByFilterCapability)m_capabilities.get(OrderByFilterCapability.class);
  }

  public LimitFilterCapability getLimitFilterCapability() {
    return (LimitFilterCapability)m_capabilities.get(LimitFilterCapability.class);
  }
  
  public OffsetFilterCapability getOffsetFilterCapability() {
    return (OffsetFilterCapability)m_capabilities.get(OffsetFilterCapability.class);
  }

  public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability() {
    return (MixedSpatialAndNonSpatialFilterCapability)m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);
  }

  public DistanceToEdgeFilterCapability getDistanceToEdgeFilterCapability() {
    // The key is the nested DistanceToEdgeFilterCapability type imported from DistanceToEdge.
    return (DistanceToEdgeFilterCapability) m_capabilities.get(DistanceToEdgeFilterCapability.class);
  }

  @PrivateAPI
  public FilterCapabilities intersection(FilterCapabilities filterCapabilities) {

    // The result is built from scratch, so a type survives only if both instances hold a non-null
    // entry for it. For example, if this instance has Like and Between and the other has only
    // Like, the result can contain at most Like.
    Map<Class<? extends IFilterCapability>, IFilterCapability> newCapabilities = new HashMap<>();
    // Iterate through each of the filter capabilities to build up the intersections into
    // newCapabilities.
    for (Map.Entry<Class<? extends IFilterCapability>, IFilterCapability> entry : m_capabilities.entrySet()) {
      // The class key from this side is reused to look up the other instance's map directly. That
      // map is a private field, but it is reachable here because both objects are the same class.
      Class<? extends IFilterCapability> thisFilterCapabilityClass = entry.getKey();
      // Entries can hold null because the Builder setters accept null. Those entries are skipped
      // by the check below, so null never reaches the per-type intersection call.
      IFilterCapability thisFilterCapability = entry.getValue();
      // If there's a capability for this filter capability in this FilterCapabilities then
      // continue...
      if (thisFilterCapability != null) {
        // ...so check if there's a capability for this filter capability in filterCapabilities.
        IFilterCapability thatFilterCapability =
            filterCapabilities.m_capabilities.get(thisFilterCapabilityClass);
        // If there's a capability for this filter capability in filterCapabilities then continue.
        if (thatFilterCapability != null) {
          // Intersect this and that filter capabilities
          IFilterCapability intersection = thisFilterCapability.intersection(thatFilterCapability);
          // Don't pollute newCapabilities with capabilities with nothing supported.
          if (intersection != null) {
            // Keys whose per-type intersection returned null are left out entirely, so the result
            // has no entry for that type.
            newCapabilities.put(thisFilterCapabilityClass, intersection);
          }
        }
      }
    }
    // Passing the new map through the private constructor copies it once more, keeping the result
    // independent of this local map.
    return new FilterCapabilities(newCapabilities);
  }

  @Override
  @PrivateAPI
  public boolean supportsFilterCapability(Class<? extends IFilterCapability> desiredCapability) {
    // The check works on the raw map, so entries with null values are handled by the utilities
    // class, not here.
    return FilterCapabilitiesSupportUtilities.supportsFilterCapability(
        m_capabilities, desiredCapability);
  }

  @Override
  @PrivateAPI
  public boolean isSupported(IFilterCapability desiredCapability) {
    // The desired capability is judged by FilterCapabilitiesSupportUtilities against the whole
    // map, not by a getter here.
    return FilterCapabilitiesSupportUtilities.isSupported(m_capabilities, desiredCapability);
  }

  @PrivateAPI
  public static FilterCapabilities getCapabilities(
      Map<ILanguage, ILanguageCapabilities> capabilities) {
    // Returns null if the map has no entry keyed by the FilterLanguage instance. The cast assumes
    // that entry is a FilterCapabilities.
    return (FilterCapabilities)capabilities.get(FilterLanguage.getInstance());
  }

  @Override
  public boolean equals(Object o) {
    // Optimise when this == o.
    if (this == o) {
      return true;
    }
    // If o is not a FilterCapabilities then this and o are not equal.
    if (o == null || getClass() != o.getClass()) {
      // The class is final, so the getClass comparison accepts only FilterCapabilities instances,
      // exactly like instanceof apart from the explicit null check.
      return false;
    }
    FilterCapabilities that = (FilterCapabilities) o;
    // Two instances are equal when their maps hold the same keys and equal values per key. How
    // equal two values are depends on each capability's own equals; for example, any two
    // NearestFilterCapability objects compare equal.
    return m_capabilities.equals(that.m_capabilities);
  }

  @Override
  public int hashCode() {
    // Hashing the same map that equals compares keeps hashCode consistent with equals.
    return m_capabilities.hashCode();
  }

  /**
   * A builder for <code>FilterCapabilities</code> instances.
   * <p>
   * Instances of <code>Builder</code> are mutable but <code>FilterCapabilities</code> instances
   * returned by <code>Builder.build</code> are immutable.
   *
   * @see FilterCapabilities
   */
  public static final class Builder {

    /**
     * Capabilities for each of the supported filter capabilities types
     */
    private final Map<Class<? extends IFilterCapability>, IFilterCapability> m_capabilities;

    /**
     * Class constructor.
     */
    public Builder() {
      // There are 18 setters, so the map holds at most 18 keys. HashMap rounds a capacity of 18 up
      // to a table of 32, whose resize threshold at load factor .75 is 24, so filling every type
      // never triggers a resize.
      m_capabilities = new HashMap<>(18); // load factor = .75
    }

    /**
     * Class constructor. Initializes the builder to the property values from the given
     * <code>FilterCapabilities</code>.
     *
     * @param filterCapabilities The <code>FilterCapabilities</code> from which the builder is
     * initialized.
     */
    public Builder(FilterCapabilities filterCapabilities) {
      // Rejects a null source through ArgumentValidator before the source's map is read on the
      // next line.
      ArgumentValidator.assertNotNullReference("filterCapabilities", filterCapabilities);
      // Copying lets edits on the builder leave the source instance untouched. The capability
      // objects themselves are shared with the source.
      m_capabilities = new HashMap<>(filterCapabilities.m_capabilities);
    }

    public AttributeFilterCapability getAttributeFilterCapability() {
      // Builder getters read the current, still-mutable state, so they reflect every setter call
      // made so far, including a null set.
      return (AttributeFilterCapability)m_capabilities.get(AttributeFilterCapability.class);
    }

    @PrivateAPI
    public AttributeJoinFilterCapability getAttributeJoinFilterCapability() {
      // Same pattern as the public builder getters, for the join capability type.
      return (AttributeJoinFilterCapability)m_capabilities.get(AttributeJoinFilterCapability.class);
    }

    public BetweenFilterCapability getBetweenFilterCapability() {
      return (BetweenFilterCapability)m_capabilities.get(BetweenFilterCapability.class);
    }

    public DistanceFilterCapability getDistanceFilterCapability() {
      return (DistanceFilterCapability)m_capabilities.get(DistanceFilterCapability.class);
    }

    public EnvelopeFilterCapability getEnvelopeFilterCapability() {
      return (EnvelopeFilterCapability)m_capabilities.get(EnvelopeFilterCapability.class);
    }

    public GeometryFilterCapability getGeometryFilterCapability() {
      return (GeometryFilterCapability)m_capabilities.get(GeometryFilterCapability.class);
    }

    @PrivateAPI
    public GeometryJoinFilterCapability getGeometryJoinFilterCapability() {
      return (GeometryJoinFilterCapability)m_capabilities.get(GeometryJoinFilterCapability.class);
    }

    public InListFilterCapability getInListFilterCapability() {
      return (InListFilterCapability)m_capabilities.get(InListFilterCapability.class);
    }

    public IsNullFilterCapability getIsNullFilterCapability() {
      return (IsNullFilterCapability)m_capabilities.get(IsNullFilterCapability.class);
    }

    @PrivateAPI
    public KeyFilterCapability getKeyFilterCapability() {
      return (KeyFilterCapability)m_capabilities.get(KeyFilterCapability.class);
    }

    public LikeFilterCapability getLikeFilterCapability() {
      return (LikeFilterCapability)m_capabilities.get(LikeFilterCapability.class);
    }

    public LogicalFilterCapability getLogicalFilterCapability() {
      return (LogicalFilterCapability)m_capabilities.get(LogicalFilterCapability.class);
    }

    public NearestFilterCapability getNearestFilterCapability() {
      return (NearestFilterCapability) m_capabilities.get(NearestFilterCapability.class);
    }

    public OrderByFilterCapability getOrderByFilterCapability() {
      return (OrderByFilterCapability)m_capabilities.get(OrderByFilterCapability.class);
    }

    public LimitFilterCapability getLimitFilterCapability() {
      return (LimitFilterCapability)m_capabilities.get(LimitFilterCapability.class);
    }

    public OffsetFilterCapability getOffsetFilterCapability() {
      return (OffsetFilterCapability)m_capabilities.get(OffsetFilterCapability.class);
    }

    public MixedSpatialAndNonSpatialFilterCapability getMixedSpatialAndNonSpatialFilterCapability() {
      return (MixedSpatialAndNonSpatialFilterCapability)m_capabilities.get(MixedSpatialAndNonSpatialFilterCapability.class);
    }

    public DistanceToEdgeFilterCapability getDistanceToEdgeFilterCapability() {
      return (DistanceToEdgeFilterCapability) m_capabilities.get(DistanceToEdgeFilterCapability.class);
    }

    public Builder setAttributeFilterCapability(AttributeFilterCapability attributeFilterCapability) {
      // A later call for the same type overwrites the earlier value. Returning this allows chained
      // setter calls before build. Every setter below behaves the same way.
      m_capabilities.put(AttributeFilterCapability.class, attributeFilterCapability);
      return this;
    }

    @PrivateAPI
    public Builder setAttributeJoinFilterCapability(
        AttributeJoinFilterCapability attributeJoinFilterCapability) {
      // Passing null stores a null entry rather than removing the key. getters then return null,
      // and intersection skips the entry.
      m_capabilities.put(
          AttributeJoinFilterCapability.class, attributeJoinFilterCapability);
      return this;
    }

    public Builder setBetweenFilterCapability(BetweenFilterCapability betweenFilterCapability) {
      m_capabilities.put(BetweenFilterCapability.class, betweenFilterCapability);
      return this;
    }

    public Builder setDistanceFilterCapability(DistanceFilterCapability distanceFilterCapability) {
      m_capabilities.put(DistanceFilterCapability.class, distanceFilterCapability);
      return this;
    }

    public Builder setEnvelopeFilterCapability(EnvelopeFilterCapability envelopeFilterCapability) {
      m_capabilities.put(EnvelopeFilterCapability.class, envelopeFilterCapability);
      return this;
    }

    public Builder setGeometryFilterCapability(GeometryFilterCapability geometryFilterCapability) {
      m_capabilities.put(GeometryFilterCapability.class, geometryFilterCapability);
      return this;
    }

    @PrivateAPI
    public Builder setGeometryJoinFilterCapability(
        GeometryJoinFilterCapability geometryJoinFilterCapability) {
      // Marked private API like the matching getter on FilterCapabilities.
      m_capabilities.put(GeometryJoinFilterCapability.class, geometryJoinFilterCapability);
      return this;
    }

    public Builder setInListFilterCapability(InListFilterCapability inListFilterCapability) {
      m_capabilities.put(InListFilterCapability.class, inListFilterCapability);
      return this;
    }

    public Builder setIsNullFilterCapability(IsNullFilterCapability isNullFilterCapability) {
      m_capabilities.put(IsNullFilterCapability.class, isNullFilterCapability);
      return this;
    }

    @PrivateAPI
    public Builder setKeyFilterCapability(KeyFilterCapability keyFilterCapability) {
      // Key capability has no public getter on FilterCapabilities apart from the private-API one,
      // matching this private-API setter.
      m_capabilities.put(KeyFilterCapability.class, keyFilterCapability);
      return this;
    }

    public Builder setLikeFilterCapability(LikeFilterCapability likeFilterCapability) {
      m_capabilities.put(LikeFilterCapability.class, likeFilterCapability);
      return this;
    }

    public Builder setLogicalFilterCapability(LogicalFilterCapability logicalFilterCapability) {
      m_capabilities.put(LogicalFilterCapability.class, logicalFilterCapability);
      return this;
    }

    public Builder setNearestFilterCapability(NearestFilterCapability nearestFilterCapability) {
      m_capabilities.put(NearestFilterCapability.class, nearestFilterCapability);
      return this;
    }

    public Builder setOrderByFilterCapability(OrderByFilterCapability orderByFilterCapability) {
      // The order-by entry set here is what the static isSupported(OrderByDirection, ...) helper
      // looks for before accepting any direction.
      m_capabilities.put(OrderByFilterCapability.class, orderByFilterCapability);
      return this;
    }

    public Builder setLimitFilterCapability(LimitFilterCapability limitFilterCapability) {
      m_capabilities.put(LimitFilterCapability.class, limitFilterCapability);
      return this;
    }

    public Builder setOffsetFilterCapability(OffsetFilterCapability offsetFilterCapability) {
      m_capabilities.put(OffsetFilterCapability.class, offsetFilterCapability);
      return this;
    }
 
    public Builder setMixedSpatialAndNonSpatialFilterCapability(
          MixedSpatialAndNonSpatialFilterCapability mixedSpatialAndNonSpatialFilterCapability) {
      // One entry per capability class, like the other setters, so mixed spatial and non-spatial
      // support is recorded or replaced as a single object.
      m_capabilities.put(MixedSpatialAndNonSpatialFilterCapability.class, mixedSpatialAndNonSpatialFilterCapability);
      return this;
    }

    public Builder setDistanceToEdgeFilterCapability(DistanceToEdgeFilterCapability capability) {
      // Stored under the nested class key that getDistanceToEdgeFilterCapability reads.
      m_capabilities.put(DistanceToEdgeFilterCapability.class, capability);
      return this;
    }

    public FilterCapabilities build() {
      // Can be called more than once. Each call snapshots the current map through the copying
      // constructor, so reusing the builder afterwards does not alter instances already built.
      return new FilterCapabilities(m_capabilities);
    }

  }

}
