package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The MapInfo SQL language.
 */
public class MISqlLanguage implements ILanguage {
	private static final MISqlLanguage SINGLETON = new MISqlLanguage();

	private MISqlLanguage() {
		// Singleton
	}

	@Override
	public String getName() {
		return "MapInfo SQL Language";
	}

	public ILanguageCapabilities createCapabilities() {
		return new MISqlCapabilities();
	}

	/**
	 * Returns an instance of MISqlLanguage
	 * 
	 * @return an instance
	 */
	public static ILanguage getInstance() {
		return SINGLETON;
	}

	/**
	 * Retrieve the capabilities for MISQL from a collection of all language
	 * capabilities.
	 *
	 * @param languages a map of language to language capability
	 * @return {@link com.zalberio.midev.language.misql.MISqlCapabilities} or
	 *         {@literal null} if the language can't be found in the map.
	 */
	public static MISqlCapabilities getCapabilities(Map<? extends ILanguage, ? extends ILanguageCapabilities> languages) {
		// The language singleton is the map key, so the cast succeeds only if the value stored for
		// it is a MISqlCapabilities.
		return (MISqlCapabilities) languages.get(getInstance());
	}

	/**
	 * Returns the list of feature attributes (columns) that an expression depends
	 * upon. The list may contain duplicates, for example if the column name
	 * appears more that once in the expression.
	 * 
	 * @param expression The expression.
	 * @return The list of columns.
	 */
	static public List<String> getDependentAttributes(IExpression expression) {
		// Walks the tree depth first, parent before children, so a column used twice appears
		// twice.
		List<String> dependencies = new ArrayList<String>();
		if (expression instanceof FeatureAttributeExpression) {
			dependencies.add(((FeatureAttributeExpression) expression).getAttributeDefinition().getName());
		}

		for (IExpression childExpression : expression.getChildren()) {
			dependencies.addAll(getDependentAttributes(childExpression));
		}
		return dependencies;
	}

	/**
	 * Compare a value to a FeatureCollectionAttributeValue.
	 * This compares a single value to a collection and tests if, or how many, of the
	 * elements in the collection satisfy the desired CompareResults.
	 * A null value or null collection compares false.
	 * @param a first map value to compare
	 * @param b first map collection to compare
	 * @param quantifier an ALL/ANY qualifier
	 * @param compareResult a set containing a combination of less than, equal,
	 *  greater than values.
	 * @return true if the required number of elements in the collection satisfy the
	 *  set of required comparisons with the value.
	 */
	static public boolean compareValueToFeatureCollection(IAttributeValue a,
			IAttributeValue b, ListQualifier quantifier,
			Set<CompareResult> compareResult) {
		boolean satisfied = false;
		boolean partialMatch = true;
		/*
		 * Return a Compare operation of any object to null as false. And any
		 * FeatureCollectionValue that is null as well.
		 */
		if (a.isNull() || b.isNull()) {
			return satisfied;
		}
		IFeatureCollection collection = b.getFeatureCollection();
		IFeatureIterator it = collection.iterator();
		FeatureAttributeValue fav = new FeatureAttributeValue();
		try {
			// ANY stops at the first match. ALL stops at the first mismatch. An empty collection
			// ends with ANY false and ALL true.
			while (partialMatch && !satisfied && it.hasNext()) {
				IFeature ftr = it.next();
				// Only attribute 0 of each feature is compared with the value.
				fav.set(ftr, 0);
				final CompareResult comparison = Compare.Compare(a, fav);
				boolean elementMatches = compareResult.contains(comparison);
				switch (quantifier) {
					case ANY:
						satisfied = elementMatches;
						break;
					case ALL:
						partialMatch = elementMatches;
						break;
				}
			}
			// For ALL, the result is whether no element failed.
			if (quantifier == ListQualifier.ALL) {
				satisfied = partialMatch;
			}
		} catch (Exception e) {
			// Do nothing.
		} finally {
			// The iterator is always disposed, including on early exit and after an exception.
			it.dispose();
		}
		return satisfied;
	}

	/**
	 * Make a copy of a MISqlSearch instance
	 * @param search MISqlSearch instance to copy
	 * @return MISqlSearch instance with values from search
	 */
	public static MISqlSearch copyMISqlSearch(MISqlSearch search) {
		// Builds a new search object from the same lists and expressions, not from copies of them.
		// Use getCopy for a deep copy.
		return search == null ? null : new MISqlSearch(search.getSelectList(),
				search.getWhereClause(), search.getOrderBy(),
				search.getGroupBy(), search.getParameters(),
				search.getLimit(), search.getOffset(), search.getScale());
	}

}
