/*
 * Lets callers emit JSON through a Jackson JsonGenerator without handling the checked IOException.
 * Most methods forward to the same-named call on the one wrapped generator and rethrow any
 * IOException inside an unchecked RuntimeException. Because every call writes to that single
 * generator, callers must nest start and end calls for objects and arrays in the order the
 * generator requires; the wrapper adds no checks of its own. Two helpers add behaviour: one writes
 * an empty string for a null field value, and one writes a single char as a one-character string.
 */
package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

/**
 * A wrapper for JsonGenerator that eliminates all checked exceptions
 */
public final class JacksonWriter {
	/**
	 * Every write goes to this generator, so output depends on whatever state earlier calls left
	 * it in.
	 */
	private final JsonGenerator m_generator;

	/**
	 * Constructor
	 * @param generator a JsonGenerator to wrap
	 */
	public JacksonWriter(JsonGenerator generator) {
		// Stored as given with no null check, so a null generator fails only at the first write,
		// as a NullPointerException.
		m_generator = generator;
	}

	public void writeStartObject() {
		try {
			m_generator.writeStartObject();
		} catch (IOException e) {
			// The IOException is kept as the cause, so stack traces still show the underlying
			// stream failure.
			throw new RuntimeException(e);
		}
	}

	public void writeEndObject() {
		try {
			m_generator.writeEndObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeArrayFieldStart(String fieldName) {
		try {
			m_generator.writeArrayFieldStart(fieldName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeNumber(double number) {
		try {
			m_generator.writeNumber(number);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Without this overload a float would widen to double and be written with double text, e.g.
	 * 0.1f would come out as 0.10000000149011612.
	 */
	public void writeNumber(float number) {
		try {
			m_generator.writeNumber(number);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeNumber(long number) {
		try {
			m_generator.writeNumber(number);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeEndArray() {
		try {
			m_generator.writeEndArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeStringField(String fieldName, String value) {
		try {
			m_generator.writeStringField(fieldName, value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes an empty string instead of JSON null, e.g. field "name" with a null value becomes
	 * "name":"" rather than "name":null.
	 */
	public void writeStringFieldAndEmptyStringForNullValue(String fieldName, String value) {
		try {
			if (value == null) {
				value = "";
			}
			m_generator.writeStringField(fieldName, value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tokens can stay in the generator's buffer until this is called.
	 */
	public void flush() {
		try {
			m_generator.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeObjectFieldStart(String fieldName) {
		try {
			m_generator.writeObjectFieldStart(fieldName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeStartArray() {
		try {
			m_generator.writeStartArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes only the name, so the caller must follow it with exactly one value or a start call.
	 */
	public void writeFieldName(String fieldName) {
		try {
			m_generator.writeFieldName(fieldName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeNumberField(String fieldName, long value) {
		try {
			m_generator.writeNumberField(fieldName, value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeNumberField(String fieldName, double value) {
		try {
			m_generator.writeNumberField(fieldName, value);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The char is wrapped in a one-element array and written as a JSON string, e.g. 'x' becomes
	 * "x".
	 */
	public void writeString(char aChar) {
		writeString(new String(new char[] {aChar}));
	}

	public void writeString(String text) {
		try {
			m_generator.writeString(text);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeNull() {
		try {
			m_generator.writeNull();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike the empty-string helper, this emits the field with a literal JSON null.
	 */
	public void writeNullField(String fieldName) {
		try {
			m_generator.writeNullField(fieldName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeBoolean(boolean booleanValue) {
		try {
			m_generator.writeBoolean(booleanValue);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeBooleanField(String fieldName, boolean booleanValue) {
		try {
			m_generator.writeBooleanField(fieldName, booleanValue);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
