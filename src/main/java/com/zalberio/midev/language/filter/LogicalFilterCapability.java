package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The capability to run {@link LogicalFilter}s with some of the {@link LogicalOperator}s.
 * <code>LogicalOperator.ALL</code> stands for all of them.
 */
@PublicAPI
public final class LogicalFilterCapability implements IFilterCapability<LogicalFilterCapability> {

  /**
   * The supported operators, never empty and never holding ALL.
   */
  private final Set<LogicalOperator> m_operators;

  /**
   * Class constructor.
   *
   * @param operators The supported operators; ALL among them stands for all of them.
   */
  public LogicalFilterCapability(Set<LogicalOperator> operators) {
    // EnumSet.copyOf cannot work out the enum type from an empty collection that is not an
    // EnumSet, so emptiness is checked first.
    ArgumentValidator.assertNotEmpty("operators", operators);
    Set<LogicalOperator> supported = EnumSet.copyOf(operators);
    // ALL widens the set to every constant, so {OR, ALL} becomes {AND, OR, NOT}.
    if (supported.contains(LogicalOperator.ALL)) {
      supported = EnumSet.allOf(LogicalOperator.class);
    }
    // ALL is removed in every case, so the stored set only names AND, OR and NOT.
    supported.remove(LogicalOperator.ALL);
    // Read-only, so the set can be shared with intersection and equals without copies.
    m_operators = Collections.unmodifiableSet(supported);
  }

  /**
   * Class constructor.
   *
   * @param operator The supported operator; ALL for all of them.
   */
  public LogicalFilterCapability(LogicalOperator operator) {
    this(EnumSet.of(operator));
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    // Supported when every operator asked for is offered here.
    return desiredCapability instanceof LogicalFilterCapability
        && m_operators.containsAll(((LogicalFilterCapability) desiredCapability).m_operators);
  }

  @PrivateAPI
  @Override
  public LogicalFilterCapability intersection(LogicalFilterCapability filterCapability) {
    Set<LogicalOperator> operators = EnumSet.copyOf(m_operators);
    // Works on a copy, since m_operators is read-only; {AND, OR} and {OR, NOT} give {OR}.
    operators.retainAll(filterCapability.m_operators);
    // Null, not an empty capability, signals that the two share no operator.
    return operators.isEmpty() ? null : new LogicalFilterCapability(operators);
  }

  @Override
  public boolean equals(Object obj) {
    // ALL is expanded on construction, so a capability built from ALL equals one built from {AND,
    // OR, NOT}.
    return obj instanceof LogicalFilterCapability && m_operators.equals(((LogicalFilterCapability) obj).m_operators);
  }

  @Override
  public int hashCode() {
    // Built from the same set as equals, so equal capabilities hash alike.
    return m_operators.hashCode();
  }

}
