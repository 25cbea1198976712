package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The capability to run {@link AttributeFilter}s with some of the {@link ComparisonOperator}s.
 * <code>ComparisonOperator.ALL</code> stands for all of them.
 */
@PublicAPI
public final class AttributeFilterCapability implements IFilterCapability<AttributeFilterCapability> {

  /**
   * The supported operators, never empty and never holding ALL.
   */
  private final Set<ComparisonOperator> m_operators;

  /**
   * Class constructor.
   *
   * @param operators The supported operators; ALL among them stands for all of them.
   */
  private AttributeFilterCapability(Set<ComparisonOperator> operators) {
    // The set must hold at least one operator; an empty one would leave nothing for isSupported to
    // offer.
    ArgumentValidator.assertNotEmpty("operators", operators);
    // Works on a copy, so later changes to the caller's set do not reach this capability.
    Set<ComparisonOperator> supported = EnumSet.copyOf(operators);
    // ALL widens to every constant; for example {EQUAL, ALL} becomes all six comparison operators.
    if (supported.contains(ComparisonOperator.ALL)) {
      supported = EnumSet.allOf(ComparisonOperator.class);
    }
    // ALL is dropped in every case, so containsAll and equals see only real operators, and {ALL}
    // equals an explicit list of all six.
    supported.remove(ComparisonOperator.ALL);
    m_operators = Collections.unmodifiableSet(supported);
  }

  /**
   * Class constructor.
   *
   * @param operator The supported operator; ALL for all of them.
   */
  public AttributeFilterCapability(ComparisonOperator operator) {
    // EnumSet.of throws NullPointerException on a null operator.
    this(EnumSet.of(operator));
  }

  /**
   * Build a capability for the given operators.
   *
   * @param operators The supported operators; ALL among them stands for all of them.
   * @return the capability.
   */
  public static AttributeFilterCapability build(ComparisonOperator... operators) {
    // Checked first because EnumSet.copyOf on a plain list needs at least one element to learn the
    // enum type.
    ArgumentValidator.assertNotEmpty("operators", operators);
    return new AttributeFilterCapability(EnumSet.copyOf(Arrays.asList(operators)));
  }

  /**
   * A capability built from ALL supports any desired set, e.g. {ALL} supports {EQUAL, LESS_THAN}.
   */
  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    // Supported when every operator asked for is offered here.
    return desiredCapability instanceof AttributeFilterCapability
        && m_operators.containsAll(((AttributeFilterCapability) desiredCapability).m_operators);
  }

  /**
   * For example, {EQUAL, LESS_THAN} with {LESS_THAN, GREATER_THAN} gives {LESS_THAN}.
   */
  @PrivateAPI
  @Override
  public AttributeFilterCapability intersection(AttributeFilterCapability filterCapability) {
    Set<ComparisonOperator> operators = EnumSet.copyOf(m_operators);
    operators.retainAll(filterCapability.m_operators);
    // Null, not an empty capability, signals that the two share no operator.
    return operators.isEmpty() ? null : new AttributeFilterCapability(operators);
  }

  /**
   * Two capabilities are equal exactly when they offer the same operators, however they were
   * built.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof AttributeFilterCapability && m_operators.equals(((AttributeFilterCapability) obj).m_operators);
  }

  @Override
  public int hashCode() {
    return m_operators.hashCode();
  }

}
