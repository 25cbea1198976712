/*
 * String constants, each prefixed with Engine_, identifying engine messages about update problems
 * and duplicate aliases; the private constructor keeps this constant holder from being
 * instantiated.
 */
package com.zalberio.midev.data.engine;

public final class EngineMessageKey {
    public static final String UPDATE_TYPE_MISMATCH = "Engine_UpdateTypeMismatch";
    public static final String DUPLICATE_ALIASES_DETECTED = "Engine_DuplicateAliasesDetected";
    public static final String UPDATE_READONLY_COLUMN = "Engine_UpdateReadonlyColumn";
    public static final String UPDATE_UNSUPPORTED = "Engine_UpdateUnsupported";
    public static final String UPDATE_WITH_AGGREGATE_UNSUPPORTED = "Engine_UpdateWithAggregateUnsupported";
    public static final String UPDATE_INVALID_COLUMN = "Engine_InvalidColumn";

    private EngineMessageKey() {
        // hide
    }
}
