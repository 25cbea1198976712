/*
 * Collects aggregation capability objects through chained setters and, on build, hands them to a
 * new AggregationCapabilities in the order of its constructor parameters. The builder can start
 * empty, with every capability null and therefore unsupported, or start from an existing set and
 * copy its references so that single entries can be replaced. The fields remain after build, so
 * the builder can be adjusted and built again. Each build creates a separate object, and later
 * setter calls do not affect objects already built.
 */
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A utility class for creating <code>AggregationCapabilities</code>.
 */
@PublicAPI
public final class AggregationCapabilitiesBuilder {

	/**
	 * One field per capability, all null until set; a field left null makes the built object
	 * report that capability as unsupported.
	 */
	private AvgAggregationCapability m_avgAggregationCapability;
	private CountAllAggregationCapability m_countAllAggregationCapability;
	private CountDistinctAggregationCapability m_countDistinctAggregationCapability;
	private GroupByAggregationCapability m_groupByAggregationCapability;
	private MaxAggregationCapability m_maxAggregationCapability;
	private MbrAggregationCapability m_mbrAggregationCapability;
	private MinAggregationCapability m_minAggregationCapability;
	private StdDevAggregationCapability m_stdDevAggregationCapability;
	private SumAggregationCapability m_sumAggregationCapability;
	private UnionAggregationCapability m_unionAggregationCapability;
	private OrderByAggregationCapability m_orderByAggregationCapability;
	private MedianAggregationCapability m_medianAggregationCapability;
	private ModeAggregationCapability m_modeAggregationCapability;
	private MajorityAggregationCapability m_majorityAggregationCapability;
	private SameAggregationCapability m_sameAggregationCapability;
	private ScaleAggregationCapability m_scaleAggregationCapability;
	private CentroidAggregationCapability m_centroidAggregationCapability;

    /**
     * Construct an <code>AggregationCapabilitiesBuilder</code>
     */
	public AggregationCapabilitiesBuilder() {
    }
    
    /**
     * Construct an <code>AggregationCapabilitiesBuilder</code> from an existing <code>AggregationCapabilities</code>.
     * @param capabilities the capabilities to copy. May not be null.
     */
    public AggregationCapabilitiesBuilder(AggregationCapabilities capabilities) {
		// Rejects a null source before any getter runs, so a partly copied builder never results.
		ArgumentValidator.assertNotNullReference("capabilities", capabilities);
		// Copies references, not capability objects, so the builder and the source share the same
		// instances. In the built result, only the slots replaced through setters differ from the
		// source.
		m_avgAggregationCapability = capabilities.getAvgAggregationCapability();
		m_countAllAggregationCapability = capabilities.getCountAllAggregationCapability();
		m_countDistinctAggregationCapability = capabilities.getCountDistinctAggregationCapability();
		m_groupByAggregationCapability = capabilities.getGroupByAggregationCapability();
		m_maxAggregationCapability = capabilities.getMaxAggregationCapability();
		m_mbrAggregationCapability = capabilities.getMbrAggregationCapability();
		m_minAggregationCapability = capabilities.getMinAggregationCapability();
		m_stdDevAggregationCapability = capabilities.getStdDevAggregationCapability();
		m_sumAggregationCapability = capabilities.getSumAggregationCapability();
		m_unionAggregationCapability = capabilities.getUnionAggregationCapability();
		m_orderByAggregationCapability = capabilities.getOrderByAggregationCapability();
		// Mode and median are read in a different order from the field declarations. Each getter
		// fills its own field, so the order has no effect.
		m_modeAggregationCapability = capabilities.getModeAggregationCapability();
		m_medianAggregationCapability = capabilities.getMedianAggregationCapability();
		m_majorityAggregationCapability = capabilities.getMajorityAggregationCapability();
		m_sameAggregationCapability = capabilities.getSameAggregationCapability();
		m_scaleAggregationCapability = capabilities.getScaleAggregationCapability();
		m_centroidAggregationCapability = capabilities.getCentroidAggregationCapability();
    }
	
