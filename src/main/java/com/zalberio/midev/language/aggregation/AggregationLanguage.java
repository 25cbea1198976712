package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An implementation of {@link ILanguage} that represents the Aggregation Language.
 */
@PublicAPI
public final class AggregationLanguage implements ILanguage {

	/**
	 * This must be built before the instance field below and depends on nothing in this class.
	 * getCapabilities returns it when a language map has no aggregation entry, and it supports no
	 * operation.
	 */
	private static final AggregationCapabilities EMPTY_CAPABILITIES = new AggregationCapabilitiesBuilder().build();

	/**
	 * The only instance. The private constructor prevents any other, so reference equality is safe
	 * to use as a map key.
	 */
	private static final AggregationLanguage instance = new AggregationLanguage();
    
	/**
	 * Get the one and only <code>AggregationLanguage</code> instance.
	 * @return the one and only <code>AggregationLanguage</code> instance.
	 */
	public static AggregationLanguage getInstance() {
		return instance;
	}
    
	private AggregationLanguage() {
	}
	
	/**
	 * Get the name of the Aggregation Language
	 */
	public String getName() {
		return "MapInfo Aggregation Language";
	}
	
	/**
	 * Is the desired <code>AggregatingOperation</code> available, according to the supplied
	 * <code>AggregationCapabilities</code>?
	 * @param operation the desired aggregating operation. May not be null.
	 * @param capabilities the available capabilities. May not be null.
	 * @return true if the desired aggregating operation is supported, false otherwise.
	 */
	@PrivateAPI
	public static boolean isSupported(
			AggregatingOperation operation,
			AggregationCapabilities capabilities) {

		// assert params are not null
		ArgumentValidator.assertNotNullReference("operation", operation);
		ArgumentValidator.assertNotNullReference("capabilities", capabilities);
		
		// NONE has no matching capability and is accepted no matter what capabilities are given.
		if (operation == AggregatingOperation.NONE) {
			// always supported
			return true;
		} else {
			// retrieve the capability corresponding with the given filter operator
			// and check if it is supported
			IAggregationCapability desiredFilterCapability = toCapability(operation);
			// The result is false when the capability for this operation was never supplied.
			return capabilities.isSupported(desiredFilterCapability);   
		}
	}
	
	/**
	 * Gets the aggregation capability for the given aggregating operation.
	 * @param operation an <code>AggregatingOperation</code>
	 * @return an <code>IAggregationCapability</code>
	 */
	@PrivateAPI
	public static IAggregationCapability toCapability(AggregatingOperation operation) {
		ArgumentValidator.assertNotNullReference("operation", operation);

		// Scale has no case here, so no operation maps to ScaleAggregationCapability. A constant
		// without a case throws, and that includes NONE.
		switch (operation) {
				case AVG: return AvgAggregationCapability.getInstance();
				case COUNT_ALL: return CountAllAggregationCapability.getInstance();
				case COUNT_DISTINCT: return CountDistinctAggregationCapability.getInstance();
				case GROUP_BY: return GroupByAggregationCapability.getInstance();
				case MAX: return MaxAggregationCapability.getInstance();
				case MBR: return MbrAggregationCapability.getInstance();
				case MIN: return MinAggregationCapability.getInstance();
				case STDDEV: return StdDevAggregationCapability.getInstance();
				case SUM: return SumAggregationCapability.getInstance();
				case UNION: return UnionAggregationCapability.getInstance();
				case MEDIAN: return MedianAggregationCapability.getInstance();
				case MODE: return ModeAggregationCapability.getInstance();
				case MAJORITY: return MajorityAggregationCapability.getInstance();
				case SAME: return SameAggregationCapability.getInstance();
				case MBR_CENTROID: return CentroidAggregationCapability.getInstance();
				default: throw new RuntimeException("Unknown Aggregating Operation: " + operation);
		}
	}
	
