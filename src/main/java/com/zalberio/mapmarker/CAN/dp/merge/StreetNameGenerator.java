/*
 * Builds the ordered set of names for one street record: the main address or the provider's names
 * for it, then the alternate main address, then up to four additional alternates for records
 * implementing ICAN_StreetDataSourceRecord. Every name except the provider's names passes through
 * addAltName. That method trims the name, joins spaced hyphens and calls fixQCStreetName, which
 * moves French post types, numbered-road types and, in Quebec, RTE before the name. A
 * LinkedHashSet drops repeats while keeping first-seen order. Names the parser rejects are logged
 * and left out, and an empty result is returned as null.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.ICAN_StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Generates the names of a street when merging is occuring: the main address
 * (or its replacements, if any), the alternate main address and the additional
 * alternates. Each name has French or numbered road post types moved before the name.
 */
public class StreetNameGenerator {

	private static final boolean m_bMainAddressAddedAsAlt = true;

	/**
	 * Post thoroughfare types that are moved before the name whenever the name has no French
	 * ordinal.
	 */
	private static final Set<String> m_frenchTypes = new HashSet<String>();

	/**
	 * Post types that are moved before the name only when the main address contains a digit.
	 */
	private static final Set<String> m_preTypesForNumberedRoads;

    /**
     * Queried only for the main address, together with the FSA, for replacement or additional
     * names.
     */
    private IStreetNameReplacementProvider m_streetNameReplacer;

    /** true if street is being merged into  Quebec.*/
    private boolean m_bIsQC;

    /** true to also fix names whose type may be a French type */
    private boolean m_bFixPossibleFrenchNames;


    static {
        m_frenchTypes.add("RUE");
        m_frenchTypes.add("RANG");
        m_frenchTypes.add("CH");
        m_frenchTypes.add("COUR");
        m_frenchTypes.add("MTE");
        m_frenchTypes.add("PARC");
        m_frenchTypes.add("PTE");
        m_frenchTypes.add("TSSE");
        m_frenchTypes.add("IMP");

        m_preTypesForNumberedRoads = new HashSet<String>();
        m_preTypesForNumberedRoads.add("RTE");
        m_preTypesForNumberedRoads.add("HWY");
        m_preTypesForNumberedRoads.add("AUT");
        m_preTypesForNumberedRoads.add("FWY");
    }

	/**
	 * Constuctor
     *
     * @param streetNameReplacer
	 */
	public StreetNameGenerator(IStreetNameReplacementProvider streetNameReplacer, boolean bIsQC) {
        // Defaults to also fixing possible French types, that is BD, ST and AVE written over a
        // French word.
        this(streetNameReplacer,bIsQC,true);
    }

    public StreetNameGenerator(IStreetNameReplacementProvider streetNameReplacer, boolean bIsQC, boolean bFixPossibleFrenchNames) {
        m_streetNameReplacer = streetNameReplacer;
        m_bIsQC = bIsQC;
        m_bFixPossibleFrenchNames = bFixPossibleFrenchNames;
	}


    public Collection<String> generateStreetNames(IStreetDataSourceRecord street, String FSA) throws DataSourceException {
        Collection<String> names = new LinkedHashSet<String>();  // to uniquely store names in order
        if (street.hasMainAddress() && stringExists(street.getMainAddress())) {
            String mainAddress =  street.getMainAddress().trim();
            // A null result means there are no replacements, so the main address is used alone.
            // Otherwise every record is cast, so each must be a StreetReplacementRecord.
            Collection replacements = m_streetNameReplacer.getReplacementStreets(mainAddress,FSA);
            if (replacements == null) {
                addAltName(mainAddress,names);
            } else {
                Iterator iterator = replacements.iterator();
                Collection<String> additions = new LinkedList<String>();
                // Stays true only if every record is a replacement; a single additional record
                // keeps the original main address, placed ahead of all the provider's names.
                boolean bReplaceAll = true;
                while (iterator.hasNext()) {
                    StreetReplacementRecord record = (StreetReplacementRecord) iterator.next();
                    additions.add(record.getStreetName());
                    DataCreationLogger.getLogger().logStatus("Added name: " + record.getStreetName() + " for: " + mainAddress + " in FSA: " + FSA);
                    if (record.isAdditional()) {
                        bReplaceAll = false;
                    }
                }

                if (!bReplaceAll) {
                    addAltName(mainAddress,names);
                } else {
                    DataCreationLogger.getLogger().logStatus("All the replacements records were repace records, original mainAddress not added");
                }
                // Provider names go in as given, without the trimming, hyphen joining and type
                // moving that addAltName applies.
                names.addAll(additions);
            }
        }

        // Alternates come after the main-address names, so a repeated name keeps its earlier
        // position.
        if ( street.hasAlternateMainAddress() && stringExists(street.getAlternateMainAddress())) {
            addAltName(street.getAlternateMainAddress(),names);
        }

        // Additional alternates are read only from records of this interface, in order from 1 to
        // 4.
        if (street instanceof ICAN_StreetDataSourceRecord) {
            ICAN_StreetDataSourceRecord canStreet = (ICAN_StreetDataSourceRecord)street;
            if (canStreet.hasAdditionalAlternate1() && stringExists(canStreet.getAdditionalAlternate1())) {
                addAltName(canStreet.getAdditionalAlternate1(),names);
            }
            if (canStreet.hasAdditionalAlternate2() && stringExists(canStreet.getAdditionalAlternate2())) {
                addAltName(canStreet.getAdditionalAlternate2(),names);
            }
            if (canStreet.hasAdditionalAlternate3() && stringExists(canStreet.getAdditionalAlternate3())) {
                addAltName(canStreet.getAdditionalAlternate3(),names);
            }
            if (canStreet.hasAdditionalAlternate4() && stringExists(canStreet.getAdditionalAlternate4())) {
                addAltName(canStreet.getAdditionalAlternate4(),names);
            }
        }

        // Callers get null rather than an empty set when no usable name was found.
        if (names.isEmpty()) { return null; }
        else { return names; }
    }

