package com.zalberio.mapmarker.common.dp.gui.ud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The user dictionary wizard's rules, through its controller, build helper and panel as UDGUI
 * joins them (no window is shown).
 */
class UDGUIControllerTest
{
    private static final String[] COUNTRIES = { "CHE", "DEU", "FIN", "FRA", "NZL", "SWE" };

    @TempDir
    Path tmp;

    /**
     * Walks the wizard to Finish for NZL, typing the input table as the DocumentListener hands it
     * over (through existing folders), on /NZL/streets.tab, whose folder holds areas.tab too. The
     * address dictionary holds only its first street: the second, Khyber Pass Road, geocodes from
     * the user dictionary.
     */
    @Test
    void walksToFinishAndBuildsTheDictionary() throws Exception
    {
        String tables = ClassicDictionary.tables("/NZL");
        // Only row 1 goes into the address dictionary, so Khyber Pass Road can be found only
        // through the user dictionary.
        Path dictionary = ClassicDictionary.build("NZL", tables, tmp.resolve("dict"), "nzl0", "geoInfo_postCode1=PCODE",
            "startRow=1", "endRow=1");
        Path ud = Files.createDirectory(tmp.resolve("ud"));
        // No parent window, and progress reports are ignored.
        UDGUIController controller = new UDGUIController(Locale.ENGLISH, null, new UDBuildHelper(),
            new UDDataCreator(), percent -> { });

        // The output file's folder also receives ud0.err and sac2fn_ud.mmj, which are checked
        // below.
        controller.setOutputFile(ud.resolve("ud0.jdr").toString());
        controller.next();
        controller.setCountryCode("NZL");
        controller.next();
        assertEquals(UDGUIController.PANEL_KEY_ADDRESS_DICT, controller.getCurrentPanel());
        controller.setAddressDictionary(dictionary.toString());
        controller.next();
        controller.next();
        String table = tables + "/streets.tab";
        // One char at a time, as the DocumentListener hands it over; the partial paths include
        // folders and names that do not exist.
        for (int i = 1; i <= table.length(); i++)
            {
            controller.setInputTable(table.substring(0, i));
            }
        controller.next();

        Map<String, String> columns = new HashMap<String, String>();
        columns.put("street_mainAddress", "NAME");
        columns.put("street_fromLeft", "FROMLEFT");
        columns.put("street_toLeft", "TOLEFT");
        columns.put("street_leftRangeStatus", "LSTATUS");
        columns.put("street_fromRight", "FROMRIGHT");
        columns.put("street_toRight", "TORIGHT");
        columns.put("street_rightRangeStatus", "RSTATUS");
        for (Iterator i = controller.getUDColumnDefinitions().iterator(); i.hasNext();)
            {
            String key = ((UDColumnDefinition)i.next()).getPropertyKey();
            // Per-side post code and area name keys map to PCODE and AREA<n>, n being the key's
            // last digit; for example, street_leftAreaName3 maps to AREA3. Other keys take the map
            // above, or null.
            String column = key.matches("street_(left|right)PostCode1") ? "PCODE"
                : key.matches("street_(left|right)AreaName\\d") ? "AREA" + key.charAt(key.length() - 1)
                : columns.get(key);
            controller.setColumnMap(key, column);
            }
        // Once every column is mapped, the wizard must be on the conditional columns panel.
        assertEquals(UDGUIController.PANEL_KEY_CONDITIONAL_COLUMNS, controller.getCurrentPanel());
        controller.next();
        controller.next();
        assertEquals("finish", controller.getButtonLabelKey(UDGUIController.BUTTON_KEY_NEXT));
        controller.next();

        // The build runs on another thread; this waits at most 600 × 100 ms, which is 60 s.
        for (int i = 0; i < 600 && controller.getCurrentPanel() != UDGUIController.PANEL_KEY_COMPLETE; i++)
            {
            Thread.sleep(100);
            }
        assertEquals(UDGUIController.PANEL_KEY_COMPLETE, controller.getCurrentPanel());
        // An empty error file means no input record was rejected.
        assertEquals("", Files.readString(ud.resolve("ud0.err")));
        assertTrue(Files.exists(ud.resolve("ud0.jdr")));
        assertTrue(Files.exists(ud.resolve("sac2fn_ud.mmj")));

        // The address dictionary comes first, then the user dictionary.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("NZL",
            DataManagerSettingsProvider.convertPathsToSettings(new String[] { dictionary.toString(), ud.toString() }));
        AddressImpl address = new AddressImpl();
        address.setMainAddress("11 Khyber Pass Road");
        address.setPostCode1("1023");
        address.setAreaName3("Auckland");
        address.setCountry("NZL");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());
        assertTrue(response.candidateCount() > 0);
        // The main address comes back without "Road", the thoroughfare type.
        assertEquals("Khyber Pass", response.candidateAt(0).getMainAddress());
        assertEquals("11", response.candidateAt(0).getAddressNumber());
    }

    /** Each country with a user dictionary definition names only columns a TAB street record reads. */
    @Test
    void definitionsNameTheStreetRecordColumns()
    {
        // The sample lists each key as "key=" on a line of its own.
        StringWriter sample = new StringWriter();
        TabStreetDataSourceRecord.writeSampleProperties(new PrintWriter(sample, true));
        UDBuildHelper helper = new UDBuildHelper();
        List countries = helper.availableCountries();
        for (String country : COUNTRIES)
            {
            assertTrue(countries.contains(country), country);
            List definitions = helper.getColumnsToMap(country, Locale.ENGLISH, UDGUIController.USER_DICT_TYPE.RANGE_BASED);
            assertTrue(definitions.size() > 1, country);
            for (Object definition : definitions)
                {
                String key = ((UDColumnDefinition)definition).getPropertyKey();
                // The leading "\n" keeps a key from matching as the tail of a longer key.
                assertTrue(sample.toString().contains("\n" + key + "="), country + " " + key);
                }
            }
    }

    /**
     * The frame packs to the wizard panel's preferred size: every card laid out with SpringLayout
     * must fit its fields in it.
     */
    @Test
    void packedWizardHoldsEveryCardsComponents()
    {
        UDBuildHelper helper = new UDBuildHelper();
        UDGUIController controller = new UDGUIController(Locale.ENGLISH, null, helper, null, percent -> { });
        UDWizardPnl wizard = new UDWizardPnl(Locale.ENGLISH, helper, null, controller);
        // The frame packs to this size, so every card must fit inside it, less the wizard's
        // border.
        Dimension size = wizard.getPreferredSize();
        Insets border = wizard.getInsets();
        for (Component card : wizard.getComponents())
            {
            if (((JComponent)card).getLayout() instanceof SpringLayout)
                {
                SpringLayout layout = (SpringLayout)((JComponent)card).getLayout();
                Insets insets = ((JComponent)card).getInsets();
                for (Component c : ((JComponent)card).getComponents())
                    {
                    // Message labels take the text of the moment, so only the fields' width is held.
                    assertTrue(c instanceof JLabel || layout.getConstraint(SpringLayout.EAST, c).getPreferredValue()
                        + insets.left + insets.right <= size.width - border.left - border.right, c.toString());
                    // Height is held for labels too, since their text wraps only sideways.
                    assertTrue(layout.getConstraint(SpringLayout.SOUTH, c).getPreferredValue() + insets.top + insets.bottom
                        <= size.height - border.top - border.bottom, c.toString());
                    }
                }
            }
    }
}
