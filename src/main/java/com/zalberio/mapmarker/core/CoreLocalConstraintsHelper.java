package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * Core needs no locale-specific constraints, so every add method is a no-op and conversion only
 * binds the handler.
 */
public final class CoreLocalConstraintsHelper implements ILocalConstraintsHelper
{


	/**
	 * Get the appropriate constraints object 
	 * @param inConstraints the input object to convert to a constraint
	 * @param idata the handler to use in conversion
	 * @return a new IConstraint object cast accordingly from the base class
	 */
	@Override
	public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler idata)
	{
		// The handler is set on the input before conversion, so the caller's object is changed
		// even though a converted object is returned.
		inConstraints.setHandler(idata);
		IConstraints result = Constraints.convertFromConstraints(inConstraints, idata);
		return result;
	}

	/**
	* Add street locale specific constraints to the list
	* @param inConstraints The constraints to configure
	* @param idata The handler to use in config process
	*/
	@Override
	public void addLocalStreetConstraints(IConstraints inConstraints, IHandler idata)
	{
		// the core module adds no local constraints
	}

	/**
	* Add intersection specific locale constraints to the list
	* @param inConstraints The constraints to configure
	* @param idata The handler to use in config process
	*/
	@Override
	public void addLocalIntersectionConstraints(IConstraints inConstraints, IHandler idata)
	{
		// the core module adds no local constraints
	}

	/**
	* Add postal specifc local constraints to the list
	* @param inConstraints The constraints to configure
	* @param idata The handler to use in config process
	*/
	@Override
	public void addLocalPostalConstraints(IConstraints inConstraints, IHandler idata)
	{
		// the core module adds no local constraints
	}

	/**
	* Add geographic specific constraints to the list
	* @param inConstraints The constraints to configure
	* @param idata The handler to use in config process
	*/
	@Override
	public void addLocalGeographicConstraints(IConstraints inConstraints, IHandler idata)
	{
		// the core module adds no local constraints
	}

}
