package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Creates the ObjectMapper instances used to read and write GeoJSON.
 */
public final class ObjectMapperFactory {

	private ObjectMapperFactory() {
	}

	/**
	 * @return a new mapper with Jackson's default settings; each caller gets its own instance
	 */
	public static ObjectMapper create() {
		// Each call returns a fresh mapper, so configuration one caller applies never reaches
		// another caller.
		return new ObjectMapper();
	}
}
