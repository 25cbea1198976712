package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * List of direct positions, with
 * methods for dealing with the specialised M type.
 */
@PublicAPI
public interface IDirectPositionList extends Serializable
{
    /**
     * Gets a direct position iterator of this list.
     *
     * @return the direct position iterator of this list.
     */
    IDirectPositionIterator getDirectPositionIterator();

    /**
     * Returns a copy of the direct position at the specified index.
     *
     * @param index The index
	 * @param positionBuffer   optional DirectPosition supplied to receive the returned position.
     * @return The direct position.
     */
    DirectPosition getDirectPosition(int index, DirectPosition positionBuffer);

    /**
     * Adds the positions to the list.
     *
     * @param directPositionList the direct position list
     * @pre "directPositionList != null"
	 * @post "this.size() = getOld() this.size() + directPositionList.size()
	 * @post contents of directPositionList are appended to the end of this list.
     */
    void addAll( IDirectPositionList directPositionList )throws UnsupportedOperationException;

    /**
     * Returns true if there is Z information for at least one vertex.
     *
     * @return true if there is Z information for at least one vertex.  
	 *
     */
    boolean zSet();

    /**
     * Returns true if there is valid Z information for all vertices.
     *
     * @return true if there is valid Z information for all vertices.  
	 *
     */
    boolean zAllSet();

    /**
     * Returns true if there is M information for at least one vertex.
     *
     * @return true if there is M information for at least one vertex.
     *
     */
    boolean mSet();

    /**
     * Returns true if there is valid M information for all vertices.
     *
     * @return true if there is valid M information for all vertices.
     *
     */
    boolean mAllSet();

    /**
     * Returns true if the postions array has read access only.
     *
     * @return true if the positions array has read access only, otherwise false.
     */
    boolean isReadOnly();

    /**
     * Returns the size of the list.
     *
     * @return the size of the list.
     */
    int size();

    /**
     * Sets the direct position at the specified index.
     *
     * @param index The index at which the direct position is to be set.
     * @param position The direct position to be set.
     * @pre "index \< size"
     * @post "this.getPosition( index ) = position"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void set(int index, DirectPosition position)throws UnsupportedOperationException;

    /**
     * Sets a 2D direct position at the specified index.
     *
     * @param index The index at which the direct position is to be set.
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     *
     * @pre "index \< this.size()"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void set( int index, double x, double y )throws UnsupportedOperationException;

    /**
     * Sets a 3D direct position at the specified index.
     *
     * @param index The index at which the direct position is to be set.
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param z The Z value of the point.
     *
     * @pre "index \< this.size()"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y" &&
     *       "getDirectPosition(index).getZ() = z"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void set(int index, double x, double y, double z)throws UnsupportedOperationException;

    /**
     * Sets a direct position to the list at the specified index.
     *
     * @param index The index at which the direct position is to be set.
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param m  The M value of the point.
     *
     * @pre "index \< this.size()"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y" &&
     *       "getDirectPosition(index).getM() = m"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void set( int index, double x, double y, MValue m )throws UnsupportedOperationException;

    /**
     * Sets a direct position to the list at the specified index.
     *
     * @param index The index at which the direct position is to be set.
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param z The Z value of the point.
     * @param m  The M value of the point.
     *
     * @pre "index \< this.size()"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y" &&
     *       "getDirectPosition(index).getZ() = z" &&
     *       "getDirectPosition(index).getM() = m"
	 * @throws UnsupportedOperationException if the list is read only.
    */
    void set( int index, double x, double y, double z, MValue m )throws UnsupportedOperationException;

    /**
     * Adds the position to the list at the index.
     *
     * @param index the index at which the position should be added
     * @param position The direct position to be added.
     * @pre "0\<=index\<this.size()"
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "this.get( index ) = position"
     *       "The original contents of this list are moved to accommodate the position"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( int index, DirectPosition position )throws UnsupportedOperationException;

    /**
     * Adds a 2D direct position to the list at the index.
     *
     * @param index The index at which the position should be added.
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @pre "0\<=index\<this.size()"
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( int index, double x, double y )throws UnsupportedOperationException;

    /**
     * Adds a 3D direct position to the list at the index.
     *
     * @param index The index at which the position should be added.
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param z The Z value of the point.
     * @pre "0\<=index\<this.size()"
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y" &&
     *       "getDirectPosition(index).getZ() = z"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( int index, double x, double y, double z )throws UnsupportedOperationException;

    /**
     * Adds a direct position to the list at the index.
     *
     * @param index The index at which the position should be added.
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param m  The M value of the point.
     * @pre "0\<=index\<this.size()"
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y" &&
     *       "getDirectPosition(index).getM() = m"
	 * @throws UnsupportedOperationException if the list is read only.
    */
    void add( int index, double x, double y, MValue m )throws UnsupportedOperationException;

