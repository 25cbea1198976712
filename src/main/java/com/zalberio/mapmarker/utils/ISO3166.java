package com.zalberio.mapmarker.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A country of the ISO 3166-1 list, with its two letter code, three letter code and three digit
 * number. Each country exists once, so instances can be compared and used as keys by identity.
 * Country names come from the Java locale data.
 */
public final class ISO3166
{
    /**
     * ISO 3166-1 countries: "alpha-2 alpha-3 numeric".
     */
    private static final String[] COUNTRY_TABLE = {
        "AD AND 020", "AE ARE 784", "AF AFG 004", "AG ATG 028", "AI AIA 660", "AL ALB 008",
        "AM ARM 051", "AO AGO 024", "AQ ATA 010", "AR ARG 032", "AS ASM 016", "AT AUT 040",
        "AU AUS 036", "AW ABW 533", "AX ALA 248", "AZ AZE 031", "BA BIH 070", "BB BRB 052",
        "BD BGD 050", "BE BEL 056", "BF BFA 854", "BG BGR 100", "BH BHR 048", "BI BDI 108",
        "BJ BEN 204", "BL BLM 652", "BM BMU 060", "BN BRN 096", "BO BOL 068", "BQ BES 535",
        "BR BRA 076", "BS BHS 044", "BT BTN 064", "BV BVT 074", "BW BWA 072", "BY BLR 112",
        "BZ BLZ 084", "CA CAN 124", "CC CCK 166", "CD COD 180", "CF CAF 140", "CG COG 178",
        "CH CHE 756", "CI CIV 384", "CK COK 184", "CL CHL 152", "CM CMR 120", "CN CHN 156",
        "CO COL 170", "CR CRI 188", "CU CUB 192", "CV CPV 132", "CW CUW 531", "CX CXR 162",
        "CY CYP 196", "CZ CZE 203", "DE DEU 276", "DJ DJI 262", "DK DNK 208", "DM DMA 212",
        "DO DOM 214", "DZ DZA 012", "EC ECU 218", "EE EST 233", "EG EGY 818", "EH ESH 732",
        "ER ERI 232", "ES ESP 724", "ET ETH 231", "FI FIN 246", "FJ FJI 242", "FK FLK 238",
        "FM FSM 583", "FO FRO 234", "FR FRA 250", "GA GAB 266", "GB GBR 826", "GD GRD 308",
        "GE GEO 268", "GF GUF 254", "GG GGY 831", "GH GHA 288", "GI GIB 292", "GL GRL 304",
        "GM GMB 270", "GN GIN 324", "GP GLP 312", "GQ GNQ 226", "GR GRC 300", "GS SGS 239",
        "GT GTM 320", "GU GUM 316", "GW GNB 624", "GY GUY 328", "HK HKG 344", "HM HMD 334",
        "HN HND 340", "HR HRV 191", "HT HTI 332", "HU HUN 348", "ID IDN 360", "IE IRL 372",
        "IL ISR 376", "IM IMN 833", "IN IND 356", "IO IOT 086", "IQ IRQ 368", "IR IRN 364",
        "IS ISL 352", "IT ITA 380", "JE JEY 832", "JM JAM 388", "JO JOR 400", "JP JPN 392",
        "KE KEN 404", "KG KGZ 417", "KH KHM 116", "KI KIR 296", "KM COM 174", "KN KNA 659",
        "KP PRK 408", "KR KOR 410", "KW KWT 414", "KY CYM 136", "KZ KAZ 398", "LA LAO 418",
        "LB LBN 422", "LC LCA 662", "LI LIE 438", "LK LKA 144", "LR LBR 430", "LS LSO 426",
        "LT LTU 440", "LU LUX 442", "LV LVA 428", "LY LBY 434", "MA MAR 504", "MC MCO 492",
        "MD MDA 498", "ME MNE 499", "MF MAF 663", "MG MDG 450", "MH MHL 584", "MK MKD 807",
        "ML MLI 466", "MM MMR 104", "MN MNG 496", "MO MAC 446", "MP MNP 580", "MQ MTQ 474",
        "MR MRT 478", "MS MSR 500", "MT MLT 470", "MU MUS 480", "MV MDV 462", "MW MWI 454",
        "MX MEX 484", "MY MYS 458", "MZ MOZ 508", "NA NAM 516", "NC NCL 540", "NE NER 562",
        "NF NFK 574", "NG NGA 566", "NI NIC 558", "NL NLD 528", "NO NOR 578", "NP NPL 524",
        "NR NRU 520", "NU NIU 570", "NZ NZL 554", "OM OMN 512", "PA PAN 591", "PE PER 604",
        "PF PYF 258", "PG PNG 598", "PH PHL 608", "PK PAK 586", "PL POL 616", "PM SPM 666",
        "PN PCN 612", "PR PRI 630", "PS PSE 275", "PT PRT 620", "PW PLW 585", "PY PRY 600",
        "QA QAT 634", "RE REU 638", "RO ROU 642", "RS SRB 688", "RU RUS 643", "RW RWA 646",
        "SA SAU 682", "SB SLB 090", "SC SYC 690", "SD SDN 729", "SE SWE 752", "SG SGP 702",
        "SH SHN 654", "SI SVN 705", "SJ SJM 744", "SK SVK 703", "SL SLE 694", "SM SMR 674",
        "SN SEN 686", "SO SOM 706", "SR SUR 740", "SS SSD 728", "ST STP 678", "SV SLV 222",
        "SX SXM 534", "SY SYR 760", "SZ SWZ 748", "TC TCA 796", "TD TCD 148", "TF ATF 260",
        "TG TGO 768", "TH THA 764", "TJ TJK 762", "TK TKL 772", "TL TLS 626", "TM TKM 795",
        "TN TUN 788", "TO TON 776", "TR TUR 792", "TT TTO 780", "TV TUV 798", "TW TWN 158",
        "TZ TZA 834", "UA UKR 804", "UG UGA 800", "UM UMI 581", "US USA 840", "UY URY 858",
        "UZ UZB 860", "VA VAT 336", "VC VCT 670", "VE VEN 862", "VG VGB 092", "VI VIR 850",
        "VN VNM 704", "VU VUT 548", "WF WLF 876", "WS WSM 882", "YE YEM 887", "YT MYT 175",
        "ZA ZAF 710", "ZM ZMB 894", "ZW ZWE 716"
    };

