/*
 * Runs a multi-step wizard as a stack of cards: input table, address dictionary, country,
 * dictionary type, conditional, required and optional column mappings, custom range and unit field
 * mappings, output file, progress and the final log view. Each card's widgets write edits straight
 * into the controller, refresh that card's message label and ask the owning GUI to refresh its
 * buttons. updatePanel reads the controller's current panel number and shows the matching card,
 * rebuilding the column combos when the required or conditional card is entered. The constructor
 * must read the side labels before building the cards, and setInitialValues must run after every
 * card exists, because it fills their fields from the controller.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.common.dp.AdditionalFieldsDefinitionTranslator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.lang3.StringUtils;

/**
 * A JPanel that shows the UDGUI.
 */

class UDWizardPnl extends JPanel {

  /**
   * Base name of the bundle that supplies every label, direction text and user message; the
   * constructor loads it for the given locale.
   */
  private static final String RESOURCE_BUNDLE_NAME = "com.zalberio.mapmarker.common.dp.gui.ud.UDGUI";

  /**
   * CardLayout keys: layoutComponents adds each card under one of these, and updatePanel shows a
   * card by its key and records that key in m_shownPanel.
   */
  private static final String PANEL_NAME_INPUT = "input panel";
  private static final String PANEL_NAME_ADDRESS_DICT = "address dict panel";
  private static final String PANEL_NAME_COUNTRY = "country panel";
  private static final String PANEL_NAME_CONDITIONAL_COLUMNS = "conditional columns panel";
  private static final String PANEL_NAME_REQUIRED_COLUMNS = "required columns panel";
  private static final String PANEL_NAME_OPTIONAL_COLUMNS = "optional columns panel";
  private static final String PANEL_NAME_CUSTOM_COLUMNS = "custom columns panel";
  private static final String PANEL_NAME_CUSTOM_UNIT_COLUMNS = "custom unit columns panel";
  private static final String PANEL_NAME_OUTPUT = "output panel";
  private static final String PANEL_NAME_PROGRESS = "progress panel";
  private static final String PANEL_NAME_COMPLETE = "complete panel";
  private static final String PANEL_NAME_DICT_TYPE = "dict type panel";

  /**
   * Localized side labels, assigned from the bundle on every construction, so all instances share
   * the values set last. The custom tables store these exact strings in their side column, and
   * createPropertyStringFromTable and addCustomTableValue compare against them.
   */
  private static String SIDE_BOTH;
  private static String SIDE_LEFT;
  private static String SIDE_RIGHT;
  /**
   * Side indices follow the order in which SIDE_BOTH, SIDE_LEFT and SIDE_RIGHT are added to the
   * side combos, so a side combo's selected index can be used directly as a side index.
   */
  private static int INDEX_SIDE_BOTH = 0, INDEX_SIDE_LEFT = 1, INDEX_SIDE_RIGHT = 2;

  private ResourceBundle m_resourceBundle;
  private JPanel m_inputPnl;
  private JPanel m_addrDictPnl;
  private JPanel m_countryPnl;
  private JPanel m_dictTypePnl;
  private JPanel m_customPnl;
  private JPanel m_customUnitPnl;
  /**
   * Text area inside the dictionary type card's directions pane, kept so updatePanel can swap in
   * the no-point direction text when only range dictionaries are supported.
   */
  private JTextArea m_dictTypePnlDirections;
  private String m_standardDictTypePnlDirections;
  private String m_noPointDictTypePnlDirections;
  private JComboBox m_countryInput;
  private JComboBox m_customCombo;
  private JComboBox m_customSideCombo;
  private JComboBox m_customUnitSideCombo;
  private JLabel m_customSideLabel;
  private JLabel m_customUnitSideLabel;
  private JTextField m_customKeyField;
  private JTable m_customMappingTable;
  private JComboBox m_customUnitCombo;
  private JTextField m_customUnitKeyField;
  private JTable m_customUnitMappingTable;

  private final Locale m_locale;
  private final UDGUI m_udgui;
  private UDGUIController m_controller;
  private final UDBuildHelper m_helper;

  private JTextField m_tableInput;
  private JPanel m_requiredPnl;
  private Box m_requiredColBox1;
  private Box m_requiredColBox2;
  /**
   * Combos that updateColumnsPanel builds for definitions that are required and not conditional,
   * in definition order. Each combo's name is the property key it maps, and the card's focus
   * policy cycles through this list.
   */
  private List m_requiredCombos = new ArrayList();

  private JPanel m_conditionalPnl;
  private JTextArea m_conditionalPnlDirections;
  private Box m_conditionalColBox1;
  private Box m_conditionalColBox2;
  /**
   * Combos for definitions that are both required and conditional; they are rebuilt only when the
   * controller reports one-of definitions.
   */
  private List m_conditionalCombos = new ArrayList();

  private JRadioButton m_standardRadio;
  private JRadioButton m_pointRadio;

  private JPanel m_optionalPnl;
  private Box m_optionalColBox1;
  private Box m_optionalColBox2;
  /**
   * Combos for definitions that are neither required nor conditional; their first item is the
   * empty string so a mapping can be cleared.
   */
  private List m_optionalCombos = new ArrayList();
  private JPanel m_outputPnl;
  private JTextField m_udDescription;
  private JTextField m_outputUD;
  private Box m_progressPnl;
  private JProgressBar m_progressBar;

  private JPanel m_completePnl;
  private JTextArea m_logFileTextArea;
  private JTextArea m_errFileTextArea;
  /**
   * Input table column names and column definitions from the controller, replaced by
   * updateColumns. They start empty, so updateColumnPanels does nothing until both lists have
   * entries.
   */
  private List m_tableColumns = Collections.EMPTY_LIST;
  private List m_columnDefs = Collections.EMPTY_LIST;
  private JTextField m_addressDictInput;
  private JLabel m_addressDictPanelMessage;
  private JLabel m_inputPanelMessage;
  private JLabel m_outputPanelMessage;
  private JLabel m_requiredColsPanelMessage;
  private JLabel m_conditionalColsPanelMessage;
  private JLabel m_optionalColsPanelMessage;
  private JLabel m_customColsPanelMessage;
  private JLabel m_customUnitColsPanelMessage;

  /**
   * Key of the card last shown, empty until the first updatePanel call. Comparing against it keeps
   * entry-only work, such as reloading columns or reading log files, from repeating while the same
   * card stays up.
   */
  private String m_shownPanel = "";
  private JButton m_addressBrowseBtn;


