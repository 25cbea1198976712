package com.pb.geocode.interactive;

import com.pb.geocode.EngineSettings;
import com.pb.geocoding.InteractiveGeocoderFactory;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocoderResponse;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.interactive.InteractivePreferences;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The interactive plug-in GeocoderContext loads: an InteractiveGeocodingAPI over the autosuggest
 * engine for the interactive data sets of the configuration.
 */
public class DefaultInteractiveFactory implements InteractiveGeocoderFactory {

    @Override
    public InteractiveGeocodingAPI getInteractive(Preferences preferences, GeocodingConfiguration configuration) throws GeocodingException {
        // The settings are handed to the provider on every call, before the Interactive and its
        // engine are created.
        EngineSettings.configure(configuration, true);
        // Null preferences are replaced here, so the defaults of an Interactive are never null.
        return new Interactive(preferences == null ? new InteractivePreferences() : preferences);
    }

    /**
     * Preferences passed to a call take the place of the defaults for that call; null falls back
     * to the defaults.
     */
    static class Interactive implements InteractiveGeocodingAPI {

        private final AutoSuggestEngine engine = new AutoSuggestEngine();
        private final Preferences defaults;

        Interactive(Preferences defaults) {
            this.defaults = defaults;
        }

        /**
         * Locale is set only when given. Search distance and units are set only when there is an
         * origin, so without an origin no distance applies. Units are mapped by enum name: a name
         * missing from IAutoSuggestConstraints.DistanceUnits makes valueOf throw
         * IllegalArgumentException.
         */
        private static IAutoSuggestConstraints constraints(Preferences prefs, IPoint origin) {
            AutoSuggestConstraints constraints = new AutoSuggestConstraints();
            constraints.setMaxCandidates(prefs.getMaxReturnedCandidates());
            constraints.setMaxRanges(prefs.getMaxReturnedRanges());
            constraints.setMaxRangeUnits(prefs.getMaxReturnedRangeUnits());
            if (prefs.getClientLocale() != null) {
                constraints.setLocale(prefs.getClientLocale());
            }
            if (origin != null) {
                // The origin is converted to the default coordinate system before its x and y are
                // used.
                IPoint wgs84 = GeocodeUtils.convertCoordSys(origin, GeocodeUtils.DEFAULT_CSYS_NAME);
                constraints.setOrigin(new DirectPosition(wgs84.getX(), wgs84.getY()));
                constraints.setSearchDistance(prefs.getDistance());
                if (prefs.getDistanceUnits() != null) {
                    constraints.setUnits(IAutoSuggestConstraints.DistanceUnits.valueOf(prefs.getDistanceUnits().name()));
                }
            }
            return constraints;
        }

        /**
         * Candidates keep the engine's order. Both counts of the response equal the number of
         * candidates, and a candidate without a location point gets no point.
         */
        private static Response response(ISuggestedCandidates found) {
            List<Candidate> candidates = new ArrayList<Candidate>();
            for (int i = 0; i < found.getCount(); i++) {
                ISuggestedCandidate from = found.getCandidateAt(i);
                Candidate candidate = new Candidate();
                Address address = candidate.getAddress();
                address.setMainAddressLine(from.getFormattedStreetAddress());
                address.setAddressLastLine(from.getFormattedLocationAddress());
                address.setPlaceName(from.getName());
                address.setAddressNumber(from.getAddressNumber());
                address.setAreaName1(from.getAreaName1());
                address.setAreaName2(from.getAreaName2());
                address.setAreaName3(from.getAreaName3());
                address.setAreaName4(from.getAreaName4());
                address.setPostCode1(from.getPostCode());
                address.setCountry(from.getCountry());
                candidate.setFormattedStreetAddress(from.getFormattedStreetAddress());
                candidate.setFormattedLocationAddress(from.getFormattedLocationAddress());
                candidate.setFormattedAddress(from.getFormattedString());
                candidate.setSourceDictionary(from.getDictionaryName());
                DirectPosition point = from.getLocationPoint();
                if (point != null) {
                    candidate.setPoint(GeocodeUtils.getPointFromXY(point.getX(), point.getY(), null));
                }
                candidates.add(candidate);
            }
            return new GeocoderResponse(candidates, candidates.size(), candidates.size());
        }

        @Override
        public Response suggest(Address address, Preferences preferences) throws GeocodingException {
            // Only null or empty is rejected; a line of blanks passes to the engine.
            if (address == null || StringUtils.isEmpty(address.getMainAddressLine())) {
                throw new GeocodingException("An address line is required", ExceptionCode.INVALID_CLIENT_INPUT);
            }
            Preferences prefs = preferences == null ? defaults : preferences;
            // Only the main line, country, area names 1 and 3 and post code 1 reach the engine;
            // other address fields are ignored.
            AddressImpl input = new AddressImpl();
            input.setMainAddress(address.getMainAddressLine());
            input.setCountry(address.getCountry());
            input.setAreaName1(address.getAreaName1());
            input.setAreaName3(address.getAreaName3());
            input.setPostCode1(address.getPostCode1());
            try {
                // The origin is the preferences' point; when it is null there is no origin. Only
                // SuggestFailureException is wrapped; other exceptions pass through unchanged.
                return response(engine.suggest(input, constraints(prefs, prefs.getPoint())));
            } catch (SuggestFailureException e) {
                throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_EXCEPTION, e);
            }
        }

        @Override
        public Response findNearest(IPoint position, Preferences preferences) throws GeocodingException {
            if (position == null) {
                throw new GeocodingException("An origin is required", ExceptionCode.INVALID_CLIENT_INPUT);
            }
            try {
                return response(engine.findNearestPOIs(constraints(preferences == null ? defaults : preferences, position)));
            } catch (SuggestFailureException e) {
                throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_EXCEPTION, e);
            }
        }

        @Override
        public Response findNearest(double longitude, double latitude, Preferences preferences) throws GeocodingException {
            // Longitude is used as x and latitude as y.
            return findNearest(GeocodeUtils.getPointFromXY(longitude, latitude, null), preferences);
        }
    }
}
