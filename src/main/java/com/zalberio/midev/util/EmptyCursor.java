/*
 * Presents a cursor with no features but with caller-supplied attribute definitions, so consumers
 * can read the schema of an empty result. Every movement reports that no element exists, and
 * rewind only checks state. Disposal state lives in a CursorSupport built around this instance,
 * and after dispose most methods throw IllegalStateException.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.NoSuchElementException;

public class EmptyCursor implements ICursor {
    private final AttributeDefinitionCollection m_attrDefList;
    private final CursorSupport m_cursorSupport;


    public EmptyCursor(AttributeDefinitionCollection attrDefList) {
    	m_attrDefList = attrDefList;
    	// Passing this gives the support object a non-null cursor. The checks this class uses on
    	// it only read the disposed flag, never the wrapped cursor.
    	m_cursorSupport = new CursorSupport(this);
    }

    
    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
    	m_cursorSupport.assertNotDisposed();
        return m_attrDefList;
    }

    @Override
    public boolean isScrollable() {
    	m_cursorSupport.assertNotDisposed();
        return true;
    }

    @Override
    public boolean hasPrevious() {
    	m_cursorSupport.assertNotDisposed();
        return false;
    }

    @Override
    public IFeature previous() {
    	m_cursorSupport.assertNotDisposed();
        throw new NoSuchElementException();
    }

    @Override
    public boolean isRewindable() {
    	m_cursorSupport.assertNotDisposed();
        return true;
    }

    @Override
    public void rewind() {
        m_cursorSupport.assertNotDisposed();
    }

    @Override
    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    @Override
    public IFeature next() {
    	m_cursorSupport.assertNotDisposed();
        throw new NoSuchElementException();
    }

    /**
     * Throws UnsupportedOperationException whether or not the cursor is disposed, because it skips
     * the disposal check.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
    	m_cursorSupport.setDisposed(true);
    }

    @Override
    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    @Override
    public boolean isTransient() {
        return false;
    }
}
