package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.UnsupportedFilterException;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilterCapability;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of {@link ILanguage} that represents the filter language.
 *
 * @see FilterSearch
 */
@PublicAPI
public final class FilterLanguage implements ILanguage {

  /**
   * Capabilities that support nothing, for a language map without a filter language entry.
   */
  private static final FilterCapabilities EMPTY_CAPABILITIES = new FilterCapabilities.Builder().build();

  /**
   * The only instance; capability maps are keyed by it.
   */
  private static final FilterLanguage instance = new FilterLanguage();

  private FilterLanguage() {
  }

  /**
   * Get the one and only <code>FilterLanguage</code> instance.
   *
   * @return the one and only <code>FilterLanguage</code> instance.
   */
  public static FilterLanguage getInstance() {
    return instance;
  }

  @Override
  public String getName() {
    return "MapInfo Filter Language";
  }

  /**
   * Get the filter capabilities from a map of language capabilities.
   *
   * @param supportedLanguages the language capabilities. May not be null.
   * @return the filter capabilities; capabilities that support nothing when the map has none.
   */
  @PrivateAPI
  public static FilterCapabilities getFilterCapabilities(Map<ILanguage, ILanguageCapabilities> supportedLanguages) {
    ArgumentValidator.assertNotNullReference("supportedLanguages", supportedLanguages);
    FilterCapabilities capabilities = FilterCapabilities.getCapabilities(supportedLanguages);
    // Null from the map lookup means the map has no filter language entry.
    return capabilities == null ? EMPTY_CAPABILITIES : capabilities;
  }

  /**
   * Get the capability needed to run a filter, leaving aside the filters it is made of.
   *
   * @param filter the filter. May not be null.
   * @return the capability the filter needs.
   * @throws UnsupportedFilterException if the filter is of no known kind.
   */
  @PrivateAPI
  public static IFilterCapability toFilterCapability(IFilter filter) {
    ArgumentValidator.assertNotNullReference("filter", filter);
    // Every filter kind needs a branch here. A kind without one throws instead of being reported
    // as unsupported. The same kinds are listed in addRequiredAttributes.
    if (filter instanceof AttributeFilter) {
      return new AttributeFilterCapability(((AttributeFilter) filter).getFilterOperator());
    } else if (filter instanceof AttributeJoinFilter) {
      return new AttributeJoinFilterCapability(((AttributeJoinFilter) filter).getFilterOperator());
    } else if (filter instanceof BetweenFilter) {
      return new BetweenFilterCapability();
    } else if (filter instanceof DistanceFilter) {
      // The capability carries only this filter's operator, so isSupported asks for that operator
      // alone.
      return new DistanceFilterCapability(((DistanceFilter) filter).getDistanceFilterType());
    } else if (filter instanceof EnvelopeFilter) {
      return new EnvelopeFilterCapability();
    } else if (filter instanceof GeometryFilter) {
      return new GeometryFilterCapability(((GeometryFilter) filter).getGeometryOperator());
    } else if (filter instanceof GeometryJoinFilter) {
      return new GeometryJoinFilterCapability(((GeometryJoinFilter) filter).getGeometryOperator());
    } else if (filter instanceof InListFilter) {
      return new InListFilterCapability();
    } else if (filter instanceof IsNullFilter) {
      return new IsNullFilterCapability();
    } else if (filter instanceof KeyFilter) {
      return new KeyFilterCapability();
    } else if (filter instanceof LikeFilter) {
      return new LikeFilterCapability();
    } else if (filter instanceof LogicalFilter) {
      return new LogicalFilterCapability(((LogicalFilter) filter).getLogicalOperator());
    } else if (filter instanceof NearestFilter) {
      return new NearestFilterCapability();
    } else if (filter instanceof DistanceToEdgeFilter) {
      return new DistanceToEdgeFilterCapability();
    }
    // An unknown kind is an error rather than a null capability, so isSupported never sees null
    // from here.
    throw new UnsupportedFilterException(filter.getClass().toString());
  }

