/*
 * Declares a class with no fields, methods or behavior of its own.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

public class CAN_TabPostalRangeRecordImpl
{ 
}
