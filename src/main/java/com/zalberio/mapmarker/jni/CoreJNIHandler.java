/*
 * Keeps one convertor object for each kind of value that crosses the JNI boundary. Seven serve
 * geocoding: additional fields, address, candidate address, candidate range, range unit, geocode
 * result and geocode constraints. Four serve reverse geocoding: response, candidate address,
 * location and constraints. Each field starts as its Core implementation when the handler is
 * built, and its setter replaces it. A getter returns whichever object was stored last. A
 * replacement affects only later getter calls, and no locking guards the fields.
 */
package com.zalberio.mapmarker.jni;

public class CoreJNIHandler implements IJNIHandler
{
	/**
	 * These fields have no access modifier, so other code in this package can read or assign them
	 * without the setters. Each handler instance builds its own fresh Core objects here rather
	 * than sharing one set.
	 */
	IJNIAdditionalFieldsConvertor 			m_additionalFieldsConvertor				= new CoreJNIAdditionalFieldsConvertor();
	IJNIAddressConvertor			 			m_addressConvertor							= new CoreJNIAddressConvertor();
	IJNICandidateAddressConvertor 		m_candidateAddressConvertor 		= new CoreJNICandidateAddressConvertor();	
	IJNICandidateRangeConvertor 			m_candidateRangeConvertor 			= new CoreJNICandidateRangeConvertor();
	IJNICandidateRangeUnitConvertor 		m_candidateRangeUnitConvertor		= new CoreJNICandidateRangeUnitConvertor();	
	IJNIGeocodeResultConvertor				m_geocodeResultConvertor				= new CoreJNIGeocodeResultConvertor();
	IJNIGeocodeConstraintsConvertor			m_geocodeConstraintsConvertor		= new CoreJNIGeocodeConstraintsConvertor();
	IJNIReverseGeocodeResponseConvertor		m_reverseGeocodeResponseConvertor = new CoreJNIReverseGeocodeResponseConvertor();
	IJNIReverseGeocodeCandidateAddressConvertor m_reverseGeocodeCandidateConvertor = new CoreJNIReverseGeocodeCandidateAddressConvertor();
	IJNIReverseGeocodeLocationConvertor			m_reverseGeocodeLocationConvertor = new CoreJNIReverseGecodeLocationConvertor();
	IJNIReverseGeocodeConstraintsConvertor	   m_reverseGeocodeConstraintsConvertor = new  CoreJNIReverseGeocodeConstraintsConvertor();
	
	
	
	/**
	 * The argument is stored as given, with no null check. Passing null makes the matching getter
	 * return null afterwards, and every setter below follows the same rule.
	 */
	public void setAdditionalFieldsConvertor(IJNIAdditionalFieldsConvertor cvtr)
	{
		m_additionalFieldsConvertor = cvtr;
	}
	public void setAddressConvertor(IJNIAddressConvertor cvtr)
	{
		m_addressConvertor = cvtr;
	}
	
	public void setCandidateAddressConvertor(IJNICandidateAddressConvertor cvtr)
	{
		m_candidateAddressConvertor = cvtr;
	}
	public void setCandidateRangeConvertor(IJNICandidateRangeConvertor cvtr)
	{
		m_candidateRangeConvertor = cvtr;
	}
	public void setCandidateRangeUnitConvertor(IJNICandidateRangeUnitConvertor cvtr)
	{
		m_candidateRangeUnitConvertor = cvtr;
	}
	public void setGeocodeResultConvertor(IJNIGeocodeResultConvertor cvtr)
	{
		m_geocodeResultConvertor = cvtr;
	}
	public void setGeocodeConstraintsConvertor(IJNIGeocodeConstraintsConvertor cvtr)
	{
		m_geocodeConstraintsConvertor = cvtr;
	}
	/**
	 * Getters hand out the stored object itself, so any state held inside a convertor is shared by
	 * everyone who fetched it.
	 */
	public IJNIAdditionalFieldsConvertor getAdditionalFieldsConvertor()
	{
		return m_additionalFieldsConvertor;
	}
	public IJNIAddressConvertor getAddressConvertor()
	{
		return m_addressConvertor;
	}
	public IJNICandidateAddressConvertor getCandidateAddressConvertor()
	{
		return m_candidateAddressConvertor;
	}
	public IJNICandidateRangeConvertor getCandidateRangeConvertor()
	{
		return m_candidateRangeConvertor;
	}
	public IJNICandidateRangeUnitConvertor getCandidateRangeUnitConvertor()
	{
		return m_candidateRangeUnitConvertor;
	}
	public IJNIGeocodeResultConvertor getGeocodeResultConvertor()
	{
		return m_geocodeResultConvertor;
	}
	public IJNIGeocodeConstraintsConvertor getGeocodeConstraintsConvertor()
	{
		return m_geocodeConstraintsConvertor;
	}
	public IJNIReverseGeocodeConstraintsConvertor getReverseGeocodeConstraintsConvertor()
	{
		return m_reverseGeocodeConstraintsConvertor;
	}
	public IJNIReverseGeocodeLocationConvertor getReverseGeocodeLocationConvertor()
	{
		return m_reverseGeocodeLocationConvertor;
	}	
	public IJNIReverseGeocodeCandidateAddressConvertor getReverseGeocodeCandidateAddressConvertor()
	{
		return m_reverseGeocodeCandidateConvertor;
		
	}
	public IJNIReverseGeocodeResponseConvertor getReverseGeocodeResponseConvertor()
	{
		return m_reverseGeocodeResponseConvertor;
	}
	
	
	/**
	 * The reverse-geocode setters replace their field exactly like the geocode setters above: no
	 * checks, and the last value written wins.
	 */
	public void setReverseGeocodeConstraintsConvertor(
			IJNIReverseGeocodeConstraintsConvertor cvtr) 
	{
	m_reverseGeocodeConstraintsConvertor = cvtr;
		
	}
	public void setReverseGeocodeLocationConvertor(
			IJNIReverseGeocodeLocationConvertor cvtr) 
	{
		m_reverseGeocodeLocationConvertor= cvtr;
		
	}
	public void setReverseGeocodeCandidateAddressConvertor(
			IJNIReverseGeocodeCandidateAddressConvertor cvtr) 
	{
		m_reverseGeocodeCandidateConvertor = cvtr;
		
	}
	public void setReverseGeocodeResponseConvertor(
			IJNIReverseGeocodeResponseConvertor cvtr) 
	{
		m_reverseGeocodeResponseConvertor= cvtr;
	}

}
