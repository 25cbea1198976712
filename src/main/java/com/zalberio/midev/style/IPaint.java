package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Marker interface for paints.
 * @see ImagePaint
 */
@PublicAPI
public interface IPaint extends Serializable {

}
