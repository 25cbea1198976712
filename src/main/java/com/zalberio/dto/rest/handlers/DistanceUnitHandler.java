/*
 * Jackson deserializer that turns a JSON string into a DistanceUnit constant, matching names
 * case-insensitively and reporting any unmatched value as an IOException.
 */
package com.zalberio.dto.rest.handlers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.zalberio.dto.DistanceUnit;

import java.io.IOException;

public class DistanceUnitHandler extends JsonDeserializer<DistanceUnit>
{
	@Override
	public DistanceUnit deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException
	{
		DistanceUnit unit = null;
		String value = jsonParser.getValueAsString();
		String name = jsonParser.getCurrentName();

		try
		{
			// Upper-casing lets lower-case input match upper-case constant names; a null value
			// throws here and is caught like an unknown name.
			unit = DistanceUnit.valueOf(value.toUpperCase());
		}
		catch(Exception e)
		{
			//no luck - do nothing and throw an exception
		}

		// Any failure above leaves unit null, so this one check reports every bad value, naming
		// the field it came from.
		if(null == unit) throw new IOException(String.format("Invalid value %s, for %s", value, name));

		return unit;
	}
}
