/*
 * Splits a romanized street name such as "Boulevard Section 3 Lane 150 Alley 12" into a root name
 * and up to five division texts (street division, section, lane, alley, sub-alley), and writes the
 * best split back into an address record. processAddress runs cleanRawString and then
 * breakdownStreetName. breakdownStreetName tokenizes and reverses the words, runs the inherited
 * parse over the node graph built by constructParserPaths, turns each accepted path into a
 * StreetDivisions, and ranks the results. processAddress keeps only the top-ranked result. main
 * and testAllNames are console drivers that feed names from string literals or from a PostgreSQL
 * query and print the splits. The class holds no mutable fields, so calls share no state.
 */
package com.zalberio.mapmarker.TWN.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawAddress;
import com.zalberio.mapmarker.cgge.utils.fsm.AbstractFSMParser;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmEndNode;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmNode;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmStartNode;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmSubflowNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Supplies the node graph for the inherited finite-state parser; breakdownStreetName treats each
 * list of TWN_StreetElements returned by parse(tokens) as one accepted labelling of the reversed
 * tokens.
 */
public class TWN_FSMStreetParser extends AbstractFSMParser<TWN_StreetElements> {

    /**
     * These six constants are keys into the additionalFieldNames map passed to processAddress,
     * which maps each to the FieldType slot that receives the original text or one division value.
     */
    static final String TWN_ORIGINAL_STREETNAME = "TWN_ORIGINAL_STREETNAME";

    static final String TWN_STREET_DIV_VALUE = "TWN_STREET_DIV_VALUE";

    static final String TWN_SECTION_DIV_VALUE = "TWN_SECTION_DIV_VALUE";

    static final String TWN_LANE_DIV_VALUE = "TWN_LANE_DIV_VALUE";

    static final String TWN_ALLEY_DIV_VALUE = "TWN_ALLEY_DIV_VALUE";

    static final String TWN_SUBALLEY_DIV_VALUE = "TWN_SUBALLEY_DIV_VALUE";


    /**
     * Returns the number of accepted parses, or 0 when the name yields no division or an exception
     * is caught. Only the first, highest-ranked parse is written to the address.
     */
    public int processAddress(StandardRawAddress address, Map<String, FieldType> additionalFieldNames) {

        int parsingCount = 0;

        // clean raw string

        String originalStreet = address.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue();

        // Only the cleaned copy is parsed, while originalStreet keeps the raw text for storage
        // below. This call and the field read above sit outside the try block, so a failure there,
        // such as a null street value, reaches the caller instead of returning 0.
        String cleaned = cleanRawString(originalStreet);

        // process

        try {

            List<StreetDivisions> streetDivisions = breakdownStreetName(cleaned);
            // A null result covers empty input, no accepted path, and a path made only of root
            // words; in each case the address is left unchanged.
            if (streetDivisions == null || streetDivisions.size() == 0) {

                // bad street name
                return 0;
            }

            parsingCount = streetDivisions.size();

            StreetDivisions first = streetDivisions.get(0);

            // update

            String root = first.getRoot();

            // Replaces the street name with the root alone, without any division words, so each
            // division must be stored in its own field below.
            address.setField(FieldType.STREET_NAME_FIELD_TYPE, new AddressFieldValue(root));

            // Stores the untouched input so the full name survives the overwrite of the street
            // field above.
            address.setField(additionalFieldNames.get(TWN_ORIGINAL_STREETNAME), new AddressFieldValue(originalStreet));

            String value = first.getStreetDiv();
            // Empty divisions are skipped, so a field is written only when that division was
            // found; any value already held in a skipped field stays as it was.
            if (!StringUtils.isEmpty(value)) {

                address.setField(additionalFieldNames.get(TWN_STREET_DIV_VALUE), new AddressFieldValue(value));
            }

            value = first.getSectionDiv();
            if (!StringUtils.isEmpty(value)) {

                address.setField(additionalFieldNames.get(TWN_SECTION_DIV_VALUE), new AddressFieldValue(value));
            }

            value = first.getLaneDiv();
            if (!StringUtils.isEmpty(value)) {

                address.setField(additionalFieldNames.get(TWN_LANE_DIV_VALUE), new AddressFieldValue(value));
            }

            value = first.getAlleyDiv();
            if (!StringUtils.isEmpty(value)) {

                address.setField(additionalFieldNames.get(TWN_ALLEY_DIV_VALUE), new AddressFieldValue(value));
            }

            value = first.getSubAlleyDiv();
            if (!StringUtils.isEmpty(value)) {

                address.setField(additionalFieldNames.get(TWN_SUBALLEY_DIV_VALUE), new AddressFieldValue(value));
            }

            // done

            return parsingCount;

        } catch (Exception ex) {

            // Fields set before the exception stay on the address, so a failure can leave it
            // partly updated while the method reports 0.
            ex.printStackTrace();
        }

        // done

        return 0;
    }

