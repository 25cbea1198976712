/*
 * Holds one convertor for each kind of object passed to and from native code, each exposed through
 * a setter and a matching getter. Seven convertors serve forward geocoding: additional fields,
 * addresses, candidate addresses, ranges, range units, results and constraints. Four more serve
 * reverse geocoding. Code that converts data fetches the convertor it needs through the getter.
 */
package com.zalberio.mapmarker.jni;

public interface IJNIHandler {
	public void setAdditionalFieldsConvertor (IJNIAdditionalFieldsConvertor convertor);
	public void setAddressConvertor (IJNIAddressConvertor convertor);
	public void setCandidateAddressConvertor (IJNICandidateAddressConvertor convertor);
	public void setCandidateRangeConvertor (IJNICandidateRangeConvertor convertor);
	public void setCandidateRangeUnitConvertor (IJNICandidateRangeUnitConvertor convertor);
	public void setGeocodeResultConvertor (IJNIGeocodeResultConvertor convertor);
	public void setGeocodeConstraintsConvertor (IJNIGeocodeConstraintsConvertor convertor);

	/**
	 * The getters follow the setters above one for one and in the same order.
	 */
	public IJNIAdditionalFieldsConvertor getAdditionalFieldsConvertor ();
	public IJNIAddressConvertor getAddressConvertor ();
	public IJNICandidateAddressConvertor getCandidateAddressConvertor ();
	public IJNICandidateRangeConvertor getCandidateRangeConvertor ();
	public IJNICandidateRangeUnitConvertor getCandidateRangeUnitConvertor ();
	public IJNIGeocodeResultConvertor getGeocodeResultConvertor ();
	public IJNIGeocodeConstraintsConvertor getGeocodeConstraintsConvertor ();

	/**
	 * The reverse-geocoding convertors form their own group of four, each with a getter in the
	 * block below.
	 */
	public void setReverseGeocodeResponseConvertor(IJNIReverseGeocodeResponseConvertor convertor);
	public void setReverseGeocodeCandidateAddressConvertor(IJNIReverseGeocodeCandidateAddressConvertor convertor);
	public void setReverseGeocodeLocationConvertor(IJNIReverseGeocodeLocationConvertor convertor);
	public void setReverseGeocodeConstraintsConvertor(IJNIReverseGeocodeConstraintsConvertor convertor);

	public IJNIReverseGeocodeResponseConvertor getReverseGeocodeResponseConvertor();
	public IJNIReverseGeocodeCandidateAddressConvertor getReverseGeocodeCandidateAddressConvertor();
	public IJNIReverseGeocodeLocationConvertor getReverseGeocodeLocationConvertor();
	public IJNIReverseGeocodeConstraintsConvertor getReverseGeocodeConstraintsConvertor();
}
