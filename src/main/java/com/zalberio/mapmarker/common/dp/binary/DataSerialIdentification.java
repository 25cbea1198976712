/*
 * Holds five public string constants, one per world region, used as fixed identifiers; the class
 * has no methods or state.
 */
package com.zalberio.mapmarker.common.dp.binary;

public class DataSerialIdentification
{
	public static final String GUID_ASIAPAC = "z/@14?@C5,43B6*3c/b+>65-,D-6340?BEC3E{";

	public static final String GUID_AFRICA = "z.360BA7A,A104*371d+>50/,163?C8@18/1E{";

	public static final String GUID_NORTHAMERICA = "z1BA5233.,1>A4*3c^0+57C6,5BC@/3C1C7B1{";

	public static final String GUID_SOUTHAMERICA = "z?>D5.60?,36D/*363e+>B4/,0>6D26D22./5{";

	public static final String GUID_EURPOE = "z?A1?1C3-,C@/D*33b/+>8D4,2?A5/8117.@D{";
}
