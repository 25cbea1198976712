/*
 * Jackson deserializer that turns a JSON string into a DistanceUnit constant by upper-casing the
 * text and matching it against the constant names, so matching ignores case, and it throws an
 * IOException naming the value and field when nothing matches.
 */
package com.pb.geocoding.experimental.handlers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.pb.geocoding.experimental.model.DistanceUnit;

import java.io.IOException;

public class DistanceUnitHandler extends JsonDeserializer<DistanceUnit> {

	@Override
	public DistanceUnit deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
			throws IOException {
		DistanceUnit result = null;
		String value = jsonParser.getValueAsString();
		String currentName = jsonParser.getCurrentName();
		// A null token value and an unknown name both end up here with result still null, and both
		// take the IOException branch.
		try {
			result = DistanceUnit.valueOf(value.toUpperCase());
		} catch (Exception e) {
		}
		if (result == null) {
			throw new IOException(String.format(
					"Invalid value %s, for %s", value, currentName));
		} else {
			return result;
		}
	}

}
