/*
 * Collects, during processing, how often each type mask is used per mask type and writes the
 * counts out as a plain-text report. One shared instance from getStatisticsInstance gathers counts
 * through logMask until resetStatistics swaps in a fresh one. Indexed masks are counted in fixed
 * arrays addressed by mask ID, while custom records are kept in per-type lists matched by equals.
 * outputStatistics then walks every type, prints indexed entries, then sorted custom entries, then
 * the totals and any misc string, and writes the result to the given name plus ".sts".
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand alone utility class which can be used to generate a file containing
 * statistics on types utilized in a data set during the processing of
 * said data into the internal MMJE array format.
 */
public class DataFileStatistics
{
	/**
	 * Indexed counts per mask type; each row has 256 slots addressed directly by mask ID, and slot
	 * 0 is never filled because ID 0 takes the custom path in logMask.
	 */
	private TypeMaskStats[][]	m_stats;
	private List[]				m_customStats;
	/**
	 * Counts every custom log call for a type, repeats included, so it can exceed the number of
	 * distinct entries in m_customStats.
	 */
	private int[]				m_customCounts;

	private String[]			m_maskLabels;
	private String 				m_miscString;

	/**
	 * Created on first request by getStatisticsInstance and replaced by resetStatistics.
	 */
	private	static	DataFileStatistics		m_instance	= null;

	protected DataFileStatistics()
	{
		m_stats				= new TypeMaskStats[ DataFileMasks.MAX_TYPES ][];
		m_customStats		= new ArrayList[ DataFileMasks.MAX_TYPES ];
		m_customCounts		= new int[ DataFileMasks.MAX_TYPES ];
		m_maskLabels		= new String[ DataFileMasks.MAX_TYPES ];

		m_maskLabels[ DataFileMasks.MASK_TYPE_GEOINFO ] = "GeoInfo";
		m_maskLabels[ DataFileMasks.MASK_TYPE_POSTINFO] = "PostInfo";
		m_maskLabels[ DataFileMasks.MASK_TYPE_STREET ] 	= "Street";
		m_maskLabels[ DataFileMasks.MASK_TYPE_SEGMENT ] = "Segment";
		m_maskLabels[ DataFileMasks.MASK_TYPE_RANGE ] 	= "Range";
		m_maskLabels[ DataFileMasks.MASK_TYPE_RANGE_UNIT] = "RangeUnit";
	}

	/**
	 * @return DataFileStatistics
	 */
	public static DataFileStatistics getStatisticsInstance()
	{
		if( m_instance != null )
		{
			return( m_instance );
		}

		m_instance = new DataFileStatistics();

		return( m_instance );
	} // getStatisticsInstance()
	

    public static void resetStatistics()
    {
        // Callers that still hold the old instance keep its counts; only later
        // getStatisticsInstance calls see the empty one.
        m_instance = new DataFileStatistics();
    }

	public void setMaskLabel( byte maskType, String label )
	{
		m_maskLabels[ maskType ] = label;
	} // setMaskLabel( byte, String )

	public void logMask( byte maskType, TypeMask mask, short maskID )
	{
		// An ID of CUSTOM_RECORD (0) marks a mask that is not in the indexed table, so it is
		// matched by content instead of by position.
		if( maskID == DataFileMasks.CUSTOM_RECORD )
		{
			m_customCounts[ maskType ]++;

			if( m_customStats[ maskType ] == null )
			{
				m_customStats[ maskType ] = new ArrayList();
			}

			// Linear search by equals, so logging gets slower as more distinct custom masks of one
			// type pile up.
			for( Iterator i = m_customStats[ maskType ].iterator(); i.hasNext(); )
			{
				TypeMaskStats	stat = (TypeMaskStats) i.next();

				if( stat.getTypeMask().equals( mask ) )
				{
					stat.incrementMask();

					return;
				}
			}

			// mask was not found within the current list so create a new entry.
			TypeMaskStats	stat = new TypeMaskStats();
			stat.setTypeMask( mask );
			stat.incrementMask();

			m_customStats[ maskType ].add( stat );
		}
		else
		{
			if( m_stats[ maskType ] == null )
			{
				m_stats[ maskType ] = new TypeMaskStats[ 256 ];
			}

			// The first mask logged under an ID is the one kept for the report; later masks with
			// the same ID only raise its count.
			if( m_stats[ maskType ][ maskID ] == null )
			{
				m_stats[ maskType ][ maskID ] = new TypeMaskStats();
				m_stats[ maskType ][ maskID ].setTypeMask( mask );
			}

			m_stats[ maskType ][ maskID ].incrementMask();
		}
	} // logMask()

