/*
 * Creates one data set's street data inside a scratch directory and copies the street files out.
 * It copies the geoinfo/postinfo dependencies into a temp subfolder and points every input and
 * output property of the Properties at the scratch area. It then runs UDDataCreator and copies
 * only the files named after the street output back to the real output path. The returned
 * WorkerOutPut tells the manager which directory to delete and which sac2fn file to merge.
 */
package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

public class MultipleUDStreetDataWorker implements Callable<WorkerOutPut> {

	private Properties _properteis;
	private UDDataCreator _udDataCreator;

	public MultipleUDStreetDataWorker(Properties params) {
		this._properteis = params;
		this._udDataCreator = new UDDataCreator();
	}

	@Override
	public WorkerOutPut call() throws IOException, DataCreationException {

		// The original values are read before the properties are rewritten below, so the returned
		// paths point at the real source and output locations.
		final String geoinfoPath = _properteis.getProperty("dataSetPath");
		final String streetDataName = _properteis
				.getProperty("street_outputFile");
		final String streetDataPath = _properteis.getProperty("street_outputFilePath");
		final String geoinfoDataName = _properteis
				.getProperty("geoInfo_outputFile");
		final String postinfoDataName = _properteis
				.getProperty("postInfo_outputFile");
		
			
		final String[] geoinfoFiles = MultipleDataCreatorUtil
				.getDependentFilesList(geoinfoPath, geoinfoDataName,
						postinfoDataName);
		// The scratch directory is streetDataPath/streetDataName, and an existing one is wiped
		// first so no earlier output remains. mkdir creates only the last level, so streetDataPath
		// must already exist.
		String tempFileLocation = streetDataPath + "/" + streetDataName;
		File streetTempfileLocation = new File(tempFileLocation);
		if(!streetTempfileLocation.exists()){
			streetTempfileLocation.mkdir();
		}else{
			FileUtils.deleteDirectory(streetTempfileLocation);
			streetTempfileLocation.mkdir();
		}
		
		String tempGeoinfoPath = tempFileLocation + "/temp";
		File tempGeoinfoFilePath = new File(tempGeoinfoPath);
		tempGeoinfoFilePath.mkdir();
		final DependentFileCopier fileCopier = new DependentFileCopier();
		fileCopier.copyDependentFile(geoinfoFiles, geoinfoPath,
				tempGeoinfoPath);
		// Redirects the creator's input and every output to the scratch directory. This changes
		// the caller's Properties object in place.
		_properteis.setProperty("dataSetPath", tempGeoinfoPath);
		_properteis.setProperty("street_outputFilePath", tempFileLocation);
		_properteis.setProperty("geo2sac_outputFilePath", tempFileLocation);
		_properteis.setProperty("post2sac_outputFilePath", tempFileLocation);
		_properteis.setProperty("geoInfo_outputFilePath", tempFileLocation);
		_properteis.setProperty("postInfo_outputFilePath", tempFileLocation);
		_udDataCreator.runProcess(_properteis);
		// Files whose names start with the street data name are copied to the real output path.
		// Everything else stays in the scratch directory.
		final String[] addressFiles = MultipleDataCreatorUtil
				.getStreetFilesList(tempFileLocation, streetDataName);
		fileCopier.copyDependentFile(addressFiles, 
				tempFileLocation, streetDataPath);
		// The sac2fn path points inside the scratch directory, which the manager merges before
		// deleting that directory.
		return new WorkerOutPut(streetTempfileLocation, geoinfoPath, streetDataPath,streetTempfileLocation+"/"+"sac2fn_ud.mmj");
	}
}
