/*
 * Reads addresses through the PostgreSQL base reader and changes three behaviours. Each left
 * address gets the "old_city" additional field's alternates, taken from the "old_city_alias" value
 * and sorted. No right address is ever considered, and a fixed coordinate system string is
 * reported.
 */
package com.zalberio.mapmarker.JPN.dp.builder.reader.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Arrays;

public class JPN_PostgreSQLReader extends PostgreSQL_Reader
{
    private static final String OLD_CITY_KEY = "old_city";
    private static final String OLD_CITY_ALIAS_KEY = "old_city_alias";
    private static final String OLD_CITY_ADD_FLD_KEY = "old_city";

    /**
     * Creates a new instance of JPN_PostgreSQLReader.
     * 
     * @throws CGGEInternalException
     *             If there is problem
     */
    public JPN_PostgreSQLReader()
            throws CGGEInternalException
    {
        super();
    }

    @Override
    public RawAddress getNextLeftAddress(DirectPosition[] outlineCoords)
    {
        // When no "old_city" additional field is configured, the base reader's address is returned
        // untouched.
        RawAddress rc = super.getNextLeftAddress(outlineCoords);
        FieldType ft = additionalFieldNames.get(OLD_CITY_ADD_FLD_KEY);
        if (ft == null)
        {
            return rc;
        }
        AddressFieldValue afv = rc.getField(ft);
        if (afv.getFieldValue() != null)
        {
            String cityAlias = this.getFieldValue(OLD_CITY_ALIAS_KEY);
            if (cityAlias != null)
            {
                // The alias value is split on the configured delimiter and sorted, so the order of
                // the alternates does not depend on the source text.
                String[] retrieved = getAlternates(cityAlias, getAltValsDelim());
                if (retrieved != null)
                {
                    Arrays.sort(retrieved);
                    afv.setAlternateValues(retrieved);
                }
            }
            rc.setField(ft, afv);
        }
        return rc;
    }

    @Override
    protected boolean considerRightAddress(RawAddress leftADPT, RawAddress rightADPT)
    {
        // Always false, so no right-side address is taken for any record.
        return false;
    }

    @Override
    public String getCoordSysString()
    {
        // A fixed identifier, independent of the data read.
        return "epsg:4301";
    }

}