	@PrivateAPI
	public static SelectList extractSelectList(AggregatingSelectList aggSelectList) {

		// A null list gives an empty result.
		SelectList selectList = new SelectList();

		if (aggSelectList != null) {
			SelectList groupBy = new SelectList();
			SelectList others = new SelectList();
				
			for (AggregatingQueryAttribute aqa : aggSelectList) {
				String attrName = aqa.getAttributeName();
				// Once an attribute named "*" is found, only "*" is returned and everything seen
				// before it is dropped.
				if (attrName.equalsIgnoreCase("*")) {
					// select * overrides everything
					selectList.add(attrName);
					return selectList;
				} else if (aqa.getAggregatingOperation() == AggregatingOperation.GROUP_BY) {
					// add to group by
					if (!groupBy.contains(attrName)) groupBy.add(attrName);

				} else {
					// add to others
					if (!others.contains(attrName)) others.add(attrName);
				}
			}
			
			// add the group bys first
			selectList.addAll(groupBy);
			
			// now add everything else
			for (QueryAttribute qa : others) {
				// This contains check is made with the QueryAttribute itself, while add uses its
				// name. Names already present from the group-by part are also removed by the
				// earlier contains checks on each list.
				if (!selectList.contains(qa)) {
					selectList.add(qa.getAttributeName());
				}
			}
			
		}
		
		return selectList;
	}
	
	@PrivateAPI
	public static boolean hasGroupBy(AggregatingSelectList aggSelectList) {
		if (aggSelectList != null) {
			for (AggregatingQueryAttribute aqa : aggSelectList) {
				if (aqa.getAggregatingOperation() == AggregatingOperation.GROUP_BY) return true; 
			}
		}
		return false;
	}
	
	@PrivateAPI
	public static List<QueryAttribute> groupByAttributes(AggregatingSelectList aggSelectList) {
		List<QueryAttribute> attributes = new ArrayList<QueryAttribute>();
		
		if (aggSelectList != null) {
			for (AggregatingQueryAttribute aqa : aggSelectList) {
				// Duplicates are decided by the attribute's equals, so equal attributes appear
				// only once, in the order first met.
				if (aqa.getAggregatingOperation() == AggregatingOperation.GROUP_BY && !attributes.contains(aqa)) attributes.add(aqa); 
			}
		}
		
		return attributes;
	}
	
	@PrivateAPI
	public static AggregationCapabilities getCapabilities(Map<ILanguage, ILanguageCapabilities> supportedLanguages) {
		ArgumentValidator.assertNotNullReference("supportedLanguages", supportedLanguages);
		// An entry of another capabilities type under this key would fail the cast with
		// ClassCastException. A missing entry yields the shared empty capabilities instead of
		// null.
		AggregationCapabilities capabilities = (AggregationCapabilities)supportedLanguages.get(getInstance());
		return capabilities == null ? EMPTY_CAPABILITIES : capabilities;
	}

	/**
	 * Is the desired <code>AggregatingSearch</code> are supported.
	 * @param search an <code>AggregatingSearch</code>. May not be null.
	 * @param capabilities the available capabilities. May not be null.
	 * @return true if the desired aggregation capabilities are supported, false otherwise.
	 */
	@PrivateAPI
	public static boolean isSupported(AggregatingSearch search, AggregationCapabilities capabilities) {
		// Returns false at the first unsupported operation. An empty select list is always
		// supported. Unlike the other isSupported, a null search is not checked first and fails
		// here with a NullPointerException.
		for (AggregatingQueryAttribute aggregatingQueryAttribute : search.getSelectList()) {
			if (!isSupported(aggregatingQueryAttribute.getAggregatingOperation(), capabilities)) {
				return false;
			}
		}
		return true;
	}
	
	@PrivateAPI
	public static String getAttributeName(AggregatingSelectList aggSelectList, String alias) {
		// Only attributes with operation NONE are considered; the first match by name or alias,
		// ignoring case, wins. When nothing matches, the alias is returned as given.
		for (AggregatingQueryAttribute aqa : aggSelectList) {
			if (aqa.getAggregatingOperation() == AggregatingOperation.NONE) {
				// The alias is the receiver here, so a null alias on the attribute just gives
				// false. A null alias argument would throw.
				if (aqa.getAttributeName().equalsIgnoreCase(alias) || alias.equalsIgnoreCase(aqa.getAlias())) {
					return aqa.getAttributeName();
				}
			}
		}

		return alias;
	}

}
