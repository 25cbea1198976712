/*
 * Builds UD street data for several data sets one after another, then merges their results. For
 * each Properties entry it registers three phase progress ranges and runs a
 * MultipleUDStreetDataWorker synchronously. It keeps each worker's temporary directory and sac2fn
 * file path. After the loop the sac2fn files are merged into the street output path, the temporary
 * directories are removed, and geoinfo/postinfo files are copied next to the street data. Only the
 * last data set's source paths are used for the merge and the final copy.
 */
package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class MultipleDataCreationManager {

	public void createData(List<Properties> paramList, IMultipleThreadProgressUpdator progress)
			throws DataCreationException {

		String soruceGeoInfoPath = null;
		String sourceStreetPath = null;
		List<File> tempSac2fnFilePathList = new ArrayList<File>();
		List<String> tempSac2fnFileList = new ArrayList<String>();
		// Each data set gets an equal share of 0–100, split 40/40/20 across three phases. For
		// example, with two sets the share is 50 and the cuts are 20, 20 and 10, so set 0 covers
		// 0–20, 21–40 and 41–50, and set 1 covers 51–70, 71–90 and 91–100. An empty list throws
		// ArithmeticException here.
		int mainValue = 100 / paramList.size();
		int firstCut = (mainValue * 40) / 100;
		int secondCut = (mainValue * 40) / 100;
		int finalCut = (mainValue * 20) / 100;
		int firstAndSec = firstCut + secondCut;
		int firSecFinal = firstCut + secondCut + finalCut;
		
		try {

			for (int i = 0; i < paramList.size(); i++) {
				Properties props = paramList.get(i);

				// Set the progress bounds of each phase for this data set
				if (i == 0) {

					PhaseProgressBoundsProvider.getInstance().addBounds(0,
							new PhaseProgressBounds(firSecFinal * i, firstCut));
					PhaseProgressBoundsProvider.getInstance().addBounds(1,
							new PhaseProgressBounds(firstCut + 1, firstAndSec));
					PhaseProgressBoundsProvider.getInstance().addBounds(2,
							new PhaseProgressBounds(firstAndSec + 1, firSecFinal));
				} else {
					PhaseProgressBoundsProvider.getInstance().addBounds(0,
							new PhaseProgressBounds(firSecFinal * i + 1, firstCut + (firSecFinal * i)));
					PhaseProgressBoundsProvider.getInstance().addBounds(1,
							new PhaseProgressBounds(firstCut + (firSecFinal * i) + 1,
									firstCut + (firSecFinal * i) + firstCut));
					// The last set's final phase is stretched to 100 to absorb integer rounding.
					// With three sets the share is 32, so set 2 would otherwise end at 96.
					if (i == paramList.size() - 1) {
						PhaseProgressBoundsProvider.getInstance().addBounds(2,
								new PhaseProgressBounds(firstCut + (firSecFinal * i) + firstCut + 1, 100));
					} else {
						PhaseProgressBoundsProvider.getInstance().addBounds(2,
								new PhaseProgressBounds(firstCut + (firSecFinal * i) + firstCut + 1,
										firstCut + (firSecFinal * i) + firstCut + finalCut));
					}
				}
				MultipleUDStreetDataWorker worker = new MultipleUDStreetDataWorker(props);
				WorkerOutPut output = worker.call();
				// These are overwritten on every pass, so only the last data set's paths survive
				// the loop.
				soruceGeoInfoPath = output.getGeoInfoSourcePath();
				sourceStreetPath = output.getStreetSourcePath();
				tempSac2fnFilePathList.add(output.getTempStreetPath());
				tempSac2fnFileList.add(output.getTempSac2fnPath());
			}

		} catch (IOException e2) {
			System.err.print("Error creating data");
			// An I/O failure in any data set is reported to the caller.
			throw new DataCreationException(e2.getLocalizedMessage());
		}
		// combineSac2fns ends the process through System.exit on its own fatal errors instead of
		// throwing.
		UDSac2FnCombiner sac2fnCombiner = new UDSac2FnCombiner();
		sac2fnCombiner.combineSac2fns(tempSac2fnFileList, sourceStreetPath);
		tempSac2fnFileList = null;
		progress.update(progress.getProgress() + 10);
		for(File output : tempSac2fnFilePathList){
			
			try {
				// Deletion failures are only logged, so the remaining directories and the final
				// copy still run.
				FileUtils.deleteDirectory(output);
			} catch (IOException e) {
				System.err.println("Some file is locked and hence cannot delete the intermediate files");
			}			
		}
		 final DependentFileCopier fileCopier;
		try {
			fileCopier = new DependentFileCopier();
			fileCopier.copyDependentFile(MultipleDataCreatorUtil.getFinalCopyFilesList(soruceGeoInfoPath), soruceGeoInfoPath,
					sourceStreetPath);
		} catch (IOException e) {
			throw new DataCreationException(e.getLocalizedMessage());
		}
		
		
		System.out.println("Data Created");
	}
}
