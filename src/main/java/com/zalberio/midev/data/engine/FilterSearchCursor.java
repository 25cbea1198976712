/*
 * Wraps another cursor so that it returns only features matching a refining search's filter, with
 * attributes renamed according to that search's select list. hasNext fetches the next match ahead
 * of time and caches it, and next returns the cached match. A flag ensures repeated hasNext calls
 * do not skip rows, and a counter of passed matches drives hasPrevious and the backward walk in
 * previous.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilter;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.CursorSupport;
import com.zalberio.midev.util.FilterEvaluator;

import java.util.NoSuchElementException;

public class FilterSearchCursor implements ICursor {

	//////////////////////////// Data Members //////////////////////////////////////////

	private final ICursor m_cursor;
	/**
	 * Maps the base cursor's attributes to the names in the select list.
	 */
	private final MappedFeatureMetadata m_featureMetadata;
	private final IFilter m_filter;
	/**
	 * Created lazily from the metadata of the first fetched feature and reused for the rest of the
	 * cursor.
	 */
	private FilterEvaluator m_evaluator;
	/**
	 * Position among matching features: 0 before the first match, 1 at the first, and so on.
	 */
	private int m_featureIdx;
	private IFeature m_baseFeature = null;
	private IFeature m_mappedFeature = null;
	/**
	 * True means the next hasNext must fetch; false means a fetched match is waiting for next.
	 */
	private boolean m_bCheckHasNext = true;
	private final CursorSupport m_cursorSupport;

	//////////////////////////// Constructor //////////////////////////////////////////

	FilterSearchCursor( IDataSourceTable table, ICursor cursor, FilterSearch refiningSearch ) {
		ArgumentValidator.assertNotNullReference("table", table);
		ArgumentValidator.assertNotNullReference("cursor", cursor);
		ArgumentValidator.assertNotNullReference("refiningSearch", refiningSearch);
		if (cursor.isDisposed()) {
			throw new java.lang.IllegalStateException();
		}
		m_cursor = cursor;
		// The metadata combines the cursor's attributes with the table's primary key.
		IFeatureMetadata cursorMetadata = new FeatureMetadata(cursor.getAttributeDefinitions(),table.getMetadata().getPrimaryKeyMetadata());
		RenameAttributeDefinitionFilter filter = AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilter(refiningSearch.getSelectList(), cursorMetadata.getAttributeDefinitions());
		m_featureMetadata = new MappedFeatureMetadata(filter,cursorMetadata);
		m_filter = refiningSearch.getFilter();
		m_cursorSupport = new CursorSupport(this);
	}

	//////////////////////////// ICursor Methods //////////////////////////////////////////

	public AttributeDefinitionCollection getAttributeDefinitions() {
		m_cursorSupport.assertNotDisposed();
		return m_featureMetadata.getAttributeDefinitions();
	}

	public boolean isScrollable() {
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isScrollable();
	}

	public boolean hasPrevious() {
		m_cursorSupport.assertNotDisposed();
		// The current feature sits at m_featureIdx, so a previous one needs an index above 1. For
		// example, after two matches the index is 2 and previous returns the first.
		return m_featureIdx > 1;
	}

	public IFeature previous() {
		m_cursorSupport.assertNotDisposed();
		if ( !isScrollable() ) throw new UnsupportedOperationException();
		if ( !hasPrevious() ) throw new NoSuchElementException();
		this.fetchPrev();
		// After this, a following next() returns the same feature again without fetching.
		m_bCheckHasNext = true;	// next should return the current feature.
		return m_mappedFeature;
	}

	public boolean isRewindable() {
		m_cursorSupport.assertNotDisposed();
		return m_cursor.isRewindable();
	}

	public void rewind() {
		// The disposed check happens through isRewindable; resetting the counter and flag makes
		// the next hasNext fetch from the start.
		if(!isRewindable()) throw new UnsupportedOperationException();
		m_cursor.rewind();
		m_featureIdx = 0;
		m_bCheckHasNext = true;
	}

	public IFeature next() {
		m_cursorSupport.assertHasNext();
		// Resetting the flag makes the following hasNext fetch a new match instead of reusing this
		// one.
		m_bCheckHasNext = true;
		return m_mappedFeature;
	}

	public void dispose() {
		m_cursorSupport.setDisposed(true);
		// Disposing this cursor also disposes the wrapped cursor.
		m_cursor.dispose();
	}

	public boolean isDisposed() {
		return m_cursorSupport.isDisposed();
	}

	public void remove() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}

	public boolean isTransient() {
		m_cursorSupport.assertNotDisposed();
		return true;
	}

	//////////////////////////// Iterator Methods //////////////////////////////////////////

	public boolean hasNext() {
		m_cursorSupport.assertNotDisposed();
		// A match is already cached, so returning true here keeps repeated calls from skipping it.
		if ( !m_bCheckHasNext ) {
			return true;
		}
		boolean hasNext = fetchNext();
		if ( hasNext ) {
			m_bCheckHasNext = false;
		}
		return hasNext;
	}

	//////////////////////////// Implementation Methods //////////////////////////////////////////

	private boolean fetchNext() {

		boolean bFound = false;
		// Base features are skipped until one passes the filter; if the base cursor runs out,
		// false is returned and m_mappedFeature still wraps the last feature read.
		while ( !bFound && m_cursor.hasNext() ) {
			m_baseFeature = m_cursor.next();
			m_mappedFeature = new TransientFeature(new MappedFeature(m_featureMetadata,m_baseFeature));
			if ( m_filter != null ) {
				if ( m_evaluator == null ) {
					m_evaluator = FilterEvaluator.createFilterEvaluator(m_baseFeature.getMetadata(), m_filter);
				}
				bFound = m_evaluator.evaluate(m_baseFeature);
			} else {
				bFound = true;
			}
		}
		// Only a found match advances the position, so the counter counts matches, not base rows.
		if ( bFound ) {
			m_featureIdx++;
		}
		return bFound;
	}

	private void fetchPrev() {

		// When the base cursor has run out, it may sit past non-matching rows, so it first steps
		// back to the last feature that matches.
		if ( m_filter != null && !m_cursor.hasNext() ) {
			//	have to find the last feature in the base cursor matching our filter.
			while ( !m_evaluator.evaluate(m_baseFeature) ) {
				m_baseFeature = m_cursor.previous();
			}
		}
		boolean bFound = false;
		// It then steps back once more and past any non-matching rows to reach the match before
		// the current one.
		while ( !bFound ) {
			m_baseFeature = m_cursor.previous();
			if ( m_filter == null || m_evaluator.evaluate(m_baseFeature) ) {
				bFound = true;
			}
		}
		m_mappedFeature = new TransientFeature(new MappedFeature(m_featureMetadata,m_baseFeature));
		m_featureIdx--;
	}

}
