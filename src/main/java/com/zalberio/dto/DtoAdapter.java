/*
 * Converts between the internal geocoding service objects and the transfer objects used by the
 * SOAP and REST endpoints, and builds service requests directly from REST query parameters.
 * Inbound paths (fromDto and the make...FromQueryParams builders) start from a copy of one of two
 * static preference templates and overlay only the values the caller supplied. Outbound paths
 * (toDto, toSoapDto, toRestDto) walk responses down through candidates, ranges and units, turning
 * absent child lists into empty ones. Points travel as Pos plus srsName in SOAP and as a
 * coordinates list plus named crs in REST; a point with no coordinate system is treated as
 * epsg:4326 in both. The templates are replaced by setConfiguration, so requests built before it
 * runs use plain defaults.
 */
package com.zalberio.dto;

import com.zalberio.dto.rest.geometries.Crs;
import com.zalberio.dto.rest.geometries.GeoPos;
import com.zalberio.dto.rest.geometries.Properties;
import com.zalberio.dto.soap.Candidate;
import com.zalberio.dto.soap.GeocodeServiceResponse;
import com.zalberio.dto.soap.ReverseGeocodeRequest;
import com.zalberio.dto.soap.geometries.Point;
import com.zalberio.dto.soap.geometries.Pos;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.GeocoderDictionary;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.Pair;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.BoundingBox;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.DefaultMatchMode;
import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.InteractiveMatchMode;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.SupportLevelDescriptor;
import com.zalberio.geocode.api.USAMatchMode;
import com.zalberio.geocode.interactive.InteractivePreferences;
import com.zalberio.geocode.service.Points;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.geocode.util.GeocoderPreferencesFactory;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.rest.FindNearestParams;
import com.zalberio.rest.GeocodeParams;
import com.zalberio.rest.InteractiveParams;
import com.zalberio.rest.KeyParams;
import com.zalberio.rest.ReverseGeocodeParams;
import com.pb.geocoding.config.ConversionUtility;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.common.Features;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.ConfigurationFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Adapts data transfer objects such as a GeocodeRequest to and from the MapInfo API objects.
 */
public final class DtoAdapter {

