package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * A collection of IAttributeDefinition implementations.
 * Attribute definitions can be looked up by index or by case-insensitive name.
 */
@PublicAPI
public final class AttributeDefinitionCollection implements Iterable<IAttributeDefinition>, Serializable
{
	/**
	 * Public constructor.
	 * Will result in a shallow copy of the supplied list.
	 * @param list Cannot be null.
	 * @throws IllegalArgumentException if &quot;list&quot; is null.
	 */
	public AttributeDefinitionCollection( List<IAttributeDefinition> list )
	{
		ArgumentValidator.assertNotNullReference( "list", list );

		int capacity = list.size();
		m_list = new ArrayList<IAttributeDefinition>( capacity );
		// One extra slot over the definition count so the map does not resize while the list is
		// being added.
		m_map = new CaseInsensitiveMap<String, Collection<IAttributeDefinition>>( capacity + 1 );

		for( IAttributeDefinition attributeDefinition : list )
		{
			add( attributeDefinition );
		}
	}

	/**
	 * Public copy constructor.
	 * Will result in a shallow copy of the supplied collection.
	 * @param collection A non-null reference.
	 * @throws IllegalArgumentException if &quot;collection&quot; is null.
	 */
	public AttributeDefinitionCollection( AttributeDefinitionCollection collection )
	{
		ArgumentValidator.assertNotNullReference( "collection", collection );

		int capacity = collection.size();
		m_list = new ArrayList<IAttributeDefinition>( capacity );
		m_map = new CaseInsensitiveMap<String, Collection<IAttributeDefinition>>( capacity + 1 );

		for( IAttributeDefinition attributeDefinition : collection )
		{
			add( attributeDefinition );
		}
	}

	/**
	 * Returns the number of elements in this collection.
	 * @return Number of elements in this collection.
	 */
	public int size()
	{
		return m_list.size();
	}

	/**
	 * Returns true if this collection contains no elements.
	 *
	 * @return <tt>true</tt> if this collection contains no elements.
	 */
	public boolean isEmpty()
	{
		return m_list.isEmpty();
	}

	/**
	 * Appends the specified element to the end of this collection.
	 * This is really only for convenience during construction, not for general public API.
	 *
	 * @param o Element to be appended to this collection.
	 * @return <tt>true</tt> (as per the general contract of the
	 *	   <tt>Collection.add</tt> method).
	 * @throws IllegalArgumentException if &quot;o&quot; is null or its name is null.
	 */
	@PrivateAPI
	public boolean add( IAttributeDefinition o )
	{
		ArgumentValidator.assertNotNullReference( "o", o );

		// Null names are rejected because the name map uses them as keys.
		if( o.getName() == null )
		{
			throw new IllegalArgumentException( "Attribute name cannot be null" );
		}

		m_list.add( o );
		// Names are not unique. Each case-insensitive name maps to every definition that carries
		// it, so duplicates are kept in both the list and the map.
		Collection<IAttributeDefinition> definitions = m_map.get( o.getName() );
		if( definitions == null )
		{
			definitions = new ArrayList<IAttributeDefinition>();
			m_map.put( o.getName(), definitions );
		}
		definitions.add( o );

		return true;
	}

	/**
	 * Returns true if this collection contains the specified element.
	 * Valid inputs include an IAttributeDefinition or an attribute name.
	 * @param o element whose presence in this collection is to be tested.
	 * @return <tt>true</tt> if this collection contains the specified
	 *		   element.
	 */
	public boolean contains( Object o )
	{
		// The object is first tried as a definition. If that fails, it is tried as a name in the
		// case-insensitive map.
		boolean bContains = m_list.contains( o );
		if( !bContains )
		{
			Collection<IAttributeDefinition> values = m_map.get( o );
			bContains = values != null && !values.isEmpty();
		}

		return bContains;
	}

	/**
	 * Returns an iterator over the elements in this collection.
	 *
	 * @return an iterator over the elements in this collection.
	 */
	public Iterator<IAttributeDefinition> iterator()
	{
		return listIterator();
	}

	/**
	 * Return the attribute definition with the specified name.
	 * @param name Name of the attribute to obtain.
	 * @return The attribute definition, or <b>null</b> if not found.
	 */
	public IAttributeDefinition get( String name )
	{
		Collection<IAttributeDefinition> definitions = m_map.get( name );
		if( definitions != null && !definitions.isEmpty() )
		{
			// With duplicate names this returns the first definition added under that name.
			return definitions.iterator().next();
		}
		return null;
	}

