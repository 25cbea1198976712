package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.AddressParsing;
import com.zalberio.mapmarker.core.singleline.AddressSplit;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.ISingleLineParser;
import com.zalberio.mapmarker.utils.AddressUtils;
import com.zalberio.mapmarker.utils.AggregateComparator;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * CoreSingleLineParser.<br><br>
 * <b>For Internal/Unsupported Use of Codebase</b>
 * 
 */
public class CoreSingleLineParser implements ISingleLineParser
	{
	/**
	 * Used when no limit is given; createFinalList returns at most this many parsings.
	 */
	public static final int DEFAULT_MAX_PARSINGS_RETURNED = 3;

	/**
	 * delimiter is:
	 * 
	 * comma, semicolon, colon
	 */
	private static final String DELIMITER_REGEX = "[,;:]";

	private static final Pattern DELIMITER_PATTERN = Pattern.compile(DELIMITER_REGEX);

	/** maximum number of parsings to return */
	private final int m_maxParsingsReturned;

	/** applied to parsings before returning them */
	private final AggregateComparator<IAddressParsing> m_sortComparator;

	/**
	 * applied to splits before they're parsed.
	 * may be null or empty, in which case no filtering is done.
	 */
	private final List<IAddressSplitFilter> m_splitFilterRules;

	/** 
	 * construct a new CoreSingleLineParser with the given set of sorting rules
	 * and the default value for <tt>m_maxParsingsReturned</tt>
	 */
	public CoreSingleLineParser(List<Comparator<IAddressParsing>> sortingRules)
		{
		this(sortingRules, DEFAULT_MAX_PARSINGS_RETURNED);
		}

	/** 
	 * construct a new CoreSingleLineParser with the given set of sorting rules
	 * and maximum number of parsings to return
	 */
	public CoreSingleLineParser(List<Comparator<IAddressParsing>> sortingRules, int maxParsingsReturned)
		{
		this(sortingRules, null, maxParsingsReturned);
		}

	/** 
	 * construct a new CoreSingleLineParser with the given set of sorting rules,
	 * split filter rules and maximum number of parsings to return
	 */
	public CoreSingleLineParser(List<Comparator<IAddressParsing>> sortingRules, List<IAddressSplitFilter> filterRules, int maxParsingsReturned)
		{
		m_maxParsingsReturned = maxParsingsReturned;
		
		// Only debug level 3 turns on the aggregate comparator's debug flag; any other level
		// leaves it off.
		int debugLevel = DebugLevel.getDebugLevel(6);
		
		m_sortComparator = new AggregateComparator<IAddressParsing>(sortingRules, (debugLevel == 3) );
		// Kept as passed in, so null or an empty list means filterSplits returns every split
		// unchanged.
		m_splitFilterRules = filterRules;
		}

	/**
	 * customization point for returning a new IAddressParsing
	 */
	protected IAddressParsing makeAddressParsing(IAddressSplit split, Address[] parse)
		{
		return new AddressParsing(split, parse);
		}

	/**
	 * customization point for making a new IAddressSplit
	 */
	protected IAddressSplit makeAddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
		{
		return new AddressSplit(split, fromDelimited, fromReverseSplit);
		}

	/**
	 * Splits the input into candidate main/post addresses, parses each one and
	 * returns the best-ranked parsings.
	 */
	public List<IAddressParsing> parse(Address input, IConstraints constraints) throws ParserException
		{
		//preprocess the input address
		AddressUtils.removeWordNull(input);
		//build 'splits'
		List<IAddressSplit> splits = createSplits(input, constraints);
		//apply filter rules to splits to winnow them down before parsing
		splits = filterSplits(splits, constraints);
		//parse each split
		List<IAddressParsing> parsings = parseSplits(splits, constraints);
		//sort parsings and take the top ones
		List<IAddressParsing> result = createFinalList(parsings);
		
		return result;
		}

	/**
	 * Delimited splits go in first, so when a non-delimited split matches one of them on main and
	 * post text, the delimited split is the one kept.
	 */
	protected List<IAddressSplit> createSplits(Address input, IConstraints constraints)
		{
		List<IAddressSplit> allSplits = new ArrayList<IAddressSplit>();
		List<IAddressSplit> delimitedSplits = createDelimitedSplits(input);
		addNonDuplicateSplits(allSplits, delimitedSplits);
		List<IAddressSplit> nonDelimitedSplits = createNonDelimitedSplits(input);
		addNonDuplicateSplits(allSplits, nonDelimitedSplits);
		return allSplits;
		}

	/**
	 * This method will take a list of splits and will filter them using the rules found in m_splitFilterRules.
	 * If all of the splits are rejected by the rules then the back up is to return the list passed in to this
	 * function.
	 * 
	 * @param allSplits the list of splits to filter.
	 * @param constraints the constraints to use while testing the splits
	 * @return the filtered list of splits.  If all splits were rejected then all splits are returned
	 */
	protected List<IAddressSplit> filterSplits(List<IAddressSplit> allSplits, IConstraints constraints)
		{
		// A split passes only if every filter accepts it; the first rejection stops checking that
		// split.
		if(m_splitFilterRules != null && m_splitFilterRules.size() > 0)
			{
			List<IAddressSplit> filteredSplits = new ArrayList<IAddressSplit>();
			Iterator<IAddressSplit> it = allSplits.iterator();
			while(it.hasNext())
				{
				IAddressSplit split = it.next();
				boolean passes = true;
				for(IAddressSplitFilter filter : m_splitFilterRules)
					{
					if(!filter.accept(split, constraints))
						{
						passes = false;
						break;
						}
					}
				if(passes)
					{
					filteredSplits.add(split);
					}
				}
			// If the filters reject every split, the full list is returned so there is still
			// something to parse.
			if(filteredSplits.size() > 0)
				{
				return filteredSplits;
				}
			}

		return allSplits;
		}

	/**
	 * Sorts the passed list in place, then copies out up to m_maxParsingsReturned entries; a limit
	 * of zero or less gives an empty result.
	 */
	protected List<IAddressParsing> createFinalList(List<IAddressParsing> parsings)
		{
		List<IAddressParsing> result = new ArrayList<IAddressParsing>(m_maxParsingsReturned);
		Collections.sort(parsings, m_sortComparator);
		for(int i = 0; i < m_maxParsingsReturned && i < parsings.size(); i++)
			{
			result.add(parsings.get(i));
			}
		return result;
		}

	protected Comparator<IAddressParsing> getSortComparator()
		{
		return (Comparator<IAddressParsing>)m_sortComparator;
		}

	private List<IAddressParsing> parseSplits(List<IAddressSplit> splits, IConstraints constraints) throws ParserException
		{
		List<IAddressParsing> parsings = new ArrayList<IAddressParsing>(splits.size());
		for(IAddressSplit split : splits)
			{
			// Assumes the constraints' handler is an ICoreParseHandler; any other handler type
			// throws ClassCastException here.
			Address[] parsed = ((ICoreParseHandler)constraints.getHandler()).getParser().parse(split.getAddress(), constraints);
			parsings.add(makeAddressParsing(split, parsed));
			}
		return parsings;
		}

	// ----------------
	// creating splits:
	// ----------------

	private List<IAddressSplit> createDelimitedSplits(Address input)
		{
		List<IAddressSplit> result = new ArrayList<IAddressSplit>();
		Matcher matcher = DELIMITER_PATTERN.matcher(input.getMainAddress());
		// Looks at no more than the first three delimiters; each one found gives a forward split
		// and a reverse split, so at most six splits.
		for(int i = 0; i < 3; i++)
			{
			if(matcher.find())
				{
				// For "12 Main St, Springfield", end points just past the comma, so end - 1 drops
				// the comma itself and substring(end) starts after it.
				int end = matcher.end();
				/*
				 * produce a split with mainAddress before the delimiter
				 */
				AddressImpl addr = new AddressImpl();
				// Other delimiters left on either side are turned into spaces, so "a, b; c" split
				// at the comma gives main "a" and post "b  c".
				addr.setMainAddress(input.getMainAddress().substring(0, end - 1).trim().replaceAll(DELIMITER_REGEX, " "));
				addr.setPostAddress(input.getMainAddress().substring(end).trim().replaceAll(DELIMITER_REGEX, " "));
				addr.setCountry(input.getCountry());
				/* transfer additional POBox if input address has one */
				if(input.getAdditionalFields() != null && input.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null)
					{
					addr.getAdditionalFields().put(AddressImpl.KEY_POBOX, input.getAdditionalFields().get(AddressImpl.KEY_POBOX));
					}
				result.add(makeAddressSplit(addr, true, false));
				/*
				 * produce a reverse split with postAddress before the delimiter
				 */
				addr = new AddressImpl();
				// The same two halves as the split above, with main and post swapped, flagged as a
				// reverse split.
				addr.setPostAddress(input.getMainAddress().substring(0, end - 1).trim().replaceAll(DELIMITER_REGEX, " "));
				addr.setMainAddress(input.getMainAddress().substring(end).trim().replaceAll(DELIMITER_REGEX, " "));
				addr.setCountry(input.getCountry());
				/* transfer additional POBox if input address has one */
				if(input.getAdditionalFields() != null && input.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null)
					{
					addr.getAdditionalFields().put(AddressImpl.KEY_POBOX, input.getAdditionalFields().get(AddressImpl.KEY_POBOX));
					}
				result.add(makeAddressSplit(addr, true, true));
				}
			}
		return result;

		}

	private List<IAddressSplit> createNonDelimitedSplits(Address input)
		{
		// Delimiters become spaces and double spaces are collapsed once, so split(" ") below
		// mostly sees single-space gaps.
		String main = input.getMainAddress().replaceAll(DELIMITER_REGEX, " ").replaceAll("  ", " ");
		String country = input.getCountry();
		List<Address> splits = split(main, country);
		List<IAddressSplit> result = new ArrayList<IAddressSplit>();
		for(Address split : splits)
			{
			/* transfer additional POBox if input address has one */
			if(input.getAdditionalFields() != null && input.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null)
				{
				split.getAdditionalFields().put(AddressImpl.KEY_POBOX, input.getAdditionalFields().get(AddressImpl.KEY_POBOX));
				}
			result.add(makeAddressSplit(split, false, false));
			// Copies the split, then swaps main and post; the swap makes it the reverse split.
			AddressImpl revSplit = new AddressImpl(split);
			revSplit.setMainAddress(split.getPostAddress());
			revSplit.setPostAddress(split.getMainAddress());
			/* transfer additional POBox if input address has one */
			if(input.getAdditionalFields() != null && input.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null)
				{
				revSplit.getAdditionalFields().put(AddressImpl.KEY_POBOX, input.getAdditionalFields().get(AddressImpl.KEY_POBOX));
				}
			result.add(makeAddressSplit(revSplit, false, true));
			}
		return result;
		}

	/**
	 * Two splits count as duplicates when both main and post text are equal, nulls included; the
	 * order of addTo changes when a reverse split is replaced.
	 */
	private void addNonDuplicateSplits(List<IAddressSplit> addTo, List<IAddressSplit> addFrom)
		{
		for(IAddressSplit fromSplit : addFrom)
			{
			boolean duplicate = false;
			IAddressSplit dupSplit = null;
			for(IAddressSplit toSplit : addTo)
				{
				if(StringUtils.equals(fromSplit.getAddress().getPostAddress(), toSplit.getAddress().getPostAddress()) &&
						StringUtils.equals(fromSplit.getAddress().getMainAddress(), toSplit.getAddress().getMainAddress()))
					{
					duplicate = true;
					dupSplit = toSplit;
					break;
					}
				}
			if(!duplicate)
				{
				addTo.add(fromSplit);
				}
			else if(dupSplit.isFromReverseSplit() && !fromSplit.isFromReverseSplit())
				{
				// prefer the non-reverse split over an equal reverse one
				addTo.remove(dupSplit);
				addTo.add(fromSplit);
				}
			}
		}

	/**
	 * split the existing single line into multiple addresses
	 * 
	 * @param singleLineMain the 'joined up' version of the address (to be back together from main and post)
	 * @param country the country for the address
	 * @return a list of core addresses
	 */
	private List<Address> split(String singleLineMain, String country)
		{
		List<Address> result = new ArrayList<Address>();
		String[] splits = singleLineMain.split(" ");
		// Runs words + 1 times: i = 0 puts every word in post and i = words puts every word in
		// main. "A B" gives ("", "A B"), ("A", "B"), ("A B", "").
		for(int i = 0; i < splits.length + 1; ++i)
			{
			StringBuilder main = new StringBuilder();
			StringBuilder post = new StringBuilder();
			for(int j = 0; j < splits.length; ++j)
				{
				if(j < i)
					{
					main.append(splits[j]);
					main.append(' ');
					}
				else
					{
					post.append(splits[j]);
					post.append(' ');
					}
				}
			AddressImpl splitAddr = new AddressImpl();
			splitAddr.setMainAddress(main.toString().trim());
			splitAddr.setPostAddress(post.toString().trim());
			splitAddr.setCountry(country);
			result.add(splitAddr);
			}
		return result;
		}
	}
