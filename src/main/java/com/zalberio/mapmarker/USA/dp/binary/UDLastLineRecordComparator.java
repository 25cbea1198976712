package com.zalberio.mapmarker.USA.dp.binary;

import java.util.Comparator;

/** 
 * Class UDLastLineRecordComparator implements Comparator to allow sorting on the lastLine key
 * for the User Defined Data Processor.
 * The comparison used is String comparison.
 */

public class UDLastLineRecordComparator implements Comparator {


    /**
     * Both arguments must be UDLastLineRecord, or the cast throws ClassCastException. The order is
     * plain case-sensitive String order of the untrimmed key, and a null key throws
     * NullPointerException.
     */
    public int compare(Object o1, Object o2) {
        UDLastLineRecord r1 = (UDLastLineRecord)o1;
        UDLastLineRecord r2 = (UDLastLineRecord)o2;

        return (r1.getLastLineKey()).compareTo(r2.getLastLineKey());
    }
    
}
