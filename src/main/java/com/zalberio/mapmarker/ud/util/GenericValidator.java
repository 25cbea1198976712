/*
 * Turns the program's command-line arguments into one selected command and a configured builder.
 * validate parses the arguments against the option constants and picks the first command flag
 * found in a fixed order. validateCommand then reads the option values, checks engine type, folder
 * location and the command's own arguments, and copies accepted values into the builder. Invalid
 * input ends the process through System.exit with status 1, and every path that prints usage ends
 * it with status 0, so callers only get a return value when validation passes.
 * getDictionaryDescPropsFromAD separately loads the dictionarydesc.properties file from a folder.
 */
package com.zalberio.mapmarker.ud.util;

import com.zalberio.mapmarker.GenericUDBuilder;
import com.zalberio.mapmarker.ud.JsonConfigCreator;
import com.zalberio.mapmarker.ud.OEM_Commands;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.ud.util.log.UDLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.collections.ListUtils;

/**
 * This class will present a validator for all common commands and take their command line arguments as input 
 * to validate them and set in to corresponding variables for further uses.
 */

public class GenericValidator {

	/**
	 * Command flags take no value. validate checks them by short name in the order help,
	 * findCountryWithLanguage, buildAll, createConfig, createDictionary, so when several are given
	 * the earliest in that order wins.
	 */
	private static final Option HELP = new Option("help", false, "print the usage of the CDB tool.");
	private static final Option FIND_COUNTRY_WITH_LANGUAGE = new Option("findCountryWithLanguage", false, "Generate a file with all the supported countries and supported languages.");
	private static final Option BUILD_ALL = new Option("buildAll", false, "Create country config files for all the country with in supported bundle.");
	private static final Option CREATE_CONFIG = new Option("createConfig", false, "Create configuration for country with provided language and datatype.");
	private static final Option CREATE_DICTIONARY = new Option("createDictionary", false, "Create user dictionary with the supplied country configuration file.");
	
	
	/**
	 * Value options are looked up by short name, so "CFP" is used even when the user types the
	 * long form configFilePath.
	 */
	private static final Option CONFIG_FILE_PATH = new Option("CFP", "configFilePath", true, "Absolute path of country configuration in JSON format.");
	private static final Option FOLDER_LOCATION = new Option("folderLocation", "folderLocation", true, "Path of the parent folder where lib and data both are present.");

	private static final Option COUNTRY_CODE = new Option("country", "country", true, "Three letter ISO country code.");
	private static final Option LANGUAGE = new Option("language", "language", true, "Language of user source data.");
	private static final Option DATA_TYPE = new Option("type", "dataType", true, "Rooftop or street.");
	private static final Option USER_PROFILE = new Option("profile", "userProfile", true, "Basic or advance.");
	private static final Option VERBOSE = new Option("v", "verbose", false, "verbose.");
	private static final Option USE_PACKAGED_LIB = new Option("usePackagedLib", "usePackagedLib", false, "Use the packaged lib.");
	
	private static final Option ENGINE_TYPE = new Option("engine", "engineType", true, "Engine type for geocoding or typeahead");
	
	/**
	 * Compared case-insensitively in validateUserProfile, so "Advance" and "ADVANCE" both match.
	 */
	private static final String USER_PROFILE_ADVANCE = "advance";
	private static final String USER_PROFILE_BASIC = "basic";
	
	private static final Option DEBUG = new Option("debug", "debug", false, "debug.");