  ///////////////
  // Constructor
  public UDWizardPnl(Locale locale, UDBuildHelper helper, UDGUI udgui, UDGUIController controller) {
    m_locale = locale;
    m_udgui = udgui;
    m_controller = controller;
    m_helper = helper;
    m_resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, locale);
    // The side labels must be read before initComponents, because the custom panels put them into
    // their side combos and setInitialValues uses them to label restored rows.
    SIDE_LEFT = m_resourceBundle.getString("customSideLeft");
    SIDE_RIGHT = m_resourceBundle.getString("customSideRight");
    SIDE_BOTH = m_resourceBundle.getString("customSideBoth");
    // initComponents must run first: layoutComponents adds the panel fields it allocates, which
    // are still null before then.
    initComponents();
    layoutComponents();
  }

  ////////////////////
  // Create the panel
  private void initComponents() {
    // The create calls only allocate widgets; setInitialValues comes last because it writes into
    // fields that several of these calls create, including the custom combos and conditional
    // directions touched through updateColumns.
    createInputPanel();
    createAddressDictPanel();
    createCountryPanel();
    createDictTypePanel();
    createConditionalColumnsPanel();
    createRequiredColumnsPanel();
    createOptionalColumnsPanel();
    createCustomAdditionalFieldsPanel();
    createCustomUnitAdditionalFieldsPanel();
    createOutputPanel();
    createProgressPanel();
    createCompletePanel();
    setInitialValues();
  }

  private void setInitialValues() {
    // Each stored value is copied into its widget only when the controller holds one, so unset
    // values keep the widget defaults, such as the first country. Setting a widget fires its
    // listener, which writes the same value back to the controller and refreshes the message label
    // and button panel.
    String countryCode = m_controller.getCountryCode();

    if (countryCode != null) {
      m_countryInput.setSelectedItem(countryCode);
    }

    String addressDictionary = m_controller.getAddressDictionary();

    if (addressDictionary != null) {
      m_addressDictInput.setText(addressDictionary);
    }

    String inputTable = m_controller.getInputTable();

    if (inputTable != null) {
      m_tableInput.setText(inputTable);
    }

    // load the column names of the input table
    updateColumns();

    // Re-applies each stored mapping by the combo's name, its property key. A stored value that is
    // not one of the combo's items leaves the selection unchanged, while a null value clears it.
    for (int i = 0; i < m_requiredCombos.size(); i++) {
      JComboBox box = (JComboBox)m_requiredCombos.get(i);
      box.setSelectedItem(m_controller.getColumnMap(box.getName()));
    }

    for (int i = 0; i < m_conditionalCombos.size(); i++) {
      JComboBox box = (JComboBox)m_conditionalCombos.get(i);
      box.setSelectedItem(m_controller.getColumnMap(box.getName()));
    }

    for (int i = 0; i < m_optionalCombos.size(); i++) {
      JComboBox box = (JComboBox)m_optionalCombos.get(i);
      box.setSelectedItem(m_controller.getColumnMap(box.getName()));
    }

    String outputTable = m_controller.getOutputFile();

    if (outputTable != null) {
      m_outputUD.setText(outputTable);
    }

    String udDescription = m_controller.getUDDescription();

    if (udDescription != null) {
      m_udDescription.setText(udDescription);
    }

    {
      // Range page
      String customLeftProperties = m_controller.getColumnMap("street_leftRangeAddFlds");
      String customRightProperties = m_controller.getColumnMap("street_rightRangeAddFlds");

      m_customMappingTable.removeAll();

      // Read new property values from the dictionary, determining first if this is left/right or both
      if (!StringUtils.isEmpty(customLeftProperties)) {
        if (StringUtils.equals(customLeftProperties, customRightProperties)) {
          addPropertyStringValuesToTable(m_customMappingTable, customLeftProperties, SIDE_BOTH);
        } else {
          addPropertyStringValuesToTable(m_customMappingTable, customLeftProperties, SIDE_LEFT);
        }
      }

      // Right-side pairs are added only when they differ from the left string; equal strings were
      // already added once as both. A null or empty left with a non-empty right also lands here.
      if (!StringUtils.isEmpty(customRightProperties) && !StringUtils.equals(customLeftProperties, customRightProperties)) {
        addPropertyStringValuesToTable(m_customMappingTable, customRightProperties, SIDE_RIGHT);
      }
    }

    {
      // Unit page

      String customLeftUnitProperties = m_controller.getColumnMap("street_leftUnitAddFlds");
      String customRightUnitProperties = m_controller.getColumnMap("street_rightUnitAddFlds");

      m_customUnitMappingTable.removeAll();

      // Same restore rules as the range page, applied to the unit entries and the unit table.
      if (!StringUtils.isEmpty(customLeftUnitProperties)) {
        if (StringUtils.equals(customLeftUnitProperties, customRightUnitProperties)) {
          addPropertyStringValuesToTable(m_customUnitMappingTable, customLeftUnitProperties, SIDE_BOTH);
        } else {
          addPropertyStringValuesToTable(m_customUnitMappingTable, customLeftUnitProperties, SIDE_LEFT);
        }
      }

      if (!StringUtils.isEmpty(customRightUnitProperties) && !StringUtils.equals(customLeftUnitProperties, customRightUnitProperties)) {
        addPropertyStringValuesToTable(m_customUnitMappingTable, customRightUnitProperties, SIDE_RIGHT);
      }
    }

    // Shows or hides the current card's message now that all restored values are in the
    // controller.
    updateUserMessage();
  }

  private void createCompletePanel() {
    // init panel
    m_completePnl = new JPanel(new GridLayout(2, 1, 0, 20));
    m_completePnl.setBorder(createTitledBorder(m_resourceBundle.getString("completePanelTitle")));

    // init log panel
    JPanel logPnl = new JPanel(new BorderLayout());
    logPnl.add(new JLabel(m_resourceBundle.getString("logFileLbl")), BorderLayout.NORTH);
    m_logFileTextArea = new JTextArea();
    JScrollPane logScroller = new JScrollPane(m_logFileTextArea);
    logPnl.add(logScroller, BorderLayout.CENTER);
    m_completePnl.add(logPnl);

    // init err panel
    JPanel errPnl = new JPanel(new BorderLayout());
    errPnl.add(new JLabel(m_resourceBundle.getString("errFileLbl")), BorderLayout.NORTH);
    m_errFileTextArea = new JTextArea();
    JScrollPane errScroller = new JScrollPane(m_errFileTextArea);
    errPnl.add(errScroller, BorderLayout.CENTER);
    m_completePnl.add(errPnl);
  }

  private void createProgressPanel() {
    // Glue above and below the bar centres it vertically, and the 10 px struts keep it off the
    // side edges.
    m_progressPnl = new Box(BoxLayout.Y_AXIS);
    m_progressPnl.setBorder(createTitledBorder(m_resourceBundle.getString("progressPanelTitle")));

    m_progressPnl.add(Box.createGlue());

    Box progressBox = new Box(BoxLayout.X_AXIS);
    // Orientation 0 is SwingConstants.HORIZONTAL, and the 0..100 range means updateProgress
    // expects a percentage from the controller.
    m_progressBar = new JProgressBar(0,0,100);
    progressBox.add(Box.createHorizontalStrut(10));
    progressBox.add(m_progressBar);
    progressBox.add(Box.createHorizontalStrut(10));
    m_progressPnl.add(progressBox);

    m_progressPnl.add(Box.createGlue());
  }

  private void createOutputPanel() {
    m_outputPnl = new JPanel();
    m_outputPnl.setBorder(createTitledBorder(m_resourceBundle.getString("outputPanelTitle")));
    // SpringLayout chain: directions at the top, each label 10 px below the item above it, each
    // input box directly under its label, and the message label pinned to the bottom edge.
    SpringLayout layout = new SpringLayout();
    m_outputPnl.setLayout(layout);

    JScrollPane directions = createScrolledDirectionsPane(m_resourceBundle.getString("outputDirectionsLbl"), null);
    m_outputPnl.add(directions);
    layout.putConstraint(SpringLayout.WEST, directions, 5, SpringLayout.WEST, m_outputPnl);
    layout.putConstraint(SpringLayout.NORTH, directions, 10, SpringLayout.NORTH, m_outputPnl);

    JLabel outputLbl = new JLabel(m_resourceBundle.getString("outputDictionaryLbl"));
    m_outputPnl.add(outputLbl);
    layout.putConstraint(SpringLayout.WEST, outputLbl, 10, SpringLayout.WEST, m_outputPnl);
    layout.putConstraint(SpringLayout.NORTH, outputLbl, 10, SpringLayout.SOUTH, directions);

    Box outputBrowseBox = new Box(BoxLayout.X_AXIS);
    m_outputUD = new JTextField(30);
    outputBrowseBox.add(m_outputUD);
    // Every edit to the output path is pushed to the controller by OutputDictionaryListener, which
    // also refreshes the message and the buttons.
    m_outputUD.getDocument().addDocumentListener(new OutputDictionaryListener());
    outputBrowseBox.add(Box.createHorizontalStrut(10));
    JButton browseBtn = new JButton(m_resourceBundle.getString("browseBtn"));
    browseBtn.addActionListener(new OutputBrowseListener());
    outputBrowseBox.add(browseBtn);
    m_outputPnl.add(outputBrowseBox);
    layout.putConstraint(SpringLayout.WEST, outputBrowseBox, 10, SpringLayout.WEST, m_outputPnl);
    layout.putConstraint(SpringLayout.NORTH, outputBrowseBox, 0, SpringLayout.SOUTH, outputLbl);

    JLabel descrLbl = new JLabel(m_resourceBundle.getString("outputDescriptionLbl"));
    m_outputPnl.add(descrLbl);
    layout.putConstraint(SpringLayout.WEST, descrLbl, 10, SpringLayout.WEST, m_outputPnl);
    layout.putConstraint(SpringLayout.NORTH, descrLbl, 10, SpringLayout.SOUTH, outputBrowseBox);

    m_udDescription = new JTextField(30);
    m_outputPnl.add(m_udDescription);
    m_udDescription.getDocument().addDocumentListener(new UDDescriptionListener());
    layout.putConstraint(SpringLayout.WEST, m_udDescription, 10, SpringLayout.WEST, m_outputPnl);
    layout.putConstraint(SpringLayout.NORTH, m_udDescription, 10, SpringLayout.SOUTH, descrLbl);

    m_outputPanelMessage = new JLabel();
    m_outputPanelMessage.setVisible(false);
    m_outputPnl.add(m_outputPanelMessage);
    layout.putConstraint(SpringLayout.SOUTH, m_outputPanelMessage, 0, SpringLayout.SOUTH, m_outputPnl);
    layout.putConstraint(SpringLayout.WEST, m_outputPanelMessage, 10, SpringLayout.WEST, m_outputPnl);
    // Must come after every constraint is set, because it sizes the card from the constraints of
    // the components already added.
    fitPanelToComponents(layout, m_outputPnl, m_outputPanelMessage);
    
    // CardLayout makes a card visible when it is shown, which fires componentShown and puts the
    // caret in the output path field.
    m_outputPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        m_outputUD.requestFocusInWindow();
      }
      
    });
  }

  private void createRequiredColumnsPanel() {
    m_requiredColBox1 = new Box(BoxLayout.Y_AXIS);
    m_requiredColBox2 = new Box(BoxLayout.Y_AXIS);

    // Two vertical columns of label and combo pairs, with glue and a 10 px strut between them;
    // updateColumnsPanel alternates definitions between the two columns.
    Box finalBox = new Box(BoxLayout.X_AXIS);
    finalBox.add(Box.createGlue());
    finalBox.add(m_requiredColBox1);
    finalBox.add(Box.createGlue());
    finalBox.add(Box.createHorizontalStrut(10));
    finalBox.add(Box.createGlue());
    finalBox.add(m_requiredColBox2);
    finalBox.add(Box.createGlue());

    // The scroll pane lets a long list of mappings scroll instead of growing the card.
    JScrollPane requiredColScrollPne = new JScrollPane(finalBox);
    requiredColScrollPne.setBorder(createTitledBorder(m_resourceBundle.getString("requiredPanelTitle")));

    m_requiredPnl = new JPanel();
    m_requiredPnl.setLayout(new BorderLayout());
    m_requiredPnl.add(requiredColScrollPne, BorderLayout.CENTER);
    // Passing a 15 px line border in the background colour pads the directions without a visible
    // frame.
    JScrollPane directions = createScrolledDirectionsPane(m_resourceBundle.getString("requiredDirectionsLbl"), BorderFactory.createLineBorder(getBackground(), 15));
    m_requiredPnl.add(directions, BorderLayout.NORTH);

    m_requiredColsPanelMessage = new JLabel();
    m_requiredPnl.add(m_requiredColsPanelMessage, BorderLayout.SOUTH);

    m_requiredPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      // Focuses the first combo when the card appears; with no combos nothing receives focus.
      public void componentShown(ComponentEvent e) {
        if (m_requiredCombos.size() > 0) {
          ((JComboBox)m_requiredCombos.get(0)).requestFocusInWindow();
        }
      }
    });

    // Tab order covers only the mapping combos and wraps around: with three combos, Tab from index
    // 2 goes to index 0 and Shift-Tab from index 0 goes to index 2. A component outside the list
    // gets null.
    m_requiredPnl.setFocusTraversalPolicy(new FocusTraversalPolicy() {

      public Component getDefaultComponent(Container focusCycleRoot) {
        if (m_requiredCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_requiredCombos.get(0);
        }
      }

      public Component getFirstComponent(Container focusCycleRoot) {
        if (m_requiredCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_requiredCombos.get(0);
        }
      }

      public Component getLastComponent(Container focusCycleRoot) {
        if (m_requiredCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_requiredCombos.get(m_requiredCombos.size() - 1);
        }
      }

      public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (m_requiredCombos.size() == 0) {
          return null;
        }

        int idx = m_requiredCombos.indexOf(aComponent);

        if (idx == m_requiredCombos.size() - 1) {
          return getFirstComponent(focusCycleRoot);
        } else if (idx >= 0) {
          return (JComboBox)m_requiredCombos.get(idx + 1);
        } else {
          return null;
        }
      }

      public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (m_requiredCombos.size() == 0) {
          return null;
        }

        int idx = m_requiredCombos.indexOf(aComponent);

        if (idx == 0) {
          return getLastComponent(focusCycleRoot);
        } else if (idx >= 0) {
          return (JComboBox)m_requiredCombos.get(idx - 1);
        } else {
          return null;
        }
      }
    });
    // The panel has to be a focus cycle root for its own traversal policy to apply, which keeps
    // Tab inside the card's combos.
    m_requiredPnl.setFocusCycleRoot(true);
  }

  private void createConditionalColumnsPanel() {
    m_conditionalColBox1 = new Box(BoxLayout.Y_AXIS);
    m_conditionalColBox2 = new Box(BoxLayout.Y_AXIS);

    Box finalBox = new Box(BoxLayout.X_AXIS);
    finalBox.add(Box.createGlue());
    finalBox.add(m_conditionalColBox1);
    finalBox.add(Box.createGlue());
    finalBox.add(Box.createHorizontalStrut(10));
    finalBox.add(Box.createGlue());
    finalBox.add(m_conditionalColBox2);
    finalBox.add(Box.createGlue());

    JScrollPane conditionalColScrollPne = new JScrollPane(finalBox);
    conditionalColScrollPne.setBorder(createTitledBorder(m_resourceBundle.getString("conditionalPanelTitle")));

    m_conditionalPnl = new JPanel();
    m_conditionalPnl.setLayout(new BorderLayout());
    m_conditionalPnl.add(conditionalColScrollPne, BorderLayout.CENTER);
    JScrollPane directions = createScrolledDirectionsPane(m_resourceBundle.getString("conditionalDirectionsLbl"), BorderFactory.createLineBorder(getBackground(), 15));
    // The viewport's first child is the text area made by createScrolledDirectionsPane; it is kept
    // so updateRequiredColumnsDirections can replace its text whenever the columns change.
    m_conditionalPnlDirections = (JTextArea)directions.getViewport().getComponent(0);

    m_conditionalPnl.add(directions, BorderLayout.NORTH);
    m_conditionalColsPanelMessage = new JLabel();
    m_conditionalPnl.add(m_conditionalColsPanelMessage, BorderLayout.SOUTH);

    m_conditionalPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        if (m_conditionalCombos.size() > 0) {
          ((JComboBox)m_conditionalCombos.get(0)).requestFocusInWindow();
        }
      }
    });

    // Same wrapping Tab order as the required card, over the conditional combos.
    m_conditionalPnl.setFocusTraversalPolicy(new FocusTraversalPolicy() {

      public Component getDefaultComponent(Container focusCycleRoot) {
        if (m_conditionalCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_conditionalCombos.get(0);
        }
      }

      public Component getFirstComponent(Container focusCycleRoot) {
        if (m_conditionalCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_conditionalCombos.get(0);
        }
      }

      public Component getLastComponent(Container focusCycleRoot) {
        if (m_conditionalCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_conditionalCombos.get(m_conditionalCombos.size() - 1);
        }
      }

      public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (m_conditionalCombos.size() == 0) {
          return null;
        }

        int idx = m_conditionalCombos.indexOf(aComponent);

        if (idx == m_conditionalCombos.size() - 1) {
          return getFirstComponent(focusCycleRoot);
        } else if (idx >= 0) {
          return (JComboBox)m_conditionalCombos.get(idx + 1);
        } else {
          return null;
        }
      }

      public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (m_conditionalCombos.size() == 0) {
          return null;
        }

        int idx = m_conditionalCombos.indexOf(aComponent);

        if (idx == 0) {
          return getLastComponent(focusCycleRoot);
        } else if (idx >= 0) {
          return (JComboBox)m_conditionalCombos.get(idx - 1);
        } else {
          return null;
        }
      }
    });
    m_conditionalPnl.setFocusCycleRoot(true);
  }

  private void createOptionalColumnsPanel() {
    m_optionalColBox1 = new Box(BoxLayout.Y_AXIS);
    m_optionalColBox2 = new Box(BoxLayout.Y_AXIS);

    // Same two-column arrangement as the required card, for optional mappings.
    Box mainBox = new Box(BoxLayout.X_AXIS);
    mainBox.add(Box.createGlue());
    mainBox.add(m_optionalColBox1);
    mainBox.add(Box.createGlue());
    mainBox.add(Box.createHorizontalStrut(10));
    mainBox.add(Box.createGlue());
    mainBox.add(m_optionalColBox2);
    mainBox.add(Box.createGlue());

    JScrollPane optionalColScrollPne = new JScrollPane(mainBox);
    optionalColScrollPne.setBorder(createTitledBorder(m_resourceBundle.getString("optionalPanelTitle")));

    m_optionalPnl = new JPanel();
    m_optionalPnl.setLayout(new BorderLayout());
    m_optionalPnl.add(optionalColScrollPne, BorderLayout.CENTER);

    JScrollPane directions = createScrolledDirectionsPane(m_resourceBundle.getString("optionalDirectionsLbl"), BorderFactory.createLineBorder(getBackground(), 15));

    m_optionalPnl.add(directions, BorderLayout.NORTH);
    m_optionalColsPanelMessage = new JLabel();
    m_optionalPnl.add(m_optionalColsPanelMessage, BorderLayout.SOUTH);

    m_optionalPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        if (m_optionalCombos.size() > 0) {
          ((JComboBox)m_optionalCombos.get(0)).requestFocusInWindow();
        }
      }
    });

    // Same wrapping Tab order, over the optional combos.
    m_optionalPnl.setFocusTraversalPolicy(new FocusTraversalPolicy() {

      public Component getDefaultComponent(Container focusCycleRoot) {
        if (m_optionalCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_optionalCombos.get(0);
        }
      }

      public Component getFirstComponent(Container focusCycleRoot) {
        if (m_optionalCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_optionalCombos.get(0);
        }
      }

      public Component getLastComponent(Container focusCycleRoot) {
        if (m_optionalCombos.size() == 0) {
          return null;
        } else {
          return (JComboBox)m_optionalCombos.get(m_optionalCombos.size() - 1);
        }
      }

      public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        if (m_optionalCombos.size() == 0) {
          return null;
        }

        int idx = m_optionalCombos.indexOf(aComponent);

        if (idx == m_optionalCombos.size() - 1) {
          return getFirstComponent(focusCycleRoot);
        } else if (idx >= 0) {
          return (JComboBox)m_optionalCombos.get(idx + 1);
        } else {
          return null;
        }
      }

      public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        if (m_optionalCombos.size() == 0) {
          return null;
        }

        int idx = m_optionalCombos.indexOf(aComponent);

        if (idx == 0) {
          return getLastComponent(focusCycleRoot);
        } else if (idx >= 0) {
          return (JComboBox)m_optionalCombos.get(idx - 1);
        } else {
          return null;
        }
      }
    });
    m_optionalPnl.setFocusCycleRoot(true);

  }

  private void createCountryPanel() {
    int westIndent = 10;
    m_countryPnl = new JPanel();
    SpringLayout layout = new SpringLayout();
    m_countryPnl.setLayout(layout);

    JScrollPane directions = createScrolledDirectionsPane(m_resourceBundle.getString("countryDirectionsLbl"), null);
    m_countryPnl.add(directions);
    layout.putConstraint(SpringLayout.WEST, directions, 5, SpringLayout.WEST, m_countryPnl);
    layout.putConstraint(SpringLayout.NORTH, directions, 10, SpringLayout.NORTH, m_countryPnl);

    JLabel countryLbl = new JLabel(m_resourceBundle.getString("countryLbl"));
    m_countryPnl.add(countryLbl);
    layout.putConstraint(SpringLayout.WEST, countryLbl, westIndent, SpringLayout.WEST, m_countryPnl);
    layout.putConstraint(SpringLayout.NORTH, countryLbl, 10, SpringLayout.SOUTH, directions);

    // The combo's items come from the helper's list of available countries, and the first one is
    // preselected when the list is not empty.
    List countryLst = m_helper.availableCountries();
    m_countryInput = new JComboBox(countryLst.toArray());

    if (!countryLst.isEmpty()) {
      m_countryInput.setSelectedIndex(0);
    }

    m_countryPnl.add(m_countryInput);
    layout.putConstraint(SpringLayout.WEST, m_countryInput, westIndent, SpringLayout.WEST, m_countryPnl);
    layout.putConstraint(SpringLayout.NORTH, m_countryInput, 0, SpringLayout.SOUTH, countryLbl);
    // The listener is added after the default selection, so the preselected first country is not
    // pushed to the controller; later selections, including the one from setInitialValues, are.
    m_countryInput.addItemListener(new CountryListener());
    fitPanelToComponents(layout, m_countryPnl, null);

    m_countryPnl.setBorder(createTitledBorder(m_resourceBundle.getString("countryPanelTitle")));

    m_countryPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        m_countryInput.requestFocusInWindow();
      }
    });
  }

  private void createDictTypePanel() {
    int westIndent = 10;
    m_dictTypePnl = new JPanel();
    SpringLayout layout = new SpringLayout();
    m_dictTypePnl.setLayout(layout);

    // Both direction texts are loaded now so updatePanel can switch between them without reading
    // the bundle again.
    m_standardDictTypePnlDirections = m_resourceBundle.getString("dictTypeDirectionsLbl");
    m_noPointDictTypePnlDirections = m_resourceBundle.getString("dictTypeNoPointUDDirectionsLbl");

    JScrollPane directions = createScrolledDirectionsPane(m_standardDictTypePnlDirections, null);

    m_dictTypePnl.add(directions);
    layout.putConstraint(SpringLayout.WEST, directions, 5, SpringLayout.WEST, m_dictTypePnl);
    layout.putConstraint(SpringLayout.NORTH, directions, 10, SpringLayout.NORTH, m_dictTypePnl);
    m_dictTypePnlDirections = (JTextArea)directions.getViewport().getComponent(0);

    String lbl = m_resourceBundle.getString("standardUDLbl");
    m_standardRadio = new JRadioButton(lbl);
    // The standard radio starts selected and is read by checkRadios as RANGE_BASED. This default
    // is not sent to the controller until a radio is clicked.
    m_standardRadio.setSelected(true);
    m_standardRadio.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        checkRadios();
      }
    });
    m_dictTypePnl.add(m_standardRadio);
    layout.putConstraint(SpringLayout.WEST, m_standardRadio, westIndent, SpringLayout.WEST, m_dictTypePnl);
    layout.putConstraint(SpringLayout.NORTH, m_standardRadio, 10, SpringLayout.SOUTH, directions);

    lbl = m_resourceBundle.getString("pointUDLbl");
    m_pointRadio = new JRadioButton(lbl);
    m_dictTypePnl.add(m_pointRadio);
    m_pointRadio.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        checkRadios();
      }
    });
    layout.putConstraint(SpringLayout.WEST, m_pointRadio, westIndent, SpringLayout.WEST, m_dictTypePnl);
    layout.putConstraint(SpringLayout.NORTH, m_pointRadio, 10, SpringLayout.SOUTH, m_standardRadio);
    fitPanelToComponents(layout, m_dictTypePnl, null);

    // The group keeps the two radios mutually exclusive, so checkRadios only needs to ask whether
    // the standard radio is selected.
    ButtonGroup group = new ButtonGroup();
    group.add(m_standardRadio);
    group.add(m_pointRadio);

    m_dictTypePnl.setBorder(createTitledBorder(m_resourceBundle.getString("typePanelTitle")));

    m_dictTypePnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        m_standardRadio.requestFocusInWindow();
      }
    });
  }

  private void createInputPanel() {
    int westIndent = 10;
    m_inputPnl = new JPanel();
    SpringLayout layout = new SpringLayout();
    m_inputPnl.setLayout(layout);

    JScrollPane directions = createScrolledDirectionsPane(m_resourceBundle.getString("inputDirectionsLbl"), null);
    m_inputPnl.add(directions);
    layout.putConstraint(SpringLayout.WEST, directions, 5, SpringLayout.WEST, m_inputPnl);
    layout.putConstraint(SpringLayout.NORTH, directions, 10, SpringLayout.NORTH, m_inputPnl);

    JLabel tableLbl = new JLabel(m_resourceBundle.getString("tableLbl"));
    m_inputPnl.add(tableLbl);
    layout.putConstraint(SpringLayout.WEST, tableLbl, westIndent, SpringLayout.WEST, m_inputPnl);
    layout.putConstraint(SpringLayout.NORTH, tableLbl, 10, SpringLayout.SOUTH, directions);

    Box tableInputBrowseBox = new Box(BoxLayout.X_AXIS);
    m_tableInput = new JTextField(30);
    tableInputBrowseBox.add(m_tableInput);
    // Every keystroke writes the whole field to the controller through TableInputListener, so the
    // controller's input table always matches the text.
    m_tableInput.getDocument().addDocumentListener(new TableInputListener());
    tableInputBrowseBox.add(Box.createHorizontalStrut(10));
    JButton tableBrowseBtn = new JButton(m_resourceBundle.getString("browseBtn"));
    tableBrowseBtn.addActionListener(new InputBrowseListener());
    tableInputBrowseBox.add(tableBrowseBtn);
    m_inputPnl.add(tableInputBrowseBox);
    layout.putConstraint(SpringLayout.WEST, tableInputBrowseBox, westIndent, SpringLayout.WEST, m_inputPnl);
    layout.putConstraint(SpringLayout.NORTH, tableInputBrowseBox, 0, SpringLayout.SOUTH, tableLbl);

    // Kept hidden until updateUserMessage has a non-empty message for this card.
    m_inputPanelMessage = new JLabel();
    m_inputPanelMessage.setVisible(false);
    m_inputPnl.add(m_inputPanelMessage);
    layout.putConstraint(SpringLayout.SOUTH, m_inputPanelMessage, 0, SpringLayout.SOUTH, m_inputPnl);
    layout.putConstraint(SpringLayout.WEST, m_inputPanelMessage, westIndent, SpringLayout.WEST, m_inputPnl);
    // Passing the message label leaves it out of the size calculation and adds 30 px at the bottom
    // to give it its own line.
    fitPanelToComponents(layout, m_inputPnl, m_inputPanelMessage);

    m_inputPnl.setBorder(createTitledBorder(m_resourceBundle.getString("inputPanelTitle")));

    m_inputPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        m_tableInput.requestFocusInWindow();
      }
    });
  }

  private void createAddressDictPanel() {
    int westIndent = 10;
    m_addrDictPnl = new JPanel();
    SpringLayout layout = new SpringLayout();
    m_addrDictPnl.setLayout(layout);

    JScrollPane directions = createScrolledDirectionsPane(m_resourceBundle.getString("addrDictDirectionsLbl"), null);
    m_addrDictPnl.add(directions);
    layout.putConstraint(SpringLayout.WEST, directions, 5, SpringLayout.WEST, m_addrDictPnl);
    layout.putConstraint(SpringLayout.NORTH, directions, 10, SpringLayout.NORTH, m_addrDictPnl);

    JLabel addressDictLbl = new JLabel(m_resourceBundle.getString("addressDictionaryLbl"));
    m_addrDictPnl.add(addressDictLbl);
    layout.putConstraint(SpringLayout.WEST, addressDictLbl, westIndent, SpringLayout.WEST, m_addrDictPnl);
    layout.putConstraint(SpringLayout.NORTH, addressDictLbl, 10, SpringLayout.SOUTH, directions);

    Box addressDictBox = new Box(BoxLayout.X_AXIS);
    m_addressDictInput = new JTextField(30);
    addressDictBox.add(m_addressDictInput);
    // Every edit is pushed to the controller through AddressDictInputListener.
    m_addressDictInput.getDocument().addDocumentListener(new AddressDictInputListener());
    addressDictBox.add(Box.createHorizontalStrut(10));
    m_addressBrowseBtn = new JButton(m_resourceBundle.getString("browseBtn"));
    m_addressBrowseBtn.addActionListener(new AddressDictBrowseListener());
    addressDictBox.add(m_addressBrowseBtn);
    m_addrDictPnl.add(addressDictBox);
    layout.putConstraint(SpringLayout.WEST, addressDictBox, westIndent, SpringLayout.WEST, m_addrDictPnl);
    layout.putConstraint(SpringLayout.NORTH, addressDictBox, 0, SpringLayout.SOUTH, addressDictLbl);

    m_addressDictPanelMessage = new JLabel();
    m_addressDictPanelMessage.setVisible(false);
    m_addrDictPnl.add(m_addressDictPanelMessage);
    layout.putConstraint(SpringLayout.SOUTH, m_addressDictPanelMessage, 0, SpringLayout.SOUTH, m_addrDictPnl);
    layout.putConstraint(SpringLayout.WEST, m_addressDictPanelMessage, westIndent, SpringLayout.WEST, m_addrDictPnl);
    fitPanelToComponents(layout, m_addrDictPnl, m_addressDictPanelMessage);


    m_addrDictPnl.setBorder(createTitledBorder(m_resourceBundle.getString("addrDictPanelTitle")));

    m_addrDictPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        m_addressDictInput.requestFocusInWindow();
      }
    });
  }

  /**
   * Creates a property-formatted {@link String} from a {@link JTable} of
   * mappings. Convenience method for rebuilding the string from a visual
   * aspect for the custom a/f pages.
   */
  String createPropertyStringFromTable(JTable table, int leftRightBoth) {
    // Builds "{[key,value],[key,value]}" from the rows whose side matches the requested side or is
    // both; asking for both takes every row. Example with rows (A,X,left), (B,Y,both),
    // (C,Z,right): left gives "{[A,X],[B,Y]}" and right gives "{[B,Y],[C,Z]}". An empty table, or
    // one with no matching rows, returns "NONE".
    StringBuilder sb = new StringBuilder(1024);
    DefaultTableModel model = (DefaultTableModel)table.getModel();
    int ct = model.getRowCount();
    if (ct == 0)
      return "NONE";
    sb.append('{');
    for (int i = 0; i < ct; i++) {
      // Side text that matches neither the left nor the right label, ignoring case, counts as
      // both.
      String lrbString = (String)model.getValueAt(i, 2); // grab the user preference
      int lrb = UDWizardPnl.INDEX_SIDE_BOTH;
      if (UDWizardPnl.SIDE_LEFT.equalsIgnoreCase(lrbString))
        lrb = UDWizardPnl.INDEX_SIDE_LEFT;
      else if (UDWizardPnl.SIDE_RIGHT.equalsIgnoreCase(lrbString))
        lrb = UDWizardPnl.INDEX_SIDE_RIGHT;

      if ((leftRightBoth == UDWizardPnl.INDEX_SIDE_BOTH) || (lrb == UDWizardPnl.INDEX_SIDE_BOTH) || (leftRightBoth == lrb)) { // only create for left, right, or both
        int len = sb.length();
        // A comma goes before every entry except the first; a length of 1 means only the opening
        // brace has been written.
        if (!((len == 1) || (',' == sb.charAt(len - 1)))) // avoid comma syndrome
          sb.append(',');
        sb.append('[');
        sb.append(model.getValueAt(i, 0));
        sb.append(',');
        sb.append(model.getValueAt(i, 1));
        sb.append(']');
      }
    }
    // Rows existed but none matched the requested side, so the result is "NONE" rather than an
    // unclosed "{".
    if (sb.length() == 1) // sole left/right/both with no values
      return "NONE";
    sb.append('}');
    return sb.toString();
  }

  /**
   * Takes the {@link String} value having properties, appends them into the
   * passed in {@link JTable}, and applies a side to the entire set.
   */
  @SuppressWarnings("unchecked")
  void addPropertyStringValuesToTable(JTable table, String props, String side) {
    // Rows already in the model stay; the translated pairs are appended after them, so callers get
    // duplicates if they pass the same string twice.
    table.removeAll();

    // The translator turns the property string into key and value pairs. Each pair becomes a row
    // of key, value and the given side label, in the map's key iteration order.
    Map<String, String> keyValueMap = AdditionalFieldsDefinitionTranslator.translate(props);
    if (keyValueMap.isEmpty()) // nothing to add
      return;

    DefaultTableModel model = (DefaultTableModel)table.getModel();
    for (String key: keyValueMap.keySet()) {
      Vector vector = new Vector(3);
      vector.add(key);
      vector.add(keyValueMap.get(key));
      vector.add(side);
      model.addRow(vector);
    }
  }

  /**
   * Populates the custom table with new rows. The mapped columns are not checked
   * for validity here.
   */
  @SuppressWarnings("unchecked")
  void addCustomKey() {
    DefaultTableModel model = (DefaultTableModel)m_customMappingTable.getModel();
    // Keys are upper-cased and trimmed, so " ab " and "AB" become the same key. A key that is
    // blank after trimming adds nothing and leaves the controller unchanged.
    String key = m_customKeyField.getText().toUpperCase().trim();
    if (key.length() == 0)
      return;
    String value = m_customCombo.getSelectedItem().toString();

    // In point mode updateCustomWidgets hides this combo and forces it to index 0, so every point
    // entry is stored as both.
    int lrb = m_customSideCombo.getSelectedIndex(); // 0 (both), 1 (left), 2 (right)
    addCustomTableValue(model, key, value, lrb);
    // Update the dictionary as we go.
    setRangeAdditionalFields();
  }

  @SuppressWarnings("unchecked")
  private void addCustomTableValue(DefaultTableModel model, String key, String value, int lrb) {
    // Callers must pass the model of a three-column key, value and side table.
    Vector row = new Vector(3);
    // Index -1 (no side selected) is treated as both.
    if (lrb < 0) // no side selected
      lrb = UDWizardPnl.INDEX_SIDE_BOTH;

    // Does it exist? If it does, do we need to replace it?
    for (int idx = model.getRowCount(); idx > 0; idx--) {
      // Scans from the last row up, so removing a row never shifts a row that has not been checked
      // yet. Keys are compared case-sensitively.
      String tmpKey = (String)model.getValueAt(idx - 1, 0);
      if (tmpKey.equals(key)) {
        // A new both entry replaces every row with the same key, and an existing both row is
        // replaced by an entry for any side; otherwise only the same side is replaced. Example:
        // rows (A,X,left), (A,Y,right) plus new (A,Z,left) remove only the left row, while a new
        // (A,W,both) removes both.
        String tmpSide = (String)model.getValueAt(idx - 1, 2);
        // okay, found a match, is it an position based add?
        if ((lrb == UDWizardPnl.INDEX_SIDE_BOTH) || (UDWizardPnl.SIDE_BOTH.equals(tmpSide)))
          model.removeRow(idx - 1);
        else if ((lrb == UDWizardPnl.INDEX_SIDE_LEFT) && (UDWizardPnl.SIDE_LEFT.equals(tmpSide)))
          model.removeRow(idx - 1);
        else if ((lrb == UDWizardPnl.INDEX_SIDE_RIGHT) && (UDWizardPnl.SIDE_RIGHT.equals(tmpSide)))
          model.removeRow(idx - 1);
      }
    }
    // Add the row
    row.add(key);
    row.add(value);
    // The stored side is the localized label, not the index, because createPropertyStringFromTable
    // and setInitialValues work from the labels.
    if (lrb == UDWizardPnl.INDEX_SIDE_BOTH)
      row.add(UDWizardPnl.SIDE_BOTH);
    else if (lrb == UDWizardPnl.INDEX_SIDE_LEFT)
      row.add(UDWizardPnl.SIDE_LEFT);
    else
      row.add(UDWizardPnl.SIDE_RIGHT);
    model.addRow(row);
  }

  /**
   * Removes the selected key from the mappings, then updates.
   */
  void removeCustomKey() {
    // getSelectedRow returns -1 when nothing is selected, and then neither the table nor the
    // controller changes.
    int idx = m_customMappingTable.getSelectedRow();
    if (idx >= 0) {
      DefaultTableModel model = (DefaultTableModel)m_customMappingTable.getModel();
      model.removeRow(idx);
      // Update the dictionary as we go.
      setRangeAdditionalFields();
    }
  }

  private void createCustomAdditionalFieldsPanel() {
    m_customPnl = new JPanel();

    // The card is laid out from the bottom: the button bar is pinned to the bottom edge, the key
    // and column row sits 35 px above it, and the mapping table fills the space between the
    // directions and that row.
    SpringLayout layout = new SpringLayout();
    m_customPnl.setLayout(layout);

    // Add the directions
    JScrollPane directions = createScrolledDirectionsPane(
        m_resourceBundle.getString("customDirectionsLbl"), null);
    m_customPnl.add(directions);
    layout.putConstraint(SpringLayout.WEST, directions, 5, SpringLayout.WEST, m_customPnl);
    layout.putConstraint(SpringLayout.NORTH, directions, 10, SpringLayout.NORTH, m_customPnl);
    m_customColsPanelMessage = new JLabel();
    m_customPnl.add(m_customColsPanelMessage, BorderLayout.SOUTH);

    // Add the combo box, and the buttons to surround it.
    // This will occupy the entire row at the bottom.
    Box tableButtonsBox = new Box(BoxLayout.X_AXIS);
    JButton addBtn = new JButton(m_resourceBundle.getString("customKeyAdd"));
    tableButtonsBox.add(addBtn);
    addBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        addCustomKey();
      }
    });
    tableButtonsBox.add(Box.createHorizontalStrut(10));
    JButton delBtn = new JButton(m_resourceBundle.getString("customKeyDelete"));
    tableButtonsBox.add(delBtn);
    delBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        removeCustomKey();
      }
    });
    // The side label and side combo follow the 40 px gap; updateCustomWidgets hides both for point
    // dictionaries.
    tableButtonsBox.add(Box.createHorizontalStrut(40)); // create a buffer
    m_customSideLabel = new JLabel(m_resourceBundle.getString("customSideLbl"));
    tableButtonsBox.add(m_customSideLabel);
    tableButtonsBox.add(Box.createHorizontalStrut(10));
    // Items are added in the order both, left, right, which must match INDEX_SIDE_BOTH,
    // INDEX_SIDE_LEFT and INDEX_SIDE_RIGHT because addCustomKey passes the selected index as the
    // side.
    m_customSideCombo = new JComboBox();
    m_customSideCombo.addItem(SIDE_BOTH);
    m_customSideCombo.addItem(SIDE_LEFT);
    m_customSideCombo.addItem(SIDE_RIGHT);
    tableButtonsBox.add(m_customSideCombo);
    tableButtonsBox.add(Box.createHorizontalStrut(20)); // breathing room
    m_customPnl.add(tableButtonsBox);
    layout.putConstraint(SpringLayout.EAST, tableButtonsBox, 3, SpringLayout.EAST, m_customPnl);
    layout.putConstraint(SpringLayout.SOUTH, tableButtonsBox, 0, SpringLayout.SOUTH, m_customPnl);
    layout.putConstraint(SpringLayout.WEST, tableButtonsBox, 3, SpringLayout.WEST, m_customPnl);

    // Add the Customer Added Field Column and its associated column text field
    // This will sit on top and aligned towards the middle of the button bar.
    Box tableCustomAddBox = new Box(BoxLayout.X_AXIS);
    JLabel customLbl = new JLabel(m_resourceBundle.getString("customLbl"));
    tableCustomAddBox.add(customLbl);
    tableCustomAddBox.add(Box.createHorizontalStrut(5));
    m_customKeyField = new JTextField(10);
    tableCustomAddBox.add(m_customKeyField);
    tableCustomAddBox.add(Box.createHorizontalStrut(10));
    JLabel customColLbl = new JLabel(m_resourceBundle.getString("customColLbl"));
    tableCustomAddBox.add(customColLbl);
    tableCustomAddBox.add(Box.createHorizontalStrut(5));
    // Filled with the sorted input table columns by updateColumnPanels; it is empty until columns
    // are known.
    m_customCombo = new JComboBox();
    tableCustomAddBox.add(m_customCombo);
    m_customPnl.add(tableCustomAddBox);
    layout.putConstraint(SpringLayout.SOUTH, tableCustomAddBox, -35, SpringLayout.SOUTH, m_customPnl);
    layout.putConstraint(SpringLayout.WEST, tableCustomAddBox, 3, SpringLayout.WEST, m_customKeyField);

    // Build the table that serves as our custom mapping, allowing the user
    // to correct bad mappings if needs be. Also displays the values that are already previously mapped.
    m_customMappingTable = new JTable();
    Vector inputNameVector = new Vector(3);
    inputNameVector.add(m_resourceBundle.getString("customLbl"));
    inputNameVector.add(m_resourceBundle.getString("customColLbl"));
    inputNameVector.add(m_resourceBundle.getString("customSideLbl"));
    // Zero rows and three columns (key, column, side); the side column header is the one
    // updateCustomWidgets looks up to hide or size that column.
    m_customMappingTable.setModel(new DefaultTableModel(inputNameVector, 0));
    JScrollPane pane = new JScrollPane(m_customMappingTable);
    m_customPnl.add(pane);
    layout.putConstraint(SpringLayout.EAST, pane, 0, SpringLayout.EAST, m_customPnl);
    layout.putConstraint(SpringLayout.SOUTH, pane, -10, SpringLayout.NORTH, tableCustomAddBox);
    layout.putConstraint(SpringLayout.WEST, pane, 0, SpringLayout.WEST, m_customPnl);
    layout.putConstraint(SpringLayout.NORTH, pane, 10, SpringLayout.SOUTH, directions);

    m_customPnl.setBorder(createTitledBorder(m_resourceBundle.getString("customPanelTitle")));

    m_customPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      // Focuses the column combo when this card appears.
      public void componentShown(ComponentEvent e) {
        m_customCombo.requestFocusInWindow();
      }
    });
  }

  /**
   * Populates the custom table with new rows. The mapped columns are not checked
   * for validity here.
   */
  @SuppressWarnings("unchecked")
  void addCustomUnitKey() {
    DefaultTableModel model = (DefaultTableModel)m_customUnitMappingTable.getModel();
    // Same key rules as the range page: upper-cased, trimmed, and ignored when blank.
    String key = m_customUnitKeyField.getText().toUpperCase().trim();
    if (key.length() == 0)
      return;
    String value = m_customUnitCombo.getSelectedItem().toString();

    // Uses the unit page's side combo, also forced to both and hidden in point mode.
    int lrb = m_customUnitSideCombo.getSelectedIndex(); // 0 (both), 1 (left), 2 (right)
    // Shares the replacement rules with the range page, then rewrites both unit entries in the
    // controller from the whole unit table.
    addCustomTableValue(model, key, value, lrb);
    // Update the dictionary as we go.
    setUnitAdditionalFields();
  }

  /**
   * Removes the selected key from the mappings, then updates.
   */
  void removeCustomUnitKey() {
    // Nothing happens when no row is selected; otherwise the unit entries are rebuilt from the
    // remaining rows.
    int idx = m_customUnitMappingTable.getSelectedRow();
    if (idx >= 0) {
      DefaultTableModel model = (DefaultTableModel)m_customUnitMappingTable.getModel();
      model.removeRow(idx);
      // Update the dictionary as we go.
      setUnitAdditionalFields();
    }
  }

  private void createCustomUnitAdditionalFieldsPanel() {
    m_customUnitPnl = new JPanel();

    // Same bottom-up layout as the range card, applied to the unit table and its own key field,
    // column combo and side combo.
    SpringLayout layout = new SpringLayout();
    m_customUnitPnl.setLayout(layout);

    // Add the directions
    JScrollPane directions = createScrolledDirectionsPane(
        m_resourceBundle.getString("customUnitDirectionsLbl"), null);
    m_customUnitPnl.add(directions);
    layout.putConstraint(SpringLayout.WEST, directions, 5, SpringLayout.WEST, m_customUnitPnl);
    layout.putConstraint(SpringLayout.NORTH, directions, 10, SpringLayout.NORTH, m_customUnitPnl);
    m_customUnitColsPanelMessage = new JLabel();
    m_customUnitPnl.add(m_customUnitColsPanelMessage, BorderLayout.SOUTH);

    // Add the combo box, and the buttons to surround it.
    // This will occupy the entire row at the bottom.
    Box tableButtonsBox = new Box(BoxLayout.X_AXIS);
    JButton addBtn = new JButton(m_resourceBundle.getString("customKeyAdd"));
    tableButtonsBox.add(addBtn);
    addBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        addCustomUnitKey();
      }
    });
    tableButtonsBox.add(Box.createHorizontalStrut(10));
    JButton delBtn = new JButton(m_resourceBundle.getString("customKeyDelete"));
    tableButtonsBox.add(delBtn);
    delBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        removeCustomUnitKey();
      }
    });
    tableButtonsBox.add(Box.createHorizontalStrut(40)); // create a buffer
    m_customUnitSideLabel = new JLabel(m_resourceBundle.getString("customSideLbl"));
    tableButtonsBox.add(m_customUnitSideLabel);
    tableButtonsBox.add(Box.createHorizontalStrut(10));
    // Same both, left, right order as the range side combo, so its index works as a side index
    // too.
    m_customUnitSideCombo = new JComboBox();
    m_customUnitSideCombo.addItem(SIDE_BOTH);
    m_customUnitSideCombo.addItem(SIDE_LEFT);
    m_customUnitSideCombo.addItem(SIDE_RIGHT);
    tableButtonsBox.add(m_customUnitSideCombo);
    tableButtonsBox.add(Box.createHorizontalStrut(20)); // breathing room
    m_customUnitPnl.add(tableButtonsBox);
    layout.putConstraint(SpringLayout.EAST, tableButtonsBox, 3, SpringLayout.EAST, m_customUnitPnl);
    layout.putConstraint(SpringLayout.SOUTH, tableButtonsBox, 0, SpringLayout.SOUTH, m_customUnitPnl);
    layout.putConstraint(SpringLayout.WEST, tableButtonsBox, 3, SpringLayout.WEST, m_customUnitPnl);

    // Add the Customer Added Field Column and its associated column text field
    // This will sit on top and aligned towards the middle of the button bar.
    Box tableCustomAddBox = new Box(BoxLayout.X_AXIS);
    JLabel customLbl = new JLabel(m_resourceBundle.getString("customLbl"));
    tableCustomAddBox.add(customLbl);
    tableCustomAddBox.add(Box.createHorizontalStrut(5));
    m_customUnitKeyField = new JTextField(10);
    tableCustomAddBox.add(m_customUnitKeyField);
    tableCustomAddBox.add(Box.createHorizontalStrut(10));
    JLabel customColLbl = new JLabel(m_resourceBundle.getString("customColLbl"));
    tableCustomAddBox.add(customColLbl);
    tableCustomAddBox.add(Box.createHorizontalStrut(5));
    m_customUnitCombo = new JComboBox();
    tableCustomAddBox.add(m_customUnitCombo);
    m_customUnitPnl.add(tableCustomAddBox);
    layout.putConstraint(SpringLayout.SOUTH, tableCustomAddBox, -35, SpringLayout.SOUTH, m_customUnitPnl);
    layout.putConstraint(SpringLayout.WEST, tableCustomAddBox, 3, SpringLayout.WEST, m_customUnitKeyField);

    // Build the table that serves as our custom mapping, allowing the user
    // to correct bad mappings if needs be. Also displays the values that are already previously mapped.
    m_customUnitMappingTable = new JTable();
    Vector inputNameVector = new Vector(3);
    inputNameVector.add(m_resourceBundle.getString("customLbl"));
    inputNameVector.add(m_resourceBundle.getString("customColLbl"));
    inputNameVector.add(m_resourceBundle.getString("customSideLbl"));
    // Unit mappings use their own table, so range and unit entries are edited and stored
    // separately.
    m_customUnitMappingTable.setModel(new DefaultTableModel(inputNameVector, 0));
    JScrollPane pane = new JScrollPane(m_customUnitMappingTable);
    m_customUnitPnl.add(pane);
    layout.putConstraint(SpringLayout.EAST, pane, 0, SpringLayout.EAST, m_customUnitPnl);
    layout.putConstraint(SpringLayout.SOUTH, pane, -10, SpringLayout.NORTH, tableCustomAddBox);
    layout.putConstraint(SpringLayout.WEST, pane, 0, SpringLayout.WEST, m_customUnitPnl);
    layout.putConstraint(SpringLayout.NORTH, pane, 10, SpringLayout.SOUTH, directions);

    m_customUnitPnl.setBorder(createTitledBorder(m_resourceBundle.getString("customUnitPanelTitle")));

    m_customUnitPnl.addComponentListener(new ComponentListener() {

      public void componentHidden(ComponentEvent e) {
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
      }

      public void componentShown(ComponentEvent e) {
        // Unlike the range card, this card puts focus in the key field when it appears.
        m_customUnitKeyField.requestFocusInWindow();
      }
    });
  }

  /**
   * Puts a SpringLayout panel's EAST and SOUTH edges just past its right-most and lowest
   * components, through its width and height, so pack() makes room for them. The message label,
   * held to the bottom edge, is left out and gets a line of its own below the others. The sizes are
   * fixed values, so a larger card leaves the components at their own size.
   */
  private void fitPanelToComponents(SpringLayout layout, JPanel panel, JLabel message) {
    int east = 0;
    int south = 0;
    Component[] components = panel.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] != message) {
        // Reads each edge's preferred value, the position the chained constraints give the edge at
        // preferred sizes.
        east = Math.max(east, layout.getConstraint(SpringLayout.EAST, components[i]).getPreferredValue());
        south = Math.max(south, layout.getConstraint(SpringLayout.SOUTH, components[i]).getPreferredValue());
      }
    }
    layout.getConstraints(panel).setWidth(Spring.constant(east + 10));
    // Example: if the lowest component ends at 180 px, the height becomes 190 without a message
    // label and 210 with one; the width gets a 10 px margin past the right-most edge.
    layout.getConstraints(panel).setHeight(Spring.constant(south + (message == null ? 10 : 30)));
  }

  private Border createTitledBorder(String title) {
    // The etched, titled frame sits inside a 10 px empty margin, so every card's frame is inset
    // from the wizard's own border.
    Border titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title, TitledBorder.LEFT, TitledBorder.TOP);
    Border paddedBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    return BorderFactory.createCompoundBorder(paddedBorder, titledBorder);
  }

  private JScrollPane createScrolledDirectionsPane(String contents, Border border) {
    // Direction text is read-only and unfocusable, so Tab skips it; words wrap inside the fixed
    // 420 by 90 preferred size.
    JTextArea directions = new JTextArea(contents);
    directions.setEditable(false);
    directions.setFocusable(false);
    directions.setBorder(null);
    directions.setWrapStyleWord(true);

    // preferred size
    Dimension dim = new Dimension(420, 90);
    directions.setLineWrap(true);
    // The background matches the panel so the text reads as a label rather than an input field.
    directions.setBackground(getBackground());
    JScrollPane sp = new JScrollPane(directions);
    sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // There is no horizontal scroll bar because lines wrap; a vertical one appears only when the
    // text is taller than 90 px.
    sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    sp.setAutoscrolls(true);
    sp.setPreferredSize(dim);

    if (border == null) {
      // Without a given border, a line in the background colour keeps the scroll pane's default
      // frame from showing.
      sp.setBorder(BorderFactory.createLineBorder(getBackground()));
    } else {
      sp.setBorder(border);
    }

    return sp;
  }

  private void layoutComponents() {
    setBorder(BorderFactory.createLoweredBevelBorder());
    // CardLayout shows the first card added, the output card, until updatePanel shows another one.
    setLayout(new CardLayout());

    add(m_outputPnl, PANEL_NAME_OUTPUT);
    add(m_countryPnl, PANEL_NAME_COUNTRY);
    add(m_dictTypePnl, PANEL_NAME_DICT_TYPE);
    add(m_inputPnl, PANEL_NAME_INPUT);
    add(m_addrDictPnl, PANEL_NAME_ADDRESS_DICT);
    add(m_conditionalPnl, PANEL_NAME_CONDITIONAL_COLUMNS);
    add(m_requiredPnl, PANEL_NAME_REQUIRED_COLUMNS);
    add(m_optionalPnl, PANEL_NAME_OPTIONAL_COLUMNS);
    add(m_customPnl, PANEL_NAME_CUSTOM_COLUMNS);
    add(m_customUnitPnl, PANEL_NAME_CUSTOM_UNIT_COLUMNS);
    add(m_progressPnl, PANEL_NAME_PROGRESS);
    add(m_completePnl, PANEL_NAME_COMPLETE);
  }

  private void updateCompleteTextAreas() {
    // copy error file content to err file text area
    File errorFile = m_controller.getErrorFile();
    // Both areas are loaded first, so the success check below can look at what the error file put
    // into its area.
    readFileToTextArea(errorFile, m_errFileTextArea);

    // copy status file content to status file text area
    File logFile = m_controller.getStatusFile();
    readFileToTextArea(logFile, m_logFileTextArea);

    // If a localized replacement message is configured, it replaces the file contents shown
    String replaceLogMessage = m_resourceBundle.getString("creationSuccessLocalizedLogReplacementMessage");

    // The replacement message key must exist in the bundle, or getString throws
    // MissingResourceException. An empty error area counts as success and the log area shows the
    // replacement text; otherwise the failure text replaces the error contents and the log area is
    // cleared.
    if ((replaceLogMessage != null) && (replaceLogMessage.length() != 0)) {
      if (m_errFileTextArea.getText().length() == 0) {
        // must have succeeded
        m_logFileTextArea.setText(replaceLogMessage);
      } else {
        // failed, let user know
        replaceLogMessage = m_resourceBundle.getString("creationFailureLocalizedLogReplacementMessage");
        m_errFileTextArea.setText(replaceLogMessage);
        m_logFileTextArea.setText("");
      }
    }
  }

  private void readFileToTextArea(File file, JTextArea area) {
    // A missing file leaves the area's earlier text in place. Otherwise JTextArea.read replaces
    // the whole content with the file's text, and read errors are swallowed.
    if (file.exists()) {
      FileReader fr = null;
      try {
        fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);
        area.read(br, null);
      } catch (FileNotFoundException e) {
      } catch (IOException e) {
      } finally {
        try {
          if (fr != null) {
            // The FileReader is closed in finally, which also closes the stream the BufferedReader
            // wraps, whether or not the read succeeded.
            fr.close();
          }
        } catch (IOException e) {
        }
      }
    }
  }

  private void updateColumnPanels() {
    // Runs only when both the input table's columns and the definitions are known, so existing
    // combos stay as they are until then.
    if (m_tableColumns.size() > 0 && m_columnDefs.size() > 0) {
      String[] comboData = (String[])m_tableColumns.toArray(new String[m_tableColumns.size()]);
      // Case-insensitive sort: columns [b, A, c] become [A, b, c], and the optional list becomes
      // ["", A, b, c].
      Arrays.sort(comboData, new Comparator() {

        public int compare(Object o1, Object o2) {
          return ((String)o1).compareToIgnoreCase((String)o2);
        }
      });

      // A leading empty entry lets a conditional or optional mapping be cleared; required combos
      // use the list without it.
      String[] optionalComboData = new String[comboData.length + 1];
      System.arraycopy(comboData, 0, optionalComboData, 1, comboData.length);
      optionalComboData[0] = "";

      // Conditional combos are rebuilt only when the controller has one-of definitions; otherwise
      // that card keeps the combos from its last build.
      if (m_controller.hasUDRequiredOneOfDefinitions()) {
        updateColumnsPanel(m_conditionalCombos, optionalComboData, m_conditionalColBox1, m_conditionalColBox2, true, true);
      }

      updateColumnsPanel(m_requiredCombos, comboData, m_requiredColBox1, m_requiredColBox2, true, false);
      updateColumnsPanel(m_optionalCombos, optionalComboData, m_optionalColBox1, m_optionalColBox2, false, false);

      // Update combo box with the currently loaded table.
      m_customCombo.removeAllItems();
      m_customUnitCombo.removeAllItems();
      for (String colName : comboData) {
        m_customCombo.addItem(colName);
        m_customUnitCombo.addItem(colName);
      }

      // Refreshes side visibility for the current dictionary type and the conditional directions
      // for the new columns.
      updateCustomPages();
      updateRequiredColumnsDirections();
    }
  }

  private void updateCustomPages() {
    // Point dictionaries hide the side controls on both custom cards; range dictionaries show
    // them.
    boolean bPoint = m_controller.getUserDictionaryDataType() == UDGUIController.USER_DICT_TYPE.POINT_BASED;
    updateCustomWidgets(bPoint, m_customMappingTable, m_customSideCombo, m_customSideLabel);
    updateCustomWidgets(bPoint, m_customUnitMappingTable, m_customUnitSideCombo, m_customUnitSideLabel);
  }

  private void updateCustomWidgets(boolean bPoint, JTable table, JComboBox combo, JLabel label) {
    // The column is found by its header, the third name in the table's column list, so it follows
    // the bundle's side label.
    TableColumn third = table.getColumn(table.getColumnName(2));
    if (bPoint) { // POINT -- hide the side combo box and the side column
      // Forcing both and shrinking the side column to zero width means every point row is stored
      // for both sides and the side stays out of sight.
      combo.setSelectedIndex(INDEX_SIDE_BOTH);
      third.setMinWidth(0);
      third.setMaxWidth(0);
      third.setPreferredWidth(0);
      third.setWidth(0);
    } else { // RANGE
      third.setMaxWidth(10);
      third.setMaxWidth(100);
      // The range case sizes the side column to a quarter of the table's current width; a 400 px
      // table gives 100 px.
      int width = table.getWidth() / 4;
      third.setWidth(width);
      third.setPreferredWidth(width);
    }
    third.setResizable(!bPoint);
    combo.setVisible(!bPoint);
    label.setVisible(!bPoint);
  }

  private void updateColumns() {
    List tableColumns = m_controller.getTableColumns();
    List columnDefs = m_controller.getUDColumnDefinitions();

    // The controller's lists are stored as returned and then turned into combos.
    m_tableColumns = tableColumns;
    m_columnDefs = columnDefs;

    updateColumnPanels();
  }

  private void updateColumnsPanel(List comboList, String[] comboData, Box box1, Box box2, boolean useRequiredCols, boolean useConditionalCols) {
    // Each rebuild clears the boxes and the combo list, so combos from an earlier input table
    // never stay behind.
    box1.removeAll();
    box2.removeAll();

    comboList.clear();

    int comboCnt = 0;

    for (int i = 0; i < m_columnDefs.size(); i++) {
      UDColumnDefinition def = (UDColumnDefinition)m_columnDefs.get(i);

      // A definition goes into this panel only when both of its flags match the requested ones, so
      // each definition appears on at most one of the three column cards.
      if ((def.isRequired() == useRequiredCols) && (def.isConditional() == useConditionalCols)) {
        JLabel label = new JLabel(def.getPropertyText());
        label.setAlignmentX(Component.LEFT_ALIGNMENT);

        JComboBox newCombo = new JComboBox(comboData);
        newCombo.setName(def.getPropertyKey());
        // Clearing the selection first means a property with no stored mapping, or a stored column
        // missing from the new table, shows no selection instead of the first column.
        newCombo.setSelectedIndex(-1);

        String value = m_controller.getColumnMap(def.getPropertyKey());
        newCombo.setSelectedItem(value);
        // The listener is added after the initial selection, so building the panel never writes a
        // mapping back to the controller.
        newCombo.addItemListener(new ColumnComboListener());
        // Capping the maximum height at the preferred height stops BoxLayout from stretching the
        // combos to fill the column.
        newCombo.setMaximumSize(new Dimension((int) newCombo.getMaximumSize().getWidth(), (int) newCombo.getPreferredSize().getHeight()));
        newCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

        newCombo.addFocusListener(new FocusAdapter() {

          // When a combo gains focus, the panel's own position and the offset of every ancestor
          // below the viewport are added to the combo's bounds, and the viewport is asked to
          // scroll that rectangle into view, so a combo reached by Tab in a long list comes into
          // sight.
          public void focusGained(FocusEvent e) {
            JComponent cmbo = (JComponent)e.getSource();

            Rectangle scrollRect = cmbo.getBounds();
            Rectangle workRect = new Rectangle();
            int dx = UDWizardPnl.this.getX();
            int dy = UDWizardPnl.this.getY();
            Container parent = cmbo.getParent();

            while ((parent != null) && !(parent instanceof JViewport)) {
              Rectangle bounds = parent.getBounds(workRect);
              dx += bounds.x;
              dy += bounds.y;
              parent = parent.getParent();
            }

            if (parent != null) {
              scrollRect.x += dx;
              scrollRect.y += dy;
              ((JComponent)parent).scrollRectToVisible(scrollRect);
            }
          }
        });

        comboList.add(newCombo);

        // Even positions go in the left column and odd ones in the right: five matching
        // definitions put entries 0, 2 and 4 on the left and 1 and 3 on the right, so the Tab
        // order zigzags across the columns.
        if ((comboCnt++ % 2) == 0) {
          box1.add(label);
          box1.add(newCombo);
        } else {
          box2.add(label);
          box2.add(newCombo);
        }
      }
    }

    // Trailing glue keeps the entries packed at the top of each column.
    box1.add(Box.createGlue());
    box2.add(Box.createGlue());
  }

