/*
 * Runs a geographic search over the AREA_NAME_3 and AREA_NAME_4 area lists as a sequence of
 * numbered tries. Each call to generateCases resumes at m_tryCount and runs cases in order until
 * one finds area names. It then stores the found areas and searchable words through
 * setSearchAreaList and setSearchWordList and returns true; once no case is left it returns false.
 * The first try reads the allowed search fields from the data manager into two flags that gate
 * every case. The private counter and flags are never reset, so one instance serves one sequence
 * of tries.
 */
package com.zalberio.mapmarker.BGR.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.List;

/**
 * Geographic geocoding helper that searches area names of the AREA3 and AREA4 fields.
 */
public class BGRGeographicGeocodingHelper extends CGGEGeographicGeocodingHelper {

	/**
	 * Index of the next case to run. Each case increments it before searching, so a call that
	 * breaks out of case k leaves it at k+1 and the next call resumes with the following case.
	 */
	private int m_tryCount ;

	/**
	 * Turned on from the sac search fields during the first try and never cleared; it gates the
	 * cases that search the AREA3 list, and m_area4SacKeyAllowed does the same for the AREA4 list.
	 */
	private boolean m_area3SacKeyAllowed = false;
    private boolean m_area4SacKeyAllowed = false;
	
	/**
	 * Runs the search cases from the current try onwards until one finds areas;
	 * returns false when no case is left.
	 */
	@Override
	protected boolean generateCases(IDataManager dataMan , ParsedAddress pAddr , GeocodeOptions options , InternalCandidateList candList ) throws  DataFetchException , CGGEInternalException , DataNotInitialisedException
	{

	    // True when the address has any separate area field from 1 to 4. The first four cases then
	    // use their own area field, and otherwise take words from the post-address field through
	    // getAreaWords; cases 4 to 7 require separate fields.
	    boolean sepAreaFieldValue = pAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null
	            || pAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null
	            || pAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null
	            || pAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null;
	    // Stays true unless the default branch is reached, so a break from any case reports
	    // success.
	    boolean result = true ;
	    AddressWord[] areaNameWord = null;
	    List<DictionaryAreaTermItem> areaNames = null ;
	    List<DictionaryAddressWord> words = null;

	    // each case falls through to the next one when it finds no areas
	    switch (m_tryCount) {
        // Case 0 runs only on the first call and loads the searchable fields before any flag is
        // read; without it both flags stay false and every case falls through.
        case 0:
            setSearchableFields(dataMan);
            m_tryCount++;
            if(m_area4SacKeyAllowed){
                if(sepAreaFieldValue){
                    areaNameWord = pAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                }else{
                    areaNameWord = getAreaWords( pAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                }
                if(areaNameWord!=null){
                    // Called with 1.0 here and in cases 1, 4 and 5, and with 0.8 in cases 2, 3, 6
                    // and 7; searchable words are requested with true only in cases 0 and 1.
                    areaNames = findAreaList(areaNameWord, FieldType.AREA_NAME_4_FIELD_TYPE,
                            1.0, dataMan, options);
                    if(!ListUtils.isEmpty(areaNames)){
                        words = getSearchableWords(areaNameWord, dataMan, true,
                                options);
                        // Breaking here ends the switch with success; when no areas are found,
                        // control falls into case 1.
                        break;
                    }
                }
            }
        case 1:
            m_tryCount++;
            if(m_area3SacKeyAllowed){
                if(sepAreaFieldValue){
                    areaNameWord = pAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                }else{
                    areaNameWord = getAreaWords( pAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                }
                if(areaNameWord!=null){
                    areaNames = findAreaList(areaNameWord, FieldType.AREA_NAME_3_FIELD_TYPE,
                            1.0, dataMan, options);
                    if(!ListUtils.isEmpty(areaNames)){
                        words = getSearchableWords(areaNameWord, dataMan, true,
                                options);
                        break;
                    }
                }
            }
        case 2:
            m_tryCount++;
            // Repeats case 0 with 0.8 instead of 1.0, and is skipped when the options require area
            // name 4 to match.
            if(m_area4SacKeyAllowed && !options.isMustMatchAreaName4()){
                if (sepAreaFieldValue) {
                    areaNameWord = pAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                } else {
                    areaNameWord = getAreaWords(pAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                }
                if (areaNameWord != null) {
                    areaNames = findAreaList(areaNameWord,
                            FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataMan, options);
                    if (!ListUtils.isEmpty(areaNames)) {
                        words = getSearchableWords(areaNameWord, dataMan,
                                false, options);
                        break;
                    }
                }
            }
        case 3:
            m_tryCount++;
            // Repeats case 1 with 0.8, and is skipped when the options require area name 3 to
            // match.
            if (m_area3SacKeyAllowed && !options.isMustMatchAreaName3()) {
                if (sepAreaFieldValue) {
                    areaNameWord = pAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                } else {
                    areaNameWord = getAreaWords(pAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                }
                if (areaNameWord != null) {
                    areaNames = findAreaList(areaNameWord,
                            FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataMan, options);
                    if (!ListUtils.isEmpty(areaNames)) {
                        words = getSearchableWords(areaNameWord, dataMan,
                                false, options);
                        break;
                    }
                }
            }
        case 4:
            m_tryCount++;
            // Cases 4 to 7 cross the fields: here the AREA4 word is looked up in the AREA3 list,
            // and case 5 looks up the AREA3 word in the AREA4 list.
            if(m_area3SacKeyAllowed && sepAreaFieldValue){
                areaNameWord = pAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                if (areaNameWord != null) {
                    areaNames = findAreaList(areaNameWord, FieldType.AREA_NAME_3_FIELD_TYPE,
                            1.0, dataMan, options);
                    if (!ListUtils.isEmpty(areaNames)) {
                        words = getSearchableWords(areaNameWord, dataMan, false,
                                options);
                        break;
                    }
                }
            }
        case 5:
            m_tryCount++;
            if (m_area4SacKeyAllowed) {
                if (sepAreaFieldValue) {
                    areaNameWord = pAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                    if (areaNameWord != null) {
                        areaNames = findAreaList(areaNameWord,
                                FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataMan, options);
                        if (!ListUtils.isEmpty(areaNames)) {
                            words = getSearchableWords(areaNameWord, dataMan,
                                    false, options);
                            break;
                        }
                    }
                }
            }
        case 6:
            m_tryCount++;
            // Same cross search as case 4 but with 0.8, skipped when area name 3 must match; case
            // 7 mirrors case 5 the same way for area name 4.
            if(m_area3SacKeyAllowed && sepAreaFieldValue ) {
                if (!options.isMustMatchAreaName3()) {
                    areaNameWord = pAddr
                            .getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (areaNameWord != null) {
                        areaNames = findAreaList(areaNameWord,
                                FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataMan, options);
                        if (!ListUtils.isEmpty(areaNames)) {
                            words = getSearchableWords(areaNameWord, dataMan,
                                    false, options);
                            break;
                        }
                    }
                }
            }
        case 7:
            m_tryCount++;
            if (m_area4SacKeyAllowed) {
                if (sepAreaFieldValue) {
                    if (!options.isMustMatchAreaName4()) {
                        areaNameWord = pAddr
                                .getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                        if (areaNameWord != null) {
                            areaNames = findAreaList(areaNameWord,
                                    FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataMan, options);
                            if (!ListUtils.isEmpty(areaNames)) {
                                words = getSearchableWords(areaNameWord, dataMan,
                                        false, options);
                                break;
                            }
                        }
                    }
                }
            }
        // Reached when case 7 finds nothing, or when m_tryCount is already 8 or more, so every
        // later call also returns false.
        default:
            result = false ;
        }
        
        if (result) {
            // The lists are stored only when getSearchableWords also returned a value; otherwise
            // true is still returned and the previously stored lists are kept.
            if (areaNames != null && words != null) {
                setSearchAreaList(areaNames);
                setSearchWordList(words);
            }
        }
        
        return result;
	}
	
    /**
     * Makes the inherited setGeocodeType callable from this package and from subclasses.
     */
    protected void setGeoType(int inValue)
    {
        setGeocodeType(inValue);
    }
	
	private void setSearchableFields( IDataManager dataMan ) throws CGGEInternalException
	{
	    
	    // Called before the sac search fields are read; a null field list leaves both flags
	    // unchanged.
	    initSacAndStreetSearchFields(dataMan);
	    List<FieldType> searchFields = getSacSearchFields();
	    
        if (searchFields != null) {
            // A flag that is already true is kept, so the flags can only turn on.
            if(!m_area3SacKeyAllowed){
                m_area3SacKeyAllowed = searchFields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);   
            }
            if(!m_area4SacKeyAllowed){
                m_area4SacKeyAllowed = searchFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);   
            }
        }
	}
}
