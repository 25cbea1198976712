/*
 * Provides a Swing window that steps through source address records one street name at a time,
 * parses each street name, and looks up candidate CANPost combined records with a chosen search
 * mode. The File menu sets up the state the rest depends on: the province, the source file read
 * through a DataSourceHandler, an optional used-records index opened by a MergeRecorder, and the
 * CANPost path (accents lookup), which must be set before the combined path that opens the
 * CloseMatchMergeSource. The Next button drives displayNextSourceRecord, which fills the source
 * panel and then may parse and search. Search results go into the shared table model together with
 * the subset the merge recorder still reports as available, and a checkbox switches the view
 * between the two.
 */
package com.zalberio.mapmarker.CAN.gui;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.text.close.CloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.TextAccentsLoader;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.filechooser.FileFilter;

/**
 * Title:   MainForm Description: This main entry point for the CAN post analysis
 * tool
 */

public class MainForm {
  /**
   * Province codes offered in the "Choose province" radio menu, in this order.
   */
  private final static String[] PROVINCES = {"AB", "BC", "MB", "NB", "NL", "NS", "NT", "ON", "PE", "QC",
                                             "SK", "YT"};

  private JFrame m_frame;
  private JPanel m_mainPanel;
  private SourceRecordPanel m_sourceRecordPanel;
  private ParsePanel m_parsePanel;
  private CANPostRecordsPanel m_CANPostPanel;
  private OptionPanel m_optionPanel;
  /**
   * Enabled only after a source file is chosen, and disabled again when the data source runs out
   * of records.
   */
  private JButton m_nextRecordButton;          // used to enable / disabled

  /**
   * Stays null until a province item is picked. It is read when the source handler and the
   * combined source are created and on every search.
   */
  private String m_province;
  private String m_sourceFileSpec;
  private String m_CANPostPathSpec;
  private String m_CANPostCombinedPathSpec;
  private String m_usedRecordsIndexSpec;

  /**
   * Starts false, but makeOptionsMenu sets it to true so that it matches the checked menu item.
   */
  private boolean m_bShowRuralSource = false;
  private DataSourceHandler m_dataSourceHandler;
  private SingleSACMergeInputRecord m_record;
  /**
   * Walks the current record's street names, one per Next click. Null or exhausted means the next
   * record must be fetched.
   */
  private Iterator m_streetNamesIterator;
  /**
   * Walks the current record's segments in step with the street names, and restarts from the first
   * segment when exhausted.
   */
  private Iterator m_segmentsIterator;

  private AccentsLookup m_accents;
  private CloseMatchMergeSource m_closeSource;

  /**
   * Copy of the last search results, or null when the search found nothing or the table was
   * cleared.
   */
  private ArrayList m_CANPostRecords;
  private MergeRecorder m_mergeRecorder;
  /**
   * Subset of the last results that the merge recorder still reports as available. Null when there
   * are no results, no recorder, or nothing available.
   */
  private ArrayList m_leftOverCANPostRecords;

  private boolean m_bAutoParse = true;
  private boolean m_bAutoSearch = true;
  /**
   * The default 4 is the same mode value passed by the "Raw soundex" menu item and button. None of
   * the Auto search radio items starts selected.
   */
  private int m_autoSearchMode = 4;

  private JCheckBox m_showLeftOversCheckBox;

  private CANPostRecordTableModel m_CANPostModel;

  //***********************************
  //**  private constructs
  //***********************************