// used to get the appropriate one of text. Need to do this every time the table changes
  private void updateRequiredColumnsDirections() {
    StringBuffer dir = new StringBuffer();
    // Starts from the plain conditional directions each time, so text the controller appended for
    // an earlier table does not pile up.
    dir.append(m_resourceBundle.getString("conditionalDirectionsLbl"));

    m_controller.appendOneOfAndSetDescriptions(dir);
    m_conditionalPnlDirections.setText(dir.toString());
  }

  public void updatePanel() {
    // Panel numbers map to cards: 0 input, 1 required, 2 optional, 3 output, 4 progress, 5
    // complete, 6 country, 7 dictionary type, 8 address dictionary, 9 conditional, 10 custom, 11
    // custom unit. Any other number leaves the view unchanged.
    int panel = m_controller.getCurrentPanel();

    switch (panel) {
      case 5:
        // The log files are read only when the complete card is first entered, not on every later
        // refresh.
        if (!m_shownPanel.equals(PANEL_NAME_COMPLETE)) {
          updateCompleteTextAreas();
          ((CardLayout)getLayout()).show(this, PANEL_NAME_COMPLETE);
        }

        m_shownPanel = PANEL_NAME_COMPLETE;
        break;

      case 4:
        // The bar is updated on every call, even while the progress card is already showing.
        updateProgress();

        if (!m_shownPanel.equals(PANEL_NAME_PROGRESS)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_PROGRESS);
        }

        m_shownPanel = PANEL_NAME_PROGRESS;
        break;

      case 3:
        updateUserMessage();

        if (!m_shownPanel.equals(PANEL_NAME_OUTPUT)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_OUTPUT);
        }

        m_shownPanel = PANEL_NAME_OUTPUT;
        break;

      case 1:
        updateUserMessage();

        // Columns are reloaded only on entering the card, which picks up a changed input table
        // without rebuilding the combos, and losing focus, on repeated refreshes.
        if (!m_shownPanel.equals(PANEL_NAME_REQUIRED_COLUMNS)) {
          updateColumns();
          ((CardLayout)getLayout()).show(this, PANEL_NAME_REQUIRED_COLUMNS);
        }

        m_shownPanel = PANEL_NAME_REQUIRED_COLUMNS;
        break;

      case 9:
        updateUserMessage();

        // Same entry-only reload for the conditional card, which also rewrites its directions.
        if (!m_shownPanel.equals(PANEL_NAME_CONDITIONAL_COLUMNS)) {
          updateColumns();
          ((CardLayout)getLayout()).show(this, PANEL_NAME_CONDITIONAL_COLUMNS);
        }

        m_shownPanel = PANEL_NAME_CONDITIONAL_COLUMNS;
        break;

      case 2:
        updateUserMessage();

        if (!m_shownPanel.equals(PANEL_NAME_OPTIONAL_COLUMNS)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_OPTIONAL_COLUMNS);
        }

        m_shownPanel = PANEL_NAME_OPTIONAL_COLUMNS;
        break;

      case 10:
        updateUserMessage();

        if (!m_shownPanel.equals(PANEL_NAME_CUSTOM_COLUMNS)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_CUSTOM_COLUMNS);
        }

        m_shownPanel = PANEL_NAME_CUSTOM_COLUMNS;
        break;

      case 11:
        updateUserMessage();

        if (!m_shownPanel.equals(PANEL_NAME_CUSTOM_UNIT_COLUMNS)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_CUSTOM_UNIT_COLUMNS);
        }

        m_shownPanel = PANEL_NAME_CUSTOM_UNIT_COLUMNS;
        break;

      case 8:
        updateUserMessage();

        if (!m_shownPanel.equals(PANEL_NAME_ADDRESS_DICT)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_ADDRESS_DICT);
        }

        m_shownPanel = PANEL_NAME_ADDRESS_DICT;
        break;

      case 6:
        // ensure that there's a default country selected
        if ((m_controller.getCountryCode() == null) || (m_controller.getCountryCode().length() == 0)) {
          List countryLst = m_helper.availableCountries();

          if (!countryLst.isEmpty()) {
            m_controller.setCountryCode((String)countryLst.get(0));
          }
        }

        if (!m_shownPanel.equals(PANEL_NAME_COUNTRY)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_COUNTRY);
        }

        m_shownPanel = PANEL_NAME_COUNTRY;
        break;

      case 7:
        // disable radio buttons if multiple dict types are not supported and
        // update help message
        if (!m_controller.supportsMultipleDictTypes()) {
          UDGUIController.USER_DICT_TYPE type = m_controller.getUserDictionaryDataType();

          if (type == UDGUIController.USER_DICT_TYPE.RANGE_BASED) {
            m_pointRadio.setEnabled(false);
            m_standardRadio.setSelected(true);
            m_dictTypePnlDirections.setText(m_noPointDictTypePnlDirections);
          } else {
            m_standardRadio.setEnabled(false);
            m_dictTypePnlDirections.setText(m_standardDictTypePnlDirections);
          }
        } else {
          // With both types supported, both radios are enabled again and the standard directions
          // restored, undoing any earlier single-type setup.
          m_pointRadio.setEnabled(true);
          m_standardRadio.setEnabled(true);
          m_dictTypePnlDirections.setText(m_standardDictTypePnlDirections);
        }

        if (!m_shownPanel.equals(PANEL_NAME_DICT_TYPE)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_DICT_TYPE);
        }

        m_shownPanel = PANEL_NAME_DICT_TYPE;
        break;

      case 0:
        updateUserMessage();

        if (!m_shownPanel.equals(PANEL_NAME_INPUT)) {
          ((CardLayout)getLayout()).show(this, PANEL_NAME_INPUT);
        }

        m_shownPanel = PANEL_NAME_INPUT;
        break;

      default:
        break;
    }
  }

  private void updateProgress() {
    int progress = m_controller.getProgress();
    // A value of 0 is skipped, so the bar keeps its last value.
    if (progress != 0) {
      m_progressBar.setValue(progress);
    }
  }

  private void updateUserMessage() {
    // The message is worked out once and applied only to the current card's label; cards 4 to 7
    // have no message label and are left alone.
    String userMessage = determineUserMessage();
    int panel = m_controller.getCurrentPanel();

    switch(panel) {
      case 8:
        // A non-empty message sets and shows the label; an empty one hides it.
        if (userMessage.length() > 0) {
          m_addressDictPanelMessage.setText(userMessage);
          m_addressDictPanelMessage.setVisible(true);
        } else {
          m_addressDictPanelMessage.setVisible(false);
        }
        break;
      case 9:
        if (userMessage.length() > 0) {
          m_conditionalColsPanelMessage.setText(userMessage);
          m_conditionalColsPanelMessage.setVisible(true);
        } else {
          m_conditionalColsPanelMessage.setVisible(false);
        }
        break;
      case 10:
        if (userMessage.length() > 0) {
          m_customColsPanelMessage.setText(userMessage);
          m_customColsPanelMessage.setVisible(true);
        } else {
          m_customColsPanelMessage.setVisible(false);
        }
        break;
      case 11:
        if (userMessage.length() > 0) {
          m_customUnitColsPanelMessage.setText(userMessage);
          m_customUnitColsPanelMessage.setVisible(true);
        } else {
          m_customUnitColsPanelMessage.setVisible(false);
        }
        break;
      case 0:
        if (userMessage.length() > 0) {
          m_inputPanelMessage.setText(userMessage);
          m_inputPanelMessage.setVisible(true);
        } else {
          m_inputPanelMessage.setVisible(false);
        }
        break;
      case 2:
        if (userMessage.length() > 0) {
          m_optionalColsPanelMessage.setText(userMessage);
          m_optionalColsPanelMessage.setVisible(true);
        } else {
          m_optionalColsPanelMessage.setVisible(false);
        }
        break;
      case 3:
        if (userMessage.length() > 0) {
          m_outputPanelMessage.setText(userMessage);
          m_outputPanelMessage.setVisible(true);
        } else {
          m_outputPanelMessage.setVisible(false);
        }
        break;
      case 1:
        if (userMessage.length() > 0) {
          m_requiredColsPanelMessage.setText(userMessage);
          m_requiredColsPanelMessage.setVisible(true);
        } else {
          m_requiredColsPanelMessage.setVisible(false);
        }
        break;
    }
  }

  private String determineUserMessage() {
    // Maps the controller's message number to text: 0 to 3 are fixed bundle messages, 4 puts the
    // required-column prefix before the unmapped-column description, and 5 and 6 use that
    // description alone. Any other number gives an empty string, which hides the label.
    int messageID = m_controller.getUserMessage();
    String retStr = "";

    switch (messageID) {
      case 0:
        retStr = m_resourceBundle.getString("missingCountry");
        break;
      case 1:
        retStr = m_resourceBundle.getString("missingAddressDictionary");
        break;
      case 2:
        retStr = m_resourceBundle.getString("missingInputTable");
        break;
      case 3:
        retStr = m_resourceBundle.getString("needEmptyOutputDir");
        break;
      case 4:
      {
        String coord = m_controller.returnUnmappedRequiredColumnDescription();
        retStr = m_resourceBundle.getString("requiredColumnNotDefined") + " " + coord;
      }
        break;
      case 5:
      case 6:
        retStr = m_controller.returnUnmappedRequiredColumnDescription();
        break;
    }

    return retStr;
  }

  /**
   * The additional fields are created from the standardized JTable mappings
   */
  private void setRangeAdditionalFields() {
    // Check the left side first.
    String customLeftProperties = createPropertyStringFromTable(m_customMappingTable, INDEX_SIDE_LEFT);
    String customRightProperties = createPropertyStringFromTable(m_customMappingTable, INDEX_SIDE_RIGHT);
    // set the custom field dictionary items
    m_controller.setColumnMap("street_leftRangeAddFlds", customLeftProperties);
    m_controller.setColumnMap("street_rightRangeAddFlds", customRightProperties);
  }

  /**
   * The additional fields are created from the standardized JTable mappings
   */
  private void setUnitAdditionalFields() {
    // Check the left side first.
    String customLeftUnitProperties = createPropertyStringFromTable(m_customUnitMappingTable, INDEX_SIDE_LEFT);
    String customRightUnitProperties = createPropertyStringFromTable(m_customUnitMappingTable, INDEX_SIDE_RIGHT);
    // set the custom field dictionary items
    m_controller.setColumnMap("street_leftUnitAddFlds", customLeftUnitProperties);
    m_controller.setColumnMap("street_rightUnitAddFlds", customRightUnitProperties);
  }

  private class CountryListener implements ItemListener {

    public void itemStateChanged(ItemEvent e) {
      // A combo change fires a DESELECTED event for the old item and a SELECTED one for the new
      // item; only the latter is handled.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        String input = (String)m_countryInput.getSelectedItem();
        m_controller.setCountryCode(input);
        updateUserMessage();
        // The button panel is refreshed because the new country can change whether the wizard may
        // move on.
        m_udgui.updateButtonPanel();
      }
    }
  }

  private void checkRadios() {
    // The standard radio means RANGE_BASED and any other state POINT_BASED; the value is read
    // after the click has changed the selection.
    UDGUIController.USER_DICT_TYPE udType =  m_standardRadio.isSelected() ? UDGUIController.USER_DICT_TYPE.RANGE_BASED : UDGUIController.USER_DICT_TYPE.POINT_BASED;

    m_controller.setUserDictionaryDataType(udType);
  }

  private class ColumnComboListener implements ItemListener {

    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // The combo's name is the property key set by updateColumnsPanel, so one listener serves
        // every column combo.
        String key = ((JComboBox)e.getSource()).getName();
        // Choosing the leading empty entry on a conditional or optional card stores an empty
        // string; clearing a combo to no selection fires no SELECTED event and writes nothing.
        String value = (String)e.getItem();
        m_controller.setColumnMap(key, value);
        updateUserMessage();
        m_udgui.updateButtonPanel();
      }
    }
  }

  private class TableInputListener implements DocumentListener {

    public void changedUpdate(DocumentEvent e) {
      update();
    }

    public void insertUpdate(DocumentEvent e) {
      update();
    }

    public void removeUpdate(DocumentEvent e) {
      update();
    }

    /**
     * Called for every insertion, removal and attribute change. setText from a browse dialog or
     * setInitialValues fires a removal and then an insertion, so the controller briefly sees an
     * empty value before the final text.
     */
    private void update() {
      String input = m_tableInput.getText();
      m_controller.setInputTable(input);
      updateUserMessage();
      m_udgui.updateButtonPanel();
    }
  }

  private class AddressDictInputListener implements DocumentListener {

    public void changedUpdate(DocumentEvent e) {
      update();
    }

    public void insertUpdate(DocumentEvent e) {
      update();
    }

    public void removeUpdate(DocumentEvent e) {
      update();
    }

    /**
     * Same write-through as the input table field, for the address dictionary path.
     */
    private void update() {
      String input = m_addressDictInput.getText();
      m_controller.setAddressDictionary(input);
      updateUserMessage();
      m_udgui.updateButtonPanel();
    }
  }

  private class OutputDictionaryListener implements DocumentListener {

    public void changedUpdate(DocumentEvent e) {
      update();
    }

    public void insertUpdate(DocumentEvent e) {
      update();
    }

    public void removeUpdate(DocumentEvent e) {
      update();
    }

    /**
     * Same write-through for the output file path.
     */
    private void update() {
      String output = m_outputUD.getText();
      m_controller.setOutputFile(output);
      updateUserMessage();
      m_udgui.updateButtonPanel();
    }
  }

  private class UDDescriptionListener implements DocumentListener {

    public void changedUpdate(DocumentEvent e) {
      update();
    }

    public void insertUpdate(DocumentEvent e) {
      update();
    }

    public void removeUpdate(DocumentEvent e) {
      update();
    }

    /**
     * The description is written to the controller without refreshing the message or the buttons.
     */
    private void update() {
      String output = m_udDescription.getText();
      m_controller.setUDDescription(output);
    }
  }

  private class InputBrowseListener implements ActionListener {

    JFileChooser m_fc;

    public void actionPerformed(ActionEvent e) {
      // The chooser is created once per listener and reused, so it remembers its state between
      // clicks; turning off the accept-all filter leaves only the filter set below.
      if (m_fc ==null) {
        m_fc = new JFileChooser();
        m_fc.setAcceptAllFileFilterUsed(false);
      }
      m_fc.setFileFilter(new FileFilter() {

        public boolean accept(File f) {
          // Lists directories and names ending in ".tab", ignoring case.
          return (f.isDirectory() || (f.getName().toLowerCase().endsWith(".tab")));
        }

        public String getDescription() {
          return m_resourceBundle.getString("tabFilterDesc");
        }
      });
      String currentPath = m_tableInput.getText();
      // The field's text becomes the start directory; JFileChooser falls back to a parent when the
      // path is a file or does not exist.
      m_fc.setCurrentDirectory(new File(currentPath));
      int result = m_fc.showOpenDialog(UDWizardPnl.this);
      File selectedFile = m_fc.getSelectedFile();
      if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
        // Writing the chosen path into the field fires TableInputListener, which passes it on to
        // the controller.
        m_tableInput.setText(selectedFile.getPath());
      }
    }
  }

  private class AddressDictBrowseListener implements ActionListener {

    JFileChooser m_fc;

    public void actionPerformed(ActionEvent e) {
      if (m_fc ==null) {
        m_fc = new JFileChooser();
        m_fc.setAcceptAllFileFilterUsed(false);
      }
      m_fc.setFileFilter(new FileFilter() {

        public boolean accept(File f) {
          String name = f.getName().toLowerCase();
          // Lists directories and files whose lower-cased names contain the first two fixed
          // substrings and not the third.
          return (f.isDirectory() || (((name.indexOf("sac2fn") >=0) && (name.indexOf(".mmj") >=0) && name.indexOf("_ud") <0)));
        }

        public String getDescription() {
          return m_resourceBundle.getString("adFilterDesc");
        }
      });
      String currentPath = m_addressDictInput.getText();
      m_fc.setCurrentDirectory(new File(currentPath));
      int result = m_fc.showOpenDialog(UDWizardPnl.this);
      File selectedFile = m_fc.getSelectedFile();
      if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
        // The parent directory of the chosen file is stored, not the file itself, so this field
        // always holds a directory.
        m_addressDictInput.setText(selectedFile.getParent());
      }
    }
  }

  private class OutputBrowseListener implements ActionListener {

    JFileChooser m_fc;

    public void actionPerformed(ActionEvent e) {
      if (m_fc == null) {
        m_fc = new JFileChooser();
        m_fc.setAcceptAllFileFilterUsed(false);
      }
      m_fc.setFileFilter(new FileFilter() {

        public boolean accept(File f) {
          // Lists directories and names ending in ".jdr", ignoring case.
          return (f.isDirectory() || (f.getName().toLowerCase().endsWith(".jdr")));
        }

        public String getDescription() {
          return m_resourceBundle.getString("udFilterDesc");
        }
      });

      String currentPath = m_outputUD.getText();
      // Prefilling the selected file with the current text opens the save dialog at the existing
      // output path with its name filled in.
      m_fc.setSelectedFile(new File(currentPath));
      int result = m_fc.showSaveDialog(UDWizardPnl.this);
      File selectedFile = m_fc.getSelectedFile();

      if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
        // The chosen path is stored exactly as picked, so no extension is added to it.
        m_outputUD.setText(selectedFile.getPath());
      }
    }
  }
}
