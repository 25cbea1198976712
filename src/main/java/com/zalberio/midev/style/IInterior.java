package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;

/**
 * A series of <code>FillRendition</code>s.
 */
@PublicAPI
public interface IInterior extends Serializable, IMultiPass<IFillRendition> {

    /**
     * Interior with no values defined.
     */
    public static final IInterior NONE = new IInterior() {
        // NONE is a sentinel, and every property method on it throws, including the collection
        // methods from IMultiPass.
        public Integer getPattern() {
            throw new UnsupportedOperationException();
        }

        public void setPattern(final Integer pattern) {
            throw new UnsupportedOperationException();
        }

        public Color getForeground() {
            throw new UnsupportedOperationException();
        }

        public void setForeground(final Color foreground) {
            throw new UnsupportedOperationException();
        }

        public Color getBackground() {
            throw new UnsupportedOperationException();
        }

        public void setBackground(final Color backGround) {
            throw new UnsupportedOperationException();
        }

        public Boolean isBackgroundTransparent() {
            throw new UnsupportedOperationException();
        }

        public void setBackgroundTransparent(final Boolean bkgTransparent) {
            throw new UnsupportedOperationException();
        }

        public IFillRendition get(final int index) {
            throw new UnsupportedOperationException();
        }

        public IFillRendition set(final int index, final IFillRendition element) {
            throw new UnsupportedOperationException();
        }

        public boolean add(final IFillRendition fill) {
            throw new UnsupportedOperationException();
        }

        public void add(final int index, final IFillRendition element) {
            throw new UnsupportedOperationException();
        }

        public IFillRendition remove(final int index) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            throw new UnsupportedOperationException();
        }

        // iterator, size and isEmpty throw as well. An enhanced for loop over NONE, or an
        // emptiness check on it, fails instead of seeing zero renditions.
        public Iterator<IFillRendition> iterator() {
            throw new UnsupportedOperationException();
        }

        public int size() {
            throw new UnsupportedOperationException();
        }

        public boolean isEmpty() {
            throw new UnsupportedOperationException();
        }

        // NONE carries no renditions or properties, so its copy is NONE itself.
        public IInterior getCopy() {
            return IInterior.NONE;
        }

        /** Deserialization method. */
        private Object readResolve() {
            return IInterior.NONE;
        }
    };

    // Accessors:

    /**
     * Pattern property accessor.
     * @return the pattern
     */
    Integer getPattern();

    /**
     * Pattern property mutator.
     * @param pattern the pattern
     */
    void setPattern(Integer pattern);

    /**
     * Foreground property accessor.
     * @return the foreground
     */
    Color getForeground();

    /**
     * Foreground property mutator.
     * @param foreground the foreground
     */
    void setForeground(final Color foreground);

    /**
     * Background property accessor.
     * @return the background
     */
    Color getBackground();

    /**
     * Background property mutator.
     * @param background the background
     */
    void setBackground(Color background);

    /**
     * Background transparency property accessor.
     * @return the background transparency
     */
    Boolean isBackgroundTransparent();

    /**
     * Background transparency property mutator.
     * @param backgroundTransparent the background transparency
     */
    void setBackgroundTransparent(Boolean backgroundTransparent);
    
    // Public API:
    
    /**
     * Obtains a shallow copy of this object.
     * @return a shallow copy of this object
     */
    IInterior getCopy();
}
