package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The capability to run {@link DistanceFilter}s with some of the {@link DistanceFilterType}s.
 * <code>DistanceFilterType.ALL</code> stands for all of them.
 */
@PublicAPI
public final class DistanceFilterCapability implements IFilterCapability<DistanceFilterCapability> {

  /**
   * The supported operators, never empty and never holding ALL.
   */
  private final Set<DistanceFilterType> m_operators;

  /**
   * Class constructor.
   *
   * @param operators The supported operators; ALL among them stands for all of them.
   */
  private DistanceFilterCapability(Set<DistanceFilterType> operators) {
    ArgumentValidator.assertNotEmpty("operators", operators);
    // EnumSet.copyOf throws on an empty plain Set, so the emptiness check must run first. The copy
    // also keeps the caller's set unchanged by the removal below.
    Set<DistanceFilterType> supported = EnumSet.copyOf(operators);
    if (supported.contains(DistanceFilterType.ALL)) {
      supported = EnumSet.allOf(DistanceFilterType.class);
    }
    // ALL is dropped on both paths, so the set only ever holds named operators. A capability built
    // from ALL therefore equals one built from every named operator.
    supported.remove(DistanceFilterType.ALL);
    m_operators = Collections.unmodifiableSet(supported);
  }

  /**
   * Class constructor.
   *
   * @param operator The supported operator; ALL for all of them.
   */
  public DistanceFilterCapability(DistanceFilterType operator) {
    // EnumSet.of rejects a null operator with a NullPointerException.
    this(EnumSet.of(operator));
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    // Supported when every operator asked for is offered here.
    return desiredCapability instanceof DistanceFilterCapability
        && m_operators.containsAll(((DistanceFilterCapability) desiredCapability).m_operators);
  }

  @PrivateAPI
  @Override
  public DistanceFilterCapability intersection(DistanceFilterCapability filterCapability) {
    Set<DistanceFilterType> operators = EnumSet.copyOf(m_operators);
    // Keeps only the operators both sides offer. For example, {INTERSECTS, CENTROID_WITHIN} and
    // {INTERSECTS} give {INTERSECTS}.
    operators.retainAll(filterCapability.m_operators);
    // Null, not an empty capability, signals that the two share no operator.
    return operators.isEmpty() ? null : new DistanceFilterCapability(operators);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality rests on the expanded operator set, so how a capability was built does not matter.
    return obj instanceof DistanceFilterCapability && m_operators.equals(((DistanceFilterCapability) obj).m_operators);
  }

  @Override
  public int hashCode() {
    return m_operators.hashCode();
  }

}