    /**
     * COUNTRIES keeps the table's order, which is by two letter code, and getISOCountries returns
     * it in that order. The maps below are keyed by the upper case codes as the table writes them.
     */
    private static final ISO3166[] COUNTRIES = new ISO3166[COUNTRY_TABLE.length];
    private static final Map<String, ISO3166> BY_ISO2 = new HashMap<String, ISO3166>();
    private static final Map<String, ISO3166> BY_ISO3 = new HashMap<String, ISO3166>();
    private static final Map<String, ISO3166> BY_NUMBER = new HashMap<String, ISO3166>();
    private static final Map<String, ISO3166> BY_ENGLISH_NAME = new HashMap<String, ISO3166>();

    /**
     * These static fields are initialized in textual order. The table and maps declared above are
     * set before this block runs, so it must stay below them.
     */
    static
    {
        for (int i = 0; i < COUNTRY_TABLE.length; i++)
        {
            // Each entry must have exactly three space-separated parts. A shorter entry throws
            // here, and the class then fails to initialize.
            String[] codes = COUNTRY_TABLE[i].split(" ");
            ISO3166 country = new ISO3166(codes[0], codes[1], codes[2]);
            COUNTRIES[i] = country;
            // A duplicate code would replace the earlier country in its map, while COUNTRIES would
            // still hold both.
            BY_ISO2.put(country.m_iso2, country);
            BY_ISO3.put(country.m_iso3, country);
            BY_NUMBER.put(country.m_number, country);
            // Upper-cased with Locale.ENGLISH so the keys do not depend on the default locale's
            // case rules. Where two countries share an English name, the later one wins.
            BY_ENGLISH_NAME.put(country.getDisplayCountry(Locale.ENGLISH).toUpperCase(Locale.ENGLISH), country);
        }
    }

