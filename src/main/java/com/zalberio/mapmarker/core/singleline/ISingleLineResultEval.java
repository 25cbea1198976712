/*
 * Collects results per variation, signals an early stop, and reports the best one.
 */
package com.zalberio.mapmarker.core.singleline;

public interface ISingleLineResultEval {

    void evaluate(SingleLineResult result);

    boolean shouldStop();

    SingleLineResult getBest();
}
