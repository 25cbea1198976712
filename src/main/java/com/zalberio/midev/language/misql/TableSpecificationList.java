/*
 * List of table specifications with case-insensitive lookups by table name and alias, delegating
 * every List method to an unmodifiable view of the list passed in. The view wraps the caller's
 * list, so the caller's later changes show through, while add, remove, set, clear and the other
 * mutators throw UnsupportedOperationException. contains(Object) sends String arguments to the
 * name lookup, so it accepts either a table name or a TableSpecification.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class TableSpecificationList implements List<TableSpecification> {

    private final List<TableSpecification> m_tableSpecifications;

    /**
     * A null list is rejected; the list is wrapped, not copied.
     */
    public TableSpecificationList(List<TableSpecification> tableSpecifications) {
        ArgumentValidator.assertNotNullReference("tableSpecifications", tableSpecifications);

        m_tableSpecifications = Collections.unmodifiableList(tableSpecifications);
    }

    /**
     * Table names are matched ignoring case, and a null tableName matches nothing because
     * equalsIgnoreCase returns false for null.
     */
    public boolean contains(String tableName) {

        for(TableSpecification tableSpecification : m_tableSpecifications) {
            if (tableSpecification.getTable().equalsIgnoreCase(tableName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Entries without an alias are skipped; the first alias equal to aliasName ignoring case
     * returns true.
     */
    public boolean containsAlias(String aliasName) {
        for(TableSpecification tableSpecification : m_tableSpecifications) {
            String alias = tableSpecification.getAlias();

            if ((alias != null) && alias.equalsIgnoreCase(aliasName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first entry whose table matches ignoring case, or null; when names repeat, the
     * earliest entry wins.
     */
    public TableSpecification get(String tableName) {
        for(TableSpecification tableSpecification : m_tableSpecifications) {
            if (tableSpecification.getTable().equalsIgnoreCase(tableName)) {
                return tableSpecification;
            }
        }

        return null;
    }

    /**
     * Resolves an alias to its table name; null input returns null at once, and entries with a
     * null alias never match since equalsIgnoreCase(null) is false.
     */
    public String getTableName(String aliasName) {
        if (aliasName == null) {
            return null;
        }

        for(TableSpecification tableSpecification : m_tableSpecifications) {
            if (aliasName.equalsIgnoreCase(tableSpecification.getAlias())) {
                return tableSpecification.getTable();
            }
        }

        return null;
    }

    public int size() {
        return m_tableSpecifications.size();
    }

    public boolean isEmpty() {
        return m_tableSpecifications.isEmpty();
    }

    /**
     * A String is looked up by table name ignoring case; any other object falls back to
     * TableSpecification.equals, which compares the table and alias exactly.
     */
    public boolean contains(Object o) {

        if (o instanceof String) {
            return contains((String) o);
        }

        return m_tableSpecifications.contains(o);
    }

    public Iterator<TableSpecification> iterator() {
        return m_tableSpecifications.iterator();
    }

    public Object[] toArray() {
        return m_tableSpecifications.toArray();
    }

    public <T> T[] toArray(T[] array) {
        return m_tableSpecifications.toArray(array);
    }

    /**
     * This and every other mutator forwards to the unmodifiable view, so each one throws
     * UnsupportedOperationException.
     */
    public boolean add(TableSpecification o) {
        return m_tableSpecifications.add(o);
    }

    public boolean remove(Object o) {
        return m_tableSpecifications.remove(o);
    }

    public boolean containsAll(Collection<?> collection) {
        return m_tableSpecifications.containsAll(collection);
    }

    public boolean addAll(Collection<? extends TableSpecification> collection) {
        return m_tableSpecifications.addAll(collection);
    }

    public boolean addAll(int index, Collection<? extends TableSpecification> collection) {
        return m_tableSpecifications.addAll(index, collection);
    }

    public boolean removeAll(Collection<?> collection) {
        return m_tableSpecifications.removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection) {
        return m_tableSpecifications.retainAll(collection);
    }

    public void clear() {
        m_tableSpecifications.clear();
    }

    /**
     * Equality and hash follow the wrapped list, so this list equals any List holding equal
     * specifications in the same order.
     */
    public boolean equals(Object o) {
        return m_tableSpecifications.equals(o);
    }

    public int hashCode() {
        return m_tableSpecifications.hashCode();
    }

    public TableSpecification get(int index) {
        return m_tableSpecifications.get(index);
    }

    public TableSpecification set(int index, TableSpecification element) {
        return m_tableSpecifications.set(index,element);
    }

    public void add(int index, TableSpecification element) {
        m_tableSpecifications.add(index,element);
    }

    public TableSpecification remove(int index) {
        return m_tableSpecifications.remove(index);
    }

    public int indexOf(Object o) {
        return m_tableSpecifications.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return m_tableSpecifications.lastIndexOf(o);
    }

    public ListIterator<TableSpecification> listIterator() {
        return m_tableSpecifications.listIterator();
    }

    public ListIterator<TableSpecification> listIterator(int index) {
        return m_tableSpecifications.listIterator(index);
    }

    /**
     * The sub-list and iterators come from the unmodifiable view, so they are read-only too.
     */
    public List<TableSpecification> subList(int fromIndex, int toIndex) {
        return m_tableSpecifications.subList(fromIndex,toIndex);
    }

    public String toString() {
        return "[TableSpecificationList: " + m_tableSpecifications + ']';
    }

}
