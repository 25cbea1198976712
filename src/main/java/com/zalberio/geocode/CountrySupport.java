/*
 * Holds a set of supported data types and a set of supported country strings, and builds equality,
 * hash code and text form from that pair of sets. The copy constructor copies another instance's
 * sets into fresh HashSets, while the getters and setters pass the live sets across without
 * copying.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.DataType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class Wraps the lists of supported countries, Data types and transactions for the current level of operation.
 */
public class CountrySupport implements Serializable {
	private Set<DataType> supportedDataTypes ;
	private Set<String> supportedCountries ;
	
	/**
	 * Both sets start empty rather than null, so callers can add to whatever the getters return
	 * straight away.
	 */
	public CountrySupport()
	{
		supportedDataTypes = new HashSet<DataType>() ;
		supportedCountries = new HashSet<String>() ;
	}
	
	/**
	 * orig and both of its sets must be non-null. Elements go into new sets, so a later add or
	 * remove on either object does not show in the other.
	 */
	public CountrySupport(CountrySupport orig)
	{
	    this.supportedDataTypes = new HashSet<DataType>() ;
        this.supportedCountries = new HashSet<String>() ;
        this.supportedDataTypes.addAll(orig.getSupportedDataTypes()) ;
        this.supportedCountries.addAll(orig.getSupportedCountries()) ;
	}
	
	/**
	 * Returns the live set; adding to it changes this object's equality and hash code.
	 */
	public Set<String> getSupportedCountries() 
	{
		return supportedCountries;
	}

	/**
	 * Keeps the caller's set itself. Passing null makes a later copy construction from this object
	 * fail in addAll.
	 */
	public void setSupportedCountries(Set<String> countries) 
	{
		this.supportedCountries = countries;
	}
	
	public Set<DataType> getSupportedDataTypes()
	{
		return supportedDataTypes;
	}

	public void setSupportedDataTypes(Set<DataType> types)
	{
		this.supportedDataTypes = types;
	}
	
	 /**
	  * The getClass check means a subclass instance never equals a plain CountrySupport. The sets
	  * compare with Set.equals, so element order does not matter.
	  */
	 @Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        if (o == null || getClass() != o.getClass()) return false;

	        CountrySupport that = (CountrySupport) o;

	        return new EqualsBuilder()
	                .append(supportedDataTypes, that.supportedDataTypes)
	                .append(supportedCountries, that.supportedCountries)
	                .isEquals();
	    }

	    @Override
	    public int hashCode() {
	        return new HashCodeBuilder(17, 37)
	                .append(supportedDataTypes)
	                .append(supportedCountries)
	                .toHashCode();
	    }

	    @Override
	    public String toString() {
	        return new ToStringBuilder(this)
	                .append("supportedDataTypes", supportedDataTypes)
	                .append("supportedCountries", supportedCountries)
	                .toString();
	    }
	
}