    /**
     * Returns null rather than an empty list when the name is empty, no path is accepted, or a
     * path carries no division text; otherwise the list is ordered best-first by the comparator
     * below.
     */
    public List<StreetDivisions> breakdownStreetName(String basename){

        if (StringUtils.isEmpty(basename)){

            return null;
        }

        // tokenize the string; tokens are stored in reverse order
        StringTokenizer stringTokenizer = new StringTokenizer(basename," .,");
        ArrayList<String> tokens  = new ArrayList<>();
        // idx is never advanced, so each token is inserted at index 0: "Baolai 2nd Lane" becomes
        // [Lane, 2nd, Baolai]. Space, dot and comma all separate words, so "N. Rd." yields the
        // tokens N and Rd.
        int idx = 0;
        while (stringTokenizer.hasMoreTokens()) {

            tokens.add(idx, stringTokenizer.nextToken());
        }

        // backtrack parser
        Set<List<TWN_StreetElements>> successfulPaths = parse(tokens);
        if (successfulPaths  == null || successfulPaths.size()==0){

            return null;
        }

        if (successfulPaths.size()>1){

            // multiple parses
        }


        // for each path, extract the resolved divisions

        ArrayList<StreetDivisions> finalResults = new ArrayList<>();
        // Element i of a path is paired with token i, so the code relies on no path being longer
        // than the token list. Elements with no case in the switch, such as the *_KEY values, add
        // no text.
        for(List<TWN_StreetElements> successfulPath : successfulPaths) {

            StringBuilder rootBuilder=new StringBuilder();
            StringBuilder streetBuilder=new StringBuilder();
            StringBuilder sectionBuilder=new StringBuilder();
            StringBuilder laneBuilder=new StringBuilder();
            StringBuilder alleyBuilder=new StringBuilder();
            StringBuilder subAlleyBuilder=new StringBuilder();

            for (int i = 0; i < successfulPath.size(); i++) {

                TWN_StreetElements element = successfulPath.get(i);
                switch (element) {

                    case BASE_NAME:
                    case POST_TYPE:
                        // Base name and post type both build the root. Example: reversed tokens
                        // [Rd, Ping], both labelled BASE_NAME, give "Rd" and then "Ping Rd".
                        append(rootBuilder, tokens.get(i));
                        break;
                    case STREETDIV_NAME:
                        append(streetBuilder, tokens.get(i));
                        break;
                    case SECTION_NAME:
                        append(sectionBuilder, tokens.get(i));
                        break;
                    case LANE_NAME:
                        append(laneBuilder, tokens.get(i));
                        break;
                    case ALLEY_NAME:
                        append(alleyBuilder, tokens.get(i));
                        break;
                    case SUB_ALLEY_NAME:
                        append(subAlleyBuilder, tokens.get(i));
                        break;
                }
            }

            // A path that fills only the root makes the whole method return null, dropping any
            // StreetDivisions already built for other paths.
            if (streetBuilder.length()==0 && sectionBuilder.length()==0 && laneBuilder.length()==0 && alleyBuilder.length()==0 && subAlleyBuilder.length()==0){

                return null;
            }

            StreetDivisions divisions = new StreetDivisions();
            divisions.setRoot(rootBuilder.toString());
            divisions.setStreetDiv(streetBuilder.toString());
            divisions.setSectionDiv(sectionBuilder.toString());
            divisions.setLaneDiv(laneBuilder.toString());
            divisions.setAlleyDiv(alleyBuilder.toString());
            divisions.setSubAlleyDiv(subAlleyBuilder.toString());

            finalResults.add(divisions);
        }

        // sort

        finalResults.sort(new Comparator<StreetDivisions>() {

            // More divisions sort first. On a tie, the longer root sorts first. A full tie returns
            // 0, and List.sort is stable, so those entries keep the iteration order of the
            // returned set.
            @Override
            public int compare(StreetDivisions o1, StreetDivisions o2) {

                // parse with most number of field divisions

                if (o1.getNumberDivisions() > o2.getNumberDivisions()){

                    return -1;
                }

                if (o1.getNumberDivisions() < o2.getNumberDivisions()){

                    return 1;
                }

                // parse with longest root

                int len1 = o1.getRoot().length();
                int len2 = o2.getRoot().length();
                if (len1 > len2){

                    return -1;
                }else if (len2 > len1){

                    return 1;
                }

                return 0;
            }}
        );

        return finalResults;
    }

