/*
 * Holds the aggregation capabilities available for the aggregation language and answers whether a
 * given capability is available. The constructor stores each of the seventeen capability objects
 * in one map, filed under its own class, and the typed getters read them back. supportsCapability,
 * isSupported and assertSupported form a chain in which each check builds on the one before. A
 * null argument leaves that capability unsupported; this is how an empty set comes about, such as
 * the one AggregationLanguage builds from a bare builder.
 */
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.UnsupportedFilterException;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of the <code>ILanguageCapabilities</code> interface for the <code>AggregationLanguage</code>.
 */
@PublicAPI
public final class AggregationCapabilities implements ILanguageCapabilities {

	/**
	 * Keyed by the concrete capability class, and a value may be null; every lookup below treats a
	 * null value the same as a missing entry. The map is filled only in the constructor, so an
	 * instance's answers stay fixed afterwards.
	 */
	private final Map<Class<? extends IAggregationCapability>, IAggregationCapability> m_capabilities;

	/**
	 * Takes one argument per capability and checks none of them for null.
	 * AggregationCapabilitiesBuilder.build calls it and must pass its arguments in exactly this
	 * parameter order.
	 */
	@PrivateAPI
	public AggregationCapabilities(
			AvgAggregationCapability avgAggregationCapability,
			CountAllAggregationCapability countAllAggregationCapability,
			CountDistinctAggregationCapability countDistinctAggregationCapability,
			GroupByAggregationCapability groupByAggregationCapability,
			MaxAggregationCapability maxAggregationCapability,
			MbrAggregationCapability mbrAggregationCapability,
			MinAggregationCapability minAggregationCapability,
			StdDevAggregationCapability stdDevAggregationCapability,
			SumAggregationCapability sumAggregationCapability,
			UnionAggregationCapability unionAggregationCapability,
			OrderByAggregationCapability orderByAggregationCapability,
			MedianAggregationCapability medianAggregationCapability,
			ModeAggregationCapability modeAggregationCapability,
			MajorityAggregationCapability majorityAggregationCapability,
			SameAggregationCapability sameAggregationCapability,
			ScaleAggregationCapability scaleAggregationCapability,
			CentroidAggregationCapability centroidAggregationCapability) {

		// Every key is put even when its value is null, so the map always holds seventeen keys;
		// this is why supportsCapability tests the value instead of using containsKey.
		m_capabilities = new HashMap<Class<? extends IAggregationCapability>, IAggregationCapability>();
		m_capabilities.put(AvgAggregationCapability.class, avgAggregationCapability);
		m_capabilities.put(CountAllAggregationCapability.class, countAllAggregationCapability);
		m_capabilities.put(CountDistinctAggregationCapability.class, countDistinctAggregationCapability);
		m_capabilities.put(GroupByAggregationCapability.class, groupByAggregationCapability);
		m_capabilities.put(MaxAggregationCapability.class, maxAggregationCapability);
		m_capabilities.put(MbrAggregationCapability.class, mbrAggregationCapability);
		m_capabilities.put(MinAggregationCapability.class, minAggregationCapability);
		m_capabilities.put(StdDevAggregationCapability.class, stdDevAggregationCapability);
		m_capabilities.put(SumAggregationCapability.class, sumAggregationCapability);
		m_capabilities.put(UnionAggregationCapability.class, unionAggregationCapability);
		m_capabilities.put(OrderByAggregationCapability.class, orderByAggregationCapability);
		m_capabilities.put(MedianAggregationCapability.class, medianAggregationCapability);
		m_capabilities.put(ModeAggregationCapability.class, modeAggregationCapability);
		m_capabilities.put(MajorityAggregationCapability.class, majorityAggregationCapability);
		m_capabilities.put(SameAggregationCapability.class, sameAggregationCapability);
		m_capabilities.put(ScaleAggregationCapability.class, scaleAggregationCapability);
		m_capabilities.put(CentroidAggregationCapability.class, centroidAggregationCapability);
	}

	/**
	 * Reports the single AggregationLanguage instance, which is also the key that getCapabilities
	 * looks up in a language-to-capabilities map.
	 */
	public ILanguage getLanguage() {
		return AggregationLanguage.getInstance();
	}
	
	/**
	 * Each typed getter reads the entry stored under its own class and casts it back. The cast
	 * holds because the constructor stores only a value of that type under that key, and the
	 * result is null when that capability was not given.
	 */
	public AvgAggregationCapability getAvgAggregationCapability() {
		return (AvgAggregationCapability)m_capabilities.get(AvgAggregationCapability.class);
	}
	
	public CountAllAggregationCapability getCountAllAggregationCapability() {
		return (CountAllAggregationCapability)m_capabilities.get(CountAllAggregationCapability.class);
	}
	
