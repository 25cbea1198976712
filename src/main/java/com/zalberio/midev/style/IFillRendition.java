package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.io.Serializable;

/**
 * Fill rendition.
 */
@PublicAPI
public interface IFillRendition extends Serializable {

    /**
     * Fill rendition with no values defined.
     */
    IFillRendition NONE = new IFillRendition() {
        public Object getFill() {
            // Every getter and setter on NONE throws, so callers have to check for this sentinel
            // before they read a fill or an opacity.
            throw new UnsupportedOperationException();
        }

        public void setFill(final IPaint paint) {
            throw new UnsupportedOperationException();
        }

        public void setFill(final Color color) {
            throw new UnsupportedOperationException();
        }

        public Number getOpacity() {
            throw new UnsupportedOperationException();
        }

        public void setOpacity(final Number opacity) {
            throw new UnsupportedOperationException();
        }

        // Copying NONE returns the same instance, so identity checks against NONE survive a copy.
        public IFillRendition getCopy() {
            return IFillRendition.NONE;
        }

        /** Deserialization method. */
        private Object readResolve() {
            return IFillRendition.NONE;
        }
    };

    // Accessors:

    /**
     * Fill property accessor.
     * @return the fill property
     */
    Object getFill();

    /**
     * Fill property mutator.
     * @param fill the fill property (a IPaint object or null to signify no fill)
     */
    void setFill(final IPaint fill);

    /**
     * Fill property mutator.
     * @param fill the fill property (a Color object or null to signify no fill)
     */
    void setFill(final Color fill);

    /**
     * Opacity property accessor.
     * @return the opacity
     */
    Number getOpacity();

    /**
     * Opacity property mutator.
     * @param opacity the opacity in the range 0.0-1.0
     */
    void setOpacity(final Number opacity);
    
    // Public API:
    
    /**
     * Obtains a shallow copy of this object.
     * @return a shallow copy of this object
     */
    IFillRendition getCopy();
}
