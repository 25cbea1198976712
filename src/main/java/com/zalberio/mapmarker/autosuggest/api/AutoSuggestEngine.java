package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.wrapper.AutoSuggestFactory;
import com.zalberio.mapmarker.autosuggest.wrapper.CandidateCompare;
import com.zalberio.mapmarker.autosuggest.wrapper.SuggestedCandidates;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoSuggestEngine implements AutoSuggestAPI {

    private final static Logger LOG = LoggerFactory.getLogger(AutoSuggestEngine.class);

    private boolean bAdjustInputOnNullResult;


    /**
     * Suggests candidates for an unstructured address.
     *
     * @param mainAddress - unstructured address
     * @param oConstraints  - constraints object
     * @return list of SuggestedCandidate objects
     * @throws com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException
     */

    @Override
    public ISuggestedCandidates suggest(String mainAddress, IAutoSuggestConstraints oConstraints) throws SuggestFailureException {
        return suggest(mainAddress, null, oConstraints);
    }

    /**
     * Instead of using city, state, postal code as constraints, use simple string
     *
     * @param mainAddress  - unstructured address
     * @param country    - country code
     * @param oConstraints - constraints object
     * @return list of SuggestedCandidate objects
     * @throws com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException
     */
    @Override
    public ISuggestedCandidates suggest(String mainAddress, String country, IAutoSuggestConstraints oConstraints) throws SuggestFailureException {
        AddressImpl oAddress = new AddressImpl();
        oAddress.setMainAddress(mainAddress);
        oAddress.setCountry(country);
        return suggest(oAddress, oConstraints);
    }

    /**
     * Asks every provider for the country for candidates and merges the results.
     *
     * @param oAddress     - Address object
     * @param oConstraints - constraints object
     * @return list of SuggestedCandidates objects
     * @throws com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException
     */
    @Override
    public ISuggestedCandidates suggest(Address oAddress, IAutoSuggestConstraints oConstraints) throws SuggestFailureException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("suggest('" + oAddress + "')");
        }

        // A null address yields an empty result instead of an exception.
        if (oAddress == null) {
            return new SuggestedCandidates(null);
        }

        if (oConstraints == null) {
            oConstraints = new AutoSuggestConstraints();
        }

        // The country is upper-cased in place, so the caller's Address is changed as well; "us"
        // and "US" then select the same providers.
        if(oAddress.getCountry() != null){
            oAddress.setCountry(oAddress.getCountry().toUpperCase());
        }

        // Copy first so that providers and the timeout setup never alter the constraints object
        // owned by the caller.
        AutoSuggestConstraints constraintsCopy = new AutoSuggestConstraints(oConstraints);

        // The timeout is stored per thread before any provider runs, so it must be set before the
        // provider loop starts.
        setResponseTimeOut(constraintsCopy);

        List<AutoSuggestAPI> instanceList = AutoSuggestFactory.getInstanceList(oAddress.getCountry(), constraintsCopy);

        // No provider for the country also yields an empty result rather than an error.
        if(instanceList == null) {
            return new SuggestedCandidates(null);
        }

        ArrayList<ISuggestedCandidate> listArray = new ArrayList<ISuggestedCandidate>();
        for (AutoSuggestAPI instance : instanceList) {
            // Every provider gets the same constraints copy, so the provider list and the timeout
            // below are built from one snapshot even though the caller's object may change later.
            ISuggestedCandidates suggestedCandidatesResults = instance.suggest(oAddress, constraintsCopy);

            //short-circuit call if there's only one provider in the chain
            if(instanceList.size() == 1) {
                // With a single provider its result is returned as is, so the sort and trim below
                // are skipped and that provider alone decides order and count.
                return suggestedCandidatesResults;
            }

            // A provider returning null here throws a NullPointerException; an empty result simply
            // adds nothing.
            if (suggestedCandidatesResults.getCount() > 0) {
                for(int i = 0; i < suggestedCandidatesResults.getCount(); i++){
                    listArray.add(suggestedCandidatesResults.getCandidateAt(i));
                }
            }
        }

        //merge the results of several providers: sort them and trim to the maximum
        if(instanceList.size() > 1) {
            // The comparator gets the caller's original constraints rather than the copy, so any
            // change a provider makes to the copy does not affect ordering.
            Collections.sort(listArray, new CandidateCompare(oConstraints));
            //trim to the maximum number of candidates
            if (constraintsCopy != null) {
                int max = constraintsCopy.getMaxCandidates();
                if (max > 0) {
                    // Removing index max repeatedly drops the lowest-ranked tail; with max 5 and 8
                    // merged candidates, three removals leave the top 5. A max of zero or less
                    // keeps everything.
                    while (listArray.size() > max) {
                        listArray.remove(max);
                    }
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("suggest('" + oAddress + "'): found " + Arrays.toString(listArray.toArray()));
        }

        return new SuggestedCandidates(listArray);

    }

    public void setAdjustInputOnNullResult(boolean b) {
        bAdjustInputOnNullResult = b;
    }

    @Override
    public ISuggestedCandidates findNearestPOIs(IAutoSuggestConstraints oOriginatingConstraints) throws SuggestFailureException {
        return findNearestPOIs(null, oOriginatingConstraints);
    }

    @Override
    public ISuggestedCandidates findNearestPOIs(String country, IAutoSuggestConstraints oOriginatingConstraints) throws SuggestFailureException {
        List<ISuggestedCandidate> listArray = new ArrayList<ISuggestedCandidate>();
        // The result wraps listArray itself, so the candidates added and trimmed below show up in
        // oResults.
        ISuggestedCandidates oResults = new SuggestedCandidates(listArray);
        // Without an origin, the empty list created above is returned; a null constraints argument
        // throws here.
        if (oOriginatingConstraints.getOrigin() != null){
            // Unlike suggest, this changes the caller's constraints object directly; 3 selects the
            // nearest-POI search.
            oOriginatingConstraints.setSearchType(3);  //findNearestPOI

            List<AutoSuggestAPI> instanceList = AutoSuggestFactory.getInstanceList(country, oOriginatingConstraints);
            // No provider for the country yields the empty result. Unlike suggest, results are always
            // merged, sorted and trimmed, even for a single provider.
            if (instanceList == null) {
                return oResults;
            }
            for (AutoSuggestAPI instance : instanceList) {
                ISuggestedCandidates oSuggestResults = instance.findNearestPOIs(country, oOriginatingConstraints);
                if (oSuggestResults.getCount() > 0) {
                    for(int i = 0; i < oSuggestResults.getCount(); i++){
                        listArray.add(oSuggestResults.getCandidateAt(i));
                    }
                }
            }
            Collections.sort(listArray, new CandidateCompare(oOriginatingConstraints));
            //trim to the maximum number of candidates
            int maximum = oOriginatingConstraints.getMaxCandidates();
            if (maximum > 0) {
                while (listArray.size() > maximum) {
                    listArray.remove(maximum);
                }
            }
        }
        return oResults;
    }

    /**
     * Add the response time out value to the thread local object.
     * @param constraintsCopy The copy of the constaints provided by the client.
     * @throws SuggestFailureException If throws exception when cast the string input to long number
     */
    private void setResponseTimeOut(AutoSuggestConstraints constraintsCopy) throws SuggestFailureException {
        // Initialized on every call so that a timeout left by an earlier call on the same pooled
        // thread does not carry over when this request has none.
        AutoSuggestThreadLocal.initializeThreadLocal();

        // Absent or empty values leave the freshly initialized thread-local untouched; "1500"
        // becomes 1500L, while "1.5s" is rejected.
        if(!StringUtils.isEmpty(constraintsCopy.getCustomString("RESPONSE_TIME_OUT"))){
            String responseTimeOut = constraintsCopy.getCustomString("RESPONSE_TIME_OUT");
            try{
                AutoSuggestThreadLocal.setResponseTimeOut(Long.valueOf(responseTimeOut));
                LOG.debug("suggest(' response time out:" + responseTimeOut + "')");
            }catch(NumberFormatException ex){
                throw new SuggestFailureException("Incorrect response time out value provided in constraint: '" +
                        responseTimeOut + "'. Allowed time out value must be a number. ");
            }
        }
    }
}