    /**
     * Written as the srs or crs name for points that carry no spatial info, and compared
     * case-insensitively against incoming names. An incoming "EPSG:4326" therefore also matches
     * and skips the coordinate system factory.
     */
    private static final String COORD_SYS_NAME = "epsg:4326";
    /**
     * Shared WGS84 longitude/latitude spatial info used for every inbound point whose coordinate
     * system name is absent or equals COORD_SYS_NAME. It is also the starting value in
     * makeReverseGeocodeRequestFromQueryParams until a different coordSysName is given.
     */
    private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);

    /**
     * Loaded by setConfiguration and never handed out directly; getDefaultPreferences wraps it in
     * a new GeocoderPreferences on each call, so a request can change its preferences without
     * touching these. Plain defaults until then, so a request to an unconfigured service reaches
     * the service's INVALID_CONFIGURATION.
     */
    private static com.zalberio.geocode.api.Preferences defaultPreferences = new GeocoderPreferences();
    /**
     * Interactive counterpart of defaultPreferences. getDefaultPreferencesInteractive copies it
     * for interactive and find-nearest requests, whether they come from DTOs or from query
     * parameters.
     */
    private static com.zalberio.geocode.api.Preferences defaultPreferencesInteractive = new InteractivePreferences();

    /**
     * Loads the default geocoding and interactive preferences from the configuration.
     *
     * @throws GeocodingException when loading the default preferences fails
     */
    public static void setConfiguration(GeocodingConfiguration configuration) throws GeocodingException {
        // The plain template is assigned before the interactive one is loaded. If the interactive
        // load throws, defaultPreferences already holds the new value while
        // defaultPreferencesInteractive keeps its previous one.
        DtoAdapter.defaultPreferences = getDefaultPreferences(configuration);
        DtoAdapter.defaultPreferencesInteractive = getDefaultPreferencesInteractive(configuration);
    }

    // Geocoding service
    public static GeocodeRequest toDto(com.zalberio.geocode.service.GeocodeRequest request) {
        // Reverse direction of fromDto(GeocodeRequest). Addresses are appended to the list
        // returned by dto.getAddresses(), so that getter must hand back a list that accepts
        // additions.
        GeocodeRequest dto = new GeocodeRequest();
        // convertType maps a null type to null, so an untyped request stays untyped in the DTO.
        dto.setType(convertType(request.getType()));
        if (request.getAddresses() != null) {
            for (com.zalberio.geocode.api.Address address : request.getAddresses()) {
                dto.getAddresses().add(toDto(address));
            }
        }
        // toDto(Preferences) returns null for null preferences, so no default preferences are
        // added on the way out.
        dto.setPreferences(toDto(request.getPreferences()));
        return dto;
    }

    /**
     * A null request is reported as INVALID_CLIENT_INPUT rather than returning null, which is what
     * the nested converters do. Callers can therefore rely on a non-null result.
     */
    public static com.zalberio.geocode.service.GeocodeRequest fromDto(GeocodeRequest dto) throws GeocodingException {
        if (dto == null) {
            throw new GeocodingException("Invalid GeocodeRequest", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        com.zalberio.geocode.service.GeocodeRequest request = new com.zalberio.geocode.service.GeocodeRequest();
        request.setType(convertType(dto.getType()));
        List<com.zalberio.geocode.api.Address> list = new ArrayList<>();
        // dto.getAddresses() is iterated without a null check. Each element goes through
        // fromDto(Address), which turns a null entry into a null element in the list rather than
        // skipping it.
        for (Address address : dto.getAddresses()) {
            list.add(fromDto(address));
        }
        request.setAddresses(list);
        // fromDto(Preferences) returns null when the DTO has no preferences. In that case the
        // service request carries null, not a copy of the configured defaults.
        request.setPreferences(fromDto(dto.getPreferences()));
        return request;
    }

    /**
     * Converts a key lookup DTO. The key type is optional, but if one is given it must name a
     * KeyType constant exactly.
     */
    public static com.zalberio.geocode.service.KeyLookupRequest fromDto(KeyLookupRequest dto) throws GeocodingException {
        if (dto == null) {
            throw new GeocodingException("Invalid KeyLookupRequest", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        com.zalberio.geocode.service.KeyLookupRequest request = new com.zalberio.geocode.service.KeyLookupRequest();
        if (dto.getType() != null) {
            KeyType keyType;
            try {
                // Enum.valueOf is case-sensitive and throws IllegalArgumentException for unknown
                // names. That exception is translated into a client-input error, so a wrong-case
                // or misspelled type fails the request.
                keyType = KeyType.valueOf(dto.getType());
            } catch (java.lang.IllegalArgumentException e) {
                throw new GeocodingException("Invalid key type", ExceptionCode.INVALID_CLIENT_INPUT);
            }
            request.setType(keyType);
        }
        List<com.zalberio.geocode.api.Key> list = new ArrayList<>();
        // fromDto(Key) has no null guard, so the keys list must not contain null entries and must
        // itself be non-null.
        for (Key key : dto.getKeys()) {
            list.add(fromDto(key));
        }
        request.setKeys(list);
        // As with geocode requests, missing DTO preferences become null here, not a copy of the
        // defaults.
        request.setPreferences(fromDto(dto.getPreferences()));
        return request;
    }

    /**
     * Copies only the key value and its country. The lookup type lives on the enclosing request,
     * not on each key.
     */
    private static com.zalberio.geocode.api.Key fromDto(Key dto) {
        com.zalberio.geocode.api.Key key = new com.zalberio.geocode.api.Key();
        key.setValue(dto.getValue());
        key.setCountry(dto.getCountry());
        return key;
    }

    /**
     * SOAP form of a reverse geocode request, used in the outbound direction. Each point is
     * converted through toSoapDto(Points), which writes Pos coordinates and an srsName.
     */
    public static ReverseGeocodeRequest toSoapDto(com.zalberio.geocode.service.ReverseGeocodeRequest request) {
        ReverseGeocodeRequest dto = new ReverseGeocodeRequest();
        for (com.zalberio.geocode.service.Points points : request.getPoints()) {
            dto.getPoints().add(toSoapDto(points));
        }
        dto.setPreferences(toDto(request.getPreferences()));
        return dto;
    }

    /**
     * Each SOAP point goes through fromDto(Point). That method resolves any srsName other than
     * epsg:4326 through the coordinate system factory and lets its exceptions propagate.
     */
    public static com.zalberio.geocode.service.ReverseGeocodeRequest fromDto(ReverseGeocodeRequest dto) throws GeocodingException {
        if (dto == null) {
            throw new GeocodingException("Invalid ReverseGeocodeRequest", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        com.zalberio.geocode.service.ReverseGeocodeRequest request = new com.zalberio.geocode.service.ReverseGeocodeRequest();
        for (com.zalberio.dto.soap.Points soapPoints : dto.getPoints()) {
            request.getPoints().add(fromDto(soapPoints));
        }
        request.setPreferences(fromDto(dto.getPreferences()));
        return request;
    }

    /**
     * REST counterpart of toSoapDto for reverse geocode requests. Points are written as GeoPos
     * geometries instead of Pos plus srsName.
     */
    public static com.zalberio.dto.rest.ReverseGeocodeRequest toRestDto(com.zalberio.geocode.service.ReverseGeocodeRequest request) {
        com.zalberio.dto.rest.ReverseGeocodeRequest dto = new com.zalberio.dto.rest.ReverseGeocodeRequest();
        for (Points points : request.getPoints()) {
            dto.getPoints().add(toRestDto(points));
        }
        dto.setPreferences(toDto(request.getPreferences()));
        return dto;
    }

    /**
     * Each REST point goes through fromDto(GeoPos). A point with fewer than two coordinates, or
     * with a crs name the factory rejects, aborts the whole request with INVALID_CLIENT_INPUT.
     */
    public static com.zalberio.geocode.service.ReverseGeocodeRequest fromDto(com.zalberio.dto.rest.ReverseGeocodeRequest dto)
            throws GeocodingException {
        com.zalberio.geocode.service.ReverseGeocodeRequest request = new com.zalberio.geocode.service.ReverseGeocodeRequest();
        for (com.zalberio.dto.rest.Points restPoints : dto.getPoints()) {
            request.getPoints().add(fromDto(restPoints));
        }
        request.setPreferences(fromDto(dto.getPreferences()));
        return request;
    }

    /**
     * The DTO calls the fields operation and clazz, while the service request calls them
     * operationToDescribe and classToDescribe.
     */
    public static CapabilitiesRequest toDto(com.zalberio.geocode.service.CapabilitiesRequest request) {
        CapabilitiesRequest dto = new CapabilitiesRequest();
        dto.setCountry(request.getCountry());
        dto.setOperation(request.getOperationToDescribe());
        dto.setClazz(request.getClassToDescribe());

        return dto;
    }

    /**
     * Inverse of toDto(CapabilitiesRequest), with the same field pairing and no validation of the
     * country or names.
     */
    public static com.zalberio.geocode.service.CapabilitiesRequest fromDto(CapabilitiesRequest dto) {
        com.zalberio.geocode.service.CapabilitiesRequest request = new com.zalberio.geocode.service.CapabilitiesRequest();
        request.setCountry(dto.getCountry());
        request.setOperationToDescribe(dto.getOperation());
        request.setClassToDescribe(dto.getClazz());

        return request;
    }

    /**
     * Only the country is carried over for a configured-dictionary request.
     */
    public static ConfiguredDictionaryRequest toDto(com.zalberio.geocode.service.ConfiguredDictionaryRequest request) {
        ConfiguredDictionaryRequest dto = new ConfiguredDictionaryRequest();
        dto.setCountry(request.getCountry());
        return dto;
    }

    /**
     * Inverse of toDto(ConfiguredDictionaryRequest); a null dto is not checked here.
     */
    public static com.zalberio.geocode.service.ConfiguredDictionaryRequest fromDto(ConfiguredDictionaryRequest dto) {
        com.zalberio.geocode.service.ConfiguredDictionaryRequest request = new com.zalberio.geocode.service.ConfiguredDictionaryRequest();
        request.setCountry(dto.getCountry());
        return request;
    }

    /**
     * Totals are copied as reported by the service. A null candidate list becomes an empty list,
     * so the SOAP response always carries a non-null candidates collection.
     */
    public static GeocodeServiceResponse toSoapDto(com.zalberio.geocode.service.GeocodeServiceResponse response) {
        GeocodeServiceResponse dto = new GeocodeServiceResponse();
        dto.setTotalPossibleCandidates(response.getTotalPossibleCandidates());
        dto.setTotalMatches(response.getTotalMatches());
        List<Candidate> list = new ArrayList<>();
        if (response.getCandidates() != null) {
            for (com.zalberio.geocode.api.Candidate candidate : response.getCandidates()) {
                // toSoapDto(Candidate) turns a null entry into a null element rather than dropping
                // it.
                list.add(toSoapDto(candidate));
            }
        }
        dto.setCandidates(list);
        dto.setCustomValues(response.getCustomValues());
        return dto;
    }

    /**
     * Same shape as the SOAP response conversion. Each candidate's point becomes a GeoPos geometry
     * through toRestDto(Candidate).
     */
    public static com.zalberio.dto.rest.GeocodeServiceResponse toRestDto(com.zalberio.geocode.service.GeocodeServiceResponse response) {
        com.zalberio.dto.rest.GeocodeServiceResponse dto = new com.zalberio.dto.rest.GeocodeServiceResponse();
        dto.setTotalPossibleCandidates(response.getTotalPossibleCandidates());
        dto.setTotalMatches(response.getTotalMatches());
        List<com.zalberio.dto.rest.Candidate> list = new ArrayList<>();
        if (response.getCandidates() != null) {
            for (com.zalberio.geocode.api.Candidate candidate : response.getCandidates()) {
                list.add(toRestDto(candidate));
            }
        }
        dto.setCandidates(list);
        dto.setCustomValues(response.getCustomValues());
        return dto;
    }

    /**
     * Copies the descriptive fields one to one. Operation and custom-object lists default to empty
     * when the service reports none.
     */
    public static GeocodeCapabilitiesResponse toDto(CapabilitiesResponse response) {
        GeocodeCapabilitiesResponse dto = new GeocodeCapabilitiesResponse();

        dto.setServiceName(response.getServiceName());
        dto.setServiceDescription(response.getServiceDesc());
        dto.setCoreVersion(response.getCoreVersion());
        dto.setGeocodingEngines(response.getGeocodingEngines());
        dto.setSupportedCountries(response.getSupportedCountries());

        List<Operation> opList = new ArrayList<>();
        if (response.getSupportedOperations() != null) {
            for (com.zalberio.geocode.api.Operation operation : response.getSupportedOperations()) {
                opList.add(toDto(operation));
            }
        }
        dto.setSupportedOperations(opList);

        List<CustomObject> objList = new ArrayList<>();
        if (response.getCustomObjects() != null) {
            for (com.zalberio.geocode.api.CustomObject custom : response.getCustomObjects()) {
                objList.add(toDto(custom));
            }
        }
        dto.setCustomObjects(objList);

        // The version pairs become a map in which a repeated key keeps its last value. A null pair
        // list stays null here, unlike the operation lists above.
        dto.setGeocoderVersions(convertStringPairListToMap(response.getGeocoderVersions()));

        return dto;
    }

    /**
     * A null dictionary list yields an empty dictionaries list in the response.
     */
    public static ConfiguredDictionaryResponse toDto(com.zalberio.geocode.service.ConfiguredDictionaryResponse response) {
        ConfiguredDictionaryResponse dto = new ConfiguredDictionaryResponse();
        List<Dictionary> list = new ArrayList<>();
        if (response.getDictionaryList() != null) {
            for (com.zalberio.geocode.api.Dictionary dictionary : response.getDictionaryList()) {
                list.add(toDto(dictionary));
            }
        }
        dto.setDictionaries(list);
        return dto;
    }

    /**
     * Candidate conversion for SOAP. The point uses Pos plus srsName, and matched fields map to
     * FieldsMatching.
     */
    public static Candidate toSoapDto(com.zalberio.geocode.api.Candidate candidate) {
        if (candidate == null) {
            return null;
        }

        Candidate dto = new Candidate();

        dto.setFormattedAddress(candidate.getFormattedAddress());
        dto.setAddress(toDto(candidate.getAddress()));
        dto.setFormattedStreetAddress(candidate.getFormattedStreetAddress());
        dto.setFormattedLocationAddress(candidate.getFormattedLocationAddress());
        dto.setIdentifier(candidate.getIdentifier());
        dto.setPrecisionCode(candidate.getPrecisionCode());
        dto.setSourceDictionary(candidate.getSourceDictionary());
        dto.setPrecisionLevel(candidate.getPrecisionLevel());
        // toSoapDto(IPoint) returns null for a candidate without a point. When the point has no
        // spatial info, its srsName is epsg:4326.
        dto.setPoint(toSoapDto(candidate.getPoint()));
        dto.setMatching(toDto(candidate.getMatchedFields()));

        // Ranges use the same CandidateRange DTO as the REST path. A null range list becomes
        // empty.
        List<CandidateRange> list = new ArrayList<>();
        if (candidate.getRanges() != null) {
            for (com.zalberio.geocode.api.CandidateRange range : candidate.getRanges()) {
                list.add(toDto(range));
            }
        }
        dto.setRanges(list);

        return dto;
    }

    /**
     * Same mapping as toSoapDto(Candidate), except the point becomes a GeoPos geometry with a
     * named crs.
     */
    public static com.zalberio.dto.rest.Candidate toRestDto(com.zalberio.geocode.api.Candidate candidate) {
        if (candidate == null) {
            return null;
        }

        com.zalberio.dto.rest.Candidate dto = new com.zalberio.dto.rest.Candidate();

        dto.setFormattedAddress(candidate.getFormattedAddress());
        dto.setAddress(toDto(candidate.getAddress()));
        dto.setFormattedStreetAddress(candidate.getFormattedStreetAddress());
        dto.setFormattedLocationAddress(candidate.getFormattedLocationAddress());
        dto.setIdentifier(candidate.getIdentifier());
        dto.setPrecisionCode(candidate.getPrecisionCode());
        dto.setSourceDictionary(candidate.getSourceDictionary());
        dto.setPrecisionLevel(candidate.getPrecisionLevel());
        dto.setGeometry(toRestDto(candidate.getPoint()));
        dto.setMatching(toDto(candidate.getMatchedFields()));

        List<CandidateRange> list = new ArrayList<>();
        if (candidate.getRanges() != null) {
            for (com.zalberio.geocode.api.CandidateRange range : candidate.getRanges()) {
                list.add(toDto(range));
            }
        }
        dto.setRanges(list);

        return dto;
    }

    /**
     * Wraps the country and the point. The point is null when the internal Points has none.
     */
    public static com.zalberio.dto.soap.Points toSoapDto(Points points) {
        if (points == null) {
            return null;
        }

        com.zalberio.dto.soap.Points dto = new com.zalberio.dto.soap.Points();
        dto.setCountry(points.getCountry());
        dto.setPoint(toSoapDto(points.getPoint()));
        return dto;
    }

    /**
     * Inverse of toSoapDto(Points). A null SOAP point yields a null internal point without error.
     */
    public static Points fromDto(com.zalberio.dto.soap.Points dto) {
        if (dto == null) {
            return null;
        }

        Points points = new Points();

        points.setCountry(dto.getCountry());
        points.setPoint(fromDto(dto.getPoint()));
        return points;
    }

    /**
     * REST form of a Points entry. The point is written as a GeoPos geometry.
     */
    public static com.zalberio.dto.rest.Points toRestDto(Points points) {
        if (points == null) {
            return null;
        }

        com.zalberio.dto.rest.Points dto = new com.zalberio.dto.rest.Points();
        dto.setCountry(points.getCountry());
        dto.setGeometry(toRestDto(points.getPoint()));
        return dto;
    }

    /**
     * Unlike the SOAP version, this can throw, because fromDto(GeoPos) rejects a present geometry
     * that lacks two coordinates.
     */
    public static Points fromDto(com.zalberio.dto.rest.Points dto) throws GeocodingException {
        if (dto == null) {
            return null;
        }

        Points points = new Points();

        points.setCountry(dto.getCountry());
        points.setPoint(fromDto(dto.getGeometry()));
        return points;
    }

    /**
     * X and Y are copied into Pos unchanged, with no reprojection. The srsName is taken from the
     * point's coordinate system only when spatial info exists; otherwise it is epsg:4326.
     */
    public static Point toSoapDto(IPoint point) {
        if (point == null) {
            return null;
        }

        Point dto = new Point();

        Pos position = new Pos();
        position.setX(point.getX());
        position.setY(point.getY());
        dto.setPos(position);

        String coordSysName = COORD_SYS_NAME;
        if (point.getSpatialInfo() != null) {
            // The presence check is on getSpatialInfo, but the name comes from getCoordSys. The
            // two are expected to agree for points built in this class.
            coordSysName = GeocodeUtils.getSRSName(point.getCoordSys());
        }
        dto.setSrsName(coordSysName);
        return dto;
    }

    /**
     * dto.getPos() must be non-null, since its X and Y are read without a check. No reprojection
     * happens; the coordinates keep whatever system the srsName names.
     */
    public static IPoint fromDto(Point dto) {
        if (dto == null) {
            return null;
        }

        DirectPosition point = new DirectPosition();

        point.setX(dto.getPos().getX());
        point.setY(dto.getPos().getY());
        SpatialInfo si = SPATIAL_INFO;

        // A null srsName or a case-insensitive match with epsg:4326 reuses SPATIAL_INFO. Any other
        // name is looked up through the default factory, and failures propagate unchanged rather
        // than as a GeocodingException.
        if (dto.getSrsName() != null && !COORD_SYS_NAME.equalsIgnoreCase(dto.getSrsName())) {
            si = new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(dto.getSrsName()));
        }
        return new com.zalberio.midev.geometry.impl.Point(si, point);
    }

    /**
     * Produces a GeoJSON-style point, for example type "Point", coordinates [-73.98, 40.75], crs
     * type "name" with properties name "epsg:4326".
     */
    public static GeoPos toRestDto(IPoint point) {
        if (point == null) {
            return null;
        }

        GeoPos pos = new GeoPos();

        pos.setType("Point");

        // The order is always X then Y, as fromDto(GeoPos) expects when reading index 0 and index
        // 1.
        List<Double> coords = new ArrayList<>();
        coords.add(point.getX());
        coords.add(point.getY());
        pos.setCoordinates(coords);

        Crs crs = new Crs();
        crs.setType("name");
        Properties props = new Properties();
        String coordSysName = COORD_SYS_NAME;
        if (point.getSpatialInfo() != null) {
            coordSysName = GeocodeUtils.getSRSName(point.getCoordSys());
        }
        props.setName(coordSysName);
        crs.setProperties(props);
        pos.setCrs(crs);

        return pos;
    }

    /**
     * Inverse of toRestDto(IPoint). A missing or short coordinates list is a client error, not a
     * null result.
     */
    public static IPoint fromDto(GeoPos dto) throws GeocodingException {
        if (dto == null) {
            return null;
        }

        DirectPosition point = new DirectPosition();

        // At least two values are required, and any beyond the second are ignored. For example,
        // [10.5, 20.25, 3.0] yields x=10.5 and y=20.25, while [10.5] fails at the else branch.
        if (dto.getCoordinates() != null && dto.getCoordinates().size() > 1) {
            point.setX(dto.getCoordinates().get(0));
            point.setY(dto.getCoordinates().get(1));
            SpatialInfo si = SPATIAL_INFO;
            // A missing crs, or a crs without properties, falls back to WGS84.
            if (null != dto.getCrs()) {
                // A properties name of null does not equal epsg:4326, so it reaches the factory.
                // Whatever that lookup throws is reported as INVALID_CLIENT_INPUT with the
                // original message.
                if (null != dto.getCrs().getProperties()
                        && !COORD_SYS_NAME.equalsIgnoreCase(dto.getCrs().getProperties().getName())) {
                    try {
                        si = new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(dto.getCrs().getProperties().getName()));
                    } catch (Exception e) {
                        throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT);
                    }
                }
            }
            return new com.zalberio.midev.geometry.impl.Point(si, point);
        } else {
            throw new GeocodingException("coordinates list must contain [x, y] values", ExceptionCode.INVALID_CLIENT_INPUT);
        }
    }

    /**
     * Street side and odd/even values go through enum switches that return null for constants they
     * do not list. Custom values are passed on as returned.
     */
    public static CandidateRange toDto(com.zalberio.geocode.api.CandidateRange range) {
        if (range == null) {
            return null;
        }

        CandidateRange dto = new CandidateRange();

        dto.setFormattedAddress(range.getFormattedAddress());
        dto.setIdentifier(range.getIdentifier());
        dto.setPlaceName(range.getPlaceName());
        dto.setLowHouse(range.getLowHouse());
        dto.setHighHouse(range.getHighHouse());
        dto.setSide(convertStreetSide(range.getStreetSide()));
        dto.setOddEvenIndicator(convertOddEven(range.getOddEvenIndicator()));
        dto.setCustomValues(range.getCustomValues());

        // A null unit list becomes empty. Null entries stay as null elements.
        List<CandidateRangeUnit> list = new ArrayList<>();
        if (range.getUnits() != null) {
            for (com.zalberio.geocode.api.CandidateRangeUnit rangeUnit : range.getUnits()) {
                list.add(toDto(rangeUnit));
            }
        }
        dto.setUnits(list);

        return dto;
    }

    /**
     * Field-for-field copy of a range unit, including its custom values.
     */
    public static CandidateRangeUnit toDto(com.zalberio.geocode.api.CandidateRangeUnit rangeUnit) {
        if (rangeUnit == null) {
            return null;
        }

        CandidateRangeUnit dto = new CandidateRangeUnit();

        dto.setFormattedAddress(rangeUnit.getFormattedAddress());
        dto.setIdentifier(rangeUnit.getIdentifier());
        dto.setPlaceName(rangeUnit.getPlaceName());
        dto.setUnitType(rangeUnit.getUnitType());
        dto.setHighUnitValue(rangeUnit.getHighUnitValue());
        dto.setLowUnitValue(rangeUnit.getLowUnitValue());
        dto.setCustomValues(rangeUnit.getCustomValues());

        return dto;
    }

    /**
     * Copies every address field one to one. Custom fields are the only field given a fallback.
     */
    public static Address toDto(com.zalberio.geocode.api.Address address) {
        if (address == null) {
            return null;
        }

        Address dto = new Address();
        dto.setMainAddressLine(address.getMainAddressLine());
        dto.setAddressLastLine(address.getAddressLastLine());
        dto.setPlaceName(address.getPlaceName());
        dto.setAreaName1(address.getAreaName1());
        dto.setAreaName2(address.getAreaName2());
        dto.setAreaName3(address.getAreaName3());
        dto.setAreaName4(address.getAreaName4());
        dto.setPostCode1(address.getPostCode1());
        dto.setPostCode2(address.getPostCode2());
        dto.setCountry(address.getCountry());
        dto.setAddressNumber(address.getAddressNumber());
        dto.setStreetName(address.getStreetName());
        dto.setUnitType(address.getUnitType());
        dto.setUnitValue(address.getUnitValue());
        // A null custom-field map is replaced with a new empty map, so DTO addresses never carry
        // null custom fields.
        dto.setCustomFields(address.getCustomFields() != null ? address.getCustomFields() : new HashMap<String, String>());

        return dto;
    }

    /**
     * Builds a GeocodeAddress from the DTO. Custom fields are passed as they are, so a null map
     * stays null here, unlike in toDto(Address).
     */
    public static GeocodeAddress fromDto(Address dto) {
        if (dto == null) {
            return null;
        }

        GeocodeAddress address = new GeocodeAddress();
        address.setMainAddressLine(dto.getMainAddressLine());
        address.setAddressLastLine(dto.getAddressLastLine());
        address.setPlaceName(dto.getPlaceName());
        address.setAreaName1(dto.getAreaName1());
        address.setAreaName2(dto.getAreaName2());
        address.setAreaName3(dto.getAreaName3());
        address.setAreaName4(dto.getAreaName4());
        address.setPostCode1(dto.getPostCode1());
        address.setPostCode2(dto.getPostCode2());
        address.setCountry(dto.getCountry());
        address.setAddressNumber(dto.getAddressNumber());
        address.setStreetName(dto.getStreetName());
        address.setUnitType(dto.getUnitType());
        address.setUnitValue(dto.getUnitValue());
        address.setCustomFields(dto.getCustomFields());

        return address;
    }

    /**
     * Outbound preferences. Only the fields set below are written; the origin point and bounding
     * box that fromDto reads are not written back.
     */
    public static Preferences toDto(com.zalberio.geocode.api.Preferences preferences) {
        if (preferences == null) {
            return null;
        }

        Preferences dto = new Preferences();

        dto.setMaxReturnedCandidates(preferences.getMaxReturnedCandidates());
        dto.setMaxRanges(preferences.getMaxReturnedRanges());
        dto.setMaxRangeUnits(preferences.getMaxReturnedRangeUnits());

        dto.setFallbackToGeographic(preferences.isFallbackToGeographic());
        dto.setFallbackToPostal(preferences.isFallbackToPostal());
        dto.setMustMatchFields(toDto(preferences.getMustMatchFields()));

        // A preference set without a match mode is reported as CUSTOM rather than omitted.
        dto.setMatchMode(preferences.getMatchMode() != null ? preferences.getMatchMode().name() : StandardMatchMode.CUSTOM.name());

        dto.setClientLocale(preferences.getClientLocaleString());
        dto.setDistance(preferences.getDistance());
        dto.setStreetOffset(preferences.getStreetOffset());
        dto.setCornerOffset(preferences.getCornerOffset());
        // getDistanceUnitFromLinearUnit knows only feet, meters, miles and kilometers. Any other
        // unit is written as null.
        dto.setDistanceUnits(getDistanceUnitFromLinearUnit(preferences.getDistanceUnits()));
        dto.setStreetOffsetUnits(getDistanceUnitFromLinearUnit(preferences.getStreetOffsetUnits()));
        dto.setCornerOffsetUnits(getDistanceUnitFromLinearUnit(preferences.getCornerOffsetUnits()));

        dto.setPreferredDictionaryOrders(preferences.getPreferredDictionaryOrder());
        dto.setClientCoordSysName(preferences.getClientCoordSysName());

        dto.setReturnAllCandidateInfo(preferences.isReturnAllCandidateInfo());
        dto.setReturnFieldsDescriptor(toDto(preferences.getReturnFieldsDescriptor()));
        dto.setCustomPreferences(preferences.getCustomPreferences());

        return dto;
    }

    /**
     * Non-interactive overload, starting from a copy of the plain geocoding defaults.
     */
    public static com.zalberio.geocode.api.Preferences fromDto(Preferences dto) {
        return fromDto(dto, false);
    }

    /**
     * Starts from a fresh copy of the configured defaults and overrides only the fields the DTO
     * sets, so a null field keeps its default. A null DTO returns null instead of the defaults.
     */
    public static com.zalberio.geocode.api.Preferences fromDto(Preferences dto, boolean interactive) {
        if (dto == null) {
            return null;
        }

        com.zalberio.geocode.api.Preferences preferences;
        // Interactive requests (interactive geocoding and find-nearest) start from the interactive
        // template. All others start from the plain template.
        if (interactive) {
            preferences = new InteractivePreferences(getDefaultPreferencesInteractive());
        } else {
            preferences = new GeocoderPreferences(getDefaultPreferences());
        }
        if (dto.getMaxReturnedCandidates() != null) {
            preferences.setMaxReturnedCandidates(dto.getMaxReturnedCandidates());
        }
        if (dto.getDistance() != null) {
            preferences.setDistance(dto.getDistance());
        }
        if (dto.isReturnAllCandidateInfo() != null) {
            preferences.setReturnAllCandidateInfo(dto.isReturnAllCandidateInfo());
        }
        if (dto.isFallbackToGeographic() != null) {
            preferences.setFallbackToGeographic(dto.isFallbackToGeographic());
        }
        if (dto.isFallbackToPostal() != null) {
            preferences.setFallbackToPostal(dto.isFallbackToPostal());
        }
        if (dto.getStreetOffset() != null) {
            preferences.setStreetOffset(dto.getStreetOffset());
        }
        if (dto.getCornerOffset() != null) {
            preferences.setCornerOffset(dto.getCornerOffset());
        }
        // The name is uppercased before matching, so "relaxed" selects RELAXED and "close" selects
        // InteractiveMatchMode.CLOSE. An unknown string such as "fuzzy" sets UNSPECIFIED instead
        // of failing or keeping the default.
        if (dto.getMatchMode() != null) {
            String matchMode = dto.getMatchMode().toUpperCase();
            if (StandardMatchMode.STANDARD.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.STANDARD);
            } else if (StandardMatchMode.RELAXED.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.RELAXED);
            } else if (StandardMatchMode.EXACT.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.EXACT);
            } else if (StandardMatchMode.CUSTOM.name().equals(matchMode)) {
                preferences.setMatchMode(StandardMatchMode.CUSTOM);
            } else if (USAMatchMode.CASS.name().equals(matchMode)) {
                preferences.setMatchMode(USAMatchMode.CASS);
            } else if (USAMatchMode.INTERACTIVE.name().equals(matchMode)) {
                preferences.setMatchMode(USAMatchMode.INTERACTIVE);
            } else if (InteractiveMatchMode.CLOSE.name().equals(matchMode)) {
                preferences.setMatchMode(InteractiveMatchMode.CLOSE);
            } else {
                preferences.setMatchMode(DefaultMatchMode.UNSPECIFIED);
            }
        }

        // The origin is used only when exactly two values are given; a list of three is ignored
        // silently. The coordinate system comes from the DTO's own clientCoordSysName, which may
        // be null, not from the merged defaults.
        if (dto.getOriginXies() != null && dto.getOriginXies().size() == 2) {
            preferences.setPoint(GeocodeUtils.getPointFromXY(dto.getOriginXies().get(0), dto.getOriginXies().get(1),
                    dto.getClientCoordSysName()));
        }
        if (dto.getRestrictedSearch() != null) {
            // fromDto(Bounds) hands both corner lists to the BoundingBox as they are, with no
            // check on their size.
            preferences.setBoundingBox(fromDto(dto.getRestrictedSearch()));
        }
        if (dto.getClientCoordSysName() != null) {
            preferences.setClientCoordSysName(dto.getClientCoordSysName());
        }
        if (dto.getDistanceUnits() != null) {
            // DTO units map to service units through their shared value strings in
            // getLinearUnitfromDistanceUnits.
            preferences.setDistanceUnits(getLinearUnitfromDistanceUnits(dto.getDistanceUnits()));
        }
        if (dto.getStreetOffsetUnits() != null) {
            preferences.setStreetOffsetUnits(getLinearUnitfromDistanceUnits(dto.getStreetOffsetUnits()));
        }
        if (dto.getCornerOffsetUnits() != null) {
            preferences.setCornerOffsetUnits(getLinearUnitfromDistanceUnits(dto.getCornerOffsetUnits()));
        }
        if (dto.getMustMatchFields() != null) {
            preferences.setMustMatchFields(fromDto(dto.getMustMatchFields()));
        }
        if (dto.getReturnFieldsDescriptor() != null) {
            preferences.setReturnFieldsDescriptor(fromDto(dto.getReturnFieldsDescriptor()));
        }
        // The DTO's own order comes first, and the default order is appended after it. For
        // example, a DTO order [A] with default order [B, C] becomes [A, B, C]. The DTO's
        // collection is extended in place and then set on the preferences.
        if (dto.getPreferredDictionaryOrders() != null) {
            if (preferences.getPreferredDictionaryOrder() != null) {
                dto.getPreferredDictionaryOrders().addAll(preferences.getPreferredDictionaryOrder());
            }
            preferences.setPreferredDictionaryOrder(dto.getPreferredDictionaryOrders());
        }
        if (dto.getClientLocale() != null) {
            // The locale string is split into language, region and variant.
            String[] localeParts = dto.getClientLocale().split("[_-]", 3);
            // With a limit of 3, "en-GB" becomes language en and region GB with an empty variant.
            // "en_US_POSIX_X" gives variant "POSIX_X", and an empty string gives an all-empty
            // Locale.
            preferences.setClientLocale(new Locale(localeParts[0], localeParts.length > 1 ? localeParts[1] : "", localeParts.length > 2 ? localeParts[2] : ""));
        }
        if (dto.getMaxRanges() != null) {
            preferences.setMaxReturnedRanges(dto.getMaxRanges());
        }
        if (dto.getMaxRangeUnits() != null) {
            preferences.setMaxReturnedRangeUnits(dto.getMaxRangeUnits());
        }
        // When the copied defaults already hold custom preferences, the DTO entries are merged
        // into that map, and DTO values win on key collisions. Otherwise the DTO's map is used
        // directly.
        if (dto.getCustomPreferences() != null) {
            if (preferences.getCustomPreferences() != null) {
                preferences.getCustomPreferences().putAll(dto.getCustomPreferences());
            } else {
                preferences.setCustomPreferences(dto.getCustomPreferences());
            }
        }
        return preferences;
    }

    /**
     * One-to-one copy of the match flags, in the same order as fromDto(FieldsMatching) reads them.
     */
    public static FieldsMatching toDto(com.zalberio.geocode.api.FieldsMatching fields) {
        if (fields == null) {
            return null;
        }

        FieldsMatching dto = new FieldsMatching();

        dto.setMatchOnAddressNumber(fields.isMatchOnAddressNumber());
        dto.setMatchOnPostCode1(fields.isMatchOnPostCode1());
        dto.setMatchOnPostCode2(fields.isMatchOnPostCode2());
        dto.setMatchOnAreaName1(fields.isMatchOnAreaName1());
        dto.setMatchOnAreaName2(fields.isMatchOnAreaName2());
        dto.setMatchOnAreaName3(fields.isMatchOnAreaName3());
        dto.setMatchOnAreaName4(fields.isMatchOnAreaName4());
        dto.setMatchOnAllStreetFields(fields.isMatchOnAllStreetFields());
        dto.setMatchOnStreetName(fields.isMatchOnStreetName());
        dto.setMatchOnStreetType(fields.isMatchOnStreetType());
        dto.setMatchOnStreetDirectional(fields.isMatchOnStreetDirectional());
        dto.setMatchOnPlaceName(fields.isMatchOnPlaceName());
        dto.setMatchOnInputFields(fields.isMatchOnInputFields());

        return dto;
    }

    /**
     * Builds the service's GeocodeMatchFields; none of the flags are derived from one another
     * here.
     */
    public static GeocodeMatchFields fromDto(FieldsMatching dto) {
        if (dto == null) {
            return null;
        }

        GeocodeMatchFields fields = new GeocodeMatchFields();
        fields.setMatchOnAddressNumber(dto.isMatchOnAddressNumber());
        fields.setMatchOnPostCode1(dto.isMatchOnPostCode1());
        fields.setMatchOnPostCode2(dto.isMatchOnPostCode2());
        fields.setMatchOnAreaName1(dto.isMatchOnAreaName1());
        fields.setMatchOnAreaName2(dto.isMatchOnAreaName2());
        fields.setMatchOnAreaName3(dto.isMatchOnAreaName3());
        fields.setMatchOnAreaName4(dto.isMatchOnAreaName4());
        fields.setMatchOnAllStreetFields(dto.isMatchOnAllStreetFields());
        fields.setMatchOnStreetName(dto.isMatchOnStreetName());
        fields.setMatchOnStreetType(dto.isMatchOnStreetType());
        fields.setMatchOnStreetDirectional(dto.isMatchOnStreetDirectional());
        fields.setMatchOnPlaceName(dto.isMatchOnPlaceName());
        fields.setMatchOnInputFields(dto.isMatchOnInputFields());
        return fields;
    }

    /**
     * The set of custom-field keys becomes a list in the set's iteration order. The service
     * descriptor must return a non-null set, because the ArrayList constructor rejects null.
     */
    public static ReturnFieldsDescriptor toDto(com.zalberio.geocode.api.ReturnFieldsDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }

        ReturnFieldsDescriptor dto = new ReturnFieldsDescriptor();
        dto.setReturnAllCustomFields(descriptor.isReturnAllCustomFields());
        dto.setReturnMatchDescriptor(descriptor.isReturnMatchDescriptor());
        dto.setReturnStreetAddressFields(descriptor.isReturnStreetAddressFields());
        dto.setReturnUnitInformation(descriptor.isReturnUnitInformation());
        dto.setReturnedCustomFieldKeys(new ArrayList<>(descriptor.getKeysOfCustomFieldsToReturn()));

        return dto;
    }

    /**
     * The key list becomes a HashSet, which drops duplicates: ["a", "a", "b"] becomes {a, b}. A
     * null list fails in the HashSet constructor.
     */
    public static ReturnFields fromDto(ReturnFieldsDescriptor dto) {
        if (dto == null) {
            return null;
        }

        ReturnFields descriptor = new ReturnFields();
        descriptor.setReturnAllCustomFields(dto.isReturnAllCustomFields());
        descriptor.setReturnMatchDescriptor(dto.isReturnMatchDescriptor());
        descriptor.setReturnStreetAddressFields(dto.isReturnStreetAddressFields());
        descriptor.setReturnUnitInformation(dto.isReturnUnitInformation());
        descriptor.setKeysOfCustomFieldsToReturn(new HashSet<>(dto.getReturnedCustomFieldKeys()));

        return descriptor;
    }

    /**
     * Input and output parameter lists are converted with helpers that turn null into an empty
     * list. Support levels default to empty as well.
     */
    public static Operation toDto(com.zalberio.geocode.api.Operation operation) {
        if (operation == null) {
            return null;
        }
        Operation dto = new Operation();

        dto.setName(operation.getName());
        dto.setRequiredInputs(convertInputParamList(operation.getRequiredInput()));
        dto.setOptionalInputs(convertInputParamList(operation.getOptionalInput()));
        dto.setOutputs(convertOutputParamList(operation.getOutput()));

        List<SupportLevel> list = new ArrayList<>();
        if (operation.getLevelsOfSupport() != null) {
            for (SupportLevelDescriptor spd : operation.getLevelsOfSupport()) {
                list.add(toDto(spd));
            }
        }
        dto.setSupportLevels(list);

        return dto;
    }

    /**
     * custom.getMembers() is iterated without a null check, so a custom object must always report
     * a member collection.
     */
    public static CustomObject toDto(com.zalberio.geocode.api.CustomObject custom) {
        if (custom == null) {
            return null;
        }

        CustomObject dto = new CustomObject();
        dto.setName(custom.getName());
        dto.setDescription(custom.getDescription());

        List<CustomObjectMember> members = new ArrayList<>();
        for (com.zalberio.geocode.CustomObjectMember memberDto : custom.getMembers()) {
            members.add(DtoAdapter.toDto(memberDto));
        }
        dto.setProperties(members);

        return dto;
    }

    /**
     * Each member carries one input and one output parameter. Either may be null and then stays
     * null.
     */
    public static CustomObjectMember toDto(com.zalberio.geocode.CustomObjectMember member) {
        if (member == null) {
            return null;
        }

        CustomObjectMember dto = new CustomObjectMember();
        dto.setName(member.getName());
        dto.setInput(toDto(member.getInput()));
        dto.setOutput(toDto(member.getOutput()));

        return dto;
    }

    /**
     * The data level and countries are copied as they are. The updated parameter lists become
     * empty when the service reports none.
     */
    public static SupportLevel toDto(com.zalberio.geocode.api.SupportLevelDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }

        SupportLevel dto = new SupportLevel();
        dto.setSupportedDataLevel(descriptor.getSupportedDataLevel());
        dto.setCountries(descriptor.getCountries());
        dto.setUpdatedRequiredInputs(convertInputParamList(descriptor.getUpdatedRequiredInput()));
        dto.setUpdatedOptionalInputs(convertInputParamList(descriptor.getUpdatedOptionalInput()));
        dto.setUpdatedOptionalOutputs(convertOutputParamList(descriptor.getUpdatedOptionalOutput()));

        return dto;
    }

    /**
     * The allowed values move from a pair list to a map, where a repeated value keeps its last
     * description.
     */
    public static InputParameter toDto(InputParam input) {
        if (input == null) {
            return null;
        }

        InputParameter dto = new InputParameter();
        dto.setName(input.getName());
        dto.setDescription(input.getDescription());
        dto.setType(input.getType());
        dto.setDefaultValue(input.getDefaultValue());
        dto.setLowBoundary(input.getLowBoundary());
        dto.setHighBoundary(input.getHighBoundary());
        dto.setAllowedValuesWithDescriptions(convertStringPairListToMap(input.getAllowedValuesWithDescriptions()));
        return dto;
    }

    /**
     * Inverse of toDto(InputParam). The map becomes a pair list in the map's iteration order, and
     * a null map yields an empty list.
     */
    public static InputParam fromDto(InputParameter dto) {
        if (dto == null) {
            return null;
        }

        InputParam input = new com.zalberio.geocode.InputParameter();
        input.setName(dto.getName());
        input.setDescription(dto.getDescription());
        input.setType(dto.getType());
        input.setDefaultValue(dto.getDefaultValue());
        input.setLowBoundary(dto.getLowBoundary());
        input.setHighBoundary(dto.getHighBoundary());
        input.setAllowedValuesWithDescriptions(convertStringPairMapToList(dto.getAllowedValuesWithDescriptions()));
        return input;
    }

    /**
     * Output parameters carry only a name, description and type.
     */
    public static OutputParameter toDto(OutputParam output) {
        if (output == null) {
            return null;
        }

        OutputParameter dto = new OutputParameter();
        dto.setName(output.getName());
        dto.setDescription(output.getDescription());
        dto.setType(output.getType());
        return dto;
    }

    /**
     * The dictionary's country support set becomes a list. A null set yields an empty list.
     */
    public static Dictionary toDto(com.zalberio.geocode.api.Dictionary dictionary) {
        if (dictionary == null) {
            return null;
        }

        Dictionary dto = new Dictionary();
        dto.setRepositoryName(dictionary.getRepositoryName());
        dto.setCustomDictionary(dictionary.isCustomDictionary());
        dto.setVintage(dictionary.getVintage());
        dto.setSource(dictionary.getSource());
        dto.setDescription(dictionary.getDescription());

        List<CountrySupport> list = new ArrayList<>();
        if (dictionary.getCountrySupportInformation() != null) {
            for (com.zalberio.geocode.CountrySupport support : dictionary.getCountrySupportInformation()) {
                list.add(toDto(support));
            }
        }
        dto.setCountrySupportInfos(list);

        return dto;
    }

    /**
     * Builds a GeocoderDictionary. The country support entries are collected into a set.
     */
    public static com.zalberio.geocode.api.Dictionary fromDto(Dictionary dto) {
        if (dto == null) {
            return null;
        }

        com.zalberio.geocode.api.Dictionary dictionary = new GeocoderDictionary();

        dictionary.setRepositoryName(dto.getRepositoryName());
        dictionary.setCustomDictionary(dto.isCustomDictionary());
        dictionary.setVintage(dto.getVintage());
        dictionary.setSource(dto.getSource());
        dictionary.setDescription(dto.getDescription());

        Set<com.zalberio.geocode.CountrySupport> set = new HashSet<>();
        if (dto.getCountrySupportInfos() != null) {
            // Entries are iterated as Object and cast, so any element that is not a CountrySupport
            // fails with ClassCastException.
            for (Object support : dto.getCountrySupportInfos()) {
                set.add(fromDto((CountrySupport) support));
            }
        }
        dictionary.setCountrySupportInformation(set);

        return dictionary;
    }

    /**
     * The data types pass through convertSetToDto, where ENHANCED_POINT collapses to POINT. A
     * service set of {POINT, ENHANCED_POINT} therefore becomes a single POINT. Both getters must
     * return non-null collections.
     */
    public static CountrySupport toDto(com.zalberio.geocode.CountrySupport support) {
        if (support == null) {
            return null;
        }

        CountrySupport dto = new CountrySupport();
        dto.setSupportedCountries(new ArrayList<>(support.getSupportedCountries()));
        dto.setSupportedDataTypes(new ArrayList<>(convertSetToDto(support.getSupportedDataTypes())));

        return dto;
    }

    /**
     * The reverse mapping sends POINT back to POINT only, so ENHANCED_POINT is not recovered on a
     * round trip. Null DTO lists fail in the HashSet constructors.
     */
    public static com.zalberio.geocode.CountrySupport fromDto(CountrySupport dto) {
        if (dto == null) {
            return null;
        }

        com.zalberio.geocode.CountrySupport support = new com.zalberio.geocode.CountrySupport();
        support.setSupportedCountries(new HashSet<>(dto.getSupportedCountries()));
        support.setSupportedDataTypes(convertSet(new HashSet<>(dto.getSupportedDataTypes())));

        return support;
    }

    public static com.zalberio.geocode.service.GeocodeRequest makeGeocodeRequestFromQueryParams(GeocodeParams params)
            throws GeocodingException {

        // Create Request
        com.zalberio.geocode.service.GeocodeRequest request = new com.zalberio.geocode.service.GeocodeRequest();

        // Create Address
        com.zalberio.geocode.api.Address address = new GeocodeAddress();

        // Default Preferences
        com.zalberio.geocode.api.Preferences preferences = new GeocoderPreferences(getDefaultPreferences());

        // Override the defaults if defined.
        if (params != null) {
            // Each address field is set only when its parameter is present. With null params, the
            // request has one empty address and an unchanged copy of the defaults.
            if (params.getMainAddress() != null) {
                address.setMainAddressLine(params.getMainAddress());
            }

            if (params.getPlaceName() != null) {
                address.setPlaceName(params.getPlaceName());
            }

            if (params.getLastLine() != null) {
                address.setAddressLastLine(params.getLastLine());
            }

            if (params.getAreaName1() != null) {
                address.setAreaName1(params.getAreaName1());
            }

            if (params.getAreaName2() != null) {
                address.setAreaName2(params.getAreaName2());
            }

            if (params.getAreaName3() != null) {
                address.setAreaName3(params.getAreaName3());
            }

            if (params.getAreaName4() != null) {
                address.setAreaName4(params.getAreaName4());
            }

            if (params.getPostalCode() != null) {
                // The single postalCode parameter fills PostCode1 only; PostCode2 cannot be set
                // from query parameters.
                address.setPostCode1(params.getPostalCode());
            }

            if (params.getCountry() != null) {
                address.setCountry(params.getCountry());
            }

            if (params.getMaxCands() != null) {
                // A value that cannot be parsed is ignored and the default kept. For example,
                // maxCands=ten leaves the configured candidate limit in place, unlike the
                // interactive builder, which rejects it.
                try {
                    preferences.setMaxReturnedCandidates(Integer.parseInt(params.getMaxCands()));
                } catch (Exception nfx) {
                }
            }

            if (params.getMaxRanges() != null) {
                try {
                    preferences.setMaxReturnedRanges(Integer.parseInt(params.getMaxRanges()));
                } catch (Exception nfx) {
                }
            }

            if (params.getMaxRangeUnits() != null) {
                try {
                    preferences.setMaxReturnedRangeUnits(Integer.parseInt(params.getMaxRangeUnits()));
                } catch (Exception nfx) {
                }
            }

            if (params.getFallbackGeo() != null) {
                try {
                    // Boolean.parseBoolean does not throw; any value other than "true" in some
                    // case, such as "yes", becomes false.
                    preferences.setFallbackToGeographic(Boolean.parseBoolean(params.getFallbackGeo()));
                } catch (Exception nfx) {
                }
            }

            if (params.getFallbackPostal() != null) {
                try {
                    preferences.setFallbackToPostal(Boolean.parseBoolean(params.getFallbackPostal()));
                } catch (Exception nfx) {
                }
            }

            // Unlike fromDto(Preferences), an unknown mode here keeps the default instead of
            // setting UNSPECIFIED, and CLOSE is not accepted.
            if (params.getMatchMode() != null) {
                String mode = params.getMatchMode().toUpperCase();
                if (StandardMatchMode.STANDARD.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.STANDARD);
                } else if (StandardMatchMode.RELAXED.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.RELAXED);
                } else if (StandardMatchMode.EXACT.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.EXACT);
                } else if (USAMatchMode.CASS.name().equals(mode)) {
                    preferences.setMatchMode(USAMatchMode.CASS);
                } else if (USAMatchMode.INTERACTIVE.name().equals(mode)) {
                    preferences.setMatchMode(USAMatchMode.INTERACTIVE);
                } else if (StandardMatchMode.CUSTOM.name().equals(mode)) {
                    preferences.setMatchMode(StandardMatchMode.CUSTOM);
                }
            }

            if (params.getGeocodeType() != null) {
                String value = params.getGeocodeType().toUpperCase();
                // Only these three names pass, after uppercasing. Anything else stops the request
                // with INVALID_CLIENT_INPUT instead of being ignored like the numeric parameters.
                if (value.equals("ADDRESS") || value.equals("GEOGRAPHIC") || value.equals("POSTAL")) {
                    request.setType(convertType(GeocodeType.fromValue(value)));
                } else {
                    String msg = String.format("Invalid %s value: %s", "geocodeType", value);
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getStreetOffset() != null) {
                try {
                    preferences.setStreetOffset(Double.parseDouble(params.getStreetOffset()));
                } catch (Exception nfx) {
                }
            }

            if (params.getStreetOffsetUnits() != null) {
                try {
                    // The unit name is uppercased and must match a DistanceUnit constant.
                    // Enum.valueOf throws IllegalArgumentException otherwise, which becomes a
                    // client-input error.
                    preferences.setStreetOffsetUnits(getLinearUnitfromDistanceUnits(DistanceUnit.valueOf(
                            params.getStreetOffsetUnits().toUpperCase())));
                } catch (IllegalArgumentException e) {
                    String msg = String.format("Invalid %s value: %s", "streetOffsetUnits",
                            params.getStreetOffsetUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getCornerOffset() != null) {
                try {
                    preferences.setCornerOffset(Double.parseDouble(params.getCornerOffset()));
                } catch (Exception nfx) {
                }
            }

            if (params.getCornerOffsetUnits() != null) {
                try {
                    preferences.setCornerOffsetUnits(getLinearUnitfromDistanceUnits(DistanceUnit.valueOf(
                            params.getCornerOffsetUnits().toUpperCase())));
                } catch (IllegalArgumentException e) {
                    String msg = String.format("Invalid %s value: %s", "cornerOffsetUnits",
                            params.getCornerOffsetUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
        }

        // Add the address to the request
        request.getAddresses().add(address);

        // Add the preferences to the request
        request.setPreferences(preferences);

        // The request always holds exactly one address, filled or empty, and a preference copy
        // that is never null.
        return request;
    }

    public static com.zalberio.geocode.service.ReverseGeocodeRequest makeReverseGeocodeRequestFromQueryParams(
            ReverseGeocodeParams params) throws GeocodingException {

        // Create Request
        com.zalberio.geocode.service.ReverseGeocodeRequest request = new com.zalberio.geocode.service.ReverseGeocodeRequest();

        // Default Preferences
        com.zalberio.geocode.api.Preferences preferences = new GeocoderPreferences(getDefaultPreferences());

        // Points with [x = 0.0, y=0.0] in EPSG: 4326 coordSys
        Points points = new Points();
        // X and Y begin at 0.0. A missing or unparseable x or y therefore leaves that coordinate
        // at zero rather than failing.
        DirectPosition point = new DirectPosition();
        SpatialInfo si = SPATIAL_INFO;

        // Override the defaults if defined.
        if (params != null) {
            if (params.getX() != null) {
                try {
                    point.setX(Double.parseDouble(params.getX()));
                } catch (Exception nfx) {
                }
            }

            if (params.getY() != null) {
                try {
                    point.setY(Double.parseDouble(params.getY()));
                } catch (Exception nfx) {
                }
            }

            // A name equal to epsg:4326 in any case keeps SPATIAL_INFO. Other names are resolved
            // through the factory, and any lookup failure becomes INVALID_CLIENT_INPUT.
            if (params.getCoordSysName() != null && !COORD_SYS_NAME.equalsIgnoreCase(params.getCoordSysName())) {
                try {
                    si = new SpatialInfo(
                            CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(params.getCoordSysName()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "coordSysName", params.getCoordSysName());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getCountry() != null) {
                points.setCountry(params.getCountry());
            }

            if (params.getDistance() != null) {
                try {
                    // A distance that cannot be parsed is ignored, keeping the configured search
                    // distance.
                    preferences.setDistance(Double.parseDouble(params.getDistance()));
                } catch (Exception nfx) {
                }
            }

            if (params.getDistanceUnits() != null) {
                // The unit is uppercased first, so "meters" matches METERS. Both an unknown name
                // and a null conversion result are reported as client errors.
                String value = params.getDistanceUnits().toUpperCase();
                com.zalberio.geocode.api.DistanceUnit unit = null;
                try {
                    unit = getLinearUnitfromDistanceUnits(DistanceUnit.valueOf(value));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "distanceUnits", value);
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                if (unit == null) {
                    String msg = String.format("Invalid units value: %s", value);
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                preferences.setDistanceUnits(unit);
            }

            if (params.getFallbackGeo() != null) {
                try {
                    preferences.setFallbackToGeographic(Boolean.parseBoolean(params.getFallbackGeo()));
                } catch (Exception nfx) {
                }
            }

            if (params.getFallbackPostal() != null) {
                try {
                    preferences.setFallbackToPostal(Boolean.parseBoolean(params.getFallbackPostal()));
                } catch (Exception nfx) {
                }
            }
        }

        // The point is assembled only after every parameter has been read, so coordSysName applies
        // whatever order the parameters arrive in. The request always holds one point.
        points.setPoint(new com.zalberio.midev.geometry.impl.Point(si, point));
        request.getPoints().add(points);
        request.setPreferences(preferences);

        return request;
    }

    /**
     * Each map entry becomes a Pair in the map's iteration order. A null map yields an empty list.
     */
    public static List<Pair<String, String>> convertStringPairMapToList(Map<String, String> map) {
        List<Pair<String, String>> list = new ArrayList<>();

        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new Pair<String, String>(entry.getKey(), entry.getValue()));
            }

        }
        return list;
    }

    /**
     * A repeated key keeps its last value; for example, [(a, 1), (a, 2)] becomes {a=2}. A null
     * list returns null, not an empty map.
     */
    private static Map<String, String> convertStringPairListToMap(List<Pair<String, String>> list) {
        if (list != null) {
            Map<String, String> map = new HashMap<>();
            for (Pair<String, String> pair : list) {
                map.put(pair.getVal1(), pair.getVal2());
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * Null in, empty list out. Null entries become null elements through toDto(InputParam).
     */
    private static List<InputParameter> convertInputParamList(List<InputParam> inputList) {
        List<InputParameter> list = new ArrayList<>();
        if (inputList != null) {
            for (InputParam input : inputList) {
                list.add(toDto(input));
            }
        }
        return list;
    }

    /**
     * Null in, empty list out, mirroring convertInputParamList.
     */
    private static List<OutputParameter> convertOutputParamList(List<OutputParam> outputList) {
        List<OutputParameter> list = new ArrayList<>();
        if (outputList != null) {
            for (OutputParam output : outputList) {
                list.add(toDto(output));
            }
        }
        return list;
    }

    private static com.zalberio.geocode.api.DistanceUnit getLinearUnitfromDistanceUnits(DistanceUnit unit) {
        if (unit == null) return null;
        // The mapping goes through the DTO constant's value() string, which the service enum's
        // fromValue must recognise.
        return com.zalberio.geocode.api.DistanceUnit.fromValue(unit.value());
    }

    /**
     * Compares by identity against the four units the DTO knows. Any other service unit maps to
     * null.
     */
    private static DistanceUnit getDistanceUnitFromLinearUnit(com.zalberio.geocode.api.DistanceUnit unit) {
        if (unit == null) return null;

        if (unit == com.zalberio.geocode.api.DistanceUnit.FEET) {
            return DistanceUnit.FEET;
        } else if (unit == com.zalberio.geocode.api.DistanceUnit.METERS) {
            return DistanceUnit.METERS;
        } else if (unit == com.zalberio.geocode.api.DistanceUnit.MILES) {
            return DistanceUnit.MILES;
        } else if (unit == com.zalberio.geocode.api.DistanceUnit.KILOMETERS) {
            return DistanceUnit.KILOMETERS;
        }
        return null;
    }

    /**
     * Service-to-DTO mapping for the three geocode types. Any other constant maps to null.
     */
    public static GeocodeType convertType(com.zalberio.geocode.api.GeocodeType type) {
        if (type == null) return null;
        switch (type) {
            case ADDRESS:
                return GeocodeType.ADDRESS;
            case GEOGRAPHIC:
                return GeocodeType.GEOGRAPHIC;
            case POSTAL:
                return GeocodeType.POSTAL;
            default:
                return null;
        }
    }

    /**
     * DTO-to-service mapping for the three geocode types. Any other constant maps to null.
     */
    public static com.zalberio.geocode.api.GeocodeType convertType(GeocodeType type) {
        if (type == null) return null;
        switch (type) {
            case ADDRESS:
                return com.zalberio.geocode.api.GeocodeType.ADDRESS;
            case GEOGRAPHIC:
                return com.zalberio.geocode.api.GeocodeType.GEOGRAPHIC;
            case POSTAL:
                return com.zalberio.geocode.api.GeocodeType.POSTAL;
            default:
                return null;
        }
    }

    /**
     * Maps by constant. A side the switch does not list becomes null in the DTO.
     */
    private static StreetSideIndicator convertStreetSide(com.zalberio.geocode.api.StreetSideIndicator side) {
        if (side == null) return null;
        switch (side) {
            case BOTH:
                return StreetSideIndicator.BOTH;
            case LEFT:
                return StreetSideIndicator.LEFT;
            case RIGHT:
                return StreetSideIndicator.RIGHT;
            case UNKNOWN:
                return StreetSideIndicator.UNKNOWN;
            default:
                return null;
        }
    }

    /**
     * Maps by constant. An indicator the switch does not list becomes null in the DTO.
     */
    private static OddEvenIndicator convertOddEven(com.zalberio.geocode.api.OddEvenIndicator oddEven) {
        if (oddEven == null) return null;
        switch (oddEven) {
            case UNKNOWN:
                return OddEvenIndicator.UNKNOWN;
            case ODD:
                return OddEvenIndicator.ODD;
            case EVEN:
                return OddEvenIndicator.EVEN;
            case BOTH:
                return OddEvenIndicator.BOTH;
            case IRREGULAR:
                return OddEvenIndicator.IRREGULAR;
            default:
                return null;
        }
    }

    /**
     * ENHANCED_POINT has no DTO constant of its own and is reported as POINT. Unlisted types
     * become null.
     */
    private static DataType convertDataType(com.zalberio.geocode.api.DataType dataType) {
        if (dataType == null) return null;
        switch (dataType) {
            case POINT:
                return DataType.POINT;
            case ENHANCED_POINT:
                return DataType.POINT;
            case STREET:
                return DataType.STREET;
            case AREA_NAME_1:
                return DataType.AREA_NAME_1;
            case AREA_NAME_2:
                return DataType.AREA_NAME_2;
            case AREA_NAME_3:
                return DataType.AREA_NAME_3;
            case AREA_NAME_4:
                return DataType.AREA_NAME_4;
            case POST_CODE_1:
                return DataType.POST_CODE_1;
            case POST_CODE_2:
                return DataType.POST_CODE_2;
            default:
                return null;
        }
    }

    /**
     * POINT always maps back to plain POINT, never ENHANCED_POINT.
     */
    private static com.zalberio.geocode.api.DataType convertDataType(DataType dataType) {
        if (dataType == null) return null;
        switch (dataType) {
            case POINT:
                return com.zalberio.geocode.api.DataType.POINT;
            case STREET:
                return com.zalberio.geocode.api.DataType.STREET;
            case AREA_NAME_1:
                return com.zalberio.geocode.api.DataType.AREA_NAME_1;
            case AREA_NAME_2:
                return com.zalberio.geocode.api.DataType.AREA_NAME_2;
            case AREA_NAME_3:
                return com.zalberio.geocode.api.DataType.AREA_NAME_3;
            case AREA_NAME_4:
                return com.zalberio.geocode.api.DataType.AREA_NAME_4;
            case POST_CODE_1:
                return com.zalberio.geocode.api.DataType.POST_CODE_1;
            case POST_CODE_2:
                return com.zalberio.geocode.api.DataType.POST_CODE_2;
            default:
                return null;
        }
    }

    /**
     * A null set yields an empty set. Because the result is a set, several service types that map
     * to the same DTO value (or to null) collapse into one element.
     */
    public static Set<DataType> convertSetToDto(Set<com.zalberio.geocode.api.DataType> set) {
        Set<DataType> dtoSet = new HashSet<>();
        if (set != null) {
            for (com.zalberio.geocode.api.DataType type : set) {
                dtoSet.add(convertDataType(type));
            }
        }
        return dtoSet;
    }

    /**
     * Reverse of convertSetToDto, with the same null-to-empty rule for the input set.
     */
    public static Set<com.zalberio.geocode.api.DataType> convertSet(Set<DataType> set) {
        Set<com.zalberio.geocode.api.DataType> apiSet = new HashSet<>();
        if (set != null) {
            for (DataType type : set) {
                apiSet.add(convertDataType(type));
            }
        }

        return apiSet;
    }

    /**
     * params is dereferenced without a check, so it must be non-null. The key is required, while
     * country and type are optional.
     */
    public static com.zalberio.geocode.service.KeyLookupRequest makeKeyLookupRequestFromQueryParams(KeyParams params)
            throws GeocodingException {
        com.zalberio.geocode.service.KeyLookupRequest request = new com.zalberio.geocode.service.KeyLookupRequest();

        List<com.zalberio.geocode.api.Key> keys = new ArrayList<>();
        com.zalberio.geocode.api.Key key = new com.zalberio.geocode.api.Key();

        if (params.getKey() != null) {
            key.setValue(params.getKey());

            if (params.getCountry() != null) {
                key.setCountry(params.getCountry());
            }
            if (params.getType() != null) {
                // EnumUtils.isValidEnum is case-sensitive, so the type must match a KeyType
                // constant name exactly. It is checked before valueOf so that a bad name gives a
                // client error.
                if (!EnumUtils.isValidEnum(KeyType.class, params.getType())) {
                    String msg = String.format("Invalid %s value: %s", "type", params.getType());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                request.setType(KeyType.valueOf(params.getType()));
            }

            keys.add(key);
            request.setKeys(keys);

            // Default Preferences
            request.setPreferences(getDefaultPreferences());
        } else {
            // This branch is reached only when the key is missing, so the message always ends in
            // "null".
            String msg = String.format("Invalid %s value: %s", "key", params.getKey());
            throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
        }

        return request;
    }

    /**
     * Interactive requests take their preferences from the interactive template. The address goes
     * through fromDto(Address), so a missing address stays null.
     */
    public static com.zalberio.geocode.service.InteractiveRequest fromDto(InteractiveRequest request)
            throws GeocodingException {

        if (request == null) {
            throw new GeocodingException("Missing request object", ExceptionCode.INVALID_CLIENT_INPUT);
        }

        com.zalberio.geocode.service.InteractiveRequest request1 = new com.zalberio.geocode.service.InteractiveRequest();
        request1.setAddress(fromDto(request.getAddress()));
        request1.setPreferences(fromDto(request.getPreferences(), true));
        return request1;
    }

    public static com.zalberio.geocode.service.FindNearestRequest fromDto(FindNearestRequest request)
            throws GeocodingException {

        if (request == null) {
            throw new GeocodingException("Missing request object", ExceptionCode.INVALID_CLIENT_INPUT);
        }

        com.zalberio.geocode.service.FindNearestRequest request1 = new com.zalberio.geocode.service.FindNearestRequest();
        // Preferences must be set before the point, because fromList reads the client coordinate
        // system name from request1's preferences.
        request1.setPreferences(fromDto(request.getPreferences(), true));
        // Fewer than two origin values leave the point null without error.
        request1.setPoint(fromList(request.getOrigins(), request1.getPreferences()));
        return request1;
    }

    /**
     * Uses the first two values and ignores any extras. With null preferences, the coordinate
     * system name passed to getPointFromXY is null.
     */
    private static IPoint fromList(List<Double> origins, com.zalberio.geocode.api.Preferences preferences) {
        if (origins != null && origins.size() >= 2) {
            String coordsys = preferences != null ? preferences.getClientCoordSysName() : null;
            return GeocodeUtils.getPointFromXY(origins.get(0), origins.get(1), coordsys);
        }
        return null;
    }

    /**
     * The corner lists are passed through as given, without checking their length or order.
     */
    public static BoundingBox fromDto(Bounds bounds) {
        if (bounds == null) {
            return null;
        }

        BoundingBox bounding = new BoundingBox();
        bounding.setNorthEastXY(bounds.getNorthEastXies());
        bounding.setSouthWestXY(bounds.getSouthWestXies());

        return bounding;
    }

    public static com.zalberio.geocode.service.InteractiveRequest makeInteractiveRequestFromQueryParams(
            InteractiveParams params) throws GeocodingException {

        // Create Request
        com.zalberio.geocode.service.InteractiveRequest request = new com.zalberio.geocode.service.InteractiveRequest();

        // Create Address
        com.zalberio.geocode.api.Address address = new GeocodeAddress();

        // Default Preferences
        com.zalberio.geocode.api.Preferences preferences = new InteractivePreferences(getDefaultPreferencesInteractive());

        // Override the defaults if defined.
        if (params != null) {
            // Same address handling as makeGeocodeRequestFromQueryParams, but numeric and unit
            // parameters below are validated strictly.
            if (params.getMainAddress() != null) {
                address.setMainAddressLine(params.getMainAddress());
            }

            if (params.getPlaceName() != null) {
                address.setPlaceName(params.getPlaceName());
            }

            if (params.getLastLine() != null) {
                address.setAddressLastLine(params.getLastLine());
            }

            if (params.getAreaName1() != null) {
                address.setAreaName1(params.getAreaName1());
            }

            if (params.getAreaName2() != null) {
                address.setAreaName2(params.getAreaName2());
            }

            if (params.getAreaName3() != null) {
                address.setAreaName3(params.getAreaName3());
            }

            if (params.getAreaName4() != null) {
                address.setAreaName4(params.getAreaName4());
            }

            if (params.getPostalCode() != null) {
                address.setPostCode1(params.getPostalCode());
            }

            if (params.getCountry() != null) {
                address.setCountry(params.getCountry());
            }

            if (params.getMaxCands() != null) {
                try {
                    // An unparseable value here is a client error, unlike the geocode builder,
                    // which ignores it.
                    preferences.setMaxReturnedCandidates(Integer.valueOf(params.getMaxCands()));
                } catch (Exception nfx) {
                    String msg = String.format("Invalid %s value: %s", "maxCands", params.getMaxCands());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            // This is set before the origin is parsed, so originXY is interpreted in the requested
            // coordinate system.
            if (params.getCoordSysName() != null) {
                preferences.setClientCoordSysName(params.getCoordSysName());
            }

            if (params.getDistance() != null) {
                try {
                    preferences.setDistance(Double.valueOf(params.getDistance()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "distance", params.getDistance());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getDistanceUnits() != null) {
                // The raw parameter must match a DistanceUnit constant name exactly, in the same
                // case. That validated string is then passed to the service enum's fromValue.
                if (!EnumUtils.isValidEnum(DistanceUnit.class, params.getDistanceUnits())) {
                    String msg = String.format("Invalid %s value: %s", "distanceUnits", params.getDistanceUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                preferences.setDistanceUnits(com.zalberio.geocode.api.DistanceUnit.fromValue(params.getDistanceUnits()));
            }

            if (params.getOriginXY() != null) {
                // Expects "x,y", for example "-73.98,40.75". Any other shape yields a list whose
                // size is not 2 and is rejected.
                List<Double> values = fromStringCoordinate(params.getOriginXY());
                if (values.size() != 2) {
                    String msg = String.format("Invalid %s value: %s", "originX,originY", params.getOriginXY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                IPoint point = GeocodeUtils.getPointFromXY(values.get(0), values.get(1), preferences.getClientCoordSysName());
                preferences.setPoint(point);
            }

            if (params.getMaxRanges() != null) {
                try {
                    preferences.setMaxReturnedRanges(Integer.parseInt(params.getMaxRanges()));
                } catch (Exception nfx) {
                    String msg = String.format("Invalid %s value: %s", "maxRanges", params.getMaxRanges());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getMaxRangeUnits() != null) {
                try {
                    preferences.setMaxReturnedRangeUnits(Integer.parseInt(params.getMaxRangeUnits()));
                } catch (Exception nfx) {
                    String msg = String.format("Invalid %s value: %s", "maxRangeUnits", params.getMaxRangeUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
        }

        // Add the address to the request
        request.setAddress(address);

        // Add the preferences to the request
        request.setPreferences(preferences);

        return request;
    }

    public static com.zalberio.geocode.service.FindNearestRequest makeFindNearestRequestFromQueryParams(
            FindNearestParams params) throws GeocodingException {

        // Create Request
        com.zalberio.geocode.service.FindNearestRequest request = new com.zalberio.geocode.service.FindNearestRequest();

        // Default Preferences
        com.zalberio.geocode.api.Preferences preferences = new InteractivePreferences(getDefaultPreferencesInteractive());

        // Override the defaults if defined.
        if (params != null) {
            // Set first so that both origin forms below are read in this coordinate system.
            if (params.getCoordSysName() != null) {
                preferences.setClientCoordSysName(params.getCoordSysName());
            }

            // Exactly one of originX and originY being non-empty is rejected. Both absent is
            // allowed and leaves the request without a point.
            if ((StringUtils.isEmpty(params.getOriginX()) && StringUtils.isNotEmpty(params.getOriginY())) ||
                    (StringUtils.isNotEmpty(params.getOriginX()) && StringUtils.isEmpty(params.getOriginY()))) {
                String msg = String.format("Invalid %s value: %s,%s", "originX,originY", params.getOriginX(), params.getOriginY());
                throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
            }
            if (params.getOriginX() != null && params.getOriginY() != null) {
                // Both present but empty passes the previous check, but "," splits into no parts
                // and fails here. For example, originX=1.5 and originY=2 give the point (1.5,
                // 2.0).
                List<Double> values = fromStringCoordinate(params.getOriginX() + "," + params.getOriginY());
                if (values.size() != 2) {
                    String msg = String.format("Invalid %s value: %s,%s", "originX,originY", params.getOriginX(), params.getOriginY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                IPoint point = GeocodeUtils.getPointFromXY(values.get(0), values.get(1), preferences.getClientCoordSysName());
                request.setPoint(point);
            }

            // Handled after the separate values, so when both forms are given, originXY's point
            // replaces the one set above.
            if (params.getOriginXY() != null) {
                List<Double> values = fromStringCoordinate(params.getOriginXY());
                if (values.size() != 2) {
                    String msg = String.format("Invalid %s value: %s", "originX,originY", params.getOriginXY());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                IPoint point = GeocodeUtils.getPointFromXY(values.get(0), values.get(1), preferences.getClientCoordSysName());
                request.setPoint(point);
            }

            // An unparseable distance is a client error here, not ignored.
            if (params.getDistance() != null) {
                try {
                    preferences.setDistance(Double.valueOf(params.getDistance()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "distance", params.getDistance());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }

            if (params.getDistanceUnits() != null) {
                if (!EnumUtils.isValidEnum(DistanceUnit.class, params.getDistanceUnits())) {
                    String msg = String.format("Invalid %s value: %s", "distanceUnits", params.getDistanceUnits());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
                preferences.setDistanceUnits(com.zalberio.geocode.api.DistanceUnit.fromValue(params.getDistanceUnits()));
            }

            // Integer.valueOf rejects values such as "5.0" or "five" with a client error.
            if (params.getMaxCands() != null) {
                try {
                    preferences.setMaxReturnedCandidates(Integer.valueOf(params.getMaxCands()));
                } catch (Exception e) {
                    String msg = String.format("Invalid %s value: %s", "maxCands", params.getMaxCands());
                    throw new GeocodingException(msg, ExceptionCode.INVALID_CLIENT_INPUT);
                }
            }
        }

        // Add the preferences to the request
        request.setPreferences(preferences);

        return request;
    }

    /**
     * Splits on commas. "1.5,2" gives [1.5, 2.0], "1,2,3" and "1," give an empty list, and "a,2"
     * gives an empty list through the caught NumberFormatException. Double.valueOf trims
     * surrounding whitespace, so "1, 2" is accepted.
     */
    private static List<Double> fromStringCoordinate(String value) {
        List<Double> coordinates = new ArrayList<>();

        if (value != null) {
            String[] vals = value.split(",");
            if (vals.length != 2 || StringUtils.isEmpty(vals[0]) || StringUtils.isEmpty(vals[1])) {
                return coordinates;
            } else {
                try {
                    double x = Double.valueOf(vals[0]);
                    double y = Double.valueOf(vals[1]);

                    coordinates.add(x);
                    coordinates.add(y);
                } catch (NumberFormatException e) {
                    // return empty coordinates
                }
            }
        }

        return coordinates;
    }

    /**
     * Looks in the "config.location" directory and prefers geocodePreferences.xml over the
     * preferences section of addressing.yaml. A missing location, missing files or an empty YAML
     * section yields plain GeocoderPreferences. Any failure, including a null configuration,
     * becomes INVALID_CONFIGURATION.
     */
    public static com.zalberio.geocode.api.Preferences getDefaultPreferences(GeocodingConfiguration configuration) throws GeocodingException {
        try {
            String configurationPath = (String) configuration.getConfig("config.location");
            if (configurationPath != null) {
                Path path = Paths.get(configurationPath, "geocodePreferences.xml");
                Path yamlPath = Paths.get(configurationPath, "addressing.yaml");
                if (path.toFile().exists()) {
                    return GeocoderPreferencesFactory.fromFile(path.toFile());
                } else if (Files.exists(yamlPath)) {
                    AddressingConfiguration config = ConfigurationFactory.fromFile(yamlPath);
                    com.lanrarix.addressing.v1.Preferences preferences = config.getPreferences();
                    if (preferences != null) {
                        return ConversionUtility.from(preferences);
                    }
                }
            }
        } catch (Exception e) {
            throw new GeocodingException("Encountered error while loading default preferences", ExceptionCode.INVALID_CONFIGURATION);
        }
        return new GeocoderPreferences();
    }

    /**
     * Same lookup as getDefaultPreferences, but it reads interactivePreferences.xml or the
     * interactive feature's section of addressing.yaml. Results fill an InteractivePreferences,
     * and it falls back to a plain one.
     */
    public static com.zalberio.geocode.api.Preferences getDefaultPreferencesInteractive(GeocodingConfiguration configuration) throws GeocodingException {
        try {
            String configurationPath = (String) configuration.getConfig("config.location");
            if (configurationPath != null) {
                Path path = Paths.get(configurationPath, "interactivePreferences.xml");
                Path yamlPath = Paths.get(configurationPath, "addressing.yaml");
                if (path.toFile().exists()) {
                    return GeocoderPreferencesFactory.fromFile(path.toFile(), new InteractivePreferences());
                }
                else if (Files.exists(yamlPath)) {
                    AddressingConfiguration config = ConfigurationFactory.fromFile(yamlPath);
                    com.lanrarix.addressing.v1.Preferences preferences = config.getPreferences(Features.INTERACTIVE.label());
                    if(preferences != null) {
                        return ConversionUtility.from(preferences, new InteractivePreferences());
                    }
                }
            }
        } catch (Exception e) {
            throw new GeocodingException("Encountered error while loading default preferences", ExceptionCode.INVALID_CONFIGURATION);
        }
        return new InteractivePreferences();
    }

    /**
     * Reads the field at call time, so requests built after setConfiguration see the loaded
     * template, and earlier ones the plain defaults.
     */
    public static com.zalberio.geocode.api.Preferences getDefaultPreferences() {
        return new GeocoderPreferences(DtoAdapter.defaultPreferences);
    }
    /**
     * Interactive counterpart of getDefaultPreferences, returning a new InteractivePreferences
     * copy on each call.
     */
    public static com.zalberio.geocode.api.Preferences getDefaultPreferencesInteractive() {
        return new InteractivePreferences(DtoAdapter.defaultPreferencesInteractive);
    }
}
