/*
 * Loads an NTv2 grid shift file from the classpath into memory and applies it to positions. The
 * constructor reads the file once, in order: the overview header, then for each sub-grid its
 * header followed by its gs_count point records, keeping only the longitude and latitude shifts.
 * convert picks the deepest sub-grid that contains the point by starting from the top-level grids
 * (parent "NONE") and stepping down through named children. It then bilinearly interpolates the
 * four surrounding shifts and adds the result to the source coordinates. Nothing changes after
 * construction.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.google.common.io.LittleEndianDataInputStream;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

final class GridShiftFile implements IGrid
{
    /**
     * Width in bytes of each label and text field; a numeric value follows its 8-byte label and
     * ints carry 4 padding bytes, so every header record spans 16 bytes.
     */
    static final int NTV2_REC_LEN = 8;
	
	private final String m_fileName;
	private final NTV2SubgridInfo[] m_subGridInfoList;

	GridShiftFile(final String fileName) throws IOException
	{
		m_fileName = fileName;

		try (LittleEndianDataInputStream in = openStream(m_fileName))
		{
	        NTV2OverviewHeader overviewHeader = NTV2OverviewHeader.read(in);
	        // One entry per sub-grid in file order; positions in this array are the indexes that
	        // the lookup methods pass around.
	        m_subGridInfoList = new NTV2SubgridInfo[overviewHeader.num_file];
	        for (int n = 0; n < m_subGridInfoList.length; n++)
	        {
	            NTV2SubgridHeader subGridHeader = NTV2SubgridHeader.read(in);
	            // Two floats per grid point, longitude shift at 2i and latitude shift at 2i+1; the
	            // accuracy values are dropped.
	            float[] shiftCache = new float[ subGridHeader.gs_count * 2 ];
	            for (int i = 0; i < subGridHeader.gs_count; i++)
	            {
	                NTV2Record record = NTV2Record.read(in);
	                shiftCache[ 2 * i ] = record.long_shift;
	                shiftCache[ 2 * i + 1 ] = record.lat_shift;
	            }
	            m_subGridInfoList[n] = convert(subGridHeader, shiftCache);
	        }
		}
	}

	private LittleEndianDataInputStream openStream(final String fileName) throws IOException
	{
		// The name is resolved as a classpath resource, not as a file system path.
		InputStream stream = this.getClass().getClassLoader().getResourceAsStream(fileName);
		stream = new BufferedInputStream(stream);
		return new LittleEndianDataInputStream(stream);
	}

	@Override
	public DirectPosition convert(DirectPosition src, DirectPosition dest) throws IOException
	{
		// A point that no sub-grid holds raises IllegalArgumentException instead of leaving dest
		// unchanged.
		int subGrid = findSubGrid(src);
		if (subGrid < 0)
		{
			throw new IllegalArgumentException("Grid shift file doesn't contain " + src);
		}
		convertUsingSubGrid(src, dest, subGrid);
		return dest;
	}

	private int findSubGrid(DirectPosition dp)
	{
		// Starts among the top-level grids, then steps down while some child of the current match
		// also contains the point, so the deepest nesting level wins; -1 when no top-level grid
		// contains it.
		int rc = findSubGridWithParent(dp, "NONE");
		int temp;
		while (rc >= 0)
		{
			temp = findSubGridWithParent(dp, m_subGridInfoList[rc].name);

			if (temp >= 0)
			{
				rc = temp;
			}
			else
			{
				break;
			}

		}
		return rc;
	}

	/**
	 * Among sub-grids with this parent that contain the point, prefers one where it lies strictly
	 * inside (flag 1) over the north edge (2), the west edge (3) or the corner on both (4); ties
	 * keep the earlier index.
	 */
	private int findSubGridWithParent(DirectPosition dp, String parent)
	{
		int i, rc = -1;
		int temp_rc, flag = 0, temp_flag;
		for (i = 0; i < m_subGridInfoList.length; i++)
		{
			if (parent.equals(m_subGridInfoList[i].parent) && pointWithinSubGrid(dp, m_subGridInfoList[i]))
			{
				temp_rc = i;

				// if point is match either west lat/long or north lat/long
				if (dp.getX() == m_subGridInfoList[i].w_long && dp.getY() == m_subGridInfoList[i].n_lat)
				{
					temp_flag = 4;
				}
				else if (dp.getX() == m_subGridInfoList[i].w_long)
				{
					temp_flag = 3;
				}
				else if (dp.getY() == m_subGridInfoList[i].n_lat)
				{
					temp_flag = 2;
				}
				else
				{
					temp_flag = 1;
				}

				if (rc == -1)
				{
					// update the grid only if previous one have not been found
					rc = temp_rc;
					flag = temp_flag;
				}
				else if (temp_flag < flag)
				{
					rc = temp_rc;
					flag = temp_flag;
				}
			}
		}
		return rc;
	}

	public DirectPosition convertUsingSubGrid(final DirectPosition pSrc, DirectPosition pDest, int index)
			throws IOException
	{
		if (pointWithinSubGrid(pSrc, m_subGridInfoList[index]))
		{
			// Row and column of the cell node nearest s_lat and e_long, truncated toward zero;
			// e.g. s_lat 0, lat_inc 30, y 15 gives row 0, and e_long 0, long_inc 30, x 45 gives
			// column 1.
			int row_index = (int) ((pSrc.getY() - m_subGridInfoList[index].s_lat) / m_subGridInfoList[index].lat_inc);
			int column_index = (int) ((pSrc.getX() - m_subGridInfoList[index].e_long) / m_subGridInfoList[index].long_inc);
			// + 1 is because of grid point start from 0
			int grid_points_per_row = (int) ((m_subGridInfoList[index].w_long - m_subGridInfoList[index].e_long) / m_subGridInfoList[index].long_inc) + 1;

			// neighbouring grid records; on the west or north edge the same record is reused
			int record_index_LR = row_index * grid_points_per_row + column_index;
			// Continuing the example: LR = 0*4+1 = 1, LL = 2, UR = 1+4 = 5, UL = 6.
			int record_index_LL = pSrc.getX() < m_subGridInfoList[index].w_long ? record_index_LR + 1 : record_index_LR;
			int record_index_UR = pSrc.getY() < m_subGridInfoList[index].n_lat ? record_index_LR + grid_points_per_row : record_index_LR;
			int record_index_UL = pSrc.getX() < m_subGridInfoList[index].w_long ? record_index_UR + 1 : record_index_UR;
			interpolate(pSrc, pDest, index, record_index_LR, record_index_LL, record_index_UR, record_index_UL, row_index, column_index);
		}
		// If the point lies outside this sub-grid, pDest is returned without being written.
		return pDest;
	}

	private void interpolate(DirectPosition src, DirectPosition dest, int index, int lr, int ll, int ur, int ul, int row, int column)
            throws IOException
	{
		// longA and latA locate the LR node; x and y are the point's fractional offsets within the
		// cell, from 0 to 1, here 0.5 and 0.5.
		double longA = m_subGridInfoList[index].e_long + column * m_subGridInfoList[index].long_inc;
		double latA = m_subGridInfoList[index].s_lat + row * m_subGridInfoList[index].lat_inc;

		double x = (src.getX() - longA) / m_subGridInfoList[index].long_inc;
		double y = (src.getY() - latA) / m_subGridInfoList[index].lat_inc;

		NTV2SubgridInfo.Shift ShiftA = m_subGridInfoList[index].getShift(lr);
		NTV2SubgridInfo.Shift ShiftB = m_subGridInfoList[index].getShift(ll);
		NTV2SubgridInfo.Shift ShiftC = m_subGridInfoList[index].getShift(ur);
		NTV2SubgridInfo.Shift ShiftD = m_subGridInfoList[index].getShift(ul);

		// Bilinear blend added to the source coordinate: (0,0) yields ShiftA, (1,0) ShiftB, (0,1)
		// ShiftC and (1,1) ShiftD. Shift.x holds the longitude shift and Shift.y the latitude
		// shift.
		dest.setX(src.getX() + ShiftA.x + ((ShiftB.x - ShiftA.x) * x) + ((ShiftC.x - ShiftA.x) * y) + ((ShiftA.x - ShiftB.x - ShiftC.x
				+ ShiftD.x)
				* x * y));

		dest.setY(src.getY() + ShiftA.y + ((ShiftB.y - ShiftA.y) * x) + ((ShiftC.y - ShiftA.y) * y) + ((ShiftA.y - ShiftB.y - ShiftC.y
				+ ShiftD.y)
				* x * y));
	}

	@Override
	public boolean contains(DirectPosition dp)
	{
		// True when a sub-grid at any nesting level contains the point, boundaries included.
		for (NTV2SubgridInfo subGrid : m_subGridInfoList)
		{
			if (pointWithinSubGrid(dp, subGrid))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean pointWithinSubGrid(DirectPosition dp, NTV2SubgridInfo subGrid)
	{
		// Bounds are inclusive, with e_long as the lower x bound and w_long as the upper.
		return (dp.getX() >= subGrid.e_long && dp.getX() <= subGrid.w_long && dp.getY() >= subGrid.s_lat && dp.getY() <= subGrid.n_lat);
	}

	/**
	 * Keeps only the fields used for lookup and interpolation; the shift array is stored as given.
	 */
	private static NTV2SubgridInfo convert(final NTV2SubgridHeader subGridHeader, float[] shiftCache)
	{
		NTV2SubgridInfo result = new NTV2SubgridInfo();
		result.name = subGridHeader.sub_name;
		result.parent = subGridHeader.parent;
		result.s_lat = subGridHeader.s_lat;
		result.n_lat = subGridHeader.n_lat;
		result.e_long = subGridHeader.e_long;
		result.w_long = subGridHeader.w_long;
		result.lat_inc = subGridHeader.lat_inc;
		result.long_inc = subGridHeader.long_inc;
		result.shiftCache = shiftCache;
		return result;
	}

    /**
     * Turns each byte into one char and trims surrounding whitespace, so space-padded 8-byte
     * fields such as the parent name compare directly with "NONE".
     */
    static String readChars(final DataInput in, final int length) throws IOException
    {
        StringBuilder result = new StringBuilder(length);
        for (int n = 0; n < length; n++) 
        { 
           result.append((char)in.readByte()); 
        }
        return result.toString().trim();
    }
}
