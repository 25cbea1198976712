package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

import java.util.List;

/**
 * Abstract class to support implementing an enum like class that contains function signature information.
 * This class overrides toString, equals and hashCode to support functionality for maps and collections.
 */
public abstract class AbstractFunction {
    /**
     * Name used for lookup, toString and hashCode; equal names are required for equality, so
     * hashCode stays consistent with equals.
     */
    private final String m_myName;
    private final FunctionSignature m_possibleSignatures[];

    protected AbstractFunction(String name) {
        m_myName = name;
        // Empty array, not null, so callers such as FunctionCollection.add can loop over the
        // signatures without a null check.
        m_possibleSignatures = new FunctionSignature[0];
    }

    /**
     * The array is kept, not copied; each signature is pointed back at this function, so a
     * signature array should belong to one function only.
     */
    protected AbstractFunction(String name, FunctionSignature[] possibleSignatures) {
        m_myName = name;
        m_possibleSignatures = possibleSignatures;
        for (int i = 0; i < m_possibleSignatures.length; i++) {
            // A null element in the array throws NullPointerException here, during construction.
            m_possibleSignatures[i].setFunction(this);
        }
    }

    /**
     * get the signatures
     *
     * @return the signature list
     */
    public FunctionSignature[] getSignatures() {
        // Returns the internal array itself; changing an element changes this function's
        // signatures and its equality.
        return m_possibleSignatures;
    }

    /**
     * get the identifier of the function.
     *
     * @return the function identifier string.
     */
    public String toString() {
        return m_myName;
    }


    /**
     * Equal only when the names match, the signature counts match, and at least one position has
     * signatures of the same name whose argument types match in order.
     */
    public boolean equals(Object rhs) {
        boolean returnValue;
        if (this == rhs) {
            returnValue = true;
        } else if (null == rhs) {
            returnValue = false;
        } else {
            if (rhs instanceof AbstractFunction) {
                AbstractFunction that = (AbstractFunction) rhs;

                String thisName = this.m_myName;
                String thatName = that.m_myName;
                if (thisName.equals(thatName)) {
                    // ok the names match, I would have thought that was enough...
                    returnValue = false;
                    FunctionSignature[] thisSignatures = this.getSignatures();
                    FunctionSignature[] thatSignatures = that.getSignatures();
                    if (thisSignatures == null && thatSignatures == null) {
                        returnValue = true;
                    } else {
                        if (thisSignatures == null || thatSignatures == null) {
                            // lets assume that if one of them is null then thats a no
                            returnValue = false;
                        } else {
                            // Arrays of different lengths are never equal, even if they hold the
                            // same signatures in another order.
                            if (thisSignatures.length == thatSignatures.length) {
                                // yep we can compare what they really are
                                for (int i = 0; i < thisSignatures.length; i++) {
                                    FunctionSignature thisSignature = thisSignatures[i];
                                    FunctionSignature thatSignature = thatSignatures[i];
                                    if (thisSignature.getName().equals(thatSignature.getName())) {
                                        List<ArgumentSignature> thisArgs = thisSignature.getArguments();

                                        List<ArgumentSignature> thatArgs = thatSignature.getArguments();
                                        if (thisArgs.size() == thatArgs.size()) {
                                            // OK, if they have the same argument types - then we are equale
                                            boolean allArgumentsSameType = true;
                                            for (int j = 0; j < thisArgs.size(); j++) {
                                                ArgumentSignature thisArg = thisArgs.get(j);
                                                ArgumentSignature thatArg = thatArgs.get(j);
                                                // Type equality is checked through equals; optional
                                                // flags and argument names are not compared.
                                                if (!thisArg.getType().equals(thatArg.getType())) {
                                                    allArgumentsSameType = false;
                                                }
                                            }
                                            // A single matching position is enough to set the
                                            // result true; later mismatching positions do not
                                            // reset it.
                                            if (allArgumentsSameType) {
                                                returnValue = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    returnValue = false;
                }

            } else {
                returnValue = false;
            }
        }
        return returnValue;
    }

    /**
     * Name only, so functions that differ only in their signatures share a bucket.
     */
    public int hashCode() {
        return this.m_myName.hashCode();
    }

}
