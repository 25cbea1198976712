package com.zalberio.mapmarker.FRA.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SubAddressListTest
{
    /**
     * Two lists whose only items are of unknown type, with values that do not match at all, are
     * unrelated and score 0.
     */
    @Test
    void unrelatedUnknownItemsScoreZero()
    {
        assertEquals(0.0, list("ROUGE").computeScore(list("BLEU")), 1e-9);
    }

    private static SubAddressList list(String value)
    {
        SubAddressItem item = new SubAddressItem();
        item.setValue(value);
        SubAddressList list = new SubAddressList();
        list.add(item);
        return list;
    }
}
