package com.zalberio.mapmarker.common.dp.gui.ud;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/** The <code>UDBuildDataParser</code> class reads the XML UD definition file for information
 * on what columns to use to create the target UD.
 */
class UDBuildDataParser {
	private static final String NS = null;
	private static final String ROOT_BUILD_ELEMENT = "UDBuildData";
	private static final String UD_ADDITIONAL_FIELDS_ATTRIBUTE = "AdditionalFields";
	private static final String COUNTRY_CODE_ELEMENT = "CountryCode";
	private static final String UD_COLUMN_DEFINITION_ELEMENT = "UDColumnDefinition";
	private static final String REQUIRED_ATTRIBUTE = "Required";
	private static final String CONDITIONAL_ATTRIBUTE = "Conditional";
	private static final String UD_KEY_ELEMENT = "UDKey";
	private static final String UD_TEXT_ELEMENT = "UDText";
	private static final String UD_INHERITED_PROPERTY_ELEMENT = "UDInheritedProperty";
	private static final String NEW_KEY_ELEMENT = "NewUDKey";
	private static final String FROM_KEY_ELEMENT = "FromUDKey";
	private static final String UD_REQUIRED_ONE_OF_DEFINITION_ELEMENT = "UDRequiredOneOfDefinition";
	private static final String UD_REQUIRED_SET_DEFINITION_ELEMENT = "UDRequiredSetDefinition";
	private static final String ALSO_REQUIRED_KEY_ELEMENT = "AlsoRequiredUDKey";
	private static final String ONE_OF_KEY_ELEMENT = "OneOfUDKey";
	private static final String UD_OPTIONS_ELEMENT = "Options";
	private static String UD_NO_ADDRESS_DICTIONARY_PROMPT_ELEMENT = "NoAddressDictionaryPrompt";
	private static final String ONE_OF_DESCRIPTION = "OneOfDescription";
	private static final String SET_DESCRIPTION = "SetDescription";
	
	/** Reads a UD XML definition from the input stream.
	 * @param xmlStream the input stream with XML information on the target UD
	 * @return the UD Build data that the provided stream represents
	 */
	public static UDBuildData parseUDBuildData(final InputStream xmlStream) {
		UDBuildData result = null;
		if (xmlStream == null){
			// A missing stream yields empty build data, so callers never get null.
			return new UDBuildData();
		}
		try {
			final SAXBuilder builder = new SAXBuilder(null, false);
			/* Do not resolve external entities */
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Any parse or I/O failure, or the IllegalStateException from a wrong root element, is
			// swallowed and leads to empty build data below.
			final Document doc = builder.build(xmlStream);
			/* Get root data */
			result = parseDoc(doc);
		} catch (JDOMException e) {
			
		} catch (IOException | IllegalStateException ignored) {
			/*	Keep GUI out of here */
		} 
		// A failed parse leaves result null; empty data means no columns, no rules and default
		// options.
		if(result == null){
			result = new UDBuildData();
		}
		return result;
	}

	/** Reads a UD XML definition from the document.
	 * @param doc the XML document that represents a target UD build. Should not be <code>null</code>.
	 * @return a data representation of the XML's information for a target UD
	 * @throws IllegalStateException on an invalid definition.
	 */
	private static UDBuildData parseDoc(final Document doc) {
		final UDBuildData result = new UDBuildData();
		final Element root = doc.getRootElement();
		if (!root.getName().equals(ROOT_BUILD_ELEMENT)) {
			// Thrown when the root element is not UDBuildData; parseUDBuildData catches this and
			// returns empty data.
			throw new IllegalStateException();
		}
		/* Does it allow for additional fields */
		final String addField = root.getAttributeValue(UD_ADDITIONAL_FIELDS_ATTRIBUTE);
		// Only the exact lower-case text "true" turns this on; "TRUE" or a missing attribute
		// leaves it off.
		final boolean bAllowAddFlds = addField != null ? addField.equals("true") : false;
		result.setAllowAdditionalFields(bAllowAddFlds);

		/* Options for building UD and additional specifications */
		final Element optionsElement = root.getChild(UD_OPTIONS_ELEMENT);
		// Only the first Options child is read; with none, the defaults stay.
		processOptions(result, optionsElement);

		/* Get the UD fields information */
		final List colElements = root.getChildren(UD_COLUMN_DEFINITION_ELEMENT);
		for (int i = 0; i < colElements.size(); i++) {
			final Element colElement = (Element) colElements.get(i);
			result.getUDColumnDefinitions().add(parseColumnElement(colElement));
		}
		/* And what to automatically fill in */
		final List inheritedPropertyElements = root.getChildren(UD_INHERITED_PROPERTY_ELEMENT);
		for (int i = 0; i < inheritedPropertyElements.size(); i++) {
			final Element inheritedPropertyElement = (Element) inheritedPropertyElements.get(i);
			result.getInheritedProperties().add(parseInheritedPropertyElement(inheritedPropertyElement));
		}

		/* And definitions on required properties */
		final List oneOfDefinitionElements = root.getChildren(UD_REQUIRED_ONE_OF_DEFINITION_ELEMENT);
		for (int i = 0; i < oneOfDefinitionElements.size(); i++) {
			final Element oneOfDefinitionElement = (Element) oneOfDefinitionElements.get(i);
			result.getRequiredOneOfDefinitions().add(parseOneOfDefinitionElement(oneOfDefinitionElement));
		}

		/* And definitions on required property sets */
		final List setDefinitionElements = root.getChildren(UD_REQUIRED_SET_DEFINITION_ELEMENT);
		for (int i = 0; i < setDefinitionElements.size(); i++) {
			final Element setDefinitionElement = (Element) setDefinitionElements.get(i);
			result.getRequiredSetDefinitions().add(parseSetDefinitionElement(setDefinitionElement));
		}
		return result;
	}

