package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IUniqueIDElement;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.ReferenceValue;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.UniqueIDIndexKey;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * The MergeRecorder is passed the address ranges that are successfully matched with postal
 * records.
 * It keeps track of any address ranges that were previously matched with this postal data, so that
 * only the parts not yet recorded are made available.
 */
public abstract class AbstractMergeRecorder implements IMergeRecorder {
    /**
     * Stores one merged range under the postal record's unique ID; several values may build up per
     * ID.
     */
    protected abstract void put(UniqueIDIndexKey id, ReferenceValue value);

    /**
     * Get the previous entries for the given id.
     * @param id The id of the postal record data to get the previous entries for.
     * @return A collection of ReferenceValue objects that have been recorded as already
     * merged.  The collection will be null if there are no entries.
     */
    protected abstract Collection<ReferenceValue> getPreviousEntries(IUniqueIDElement id);
    
    /**
     * Make the sub record for the non merged address range.
     * @param base The base combined record that has already been output.
     * @param uniqueRange The address elements that will be used for this
     * non merged record.
     * @return The new combined record with the given unique range information.
     */
    protected abstract ICombinedRecord makeSubRecord(ICombinedRecord base, IStreetElements uniqueRange);
    
    /**
     * Make the street data for the unique address range.
     * @param base The base class to use as starting point.
     * @param start The new from address number.
     * @param end The new to address number.
     * @param oddEven The new from and to address parity.
     * @return The base IStreetElements with the given values set.
     */
    protected abstract IStreetElements makeStreetElement(IStreetElements base, int start, int end, int oddEven);
    
    
    /**
     * When a unique address range is output this method is called so it can be recorded.
     * @param from The starting address number that is being recorded.
     * @param to The ending address number that is being recorded.
     * @param oddEven The starting and ending address parity used that is being recorded.
     * @param output The output record that represents the unique address range.
     */
    public void record(int from, int to, byte oddEven, ICombinedRecord output) {
        // The ID is taken from the output record, so getAvailable later finds this range through
        // the same unique ID.
        this.put(new UniqueIDIndexKey(output.getUniqueIDElement().getUniqueID()), new ReferenceValue(from, to, oddEven));
    }

    /**
     * Get all of the unique parts of this input record.
     * @param input The output record to find the unique parts of.
     * @return A collection of ICombinedRecords that have not yet been output, or null if all of
     * the given input record has already been output.
     */
    public Collection<ICombinedRecord> getAvailable(ICombinedRecord input) {
        Collection<ReferenceValue> previousEntries = this.getPreviousEntries(input.getUniqueIDElement());
        // A null result means the ID was never recorded, so the whole input is available
        // unchanged.
        if(previousEntries == null) {
            //first time merge, return the input.
            Collection<ICombinedRecord> returns = new LinkedList<ICombinedRecord>();
            returns.add(input);
            return returns;
        }
        int recordOddEven = getOddEven(input.getStreetElements());
        // The from and to numbers must parse as integers or NumberFormatException is thrown. For
        // example, 100 to 120 even with 104 to 110 even recorded leaves 100 to 102 and 112 to 120.
        ParitySequenceDivider divider = new ParitySequenceDivider(Integer.parseInt(input.getStreetElements().getStreetAddressFromNumber()),
                                                                  Integer.parseInt(input.getStreetElements().getStreetAddressToNumber()),
                                                                  recordOddEven);
        for(ReferenceValue value : previousEntries) {
            divider.removeRange(value.getStart(), value.getEnd(), value.getOddEven());
        }
        Collection<ParitySequenceDivider.IntegerSegment> leftOvers = divider.getRemainingRanges();
        // Every part was already recorded, so null is returned instead of an empty collection.
        if(leftOvers == null || leftOvers.size() <= 0) {
            //nothing left to give.
            return null;
        }
        //there are parts to return, construct the Combined records to return.
        List<ICombinedRecord> returns = new LinkedList<ICombinedRecord>();
        //now we have a set of "clean" ranges, construct combined records for each range.
        for(ParitySequenceDivider.IntegerSegment segment : leftOvers) {
            // Each remaining piece becomes its own sub record carrying that piece's start, end and
            // parity.
            returns.add(this.makeSubRecord(input, this.makeStreetElement(input.getStreetElements(), segment.getStart(), segment.getEnd(), segment.getOddEvenBoth())));
        }
        return returns;
    }

    /**
     * Get the integer value of the address number sequence code in the given
     * IStreetElements.  The result will be 0 if both or undefined, 1 if odd and 2 if even.
     * @param record The IStreetElements to get the odd even information from.
     * @return The odd, even, or both integer id.
     */
    private int getOddEven(IStreetElements record) {
        // Any code other than '1' or '2', including blank, is treated as both parities.
        switch(record.getStreetAddressSequenceCode()) {
            case '1':
                return 1;
            case '2':
                return 2;
            default:
                return 0;
        }
    }
}
