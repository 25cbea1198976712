package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.close.CloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.CloseMatchMerger;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.close.IgnoreCityCloseMatchMerger;
import com.zalberio.mapmarker.CAN.dp.merge.close.rules.ICloseMatchRule;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

/**
 * Matches without using the city, so rural FSAs are refused and no postal record filter is
 * applied.
 */
public class IgnoreCityCloseMatchProcessor extends AbstractCloseMatchProcessor {
	/**
	 * Same rule order as CloseMatchProcessor, with an unmodified search tried first because this
	 * pass matches across cities.
	 */
	static private final com.zalberio.mapmarker.CAN.dp.merge.close.rules.ICloseMatchRule[]		m_rules	= new com.zalberio.mapmarker.CAN.dp.merge.close.rules.ICloseMatchRule[] {
			// Search without modifications
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.StandardSearchNoModsRule(),
			// Try and swap front & back types
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.FrenchTypeForEnglishRule(),
			//Try and remove the 'S' from the French Articles and add it everywhere else
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.AppendSToMainAddressRule(),
			// Try and remove the French Articles
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.IgnoreFrenchArticlesRule(),
			//Try and swap the remaining English types for equivalent French declension
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.EnglishTypeForFrenchRule(), new com.zalberio.mapmarker.CAN.dp.merge.close.rules.NoFrenchArticlesEnglishToFrenchTypesRule(),
			//Move old type into the "title" to enable close match using it accross street types
			// really bad rule...
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.ParseNoFrenchAtriclesRule(),
			//NW is same as WN
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.DirectionalSwapRule(), //So you can find Christmass using Chrismas
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.StandardSoundexRule(), //So you can find Christmass using Chrismas without any changes in street type
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.SoundexNoFrenchArticlesRule(), new com.zalberio.mapmarker.CAN.dp.merge.close.rules.StripApostrophesSoundexRule(),
			//LOW PRIORITY stuff....
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.DropSStripApostrophesRule(),
			//ten and tenth
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.ExpandNumbersEnglishRule(), new com.zalberio.mapmarker.CAN.dp.merge.close.rules.ExpandNumbersFrenchRule(),

			//On the input side, ordinals are incorrect but exansion
			// would give the correct match.
			//sample FirstSquare matched to 1est Square
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.IncorrectOrdinalsOnInputRule(),

			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.AddFrenchOrdinalRule(),

			//edge ordinal suffixes on both sides
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.RemoveEnglishOrdinals(), //only alternating words
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.RemoveEnglishOrdsPostToPreType(),

			// Without ordinal expansion, some matches
			// cannot be made on prefix expansion
			// first to Ist
			// should make an english expand ordinal
			// rule aswell, but I guess "Nth" is not
			// part of the official names
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.RemoveEnglishOrdinalAndExpandRule(),
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.AddFrenchOrdinalAndExpandRule(),
			new com.zalberio.mapmarker.CAN.dp.merge.close.rules.RemoveFrenchOrdinalAndExpandRule() };

	/**
	 * Construct with file pathes.
	 * @param province province abbreviation
	 * @param outputPath String to write output to.
	 * @param inputSource path to the source data.
	 * @param CANPostPath path to the CanPost file.
	 * @param combinedPath path to the combined municipality lookup file.
	 */
	protected IgnoreCityCloseMatchProcessor(String province, String outputPath, String inputSource, String CANPostPath, String combinedPath) throws DataSourceException {
		// The arguments go to the base class unchanged; the ignore-city behaviour comes only from
		// the overrides below.
		super(province, outputPath, inputSource, CANPostPath, combinedPath);
	}

	/**
	 * The same static array is returned each time, so callers must not change its elements.
	 */
	protected ICloseMatchRule[] getRules() {
		return m_rules;
	}

	/**
	 * The suffix tells this pass's logs apart from "_cm1" and "_cm2".
	 */
	protected String getLogBase() {
		return "_cm3";
	}

	protected ICloseMatchHelper getHelper() throws DataSourceException {
		// Takes the constructor with the extra true flag, and getPostalRecordFilter gives null
		// here, so the handler gets no filter.
		IRangeMergeHandler mergeHandler = new com.zalberio.mapmarker.CAN.dp.merge.text.RangeMergeHandler(getRecorder(), getAccentsLookup(), true, getPostalRecordFilter());
		// Uses the ignore-city merger, which is built without a postal filter argument.
		CloseMatchMerger merger = new IgnoreCityCloseMatchMerger(m_province, getMergeSource(), mergeHandler);
		return new CloseMatchHelper(getMergeSource(), merger, mergeHandler);
	}

	/**
	 * Rural FSAs are refused in this pass.
	 */
	protected boolean getAllowRuralFSAs() {
		return false;
	}

	/**
	 * Returns null rather than a filter; every consumer of this value must accept null.
	 */
	protected IPostalRecordFilter getPostalRecordFilter() {
		return null;
	}

	/**
	 * Writes readable text files ("ucd" and "ucl") instead of a counted binary file.
	 */
	protected ICloseMatchOutputer getOutputer() {
		return new CloseMatchOutputer();
	}

	/**
	 * Entry point.
	 * @param args String<br>
	 *            [0] :province correct abbreviation<br>
	 *            [1] :path to sortted source data file<br>
	 *            [2] :output path, this should be a directory<br>
	 *            [3] :path to sortted combined municipality lookup file<br>
	 *            [4] :path to sortted CanPost file<br>
	 */
	public static void main(String[] args) {
		try {
			// Argument order differs from the constructor: args[2] is the output path, args[1] the
			// source, args[4] the CanPost path and args[3] the combined lookup.
			IgnoreCityCloseMatchProcessor processor = new IgnoreCityCloseMatchProcessor(args[0], args[2], args[1], args[4], args[3]); 
			processor.process();
		} catch (DataSourceException ex) {
			DataCreationLogger.getLogger().logStackTrace(ex);
			// Any failure exits with status 1.
			System.exit(1);
		}  catch (Throwable t) {
			DataCreationLogger.getLogger().logStackTrace(t);
			System.exit(1);
		}
	}
}
