/*
 * Index file item pairing a standard post info key with its value; the no-argument form starts
 * from newly made key and value objects.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class StandardPostInfoIndexItem extends MapMarkerIndexFileItem {
    public StandardPostInfoIndexItem() {
        this(new StandardPostInfoIndexKey(), new StandardPostInfoIndexValue());
    }

    public StandardPostInfoIndexItem(
            StandardPostInfoIndexKey key,
            StandardPostInfoIndexValue value) {
        super(key, value);
    }
}
