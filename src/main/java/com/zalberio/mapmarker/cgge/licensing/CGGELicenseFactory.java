package com.zalberio.mapmarker.cgge.licensing;

/**
 * This is a singleton helper class that produces the specific implementation
 * for CGGE licensing. The specific class name of the class to be instantiated
 * is provided in the factory as an argument. When a specific instance of the
 * filter for CGGE license is needed, the public method {@link #getLicense(String)}
 * is called with the name of the class that must be instantiated. This method
 * then returns the reference to the newly created ICGGELicense object.
 */
public class CGGELicenseFactory {

	private static CGGELicenseFactory m_licenseFactory;

	/**
	 * Default Private constructor disables instantiation from outside the class.
	 */
	private CGGELicenseFactory() {
		// nothing to do
	}

	/**
	 * This returns the single instance of this class, creating it on the
	 * first call. Every call synchronizes on the class.
	 * 
	 * @return the instance of the current class.
	 */
	public static CGGELicenseFactory getInstance() {
		// Locking the class makes the lazy creation run once even under concurrent first calls.
		synchronized (CGGELicenseFactory.class) {
			if (m_licenseFactory == null) {
				m_licenseFactory = new CGGELicenseFactory();
			}
			return m_licenseFactory;
		}
	}

	/**
	 * Creates a new instance on every call; all three reflection failures become
	 * ERROR_LICENSE_INIT and the cause is dropped.
	 */
	public ICGGELicense getLicense(String componentName) throws CGGELicenseException {
		ICGGELicense licenseFilter = null;
		try {
			licenseFilter = loadComponent(componentName);
		} catch (ClassNotFoundException cnfe) {
			throw new CGGELicenseException(CGGEExceptionCodes.ERROR_LICENSE_INIT);
		} catch (IllegalAccessException cnfe) {
			throw new CGGELicenseException(CGGEExceptionCodes.ERROR_LICENSE_INIT);
		} catch (InstantiationException cnfe) {
			throw new CGGELicenseException(CGGEExceptionCodes.ERROR_LICENSE_INIT);
		}

		return licenseFilter;
	}

	/**
	 * This method loads and instantiates the ICGGELicense component with the
	 * specified class name.
	 * @param componentName the name of the component to be loaded.
	 * @return a valid instance of the ICGGELicense class.
	 * @throws ClassNotFoundException if the class cannot be found.
	 * @throws IllegalAccessException if the class or its constructor is not
	 *         accessible.
	 * @throws InstantiationException if the class cannot be instantiated.
	 */
	private ICGGELicense loadComponent(String componentName)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {

		// componentName must be a fully qualified class name with an accessible no-argument
		// constructor.
		Class<?> componentClass = Class.forName(componentName);
		// A class that is not an ICGGELicense fails here with a ClassCastException, which
		// getLicense does not catch.
		return (ICGGELicense) componentClass.newInstance();
	}
}
