/*
 * Runs one MultipleUDStreetDataWorker per property set, in order, on the calling thread. The
 * temporary sac2fn files the workers produce are then merged into one street source path. After
 * that, the directories reported by getTempStreetPath are deleted and the dependent files are
 * copied from the geo info source path to the street source path. Both source paths are
 * overwritten on each pass, so the values that are used come from the last worker. An empty list
 * leaves both paths null when they reach the combiner and the copier.
 */
package com.zalberio.mapmarker.ud.classic;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.DependentFileCopier;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.MultipleDataCreationManager;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.MultipleDataCreatorUtil;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.MultipleUDStreetDataWorker;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.UDSac2FnCombiner;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.WorkerOutPut;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class MultipleDataCreationManagerCustom extends MultipleDataCreationManager {

	
	public MultipleDataCreationManagerCustom()
	{}


	/**
	 * Goal : creating single user dictionary from multiple streets lists. 
	 *
	 */
	 public void createData(final List<Properties> propertySet) throws DataCreationException 
	 {
        String soruceGeoInfoPath = null;
        String sourceStreetPath =  null;
        List<File> tempSac2fnFilePathList = new ArrayList<>();
        List<String> tempSac2fnFileList = new ArrayList<>();

		try 
		{
			for (int i = 0; i < propertySet.size(); i++) 
			{
				final Properties properties = propertySet.get(i);								
				MultipleUDStreetDataWorker worker = new MultipleUDStreetDataWorker(properties);
				// call() is invoked directly, so the workers run one after another rather than
				// concurrently, and a failing worker stops the remaining ones.
				WorkerOutPut output = worker.call();
				soruceGeoInfoPath = output.getGeoInfoSourcePath();
				sourceStreetPath  = output.getStreetSourcePath();

				// getTempStreetPath feeds the list of directories to delete, while
				// getTempSac2fnPath feeds the list of files to combine.
				tempSac2fnFilePathList.add(output.getTempStreetPath());
                tempSac2fnFileList.add(output.getTempSac2fnPath());
                
			}
		}
		catch (IOException e)
		{
			System.err.print("Error creating data");
			// An IOException from any worker is raised to the caller as DataCreationException.
			throw new DataCreationException(e.getLocalizedMessage());
		}

        // Combine all temporary sac2fn files into the source street path
        final UDSac2FnCombiner sac2fnCombiner = new UDSac2FnCombiner();
        // Runs only after every worker has finished, so every temporary file is listed. Clearing
        // the list afterwards drops the reference before cleanup.
        sac2fnCombiner.combineSac2fns(tempSac2fnFileList, sourceStreetPath);
        tempSac2fnFileList = null;

		for(File output : tempSac2fnFilePathList){
			try {
				// A deletion failure is only reported, so creation continues and the intermediate
				// files stay on disk.
				FileUtils.deleteDirectory(output);
			} catch (IOException e) {
				System.err.println("Some file is locked and hence cannot delete the intermediate files");
				
			}
		    
		}
		
		/*
		 * once data creation done, copy the dependent files from 
		 * the geo info source path to the street source path. 
		 */
		
		
		try
		{
			final DependentFileCopier fileCopier = new DependentFileCopier();											
			// Uses the last worker's geo info path both to build the list of files and as the copy
			// source.
			fileCopier.copyDependentFile(MultipleDataCreatorUtil.getFinalCopyFilesList(soruceGeoInfoPath), soruceGeoInfoPath, sourceStreetPath);
		}
		catch (IOException e)
		{		
			throw new DataCreationException(e.getLocalizedMessage());
		}
	}
}