	/**
	 * The validate method validates the commands from user.
	 *
	 * @param args, arguments entered on the cmd line.
	 * @param udBuilder, builder that receives the validated settings.
	 * @return OEM_COMMANDS enum corresponding to the command.
	 */
	public static OEM_Commands validate(String[] args, GenericUDBuilder udBuilder) {
		// HELP is the fallback when no command flag is present. It leads to printUsages, which
		// exits, so validateCommand never runs for it.
		OEM_Commands command = OEM_Commands.HELP;

		// printUsages ends the process with status 0, so an empty argument array never reaches
		// parsing.
		if (args.length == 0) {
			System.err.println("No arguments provided from command line. Executing -help command for reference.");
			printUsages(null);
		}

		CommandLine commandLine = getCommandLine(args);

		if (commandLine.hasOption(DEBUG.getOpt())) {
			UDUtilities.setDebugProperties();
		}

		if (commandLine.hasOption(HELP.getOpt())) {
			UDLogger.debug("Executing command: " + HELP.getOpt());
			printUsages(null);
		} else if (commandLine.hasOption(FIND_COUNTRY_WITH_LANGUAGE.getOpt())) {	
			command = OEM_Commands.FIND_COUNTRY_WITH_LANGUAGE;
		} else if (commandLine.hasOption(BUILD_ALL.getOpt())) {	
			command = OEM_Commands.BUILD_ALL;
		} else if (commandLine.hasOption(CREATE_CONFIG.getOpt())) { 
			command = OEM_Commands.CREATE_CONFIG;
		} else if (commandLine.hasOption(CREATE_DICTIONARY.getOpt())) { 
			command = OEM_Commands.CREATE_DICTIONARY;
		}

		// Reached only when no command flag matched, because an explicit help flag has already
		// exited. The null keyName gives the generic syntax text.
		if (command.equals(OEM_Commands.HELP))
			printUsages(null);

		// validateCommand may end the process on bad input, and verbose is applied only after it
		// returns.
		validateCommand(command, commandLine, udBuilder);

		if (commandLine.hasOption(VERBOSE.getOpt()))
			udBuilder.setVerbose(true);
		return command;

	}

