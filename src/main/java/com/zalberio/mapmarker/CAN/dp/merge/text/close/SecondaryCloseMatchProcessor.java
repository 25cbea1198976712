/*
 * Runs a secondary close-match pass for one province, wired like CloseMatchProcessor but with a
 * rule set that drops post types, directions or street types, some of them with English or French
 * number expansion. The abstract base drives the run through process(), and this subclass supplies
 * the rules, the merge helper, the outputer and the log suffix. Records still unmatched go to a
 * file with the "uc2" extension through InitialCloseMatchOutputer, which reserves a leading int
 * and fills in the unmerged count on close.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.StrictPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.close.CloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.CloseMatchMerger;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.close.rules.ICloseMatchRule;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.MunicipalityLookupLoader;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

public class SecondaryCloseMatchProcessor extends AbstractCloseMatchProcessor {
	/**
	 * Static, so every instance shares these rule objects, and getRules returns them in this
	 * order.
	 */
	static private final com.zalberio.mapmarker.CAN.dp.merge.close.rules.ICloseMatchRule[] m_rules = new com.zalberio.mapmarker.CAN.dp.merge.close.rules.ICloseMatchRule[] {
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.DropPostTypeRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.DropPostTypeAndExpandEnglishNumbersRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.DropPostTypeAndExpandFrenchNumbersRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.SearchNoDirsRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.SearchNoDirsExpandEnglishNumbersRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.SearchNoDirsExpandFrenchNumbersRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.IgnoreTypesRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.IgnoreTypesDropSRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.IgnoreTypesAddSRule(), 
		new com.zalberio.mapmarker.CAN.dp.merge.close.rules.DropDirsRule()};

	/**
	 * Construct with file pathes.
	 * @param province province abbreviation
	 * @param outputPath String to write output to.
	 * @param inputSource path to the source data.
	 * @param CANPostPath path to the CanPost file.
	 * @param combinedPath path to the combined municipality lookup file.
	 */
	private SecondaryCloseMatchProcessor(String province, String outputPath, String inputSource, String CANPostPath, String combinedPath) throws DataSourceException {
		super(province, outputPath, inputSource, CANPostPath, combinedPath);
	}

	protected ICloseMatchOutputer getOutputer() {
		// The "uc2" extension keeps this pass's unmatched file apart from the first pass's "uc1".
		return new InitialCloseMatchOutputer("uc2");
	}

	protected ICloseMatchRule[] getRules() {
		return m_rules;
	}

	protected String getLogBase() {
		// "_cm2" sits between CloseMatchProcessor's "_cm1" and IgnoreCityCloseMatchProcessor's
		// "_cm3".
		return "_cm2";
	}

	protected ICloseMatchHelper getHelper() throws DataSourceException {
		// One filter instance is shared by the range handler and the merger, so the CanPost lookup
		// is loaded once per helper rather than twice.
		IPostalRecordFilter postalFilter = getPostalRecordFilter();
		IRangeMergeHandler mergeHandler = new RangeMergeHandler(getRecorder(), getAccentsLookup(), postalFilter);
		CloseMatchMerger merger = new CloseMatchMerger(m_province, getMergeSource(), mergeHandler, postalFilter);
		return new CloseMatchHelper(getMergeSource(), merger, mergeHandler);
	}

	protected IPostalRecordFilter getPostalRecordFilter() throws DataSourceException {
		// Each call reloads the municipality lookup from m_CANPostPath.
		return new StrictPostalRecordFilter(m_province, getAccentsLookup(), MunicipalityLookupLoader.loadLookup(m_CANPostPath));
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
			// The indices are reordered to fit the constructor, e.g. "ON src out combined canpost"
			// gives province ON, output out, input src, CanPost canpost and combined combined.
			SecondaryCloseMatchProcessor processor= new SecondaryCloseMatchProcessor(args[0], args[2], args[1], args[4], args[3]); 
			processor.process();
		} catch (DataSourceException ex) {
			DataCreationLogger.getLogger().logStackTrace(ex);
			System.exit(1);
		}  catch (Throwable t) {
			// A missing argument throws ArrayIndexOutOfBoundsException, which lands here, and the
			// run exits with status 1 like any other failure.
			DataCreationLogger.getLogger().logStackTrace(t);
			System.exit(1);
		}
	}

}
