/*
 * Shows the wizard's bottom row of Back, Next, Cancel and System Information buttons and keeps
 * them in step with a UDGUIController. Back, Next and Cancel take their label keys and enabled
 * state from the controller by index (0 = back, 1 = next, 2 = cancel), and the label text comes
 * from the UDGUI resource bundle for the given locale. Next and Back move the controller first and
 * then ask the parent UDGUI and this panel to redraw from the controller's new state. Cancel
 * routes through the window's normal close handling. System Information builds a text report and
 * shows it in a dialog.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A panel of buttons for the UD GUI
 *
 */
public class UDButtonPnl extends JPanel {
    /**
     * Base name passed to ResourceBundle.getBundle, which picks the locale-specific variant or
     * falls back to the base bundle, and throws MissingResourceException if neither exists.
     */
    private static final String RESOURCE_BUNDLE_NAME = "com.zalberio.mapmarker.common.dp.gui.ud.UDGUI";


    // buttons
    private JButton m_backBtn;
    private JButton m_nextBtn;
    private JButton m_cancelBtn;
    private JButton m_sysInfoBtn;

    // resource bundle for getting button names
    private ResourceBundle m_resourceBundle;

    // reference to parent
    private final UDGUI m_udgui;

    // where the UI is in the state machine
    private UDGUIController m_controller;

    /**
     * Used both to load the bundle and to render country names in the system information report.
     */
    private final Locale m_locale;

