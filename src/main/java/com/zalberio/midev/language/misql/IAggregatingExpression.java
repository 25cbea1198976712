package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.impl.AllType;

/**
 * An expression whose value is aggregated over many records: accumulate is called once per record
 * between initializeAccumulators and destroyAccumulators, and evaluate gives the aggregate.
 */
public interface IAggregatingExpression extends IExpression {

    /**
     * Adds the current record; value is scratch space for evaluating the arguments.
     */
    void accumulate(AllType value);

    /**
     * Called before the first accumulate, so each run starts from fresh accumulators.
     */
    void initializeAccumulators();

    /**
     * Called after the aggregate has been read; accumulate is not valid after this.
     */
    void destroyAccumulators();
}
