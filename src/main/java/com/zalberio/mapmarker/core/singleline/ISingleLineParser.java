/*
 * Turns one single-line address into a list of candidate splits with their parses, in the order
 * SingleLineGeocoder will try them.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.List;

public interface ISingleLineParser {

    public List<IAddressParsing> parse(final Address singleLine, IConstraints pref)
            throws ParserException;

}