	/** Retrieve options for building the UD and additional specifications
	 * @param result
	 * @param optionsElement
	 */
	private static void processOptions(final UDBuildData result,
									   final Element optionsElement) {
		if(optionsElement == null){
			return;
		}
		final Element noPromptElement = optionsElement.getChild(UD_NO_ADDRESS_DICTIONARY_PROMPT_ELEMENT);
		// The option works by presence alone; its content is not read.
		result.setPromptForAddressDictionary(noPromptElement == null);
	}

	/** Build a <code>{@link UDInheritedProperty}</code> object representing the user
	 * defined inherited property.
	 * @param inheritedPropertyElement the Inherited Property element definition.
	 * @return the represented Property 
	 */
	private static UDInheritedProperty parseInheritedPropertyElement(final Element inheritedPropertyElement) {
		// NewUDKey, FromUDKey and their UDKey children must all be present, otherwise getChild
		// returns null and a NullPointerException escapes the parser's catch clauses.
		final String newKey = inheritedPropertyElement.getChild(NEW_KEY_ELEMENT).getChild(UD_KEY_ELEMENT).getTextTrim();
		final String fromKey = inheritedPropertyElement.getChild(FROM_KEY_ELEMENT).getChild(UD_KEY_ELEMENT).getTextTrim();
		return new UDInheritedProperty(newKey, fromKey);
	}

	/** Build a <code>{@link UDColumnDefinition}</code> object representing the user
	 * defined column definition.
	 * @param colElement the column element definition.
	 * @return the represented column 
	 */
	private static UDColumnDefinition parseColumnElement(final Element colElement) {
		final String requiredStr = colElement.getAttributeValue(REQUIRED_ATTRIBUTE);
		final boolean required = requiredStr != null ? requiredStr.equals("true") : false;
		boolean conditional = false;
		// Conditional is read only for required columns, so a non-required column is never
		// conditional.
		if (required) {
			final String condStr = colElement.getAttributeValue(CONDITIONAL_ATTRIBUTE);
			conditional = condStr != null ? condStr.equals("true") : false;
		}
		// UDKey and UDText must be present, or a NullPointerException escapes to the caller.
		final String key = colElement.getChild(UD_KEY_ELEMENT).getTextTrim();
		final String text = colElement.getChild(UD_TEXT_ELEMENT).getTextTrim();
		return new UDColumnDefinition(required, conditional, key, text);
	}

	/** Build a <code>{@link UDRequiredOneOfDefinition}</code> object representing the user
	 * defined column definition for a set of elements, of which at least one is required
	 * @param parseOneOfDefinitionElement the column element definition.
	 * @return the represented column 
	 */
	private static UDRequiredOneOfDefinition parseOneOfDefinitionElement(final Element parseOneOfDefinitionElement) {
		final String key = parseOneOfDefinitionElement.getChild(UD_KEY_ELEMENT).getTextTrim();
		final List oneOfKeyElements = parseOneOfDefinitionElement.getChildren(ONE_OF_KEY_ELEMENT);
		UDRequiredOneOfDefinition result = null;
		for (int i = 0; i < oneOfKeyElements.size(); i++) {
			final Element oneOfElement = (Element) oneOfKeyElements.get(i);
			final String oneOf = oneOfElement.getTextTrim();
			// The definition is created from the first OneOfUDKey; with no OneOfUDKey elements
			// result stays null and setDescription below throws NullPointerException.
			if (result == null) {
				result = new UDRequiredOneOfDefinition(key, oneOf);
			} else {
				result.addOneOfProperty(oneOf);
			}
		}
		/*	Next the description of the column definition */
		final String desc = parseOneOfDefinitionElement.getChild(ONE_OF_DESCRIPTION).getTextTrim();
		result.setDescription(desc);		
		return result;
	}

	/** Process XML to find the the definition of a Required Set of Properties
	 * @param parseSetDefinitionElement XML element to process
	 * @return a UDRequiredSetDefinition instance
	 */
	private static UDRequiredSetDefinition parseSetDefinitionElement(final Element parseSetDefinitionElement) {
		final String key = parseSetDefinitionElement.getChild(UD_KEY_ELEMENT).getTextTrim();
		final List alsoKeyElements = parseSetDefinitionElement.getChildren(ALSO_REQUIRED_KEY_ELEMENT);
		UDRequiredSetDefinition result = null;
		for (int i = 0; i < alsoKeyElements.size(); i++) {
			final Element alsoElement = (Element) alsoKeyElements.get(i);
			final String also = alsoElement.getTextTrim();
			// As with one-of definitions, at least one AlsoRequiredUDKey is needed or the
			// setDescription call below fails on null.
			if (result == null) {
				result = new UDRequiredSetDefinition(key, also);
			} else {
				result.addAlsoRequiredProperty(also);
			}
		}
		/*	Next the description of the set definition */
		final String desc = parseSetDefinitionElement.getChild(SET_DESCRIPTION).getTextTrim();
		result.setDescription(desc);		
		return result;
	}

	
}