    /**
     * Builds two chains of subflow nodes, one from the check nodes created with the reversed flag
     * true and one with false. Each chain runs sub-alley, alley, lane, section, street division,
     * root, and then the single shared end node; any division may be skipped. The start node
     * offers entry points into both chains, so a path can begin at any division level or directly
     * at the root.
     */
    @Override
    public FsmNode constructParserPaths() {

        // root + post type paths

        FsmNode rev_rootCheck = new TWN_FsmRootNameNode(true);
        FsmNode endNode = new FsmEndNode();

        //  REVERSED divisions paths
        //  SUB_ALLEY_NAME ALLEY_NAME LANE_NAME SECTION_NAME STREETDIV_NAME ROOT_NAME

        TWN_FsmKeyedNode rev_subAlleyCheck = new TWN_FsmKeyedNode(TWN_StreetElements.SUB_ALLEY_KEY, TWN_StreetElements.SUB_ALLEY_NAME, false, true);
        TWN_FsmKeyedNode rev_alleyCheck = new TWN_FsmKeyedNode(TWN_StreetElements.ALLEY_KEY, TWN_StreetElements.ALLEY_NAME, true, true);
        TWN_FsmKeyedNode rev_laneCheck = new TWN_FsmKeyedNode(TWN_StreetElements.LANE_KEY, TWN_StreetElements.LANE_NAME, false, true);
        TWN_FsmKeyedNode rev_sectionCheck = new TWN_FsmKeyedNode(TWN_StreetElements.SECTION_KEY, TWN_StreetElements.SECTION_NAME, false, true);
        TWN_FsmKeyedNode rev_streetDivCheck = new TWN_FsmKeyedNode(TWN_StreetElements.STREETDIV_KEY, TWN_StreetElements.STREETDIV_NAME, false, true, false);

        // Each subflow wraps one check node and lists its successors. Children only point toward
        // the root subflow, so the graph has no cycles and every path ends at endNode.
        FsmSubflowNode reversedRootSubflow = new FsmSubflowNode<>(rev_rootCheck);
        reversedRootSubflow.addChild(endNode);

        FsmSubflowNode reversedStreetDivSubflow = new FsmSubflowNode<>(rev_streetDivCheck);
        reversedStreetDivSubflow.addChild(reversedRootSubflow);

        FsmSubflowNode reversedSectionSubflow = new FsmSubflowNode<>(rev_sectionCheck);
        reversedSectionSubflow.addChild(reversedStreetDivSubflow);
        reversedSectionSubflow.addChild(reversedRootSubflow);

        FsmSubflowNode reversedLaneSubflow = new FsmSubflowNode<>(rev_laneCheck);
        reversedLaneSubflow.addChild(reversedSectionSubflow);
        reversedLaneSubflow.addChild(reversedStreetDivSubflow);
        reversedLaneSubflow.addChild(reversedRootSubflow);

        FsmSubflowNode reversedAlleySubflow = new FsmSubflowNode<>(rev_alleyCheck);
        reversedAlleySubflow.addChild(reversedLaneSubflow);
        reversedAlleySubflow.addChild(reversedSectionSubflow);
        reversedAlleySubflow.addChild(reversedStreetDivSubflow);
        reversedAlleySubflow.addChild(reversedRootSubflow);

        FsmSubflowNode reversedSubAlleySubflow = new FsmSubflowNode<>(rev_subAlleyCheck);
        reversedSubAlleySubflow.addChild(reversedAlleySubflow);
        reversedSubAlleySubflow.addChild(reversedLaneSubflow);
        reversedSubAlleySubflow.addChild(reversedSectionSubflow);
        reversedSubAlleySubflow.addChild(reversedStreetDivSubflow);
        reversedSubAlleySubflow.addChild(reversedRootSubflow);

        // FORWARD divisions paths
        //  ROOT_NAME STREETDIV_NAME SECTION_NAME LANE_NAME ALLEY_NAME SUB_ALLEY_NAME

        TWN_FsmKeyedNode subAlleyCheck = new TWN_FsmKeyedNode(TWN_StreetElements.SUB_ALLEY_KEY, TWN_StreetElements.SUB_ALLEY_NAME, false, false);
        TWN_FsmKeyedNode alleyCheck = new TWN_FsmKeyedNode(TWN_StreetElements.ALLEY_KEY, TWN_StreetElements.ALLEY_NAME, true, false);
        TWN_FsmKeyedNode laneCheck = new TWN_FsmKeyedNode(TWN_StreetElements.LANE_KEY, TWN_StreetElements.LANE_NAME, false, false);
        TWN_FsmKeyedNode sectionCheck = new TWN_FsmKeyedNode(TWN_StreetElements.SECTION_KEY, TWN_StreetElements.SECTION_NAME, false, false);
        TWN_FsmKeyedNode streetDivCheck = new TWN_FsmKeyedNode(TWN_StreetElements.STREETDIV_KEY, TWN_StreetElements.STREETDIV_NAME, false, false, false);

        FsmNode rootCheck = new TWN_FsmRootNameNode(false);
        FsmSubflowNode rootSubflow = new FsmSubflowNode<>(rootCheck);
        rootSubflow.addChild(endNode);

        FsmSubflowNode streetDivSubflow = new FsmSubflowNode<>(streetDivCheck);
        streetDivSubflow.addChild(rootSubflow);

        FsmSubflowNode sectionSubflow = new FsmSubflowNode<>(sectionCheck);
        sectionSubflow.addChild(rootSubflow);
        sectionSubflow.addChild(streetDivSubflow);

        FsmSubflowNode laneSubflow = new FsmSubflowNode<>(laneCheck);
        laneSubflow.addChild(rootSubflow);
        laneSubflow.addChild(streetDivSubflow);
        laneSubflow.addChild(sectionSubflow);

        FsmSubflowNode alleySubflow = new FsmSubflowNode<>(alleyCheck);
        alleySubflow.addChild(rootSubflow);
        alleySubflow.addChild(streetDivSubflow);
        alleySubflow.addChild(sectionSubflow);
        alleySubflow.addChild(laneSubflow);

        FsmSubflowNode subAlleySubflow = new FsmSubflowNode<>(subAlleyCheck);
        subAlleySubflow.addChild(rootSubflow);
        subAlleySubflow.addChild(streetDivSubflow);
        subAlleySubflow.addChild(sectionSubflow);
        subAlleySubflow.addChild(laneSubflow);
        subAlleySubflow.addChild(alleySubflow);

        // ROOT + connect to divisions

        FsmStartNode startNode = new FsmStartNode();
        // Every reversed subflow, and every forward subflow, is reachable directly from the start,
        // so a name need not begin with a sub-alley.
        startNode.addChild(reversedSubAlleySubflow);
        startNode.addChild(reversedAlleySubflow);

        startNode.addChild(reversedLaneSubflow);
        startNode.addChild(reversedSectionSubflow);
        startNode.addChild(reversedStreetDivSubflow);
        startNode.addChild(reversedRootSubflow);

        startNode.addChild(sectionSubflow);
        startNode.addChild(subAlleySubflow);
        startNode.addChild(alleySubflow);
        startNode.addChild(laneSubflow);
        startNode.addChild(sectionSubflow);
        startNode.addChild(streetDivSubflow);

        startNode.addChild(rootSubflow);

        return startNode;
    }

