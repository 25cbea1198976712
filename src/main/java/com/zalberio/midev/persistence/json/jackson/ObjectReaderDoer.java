package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A wrapper for ObjectReader that eliminates all checked exceptions.
 *
 * @param <T> the type the reader produces
 */
public final class ObjectReaderDoer<T> {

	private final ObjectReader m_objectReader;

	/**
	 * @param objectReader a reader for type T
	 */
	public ObjectReaderDoer(ObjectReader objectReader) {
		// readValue does not check the result type, so a reader built for another type fails with
		// ClassCastException in the caller, not here.
		m_objectReader = objectReader;
	}

	/**
	 * @throws UncheckedIOException if the content cannot be read as a T
	 */
	public T readValue(String content) {
		try {
			return m_objectReader.readValue(content);
		} catch (IOException e) {
			// The original IOException is kept as the cause; callers can get it back with
			// getCause().
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @throws UncheckedIOException if the parser's content cannot be read as a T
	 */
	public T readValue(JsonParser jsonParser) {
		try {
			return m_objectReader.readValue(jsonParser);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @throws UncheckedIOException if the tree cannot be read as a T
	 */
	public T readValue(JsonNode jsonNode) {
		try {
			return m_objectReader.readValue(jsonNode);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
