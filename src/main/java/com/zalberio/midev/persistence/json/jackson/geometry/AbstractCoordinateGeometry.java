/*
 * Holds a geometry's coordinate list, made of plain number arrays nested one, two or three levels
 * deep, and gives it value equality and hashing. Java arrays compare and hash by identity, so a
 * helper for each depth compares each double[] by content. The helpers nest: the polygon helper
 * calls the multi-line-string helper, which calls the line-string helper. Equality first needs the
 * base bbox and crs to match, then equal outer sizes, and only then passes the lists to the
 * helper.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class AbstractCoordinateGeometry<T> extends AbstractGeometry
    {
        /**
         * Stored as the constructor receives it, not copied; the constructor rejects null.
         */
        private final List<T> m_coordinates;
        /**
         * The subclass chooses this helper to match the nesting depth of T, and it decides how
         * coordinates compare and hash.
         */
        private final IEqualityHelper<T> m_equalityHelper;

        /**
         * Compares a list of positions one by one with Arrays.equals, so two positions match only
         * when they have the same number of ordinates and every ordinate is equal.
         */
        static final class LineStringEqualityHelper implements IEqualityHelper<double[]>
            {

                private static LineStringEqualityHelper INSTANCE = new LineStringEqualityHelper();

                static LineStringEqualityHelper getInstance()
                    {
                        return INSTANCE;
                    }

                private LineStringEqualityHelper()
                    {
                    }

                @Override
                public boolean equals(List<double[]> coordinates1, List<double[]> coordinates2)
                    {
                        // Only the first list's size is walked, so callers must first make sure
                        // both lists are the same size, as the checks below do; a shorter second
                        // list would otherwise raise IndexOutOfBoundsException.
                        int len = coordinates1.size();

                        for (int i = 0; i < len; i++)
                            {
                                if (!Arrays.equals(coordinates1.get(i), coordinates2.get(i)))
                                    {
                                        return false;
                                    }
                            }

                        return true;
                    }

                @Override
                public int hashCode(List<double[]> coordinates)
                    {
                        int hashCode = 1;

                        for (double[] coordinate : coordinates)
                            {
                                // Folds each position's content hash into the running value: for
                                // one position p with h = Arrays.hashCode(p), Objects.hash(1, h) =
                                // 31 * (31 + 1) + h = 992 + h; an empty list hashes to 1.
                                hashCode = Objects.hash(hashCode, Arrays.hashCode(coordinate));
                            }

                        return hashCode;
                    }
            }

        /**
         * Runs the line-string helper on each inner list of a two-level coordinate list, such as
         * the lines of a multi-line-string.
         */
        static final class MultiLineStringHelper implements IEqualityHelper<List<double[]>>
            {
                private static MultiLineStringHelper INSTANCE = new MultiLineStringHelper();

                static MultiLineStringHelper getInstance()
                    {
                        return INSTANCE;
                    }

                private final IEqualityHelper<double[]> m_lineStringHelper;

                private MultiLineStringHelper()
                    {
                        m_lineStringHelper = new LineStringEqualityHelper();
                    }

                @Override
                public boolean equals(List<List<double[]>> coordinates1, List<List<double[]>> coordinates2)
                    {
                        int len = coordinates1.size();

                        for (int i = 0; i < len; i++)
                            {
                                // Inner sizes are compared here because the line-string helper
                                // walks only its first argument.
                                if (coordinates1.get(i).size() != coordinates2.get(i).size()
                                        || !m_lineStringHelper.equals(coordinates1.get(i), coordinates2.get(i)))
                                    {
                                        return false;
                                    }
                            }

                        return true;
                    }

                @Override
                public int hashCode(List<List<double[]>> coordinates)
                    {
                        int hashCode = 1;

                        // A null list hashes to 1 here, where the line-string helper would throw
                        // on null.
                        if (coordinates != null)
                            {
                                for (List<double[]> coordinate : coordinates)
                                    {
                                        hashCode = Objects.hash(hashCode, m_lineStringHelper.hashCode(coordinate));
                                    }
                            }

                        return hashCode;
                    }
            }

        /**
         * Handles three levels, passing each element to the multi-line-string helper, as with a
         * list of polygons each made of rings.
         */
        static final class PolygonHelper implements IEqualityHelper<List<List<double[]>>>
            {
                private static final PolygonHelper INSTANCE = new PolygonHelper();

                static PolygonHelper getInstance()
                    {
                        return INSTANCE;
                    }

                private final MultiLineStringHelper m_helper;

                private PolygonHelper()
                    {
                        m_helper = new MultiLineStringHelper();
                    }

                @Override
                public boolean equals(List<List<List<double[]>>> coordinates1, List<List<List<double[]>>> coordinates2)
                    {
                        int len = coordinates1.size();

                        for (int i = 0; i < len; i++)
                            {
                                // The same size guard as above, one level further out.
                                if (coordinates1.get(i).size() != coordinates2.get(i).size()
                                        || !m_helper.equals(coordinates1.get(i), coordinates2.get(i)))
                                    {
                                        return false;
                                    }
                            }

                        return true;
                    }

                @Override
                public int hashCode(List<List<List<double[]>>> coordinates)
                    {
                        int hashCode = 1;

                        if (coordinates != null)
                            {
                                for (List<List<double[]>> coordinate : coordinates)
                                    {
                                        hashCode = Objects.hash(hashCode, m_helper.hashCode(coordinate));
                                    }
                            }

                        return hashCode;
                    }
            }

        /**
         * Package-private, so only subclasses in this package build instances, each passing the
         * helper for its depth. The base class checks the bbox first; a null helper or null
         * coordinates then throw IllegalArgumentException.
         */
        AbstractCoordinateGeometry(List<T> coordinates, String crs, double[] bbox, IEqualityHelper<T> equalityHelper)
            {
                super(bbox, crs);

                Preconditions.checkArgument(equalityHelper != null);
                Preconditions.checkArgument(coordinates != null, "Specified coordinates cannot be null.");

                m_coordinates = coordinates;
                m_equalityHelper = equalityHelper;
            }

        public List<T> getCoordinates()
            {
                return m_coordinates;
            }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object o)
            {
                if (this == o)
                    {
                        return true;
                    }

                if (o == null || getClass() != o.getClass())
                    {
                        return false;
                    }

                if (!super.equals(o))
                    {
                        return false;
                    }

                AbstractCoordinateGeometry<T> that = (AbstractCoordinateGeometry<T>) o;

                // If both share the same list instance, the coordinates are equal without walking
                // them.
                if (this.m_coordinates == ((AbstractCoordinateGeometry) o).m_coordinates)
                    {
                        return true;
                    }

                if ((m_coordinates != null) && (that.m_coordinates != null))
                    {
                        // Outer sizes must match before the helper is called, since every helper
                        // loops over its first argument only.
                        if (m_coordinates.size() == that.m_coordinates.size())
                            {
                                return m_equalityHelper.equals(this.m_coordinates, that.m_coordinates);
                            }
                    }

                return false;
            }

        @Override
        public int hashCode()
            {
                // Combines the base bbox and crs hash with the helper's content hash, so equal
                // geometries hash alike.
                return Objects.hash(super.hashCode(), m_equalityHelper.hashCode(m_coordinates));
            }

        /**
         * Serializable because the helper sits in a field of a Serializable geometry; a helper
         * that could not be serialized would make serializing the geometry fail.
         */
        interface IEqualityHelper<T> extends Serializable
            {
                boolean equals(List<T> coordinates1, List<T> coordinates2);

                int hashCode(List<T> coordinates);
            }
    }