    // tokens arrive reversed, so each one is prepended to restore the original order
    protected void append(StringBuilder builder, String value){

        // A space is inserted only between words, so the result has no leading or trailing space.
        // Example: appending "Rd" and then "N" gives "N Rd".
        if (builder.length()>0){

            builder.insert(0,' ');
        }
        builder.insert(0, value);
    }

    /**
     * The lookarounds match the empty gap between "Lane" or "Alley" and a following digit, so
     * "Lane52" becomes "Lane 52"; matching is case-sensitive. A null input throws
     * NullPointerException.
     */
    public String cleanRawString(String input){

        String cleaned = input;

        // LaneXX pattern

        cleaned = cleaned.replaceAll("(?<=Lane)(?=\\d)", " " );   // without this, get things like NoName Lane52

        // AlleyXX pattern

        cleaned = cleaned.replaceAll("(?<=Alley)(?=\\d)", " " );

        // two last lanes

        int idx = cleaned.lastIndexOf(" Lane");
        // The two indexes differ only when " Lane" occurs at least twice; with no match both are
        // -1. The substring also matches words beginning with "Lane". Example: "X Lane 5 Lane 3"
        // has its last match at 8, so chars 8–13 become " Alley", giving "X Lane 5 Alley 3". With
        // three matches, only the last one changes.
        if (idx != cleaned.indexOf(" Lane")){

            // replace the last lane with alley

            StringBuilder sb = new StringBuilder(cleaned);
            sb.replace(idx,idx+5," Alley");
            cleaned = sb.toString();
        }

        // done
        return cleaned;
    }

