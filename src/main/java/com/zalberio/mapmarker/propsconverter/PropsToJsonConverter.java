package com.zalberio.mapmarker.propsconverter;

import com.zalberio.mapmarker.propsconverter.geocomplete.GeocompletePropsToJsonConverter;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;

/**
 * Command-line converter from databuilder and column-mapping properties files to JSON
 * configuration files.
 */
public class PropsToJsonConverter {
	
	public static void main(String[] args) throws IOException, UDDataBuildingException {
		boolean bulkMode = false;
		final String useMsg = "use either:\n"
				+ "PropsToJsonConverter -bulk mapping.txt local_root_loc\n"
				+ "PropsToJsonConverter autosuggest_XXX_Street_databuilder.properties XXX_Tab_columnmapping.properties outputfile_loc\n";

		// Both modes take exactly three arguments.
		if ((args.length != 3)) {
			System.out.println(useMsg);
			System.exit(1);
		}

		// The "-bulk" flag is matched case-insensitively.
		if (args[0].equalsIgnoreCase("-bulk")) {
			final File mappingFile = new File(args[1]);
			final File localRootDir = new File(args[2]);
			if (!mappingFile.exists() || !localRootDir.exists()) {
				System.out.println("Check mapping and local_root_loc");
				System.exit(1);
			}

			bulkRun(mappingFile, localRootDir);
		} else {
			final File dbPropsFile = new File(args[0]);
			final File cmPropsFile = new File(args[1]);
			final File outputFile = new File(args[2]);
			if (!dbPropsFile.exists() || !cmPropsFile.exists()) {
				System.out.println("Check props files");
				System.exit(1);
			}
			// Either container is null when the file name matches no supported type.
			final FileInfoContainer dbFilecontainer = getDatabuilderInfoContainer(dbPropsFile);
			final FileInfoContainer cmFilecontainer = getColumnMappingInfoContainer(cmPropsFile);
			getConverter(dbFilecontainer._properties, dbFilecontainer._dataType, cmFilecontainer._readerTypes).convert(dbFilecontainer._properties, cmFilecontainer._properties, outputFile);
		}
	}

	/**
	 * Bulk converter from the props file set to json file
	 * 
	 * @param mappingFile
	 *            the file that has, on each line, the columnmapping properties file,
	 *            the databuilder properties file and the output dir, comma separated
	 * @param localRootDir
	 *            the root dir where both the several properties files and JSON
	 *            configuration files will be based on
	 * 
	 * @throws IOException
	 * @throws UDDataBuildingException
	 */
	private static void bulkRun(File mappingFile, File localRootDir) throws IOException, UDDataBuildingException {
		final Scanner scanner = new Scanner(mappingFile);
		String mappingFileLine = "";
		// Each line must hold at least three comma-separated entries. Otherwise lineToks[1] or
		// lineToks[2] throws ArrayIndexOutOfBoundsException.
		while (scanner.hasNext()) {
			mappingFileLine = scanner.nextLine();
			// In bulk mode the column-mapping file comes first and the databuilder file second.
			// This is the reverse of the single-conversion argument order.
			final String[] lineToks = mappingFileLine.split(",");
			final File cmPropsFile = new File(localRootDir, lineToks[0].trim());
			final File dbPropsFile = new File(localRootDir, lineToks[1].trim());
			final File outputDir = new File(localRootDir, lineToks[2].trim());
			// replaceAll takes a regex, so the dot matches any character. For example,
			// "X_Tab_ColumnMapping.properties" becomes "X_Tab_Configuration.json".
			final File outputFile = new File(outputDir, cmPropsFile.getName().replaceAll(".properties", ".json").replaceAll("ColumnMapping", "Configuration"));
			// The output directory is created before conversion, and the result of mkdirs is
			// ignored.
			outputDir.mkdirs();
			final FileInfoContainer dbFilecontainer = getDatabuilderInfoContainer(dbPropsFile);
			final FileInfoContainer cmFilecontainer = getColumnMappingInfoContainer(cmPropsFile);
			getConverter(dbFilecontainer._properties, dbFilecontainer._dataType, cmFilecontainer._readerTypes)
					.convert(dbFilecontainer._properties, cmFilecontainer._properties, outputFile);
		}
	}

	private static IPropertiesToJsonConverter getConverter(Properties dbPropsFile, DataTypes dataType, ReaderTypes readerType) {
		// Every data and reader type goes to the same converter class, and the properties argument
		// is unused.
		return new GeocompletePropsToJsonConverter(dataType, readerType);
	}

	/**
	 * gets the db Props Files and returns an object containing both: Properties
	 * file and relative datatype. Supports: street, poi, geographic, postal. The given
	 * file's name should contain the related type (all case independent)
	 * 
	 * @param dbPropsFile
	 *            source file
	 * @return the container, or null if the data type is not supported
	 * @throws IOException
	 */
	private static FileInfoContainer getDatabuilderInfoContainer(File dbPropsFile) throws IOException {
		final FileInfoContainer container = new FileInfoContainer();
		final Properties dbProps = new Properties();
		dbProps.load(new FileReader(dbPropsFile));
		container._properties = dbProps;
		// Order matters because "street" wins first. "AP" is matched case-sensitively, so
		// "AP_geographic" becomes GEOGRAPHIC while "AP_x" becomes POI.
		if (dbPropsFile.getName().toLowerCase().contains("street"))
			container._dataType = DataTypes.STREET;
		else if (dbPropsFile.getName().toLowerCase().contains("poi") || (dbPropsFile.getName().contains("AP")
				&& !dbPropsFile.getName().toLowerCase().contains("geographic"))) {
			container._dataType = DataTypes.POI;
		} else if (dbPropsFile.getName().toLowerCase().contains("geographic")) {
			container._dataType = DataTypes.GEOGRAPHIC;
		} else if (dbPropsFile.getName().toLowerCase().contains("postal"))
			container._dataType = DataTypes.POSTAL;
		else {
			System.err.println("Data type not supported in " + dbPropsFile.getName());
			return null;
		}
		return container;
	}

	/**
	 * returns an object container (for Properties file and the relative reader
	 * type) from a ColumnMapping.properties file. Supports: Oracle Reader, PostgreSQL 
	 * Reader, TAB Reader. The given file's name should contain the related type (all 
	 * case independent)
	 * 
	 * @param cmPropsFile
	 *            source file
	 * @return the container, or null if the reader type is not supported
	 * @throws IOException
	 */
	private static FileInfoContainer getColumnMappingInfoContainer(File cmPropsFile) throws IOException {
		final FileInfoContainer container = new FileInfoContainer();
		final Properties cmProps = new Properties();
		cmProps.load(new FileReader(cmPropsFile));
		container._properties = cmProps;
		// "tab" is tested before "postgre", so "Postgre_Table.properties" becomes TAB.
		if (cmPropsFile.getName().toLowerCase().contains("oracle"))
			container._readerTypes = ReaderTypes.ORACLE;
		else if (cmPropsFile.getName().toLowerCase().contains("tab"))
			container._readerTypes = ReaderTypes.TAB;
		else if (cmPropsFile.getName().toLowerCase().contains("postgre"))
			container._readerTypes = ReaderTypes.POSTGRE;
		else {
			System.err.println("Reader type not supported in " + cmPropsFile.getName());
			return null;
		}
		return container;
	}
	
	/**
	 * Pairs the loaded properties with the type found from the file name.
	 */
	private final static class FileInfoContainer {
		
		private Properties _properties;
		private DataTypes _dataType;
		private ReaderTypes _readerTypes;
	}
}