    /**
     * The only constructor
     */
    public UDButtonPnl(final Locale locale,
                       final UDGUI udgui,
                       final UDGUIController controller){


        m_locale = locale;
        m_udgui = udgui;
        m_controller = controller;
        // Controller and bundle must be set before initComponents runs, because it reads labels
        // and enabled state from both.
        m_resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME,
                                                    locale);
        // Buttons must exist before layout, since layoutComponents adds the button fields and
        // Container.add rejects null.
        initComponents();
        layoutComponents();

    }
    // layout the components
    private void layoutComponents(){
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // Leading glue absorbs spare width so the buttons sit at the right edge. The 10-pixel
        // struts separate the back/next pair, cancel and system information.
        add(Box.createHorizontalGlue());
        add(m_backBtn);
        add(m_nextBtn);
        add(Box.createHorizontalStrut(10));
        add(m_cancelBtn);
        add(Box.createHorizontalStrut(10));
        add(m_sysInfoBtn);

    }


    // create all the swing components; button indices: 0 = back, 1 = next, 2 = cancel
    private void initComponents(){
        // Label keys for back and next come from the controller, so the initial text matches its
        // current state. getString throws MissingResourceException for a key with no entry,
        // whereas mnemonics are optional.
        String backBtnKey = m_controller.getButtonLabelKey(0);
        m_backBtn = new JButton(m_resourceBundle.getString(backBtnKey));
        m_backBtn.addActionListener(new BackListener());
        setMnemonic(m_backBtn, backBtnKey);
        m_backBtn.setEnabled(m_controller.isButtonEnabled(0));

        String nextBtnKey = m_controller.getButtonLabelKey(1);
        m_nextBtn = new JButton(m_resourceBundle.getString(nextBtnKey));
        m_nextBtn.addActionListener(new NextListener());
        setMnemonic(m_nextBtn, UDGUIStringKeys.BTN_NEXT);
        m_nextBtn.setEnabled(m_controller.isButtonEnabled(1));

        // Cancel and system information start from fixed keys. updateButtons later relabels cancel
        // from controller index 2, while the system information button is not touched again.
        m_cancelBtn = new JButton(m_resourceBundle.getString(UDGUIStringKeys.BTN_CANCEL));
        m_cancelBtn.addActionListener(new CancelListener());
        setMnemonic(m_cancelBtn, UDGUIStringKeys.BTN_CANCEL);

        m_sysInfoBtn = new JButton(m_resourceBundle.getString(UDGUIStringKeys.BTN_SYSTEM_INFORMATION));
        m_sysInfoBtn.addActionListener(new SysInfoListener());
        setMnemonic(m_sysInfoBtn, UDGUIStringKeys.BTN_SYSTEM_INFORMATION);

    }

    /**
     * Looks up the key built by getMnemonicKey and uses its first character. For example, "cancel"
     * reads "cancel_mnemonic". A missing entry leaves the button's mnemonic unchanged. An empty
     * entry makes charAt(0) throw StringIndexOutOfBoundsException, which this catch does not
     * handle.
     */
    private void setMnemonic(JButton btn, String key){

        try{
            char c = m_resourceBundle.getString(UDGUIStringKeys.getMnemonicKey(key)).charAt(0);

            btn.setMnemonic(c);
        }
        // just don't set the mnemonic.  too bad.
        catch(MissingResourceException mre){

        }
    }
    /**
     * Make the buttons match their current state
     */
    public void updateButtons(){

        // Re-reads label key, mnemonic and enabled state for all three indexed buttons. Call it
        // after every controller state change so the row shows the current step.
        String backBtnKey = m_controller.getButtonLabelKey(0);
        m_backBtn.setText(m_resourceBundle.getString(backBtnKey));
        // If the new key has no mnemonic entry, the button keeps its previous mnemonic because
        // setMnemonic leaves it alone.
        setMnemonic(m_backBtn, backBtnKey);
        m_backBtn.setEnabled(m_controller.isButtonEnabled(0));

        String nextBtnKey = m_controller.getButtonLabelKey(1);
        m_nextBtn.setText(m_resourceBundle.getString(nextBtnKey));
        setMnemonic(m_nextBtn, nextBtnKey);
         m_nextBtn.setEnabled(m_controller.isButtonEnabled(1));

        String cancelBtnKey = m_controller.getButtonLabelKey(2);
        m_cancelBtn.setText(m_resourceBundle.getString(cancelBtnKey));
        setMnemonic(m_cancelBtn, cancelBtnKey);
        m_cancelBtn.setEnabled(m_controller.isButtonEnabled(2));
    }
    // when they hit next
    private class NextListener implements ActionListener{


        public void actionPerformed(final ActionEvent e) {
            // The controller must move first, because updateWizardPanel and updateButtons both
            // read its state. Refreshing before next() would show the old step.
            m_controller.next();
            m_udgui.updateWizardPanel();
            updateButtons();

        }


    }
    // when they hit back
    private class BackListener implements ActionListener{
        public void actionPerformed(final ActionEvent e) {
            // Both refreshes read the controller after back() has moved it, so their order
            // relative to each other does not change what is shown.
            m_controller.back();
            updateButtons();
            m_udgui.updateWizardPanel();

        }

    }



    // when they hit 'cancel'
    private class CancelListener implements ActionListener{
        public void actionPerformed(final ActionEvent e) {

            // Returns null while the panel is not yet in a window. The instanceof test is then
            // false and the click does nothing.
            Container top = getTopLevelAncestor();



            if(top instanceof Window){

               Toolkit tk = Toolkit.getDefaultToolkit();
               EventQueue evtQ = tk.getSystemEventQueue();
                // Queues a WINDOW_CLOSING event instead of disposing directly, so the window's
                // listeners and default close operation handle Cancel exactly as they handle the
                // title-bar close box. The event is delivered later on the event dispatch thread.
                evtQ.postEvent(new WindowEvent((Window)top,
                                                         WindowEvent.WINDOW_CLOSING));
            }

        }
    }

    // show the 'about' info
    private class SysInfoListener implements ActionListener {
        public void actionPerformed(final ActionEvent e){
           // The report uses the platform line separator and runs in this order: title, core
           // version, one line per supported country, OS details, JVM details.
           String lf = System.getProperty("line.separator");

           final String SPACING = "   ";
           final StringBuffer sb = new StringBuffer();
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.TITLE));
           sb.append(lf);
           sb.append(lf);
           final VersionDescriptor vd =
              GeocodableAddressFactory.getVersionDescriptor();
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_MMJ_CORE));
           sb.append(" ");
           sb.append(vd.getCoreVersion());
           sb.append(lf);
           sb.append(lf);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_MMJ_PLUGINS));
           sb.append(lf);
           final ISO3166[] countries = vd.getSupportedCountries();
           // Each country adds a line shaped like "   <name in m_locale> (<ISO3 code>):
           // <version>". An empty country array leaves just the plugin heading.
           for(int i = 0; i < countries.length; i++){
              final ISO3166 country = countries[i];
              sb.append(SPACING);
              sb.append(country.getDisplayCountry(
                 m_locale));
              sb.append(" (");
              sb.append(country.getISO3Country());
              sb.append("): ");
              sb.append(vd.getVersion(country));
              sb.append(lf);
           }

           sb.append(lf);
           sb.append(lf);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_ENV_DETAILS));
           sb.append(lf);
           sb.append(SPACING);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_OS_NAME));
           sb.append(" ");
           sb.append(System.getProperty("os.name")); //$NON-NLS-1$
           sb.append(lf);
           sb.append(SPACING);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_OS_VERSION));
           sb.append(" ");
           sb.append(System.getProperty("os.version")); //$NON-NLS-1$
           sb.append(lf);
           sb.append(SPACING);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_OS_ARCH));
           sb.append(" ");
           sb.append(System.getProperty("os.arch")); //$NON-NLS-1$
           sb.append(lf);

           sb.append(lf);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_JVM_DETAILS));
           sb.append(lf);
           sb.append(SPACING);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_JAVA_HOME));
           sb.append(" ");
           sb.append(System.getProperty("java.home")); //$NON-NLS-1$
           sb.append(lf);
           sb.append(SPACING);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_JAVA_VER));
           sb.append(" ");
           sb.append(System.getProperty("java.version")); //$NON-NLS-1$
           sb.append(lf);
           sb.append(SPACING);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_JAVA_VENDOR));
           sb.append(" ");
           sb.append(System.getProperty("java.vendor")); //$NON-NLS-1$
           sb.append(lf);
           sb.append(SPACING);
           sb.append(m_resourceBundle.getString(
              UDGUIStringKeys.SYSTEM_INFORMATION_CLASSPATH));
           sb.append(" ");
           sb.append(System.getProperty("java.class.path")); //$NON-NLS-1$

           // Read-only text in a scroll pane with a 320x240 preferred size, so a long class path
           // scrolls instead of widening the dialog.
           final JTextArea textArea = new JTextArea(sb.toString());
           textArea.setEditable(false);
           final JComponent component = new JScrollPane(textArea);
           component.setPreferredSize(new Dimension(320, 240));
           // Modal and blocks until dismissed. It is placed relative to the panel's top-level
           // window, which may be null.
           JOptionPane.showMessageDialog(
              UDButtonPnl.this.getTopLevelAncestor(), component,
              m_resourceBundle.getString(
                 UDGUIStringKeys.SYSTEM_INFORMATION_TITLE),
              JOptionPane.PLAIN_MESSAGE);


        }
    }
}