	/**
	 * Reads dictionarydesc.properties from the given folder joined with the platform separator;
	 * for example, folder "/data" gives "/data/dictionarydesc.properties" on Unix-like systems. A
	 * missing file ends the process with status 1. A read error is only logged, and the properties
	 * read so far, possibly none, are returned.
	 */
	public static Properties getDictionaryDescPropsFromAD(String folderLocation) {
		Properties dictionarydescProps = new Properties();
		try {
			InputStream inStream = new FileInputStream(
					folderLocation + File.separator + "dictionarydesc.properties");
			if (inStream != null) {
				try {
					UDLogger.debug("Loading dictionarydesc.properties file.");
					dictionarydescProps.load(inStream);
				} catch (IOException e) {
					UDLogger.error("Error while loading dictionarydesc.properties");
				}
			}
		} catch (FileNotFoundException e) {
			UDLogger.error("Invalid folder location provided for data creation: " + folderLocation);
			System.exit(1);
		}
		return dictionarydescProps;
	}

	
	/**
	 * The validateCommand method validates the arguments of the selected command.
	 *
	 * @param command,
	 *            command selected from the cmd line.
	 * @param commandLine,
	 *            parsed cmd line arguments.
	 * @param udBuilder,
	 *            builder that receives the validated settings.
	 */
	private static void validateCommand (OEM_Commands command, CommandLine commandLine, GenericUDBuilder udBuilder) {
		
		// getOptionValue returns null for any option that was not supplied.
		String configFilePath = commandLine.getOptionValue(CONFIG_FILE_PATH.getOpt());
		String folderLocation = commandLine.getOptionValue(FOLDER_LOCATION.getOpt());
		String countryCode = commandLine.getOptionValue(COUNTRY_CODE.getOpt());
		String language = commandLine.getOptionValue(LANGUAGE.getOpt());
		String dataType = commandLine.getOptionValue(DATA_TYPE.getOpt());
		String userProfile = commandLine.getOptionValue(USER_PROFILE.getOpt());
		String engineType = commandLine.getOptionValue(ENGINE_TYPE.getOpt());

		// Engine type is settled first because later branches depend on isGeocodingEngine and
		// isTypeAheadEngine.
		validateEngineType(udBuilder, engineType);

		// validateFolderLocation exits rather than returning false, so a folder location is
		// required for every non-help command and this flag is true whenever execution continues.
		boolean isFolderLocationValid = validateFolderLocation(folderLocation);

		if(isFolderLocationValid) {
			UDLogger.debug("Provided argument -" + FOLDER_LOCATION.getOpt() + " : " + folderLocation);
			udBuilder.setFolderLocation(folderLocation);
			// usePackagedLib is stored before the configuration load because that call reads it
			// back through isUsePackagedLib.
			udBuilder.setUsePackagedLib(commandLine.hasOption(USE_PACKAGED_LIB.getOpt()));
			try {
				UDUtilities.loadConfigurationForThinClientJar(new File(folderLocation), udBuilder.isUsePackagedLib());
			} catch (IOException | UDDataBuildingException e) {
				// failures while loading the configuration are ignored here.
			}
		}

		if (command.equals(OEM_Commands.CREATE_CONFIG)) {
			// Only the length is checked: "USA" is accepted, while "US" or a missing value ends
			// the process.
			if (!StringUtilities.isEmpty(countryCode) && countryCode.length() == 3) {
				UDLogger.debug("Provided argument -" + COUNTRY_CODE.getOpt() + " : " + countryCode);
				udBuilder.setCountryName(countryCode);
			} else {
				UDLogger.debug("Country name is blank or incorrect command used, please refer 'help' command.");
				UDLogger.error("Country name is blank or incorrect command used, please refer 'help' command.");
				System.exit(1);
			}

			// A value that is not exactly two characters, such as "eng", is treated as absent, and
			// the builder's language is left unset.
			if (!StringUtilities.isEmpty(language) && language.length() == 2) {
				UDLogger.debug("Provided argument -" + LANGUAGE.getOpt() + " : " + language);
				udBuilder.setLanguage(language);
			} else {
				UDLogger.debug("Language not provided. JSON will be created for language=en");
				UDLogger.info("Language not provided. JSON will be created for language=en");
			}

			// Only "Street", in any case, is accepted, and the value itself is never stored on the
			// builder.
			if(!StringUtilities.isEmpty(dataType)) {
				if (!dataType.equalsIgnoreCase("Street")) {
					UDLogger.error("Invalid data type: " + dataType + " provided.");
					System.exit(1);
				}
			} else {
				UDLogger.debug("Data type not provided. JSON will be created for datatype=Street");
				UDLogger.info("Data type not provided. JSON will be created for datatype=Street");
			}

			// The user profile is validated only for the geocoding engine; for typeahead it is
			// ignored.
			if(udBuilder.isGeocodingEngine()) {
				validateUserProfile(userProfile, udBuilder);
			}

			validateUsePackagedLib(commandLine.hasOption(USE_PACKAGED_LIB.getOpt()));

		} else if (command.equals(OEM_Commands.BUILD_ALL)) {

			if(udBuilder.isGeocodingEngine()) {
				validateUserProfile(userProfile, udBuilder);
			}

			validateUsePackagedLib(commandLine.hasOption(USE_PACKAGED_LIB.getOpt()));

		} else if (command.equals(OEM_Commands.CREATE_DICTIONARY)) {

			// A missing config file path is only logged here, and processing continues without
			// setting it on the builder.
			if(!StringUtilities.isEmpty(configFilePath)){
				udBuilder.setConfigFilePath(configFilePath);
			} else {
				UDLogger.error("Config file path is not provided. Please refer to 'help' command");
			}

			validateUsePackagedLib(commandLine.hasOption(USE_PACKAGED_LIB.getOpt()));

		}

		// For typeahead, the shared country list is replaced by the union of both lists.
		// ListUtils.union appends the second list to the first, so countries present in both
		// appear twice. Both lists must be non-null; otherwise the list is left unchanged.
		if(udBuilder.isTypeAheadEngine()) {
			if(JsonConfigCreator.getCountryList() != null &&
					JsonConfigCreator.getTypeAheadCountryList() != null) {
				JsonConfigCreator.setCountryList(ListUtils.union(JsonConfigCreator.getCountryList(), JsonConfigCreator.getTypeAheadCountryList()));
			}
		}
	}

	/**
	 * Only informs the user; leaving out the flag is not an error.
	 */
	private static void validateUsePackagedLib(boolean usePackagedLib) {

		if(!usePackagedLib) {
			UDLogger.debug("Packaged Library preferences not provided. SPD library will be used");
			UDLogger.info("Packaged Library preferences not provided. SPD library will be used");
		}

	}

