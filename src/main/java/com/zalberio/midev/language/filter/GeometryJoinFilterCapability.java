package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The capability to run {@link GeometryJoinFilter}s with some of the {@link GeometryOperator}s.
 * <code>GeometryOperator.ALL</code> stands for all of them.
 */
@PublicAPI
public final class GeometryJoinFilterCapability implements IFilterCapability<GeometryJoinFilterCapability> {

  /**
   * The supported operators, never empty and never holding ALL.
   */
  private final Set<GeometryOperator> m_operators;

  /**
   * Class constructor.
   *
   * @param operators The supported operators; ALL among them stands for all of them.
   */
  private GeometryJoinFilterCapability(Set<GeometryOperator> operators) {
    // EnumSet.copyOf cannot work out the enum type from an empty collection that is not an
    // EnumSet, so emptiness is checked first.
    ArgumentValidator.assertNotEmpty("operators", operators);
    Set<GeometryOperator> supported = EnumSet.copyOf(operators);
    // ALL widens the set to every constant, so {WITHIN, ALL} ends up as all twelve concrete
    // operators.
    if (supported.contains(GeometryOperator.ALL)) {
      supported = EnumSet.allOf(GeometryOperator.class);
    }
    // ALL is removed in every case, so the stored set only ever names concrete operators.
    supported.remove(GeometryOperator.ALL);
    // Read-only, so the set can be shared with intersection and equals without anyone changing it.
    m_operators = Collections.unmodifiableSet(supported);
  }

  /**
   * Class constructor.
   *
   * @param operator The supported operator; ALL for all of them.
   */
  public GeometryJoinFilterCapability(GeometryOperator operator) {
    this(EnumSet.of(operator));
  }

  /**
   * Build a capability for the given operators.
   *
   * @param operators The supported operators; ALL among them stands for all of them.
   * @return the capability.
   */
  public static GeometryJoinFilterCapability build(GeometryOperator... operators) {
    // EnumSet.copyOf of an empty list throws, so an empty varargs array is rejected here first.
    ArgumentValidator.assertNotEmpty("operators", operators);
    return new GeometryJoinFilterCapability(EnumSet.copyOf(Arrays.asList(operators)));
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    // Supported when every operator asked for is offered here.
    return desiredCapability instanceof GeometryJoinFilterCapability
        && m_operators.containsAll(((GeometryJoinFilterCapability) desiredCapability).m_operators);
  }

  @PrivateAPI
  @Override
  public GeometryJoinFilterCapability intersection(GeometryJoinFilterCapability filterCapability) {
    // m_operators is read-only, so retainAll runs on a copy, and this capability keeps its own
    // operators.
    Set<GeometryOperator> operators = EnumSet.copyOf(m_operators);
    operators.retainAll(filterCapability.m_operators);
    // Null, not an empty capability, signals that the two share no operator.
    return operators.isEmpty() ? null : new GeometryJoinFilterCapability(operators);
  }

  @Override
  public boolean equals(Object obj) {
    // ALL is expanded on construction, so build(ALL) equals a capability listing every concrete
    // operator.
    return obj instanceof GeometryJoinFilterCapability && m_operators.equals(((GeometryJoinFilterCapability) obj).m_operators);
  }

  @Override
  public int hashCode() {
    // Built from the same set as equals, so equal capabilities hash alike.
    return m_operators.hashCode();
  }

}
