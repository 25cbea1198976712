package com.zalberio.midev.language.misql.function;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class stores collection of function signatures.
 * It provides a lookup mechanism based on the function name, which is case insensitive.
 * The AbstractFunction class provides methods for storing the signatures, functions and function signtature lists.
 */
public class FunctionCollection<T extends AbstractFunction> {
    /**
     * Keeps insertion order for iteration; adding the same function twice keeps both copies.
     */
    private final List<T> m_functionList;
    /**
     * Keyed by lower-cased signature name; one name may map to many overloads, in the order they
     * were added.
     */
    private final ListMultimap<String, FunctionSignature> m_map;

    public FunctionCollection(int size){
        this.m_functionList = new ArrayList<T>(size);
        // Expects about five overloads per name; this only sizes the lists, and more are allowed.
        m_map = ArrayListMultimap.create(size, 5);
    }


    public void add(T abstractFunction) {
        this.m_functionList.add(abstractFunction);
        FunctionSignature[] functionSignatures = abstractFunction.getSignatures();
        for (FunctionSignature signature : functionSignatures) {
            // Keyed by the signature's name, not the function's name, so lookups go by whatever
            // name each signature declares.
            m_map.put(signature.getName().toLowerCase(), signature);
        }
    }

    /**
     * retrieve the possible lists of signatures for the named function
     *
     * @param name the name of the function
     * @return a list of possible function signatures
     */
    public List<FunctionSignature> get(String name) {
        ArgumentValidator.assertNotNullReference("name", name);
        // Lower-cased to match the keys stored by add; an unknown name gives an empty list, never
        // null.
        return m_map.get(name.toLowerCase());
    }

    /**
     * Iterator over the collection
     *
     * @return unmodifiable Iterator
     */
    public Iterator<T> iterator() {
        // The view blocks remove through the iterator; adding to the collection while iterating
        // fails fast.
        return Collections.unmodifiableList(this.m_functionList).iterator();
    }

}
