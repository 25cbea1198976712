package com.zalberio.mapmarker.cgge.licensing;

/**
 * Implementations are created by CGGELicenseFactory through their no-argument constructor, and
 * init must run before the other methods.
 */
public interface ICGGELicense {

	boolean init(String factoryConfig, String providerConfig, String country)
			throws CGGELicenseException;

	/**
	 * Implementations may throw instead of returning false when the engine is not licensed.
	 */
	boolean isEngineLicensed() throws CGGELicenseException;

	/**
	 * This method returns an array of strings containing details of all the
	 * licenses available for the selected country and its access points. The
	 * format is:
	 * country street: xxx, yyy
	 * country postal: uuuu, vvv, www
	 * country geographic: sss, ttt
	 * 
	 * 
	 * @return an array of strings containing the relevant details.
	 */
	String[] getLicenseInformation();

}
