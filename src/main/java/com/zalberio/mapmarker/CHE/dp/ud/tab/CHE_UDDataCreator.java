package com.zalberio.mapmarker.CHE.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.Properties;

/**
 * Main class for processing Switzerland Tab dictionary data.
 * 
 * @see com.zalberio.mapmarker.common.dp.binary.DataCreator
 * @see CHE_TabUDSamplePropertiesWriter
 */
public class CHE_UDDataCreator {
	/**
	 * Stays null when the no-argument constructor is used, so create() would then pass null to
	 * runProcess.
	 */
	Properties m_processingProperties = null;

	public CHE_UDDataCreator() {
	}

	public CHE_UDDataCreator(String props) {
		m_processingProperties = DataCreator.loadPropertiesFile(props);
	}

	public void create() {
		UDDataCreator creator = new UDDataCreator();
		try {
			// The debug level is set globally before each run, so it affects any other code in the
			// same process that reads it.
			DebugLevel.setDebugLevel(DebugLevel.createDebugLevel(5, 1, 0));
			creator.runProcess(m_processingProperties);
		} catch (UDDataCreationException UDDCEx) {
			System.err.println("Unable to create data.");
			System.err.println("ERROR: " + UDDCEx.getMessage());
			UDDCEx.printStackTrace(System.err);
		} catch (DataCreationException DCEx) {
			System.err.println("Unable to create data.");
			System.err.println("ERROR: " + DCEx.getMessage());
			DCEx.printStackTrace(System.err);
		}
	}

	/**
	 * Given a properties file containing valid properties, attempts to create user data.
	 * 
	 * @param args
	 *            The properties file which will be used for the data creation process.
	 */
	public static void main(String[] args) {
		// Exactly one argument, the properties file, is accepted; anything else prints usage and
		// exits with 1.
		if (args.length != 1) {
			System.err.println("Usage: CHE_UDDataCreator <processing properties>");
			System.exit(1);
		}

		CHE_UDDataCreator dcr = new CHE_UDDataCreator(args[0]);
		dcr.create();
	}
}
