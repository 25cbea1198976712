package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.language.ISearch;

import java.util.Map;

/**
 * Denotes the set of instructions to be used in the execution of a particular search.
 */
public final class SearchExecutionPlan {

    private ISearch m_localSearch;
    private ISearch m_remoteSearch;
    private final Map<CursorProperties, Object> m_localCursorProperties;
    private final Map<CursorProperties, Object> m_remoteCursorProperties;
    /**
     * Count of attribute definitions at the end of the remote result that are removed before
     * results are returned; 0 means none.
     */
    private int m_appended;

    /* package private */ SearchExecutionPlan(final ISearch localSearch,
                                  final ISearch remoteSearch,
                                  final Map<CursorProperties, Object> localCursorProperties,
                                  final Map<CursorProperties, Object> remoteCursorProperties) {
        // Without an appended count, no trailing attributes are removed.
        this(localSearch, remoteSearch, localCursorProperties, remoteCursorProperties, 0);
    }

    /* package private */ SearchExecutionPlan(final ISearch localSearch,
                                  final ISearch remoteSearch,
                                  final Map<CursorProperties, Object> localCursorProperties,
                                  final Map<CursorProperties, Object> remoteCursorProperties,
                                  final int appended) {
        m_localSearch = localSearch;
        m_remoteSearch = remoteSearch;
        m_localCursorProperties = localCursorProperties;
        m_remoteCursorProperties = remoteCursorProperties;
        m_appended = appended;
    }

    /**
     * Returns the strategy to be employed for execution.
     * @return the strategy to be employed for execution.
     */
    public ExecutionStrategy getExecutionStrategy() {
        // No remote search means nothing goes to the base table: LOCAL if a local search exists,
        // otherwise UNSUPPORTED.
        if (m_remoteSearch == null) {
            return m_localSearch == null ? ExecutionStrategy.UNSUPPORTED : ExecutionStrategy.LOCAL;
        } else if (m_localSearch == null && (m_localCursorProperties == null || m_localCursorProperties.isEmpty())
                        && m_appended == 0) {
            return ExecutionStrategy.DELEGATE;
        } else {
            return ExecutionStrategy.SPLIT;
        }
    }

    /**
     * Returns the section of the search that should be run by the in memory engine.
     * @return the section of the search that should be run by the in memory engine.
     */
    public ISearch getLocalSearch() {
        return m_localSearch;
    }

    /**
     * Returns set of instructions that should be supported by the base table.
     * @return set of instructions that should be supported by the base table.
     */
    public ISearch getRemoteSearch() {
        return m_remoteSearch;
    }

    /**
     * Returns the cursor properties that should be run by the in memory engine.
     * @return the cursor properties that should be run by the in memory engine.
     */
    public Map<CursorProperties, Object> getLocalCursorProperties() {
        return m_localCursorProperties;
    }

    /**
     * Returns the cursor properties that should be supported by the base table.
     * @return the cursor properties that should be supported by the base table.
     */
    public Map<CursorProperties, Object> getRemoteCursorProperties() {
        return m_remoteCursorProperties;
    }

    /**
     * Returns the appended value
     * @return the appended value
     */
    public int getAppended() {
        return m_appended;
    }
}
