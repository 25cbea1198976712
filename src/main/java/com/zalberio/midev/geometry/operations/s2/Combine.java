/*
 * Computes the union of added geometries in levels: each level collects geometries and, once it
 * holds enough, combines them with plane sweeps into results added to a next level that is created
 * when first needed. Unsorted input is collected up to m_maxCollect, then spatially sorted by
 * envelope centres and cut into clusters whose estimated work stays near m_maxCluster. Presorted
 * input is swept whenever the running estimate reaches m_maxCluster. result() flushes each level
 * into the next until a level holds one clean geometry or nothing, and sweep progress is relayed
 * upward to the first level with a registered monitor.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * Combines geometries into their union. Added geometries are collected, combined in
 * spatially close clusters by a plane sweep, and the cluster results are passed on to
 * a next level until a single result remains.
 * </p>
 */
final public class Combine implements IAggregatedOperation
{
	/**
	 * Cluster work limit and number collected before a flush; the constructor raises maxCluster to
	 * at least 2.
	 */
	private static final int DEFAULT_MAXCLUSTER = 50;
	private static final int DEFAULT_MAXCOLLECT = 1000;

	private static final int OVERLAP_SEARCH_STEPSIZE = 10;
	/**
	 * Weight of one next-level combine relative to one combine of this level in the progress
	 * estimate.
	 */
	private static final int ESTIMATED_WORK_LEVEL_MULTIPLIER = 3;

	private final SpatialInfo m_spatialInfo;
	/**
	 * Index where the overlap search in estimatedIncrementalWork resumes; it carries over from one
	 * call to the next.
	 */
	private int m_prevOverlap;

	private final int m_maxCluster;
	private final int m_maxCollect;

	private final boolean m_alreadySorted;

	private final InputType m_orient;

	private List<GeomModel> m_geoms;
	/**
	 * True only while every collected geometry was added as clean; one unclean add makes it false
	 * until the next flush.
	 */
	private boolean m_geomsClean;

	private int m_totalWork;

	// Next level, which receives the combined results of this level.
	//
	private Combine m_nextLevel;

	private IProgressMonitor m_monitor;

	// Previous level; progress is relayed to it when no monitor is registered here.
	//
	private Combine m_parent;

	private final int m_minNumberToSort;
	private double m_nCombinesDone;
	private double m_estimatedRemainingCombines;

	public Combine(SpatialInfo spatialInfo)
	{
		this(spatialInfo, false);
	}

	Combine(SpatialInfo spatialInfo, boolean presorted)
	{
		this(spatialInfo, presorted, InputType.RingXOR, DEFAULT_MAXCLUSTER, DEFAULT_MAXCOLLECT);
	}

	private Combine(SpatialInfo spatialInfo, boolean presorted, InputType orient, int maxCluster, int maxCollect)
	{
		m_spatialInfo = spatialInfo;
		m_prevOverlap = 0;

		// A maxCluster below 2 becomes 2; a maxCollect below that is replaced by the maxCluster
		// argument.
		m_maxCluster = (2 > maxCluster) ? 2 : maxCluster;
		m_maxCollect = (maxCollect < m_maxCluster) ? maxCluster : maxCollect;

		m_alreadySorted = presorted;

		m_orient = orient;

		m_geoms = new ArrayList<GeomModel>();
		m_geomsClean = true;

		m_totalWork = 0;

		m_nextLevel = null;

		m_monitor = null;

		m_parent = null;

		m_minNumberToSort = calcMinNumberToSort(m_maxCluster);
		m_nCombinesDone = 0.;
		m_estimatedRemainingCombines = 0.;

		initialize();
	}

	public SpatialInfo getSpatialInfo()
	{
		return m_spatialInfo;
	}

	private static int calcMinNumberToSort(int maxCluster)
	{
		// With the default cluster size of 50 the square root gives 7; any cluster size below 9
		// gets the minimum of 3.
		int minNumberToSort = (int) Math.sqrt(maxCluster);
		if (3 > minNumberToSort)
		{
			minNumberToSort = 3;
		}
		return minNumberToSort;
	}

	private void initialize()
	{
		m_geoms.clear();
		m_geomsClean = true;

		m_prevOverlap = 0;

		m_totalWork = 0;

		// Dropping the next level discards everything it collected, and the monitor is
		// unregistered, so a monitor must be registered again after result().
		if (null != m_nextLevel)
		{
			m_nextLevel = null;
		}

		m_monitor = null;

		m_nCombinesDone = 0.;
		m_estimatedRemainingCombines = 0.;
	}

