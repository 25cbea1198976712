package com.zalberio.mapmarker.COL.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;

import org.junit.jupiter.api.Test;

class COL_ParserTest {

    /** Each "NO <number>" in the street becomes "#<number>" with its own number. */
    @Test
    void keepsTheNumberOfEachNo() {
        COL_Parser parser = new COL_Parser();
        parser.init("COL", "es");
        InputAddress in = new InputAddress();
        in.setField(FieldType.STREET_NAME_FIELD_TYPE, "CALLE 5 NO 12 APTO NO 3");

        InputAddress cleaned = parser.getCleanedInputAddress(in);

        assertEquals("CALLE 5", cleaned.getField(FieldType.STREET_NAME_FIELD_TYPE));
        assertEquals("12", cleaned.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE).trim());
        assertEquals("APTO #3", cleaned.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
    }
}