	/**
	 * The validateUserProfile method checks if the user profile argument is valid and sets the user type.
	 *
	 * @param userProfile, advance or basic.
	 * @param udBuilder, builder that receives the user type.
	 * @return boolean value true/false.
	 */
	private static boolean validateUserProfile(String userProfile, GenericUDBuilder udBuilder) {

		// Always true when the method returns, because the invalid case exits the process.
		boolean validUserProfile = true;

		// No profile defaults to basic, meaning advance user type is set to false.
		if(StringUtilities.isEmpty(userProfile)) {
			UDLogger.debug("Packaged Library preferences not provided. SPD library will be used");
			UDLogger.info("User profile not provided. JSON will be created for userProfile=Basic");
			udBuilder.setAdvanceUserType(false);
		} else if (userProfile.equalsIgnoreCase(USER_PROFILE_ADVANCE)) {
			udBuilder.setAdvanceUserType(true);
		} else if (userProfile.equalsIgnoreCase(USER_PROFILE_BASIC)) { 
			udBuilder.setAdvanceUserType(false);
		} else {
			UDLogger.debug("Invalid " + USER_PROFILE.getLongOpt() + ": " + userProfile +" provided. Please provide "+ USER_PROFILE.getLongOpt() +" as 'Basic' or 'Advance'. ");
			UDLogger.error("Invalid " + USER_PROFILE.getLongOpt() + ": " + userProfile +" provided. Please provide "+ USER_PROFILE.getLongOpt() +" as 'Basic' or 'Advance'. ");
			System.exit(1);
		}

		return validUserProfile;
	}

	private static boolean validateFolderLocation(String folderLocation) {

		boolean validFolderLocation = true;

		// Whitespace-only paths such as "  " count as empty.
		if(folderLocation == null || folderLocation.trim().length() == 0) {
			UDLogger.debug("Folder location is empty or incorrect command used, please refer 'help' command.");
			System.err.println("Folder location is empty or incorrect command used, please refer 'help' command.");
			System.exit(1);
		} else {
			File file = new File(folderLocation);
			// Only existence is checked, so both files and folders pass.
			if(!file.exists()) {
				UDLogger.debug("Folder location is empty or incorrect command used, please refer 'help' command.");
				System.err.println("Folder location doesn't exists or incorrect command used, please refer 'help' command.");
				System.exit(1);
			}
		}

		return validFolderLocation;
	}

	private static void validateEngineType(GenericUDBuilder udBuilder, String engineType) {

		// A missing or blank engine type defaults to geocoding.
		if(UDUtilities.isEmpty(engineType) || engineType.trim().length() <= 0) {
			UDLogger.debug("Engine type is not provided as an argument. As a default, command will execute for engine=Geocoding.");
			UDLogger.info("Engine type is not provided as an argument. As a default, command will execute for engine=Geocoding.");
			udBuilder.setGeocodingEngine(true);
		} else {
			UDLogger.debug("Provided engine type as an argument: "+engineType);
			if(engineType.equalsIgnoreCase("Geocoding")) {
				udBuilder.setGeocodingEngine(true);
				UDLogger.debug("Command will be executed for Geocoding engine");
				UDLogger.info("Command will be executed for Geocoding engine");
			} else if (engineType.equalsIgnoreCase("Typeahead")) {
				udBuilder.setTypeAheadEngine(true);
				UDLogger.debug("Command will be executed for Typeahead engine");
				UDLogger.info("Command will be executed for Typeahead engine");
			} else {
				UDLogger.error("Invalid engine type provided, please refer 'help' command.");
				System.err.println("Invalid engine type provided, please refer 'help' command.");
				System.exit(1);
			}
		}
	}

	