	/*
        Recursively halves the index lists, alternating between x and y order,
        and appends the leaf indices to sortedResult in partition order.
        Does nothing if indexX.size() == 0.
        Both index lists must hold the same indices.
      */
	private void spatialPartition(
		List<Integer> indexX,
		List<Integer> indexY,
		List<Boolean> whichList,
		boolean splitOnX,
		List<Integer> sortedResult
	)
	{
		Assert.assertCondition(indexX.size() == indexY.size());

		int size = indexX.size();
		int half = (size + 1) / 2; //the first half (rounded up), added to sortedResult first

		if (0 == size)
		{
			return;
		}
		if (1 == size)
		{
			Assert.assertCondition(indexX.get(0).equals(indexY.get(0)));
			sortedResult.add(indexX.get(0));
			return;
		}

		if (splitOnX)
		{
			for (int i = 0; i < size; ++i)
			{
				// whichList is indexed by geometry index, not by position, so a split chosen in
				// one order can be read back while walking the other; with 5 entries the first 3
				// form the first half.
				whichList.set(indexX.get(i), i < half);
			}
		}
		else
		{
			for (int i = 0; i < size; ++i)
			{
				whichList.set(indexY.get(i), i < half);
			}
		}

		//Create our halves, keeping the sort order of each list.
		List<Integer> firstX = new ArrayList<Integer>(half);
		List<Integer> secondX = new ArrayList<Integer>(half);
		List<Integer> firstY = new ArrayList<Integer>(half);
		List<Integer> secondY = new ArrayList<Integer>(half);
		for (int i = 0; i < size; ++i)
		{
			if (whichList.get(indexX.get(i)))
			{
				firstX.add(indexX.get(i));
			}
			else
			{
				secondX.add(indexX.get(i));
			}

			if (whichList.get(indexY.get(i)))
			{
				firstY.add(indexY.get(i));
			}
			else
			{
				secondY.add(indexY.get(i));
			}
		}

		// The halves alternate the split axis, so neighbours in sortedResult are spatially close.
		spatialPartition(firstX, firstY, whichList, !splitOnX, sortedResult);
		firstX.clear();
		firstY.clear();

		spatialPartition(secondX, secondY, whichList, !splitOnX, sortedResult);
	}

	/*
     * Reorders m_geoms so that spatially close geometries are next to each other.
     */
	private void spatialSort()
	{
		//initialize two index lists
		List<Integer> sortedX = new ArrayList<Integer>(m_geoms.size());
		List<Integer> sortedY = new ArrayList<Integer>(m_geoms.size());
		List<Boolean> whichList = new ArrayList<Boolean>(m_geoms.size());
		for (int i = 0; i < m_geoms.size(); ++i)
		{
			sortedX.add(i);
			sortedY.add(i);
			whichList.add(false);
		}

		//sort on the envelope centre x (LLX + URX)
		Collections.sort(sortedX, new Comparator<Integer>()
		{
			@Override
			public int compare(Integer a, Integer b)
			{
				// LLX + URX is twice the centre, which orders the same way as the centre without a
				// division.
				double aX = m_geoms.get(a).getGeometry().getEnvelope().getLLX() + m_geoms.get(a).getGeometry().getEnvelope().getURX();
				double bX = m_geoms.get(b).getGeometry().getEnvelope().getLLX() + m_geoms.get(b).getGeometry().getEnvelope().getURX();
				return (aX == bX) ? 0 : (aX < bX) ? -1 : 1;
			}
		});
		//sort on the envelope centre y (LLY + URY)
		Collections.sort(sortedY, new Comparator<Integer>()
		{
			@Override
			public int compare(Integer a, Integer b)
			{
				double aY = m_geoms.get(a).getGeometry().getEnvelope().getLLY() + m_geoms.get(a).getGeometry().getEnvelope().getURY();
				double bY = m_geoms.get(b).getGeometry().getEnvelope().getLLY() + m_geoms.get(b).getGeometry().getEnvelope().getURY();
				return (aY == bY) ? 0 : (aY < bY) ? -1 : 1;
			}
		});

		List<Integer> sortedResult = new ArrayList<Integer>(m_geoms.size());
		spatialPartition(sortedX, sortedY, whichList, true, sortedResult);

		Assert.assertCondition(sortedResult.size() == m_geoms.size());

		List<GeomModel> sortedGeoms = new ArrayList<GeomModel>(m_geoms.size());
		for (int i = 0; i < m_geoms.size(); ++i)
		{
			sortedGeoms.add(m_geoms.get(sortedResult.get(i)));
		}
		m_geoms = sortedGeoms;
	}

