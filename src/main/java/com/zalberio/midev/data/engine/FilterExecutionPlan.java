/*
 * Holds the local, remote and unsupported parts of a filter and derives from them how the filter
 * should be executed.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.language.filter.IFilter;

final class FilterExecutionPlan {
	private final IFilter m_local;
	private final IFilter m_remote;
	private final IFilter m_unsupported;

	FilterExecutionPlan(IFilter local, IFilter remote, IFilter unsupported) {
		m_local = local;
		m_remote = remote;
		m_unsupported = unsupported;
	}
	public ExecutionStrategy getExecutionStrategy() {
		// Any unsupported part wins; otherwise local plus remote gives SPLIT, local alone gives
		// LOCAL, and no local part gives DELEGATE, whatever the remote part is.
		if ( m_unsupported != null ) {
			return ExecutionStrategy.UNSUPPORTED;
		} else if ( m_local != null ) {
			return m_remote == null ? ExecutionStrategy.LOCAL : ExecutionStrategy.SPLIT;
		} else {
			return ExecutionStrategy.DELEGATE;
		}
	}
	public IFilter getLocalFilter() { return m_local; }
	public IFilter getRemoteFilter() { return m_remote; }
	public IFilter getUnsupportedFilter() { return m_unsupported; }
}