    /**
     * With runBatch set to true, main runs testAllNames against the database and returns.
     */
    public static void main(String args[]){


        TWN_FSMStreetParser parser = new TWN_FSMStreetParser();

        boolean runBatch = true ;
        if (runBatch == true){

            parser.testAllNames();
            return;
        }

        // single

        String name = "Main Street Section 4 Lane 2 Alley 1" ;

        name = "West Main Section 4 3rd Alley";

        name = "Minsheng Road Lane 624 North 1st Alley";

        name = "Anxin 9th Side Lane";

        name = "Anle Road North 1st Lane Alley 3" ;

        name = "Boulevard Section 3 Lane 150 Alley 12" ;

        name = "Baolai 2nd Lane" ;

        name = "Beishih 2nd Lane Alley 6";

        name = "Beiping Road South Lane";

        name = "Dahu Shanzhuang Street Lane 168";

        name = "WUNHUA Road Section 2";

        name = "Alley 6, Lane 106, Sec 7, Yan Ping N. Rd.";

        try {

            List<StreetDivisions> breakdownList = parser.breakdownStreetName(name);

            System.out.println("input: " + name);
            // A null result means no accepted path, or a parse that found only a root; both are
            // reported as having no successful paths.
            if (breakdownList == null){

                System.out.println("\t**ERROR:  : no successful paths" );
                return;
            }

            for (StreetDivisions breakdown : breakdownList) {

                System.out.println("\tbase: " + breakdown.getRoot());
                System.out.println("\tstreetDiv: " + breakdown.getStreetDiv());
                System.out.println("\tsection: " + breakdown.getSectionDiv());
                System.out.println("\tlane: " + breakdown.getLaneDiv());
                System.out.println("\talley: " + breakdown.getAlleyDiv());
                System.out.println("\tsub alley: " + breakdown.getSubAlleyDiv());
                System.out.println("\t***");
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public void testAllNames(){

        try {

            // Connects through DriverManager using the user and password properties below. Only
            // the last sqlSelect assignment is executed.
            String connection_url = "jdbc:postgresql://db.example:5432/geodata";
            String password = "<DB_PASSWORD>";
            String user = "<DB_USER>";

            // mn

            String sqlSelect = "select streetname from mn201906.vw_twn_stref_tra where streetname like 'M%' group by streetname limit 5000";

            sqlSelect = "select streetname from mn201906.vw_twn_stref_tra group by streetname limit 600";

            // nt

            sqlSelect = "select streetname from nt201906.vw_twn_stref_tra group by streetname limit 100";

            Properties props = new Properties();
            props.put("user", user);
            props.put("password", password);
            props.put("prefetch", "1000");

            Connection m_conn = DriverManager.getConnection(connection_url, props);

            Statement m_statement = m_conn.createStatement();
            ResultSet m_resultSet = m_statement.executeQuery(sqlSelect);

            ArrayList<String> multipleParsings = new ArrayList<>();
            ArrayList<String> noParsings = new ArrayList<>();
            boolean printResults = true;
            int successCount = 0;

            while(m_resultSet.next()) {

                String streetname = m_resultSet.getString("streetname");

                String cleaned = cleanRawString(streetname);
                // Cleaning only inserts spaces or rewrites a Lane to Alley, so a case-insensitive
                // mismatch marks a real change made by cleanRawString.
                if (!cleaned.equalsIgnoreCase(streetname)){

                    System.out.println("cleaned " + streetname + " to " + cleaned);
                }


                List<StreetDivisions> breakdownList = breakdownStreetName(cleaned);
                // noParsings collects names with no accepted path and also names parsed only as a
                // root, since breakdownStreetName returns null for both. It stores the raw name,
                // not the cleaned one.
                if (breakdownList == null || breakdownList.size()==0){

                    noParsings.add(streetname);
                }else {

                    // A name with several parses counts as a success and is also listed in
                    // multipleParsings.
                    if (breakdownList.size()>1){

                        multipleParsings.add(streetname);
                    }

                    successCount++;
                    if (printResults == true){

                        System.out.println("input: " + streetname);

                        for(StreetDivisions breakdown : breakdownList) {

                            System.out.println("\tbase: " + breakdown.getRoot());
                            System.out.println("\tstreetDiv: " + breakdown.getStreetDiv());
                            System.out.println("\tsection: " + breakdown.getSectionDiv());
                            System.out.println("\tlane: " + breakdown.getLaneDiv());
                            System.out.println("\talley: " + breakdown.getAlleyDiv());
                            System.out.println("\tsub alley: " + breakdown.getSubAlleyDiv());
                            System.out.println("\t***");
                        }
                    }
                }
            }

            m_resultSet.close();
            m_statement.close();
            m_conn.close();

            System.out.println();
            System.out.println("successful count: " + successCount);

            System.out.println("no special parsing count: " + noParsings.size());
            for(String bad : noParsings) {

                System.out.println("\t" + bad);
            }

            System.out.println("multiple parsings count: " + multipleParsings.size());
            for(String bad : multipleParsings) {

                System.out.println("\t" + bad);
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

}
