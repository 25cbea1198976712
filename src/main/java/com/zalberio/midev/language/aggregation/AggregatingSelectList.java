package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>AggregatingSelectList</code> is a collection of 
 * <code>AggregatingQueryAttribute</code> instances.
 * The querey attributes are the attributes (or columns) to be used in
 * the data search operation.
 * 
 *
 */
@PublicAPI
final public class AggregatingSelectList
        implements Iterable<AggregatingQueryAttribute>
{
    /**
     * Order is kept and duplicates are allowed; add always appends.
     */
    private final List<AggregatingQueryAttribute> m_list = new ArrayList<AggregatingQueryAttribute>();

    /**
     * Constructs a select list for the aggregation language, which is
     * without any instances of <code>AggregatingQueryAttribute</code> in it.
     */
    @PrivateAPI
    public AggregatingSelectList()
    {
    }
    
    /**
     * Returns true if the select list contains no instances of
     * {@link AggregatingQueryAttribute}.
     * 
     * @return true if the select list contains no instances of
     * {@link AggregatingQueryAttribute}
     */
    public boolean isEmpty() { return m_list.isEmpty(); }

    /**
     * Returns true if a query attribute with the given columnName and column function
     * exists in this select list.
     * This method merely invokes {@link #getMemberAttribute(Object,AggregatingOperation)} (see
     * the behaviour is described there).
     *
     * @param attributeName the column name
     * @param operation AggregatingOperation
     * 
	 * @return true if query attribute exists in the list
     */
    @PrivateAPI
    public boolean contains(String attributeName, AggregatingOperation operation)
    {
        return getMemberAttribute(attributeName, operation) != null;
    }

    /**
     * Returns true if the select list contains the given
     * {@link AggregatingQueryAttribute} instance.
     * This method merely invokes {@link #getMemberAttribute(Object,AggregatingOperation)} (see the
     * behaviour is described there).
     * 
     * @param queryAttribute instance of AggregatingQueryAttribute
     * 
	 * @return true if query attribute exists in the list
     */
    @PrivateAPI
    public boolean contains(AggregatingQueryAttribute queryAttribute)
    {
        // The operation argument is ignored for attribute instances, which are matched with
        // equals.
        return getMemberAttribute(queryAttribute, null) != null;
    }

    /**
     * Returns an iterator over the instances of {@link AggregatingQueryAttribute}
     * in this list in proper sequence.
     */
    @Override
    public Iterator<AggregatingQueryAttribute> iterator()
    {
        return m_list.iterator();
    }
    
	/**
	 * Transforms this list into an array of {@link AggregatingQueryAttribute}.
     * 
	 * @return new instance of array of AggregatingQueryAttribute
     */
    @PrivateAPI
    public AggregatingQueryAttribute[] toArray()
    {
        AggregatingQueryAttribute[] array = new AggregatingQueryAttribute[m_list.size()];
        int idx = 0;
        for (AggregatingQueryAttribute aqa : m_list)
            array[idx++] = aqa;

        return array;
    }

    @PrivateAPI
    // Appends the given {@link AggregatingQueryAttribute} instance to the end
    // of this list.
    //    
    // @param queryAttribute query attribute specified by columnName and column function
    public boolean add(AggregatingQueryAttribute queryAttribute)
    {
        // Null is not rejected, and ArrayList.add always returns true.
        return m_list.add(queryAttribute);
    }
    
    @PrivateAPI
    public boolean add(String attributeName, String alias, AggregatingOperation operation)
    {
        // The AggregatingQueryAttribute constructor throws IllegalArgumentException if operation
        // is null.
        return add(new AggregatingQueryAttribute(attributeName, alias, operation));
    }
    
    @PrivateAPI
    public boolean add(String attributeName, AggregatingOperation operation)
    {
    	return add(attributeName, null, operation);
    }

	/**
	 * Removes the member attribute specified by column name and column function
	 * from this list, if it is present (based on {@link #getMemberAttribute(Object, AggregatingOperation)}).
     * Returns <code>true</code> if this list contained a matching query attribute
     * or returns <code>false</code> if not.
     * 
     * @param attributeName the attribute name (or column name)
     * @param operation the column function
     * @return true if a matching query attribute existed in this list (and was removed)
     */
    @PrivateAPI
    public boolean remove(String attributeName, AggregatingOperation operation)
    {
        AggregatingQueryAttribute member = getMemberAttribute(attributeName, operation);
        // Only the first match is removed; duplicates later in the list remain.
        return member == null ? false : m_list.remove(member);
    }
    
    /**
     * Removes the first occurrence of the given query attribute from this list,
     * if it is present.
     * Returns <code>true</code> if this list contained the specified queryAttribute
     * or returns <code>false</code> if not.
     * 
     * @param queryAttribute query attribute specified by columnName and column function
     * @return true if queryAttribute existed in this list (and was removed)
     */
    @PrivateAPI
    public boolean remove(AggregatingQueryAttribute queryAttribute)
    {
        return m_list.remove(queryAttribute);
    }
    
    /**
     * Returns true if this select list contains all of the instances of
     * {@link AggregatingQueryAttribute} in the specified select list.
     * 
     * @return true if this select list contains all of the instances of
     * {@link AggregatingQueryAttribute} in the specified select list
     */
    @PrivateAPI
    public boolean containsAll(AggregatingSelectList attributes)
    {
        // A null argument counts as contained.
        if (attributes == null)
            return true;
        Iterator<AggregatingQueryAttribute> it = attributes.iterator();
        boolean containsAll = true;
        while (containsAll && it.hasNext())
        {
            AggregatingQueryAttribute aqa = it.next();
            containsAll = getMemberAttribute(aqa, null) != null;
        }
        return containsAll;
    }
    
    /**
     * Appends copies of all of the instances of {@link AggregatingQueryAttribute} in the
     * specified select list to this list.
     */
    @PrivateAPI
    public boolean addAll(AggregatingSelectList attributes)
    {
        boolean changed = false;
        // Each member is rebuilt as a new attribute instance rather than shared. A null argument
        // throws NullPointerException.
        for (AggregatingQueryAttribute member : attributes)
            changed |= add(member.getAttributeName(), member.getAlias(), member.getAggregatingOperation());

        return changed;
    }
    
    /**
     * Removes all of the instances of {@link AggregatingQueryAttribute} in this
     * select list.
     */
    @PrivateAPI
    public void clear()
    {
        m_list.clear();
    }
    
    /**
	 * Returns the number of instances of {@link AggregatingQueryAttribute} in this list.
     * 
     * @return the number of instances of {@link AggregatingQueryAttribute} in this list
     */
    public int size()
    {
        return m_list.size();
    }
    
    /**
     * Returns the instance of {@link AggregatingQueryAttribute} at the given index.
	 */
	public AggregatingQueryAttribute get( int index )
	{
		return m_list.get( index );
	}
	
	/**
	 * Removes an instance of {@link AggregatingQueryAttribute} at the given index.
	 * This method is not part of the supported API.
     */
    @PrivateAPI
    public AggregatingQueryAttribute remove( int index )
    {
    	// Later elements shift down one index, as with List.remove(int).
    	return m_list.remove( index );
    }
    
    /**
	 * Returns the index for the first instance of {@link AggregatingQueryAttribute}
	 * having the given columnName and columnFunction.
	 * This method merely invokes {@link #getMemberIndex(Object,AggregatingOperation)} (see the
	 * behaviour is described there).
	 * 
     * @param attributeName the attribute name (or column name)
     * @param operation AggregatingOperation
     * 
	 * @return the index of the queryAttribute or <code>-1</code> if not in list
     */
    @PrivateAPI
    public int indexOf(String attributeName, AggregatingOperation operation)
    {
        return getMemberIndex(attributeName, operation);
    }

    /**
	 * Returns the index for the first instance of {@link AggregatingQueryAttribute}
	 * having the given query attribute.
	 * This method merely invokes {@link #getMemberIndex(Object,AggregatingOperation)} (see the
	 * behaviour is described there).
	 * 
     * @param queryAttribute an instance of AggregatingQueryAttribute
     * 
	 * @return the index of the queryAttribute or <code>-1</code> if not in list
     */
    @PrivateAPI
    public int indexOf(AggregatingQueryAttribute queryAttribute)
    {
        return getMemberIndex(queryAttribute, null);
    }
   
	/**
	 * Compares the specified object with this list for equality. Returns <code>true</code>
	 * if the given object is also a select list,
	 * the two lists have the same size, and all corresponding pairs of the query
	 * attributes in the two lists are <i>equal</i>.
	 * 
     * @param o object to be compared for equality with this list
	 * @return true if list is equal o
     */
	@Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;

        AggregatingSelectList sl = (AggregatingSelectList) o;

        // Equality depends on order: the same attributes in a different order are not equal.
        if (m_list.size() != sl.m_list.size()) return false;

        Iterator<AggregatingQueryAttribute> lst1 = m_list.iterator();
        Iterator<AggregatingQueryAttribute> lst2 = sl.m_list.iterator();
        while (lst1.hasNext() && lst2.hasNext())
        {
            if (!lst1.next().equals(lst2.next()))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        // The element order feeds the hash, matching the order-sensitive equals.
        for (AggregatingQueryAttribute aqa : m_list)
            result = 37 * result + aqa.hashCode();

        return result;
    }

    // Returns the query attribute in the list that matches the argument. The return value
	// can be <code>null</code>.
    //
	// <p>A String argument matches by attribute name (ignoring case) together with
    // the given operation; any other argument matches by equals.
    //
    // @param attribute attribute name or <code>AggregatingQueryAttribute</code> instance.
    //     
    // @return query attribute or <code>null</code>
    private AggregatingQueryAttribute getMemberAttribute(Object attribute, AggregatingOperation op)
    {
    	for (AggregatingQueryAttribute aqa : m_list)
        {
            // For a String, the name is compared case-insensitively and the operation by identity,
            // so a null op matches only attributes whose operation is null, which the constructor
            // forbids.
            if (attribute instanceof String)
            {
                if (aqa.getAttributeName().equalsIgnoreCase((String) attribute) &&
                    aqa.getAggregatingOperation() == op)
                    return aqa;
            }

            // Non-String arguments, such as an AggregatingQueryAttribute, fall through to equals.
            // The first match in list order wins.
            if (aqa.equals(attribute))
                return aqa;
        }
    	
        return null;
    }

	// Returns the index of the query attribute in the list that matches the argument,
    // using the same rules as getMemberAttribute.
    //  It returns -1 if the queryAttribute object is not in list.
    // 
    // @param attribute 	the attribute name (or column name) or query attribute
    // @param op  column function 
    //     
    // @return query attribute index or -1 if not found
    private int getMemberIndex(Object attribute, AggregatingOperation op)
    {
        int idx = -1;
        for (AggregatingQueryAttribute aqa : m_list)
        {
            // The index is incremented before the checks so that it equals the position of aqa;
            // starting from -1, the first element is at 0.
            ++idx;

            if (attribute instanceof String)
            {
                if (aqa.getAttributeName().equalsIgnoreCase((String)attribute) &&
                    aqa.getAggregatingOperation() == op)
                    return idx; 
            }

            if (aqa.equals(attribute))
                return idx;
        }

        return -1;
    }
}
