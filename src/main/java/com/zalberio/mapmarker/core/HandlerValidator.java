/*
 * Checks, before use, that a handler supplies every component the requested geocoding capabilities
 * will reach, and throws FatalHandlerException at the first gap, with an error code naming the
 * failing area. validateHandler runs the requested capability checks in a fixed order, then always
 * checks the data manager, local constraints helper, match constraints converter and parser. The
 * private validators share one pattern. A missing component fails. When a component is the Core
 * class, the handler must also implement the matching ICore interface, and the parts reached
 * through that interface are checked in turn, down each chain. Components that are not Core
 * classes get only the null check.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.browse.CoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.ICoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.ICoreBrowseGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.postal.CorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.CorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.ICorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;
import com.zalberio.mapmarker.core.standardize.CoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.ICoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * The object of this class is to help validate Handlers, or more accurately, to provide Handler Developers
 * with help in validating their own handler implementation as they develop it.
 */
public class HandlerValidator
{

    /**
     * Each boolean flag switches on one capability check, run in the order address, postal,
     * geographic, browse, standardize, custom. The always-required components are checked after
     * them. Only the first failure is reported, because each check throws. For example, with every
     * flag false, only the data manager, the two converters and the parser are examined.
     */
    public static boolean validateHandler(
        IHandler handler,
        boolean bRequireAddressGeocoder,
        boolean bRequirePostalCentroids,
        boolean bRequireGeographicCentroids,
        boolean bRequireBrowse,
        boolean bRequireStandardize,
        boolean bRequireCustom)
        throws FatalHandlerException
    {
        // Nothing ever sets this to false, and every failure path throws, so the method either
        // returns true or throws.
        boolean bValid = true;

        if (bRequireAddressGeocoder)
        {
            validateAddressGeocoder(handler);
        }

        if (bRequirePostalCentroids)
        {
            validatePostalGeocoder(handler);
        }

        if (bRequireGeographicCentroids)
        {
            validateGeographicGeocoder(handler);
        }

        if (bRequireBrowse)
        {
            validateBrowseGeocoder(handler);
        }

        if (bRequireStandardize)
        {
            validateStandardizeGeocoder(handler);
        }

        // A custom geocoder has no Core chain to follow here, so it only has to be present.
        if (bRequireCustom)
        {
            if (handler.getCustomGeocoder() == null)
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_CUSTOM_GEOCODER);
            }
        }

        // check the overall components
        if (handler.getDataManager() == null)
        {
            // cannot function without Data Manager
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INCOMPLETE_NO_DATA_MANAGER);
        }

        // This and the match converter check share the generic ERROR_HANDLER_INVALID code, so the
        // code alone does not tell these two failures apart.
        if (handler.getLocalConstraintsHelper() == null)
        {
            // cannot function without Local Constraints Helper
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID);
        }

        if (handler.getMatchConstraintsConverter() == null)
        {
            // cannot function without a MatchConstraint Converter
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID);
        }

        // the ParseHandler could easily be something that's implemented for a non-Core scenario
        // so validate it to the best of our ability
        validateParser(handler);

        return bValid;
    }

    /**
     * Walks the address geocoder chain. A geocoder that is not the Core class only has to be
     * non-null, and its internals are left to its implementer.
     */
    private static void validateAddressGeocoder(IHandler handler) throws FatalHandlerException
    {
        IAddressGeocoder geo = handler.getAddressGeocoder();
        if (geo == null)
        {
            // cannot function without Address Geocoder
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
        }

        // we know that everything ties into the Address Geocoder, so it's probably best to start here
        // and work our way into the chains
        if (geo instanceof CoreAddressGeocoder)
        {
            // The Core geocoder's parts are reached by casting the handler to
            // ICoreAddressGeocoder. Testing the interface first turns a would-be
            // ClassCastException into a FatalHandlerException with the address geocoder code.
            if (!(handler instanceof ICoreAddressGeocoder))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
            }

            // The Core address geocoder needs both centroid filters; their casts need the
            // handler to implement ICoreGeographicGeocoder and ICorePostalGeocoder, which is
            // checked first.
            if (!(handler instanceof ICoreGeographicGeocoder) || !(handler instanceof ICorePostalGeocoder))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
            }
            // Both centroid filters are validated here even when the postal and geographic flags
            // were false, because the Core address geocoder depends on them either way.
            validateGeographicCentroidFilter(handler);
            validatePostalCentroidFilter(handler);

            // Obtained through the handler cast, which the earlier instanceof test makes valid.
            IStreetGeocoder st = ((ICoreAddressGeocoder) handler).getStreetGeocoder();
            if (st == null)
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
            }

            // Matcher, scoring and intersection checks apply only to the Core street geocoder. Any
            // other street geocoder passes once it is non-null.
            if (st instanceof CoreStreetGeocoder)
            {
                if (!(handler instanceof ICoreStreetGeocoder))
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                }

                if (((ICoreStreetGeocoder) handler).getMatcher() == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                }

                IScoringHelper score = ((ICoreStreetGeocoder) handler).getScoringHelper();
                if (score == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                }

                // Calls the factory instead of only checking that the helper exists, so a helper
                // that returns null fails now rather than during scoring. With CoreScoringHelper
                // this builds a fresh StringScorer(true) just for the check.
                if (score.makeStringScorer() == null)
                {
                    // StringScorer must be implemented properly
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                }

                IStreetIntersectionGeocoder xg = ((ICoreStreetGeocoder) handler).getStreetIntersectionGeocoder();
                if (xg == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                }

                // The intersection helper and single-address geocoder are required only when the
                // intersection geocoder is the Core class.
                if (xg instanceof CoreStreetIntersectionGeocoder)
                {
                    if (!(handler instanceof ICoreStreetIntersectionGeocoder))
                    {
                        throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                    }

                    if (((ICoreStreetIntersectionGeocoder) handler).getIntersectionHelper() == null)
                    {
                        throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                    }

                    if (((ICoreStreetIntersectionGeocoder) handler).getStreetSingleAddressGeocoder() == null)
                    {
                        throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                    }
                }

                // Checked after the intersection branch, so an intersection fault is reported
                // first, though both use the same error code.
                if (((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder() == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_ADDRESS_GEOCODER);
                }
            }
        }
    }

    /**
     * Walks the postal chain. The centroid filter is checked before the matcher, so a handler
     * missing both reports the postal filter code.
     */
    private static void validatePostalGeocoder(IHandler handler) throws FatalHandlerException
    {
        IPostalGeocoder postal = handler.getPostalGeocoder();
        if (postal == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_GEOCODER);
        }

        if (postal instanceof CorePostalGeocoder)
        {
            if (!(handler instanceof ICorePostalGeocoder))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_GEOCODER);
            }

            validatePostalCentroidFilter(handler);

            IPostalMatcher matcher = ((ICorePostalGeocoder) handler).getPostalMatcher();
            if (matcher == null)
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_GEOCODER);
            }

        }
    }

    /**
     * Mirrors the postal check: the handler must implement ICoreGeographicGeocoder when the
     * geocoder is the Core class, and then it needs both a centroid filter and a matcher.
     */
    private static void validateGeographicGeocoder(IHandler handler) throws FatalHandlerException
    {
        IGeographicGeocoder geo = handler.getGeographicGeocoder();
        if (geo == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER);
        }

        if (geo instanceof CoreGeographicGeocoder)
        {
            if (!(handler instanceof ICoreGeographicGeocoder))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER);
            }

            validateGeographicCentroidFilter(handler);

            IGeographicMatcher matcher = ((ICoreGeographicGeocoder) handler).getGeographicMatcher();
            if (matcher == null)
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER);
            }
        }
    }

    /**
     * A Core browse geocoder needs a browse filter reachable through ICoreBrowseGeocoder. If that
     * filter is itself the Core class, the handler must also implement ICoreBrowseFilter.
     */
    private static void validateBrowseGeocoder(IHandler handler) throws FatalHandlerException
    {
        IBrowseGeocoder browse = handler.getBrowseGeocoder();
        if (browse == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);
        }

        if (browse instanceof CoreBrowseGeocoder)
        {
            if (!(handler instanceof ICoreBrowseGeocoder))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);
            }

            IBrowseFilter filter = ((ICoreBrowseGeocoder) handler).getBrowseFilter();
            if (filter == null)
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);
            }

            if (filter instanceof CoreBrowseFilter)
            {
                if (!(handler instanceof ICoreBrowseFilter))
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);
                }
            }
        }

        // Outside the Core branch, so every handler asked to browse needs a browse helper,
        // whatever its browse geocoder is.
        if (handler.getBrowseHelper() == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_BROWSE_GEOCODER);
        }
    }

    /**
     * Only the Core standardize geocoder needs the handler to implement ICoreStandardizeGeocoder
     * and provide a standardize helper.
     */
    private static void validateStandardizeGeocoder(IHandler handler) throws FatalHandlerException
    {
        IStandardizeGeocoder std = handler.getStandardizeGeocoder();
        if (std == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER);
        }

        if (std instanceof CoreStandardizeGeocoder)
        {
            if (!(handler instanceof ICoreStandardizeGeocoder))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER);
            }

            if (((ICoreStandardizeGeocoder) handler).getStandardizeHelper() == null)
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER);
            }
        }

    }

    /**
     * Precondition: the handler implements ICorePostalGeocoder. Both callers test that first,
     * because otherwise the cast on the next line throws ClassCastException instead of a
     * FatalHandlerException.
     */
    private static void validatePostalCentroidFilter(IHandler handler) throws FatalHandlerException
    {
        IPostalCentroidFilter filter = ((ICorePostalGeocoder) handler).getPostalCentroidFilter();
        if (filter == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_FILTER);
        }

        if (filter instanceof CorePostalCentroidFilter)
        {
            if (!(handler instanceof ICorePostalCentroidFilter))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_POSTAL_FILTER);
            }
        }
    }

    /**
     * Precondition: the handler implements ICoreGeographicGeocoder. validateAddressGeocoder and
     * validateGeographicGeocoder both test it before calling, for the same cast reason as the
     * postal filter check.
     */
    private static void validateGeographicCentroidFilter(IHandler handler) throws FatalHandlerException
    {
        IGeographicCentroidFilter filter = ((ICoreGeographicGeocoder) handler).getGeographicCentroidFilter();
        if (filter == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_FILTER);
        }

        if (filter instanceof CoreGeographicCentroidFilter)
        {
            if (!(handler instanceof ICoreGeographicCentroidFilter))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_GEOGRAPHIC_FILTER);
            }
        }
    }

    /**
     * Called on every validation, whatever flags were passed, because CoreGeocoder.prepareAndParse
     * runs the parse handler before any geocode type.
     */
    private static void validateParser(IHandler handler) throws FatalHandlerException
    {
        IParseHandler parse = handler.getParseHandler();
        if (parse == null)
        {
            throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);
        }

        if (parse instanceof CoreParseHandler)
        {
            if (!(handler instanceof ICoreParseHandler))
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);
            }
        }

        // Keyed on the handler, not the parse handler. CoreParseHandler.getParsedAddresses casts
        // the handler to ICoreParseHandler and calls getParser on it, so any handler offering that
        // interface must return a parser.
        if (handler instanceof ICoreParseHandler)
        {
            IParser parser = ((ICoreParseHandler) handler).getParser();
            if (parser == null)
            {
                throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);
            }

            if (parser instanceof CoreParser)
            {
                if (!(handler instanceof ICoreParser))
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);
                }

                if (((ICoreParser) handler).getIntersectionParser() == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);
                }

                if (((ICoreParser) handler).getParseHelper() == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);
                }

                if (((ICoreParser) handler).getPreParseHandler() == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INVALID_PARSER);
                }

                // A missing rule handler gets its own code,
                // ERROR_HANDLER_INCOMPLETE_NO_PARSER_RULES. The other parser parts share
                // ERROR_HANDLER_INVALID_PARSER.
                if (((ICoreParser) handler).getRuleHandler() == null)
                {
                    throw new FatalHandlerException(MMExceptionCodes.ERROR_HANDLER_INCOMPLETE_NO_PARSER_RULES);
                }

            }
        }
    }

}
