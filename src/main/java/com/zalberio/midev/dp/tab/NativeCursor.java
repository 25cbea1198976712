/*
 * Base class for forward-only cursors that cannot be rewound, reading features from one native
 * table's files. The constructor opens the map file and a geometry reader only when geometry or
 * style is requested. The data file reader and the prepared geometry file are opened lazily on
 * first use, and dispose closes whichever of these exist. Subclasses supply getNextFeature and
 * must call fetchFirstFeature once before iterating. After that, next hands out the buffered
 * feature and reads one ahead, so hasNext only checks the buffer. createFeature fills each
 * attribute slot from the record key, the map geometry or the data file.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.dp.tab.pgd.PreparedGeometryFile;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.LongKey;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.CursorSupport;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

abstract class NativeCursor implements ICursor {

	private final NativeTable m_fileGroup;
	private final IFeatureMetadata m_metadata;
	private final MapFile m_mapFile;
	private final MapGeometryReader m_geometryReader;
	private final CursorSupport m_cursorSupport;

	/**
	 * Stays null until getDATReader first needs it.
	 */
	private DATReader m_datReader = null;
	/**
	 * Read-ahead buffer holding the feature that next will return; null means the end was reached
	 * or fetchFirstFeature has not run yet.
	 */
	private IFeature m_nextFeature = null;
	/**
	 * Created lazily by getPreparedGeometryFile and closed by dispose.
	 */
	private PreparedGeometryFile m_pgdFile;

	/**
	 * @param fileGroup  file i.o. facilitating data retreival
	 * @param metadata   metadata for iterated features
	 */
	protected NativeCursor(NativeTable fileGroup, IFeatureMetadata metadata, boolean fetchGeometryOrStyle) {

		// If construction fails with a runtime exception, dispose closes any reader already opened
		// before the exception is rethrown.
		try {
			m_fileGroup = fileGroup;
			m_metadata = metadata;
			m_cursorSupport = new CursorSupport(this);

			// create file i.o.
			if (fetchGeometryOrStyle) {
				m_mapFile = m_fileGroup.getFileReaderFactory().createMAPReader(fileGroup.getDefinition().isVolatile());
				// Geometry is decoded using the map header's coordinate system and affine
				// transform, together with the character set declared for the "Obj" column.
				m_geometryReader = new MapGeometryReader(
						m_mapFile, 
						m_mapFile.getMapHeader().getCoordSys(), 
						m_mapFile.getMapHeader().getAffineTransform(),
						fileGroup.getMetadata().getCharSet("Obj"));

			} else {
				m_mapFile = null;
				m_geometryReader = null;
			}
		} catch (RuntimeException e) {
			dispose();
			throw e;
		}
	}

	/**
	 * Must return null once records are exhausted, because a null buffer is what ends the
	 * iteration in hasNext.
	 */
	protected abstract IFeature getNextFeature() throws IOException;



	@Override
	public AttributeDefinitionCollection getAttributeDefinitions() {
		m_cursorSupport.assertNotDisposed();
		return m_metadata.getAttributeDefinitions();
	}


	@Override
	public boolean isScrollable() {
		m_cursorSupport.assertNotDisposed();
		return false;
	}


	@Override
	public boolean hasPrevious() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}


	@Override
	public IFeature previous() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean isRewindable() {
		m_cursorSupport.assertNotDisposed();
		return false;
	}


	@Override
	public void rewind() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}


	/**
	 * Sets up iteration. This loads the first feature, but does nothing else.
	 */
	protected void fetchFirstFeature() {

		m_cursorSupport.assertNotDisposed();
		try {
			// Fills the read-ahead buffer; an IOException is rethrown unchecked, keeping its
			// message and cause.
			m_nextFeature = getNextFeature();
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	protected DATReader getDATReader() {
		m_cursorSupport.assertNotDisposed();
		if (m_datReader == null) {
			// The reader is created once and reused for every later call until dispose closes it.
			m_datReader = m_fileGroup.getFileReaderFactory().createDATReader(m_fileGroup.getDefinition().isVolatile());	
		}
		return m_datReader;
	}


	protected MapGeometryReader getGeometryReader() {
		m_cursorSupport.assertNotDisposed();
		return m_geometryReader;
	}


	@Override
	public IFeature next() {

		m_cursorSupport.assertHasNext();

		// Hands out the buffered feature and immediately reads the following one, so the subclass
		// reader always stays one record ahead.
		IFeature result = m_nextFeature;
		try {
			m_nextFeature = getNextFeature();

		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

		return result;
	}



	// Only transient.
	/* (non-Javadoc)
	 * @see com.zalberio.midev.data.ICursor#isTransient()
	 */
	@Override
	public boolean isTransient() {
		m_cursorSupport.assertNotDisposed();
		return true;
	}



	@Override
	public boolean hasNext() {
		m_cursorSupport.assertNotDisposed();
		return m_nextFeature != null;
	}


	// TODO Lob Dispose in here.
	@Override
	public void dispose() {
		// closeQuietly ignores null and suppresses close errors, so dispose also works after
		// partial construction or when the lazy readers were never created.
		IOUtils.closeQuietly(m_datReader);
		IOUtils.closeQuietly(m_mapFile);
		IOUtils.closeQuietly(m_pgdFile);
		m_cursorSupport.setDisposed(true);
	}


	@Override
	public boolean isDisposed() {
		return m_cursorSupport.isDisposed();
	}

	@Override
	public void remove() {
		m_cursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns null when the cursor was built without geometry or style.
	 */
	protected MapFile getMapFile() {
		return m_mapFile;
	}

	protected PreparedGeometryFile getPreparedGeometryFile() {
		if (m_pgdFile == null) {
			m_pgdFile = m_fileGroup.getFileReaderFactory().createPreparedGeometryFile(
					m_fileGroup.getDefinition().isVolatile());
		}
		return m_pgdFile;
	}

	/**
	 * The id serves both as the feature key and as the data file record number. Each attribute is
	 * filled by position: MapInfo_ID receives the id, geometry and style come from mapGeometry,
	 * and any other column is read from the data file by its table column index. The result is
	 * wrapped as a TransientFeature, which matches isTransient returning true.
	 */
	protected IFeature createFeature(long id, MapGeometryReader.MapGeometry mapGeometry) throws IOException {
		// create attribute values
		Feature f = new Feature(m_metadata, LongKey.valueOf(id));
		// One holder is reused for every column; getValue overwrites its contents on each read.
		IAttributeValue attr = new AllType();

		AttributeDefinitionCollection attributeDefinitions = m_metadata.getAttributeDefinitions();
		int len = attributeDefinitions.size();
		for (int i = 0; i < len; i++) {
			IAttributeDefinition attrDef = attributeDefinitions.get(i);

			String attributeName = attrDef.getName();
			// The name match ignores case, so the key column is never read from the data file.
			if ("MapInfo_ID".equalsIgnoreCase(attributeName)) {
				//store key
				f.setLong(i, id);
				continue;
			}

			switch (attrDef.getDataType()) {
			case FEATURE_GEOMETRY:
				// mapGeometry is null when the caller has no geometry to supply, so both geometry
				// and style columns become null.
				if (mapGeometry == null) {
					f.setNull(i);
				} else {
					IFeatureGeometry geom = mapGeometry.getGeometry();
					if (geom != null) {
						f.setFeatureGeometry(i, mapGeometry.getGeometry());
					} else {
						f.setNull(i);
					}
				}
				break;
			case STYLE:
				if (mapGeometry == null) {
					f.setNull(i);
				} else {
					IStyle style  = mapGeometry.getStyle();
					if (style != null) {
						f.setStyle(i, style); 
					} else {
						f.setNull(i);
					}
				}
				break;
			default:

				// set values
				getDATReader().getValue(id, m_fileGroup.getTableInfo().getColumnIndex(attributeName), attr);

				// Null values are set by attribute name. Non-null values are set by position i,
				// using the type the data file reports rather than the declared type.
				if (attr.isNull()) {
					f.setNull(attributeName);
				} else {
					switch (attr.getDataType()) {
					case BOOLEAN:			f.setBoolean(i, attr.getBoolean()); break;
					case INTEGER:			f.setInt(i, attr.getInt()); break;
					case DOUBLE:  			f.setDouble(i, attr.getDouble()); break;
					case STRING:  			f.setString(i, attr.getString()); break;
					case DATE:    			f.setDate(i, attr.getDate()); break;
					case DATE_TIME: 		f.setDateTime(i, attr.getDateTime()); break;
					case TIME: 				f.setTime(i, attr.getTime()); break;
					case SHORT_INTEGER:  	f.setShort(i, attr.getShort()); break;
					case LONG_INTEGER:  	f.setLong(i, attr.getLong()); break;
					// Any other reported type fails with that type's name as the message.
					default: throw new IllegalArgumentException(attr.getDataType().toString());
					}
				}
			}
		}

		IFeature result = new TransientFeature(f);

		return result;
	}



}