	private boolean isFrenchType(final String type) {
        return m_frenchTypes.contains(type);
    }

    /**
     * Used only when fixing possible French names is on. A type counts when the original name also
     * holds the French word as a separate trailing or inner word; for example, type BD with "GRAND
     * BOUL" returns true.
     */
    private boolean isPossibleFrenchType(final String type, final String originalName) {
        String upperOriginal = originalName.toUpperCase();
        if (m_bFixPossibleFrenchNames == false) {
            return false;
        }

        if ("BD".equals(type) && (upperOriginal.endsWith(" BOUL") || upperOriginal.indexOf(" BOUL ") > 0)) {
            return true;
        }
        if ("ST".equals(type) && (upperOriginal.endsWith(" COTE") || upperOriginal.indexOf(" COTE ") > 0)) {
            return true;
        }
        if ("AVE".equals(type) && (upperOriginal.endsWith(" AV") || upperOriginal.indexOf(" AV ") > 0)) {
            return true;
        }
        return false;
    }

    private boolean isPreType(final String type) {
        return m_preTypesForNumberedRoads.contains(type);
    }

    private CAN_ParsedAddress parseStreet(final String name) {
        return MergeUtilities.parse(name);
    }

    private String fixQCStreetName(final String name) {

        // French post types and types of numbered roads are moved before the name;
        // returns null if the name can't be parsed

        String testName = name;
        // Normally runs once; it repeats only after a name with no type is repaired by
        // handleUnTypedStreets, and the repaired name is then reparsed.
        boolean bCont = true;
        while(bCont) {
            CAN_ParsedAddress parsed = parseStreet(testName);
            if (parsed == null) {
                DataCreationLogger.getLogger().logInternalError("\tUnable to parse street: " + name);
                return null;
            }

            // A post type is moved only when the name has no French ordinal; the three branches
            // below differ only in which test allows the move.
            if (parsed.getPostThoroughfareType() != null && parsed.hasFrenchOrdinal() == false) {
                if (isFrenchType(parsed.getPostThoroughfareType()) || isPossibleFrenchType(parsed.getPostThoroughfareType(),name)) {
                    parsed.setPreThoroughfareType(parsed.getPostThoroughfareType());
                    parsed.setPostThoroughfareType(null);
                    String fixedName = MergeUtilities.makePostParseString(parsed);
                    DataCreationLogger.getLogger().logInternalError("Replacing name: " + name + " with: " + fixedName);
                    return fixedName;
                } else if (StringUtilities.hasNumeric(parsed.getMainAddress()) && isPreType(parsed.getPostThoroughfareType())) {
                    parsed.setPreThoroughfareType(parsed.getPostThoroughfareType());
                    parsed.setPostThoroughfareType(null);
                    String fixedName = MergeUtilities.makePostParseString(parsed);
                    DataCreationLogger.getLogger().logInternalError("Replacing name: " + name + " with: " + fixedName);
                    return fixedName;
                } else if (m_bIsQC && "RTE".equals(parsed.getPostThoroughfareType())) {
                    parsed.setPreThoroughfareType(parsed.getPostThoroughfareType());
                    parsed.setPostThoroughfareType(null);
                    String fixedName = MergeUtilities.makePostParseString(parsed);
                    DataCreationLogger.getLogger().logInternalError("Replacing name: " + name + " with: " + fixedName);
                    return fixedName;
                } else {
                    bCont = false;
                }
            } else if (parsed.getPostThoroughfareType() == null && parsed.getPreThoroughfareType() == null) {
                // Only a name with neither a pre nor a post type is checked for the bad MONTÉE
                // ending, and the repair is always made on the original name.
                testName = handleUnTypedStreets(name);
                if (testName == null) {
                    bCont = false;
                }
            } else {
                bCont = false;
            }
        }

        // Reached when no type was moved, so the original name is kept, not any repaired version
        // of it.
        return name;
    }


    private void addAltName(String name, Collection<String> names) {
        if (name != null) {
            String temp = name.trim();
            if (temp.length() > 0) {
                // Spaced hyphens are joined first, e.g. "ST - JEAN" becomes "ST-JEAN", so parsing
                // and the name set see a single form.
                String fixedName = fixQCStreetName(StringUtilities.replaceWith(temp," - ","-"));
                // Null means the name could not be parsed, so it is left out.
                if (fixedName != null) {
                    names.add(fixedName);
                }
            }
        }
    }

    private boolean stringExists(String str) {
        return str != null && str.trim().length() > 0;
    }

    // repairs a badly encoded trailing "MONTÉE"
    private String handleUnTypedStreets(String streetName) {
        // Works on an upper-cased copy, so a repaired name comes back fully upper case. Both
        // accepted endings are seven characters including the space, so cutting six keeps the
        // space before the corrected word is appended. For example, "GRANDE MONT E" becomes
        // "GRANDE MONTÉE"; any other name gives null.
        String upper = streetName.toUpperCase();
        if (upper.endsWith(" MONT\u00d5E") || upper.endsWith(" MONT E")) {
            StringBuffer newUpper = new StringBuffer(upper.substring(0, upper.length() - 6));
            newUpper.append("MONT\u00c9E");
            return newUpper.toString();
        }
        return null;
    }


}
