/*
 * Merges a postcode that was parsed as exactly two words into one word, then hands the search to
 * the base postal helper. An explicit postcode field is merged when it has two words, and is
 * otherwise left alone. Without that field, each probable postcode is merged and kept, or removed
 * from the probable list if it cannot be merged. The parsed address is changed in place, so the
 * base search and any later step see the merged words.
 */
package com.zalberio.mapmarker.SGP.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEPostalGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import java.util.Iterator;
import java.util.List;

public class SGPPostalGeocodingHelper extends CGGEPostalGeocodingHelper{

    @Override
    public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList curCandList) throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
	//Combine the 1st pin code words into one word.
	AddressWord[] pcWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
	// A postcode field that is not exactly two words makes combineWords return null, so the field
	// stays as parsed.
	if(pcWords != null && pcWords.length > 0){
	    AddressWord combinedWord = combineWords(pcWords);
	    if(combinedWord != null){
		parsedAddress.setField(FieldType.POST_CODE_FIELD_TYPE, new AddressWord[]{combinedWord});
	    }
	} else{
	    //No pin code field; combine the words of each probable pin code instead.
	    List<PostCode> pcs = parsedAddress.getProbablePostcodes();
	    if(pcs != null){
		Iterator<PostCode> it = pcs.iterator();
		while(it.hasNext()){
		    PostCode pc = it.next();
		    pcWords = pc.getWords();
		    AddressWord combinedWord = combineWords(pcWords);
		    if(combinedWord != null){
			pc.setWords(new AddressWord[]{combinedWord});
		    } else{
			//Drop probable pin codes that could not be combined.
			it.remove();
		    }
		}
	    }

	}
	// parsedAddress was changed in place above, so the base search runs on the merged postcode
	// words.
	return super.searchNextCase(dataManager, parsedAddress, options, curCandList);
    }

    /**
     * Gives null unless exactly two words are passed. For example, words "12" and "3456" become
     * the text "123456", which the helper parser turns into one word, with its sound code taken
     * from the helper soundex.
     */
    private AddressWord combineWords(AddressWord[] pcWords){
	AddressWord newWord = null;
	//Combine the 1st pin code words into one word.
	if(pcWords != null && pcWords.length == 2){
	    StringBuilder sb = new StringBuilder(10);
	    sb.append(pcWords[0].getWordChars());
	    sb.append(pcWords[1].getWordChars());

	    ICGGEParser parser = getHelperParser();
	    ICGGESoundex soundex = getHelperSoundex();

	    newWord = parser.convertToAddressWord(sb.toString(), soundex);
	}
	return newWord;
    }

}
