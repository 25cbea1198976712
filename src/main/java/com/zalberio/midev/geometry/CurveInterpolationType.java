package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * Defines how a line is formed between two points.
 */
@PublicAPI
public enum CurveInterpolationType {
   /**
    * The three-point arc value presumably uses a start, a middle and an end control point for each
    * arc.
    */
   LINEAR, CIRCULAR_ARC_3_POINTS
}
