package com.zalberio.mapmarker.FRA.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The FRA sub-address words the parser splits an address complement on, from the shipped
 * FRA_AddressEntities table: each word starts an item of its type, whose value follows it.
 */
class FRA_AddressEntityParserTest
{
    @Test
    void splitsBuildingStairAndFloor()
    {
        // The input mixes abbreviations, full words, lower case and an accent. All come out as
        // upper case standard keywords without accents, e.g. "étage" becomes "ETG".
        SubAddressList items = FRA_AddressEntityParser.parse("bat A escalier 2 \u00e9tage 3");

        // The items keep the order of their keywords in the input.
        assertEquals(3, items.size());
        assertItem(items.get(0), SubAddressItem.TYPE_BUILDING, "BAT", "A");
        assertItem(items.get(1), SubAddressItem.TYPE_STAIR, "ESC", "2");
        assertItem(items.get(2), SubAddressItem.TYPE_FLOOR, "ETG", "3");
    }

    private static void assertItem(SubAddressItem item, int type, String keyword, String value)
    {
        assertEquals(type, item.getType());
        assertEquals(keyword, item.getStandardizedKeyword());
        assertEquals(value, item.getValue());
    }
}
