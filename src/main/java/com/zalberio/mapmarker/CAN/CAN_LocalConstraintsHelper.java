package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

import org.apache.commons.lang3.StringUtils;

/** Functionality to convert the constraints set by the user into the internal
 *  format for geocoding
 */
public class CAN_LocalConstraintsHelper implements ILocalConstraintsHelper
{

    /** Convert the constraints set by the user into the internal version
     *
     * @param inConstraints         constraints set by the user
     * @param handler               the driving handler
     * @return the converted constraints
     */
    public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler)
    {
        // The handler is attached to the user's constraints before conversion so the converted
        // copy can reach it.
        inConstraints.setHandler(handler);

        return CAN_Constraints.convertFromConstraints(inConstraints);
    }

    /** add extra constraints for the street geocoding.  The user requested constraints
     *  are already in the given constraints
     * @param localConstraints the local constraints to set constraints into
     * @param handler the handler driving the geocoding
     */
    public void addLocalStreetConstraints(IConstraints localConstraints, IHandler handler)
    {
        ( (CAN_Constraints)localConstraints ).setStrictFirstPass(true);

        // If the pre-directional is defined, require that it must 
        // match a candidate
        if( !StringUtils.isEmpty(handler.getParsedAddress().getPreDirectional()) )
        {
        	( (CAN_Constraints)localConstraints ).setRequirePreDirectionalToMatch(true);
        }
    }

    /** add extra constraints for the intersection geocoding.  The user requested
     *  constraints are already in the given constraints
     * @param localConstraints the local constraints to set constraints into
     * @param handler the handler driving the geocoding
     */
    public void addLocalIntersectionConstraints(IConstraints localConstraints, IHandler handler)
    {
        // UNUSED BY CANADA
    }

    /** add extra constraints for the postal geocoding.  The user requested
     *  constraints are already in the given constraints
     * @param localConstraints the local constraints to set constraints into
     * @param handler the handler driving the geocoding
     */
    public void addLocalPostalConstraints(IConstraints localConstraints, IHandler handler)
    {
        // UNUSED BY CANADA
    }

    /** add extra constraints for the geographic geocoding.  The user requested
     *  constraints are already in the given constraints
     * @param localConstraints the local constraints to set constraints into
     * @param handler the handler driving the geocoding
     */
    public void addLocalGeographicConstraints(IConstraints localConstraints, IHandler handler)
    {
        // UNUSED BY CANADA
    }
}