  private void fillMainPanel() {
    // Stacks the panels top to bottom with one GridBagConstraints object that is changed between
    // adds. This works because GridBagLayout.setConstraints stores a copy, so later changes do not
    // move components already placed.
    GridBagLayout mainLayout = new GridBagLayout();
    m_mainPanel = new JPanel();
    m_mainPanel.setLayout( mainLayout );

    // Created before the source panel because that panel's init receives the button.
    m_nextRecordButton = new JButton( "Next -->" );
    m_nextRecordButton.setEnabled( false );
    m_nextRecordButton.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            displayNextSourceRecord();
          }
        }
    );
    m_sourceRecordPanel = new SourceRecordPanel();
    m_sourceRecordPanel.init( m_nextRecordButton );
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridwidth = 5;
    constraints.gridheight = 10;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridx = 1;
    constraints.gridy = 1;
    mainLayout.setConstraints( m_sourceRecordPanel, constraints );
    m_mainPanel.add( m_sourceRecordPanel );

    m_parsePanel = new ParsePanel( false );
    m_parsePanel.init();
    // The source panel spans ten rows from row 1, so the parse panel goes to the first row below
    // it.
    constraints.gridy += 10;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    mainLayout.setConstraints( m_parsePanel, constraints );
    m_mainPanel.add( m_parsePanel );

    JPanel actionPanel = makeActionPanel();
    constraints.gridy += 5;
    constraints.fill = GridBagConstraints.BOTH;
    // The second assignment replaces the first, so the action panel fills only horizontally.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    mainLayout.setConstraints( actionPanel, constraints );
    m_mainPanel.add( actionPanel );

    // Stays disabled until a used-records index opens, because the leftover view needs a merge
    // recorder.
    m_showLeftOversCheckBox = new JCheckBox();
    m_showLeftOversCheckBox.setText("Show leftovers only");
    m_showLeftOversCheckBox.setEnabled( false );
    m_showLeftOversCheckBox.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            if(m_showLeftOversCheckBox.isSelected()) {
              selectLeftOvers();
            }
            else {
              selectAllRecords();
            }
          }
        }
    );
    m_optionPanel = new OptionPanel();
    // The option panel holds the leftovers checkbox and also supplies the modifier value that
    // searchCANPost passes to setMode.
    m_optionPanel.init( m_showLeftOversCheckBox );
    constraints.gridy += 2;
    constraints.gridheight = 2;
    mainLayout.setConstraints( m_optionPanel, constraints );
    m_mainPanel.add( m_optionPanel );

    // One model instance is shared: the panel displays it, and clearCANPost and searchCANPost
    // replace its contents.
    m_CANPostModel = new CANPostRecordTableModel();
    m_CANPostPanel = new CANPostRecordsPanel();
    m_CANPostPanel.init( m_CANPostModel );
    constraints.gridy += 2;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridheight = 15;
    constraints.anchor = GridBagConstraints.CENTER;
    mainLayout.setConstraints( m_CANPostPanel, constraints );
    m_mainPanel.add( m_CANPostPanel );

  }

  /**
   * Builds the File menu and appends the Options menu. Each item's listener calls the matching
   * private method when chosen.
   */
  private  JMenuBar makeMenu() {
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic( KeyEvent.VK_F );
    menuBar.add( fileMenu );
    JMenu province = makeProvinceMenu();
    fileMenu.add( province );

    fileMenu.addSeparator();

    JMenuItem loadSource = new JMenuItem( "Open source..." );
    loadSource.setMnemonic( KeyEvent.VK_O );
    fileMenu.add( loadSource );
    JMenuItem usedRecords = new JMenuItem( "Open used record index..." );
    usedRecords.setMnemonic( KeyEvent.VK_U );
    fileMenu.add( usedRecords );

    fileMenu.addSeparator();

    JMenuItem setCANPostCombinedPath = new JMenuItem( "Set CANPost combined path..." );
    setCANPostCombinedPath.setMnemonic( KeyEvent.VK_C );
    fileMenu.add( setCANPostCombinedPath );
    JMenuItem setCANPostPath = new JMenuItem( "Set CANPost path..." );
    setCANPostPath.setMnemonic( KeyEvent.VK_S );
    fileMenu.add( setCANPostPath );

    fileMenu.addSeparator();

    JMenuItem setup = new JMenuItem( "View current setup..." );
    setup.setMnemonic( KeyEvent.VK_V );
    fileMenu.add( setup );

    fileMenu.addSeparator();

    JMenuItem exit = new JMenuItem( "Exit" );
    exit.setMnemonic( KeyEvent.VK_X );
    fileMenu.add( exit );

    loadSource.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            loadSourceData();
          }
        }
    );
    usedRecords.addActionListener(
       new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            loadUsedRecords();
         }
       }
     );
     setCANPostPath.addActionListener(
       new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            setCANPostPath();
          }
       }
     );
     setCANPostCombinedPath.addActionListener(
         new ActionListener() {
           public void actionPerformed( ActionEvent e ) {
             setCANPostCombinedPath();
           }
         }
     );
     setup.addActionListener(
         new ActionListener() {
           public void actionPerformed( ActionEvent e ) {
             displayStatus();
           }
         }
     );
     exit.addActionListener(
       new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            // Removes the frame's components and disposes it before System.exit ends the JVM,
            // regardless of other open windows.
            m_frame.removeAll();
            m_frame.dispose();
            System.exit( 0 );
          }
       }
     );

     // Building the Options menu also resets m_bShowRuralSource and m_bAutoParse to true.
     menuBar.add( makeOptionsMenu() );

    return menuBar;
  }

  /**
   * Radio items in one ButtonGroup allow a single chosen province. None is selected at first, so
   * m_province is null until the user picks one.
   */
  private JMenu makeProvinceMenu() {
    JMenu menu = new JMenu( "Choose province" );
    menu.setMnemonic( KeyEvent.VK_P );
    ButtonGroup group = new ButtonGroup();
    JRadioButtonMenuItem subItem;
    for( int i = 0; i < PROVINCES.length; ++i ) {
      subItem = new JRadioButtonMenuItem( PROVINCES[i] );
      subItem.addActionListener( new ProvinceListener(this, PROVINCES[i]) );
      group.add( subItem );
      menu.add( subItem );
    }
    return menu;
  }

  /**
   * Builds the toggles for rural display and auto parse, plus the auto search submenu, and sets
   * the matching fields to the same initial values as the checked items.
   */
  private JMenu makeOptionsMenu() {
    JMenu menu = new JMenu( "Options" );
    menu.setMnemonic( KeyEvent.VK_O );
    JCheckBoxMenuItem showRuralItem = new JCheckBoxMenuItem( "Show rural source" );
    showRuralItem.setMnemonic( KeyEvent.VK_R );
    showRuralItem.setSelected( true );
    // Keeps the field in step with the item, which starts checked.
    m_bShowRuralSource = true;
    showRuralItem.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
            m_bShowRuralSource = item.isSelected();
          }
        }
    );
    menu.add( showRuralItem );

    menu.addSeparator();

    JCheckBoxMenuItem autoParseItem = new JCheckBoxMenuItem( "Auto parse" );
    autoParseItem.setMnemonic( KeyEvent.VK_P );
    autoParseItem.setSelected( true );
    m_bAutoParse = true;
    autoParseItem.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
            m_bAutoParse = item.isSelected();
          }
        }
    );
    menu.add( autoParseItem );

    menu.addSeparator();

    // Each radio item installs an AutoSearchListener with a mode number. "None" turns auto search
    // off and stores -1. The others use the same numbers as the action buttons: Standard 0, No
    // articles 1, Soundex 2, No dirs 3, Raw soundex 4, Ignore types 5.
    JMenu searchMenu = new JMenu( "Auto search..." );
    searchMenu.setMnemonic( KeyEvent.VK_S );
    ButtonGroup searches = new ButtonGroup();
    JRadioButtonMenuItem searchNone = new JRadioButtonMenuItem( "None" );
    searchNone.setMnemonic( KeyEvent.VK_N );
    searchNone.addActionListener( new AutoSearchListener(this, false, -1) );
    searches.add( searchNone );
    searchMenu.add( searchNone );
    JRadioButtonMenuItem searchStandard = new JRadioButtonMenuItem( "Standard" );
    searchStandard.setMnemonic( KeyEvent.VK_S );
    searchStandard.addActionListener( new AutoSearchListener(this, true, 0) );
    searches.add( searchStandard );
    searchMenu.add( searchStandard );
    JRadioButtonMenuItem searchSoundex = new JRadioButtonMenuItem( "Soundex" );
    searchSoundex.setMnemonic( KeyEvent.VK_X );
    searchSoundex.addActionListener( new AutoSearchListener(this, true, 2) );
    searches.add( searchSoundex );
    searchMenu.add( searchSoundex );
    JRadioButtonMenuItem searchNoArticles = new JRadioButtonMenuItem( "No articles" );
    searchNoArticles.setMnemonic( KeyEvent.VK_A );
    searchNoArticles.addActionListener( new AutoSearchListener(this, true, 1) );
    searches.add( searchNoArticles );
    searchMenu.add( searchNoArticles );
    JRadioButtonMenuItem searchNoDirs = new JRadioButtonMenuItem( "No dirs" );
    searchNoDirs.setMnemonic( KeyEvent.VK_D );
    searchNoDirs.addActionListener( new AutoSearchListener(this, true, 3) );
    searches.add( searchNoDirs );
    searchMenu.add( searchNoDirs );
    JRadioButtonMenuItem searchIgnoreTypes = new JRadioButtonMenuItem( "Ignore types" );
    searchIgnoreTypes.setMnemonic( KeyEvent.VK_T );
    searchIgnoreTypes.addActionListener( new AutoSearchListener(this, true, 5) );
    searches.add( searchIgnoreTypes );
    searchMenu.add( searchIgnoreTypes );
    JRadioButtonMenuItem searchSoundexRaw = new JRadioButtonMenuItem( "Raw soundex" );
    searchSoundexRaw.setMnemonic( KeyEvent.VK_R );
    searchSoundexRaw.addActionListener( new AutoSearchListener(this, true, 4) );
    searches.add( searchSoundexRaw );
    searchMenu.add( searchSoundexRaw );
    menu.add( searchMenu );

    return menu;
  }

  /**
   * Lays out a single row of buttons, each one column to the right of the previous. The search
   * buttons pass their mode number to searchCANPost through a SearchListener.
   */
  private JPanel makeActionPanel() {
    JPanel actionPanel = new JPanel();
    actionPanel.setBorder(
        BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder( 5, 35, 5, 35 ),
          BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder( "Actions" ),
            BorderFactory.createEmptyBorder( 10, 5, 10, 5 )
          )
        )
    );
    GridBagLayout layout = new GridBagLayout();
    actionPanel.setLayout( layout );

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;

    JButton searchButton = new JButton( "Search" );     // standard
    // Wraps the button's own border in an empty border to add a small horizontal gap between
    // neighbouring buttons.
    searchButton.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5), searchButton.getBorder()) );
    constraints.gridy = 0;
    constraints.gridx = 1;
    layout.setConstraints( searchButton, constraints );
    actionPanel.add( searchButton );
    searchButton.addActionListener( new SearchListener(0) );

    JButton soundexSearchButton = new JButton( "Soundex search" );
    soundexSearchButton.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), soundexSearchButton.getBorder()) );
    constraints.gridx++;
    layout.setConstraints( soundexSearchButton, constraints );
    actionPanel.add( soundexSearchButton );
    soundexSearchButton.addActionListener( new SearchListener(2) );

    JButton searchNoArticlesButton = new JButton( "Search no articles" );
    searchNoArticlesButton.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), searchNoArticlesButton.getBorder()) );
    constraints.gridx++;
    layout.setConstraints( searchNoArticlesButton, constraints );
    actionPanel.add( searchNoArticlesButton );
    searchNoArticlesButton.addActionListener( new SearchListener(1) );

    JButton searchNoDirsButton = new JButton( "Search no dirs" );
    searchNoDirsButton.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0), searchNoDirsButton.getBorder()) );
    constraints.gridx++;
    layout.setConstraints( searchNoDirsButton, constraints );
    actionPanel.add( searchNoDirsButton );
    searchNoDirsButton.addActionListener( new SearchListener(3) );

    JButton ignoreTypesButton = new JButton( "Search ignore types" );
    ignoreTypesButton.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0), ignoreTypesButton.getBorder()) );
    constraints.gridx++;
    layout.setConstraints( ignoreTypesButton, constraints );
    actionPanel.add( ignoreTypesButton );
    ignoreTypesButton.addActionListener( new SearchListener(5) );

    JButton soundexRawButton = new JButton( "Search soundex raw" );
      soundexRawButton.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0), soundexRawButton.getBorder()) );
      constraints.gridx++;
      layout.setConstraints( soundexRawButton, constraints );
      actionPanel.add( soundexRawButton );
      soundexRawButton.addActionListener( new SearchListener(4) );

    // Parse re-parses the street name now shown, without running a search.
    JButton parseButton = new JButton( "Parse" );
    parseButton.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0), parseButton.getBorder()) );
    constraints.gridx++;
    layout.setConstraints( parseButton, constraints );
    actionPanel.add( parseButton );
    parseButton.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
            parse();
          }
        }
    );

    return actionPanel;
  }


  /**
   * Only stores the code. A handler or combined source that is already open keeps the province it
   * was given when it was created.
   */
  private void setCurrentProvince( String province ) {
    m_province = province;
  }

  /**
   * Offers four source formats through separate filters, with no "all files" option, and
   * preselects the .tab filter. Cancelling leaves every existing setting unchanged.
   */
  private void loadSourceData() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle( "Load source data..." );
    chooser.setMultiSelectionEnabled( false );
    chooser.setAcceptAllFileFilterUsed( false );
    FileFilter mainFilter = new SourceFileFilter();
    chooser.addChoosableFileFilter( mainFilter );
    chooser.addChoosableFileFilter( new PreCloseSourceFileFilter() );
    chooser.addChoosableFileFilter( new CloseOneSourceFileFilter() );
    chooser.addChoosableFileFilter( new CloseTwoSourceFileFilter() );
    chooser.setFileFilter( mainFilter );
    int returnVal = chooser.showOpenDialog( m_frame );

    if( returnVal == JFileChooser.APPROVE_OPTION ) {
      m_sourceFileSpec = chooser.getSelectedFile().getAbsolutePath();
      // Next is enabled as soon as a file is chosen. A failure in init below is only printed to
      // standard error.
      m_nextRecordButton.setEnabled( true );

      // Captures m_province as it is now, so the province should be chosen before the source is
      // loaded.
      m_dataSourceHandler = new DataSourceHandler( m_sourceFileSpec, m_province );
      try {
        m_dataSourceHandler.init();
      }
      catch( DataSourceException DSEx ) {
        DSEx.printStackTrace( System.err );
      }
    }
  }

  /**
   * Opens a fresh MergeRecorder on the chosen .idx file. On either failure it shows the message
   * and drops the recorder, so getLeftOvers then returns null.
   */
  private void loadUsedRecords() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle( "Load used records index" );
    chooser.setMultiSelectionEnabled( false );
    chooser.setAcceptAllFileFilterUsed( false );
    chooser.setFileFilter(
      new FileFilter() {
        public boolean accept( File f ) {
          return f.isDirectory() || f.getName().endsWith( ".idx" );
        }
        public String getDescription() {
          return "used records index(.idx)";
        }
      }
    );
    int returnVal = chooser.showOpenDialog( m_frame );

    if( returnVal == JFileChooser.APPROVE_OPTION ) {
      m_usedRecordsIndexSpec = chooser.getSelectedFile().getAbsolutePath();
      m_mergeRecorder = new MergeRecorder();
      try {
        m_mergeRecorder.open( m_usedRecordsIndexSpec );
        m_showLeftOversCheckBox.setEnabled( true );
      }
      catch( IOException IOEx ) {
        JOptionPane.showMessageDialog(
            m_frame, IOEx.getMessage(), "IOException", JOptionPane.ERROR_MESSAGE
        );
        m_mergeRecorder = null;
      }
      catch( IndexAccessException IAEx ) {
        JOptionPane.showMessageDialog(
            m_frame, IAEx.getMessage(), "IndexAccessException", JOptionPane.ERROR_MESSAGE
        );
        m_mergeRecorder = null;
      }
    }
  }

  /**
   * Loads the accents lookup from the chosen directory. If loading throws, m_accents keeps its
   * previous value, because the assignment never happens.
   */
  private void setCANPostPath() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle( "Locate CAN Post data..." );
    chooser.setMultiSelectionEnabled( false );
    chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
    int returnVal = chooser.showOpenDialog( m_frame );

    if( returnVal == JFileChooser.APPROVE_OPTION ) {
      m_CANPostPathSpec = chooser.getSelectedFile().getAbsolutePath();
      try {
        m_accents = TextAccentsLoader.loadLookup( m_CANPostPathSpec );
      }
      catch( DataSourceException DSEx ) {
        JOptionPane.showMessageDialog(
            m_frame, DSEx.getMessage(), "Unable to load accents", JOptionPane.ERROR_MESSAGE
        );
      }
    }
  }

  private void setCANPostCombinedPath() {
    // The combined source is built from the accents lookup, so setCANPostPath must succeed first.
    if( m_accents == null ) {
      JOptionPane.showMessageDialog(
          m_frame, "must set CANPost path first", "info", JOptionPane.INFORMATION_MESSAGE
      );
      return;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle( "Locate CAN Post combined data..." );
    chooser.setMultiSelectionEnabled( false );
    chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
    int returnVal = chooser.showOpenDialog( m_frame );

    if( returnVal == JFileChooser.APPROVE_OPTION ) {
      m_CANPostCombinedPathSpec = chooser.getSelectedFile().getAbsolutePath();
      // A new source is created on every approval and opened with the current province. If opening
      // fails it is set back to null, and searchCANPost then only clears the table.
      m_closeSource = new CloseMatchMergeSource( m_accents, null, true );
      try {
        m_closeSource.open( m_CANPostCombinedPathSpec, m_province );
      }
      catch( DataSourceException DSEx ) {
        JOptionPane.showMessageDialog(
            m_frame, DSEx.getMessage(), "Unable to combined data", JOptionPane.ERROR_MESSAGE
        );
        m_closeSource = null;
      }
    }
  }

  /**
   * Shows the current settings. Any of them may be null if the matching menu step has not been
   * done.
   */
  private void displayStatus() {
    StatusDialog dialog = new StatusDialog( m_frame );
    dialog.display( m_province, m_sourceFileSpec, m_usedRecordsIndexSpec, m_CANPostCombinedPathSpec, m_CANPostPathSpec );
  }

  /**
   * Clears first so that a null street name or a failed parse leaves an empty parse panel rather
   * than a stale one.
   */
  private void parse() {
    m_parsePanel.clear();
    String street = m_sourceRecordPanel.getStreetName();
    if(street != null) {
      CAN_ParsedAddress address = MergeUtilities.parse( street );
      if(address != null) {
        m_parsePanel.update( address );
      }
    }
  }

  /**
   * Shows the next street name together with a segment. For example, with names [A, B] and
   * segments [s1, s2, s3], clicks show A/s1, then B/s2, then the next record, so s3 is never
   * shown. With names [A, B, C] and segments [s1], every click shows s1 because the segments
   * restart.
   */
  private void displayNextSourceRecord() {
    clearCANPost();
    boolean bCont = true;
    while(bCont) {
      // A new record is fetched only when there is no iterator yet or the current record's street
      // names are used up.
      if(m_streetNamesIterator == null || !m_streetNamesIterator.hasNext()) {
        try {
          m_record = m_dataSourceHandler.getNextRecord();
          // A null record marks the end of the source: Next is disabled and the display is left as
          // it was.
          if( m_record == null ) {
            JOptionPane.showMessageDialog(
                m_frame, "out of records", "info", JOptionPane.INFORMATION_MESSAGE
            );
            m_nextRecordButton.setEnabled( false );
            return;
          }

          m_streetNamesIterator = m_record.getStreetNames().iterator();
          m_segmentsIterator = m_record.getSegments().iterator();
        }
        catch( DataSourceException DSEx ) {
          DSEx.printStackTrace();
          JOptionPane.showMessageDialog(
              m_frame, DSEx.getMessage(), "error", JOptionPane.ERROR_MESSAGE
          );
          return;
        }
      }
      // a '0' as second FSA character marks a rural record
      if( !m_bShowRuralSource && (m_record.getFSA().charAt( 1 ) == '0') ) {
        // Nulling the iterator makes the loop fetch another record, so every street name of this
        // record is skipped. The FSA check runs only when rural records are hidden and needs an
        // FSA of at least two characters.
        m_streetNamesIterator = null;
      }
      else {
        bCont = false;
      }
    }
    // When a record has fewer segments than street names, the segments start over from the first.
    if(!m_segmentsIterator.hasNext()) {
      m_segmentsIterator = m_record.getSegments().iterator();
    }
    // Puts the provider's current ID, the next street name, the FSA and a segment into the source
    // panel. Auto parse and search then read the street name and FSA back from that panel.
    m_sourceRecordPanel.update(
        SourceRecordDataIDProvider.getProvider().getCurrentID(),
        (String)m_streetNamesIterator.next(),
        m_record.getFSA(),
        (ISegmentDataSourceRecord)m_segmentsIterator.next()
    );

    if( m_bAutoParse ) {
      parse();
    }

    // Uses the mode last chosen in the Auto search menu, or 4 by default.
    if( m_bAutoSearch ) {
      searchCANPost( m_autoSearchMode );
    }
  }

  /**
   * Passing nulls to the model empties the table, and both result fields are reset so that a
   * failed search shows nothing.
   */
  private void clearCANPost() {
    m_CANPostRecords = null;
    m_leftOverCANPostRecords = null;
    m_CANPostModel.updataContents( null, null );
  }

  /**
   * Clears old results, sets the close-match mode with the option panel's modifier, and queries
   * the combined source using the province and the FSA and street name from the source panel.
   * Nothing happens beyond the clear when no combined source is open.
   */
  private void searchCANPost( int mode ) {
    clearCANPost();
    Collection records;
    if( m_closeSource != null ) {
      try {
        m_closeSource.setMode( mode, m_optionPanel.getModValue() );
      }
      catch( UnsupportedCloseMatchModeException UCMMEx ) {
        JOptionPane.showMessageDialog(
            m_frame, "unsupported search mode", "error", JOptionPane.ERROR_MESSAGE
        );
        return;
      }
      try {
        records = m_closeSource.getMergeData( m_province, m_sourceRecordPanel.getFSA(), m_sourceRecordPanel.getStreetName(), null );
        // An empty or null result leaves both lists null, so the model is updated with an empty
        // table.
        if( records != null && !records.isEmpty() ){
          m_CANPostRecords = new ArrayList(records);
          m_leftOverCANPostRecords = getLeftOvers( records );
        }
        m_CANPostModel.updataContents( m_CANPostRecords, m_leftOverCANPostRecords );
        // The leftovers view is used only when a recorder is open and the checkbox is ticked.
        // Otherwise every record is shown.
        if(m_mergeRecorder != null) {
          if(m_showLeftOversCheckBox.isSelected()) {
            selectLeftOvers();
          }
          else {
            selectAllRecords();
          }

        }
        else {
          selectAllRecords();
        }
      }
      catch( DataSourceException DSEx ) {
        JOptionPane.showMessageDialog(
            m_frame, DSEx.getMessage(), "error", JOptionPane.ERROR_MESSAGE
        );
      }
    }
  }

  /**
   * Switches both the panel and the model to show all results. The leftovers method below does the
   * same for the available subset.
   */
  private void selectAllRecords() {
    m_CANPostPanel.setAllRecords();
    m_CANPostModel.selectAllRecords();
  }

  private void selectLeftOvers() {
    m_CANPostPanel.setLeftOvers();
    m_CANPostModel.selectLeftOvers();
  }

  /**
   * Asks the merge recorder which parts of each combined record are still available and
   * concatenates them. For example, replies [x], null and [y, z] give [x, y, z]. Returns null for
   * empty input, when no recorder is open, or when nothing is available. Each result must be an
   * ICombinedRecord.
   */
  private ArrayList getLeftOvers( Collection allRecords ) {
    if( allRecords != null && !allRecords.isEmpty() ) {
      if( m_mergeRecorder == null ) return null;
      ArrayList leftOvers = new ArrayList();
      Iterator iterator = allRecords.iterator();
      Collection subSet;
      while( iterator.hasNext() ) {
        subSet = m_mergeRecorder.getAvailable( (ICombinedRecord)iterator.next() );
        if ( (subSet != null) && !subSet.isEmpty() ) {
          leftOvers.addAll( subSet );
        }
      }
      if( leftOvers.isEmpty() ) return null;
      else return leftOvers;
    }
    else return null;
  }

  //***********************************
  //**  private member classes
  //***********************************

  private static class SourceFileFilter extends FileFilter {
    /**
     * Directories are accepted so the chooser can navigate. Only an all-lowercase or all-uppercase
     * .tab ending matches, not mixed case.
     */
    public boolean accept( File f ) {
      return f.isDirectory() || f.getName().endsWith( ".tab" ) || f.getName().endsWith( ".TAB" );
    }

    public String getDescription() {
      return "source records(.tab)";
    }
  }

  /**
   * Matches the .umr ending exactly as written, case-sensitively, like the two close-match filters
   * below.
   */
  private static class PreCloseSourceFileFilter extends FileFilter {
    public boolean accept( File f ) {
      return f.isDirectory() || f.getName().endsWith( ".umr" );
    }

    public String getDescription() {
      return "un-merged records(.umr)";
    }
  }

  private static class CloseOneSourceFileFilter extends FileFilter {
    public boolean accept( File f ) {
      return f.isDirectory() || f.getName().endsWith( ".uc1" );
    }

    public String getDescription() {
      return "closematch1 records(.uc1)";
    }
  }

  private static class CloseTwoSourceFileFilter extends FileFilter {
    public boolean accept( File f ) {
      return f.isDirectory() || f.getName().endsWith( ".uc2" );
    }

    public String getDescription() {
      return "closematch2 records(.uc2)";
    }
  }

  /**
   * A static class, so it keeps an explicit reference to the form, whose setCurrentProvince it
   * calls with the code fixed at creation.
   */
  private static class ProvinceListener implements ActionListener {
    private MainForm m_form;
    private String m_province;

    public ProvinceListener( MainForm form, String province ) {
      m_form = form;
      m_province = province;
    }

    public void actionPerformed( ActionEvent e ) {
      m_form.setCurrentProvince( m_province );
    }
  }

  /**
   * An inner class, so it calls the enclosing form's searchCANPost directly with its fixed mode.
   */
  private class SearchListener implements ActionListener {
    private int m_mode;

    public SearchListener( int mode ) {
      m_mode = mode;
    }

    public void actionPerformed( ActionEvent e ) {
      searchCANPost( m_mode );
    }
  }

  /**
   * Its fields share names with the form's auto search fields, so writes to the form must go
   * through m_form, or they would only change this listener's own copies.
   */
  private class AutoSearchListener implements ActionListener {
      private MainForm m_form;
      private boolean m_bAutoSearch;
      private int m_autoSearchMode;

      public AutoSearchListener( MainForm form, boolean bAutoSearch, int autoSearchMode ) {
        m_form = form;
        m_bAutoSearch = bAutoSearch;
        m_autoSearchMode = autoSearchMode;
      }

      public void actionPerformed( ActionEvent e ) {
        // Writes the form's flag and mode. They take effect on the next displayNextSourceRecord.
        m_form.m_bAutoSearch = m_bAutoSearch;
        m_form.m_autoSearchMode = m_autoSearchMode;
      }
    }


  //***********************************
  //**  constructs
  //***********************************

  private void init() {
    // fillMainPanel must run first because the content pane is m_mainPanel. The frame must exist
    // before any menu action runs, since the listeners use m_frame as the dialog parent.
    fillMainPanel();
    m_frame = new JFrame( "MapMarker Plus CAN analysis tool" );
    m_frame.setContentPane( m_mainPanel );
    m_frame.setJMenuBar( makeMenu() );
    m_frame.pack();
    m_frame.setResizable( false );
    m_frame.setLocationRelativeTo(null);  // center it
    // Closing the window disposes the frame without calling System.exit, unlike the Exit menu
    // item.
    m_frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
    m_frame.setVisible( true );
  }

  /**
   * Builds one form and shows it. No reference is kept, so the frame's listeners hold the form.
   */
  private static void displayGUI() {
    MainForm form = new MainForm();
    form.init();
  }

  public static void main( String[] args ) {
    displayGUI();
  }
}
