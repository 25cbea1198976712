package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.xmlprot.ConfigReaderUtilities;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderException;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Supports the creation of coordinate systems for Oracle Spatial.
 * <p>
 * This factory reads and makes available the {@link CodeSet CodeSets} defined in
 * the file srid.xml. SRIDs (also called EPSG codes) are codes used by Oracle Spatial
 * to define coordinate systems and datums. CoordSys definitions corresponding to
 * supported SRIDs can then be retrieved using the SRID code.
 * <p>
 * An instance
 * of this class can be obtained using the static method {@link #getOracleCoordSysFactory()}.
 * CoordSys definitions corresponding to supported SRIDs can be retrieved using the
 * SRID code via the {@link #getCoordSys} method, or the complete Set of SRID
 * {@link CodeSet CodeSets} can be obtained via the aptly named
 * {@link #getCodeSets} method.
 * <p>
 * Supported SRIDs are only ones that have equivalent MapInfo coordinate systems.
 */
public final class CoordSysOracleFactory {
    /**
     * The "codespace" for SRIDs.
     * <p>
     * The SRID name for a {@link CodeSet} is "srid". A {@link Code} with
     * a {@link CodeSet} having the srid name corresponds to a supported
     * SRID. A code having "srid" as its codespace can then be used as a 
     * code of that {@link CodeSet} to define the supported SRID.
     */
    public static final String SRID_CODESPACE = "srid";

    /**
     * A collection of {@link CodeSet CodeSets} relating SRID and MapInfo codes
     */
    private static final Set<CodeSet> m_codeSetSRID = new HashSet<CodeSet>();

    /**
     * Shared instance of this class
     */
    private static final CoordSysOracleFactory ORACLE = new CoordSysOracleFactory(); 

    /**
     * Resource name of the file to read
     */
    private static final String SRID_FILENAME = "/srid.xml";

    //
    // Read Oracle Spatial CoordSys configuration
    //
    static {
        // Runs after m_codeSetSRID and ORACLE are initialised, because static initialisers run in
        // textual order; moving this block above the field declarations would fill a set that the
        // field initialiser then replaces with an empty one.
        readSRIDCoordSysConfig();
    }

    /**
     * Private constructor - the ORACLE instance should be used
     */
    private CoordSysOracleFactory() {}

    /**
     * Accessor for the default instance of CoordSysOracleFactory
     * 
     * @return default instance of CoordSysOracleFactory
     */
    public static CoordSysOracleFactory getOracleCoordSysFactory() {
        return ORACLE;
    }

    /**
     *  Returns a coordinate system corresponding to the supplied SRID.
     * 
     * @param sridCode SRID for coordinate system
     * @return the corresponding coordinate system
     */
    public CoordSys getCoordSys(final int sridCode) {
        // SRIDs are matched as the decimal string in the "srid" codespace; for example 8307
        // becomes Code("srid", "8307").
        final Code srid = new Code(SRID_CODESPACE, Integer.toString(sridCode));
        for (final CodeSet codeSet : m_codeSetSRID) {
            final Collection<Code> supportedSRIDCodes = codeSet.getCodes(SRID_CODESPACE);
            for (final Code supportedSRIDCode : supportedSRIDCodes) {
                if (srid.equals(supportedSRIDCode)) {
                    // Every CodeSet that holds an SRID is expected to carry a "mapinfo" code as
                    // well.
                    Code mapInfoCode = codeSet.getFirstCode("mapinfo");
                    CoordSysFactory csFactory = CoordSysFactory.getDefaultCoordSysFactory();
                    // Returns on the first match found; with a HashSet the order of CodeSets is
                    // not defined.
                    return csFactory.getCoordSys(mapInfoCode.getCodeSpace(),mapInfoCode.getCode());
                }
            }
        }
        // Null means that no CodeSet lists this SRID.
        return null;
    }

    /**
     * Returns the complete set of {@link CodeSet CodeSets} for SRID codes.
     * 
     * @return the code sets for SRIDs, corresponding MapInfo codes and other
     * associated codes.
     */
    public Set<CodeSet> getCodeSets() {
        // This is the live internal set, not a copy, so changes made by a caller alter later
        // lookups.
        return m_codeSetSRID;
    }
    
    /**
     * Returns the first SRID code for a coordinate system. If no SRID code is found
     * then null is returned
     * 
     * @param coordSys the CoordSys definition
     * 
     * @return SRID {@link Code}, or null
     */
    public static Code getSRIDCode (final CoordSys coordSys) {
        Code srid = coordSys.getCodes().getFirstCode(SRID_CODESPACE);
        if (srid != null) {
            return srid;
        }

        // fall back to the EPSG code, otherwise map via the MapInfo code
        Code mapinfo = coordSys.getCodes().getFirstCode("mapinfo");
        Code code = coordSys.getCodes().getFirstCode("epsg");
        
        // An "epsg" code is returned as-is and no table lookup is done; the table is only searched
        // when there is no EPSG code but there is a MapInfo code.
        if (code == null && mapinfo != null) {
            Set<CodeSet> codeSets = getOracleCoordSysFactory().getCodeSets();
            for (CodeSet codeSet : codeSets) {
                Code supportedMapinfoCode = codeSet.getFirstCode("mapinfo");
                if (mapinfo.equals(supportedMapinfoCode)) {
                    code = codeSet.getFirstCode(SRID_CODESPACE);
                    // The set is a HashSet, so if several CodeSets share this MapInfo code, which
                    // SRID is returned is not fixed.
                    break;
                }
            }
        }
        // Null when the CoordSys has no srid, epsg or mapinfo code, or when its MapInfo code
        // matches no CodeSet.
        return code;
    }
    
    //
    // Read XML Coordinate System configuration
    //
    private static void readSRIDCoordSysConfig () {
        try (InputStream is = CoordSysOracleFactory.class.getResourceAsStream(SRID_FILENAME)) {
            if(null == is) {
                throw new FileNotFoundException(SRID_FILENAME);
            }
            
            try (IXmlReader reader = new XmlReaderImpl(new BufferedInputStream(is),false)) {
                // read SRID CodeSets only
                readCoordSet(reader);
                }
        } catch (XmlReaderException | IOException e) {
            // A missing or unreadable srid.xml is wrapped unchecked, so it fails class
            // initialisation and every later use of this class throws NoClassDefFoundError.
            throw new RuntimeException (e); 
        }
    }

    private static void readCoordSet (IXmlReader r) throws XmlReaderException {
        r.readStartElement("CoordSysConfig", "http://www.zalberio.com/mxp/csys");
        // The CoordSysSet element is optional; without it the set stays empty and no error is
        // raised.
        if (r.isStartElement("CoordSysSet", "http://www.zalberio.com/mxp/csys")) {
            r.readStartElement("CoordSysSet", "http://www.zalberio.com/mxp/csys");
            // Each readCodeSet call is expected to consume one CodeSet element, so the loop moves
            // on to the next one.
            while (r.isStartElement("CodeSet", "http://www.zalberio.com/mxp/csys")) {
                CodeSet codeSet = ConfigReaderUtilities.readCodeSet(r);
                m_codeSetSRID.add(codeSet);
            }
            r.readEndElement();
        }
        
        // Closes CoordSysConfig; any content after CoordSysSet is not skipped.
        r.readEndElement();
    }
}