    /**
     * Adds a direct position to the list at the index.
     *
     * @param index The index at which the position should be added
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param z The Z value of the point.
     * @param m  The M value of the point.
     *
     * @pre "0\<=index\<this.size()"
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(index).getX() = x" &&
     *       "getDirectPosition(index).getY() = y" &&
     *       "getDirectPosition(index).getZ() = z" &&
     *       "getDirectPosition(index).getM() = m"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( int index, double x, double y, double z, MValue m )throws UnsupportedOperationException;

    /**
     * Removes the direct postion at the specified index.
     *
     * @param index The index from which the direct postion is to be removed.
     * @pre "0\<=index\<this.size()"
	 * @post "this.size() = getOld() this.size() - 1"
     * @post "The original contents of this list are moved to close up the gap"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void remove( int index )throws UnsupportedOperationException;

    /**
     * Find the index of the first occurrence of the direct position.
     *
     * @param directPosition The given position
     * @return the index of the first occurrence of the direct position.
     */
    int indexOf( DirectPosition directPosition );

    /**
     * Find the index of the last occurrence of the direct position.
     *
     * @param directPosition The given position
     * @return the index of the last occurrence of the direct position.
     */
    int lastIndexOf( DirectPosition directPosition );

    /**
     * Adds a direct position to the list.
     *
     * @param position The direct position to be added.
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "this.get( this.size() - 1 ) = position"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( DirectPosition position )throws UnsupportedOperationException;

    /**
     * Adds a 2D direct position to the list.
     *
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(this.size() - 1).getX() = x" &&
     *       "getDirectPosition(this.size() - 1).getY() = y"
	 * @throws UnsupportedOperationException if the list is read only.
    */
    void add( double x, double y )throws UnsupportedOperationException;

    /**
     * Adds a 3D direct position to the list.
     *
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param z The Z value of the point.
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(this.size() - 1).getX() = x" &&
     *       "getDirectPosition(this.size() - 1).getY() = y" &&
     *       "getDirectPosition(this.size() - 1).getZ() = z"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( double x, double y, double z )throws UnsupportedOperationException;

    /**
     * Adds a direct position to the list.
     *
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param m  The M value of the point.
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(this.size() - 1).getX() = x" &&
     *       "getDirectPosition(this.size() - 1).getY() = y" &&
     *       "getDirectPosition(this.size() - 1).getM() = m"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( double x, double y, MValue m )throws UnsupportedOperationException;

    /**
     * Adds a direct position to the list.
     *
     * @param x The horizontal value of the direct position.
     * @param y The vertical value of the direct position.
     * @param z The Z value of the point.
     * @param m  The M value of the point.
	 * @post "this.size() = getOld() this.size() + 1"
     * @post "getDirectPosition(this.size() - 1).getX() = x" &&
     *       "getDirectPosition(this.size() - 1).getY() = y" &&
     *       "getDirectPosition(this.size() - 1).getZ() = z" &&
     *       "getDirectPosition(this.size() - 1).getM() = m"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void add( double x, double y, double z, MValue m )throws UnsupportedOperationException;

    /**
     * Returns true if the position list contains the direct position, false otherwise.
     *
     * @param position The direct position to be checked.
     * @return true if the position list contains the direct position, false otherwise.
     */
    boolean contains( DirectPosition position );

    /**
     * Removes all of the elements from this list.  The list will be empty after this call returns
     *
     * @post "this.isEmpty()"
	 * @throws UnsupportedOperationException if the list is read only.
     */
    void clear() throws UnsupportedOperationException;

    /**
     * Returns true if the list contains no direct positions.
     *
     * @return true if the list contains no direct positions.
     */
    boolean isEmpty();

    /**
     * Applies a mutator to all the points in this list.
     *
     * @param mutator
     *          the mutator to apply
     * @throws UnsupportedOperationException
     *          if this list is read-only
     */
    void applyMutator(IDirectPositionMutator mutator) throws UnsupportedOperationException;

    /**
     * Returns a copy of the list with the points in reverse order.
     *
     * @return a reversed copy
     */
    IDirectPositionList reverse();
}
