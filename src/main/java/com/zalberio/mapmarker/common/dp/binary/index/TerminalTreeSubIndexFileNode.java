/*
 * Tree sub-index node that fills its value from the stream by delegating to that value's own read,
 * so the value passed in must be a MapMarkerIndexValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public class TerminalTreeSubIndexFileNode extends AbstractTreeSubIndexFileNode {
    public TerminalTreeSubIndexFileNode(MapMarkerIndexKey key, Object value) {
        super(key, value);
    }

    @Override
    protected void readValue(DataInput in) throws IOException {
        ((MapMarkerIndexValue) getValue()).read(in);
    }
}