	/**
	 * Every setter only stores the reference and returns this for chaining; null is accepted and
	 * clears that capability. For example, new
	 * AggregationCapabilitiesBuilder(caps).setSumAggregationCapability(null).build() yields caps
	 * without sum support, because supportsCapability then finds a null value under
	 * SumAggregationCapability.class.
	 */
	public AggregationCapabilitiesBuilder setAvgAggregationCapability(AvgAggregationCapability avgAggregationCapability) {
		m_avgAggregationCapability = avgAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setCountAllAggregationCapability(CountAllAggregationCapability countAllAggregationCapability) {
		m_countAllAggregationCapability = countAllAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setCountDistinctAggregationCapability(CountDistinctAggregationCapability countDistinctAggregationCapability) {
		m_countDistinctAggregationCapability = countDistinctAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setGroupByAggregationCapability(GroupByAggregationCapability groupByAggregationCapability) {
		m_groupByAggregationCapability = groupByAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setMaxAggregationCapability(MaxAggregationCapability maxAggregationCapability) {
		m_maxAggregationCapability = maxAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setMbrAggregationCapability(MbrAggregationCapability mbrAggregationCapability) {
		m_mbrAggregationCapability = mbrAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setMinAggregationCapability(MinAggregationCapability minAggregationCapability) {
		m_minAggregationCapability = minAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setStdDevAggregationCapability(StdDevAggregationCapability stdDevAggregationCapability) {
		m_stdDevAggregationCapability = stdDevAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setSumAggregationCapability(SumAggregationCapability sumAggregationCapability) {
		m_sumAggregationCapability = sumAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setUnionAggregationCapability(UnionAggregationCapability unionAggregationCapability) {
		m_unionAggregationCapability = unionAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setOrderByAggregationCapability(OrderByAggregationCapability orderByAggregationCapability) {
		m_orderByAggregationCapability = orderByAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setMedianAggregationCapability(MedianAggregationCapability medianAggregationCapability) {
		m_medianAggregationCapability = medianAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setModeAggregationCapability(ModeAggregationCapability modeAggregationCapability) {
		m_modeAggregationCapability = modeAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setMajorityAggregationCapability(MajorityAggregationCapability majorityAggregationCapability) {
		m_majorityAggregationCapability = majorityAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setSameAggregationCapability(SameAggregationCapability sameAggregationCapability) {
		m_sameAggregationCapability = sameAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setScaleAggregationCapability(ScaleAggregationCapability scaleAggregationCapability) {
		m_scaleAggregationCapability = scaleAggregationCapability;
		return this;
	}
	
	public AggregationCapabilitiesBuilder setCentroidAggregationCapability(CentroidAggregationCapability centroidAggregationCapability) {
		m_centroidAggregationCapability = centroidAggregationCapability;
		return this;
	}
	
	/**
	 * Can be called any number of times, and each call makes a new AggregationCapabilities with
	 * its own map. Setting a field afterwards changes only the objects built later.
	 */
	public AggregationCapabilities build() {
		// Arguments are positional and must follow the constructor's parameter order exactly, with
		// median after orderBy and centroid last. Adding a capability needs a field, a setter, a
		// copy line in the second constructor, a slot here and in the constructor, and a getter.
		return new AggregationCapabilities(
				m_avgAggregationCapability,
				m_countAllAggregationCapability,
				m_countDistinctAggregationCapability,
				m_groupByAggregationCapability,
				m_maxAggregationCapability,
				m_mbrAggregationCapability,
				m_minAggregationCapability,
				m_stdDevAggregationCapability,
				m_sumAggregationCapability,
				m_unionAggregationCapability,
				m_orderByAggregationCapability,
				m_medianAggregationCapability,
				m_modeAggregationCapability,
				m_majorityAggregationCapability,
				m_sameAggregationCapability,
				m_scaleAggregationCapability,
				m_centroidAggregationCapability);
	}
}
