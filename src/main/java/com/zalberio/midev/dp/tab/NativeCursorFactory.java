/*
 * Picks and builds the cursor for each kind of query against one native table, passing it the
 * table and the metadata describing the returned features. When the table's count is zero,
 * queryAll, queryByKey, queryByAttribute and queryInList return an EmptyCursor. Attribute and key
 * queries express their selection as an ID iterator handed to QueryByIDCursor. That iterator
 * covers every record number, a given key array, or matches found through the index file for
 * indexed columns or by scanning the data file otherwise. Spatial queries go to rectangle or
 * nearest cursors, with the search envelope first converted to the table's coordinate system.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.id.AllIDsIterator;
import com.zalberio.midev.dp.tab.id.IDArrayIterator;
import com.zalberio.midev.dp.tab.id.IDIterator;
import com.zalberio.midev.dp.tab.id.IDIteratorIterator;
import com.zalberio.midev.dp.tab.ind.INDReader;
import com.zalberio.midev.dp.tab.tab.NativeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.EmptyCursor;

import gnu.trove.list.array.TLongArrayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;

final class NativeCursorFactory {

	private final NativeTable m_nativeTable;
	private final IFeatureMetadata m_metadata;


	NativeCursorFactory(NativeTable nativeTable, IFeatureMetadata metadata) {
		this.m_nativeTable = nativeTable;
		this.m_metadata = metadata;
	}


	public ICursor queryAll() {

		// The record count is narrowed to int here.
		int recordCount = (int) m_nativeTable.getMetadata().getCount();

		if (recordCount == 0) {
			return new EmptyCursor(this.m_metadata.getAttributeDefinitions());
		} else {
			return new QueryByIDCursor(m_nativeTable, m_metadata, new AllIDsIterator(recordCount));
		}
	}


	public ICursor queryByKey(long[] keyList) {

		// The keys themselves are not checked here; they go to the cursor as given.
		if (m_nativeTable.getMetadata().getCount() == 0) {
			return new EmptyCursor(this.m_metadata.getAttributeDefinitions());
		} else {
			return new QueryByIDCursor(m_nativeTable, m_metadata, new IDArrayIterator(keyList));
		}
	}

	public ICursor queryInRect(Envelope envelope) {

		DoubleRect bounds;

		DirectPosition ll = envelope.getLowerLeft();
		DirectPosition ur = envelope.getUpperRight();

		// When the coordinate systems are equivalent, the envelope corners are used unchanged.
		if (envelope.getSpatialInfo().getCoordSys().equivalent(m_nativeTable.getMetadata().getCoordSys())) {
			bounds = new DoubleRect(ll, ur);

		} else {
			CoordTransform ct = envelope.getSpatialInfo().getCoordSys().createCoordTransform(m_nativeTable.getMetadata().getCoordSys());

			// A degenerate envelope whose corners share the same x and y is treated as a point:
			// that point is transformed into itself and used as both corners. Otherwise the whole
			// rectangle is transformed.
			if (ll.equalsXY(ur)) {
				ct.transform(ll, ll);
				bounds = new DoubleRect(ll, ll);			

			} else {
				bounds = new DoubleRect(ll, ur);
				bounds = ct.transform(bounds);
			}
		}

		return new QueryByRectCursor(this.m_nativeTable, this.m_metadata, bounds);
	}

	public ICursor queryNearest(FilterSearch filterSearch) {

		NearestFilter nearestFilter = (NearestFilter)filterSearch.getFilter();
		// A point search with a prepared geometry file and no point column name uses the
		// distance-to-edge cursor, which keeps the factory's metadata.
		if (nearestFilter.getSearchGeometry().getType().equals(GeometryType.POINT)
				&& m_nativeTable.getFileReaderFactory().hasPreparedGeometryFile()
				&& nearestFilter.getGeometryPointColumnName() == null) {
			return new QueryNearestUsingDistanceToEdgeCursor(this.m_nativeTable, this.m_metadata, filterSearch);	
		}

		IFeatureMetadata nearestSearchMetadata = m_metadata;
		// Nearest search needs the "Obj" column. When it is missing, a copy of the select list has
		// "Obj" added, leaving the caller's list unchanged, and the metadata is rebuilt from it.
		if (!filterSearch.getSelectList().contains("Obj")) {
			SelectList selectList = filterSearch.getSelectList().getCopy();
			selectList.add("Obj");
			nearestSearchMetadata = new FeatureMetadata(
					NativeDataProvider.filterAttributes(selectList,
							m_nativeTable.getMetadata().getAttributeDefinitions(),
							m_nativeTable.isReadOnly()), 
							NativeDataProvider.PRIMARY_KEY_METADATA);

		}

		return new QueryNearestCursor(this.m_nativeTable, nearestSearchMetadata, filterSearch);	


	}
	public ICursor queryDistanceToEdge(FilterSearch search) {
		return new DistanceToEdgeCursor(m_nativeTable, m_metadata, search);
	}

	public ICursor queryByAttribute(AttributeFilter filter) {

		int recordCount = (int) m_nativeTable.getMetadata().getCount();

		if (recordCount == 0) {
			return new EmptyCursor(this.m_metadata.getAttributeDefinitions());

		} else {

			// The column is looked up by name in the table metadata, and an unknown name is
			// rejected.
			IAttributeDefinition attributeDefinition 
			= m_nativeTable.getMetadata().getAttributeDefinitions().get(filter.getAttributeName());

			if (attributeDefinition == null) {
				throw new IllegalArgumentException(
						"Invalid filter column: " + filter.getAttributeName());
			}

			IDIterator idIterator;
			// Only equality on an indexed column uses the index lookup. Every other case scans all
			// record numbers, and the filter passed to QueryByIDCursor in both cases.
			if (filter.getFilterOperator() == ComparisonOperator.EQUAL 
					&& m_nativeTable.getFileReaderFactory().getTABFile().getIndexInfo().isIndexed(attributeDefinition.getName())) {

				IAttributeValue value = filter.getFilterArgument();
				idIterator = new IDArrayIterator(queryByAttribute(
						attributeDefinition.getName(), value));

			} else {
				idIterator = new AllIDsIterator(recordCount);	// scan all records
			}

			return new QueryByIDCursor(this.m_nativeTable, this.m_metadata, idIterator, filter);
		}
	}


	public ICursor queryInList(InListFilter filter) {

		int recordCount = (int) m_nativeTable.getMetadata().getCount();
		// An empty argument list can match nothing, so it returns an empty cursor without opening
		// any file.
		if (recordCount == 0 || filter.getArgumentList().isEmpty()) {
			return new EmptyCursor(this.m_metadata.getAttributeDefinitions());
		}

		String queryCol = filter.getAttributeName();
		int queryColIndex = m_nativeTable.getTableInfo().getColumnIndex(queryCol);

		if (queryColIndex < 0) {
			throw new IllegalArgumentException(
					"Invalid filter column: " + filter.getAttributeName());
		}
		IDIterator idIterator;
		// With an index, there is one index lookup per list value, and the resulting ID arrays are
		// chained by IDIteratorIterator. The index reader is closed before the cursor is returned,
		// since all IDs are already held in arrays.
		if (m_nativeTable.getFileReaderFactory().hasINDFile()
				&& m_nativeTable.getFileReaderFactory().getTABFile().getIndexInfo().isIndexed(queryCol)) {

			IAttributeDefinition columnInfo = m_nativeTable.getTableInfo().getColumnInfo(queryColIndex);		
			try {
				INDReader indReader = m_nativeTable.getFileReaderFactory().createINDReader(m_nativeTable.getDefinition().isVolatile());
				try {
					List<IDIterator> idIterators = new ArrayList<IDIterator>();
					for (IAttributeValue value : filter.getArgumentList()) {
						idIterators.add(new IDArrayIterator(indReader.queryByAttribute(value, columnInfo)));
					}
					idIterator = new IDIteratorIterator(idIterators);
				} finally {
					IOUtils.closeQuietly(indReader);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}

		} else {

			TLongArrayList results = new TLongArrayList();
			IAttributeValue testAttr = new AllType();
			DATReader dat = null;
			AttributeComparator attributeComparator = AttributeComparator.getInstance();
			// The comparator-ordered set collapses duplicate list values, so each scanned record
			// needs only one lookup.
			TreeSet<IAttributeValue> inListValues = new TreeSet<IAttributeValue>(attributeComparator);
			for (IAttributeValue value : filter.getArgumentList()) {	
				inListValues.add(value);
			}

			try {
				dat = m_nativeTable.getFileReaderFactory().createDATReader(m_nativeTable.getDefinition().isVolatile());

				// Record numbers run from 1 through the data file's record count, and deleted
				// records are skipped.
				for (long i = 1L; i <= dat.getRecordCount(); i++) {

					if(dat.isDeleted(i))
						continue;		

					dat.getValue(i, queryColIndex, testAttr);

					if (inListValues.contains(testAttr)) {
						results.add(i);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				IOUtils.closeQuietly(dat);
			}

			idIterator = new IDArrayIterator(results.toArray());
		}
		return new QueryByIDCursor(this.m_nativeTable, this.m_metadata, idIterator, filter);


	}



	/**
	 * Retrieves array of matching keys (OBNs). 
	 *  
	 * Matching keys are computed by searching for records or index values matching 
	 * the given search IAttributeValue within the ordinal attribute/column 
	 * identified by the queryCol.
	 * 
	 * Notes:
	 * 	searchAttribute must be appropriate for the column type, no compatible casting is done.
	 * 	No implicit/explicit conversions are done (e.g. AllType to another type, String to Date). 
	 * 	Expects searchAttribute to be same type as column.
	 *  the only exception would be probably be the AllTypes/NullLiteral case.  
	 * 
	 * @param queryCol   column name to compare
	 * @param searchAttribute  attribute value for comparison
	 * @return list of OBNs with match
	 */
	private long[] queryByAttribute(String queryCol, IAttributeValue searchAttribute) {

		long[] ids;

		// Tables of type VIEW are rejected before any file is read.
		if (m_nativeTable.getFileReaderFactory().getTABFile().getTabType() == NativeType.VIEW) {
			throw new UnsupportedOperationException(
					"View TABs not supported."); 
		}

		int queryColIndex = m_nativeTable.getTableInfo().getColumnIndex(queryCol);

		// A column counts as found only when its index is below the column count. Otherwise only
		// the name MapInfo_ID is accepted, and for it the searched value is itself the single key:
		// searching 42 yields {42} without checking that record 42 exists.
		if (queryColIndex < m_nativeTable.getTableInfo().getColumnCount()) {			

			if (m_nativeTable.getFileReaderFactory().hasINDFile() && 
					m_nativeTable.getFileReaderFactory().getTABFile().getIndexInfo().isIndexed(queryCol)) {

				IAttributeDefinition columnInfo = m_nativeTable.getTableInfo().getColumnInfo(queryColIndex);		
				INDReader indReader = m_nativeTable.getFileReaderFactory().createINDReader(m_nativeTable.getDefinition().isVolatile());
				try {
					ids = indReader.queryByAttribute(searchAttribute, columnInfo);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				} finally {
					IOUtils.closeQuietly(indReader);
				}

			} else {		

				TLongArrayList results = new TLongArrayList();
				IAttributeValue testAttr = new AllType();
				DATReader dat = null;

				try {
					dat = m_nativeTable.getFileReaderFactory().createDATReader(m_nativeTable.getDefinition().isVolatile());

					for (long i = 1L; i <= dat.getRecordCount(); i++) {

						if(dat.isDeleted(i))
							continue;		

						dat.getValue(i, queryColIndex, testAttr);

						// Matching uses equals between the search value and the value read, with
						// no type conversion.
						if (searchAttribute.equals(testAttr)) {
							results.add(i);
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				} finally {
					IOUtils.closeQuietly(dat);
				}
				ids = results.toArray();
			}

		} else if ("MapInfo_ID".equals(queryCol)) {

			ids = new long[]{searchAttribute.getLong()};

		} else {

			// Any other unknown column name fails with the name included in the message.
			throw new IllegalArgumentException("Unable to find column: " + queryCol);
		}

		return ids;
	}


}