	/**
	 * @param statisticsFileName base name of the statistics file; ".sts" is appended
	 */
	public void outputStatistics( String statisticsFileName )
	{
		if( statisticsFileName == null )
		{
			return;
		}

		StringBuffer		stats = new StringBuffer();
		String 				maskTypeLabel;
		long				totalOfType;

		for( int mmjeLCV1 = 0; mmjeLCV1 < m_stats.length; mmjeLCV1++ )
		{
			maskTypeLabel = m_maskLabels[ mmjeLCV1 ];

			if( maskTypeLabel == null )
			{
				maskTypeLabel = "MaskType: " + mmjeLCV1;
			}

			totalOfType = 0;

			if( m_stats[ mmjeLCV1 ] != null )
			{

				stats.append( maskTypeLabel + "\n" );

				// Starts at 1 because slot 0 is never filled by logMask.
				for( int mmjeLCV2 = 1; mmjeLCV2 < m_stats[ mmjeLCV1 ].length; mmjeLCV2++ )
				{
					if( m_stats[ mmjeLCV1 ][ mmjeLCV2 ] != null )
					{
						totalOfType += m_stats[ mmjeLCV1 ][ mmjeLCV2 ].getMaskCount();
						stats.append( "\tIndex: " + mmjeLCV2 + " Count: " + m_stats[mmjeLCV1][mmjeLCV2].getMaskCount() + " " +
								      m_stats[ mmjeLCV1 ][ mmjeLCV2 ].getTypeMask().toString() + "\n" );
					}
				}
			}

			if( m_customStats[ mmjeLCV1 ] != null )
			{
				// There are custom entries.
				stats.append( "Custom " + maskTypeLabel + " \n" );
				stats.append( "Total Custom " + maskTypeLabel + ": " + m_customCounts[ mmjeLCV1 ] + ".\n" );

				// Sorts the list in place by the natural ordering of TypeMaskStats, so the stored
				// list stays reordered after the report.
				Collections.sort( m_customStats[ mmjeLCV1 ] );

				TypeMaskStats		stat;
				int	size = m_customStats[ mmjeLCV1 ].size();
				for( int mmjeLCV2 = 0; mmjeLCV2 < size; mmjeLCV2++ )
				{
					stat = (TypeMaskStats) m_customStats[ mmjeLCV1 ].get( mmjeLCV2 );

					totalOfType += stat.getMaskCount();

					stats.append( stat.toString() );
				}
			}

			// If there were any records of this type, provide a total.
			if( totalOfType != 0 )
			{
				// Sums indexed and custom counts; for example, indexed counts 3 and 2 plus one
				// custom entry counted 4 print a total of 9. Types with no records print no total
				// line.
				stats.append( "\t\t\tTotal " + maskTypeLabel + ": " + totalOfType + ".\n\n" );
			}
		} // for

		if( m_miscString != null )
		{
			stats.append( m_miscString );
		}

		PrintStream		statFile;

		try
		{
			statFile = new PrintStream( new FileOutputStream( statisticsFileName + ".sts" ) );

			statFile.print( stats.toString() );
			statFile.close();
		}
		catch( IOException e )
		{
		}
	} // outputStatistics()

	public void addMiscStatString( String statString )
	{
		// Replaces any earlier string instead of appending, so only the last call shows up in the
		// report.
		m_miscString = statString;
	}
}