	/*
     * Incremental work estimate for the geometry at index: the count of geometries
     * from the first one (at or after start) whose envelope overlaps it, up to index.
     *
     * Pre-condition: start <= index
     */
	private int estimatedIncrementalWork(int start, int index)
	{
		Envelope geomEnv = m_geoms.get(index).getGeometry().getEnvelope();

		int oldPrevOverlap;
		do
		{
			oldPrevOverlap = m_prevOverlap;

			// step back to look for earlier overlaps
			if (m_prevOverlap > start + OVERLAP_SEARCH_STEPSIZE)
			{
				m_prevOverlap -= OVERLAP_SEARCH_STEPSIZE;
			}
			else
			{
				m_prevOverlap = start;
			}

			while
			(
				m_prevOverlap < index
					&&
					!geomEnv.intersects(m_geoms.get(m_prevOverlap).getGeometry().getEnvelope())
			)
			{
				++m_prevOverlap;
			}
		} while (m_prevOverlap < oldPrevOverlap);
		// Counts the geometries from the earliest overlap found through index itself.
		return (index - m_prevOverlap + 1);
	}

	@Override
	public void add(IGeometry geom)
	{
		add(geom, false, m_orient);
	}

	@Override
	public void addMultiple(Iterable<? extends IGeometry> geoms)
	{
		for (IGeometry geom : geoms)
		{
			add(geom);
		}
	}

	private void add(IGeometry geom, boolean isClean)
	{
		add(geom, isClean, InputType.RingXOR);
	}

	void add(IGeometry geom, boolean isClean, InputType model)
	{
		// Empty geometries are dropped, so they never make a level non-empty.
		if (geom.isEmpty())
		{
			return;
		}

		m_geoms.add(new GeomModel(geom, model));
		m_geomsClean &= isClean;

		//Unsorted input is collected up to m_maxCollect geometries; presorted input is
		//passed on once the estimated work reaches m_maxCluster
		if (!m_alreadySorted)
		{
			// Estimate of sweeps still needed at this level: 20 geometries with the default 7 give
			// (20 + 6) / 7, about 3.7.
			m_estimatedRemainingCombines = (m_geoms.size() + m_minNumberToSort - 1) / (double) m_minNumberToSort;
			if (m_geoms.size() >= m_maxCollect)
			{
				processGeomsToNextLevel();
			}
		}
		else
		{
			m_estimatedRemainingCombines = 1.;
			// Only the newest geometry's overlaps are added, as the earlier geometries were
			// counted on their own adds.
			m_totalWork += estimatedIncrementalWork(0, m_geoms.size() - 1);
			if (m_totalWork >= m_maxCluster)
			{
				processGeomsToNextLevel();
			}
		}
	}

	private void processGeomsToNextLevel()
	{
		if (null == m_nextLevel)
		{
			m_nextLevel = new Combine(m_spatialInfo, m_alreadySorted, InputType.RingXOR, m_maxCluster, m_maxCollect);
			m_nextLevel.m_parent = this; //for relaying progress
		}

		if (0 == m_geoms.size())
		{
			//nothing to pass on
		}
		else if (1 == m_geoms.size() && m_geomsClean)
		{
			// A single clean geometry needs no sweep and is passed on with its own input type.
			m_nextLevel.add(m_geoms.get(0).getGeometry(), m_geomsClean, m_geoms.get(0).getType());
		}
		else if (m_alreadySorted || m_geoms.size() <= m_minNumberToSort)
		{
			// Presorted or small batches are swept whole into one result.
			m_estimatedRemainingCombines = 1.;
			m_nextLevel.add(doCombine(0, m_geoms.size()), true);
		}
		else
		{
			// Larger unsorted batches are reordered first so that each cluster holds nearby
			// geometries.
			spatialSort();

			int lastEnd = 0;
			m_totalWork = 0;
			m_prevOverlap = 0;
			for (int i = 0; i < m_geoms.size(); ++i)
			{
				m_totalWork += estimatedIncrementalWork(lastEnd, i);
				// Once the running work exceeds the limit, geometries lastEnd to i-1 are swept and
				// i starts the next cluster, with the overlap search restarting at i.
				if (m_totalWork > m_maxCluster)
				{
					// The remaining estimate counts this sweep plus about one sweep per
					// m_minNumberToSort geometries left from i onward.
					m_estimatedRemainingCombines = 1. + (m_geoms.size() - i + (m_minNumberToSort - 1)) / (double) m_minNumberToSort;
					m_nextLevel.add(doCombine(lastEnd, i), true);

					lastEnd = i;
					m_totalWork = 0;
					m_prevOverlap = i;
				}
			}
			if (lastEnd < m_geoms.size())
			{
				m_estimatedRemainingCombines = 1.;
				m_nextLevel.add(doCombine(lastEnd, m_geoms.size()), true);
			}
		}

		// The level is empty again; its results now live in the next level.
		m_geoms.clear();
		m_geomsClean = true;
		m_totalWork = 0;
		m_prevOverlap = 0;
		m_estimatedRemainingCombines = 0.;
	}