	public CountDistinctAggregationCapability getCountDistinctAggregationCapability() {
		return (CountDistinctAggregationCapability)m_capabilities.get(CountDistinctAggregationCapability.class);
	}
	
	public GroupByAggregationCapability getGroupByAggregationCapability() {
		return (GroupByAggregationCapability)m_capabilities.get(GroupByAggregationCapability.class);
	}
	
	public MaxAggregationCapability getMaxAggregationCapability() {
		return (MaxAggregationCapability)m_capabilities.get(MaxAggregationCapability.class);
	}
	
	public MbrAggregationCapability getMbrAggregationCapability() {
		return (MbrAggregationCapability)m_capabilities.get(MbrAggregationCapability.class);
	}
	
	public MinAggregationCapability getMinAggregationCapability() {
		return (MinAggregationCapability)m_capabilities.get(MinAggregationCapability.class);
	}
	
	public StdDevAggregationCapability getStdDevAggregationCapability() {
		return (StdDevAggregationCapability)m_capabilities.get(StdDevAggregationCapability.class);
	}
	
	public SumAggregationCapability getSumAggregationCapability() {
		return (SumAggregationCapability)m_capabilities.get(SumAggregationCapability.class);
	}
	
	public MedianAggregationCapability getMedianAggregationCapability() {
		return (MedianAggregationCapability)m_capabilities.get(MedianAggregationCapability.class);
	}
	
	public UnionAggregationCapability getUnionAggregationCapability() {
		return (UnionAggregationCapability)m_capabilities.get(UnionAggregationCapability.class);
	}
	
	public OrderByAggregationCapability getOrderByAggregationCapability() {
		return (OrderByAggregationCapability)m_capabilities.get(OrderByAggregationCapability.class);
	}
	
	public ModeAggregationCapability getModeAggregationCapability() {
		return (ModeAggregationCapability)m_capabilities.get(ModeAggregationCapability.class);
	}
	
	public MajorityAggregationCapability getMajorityAggregationCapability() {
		return (MajorityAggregationCapability)m_capabilities.get(MajorityAggregationCapability.class);
	}
	
	public SameAggregationCapability getSameAggregationCapability() {
		return (SameAggregationCapability)m_capabilities.get(SameAggregationCapability.class);
	}
	
	public ScaleAggregationCapability getScaleAggregationCapability() {
		return (ScaleAggregationCapability)m_capabilities.get(ScaleAggregationCapability.class);
	}
	
	public CentroidAggregationCapability getCentroidAggregationCapability() {
		return (CentroidAggregationCapability)m_capabilities.get(CentroidAggregationCapability.class);
	}
	
	/**
	 * True only when a non-null object was stored under exactly this Class. Class keys compare by
	 * identity, so the argument must be one of the seventeen keys put by the constructor.
	 */
	@PrivateAPI
	public boolean supportsCapability(Class<? extends IAggregationCapability> desiredCapability) {
		ArgumentValidator.assertNotNullReference("desiredCapability", desiredCapability);
		return m_capabilities.get(desiredCapability) != null;
	}

	/**
	 * A two-step check: the stored capability is found by the argument's runtime class and is then
	 * asked to judge the argument. For example, passing
	 * CentroidAggregationCapability.getInstance() first confirms a non-null entry under
	 * CentroidAggregationCapability.class. It then calls that entry's isSupported, which returns
	 * true because the argument is an instance of that class. If the first step fails, &&
	 * short-circuits, so a null entry is never dereferenced.
	 */
	@PrivateAPI
	public boolean isSupported(IAggregationCapability desiredCapability) {
		ArgumentValidator.assertNotNullReference("desiredCapability", desiredCapability);
		return supportsCapability(desiredCapability.getClass()) && m_capabilities.get(desiredCapability.getClass()).isSupported(desiredCapability);
	}

	/**
	 * Looks up by the AggregationLanguage instance and casts the result to AggregationCapabilities.
	 * Returns null when the map has no entry.
	 */
	@PrivateAPI
	public static AggregationCapabilities getCapabilities(Map<ILanguage, ILanguageCapabilities> capabilities) {
		// Throws ClassCastException if the entry under the AggregationLanguage key is some other
		// ILanguageCapabilities type. No argument check is made here, so a null map fails at the
		// get call.
		return (AggregationCapabilities)capabilities.get(AggregationLanguage.getInstance());
	}

	/**
	 * A null capability is rejected by the argument check inside isSupported before getClass could
	 * be reached. An unsupported capability raises UnsupportedFilterException carrying the Class
	 * toString, which has the form "class " followed by the full class name.
	 */
	@PrivateAPI
	public void assertSupported(IAggregationCapability capability) {
		if (!isSupported(capability)) {
			throw new UnsupportedFilterException(capability.getClass().toString());
		}
	}

}
