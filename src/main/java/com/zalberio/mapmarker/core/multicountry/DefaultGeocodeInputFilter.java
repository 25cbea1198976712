package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.CoreIntersectionParser;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.ISingleLineParser;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;

import org.apache.commons.lang3.StringUtils;

/**
 * Default filter using postal address parsing techniques to detect
 * quality of the address
 */
public class DefaultGeocodeInputFilter implements IGeocodeInputFilter {
    IConstraints localConstraints;
    ISingleLineParser localSingleLineParser;
    IParseRule localParseMainAddressRule;
    IParseRule localParsePostAddressRule;

    ParseOnlyGeocodingFactory factory;
    /*
    Create a parser given country code, this will instantiate reflectively the
    country parser rule classes.
    If the country constraints class is not found, default Constraints are used.
    Throws InstantiationException if neither the main nor the post address rule class
    could be instantiated.
     */
    public DefaultGeocodeInputFilter(String countryCode) throws InstantiationException{
        /*
        Find country classes for parsing; any class that cannot be loaded or
        instantiated is left null.
         */
        Class cls = null;
        IParseRule post = null;
        IParseRule main = null;
        IConstraints constraints = null;
        ISingleLineParser single = null;
        StringBuilder className = new StringBuilder("com.zalberio.mapmarker.");
        className.append(countryCode).append('.');
        // Each lookup rewinds this builder to the "com.zalberio.mapmarker.<cc>." prefix held in
        // className, so suffixes never pile up.
        StringBuilder partialClassName = new StringBuilder(className);
        partialClassName.append("parser.").append(countryCode).append("_ParsePostAddressRule");
        try {
            cls = Class.forName(partialClassName.toString());
            // Catching Throwable means a missing class, a failed constructor or a
            // ClassCastException all leave the rule null instead of failing the filter.
            if (cls != null) post = (IParseRule) cls.newInstance();
        } catch (Throwable e) {};
        partialClassName.setLength(className.length());
        partialClassName.append(countryCode).append("_Constraints");
        try {
            cls = Class.forName(partialClassName.toString());
            if (cls != null) constraints = (IConstraints) cls.newInstance();
        } catch (Throwable e) {};
        // Constraints are never null after this point, so later parsing calls can pass
        // localConstraints without a check.
        if (constraints == null) constraints = new Constraints();
        partialClassName.setLength(className.length());
        partialClassName.append("singleline.").append(countryCode).append("SingleLineParser");
        try {
            cls = Class.forName(partialClassName.toString());
            if (cls != null) single = (ISingleLineParser) cls.newInstance();
        } catch (Throwable e) {};
        partialClassName.setLength(className.length());
        partialClassName.append("parser.").append(countryCode).append("_ParseMainAddressRule");
        try {
            cls = Class.forName(partialClassName.toString());
            if (cls != null) main = (IParseRule) cls.newInstance();
        } catch (Throwable e) {};
        // One rule is enough; the filter fails only when both the main and the post address rules
        // are null. A null single-line parser does not stop construction.
        if (main != null || post != null) {
            localConstraints = constraints;
            localParseMainAddressRule = main;
            localParsePostAddressRule = post;
            localSingleLineParser = single;
        } else
            throw new InstantiationException();
        factory = new ParseOnlyGeocodingFactory(localParseMainAddressRule, localParsePostAddressRule);
    }

    /**
     * Takes the parts as given, with no null checks or fallback constraints.
     */
    public DefaultGeocodeInputFilter(IConstraints c, ISingleLineParser p, IParseRule main, IParseRule post) {
        localConstraints = c;
        localSingleLineParser = p;
        localParseMainAddressRule = main;
        localParsePostAddressRule = post;
        factory = new ParseOnlyGeocodingFactory(localParseMainAddressRule, localParsePostAddressRule);
    }
    @Override
    public double scoreAddressForCountry(Address address, String concatenatedFields) {
        /*
        Scores the best parsed candidate:
        no candidate = 0.0; neither postcode nor dependent area (3) = 0.01;
        otherwise postcode +0.3, dependent area (3) +0.15, area (1) +0.1,
        thoroughfare type with main address +0.4.
         */
        double score = 0.0d;
        // Null covers both "nothing parsed" and any exception during parsing, so both score 0.0.
        CandidateAddress cand = getBestParsing(address);
        if (cand == null) return 0.0d;
        // Neither postcode nor dependent area means the parse matched nothing that marks the
        // country, so the score stays just above zero.
        if (StringUtils.isEmpty(cand.getPostCode1()) && StringUtils.isEmpty(cand.getAreaName3())) return 0.01d;
        // The additive weights sum to at most 0.95. For example, a postcode with a typed
        // thoroughfare and main address gives 0.3 + 0.4 = 0.7.
        if (!StringUtils.isEmpty(cand.getPostCode1())) score += 0.3d;
        if (!StringUtils.isEmpty(cand.getAreaName3())) score += 0.15d;
        if (!StringUtils.isEmpty(cand.getAreaName1())) score += 0.1d;
        String tfareType = cand.getPreThoroughfareType();
        // The pre-thoroughfare type wins; the post type is used only when the pre type is empty.
        if (StringUtils.isEmpty(tfareType)) tfareType = cand.getPostThoroughfareType();
        if (!StringUtils.isEmpty(tfareType) && !StringUtils.isEmpty(cand.getMainAddress())) {
            score += 0.4d;
        }
        return score;
    }

    public CandidateAddress getBestParsing(Address address) {
        try {
            IGeocoder geocoder = SingleLineGeocoder.getGeocoder(factory, localSingleLineParser,
                    address, localConstraints);
            // The geocoder must parse before standardize runs, and standardize must run before
            // candidates can be read by index.
            geocoder.prepareAndParse(0, localConstraints);
            GeocodeResult gr = geocoder.standardize(localConstraints);
            if (gr.getNumberCandidates() <= 0) return null;
            // Only the first candidate is returned, taken as the best parsing.
            return geocoder.getIndexedCandidate(0, localConstraints);
        } catch (Exception e) {
            return null;
        }
    }

     /**
      * Builds geocoders that only parse and standardize against country rules; no matching is set
      * up here.
      */
     static class ParseOnlyGeocodingFactory implements IGeocoderFactory {
        IParseRule main;
        IParseRule post;

        public ParseOnlyGeocodingFactory(IParseRule ParseMainAddressRule, IParseRule ParsePostAddressRule) {
            main = ParseMainAddressRule;
            post = ParsePostAddressRule;
        }

        /**
         * @param address     geocodable address
         * @param constraints geocoding constraints
         * @return the new geocoder
         * @throws GeocodableAddressCreationException
         */
        @Override
        public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
                throws GeocodableAddressCreationException {
            CoreHandler coreHandler = new CoreHandler();

            // add rules by slot
            // - [rule_1] parse the main address.
            // - [rule_2] parse the country.
            // - [rule_4] parse the post address.
            CoreParser coreParser = new CoreParser();
            coreParser.addRule(2, new CoreCountryParseRule());
            // The post rule is added even when null, but the main rule is guarded below; a null
            // post rule goes to addRule as is.
            coreParser.addRule(4, post);
            // The slot number fixes which part of the address each rule parses; see the slot list
            // above.
            if (main != null) coreParser.addRule(1, main);
            coreHandler.setParser(coreParser);
            coreHandler.setIntersectionParser(new CoreIntersectionParser());
            coreHandler.setInputAddress(address);
            coreHandler.setStandardizeSupported(true);
            return new CoreGeocoder(coreHandler);
        }
    }
}
