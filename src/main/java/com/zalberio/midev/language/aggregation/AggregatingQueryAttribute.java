package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A query attribute for the aggregation language.
 * 
 */
@PublicAPI
public final class AggregatingQueryAttribute
        extends QueryAttribute
{
    private AggregatingOperation m_aggregatingOperation;

    /**
     * Constructs a query attribute for the aggregation language.
     * <p>Use this constructor to create an attribute for an aggregating operation
     * which has no alias.
     *
     * @param attributeName     attribute name
     * @param aggregatingOperation  operation to perform, requires non null reference
     * @throws IllegalArgumentException if {@code aggregatingOperation} is null reference
     */
    public AggregatingQueryAttribute(String attributeName, AggregatingOperation aggregatingOperation)
    {
        this(attributeName, null, aggregatingOperation);
    }
    
    /**
     * Constructs a query attribute for the aggregation language.
     *
     * @param attributeName         the attribute name
     * @param alias                 a alias to use
     * @param aggregatingOperation  the aggregating operation, requires non null reference
     * @throws IllegalArgumentException if {@code aggregatingOperation} is null reference
     */
    public AggregatingQueryAttribute(String attributeName, String alias, AggregatingOperation aggregatingOperation)
    {
        super(attributeName, alias);
        // The operation is validated after the superclass constructor has run, so a null operation
        // still throws, as documented.
        ArgumentValidator.assertNotNullReference("aggregatingOperation", aggregatingOperation);
        m_aggregatingOperation = aggregatingOperation;
    }

    /**
     * Gets the aggregating operation.
     * @return  the aggregating operation
     */
    public AggregatingOperation getAggregatingOperation()
    {
        return m_aggregatingOperation;
    }

    /** {@inheritDoc} **/
    @Override
    public boolean equals(Object object)
    {
        // The operation is compared by identity, which is sufficient because enum constants are
        // singletons.
        return  super.equals(object) &&
                object instanceof AggregatingQueryAttribute &&
                m_aggregatingOperation == ((AggregatingQueryAttribute)object).getAggregatingOperation();
    }

    /** {@inheritDoc} **/
    @Override
    public int hashCode()
    {
        // The operation is folded into the hash so that attributes equal under equals, which
        // includes the operation, hash alike. m_aggregatingOperation is never null thanks to the
        // constructor check.
        int result = super.hashCode();
        result = 37 * result + m_aggregatingOperation.hashCode();
        return result;
    }

    /**
     * Overrides {@code Object.toString()} and returns a string representation
     * of this instance.
     * 
     * @return a string that describes this instance
     */
    @Override
    public String toString() {
        // Only the operation and attribute name are shown; the alias is not included.
        return m_aggregatingOperation + ":" + this.getAttributeName();
    }

}
