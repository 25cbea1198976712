/*
 * A cursor over exactly one feature, whose position lives in a three-valued state: before the
 * feature, after it, or disposed. next moves from before to after and previous moves from after
 * back to before, and both return the same feature. rewind always resets to before. Disposal
 * replaces the position, so from then on every method that checks for disposal throws
 * IllegalStateException.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.NoSuchElementException;

/**
 * A cursor on a single feature.
 */
public class SingleFeatureCursor implements ICursor
{
      private final IFeature m_feature;

      /**
       * One field holds both position and disposal. Once the cursor is disposed, no method moves
       * it out of that state, because each moving method checks for disposal first.
       */
      private State m_state;
      
      /**
       * Creates a new cursor on the specified feature.
       * @param feature the feature
       */
      public SingleFeatureCursor(final IFeature feature){
            m_feature = feature;
            m_state = State.before;
      }

     /**
       * @see com.zalberio.midev.data.ICursor#getAttributeDefinitions()
       */
      @Override
      public AttributeDefinitionCollection getAttributeDefinitions(){
        assertNotDisposed();
        // The schema comes from the single feature's own metadata, so it always matches what next
        // and previous return.
        return m_feature.getMetadata().getAttributeDefinitions();
      }

      /**
       * @see com.zalberio.midev.data.ICursor#isScrollable()
       */
      @Override
      public boolean isScrollable(){
        assertNotDisposed();
        return true;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#hasPrevious()
       */
      @Override
      public boolean hasPrevious(){
            assertNotDisposed();
            // True only once next has returned the feature, matching the single step previous can
            // undo.
            return m_state == State.after;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#previous()
       */
      @Override
      public IFeature previous(){
        assertNotDisposed();
        // From before there is nothing to step back over. From after, the step back lets next
        // return the feature again, so next, previous, next yields the same feature twice.
        if(m_state == State.before){
              throw new NoSuchElementException();
        }
        m_state = State.before;
        return m_feature;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#isRewindable()
       */
      @Override
      public boolean isRewindable(){
        assertNotDisposed();
        return true;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#rewind()
       */
      @Override
      public void rewind(){
            assertNotDisposed();
            m_state = State.before;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#next()
       */
      @Override
      public IFeature next(){
        assertNotDisposed();
        if(m_state == State.after){
              throw new NoSuchElementException();
        }
        m_state = State.after;
        return m_feature;
      }

      /**
       * @see com.zalberio.midev.data.ICursor#dispose()
       */
      @Override
      public void dispose(){
            // No disposal check, so a second call just sets the same state again.
            m_state = State.disposed;
      }

     /**
       * @see com.zalberio.midev.data.ICursor#isDisposed()
       */
      @Override
      public boolean isDisposed(){
            return m_state == State.disposed;
      }

      /**
	 * Check whether the feature is transient.
	   * @see com.zalberio.midev.data.ICursor#isTransient()
       */
      @Override
      public boolean isTransient()
      {
          // Unlike most methods here, this skips the disposal check and still answers after
          // dispose.
          return m_feature.isTransient();
      }

	/**
	 * @see com.zalberio.midev.data.ICursor#hasNext()
	 */
      @Override
      public boolean hasNext() {
            assertNotDisposed();
            return m_state == State.before;
      }

	/**
	 * @see com.zalberio.midev.data.ICursor#remove()
	 */
      @Override
      public void remove()
	{
	    throw new UnsupportedOperationException();
	}

      /**
       * Asserts the cursor is not disposed.
       */
      private void assertNotDisposed(){
            // IllegalStateException separates use after dispose from the NoSuchElementException
            // thrown when stepping past either end.
            if(isDisposed()){
                  throw new IllegalStateException();
            }
      }

      /**
       * State flag.
       */
      private enum State{
            /** Before the feature. */
            before,

            /** After the feature. */
            after,

            /** Disposed. */
            disposed
      }
}