	/**
	 * Return the attribute definition at the specified index.
	 * @param index Index of the attribute to obtain.
	 * @return The attribute definition.
	 */
	public IAttributeDefinition get( int index )
	{
		return m_list.get( index );
	}

	/**
	 * Returns the index in this collection of the first occurrence of the specified
	 * attribute definition,  or -1 if this collection does not contain this attribute definition.
	 * More formally, returns the lowest index i such that (m_list.get( i ).equals( o ), or -1 if there is no such index.
	 * Alternatively, an attribute name can be supplied; it is matched case-insensitively.
	 *
	 * @param o IAttributeDefinition or attribute name.
	 * @return the index in this list of the first occurrence of the specified attribute is in this list, or -1
	 *   if this list does not contain the attribute.
	 */
	public int indexOf( Object o )
	{
		// An exact definition match takes priority over a name match.
		int index = m_list.indexOf( o );
		if( index == -1 )
		{
			Collection<IAttributeDefinition> attributeDefinitions = m_map.get( o );
			if( attributeDefinitions != null && !attributeDefinitions.isEmpty() )
			{
				// This starts from MAX_VALUE so that min picks the earliest position among all
				// definitions sharing the name. Example: "ID" at positions 4 and 1 gives 1.
				index = Integer.MAX_VALUE;
				for( IAttributeDefinition attributeDefinition : attributeDefinitions )
				{
					index = Math.min( index, m_list.indexOf( attributeDefinition ) );
				}
			}
		}


		return index;
	}

	/**
	 * Returns the index in this collection of the last occurrence of the specified
	 * attribute, or -1 if this collection does not contain this attribute.
	 * More formally, returns the highest index i such that (m_list.get( i ).equals( o ), or -1 if there is no such index.
	 * Alternatively, an attribute name can be supplied; it is matched case-insensitively.
	 *
	 * @param o IAttributeDefinition or attribute name.
	 * @return the index in this list of the last occurrence of the specified attribute is in this list, or -1
	 *   if this list does not contain the attribute.
	 */
	public int lastIndexOf( Object o )
	{
		int index = m_list.lastIndexOf( o );
		if( index == -1 )
		{
			Collection<IAttributeDefinition> attributeDefinitions = m_map.get( o );
			if( attributeDefinitions != null && !attributeDefinitions.isEmpty() )
			{
				// This is the mirror of indexOf: max picks the latest position among definitions
				// sharing the name.
				index = Integer.MIN_VALUE;
				for( IAttributeDefinition attributeDefinition : attributeDefinitions )
				{
					index = Math.max( index, m_list.lastIndexOf( attributeDefinition ) );
				}
			}
		}


		return index;
	}

	/**
	 * Returns a read-only list iterator of the elements in this collection (in proper
	 * sequence).
	 *
	 * @return a list iterator of the elements in this list (in proper
	 *	   sequence).
	 */
	public ListIterator<IAttributeDefinition> listIterator()
	{
		return listIterator( 0 );
	}

	/**
	 * Returns a read-only list iterator of the elements in this collection (in proper
	 * sequence), starting at the specified position in the list.
	 *
	 * @param index index of first element to be returned by the
	 *		  list iterator.
	 * @return a list iterator of the elements in this list (in proper
	 *	   sequence), starting at the specified position in the list.
	 */
	public ListIterator<IAttributeDefinition> listIterator( int index )
	{
		// The view is unmodifiable, so iteration cannot alter the list and leave the name map out
		// of step.
		return Collections.unmodifiableList( m_list ).listIterator( index );
	}

	/**
	 * Return a copy of the list of attributes associated with the collection.
	 * @return A new list containing the attribute definitions.
	 */
	public List<IAttributeDefinition> toList()
	{
		return new ArrayList<IAttributeDefinition>( m_list );
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
		{
			return true;
		}
		if( o == null || getClass() != o.getClass() )
		{
			return false;
		}

		AttributeDefinitionCollection that = (AttributeDefinitionCollection) o;

		// Only the list is compared. The map is derived from the list, so equal lists imply equal
		// lookups.
		if( !m_list.equals( that.m_list ) )
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		return m_list.hashCode();
	}
	private final List<IAttributeDefinition> m_list;
	private final CaseInsensitiveMap<String, Collection<IAttributeDefinition>> m_map;
}