	void clear()
	{
	}

	@Override
	public IFeatureGeometry result()
	{
		IFeatureGeometry result = new MultiFeatureGeometry(m_spatialInfo);

		boolean done = false;

		// Without a next level, an empty level gives an empty MultiFeatureGeometry and one clean
		// geometry is returned converted, with no sweep.
		if (null == m_nextLevel)
		{
			if (0 == m_geoms.size())
			{
				done = true;
			}
			else if (1 == m_geoms.size() && m_geomsClean)
			{
				result = GeometryUtilities.convertToFeatureGeometry(m_geoms.get(0).getGeometry());
				done = true;
			}
		}

		if (!done)
		{
			// Otherwise this level flushes and the next level's result is returned; combined
			// results arrive there marked clean, so a level left with a single result returns it
			// directly.
			processGeomsToNextLevel();
			result = m_nextLevel.result();
		}

		// Resets this level and drops the next level, so the Combine is ready for a new batch.
		initialize();
		return result;
	}

	private Pair workEstimate(double fractionOfACombineDone)
	{
		Assert.assertCondition(0. <= fractionOfACombineDone);
		Assert.assertCondition(fractionOfACombineDone <= 1.);

		// Work is counted in combines: with 2 done, 0.5 through the current one and 3.7 estimated,
		// this gives 2.5 done and 3.2 remaining, before three times the next level's figures are
		// added.
		double workDone = m_nCombinesDone + fractionOfACombineDone;
		double workRemaining = m_estimatedRemainingCombines - fractionOfACombineDone;

		if (null != m_nextLevel)
		{
			Pair levelWork = m_nextLevel.workEstimate(0.);
			workDone += ESTIMATED_WORK_LEVEL_MULTIPLIER * levelWork.getFirst();
			workRemaining += ESTIMATED_WORK_LEVEL_MULTIPLIER * levelWork.getSecond();
		}

		return new Pair(workDone, workRemaining);
	}

	private void reportProgress(double fractionOfACombineDone)
	{
		// Only a level with its own monitor reports; levels created by processGeomsToNextLevel
		// relay to their parent until one has a monitor.
		if (null != m_monitor)
		{
			Pair estimate = workEstimate(fractionOfACombineDone);
			m_monitor.progress(estimate.getFirst(), estimate.getFirst() + estimate.getSecond());
		}
		else if (null != m_parent)
		{
			Assert.assertCondition(m_parent != this);
			m_parent.reportProgress(fractionOfACombineDone);
		}
	}

	private IFeatureGeometry doCombine(int start, int end)
	{
		reportProgress(0.);
		PlaneSweepErase sweep = new PlaneSweepErase(m_spatialInfo, 0.);
		// The Monitor turns the sweep's progress into the fraction of this combine that is done.
		Monitor sweepMonitor = new Monitor(this);
		sweep.registerProgressMonitor(sweepMonitor);

		for (int i = start; i < end; ++i)
		{
			// Every geometry of the range, up to but not including end, is added with
			// CutterType.NONE and the input type stored with it.
			sweep.addGeometry(m_geoms.get(i).getGeometry(), CutterType.NONE, m_geoms.get(i).getType());
		}
		IFeatureGeometry result = sweep.sweep();

		// Counted only after the sweep, so workEstimate never counts the running combine both as
		// done and as a fraction.
		m_nCombinesDone += 1.;

		return result;
	}

	public void registerProgressMonitor(IProgressMonitor monitor)
	{
		m_monitor = monitor;
	}

	private static final class GeomModel
	{

		private final IGeometry m_geometry;
		private final InputType m_type;

		private GeomModel(IGeometry geometry, InputType type)
		{
			m_geometry = geometry;
			m_type = type;
		}

		public IGeometry getGeometry()
		{
			return m_geometry;
		}

		public InputType getType()
		{
			return m_type;
		}
	}

	private static final class Monitor implements IProgressMonitor
	{

		private final Combine m_parent;

		private Monitor(Combine parent)
		{
			m_parent = parent;
		}

		@Override
		public void progress(double workDone, double workEstimate)
		{
			// Fraction of the sweep done; for example, 30 of 120 reports 0.25.
			m_parent.reportProgress(workDone / workEstimate);
		}
	}

	private static final class Pair
	{

		private final double m_first;
		private final double m_second;

		private Pair(double first, double second)
		{
			m_first = first;
			m_second = second;
		}

		public double getFirst()
		{
			return m_first;
		}

		public double getSecond()
		{
			return m_second;
		}
	}

}
