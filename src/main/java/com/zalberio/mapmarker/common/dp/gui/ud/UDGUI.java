package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The frame of the user dictionary wizard: the wizard panel above the button panel.
 * Its name is also the base name of the wizard's resource bundle.
 */
public class UDGUI extends JFrame implements IProgressBarUpdater {
    private static final String RESOURCE_BUNDLE_NAME = "com.zalberio.mapmarker.common.dp.gui.ud.UDGUI";

    private final UDGUIController m_controller;
    private final UDButtonPnl m_buttonPnl;
    private final UDWizardPnl m_wizardPnl;

    /**
     * @param locale the locale of the labels
     * @param properties earlier processing properties to start from, or null
     */
    public UDGUI(final Locale locale, final Properties properties) {
        // A missing bundle or title key throws here, before any part of the frame is built.
        super(ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, locale).getString(UDGUIStringKeys.TITLE));

        // The controller and the wizard panel share this one helper.
        UDBuildHelper helper = new UDBuildHelper();
        m_controller = new UDGUIController(locale, properties, helper, new UDDataCreator(), this);
        // The button panel comes first: the wizard panel's listeners update it while the wizard
        // panel sets its initial values.
        m_buttonPnl = new UDButtonPnl(locale, this, m_controller);
        m_wizardPnl = new UDWizardPnl(locale, helper, this, m_controller);

        getContentPane().add(m_wizardPnl, BorderLayout.CENTER);
        getContentPane().add(m_buttonPnl, BorderLayout.SOUTH);

        // Cancel and exit post WINDOW_CLOSING; a running build is cancelled before leaving.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                m_controller.cancel();
                dispose();
                // This ends the JVM even while the data creation thread is still running.
                System.exit(0);
            }
        });

        // The first panel is put in place before pack(), so the frame is sized to fit it.
        updateWizardPanel();
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Shows the panel the controller is at.
     */
    public void updateWizardPanel() {
        m_wizardPnl.updatePanel();
    }

    /**
     * Makes the buttons match the controller's state.
     */
    public void updateButtonPanel() {
        m_buttonPnl.updateButtons();
    }

    /**
     * Called from the data creation thread; the panels are updated on the event thread.
     */
    public void update(int currentRecordInFile) {
        // Swing components may only be touched on the event thread, so each call queues one
        // refresh instead of running it here.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateWizardPanel();
                updateButtonPanel();
            }
        });
    }

    /**
     * Starts the wizard.
     * @param args optionally the path of a processing properties file whose values fill the wizard
     */
    public static void main(final String[] args) throws IOException {
        final Properties properties;
        // With no argument, properties stays null and the wizard starts from its defaults.
        if (args.length > 0) {
            properties = new Properties();
            // The file is read before any window exists, so a missing or unreadable file ends main
            // with an IOException and no frame is shown.
            InputStream in = new FileInputStream(args[0]);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } else {
            properties = null;
        }

        // The frame is created on the event thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new UDGUI(Locale.getDefault(), properties).setVisible(true);
            }
        });
    }
}
