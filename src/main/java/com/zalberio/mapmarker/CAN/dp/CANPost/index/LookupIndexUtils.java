/*
 * Turns a combined postal record into a pipe-separated string key, choosing the layout from the
 * record's type code. Street and building records give postal code, street parts, directory area
 * and the from/to address numbers, with suite numbers as an option. Lock box and general delivery
 * records give postal code, a fixed label, an area and the delivery installation fields. makeKey2
 * offers another layout for lock box and general delivery codes only. Values are joined by string
 * concatenation, so a null field appears as the text "null".
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class LookupIndexUtils
{
    /**
     * Same as makeKey with suites included.
     */
    public static MiStringIndexKey makeKey(CombinedRecord record)
    {
        return makeKey(record, true);
    }

    /**
     * Codes 1, 2, B, C and A give street keys; 3, D and E give lock box keys; 5 and F give general
     * delivery keys. Code 4 returns null, so callers must handle a missing key, and any other code
     * throws RuntimeException naming it.
     */
    public static MiStringIndexKey makeKey(CombinedRecord record, boolean bIncludeSuites)
    {
        switch (record.getStandardElements().getRecordTypeCode())
        {
            case '1': //street
            case '2':
            case 'B':
            case 'C':
                return makeStreetAddressKey(record, bIncludeSuites);
            case '3': //lock box
            case 'D':
            case 'E':
                return makeLockBoxKey(record);
            case '4': //route service
                return null;
            case '5'://general delivery
            case 'F':
                return makeGeneralDeliveryKey(record);
            case 'A'://building
                return makeBuildingKey(record);
            default:
                throw new RuntimeException("Unrecognized record type of: " + record.getStandardElements().getRecordTypeCode());
        }
    }

    /**
     * Handles only D, E and F. Every other code, including the street codes makeKey accepts,
     * throws RuntimeException.
     */
    public static MiStringIndexKey makeKey2(CombinedRecord record, boolean bIncludeSuites)
{
    switch (record.getStandardElements().getRecordTypeCode())
    {
        case 'D'://lock box
        case 'E':
            return makeLockBoxKey2(record);
        case 'F'://general delivery
            return makeGeneralDeliveryKey2(record);
        default:
            throw new RuntimeException("Unrecognized record type of: " + record.getStandardElements().getRecordTypeCode());
    }
}

    /**
     * Building keys are street keys with suites always left out, so they end in the two "null"
     * placeholders.
     */
    private static MiStringIndexKey makeBuildingKey(CombinedRecord record)
    {
        return makeStreetAddressKey(record, false);
    }

    /**
     * Fields appear in a fixed order with postal code first, and changing that order changes every
     * key built.
     */
    private static MiStringIndexKey makeStreetAddressKey(CombinedRecord record, boolean bIncludeSuites)
    {
        String key = record.getStandardElements().getPostalCode();
        key += '|';
        key += record.getStreetElements().getStreetName();
        key += '|';
        key += record.getStreetElements().getStreetTypeCode();
        key += '|';
        key += record.getStreetElements().getStreetDirectionCode();
        key += '|';
        key += record.getStandardElements().getDirectoryAreaName();
        key += '|';
        key += record.getStreetElements().getStreetAddressFromNumber();
        key += '|';
        key += record.getStreetElements().getStreetAddressNumberSuffixFromCode();
        key += '|';
        key += (record.getStreetElements().getStreetAddressToNumber());
        key += '|';
        key += (record.getStreetElements().getStreetAddressNumberSuffixToCode());
        // Three outcomes. If suites are requested and present, their from and to numbers are
        // added. If suites are not requested, "|null|null" is added even when the record has suite
        // elements. If suites are requested but absent, nothing is added, leaving the key two
        // fields shorter.
        if (bIncludeSuites && record.getSuiteElements()!= null)
        {
            key += '|';
            key += record.getSuiteElements().getSuiteFromNumber();
            key += '|';
            key += record.getSuiteElements().getSuiteToNumber();
        }
        else if(!bIncludeSuites)
        {
            key += '|';
            key += "null";
            key += '|';
            key += "null";
        }

        return new MiStringIndexKey(key);
    }

    /**
     * Eight fields: postal code, the literal "PO BOX", directory area, the box from and to
     * numbers, then the installation area, qualifier and type description.
     */
    private static MiStringIndexKey makeLockBoxKey(CombinedRecord record)
    {
        String key = record.getStandardElements().getPostalCode();
        key += '|';
        key += "PO BOX";
        key += '|';
        key += record.getStandardElements().getDirectoryAreaName();
        key += '|';
        key += (record.getLockBoxElements().getLockBoxBagFromNumber());
        key += '|';
        key += (record.getLockBoxElements().getLockBoxBagToNumber());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationAreaName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationQualifierName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationTypeDescription());

        return new MiStringIndexKey(key);
    }

    /**
     * Like the lock box key, but labelled "GENERAL DELIVERY" and without box numbers, giving six
     * fields.
     */
    private static MiStringIndexKey makeGeneralDeliveryKey(CombinedRecord record)
    {
        String key = record.getStandardElements().getPostalCode();
        key += '|';
        key += "GENERAL DELIVERY";
        key += '|';
        key += record.getStandardElements().getDirectoryAreaName();
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationAreaName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationQualifierName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationTypeDescription());

        return new MiStringIndexKey(key);
    }

    /**
     * Differs from makeLockBoxKey in its third field, which comes from the delivery installation
     * area name instead of the directory area name.
     */
    private static MiStringIndexKey makeLockBoxKey2(CombinedRecord record)
    {
        String key = record.getStandardElements().getPostalCode();
        key += '|';
        key += "PO BOX";
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationAreaName());
        key += '|';
        key += (record.getLockBoxElements().getLockBoxBagFromNumber());
        key += '|';
        key += (record.getLockBoxElements().getLockBoxBagToNumber());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationAreaName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationQualifierName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationTypeDescription());

        return new MiStringIndexKey(key);
    }

    /**
     * Like makeGeneralDeliveryKey, but takes the third field from the delivery installation area
     * name instead of the directory area name.
     */
    private static MiStringIndexKey makeGeneralDeliveryKey2(CombinedRecord record)
    {
        String key = record.getStandardElements().getPostalCode();
        key += '|';
        key += "GENERAL DELIVERY";
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationAreaName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationAreaName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationQualifierName());
        key += '|';
        key += (record.getNonStreetElements().getDeliveryInstallationTypeDescription());

        return new MiStringIndexKey(key);
    }
}