  /**
   * Can the given capabilities run the whole filter, including every filter it is made of?
   *
   * @param filter the filter. May not be null.
   * @param capabilities the capabilities. May not be null.
   * @return <code>true</code> if the filter is supported.
   */
  @PrivateAPI
  public static boolean isSupported(IFilter filter, IFilterCapabilitiesSupport capabilities) {
    // The filter itself is null-checked inside toFilterCapability.
    ArgumentValidator.assertNotNullReference("capabilities", capabilities);
    // The node's own capability is checked before its operands. The recursion goes as deep as the
    // filters are nested.
    if (!capabilities.isSupported(toFilterCapability(filter))) {
      return false;
    }
    if (filter instanceof LogicalFilter) {
      boolean spatial = false;
      boolean nonSpatial = false;
      for (IFilter operand : ((LogicalFilter) filter).getOperands()) {
        // Stops at the first unsupported operand, so later operands are not classified.
        if (!isSupported(operand, capabilities)) {
          return false;
        }
        // Only the direct operands are classified as spatial or not. Each nested logical filter
        // gets its own mixed check in its recursive call.
        if (operand.isSpatial()) {
          spatial = true;
        } else {
          nonSpatial = true;
        }
      }
      // Combining spatial and non-spatial operands is a capability of its own.
      if (spatial && nonSpatial
          && !capabilities.isSupported(new MixedSpatialAndNonSpatialFilterCapability())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Can a search be run with the filter language capabilities of the given map: its filter, its
   * order and its limit and offset?
   *
   * @param supportedLanguages the language capabilities. May not be null.
   * @param search the search. May not be null.
   * @return <code>true</code> if the search can be run.
   */
  @PrivateAPI
  public static boolean isValid(Map<ILanguage, ILanguageCapabilities> supportedLanguages, FilterSearch search) {
    ArgumentValidator.assertNotNullReference("search", search);
    // Never null here: a map without a filter language entry yields capabilities that support
    // nothing.
    FilterCapabilities capabilities = getFilterCapabilities(supportedLanguages);
    if (search.getFilter() != null && !isSupported(search.getFilter(), capabilities)) {
      return false;
    }
    if (search.getOrderBy() != null) {
      // A search with an order but no direction is checked as ascending.
      OrderByDirection direction = search.getOrderByDirection() == null
          ? OrderByDirection.ASCENDING : search.getOrderByDirection();
      if (!FilterCapabilities.isSupported(direction, capabilities)) {
        return false;
      }
    }
    // Limit and offset are checked separately, and each needs its own capability.
    if (search.getLimit() != null && !capabilities.supportsFilterCapability(LimitFilterCapability.class)) {
      return false;
    }
    return search.getOffset() == null || capabilities.supportsFilterCapability(OffsetFilterCapability.class);
  }

  /**
   * Does the select list hold a wildcard?
   *
   * @param selectList the select list.
   * @return <code>true</code> if it holds a wildcard.
   */
  @PrivateAPI
  public static boolean hasWildcards(SelectList selectList) {
    return SelectListUtilities.hasWildcards(selectList);
  }

  /**
   * Replace the wildcards of a search's select list with the attributes they stand for.
   *
   * @param search the search. May not be null.
   * @param attributeDefinitions the attributes of the table searched.
   * @return the search itself when its select list has no wildcard; otherwise a copy with the
   * wildcards expanded.
   */
  @PrivateAPI
  public static FilterSearch expandFilterSearch(FilterSearch search, AttributeDefinitionCollection attributeDefinitions) {
    ArgumentValidator.assertNotNullReference("search", search);
    // Without wildcards the same instance comes back and no copy is made.
    if (!hasWildcards(search.getSelectList())) {
      return search;
    }
    // Only the select list changes. Filter, order, direction, limit and offset are carried over as
    // they are.
    return new FilterSearch(
        SelectListUtilities.expandWildcardAttributes(search.getSelectList(), attributeDefinitions),
        search.getFilter(),
        search.getOrderBy(),
        search.getOrderByDirection(),
        search.getLimit(),
        search.getOffset());
  }

  /**
   * Get the names of the attributes a filter reads, in the order first met.
   *
   * @param filter the filter. May not be null.
   * @return the attribute names.
   */
  @PrivateAPI
  public static Set<String> getRequiredAttributes(IFilter filter) {
    // Keeps first-met order and drops repeats. For example, x = 1 AND x BETWEEN 2 AND 5 gives {x}.
    Set<String> attributes = new LinkedHashSet<String>();
    addRequiredAttributes(filter, attributes);
    return attributes;
  }

  /**
   * A null filter or a kind without a branch adds nothing, so a null filter yields an empty set.
   */
  private static void addRequiredAttributes(IFilter filter, Set<String> attributes) {
    if (filter instanceof AttributeFilter) {
      attributes.add(((AttributeFilter) filter).getAttributeName());
    } else if (filter instanceof AttributeJoinFilter) {
      attributes.add(((AttributeJoinFilter) filter).getLeftAttributeName());
      attributes.add(((AttributeJoinFilter) filter).getRightAttributeName());
    } else if (filter instanceof BetweenFilter) {
      attributes.add(((BetweenFilter) filter).getAttributeName());
    } else if (filter instanceof DistanceFilter) {
      attributes.add(((DistanceFilter) filter).getGeometryAttributeName());
    } else if (filter instanceof EnvelopeFilter) {
      attributes.add(((EnvelopeFilter) filter).getGeometryAttributeName());
    } else if (filter instanceof GeometryFilter) {
      attributes.add(((GeometryFilter) filter).getGeometryAttributeName());
    } else if (filter instanceof GeometryJoinFilter) {
      attributes.add(((GeometryJoinFilter) filter).getLeftAttributeName());
      attributes.add(((GeometryJoinFilter) filter).getRightAttributeName());
    } else if (filter instanceof InListFilter) {
      attributes.add(((InListFilter) filter).getAttributeName());
    } else if (filter instanceof IsNullFilter) {
      attributes.add(((IsNullFilter) filter).getAttributeName());
    } else if (filter instanceof LikeFilter) {
      attributes.add(((LikeFilter) filter).getAttributeName());
    } else if (filter instanceof NearestFilter) {
      attributes.add(((NearestFilter) filter).getGeometryAttributeName());
    } else if (filter instanceof DistanceToEdgeFilter) {
      attributes.add(((DistanceToEdgeFilter) filter).getTargetGeometryColumnName());
    } else if (filter instanceof LogicalFilter) {
      for (IFilter operand : ((LogicalFilter) filter).getOperands()) {
        addRequiredAttributes(operand, attributes);
      }
    }
    // A key filter reads the key, not an attribute.
  }

  /**
   * Replace the names that are aliases in the select list by the attribute names they stand for.
   *
   * @param selectList the select list holding the aliases.
   * @param attributeNames the names, aliased or not.
   * @return the attribute names.
   */
  @PrivateAPI
  public static Set<String> unaliasAttributeNames(SelectList selectList, Set<String> attributeNames) {
    // Two names that resolve to the same attribute collapse into one entry, keeping first-met
    // order.
    Set<String> unaliased = new LinkedHashSet<String>();
    for (String name : attributeNames) {
      unaliased.add(SelectListUtilities.getRawAttributeName(name, selectList));
    }
    return unaliased;
  }

}