	// creates a command line object of the typed constants.
	private static CommandLine getCommandLine(String[] args) {
		// Every option constant must be registered here, because parsing and hasOption only know
		// options in this set.
		Options options = new Options();
		options.addOption(HELP);
		options.addOption(ENGINE_TYPE);
		options.addOption(FIND_COUNTRY_WITH_LANGUAGE);
		options.addOption(BUILD_ALL);
		options.addOption(CREATE_CONFIG);
		options.addOption(CREATE_DICTIONARY);
		options.addOption(CONFIG_FILE_PATH);
		options.addOption(FOLDER_LOCATION);
		options.addOption(COUNTRY_CODE);
		options.addOption(LANGUAGE);
		options.addOption(DATA_TYPE);
		options.addOption(USER_PROFILE);
		options.addOption(VERBOSE);
		options.addOption(USE_PACKAGED_LIB);
		options.addOption(DEBUG);
		CommandLineParser parser = null;
		CommandLine cmd = null;
		try {
			parser = new DefaultParser();
			// The third argument stops parsing at the first unrecognised token instead of failing,
			// so that token and everything after it are left unparsed. Any ParseException is
			// logged and ends the process with status 1.
			cmd = parser.parse(options, args, true);
		} catch (ParseException e) {
			UDLogger.error(e.getMessage());
			System.exit(1);
		}
		return cmd;
	}

	
	/**
	 * The printUsages method prints the list of commands available for user.
	 *
	 * @param keyName,
	 *            an unrecognized command.
	 */
	public static void printUsages(String keyName) {
		StringBuilder help = new StringBuilder();
		if (keyName != null && keyName.length() != 0) {
			// A key containing "." or "_" is reported as a json file name: "usa.json" gives
			// "'usa.json' is not a valid json file.", while "foo" gives "'foo' is not a valid
			// command.". A null or empty key skips this prefix.
			if (keyName.contains(".") || keyName.contains("_")) {
				help.append("'" + keyName + "' is not a valid json file.");
			} else {
				help.append("'" + keyName + "' is not a valid command.");
			}
			help.append(System.getProperty("line.separator"));
			help.append(System.getProperty("line.separator"));
		}
		help.append("Please use commands and their arguments in following syntax:-");
		help.append(System.getProperty("line.separator"));
		help.append(System.getProperty("line.separator"));
		help.append("*** If engine parameter is not provided as an argument, default value will be Geocoding.");
		help.append(System.getProperty("line.separator"));
		help.append(System.getProperty("line.separator"));
		help.append("1. Get list of all supported countries and supported languages.");
		help.append(System.getProperty("line.separator"));
		help.append("\t-engine='Geocoding or TypeAhead' -findCountryWithLanguage -folderLocation='$FOLDER_LOCATION$' --optional -usePackagedLib");
		help.append(System.getProperty("line.separator"));
		help.append(System.getProperty("line.separator"));
		help.append("2. Create country specific default JSON file.");
		help.append(System.getProperty("line.separator"));
		help.append("\t-engine='Geocoding or TypeAhead' -createConfig -folderLocation='$FOLDER_LOCATION$' -country='$COUNTRY_NAME$' --optional -language='$LANGUAGE$' -dataType='$DATA_TYPE$' -userProfile='basic or advance' -usePackagedLib");
		help.append(System.getProperty("line.separator"));
		help.append(System.getProperty("line.separator"));
		help.append("3. Create all supported countries default JSON files.");
		help.append(System.getProperty("line.separator"));
		help.append("\t-engine='Geocoding or TypeAhead' -buildAll -folderLocation='$FOLDER_LOCATION$' --optional -userProfile='basic or advance' -usePackagedLib");
		help.append(System.getProperty("line.separator"));
		help.append(System.getProperty("line.separator"));
		help.append("4. Create user dictionaries.");
		help.append(System.getProperty("line.separator"));
		help.append("\t-engine='Geocoding or TypeAhead' -createDictionary -folderLocation='$FOLDER_LOCATION$' -configFilePath='$JSON_File$' --optional -usePackagedLib");
		help.append(System.getProperty("line.separator"));
		help.append(System.getProperty("line.separator"));
		
		UDLogger.info(help.toString());
		// Exits with status 0 after printing, so the method never returns to its caller.
		System.exit(0);
	}
}