    private final String m_iso2;
    private final String m_iso3;
    private final String m_number;
    private final Locale m_locale;

    private ISO3166(String iso2, String iso3, String number)
    {
        m_iso2 = iso2;
        m_iso3 = iso3;
        m_number = number;
        // A locale with only a country set, so getDisplayCountry gives the country name, e.g. ("",
        // "DE").
        m_locale = new Locale("", iso2);
    }

    /**
     * @return all ISO 3166 countries, ordered by two letter code
     */
    public static ISO3166[] getISOCountries()
    {
        // A copy, so callers cannot reorder or replace the shared array. The ISO3166 objects
        // themselves are shared.
        return COUNTRIES.clone();
    }

    /**
     * @param iso2 a two letter code, in any case
     * @return the country, or null if the code is unknown
     */
    public static ISO3166 findCountryByISO2(String iso2)
    {
        // Upper-cased the same way as the keys, so "de" finds "DE" under any default locale.
        return iso2 == null ? null : BY_ISO2.get(iso2.toUpperCase(Locale.ENGLISH));
    }

    /**
     * @param iso3 a three letter code, in any case
     * @return the country, or null if the code is unknown
     */
    public static ISO3166 findCountryByISO3(String iso3)
    {
        return iso3 == null ? null : BY_ISO3.get(iso3.toUpperCase(Locale.ENGLISH));
    }

    /**
     * @param number a three digit number with leading zeros, e.g. "040"
     * @return the country, or null if the number is unknown
     */
    public static ISO3166 findCountryByNumber(String number)
    {
        // The number is not padded: "40" finds nothing, only "040" does.
        return number == null ? null : BY_NUMBER.get(number);
    }

    /**
     * Finds a country by its English name or its name in the default locale, ignoring case.
     *
     * @param name a country name, e.g. "Germany"
     * @return the country, or null if no country has that name
     */
    public static ISO3166 findCountryByName(String name)
    {
        if (name == null)
        {
            return null;
        }
        ISO3166 country = BY_ENGLISH_NAME.get(name.toUpperCase(Locale.ENGLISH));
        // Scans default-locale names only when the English name misses. The first match in table
        // order wins.
        for (int i = 0; country == null && i < COUNTRIES.length; i++)
        {
            if (COUNTRIES[i].getDisplayCountry().equalsIgnoreCase(name))
            {
                country = COUNTRIES[i];
            }
        }
        return country;
    }

    /**
     * @return the codes of the languages the Java locale data knows to be used in the country
     *         (e.g. "de", "fr", "it" for Switzerland), possibly none
     */
    public static String[] getLanguagesForCountry(ISO3166 country)
    {
        Set<String> languages = new TreeSet<String>();
        Locale[] locales = Locale.getAvailableLocales();
        for (int i = 0; i < locales.length; i++)
        {
            // Skips locales of other countries and locales with no language. The TreeSet sorts and
            // removes duplicates, so several locales for "de" in one country give a single "de".
            // The country must not be null.
            if (locales[i].getCountry().equals(country.m_iso2) && locales[i].getLanguage().length() > 0)
            {
                languages.add(locales[i].getLanguage());
            }
        }
        // An empty array when no locale matches the country.
        return languages.toArray(new String[languages.size()]);
    }

    public String getISO2Country()
    {
        return m_iso2;
    }

    public String getISO3Country()
    {
        return m_iso3;
    }

    /**
     * @return the three digit number, with leading zeros
     */
    public String getCountryNumber()
    {
        return m_number;
    }

    /**
     * @return the country name in the default locale
     */
    public String getDisplayCountry()
    {
        // Uses the default locale at the time of the call. The English names used for lookup are
        // fixed when the class loads.
        return m_locale.getDisplayCountry();
    }

    /**
     * @return the country name in the given locale
     */
    public String getDisplayCountry(Locale inLocale)
    {
        return m_locale.getDisplayCountry(inLocale);
    }
}
