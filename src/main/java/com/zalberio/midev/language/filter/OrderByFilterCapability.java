package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Indicates the OrderByDirections supported by the data source.
 */
@PublicAPI
public final class OrderByFilterCapability implements IFilterCapability<OrderByFilterCapability>
{
  /**
   * The ascending sort capability.
   * Allows the client code to indicate the ascending sort capability using a nice constant rather than having to create it
   * themselves.
   */
  public static final OrderByFilterCapability ASCENDING = new OrderByFilterCapability(OrderByDirection.ASCENDING);

  /**
   * The descending sort capability.
   * Allows the client to code to indicate the descending sort capability using a nice constant rather than having to 
   * create it themselves.
   */
  public static final OrderByFilterCapability DESCENDING = new OrderByFilterCapability(OrderByDirection.DESCENDING);

  private final Set<OrderByDirection> m_capabilities;

  /**
   * Constructs an OrderByFilterCapability.
   *
   * @param capability The first element of the OrderByCapability.
   * @param additionalCapabilities Array elements are combined with the "capability" parameter to build the OrderByCapability.
   */
  public OrderByFilterCapability(final OrderByDirection capability, final OrderByDirection ... additionalCapabilities)
  {
    ArgumentValidator.assertNotNullReference("capabilities", capability);
    OrderByDirection[] capabilityArray = additionalCapabilities == null ? new OrderByDirection[0] : additionalCapabilities;
    // EnumSet.of rejects null elements, so a null inside the varargs array throws. Duplicates
    // collapse, so (ASCENDING, ASCENDING) yields a one-element set.
    m_capabilities = Collections.unmodifiableSet(EnumSet.copyOf(EnumSet.of(capability, capabilityArray)));
  }

  /**
   * Returns the combined OrderByFilterCapability.
   *
   * @return the combined OrderByFilterCapability.
   */
  public Set<OrderByDirection> getCapabilities()
  {
    return m_capabilities;
  }

  @Override
  public boolean isSupported(final IFilterCapability desiredCapability)
  {
    // Supported only when every direction asked for is offered here; a set with both directions
    // supports ASCENDING alone, but not the reverse.
    return (desiredCapability instanceof OrderByFilterCapability)
      && m_capabilities.containsAll(((OrderByFilterCapability) desiredCapability).m_capabilities);
  }

  @Override
  @PrivateAPI
  public OrderByFilterCapability intersection(final OrderByFilterCapability filterCapability)
  {
    final Set<OrderByDirection> intersection = new HashSet<OrderByDirection>(m_capabilities);
    // Throws if the argument is null. The result holds only directions that both sides offer.
    intersection.retainAll(filterCapability.m_capabilities);
    if (intersection.isEmpty())
    {
      // Null, not an empty capability, signals that the two sides share no direction.
      return null;
    }
    else
    {
      final Iterator<OrderByDirection> iterator = intersection.iterator();
      // With two directions, both iterator calls consume the set's elements in its own iteration
      // order; the resulting set is the same either way. One direction maps to the shared
      // constants.
      return (intersection.size() == 1) ? OrderByFilterCapability.valueOf(iterator.next()) :
        new OrderByFilterCapability(iterator.next(), iterator.next());
    }
  }

  /**
   * Gets an OrderByFilterCapability initialized with the indicated OrderByDirection.
   *
   * @param orderByDirection An OrderByDirection.
   * @return the OrderByCapability with the indicated OrderByDirection.
   */
  public static OrderByFilterCapability valueOf(final OrderByDirection orderByDirection)
  {
    // Any direction other than ASCENDING, null included, maps to DESCENDING.
    return (orderByDirection == OrderByDirection.ASCENDING) ? OrderByFilterCapability.ASCENDING : OrderByFilterCapability.DESCENDING;
  }

  @Override
  public boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    final OrderByFilterCapability that = (OrderByFilterCapability)o;

    // Set equality ignores construction order, so (ASCENDING, DESCENDING) equals (DESCENDING,
    // ASCENDING).
    if (!m_capabilities.equals(that.m_capabilities) )
    {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    // Built from the same set as equals, so equal capabilities share a hash code.
    return m_capabilities.hashCode();
  }
}
