package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * Style of the boundary and interior of an area feature.
 */
@PublicAPI
public interface IAreaStyle extends IStyle {

    /**
     * Area style with no values defined.
     */
    public static final IAreaStyle NONE = new IAreaStyle() {
        public ILineStyle getBorder() {
            // NONE is a sentinel, and every accessor and mutator on it throws. Callers must
            // compare against NONE before they read any property.
            throw new UnsupportedOperationException();
        }

        public void setBorder(final ILineStyle border) {
            throw new UnsupportedOperationException();
        }

        public IInterior getInterior() {
            throw new UnsupportedOperationException();
        }

        public void setInterior(final IInterior interior) {
            throw new UnsupportedOperationException();
        }

        /** Deserialization method. */
        private Object readResolve() {
            return IAreaStyle.NONE;
        }

        public IAreaStyle getCopy() {
            // NONE holds no state, so its copy is NONE itself.
            return IAreaStyle.NONE;
        }
    };
    
    // Accessors:

    /**
     * Border property accessor.
     * @return the border
     */
    ILineStyle getBorder();

    /**
     * Border property mutator.
     * @param border the border
     */
    void setBorder(ILineStyle border);

    /**
     * Interior property accessor.
     * @return the interior
     */
    IInterior getInterior();

    /**
     * Interior property mutator.
     * @param interior the interior
     */
    void setInterior(IInterior interior);
    
    // Public API:

    /**
     * Obtains a shallow copy of this object.
     * @return a shallow copy of this object
     */
    IAreaStyle getCopy();
}
