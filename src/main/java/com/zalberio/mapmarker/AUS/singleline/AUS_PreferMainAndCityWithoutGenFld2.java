package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * If an address is a city and a street, prefer the result that does not have an undocumented
 * street type as genfld2.
 * In effect we are preffering 'guy degraded gracefully to a street name and a city' rather than
 * 'guy is a street name and a city and a potential suburb suffix'
 * But is is more complicated than that because we also have to worry about codes like
 * UP being genfld2 so we need to allow these codes thru as they will ultimately fail as streettype
 * and be ignored.
 * Also check it is not a pobox.
 */
public class AUS_PreferMainAndCityWithoutGenFld2 implements Comparator<IAddressParsing> {

    /**
     * genfld2 codes that are let through when deciding between main-plus-city parsings.
     */
    private static final Set<String> LEGAL_STREET_SUFFIXES;
    static {
        final HashSet<String> tmp = new HashSet<>(11);
        tmp.add( "CN" );
        tmp.add( "DE" );
        tmp.add( "EX" );
        tmp.add( "LR" );
        tmp.add( "ML" );
        tmp.add( "UP" );

        // STREET TYPE codes... though they are also SUBURB SFX codes. so legal to phase 3 it
        // and just not match the result
        tmp.add( "IN" );
        tmp.add( "OF" );
        tmp.add( "ON" );
        tmp.add( "OP" );
        tmp.add( "OT" );

        LEGAL_STREET_SUFFIXES = Collections.unmodifiableSet( tmp );
    }


    @Override
    public int compare( IAddressParsing ia1, IAddressParsing ia2 ) {

        // both reverse splits, ignore rule

        if ( ia1.getSplit().isFromReverseSplit() && ia2.getSplit().isFromReverseSplit() ) {
            return 0;
        }

        final boolean bGenFld2_1 = hasGenericField2( ia1 );
        final boolean bGenFld2_2 = hasGenericField2( ia2 );
        final boolean bCity1 = hasCity( ia1 );
        final boolean bCity2 = hasCity( ia2 );
        final boolean bMain1 = hasMain( ia1 );
        final boolean bMain2 = hasMain( ia2 );
        // A postcode from a reverse split does not count.
        final boolean bPC1 = hasNonReversePC(ia1);
        final boolean bPC2 = hasNonReversePC(ia2);
        final boolean bBox1 = hasPOBox(ia1);
        final boolean bBox2 = hasPOBox(ia2);
        // ignore explicitly for switching PC to PO Box results vs CITY by splitting hairs
        if ( bPC1 != bPC2 && bBox1 == bBox2 ) {
            return 0;
        }

        boolean blike1 = bMain1 && bCity1 && !bGenFld2_1;
        boolean blike2 = bMain2 && bCity2 && !bGenFld2_2;

        // Suffix preference applies only when both sides have main and city.
        boolean bCheckSuffix = bMain1 && bMain2 && bCity1 && bCity2;

        if ( bCheckSuffix ) {
            boolean bLikeSuffix1 = hasSuffixInGenericField2( ia1 );
            boolean bLikeSuffix2 = hasSuffixInGenericField2( ia2 );
            // discard explicit guesses, the truth looks like a suffix
            if ( bLikeSuffix1 && !bLikeSuffix2 ) {
                return -1;
            }
            else if ( !bLikeSuffix1 && bLikeSuffix2 ) {
                return +1;
            }
        }

        // Only when exactly one side has genfld2 is the clean main-plus-city parse preferred.
        if ( bGenFld2_1 != bGenFld2_2 ) {
            if ( blike1 && !blike2 ) {
                return -1;
            }
            else if ( blike2 && !blike1 ) {
                return +1;
            }
        }

        return 0;
    }


    private boolean hasGenericField2( final IAddressParsing ap ) {
        Address a = SingleLineUtils.getFirstParsedAddress( ap );
        return !StringUtils.isEmpty( a.getGenericField2() );
    }

    private boolean hasCity( final IAddressParsing ap ) {
        Address a = SingleLineUtils.getFirstParsedAddress( ap );
        return !StringUtils.isEmpty( a.getAreaName3() );
    }


    private boolean hasMain( final IAddressParsing ap ) {
        Address a = SingleLineUtils.getFirstParsedAddress( ap );
        return !StringUtils.isEmpty( a.getMainAddress() );
    }


    private boolean hasPOBox( final IAddressParsing ap) {
        Address a = SingleLineUtils.getFirstParsedAddress( ap );
        return ( a instanceof AUS_ParsedAddress) && !StringUtils.isEmpty(((AUS_ParsedAddress)a).getPOBoxNumber());
    }
    private boolean hasNonReversePC( final IAddressParsing ap ) {
        Address a = SingleLineUtils.getFirstParsedAddress( ap );
        return !ap.getSplit().isFromReverseSplit() && !StringUtils.isEmpty( a.getPostCode1() ) ;
    }

    private boolean hasSuffixInGenericField2( final IAddressParsing ap ) {
        Address a = SingleLineUtils.getFirstParsedAddress( ap );
        // The match is exact, so lower case or extra spaces are not treated as suffixes.
        return !StringUtils.isEmpty( a.getGenericField2() ) &&
               LEGAL_STREET_SUFFIXES.contains( a.getGenericField2() )
               ;
    }

}
