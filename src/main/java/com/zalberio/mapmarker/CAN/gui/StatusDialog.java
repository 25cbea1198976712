/*
 * Shows a modal, read-only dialog that lists the current province and four file or directory
 * settings as label/value rows. The owner frame passed to the constructor is the one the dialog is
 * centred on. display builds the whole content on each call. The makeLabel and makeField helpers
 * pass every component through setBorder, which adds padding chosen by component type.
 */
package com.zalberio.mapmarker.CAN.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class StatusDialog extends JDialog {
	
	/**
	 * Column count for the path fields; the province field uses 4 instead.
	 */
	private static final int FIELD_WIDTH = 40;
	
	public StatusDialog(Frame owner) {
		super(owner);
	}
	
	public void display(String province, String sourceSpec, String usedSpec, String combinedSpec, String CANPostSpec) {

		// Because the dialog is modal, the show call at the end blocks until the user closes it,
		// and DISPOSE_ON_CLOSE releases the dialog at that point.
		setModal(true);
		setTitle("Current settings");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		GridBagLayout mainLayout = new GridBagLayout();
		getContentPane().setLayout(mainLayout);
		
		JPanel panel = new JPanel();
		// Gives the inner panel 20 pixels of padding on every side, through the type-based
		// setBorder below.
		setBorder(panel);
		
		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.anchor = GridBagConstraints.WEST;

		// Make the province labels and fields
		JLabel label = makeLabel("Province: ");
		// Rows start at 1; each label takes columns 1-2 and its value takes columns 3-6, so all
		// values line up in one column whatever the label length.
		constraints.gridy = 1;
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		layout.setConstraints(label, constraints);
		panel.add(label);
		JTextField field = makeField(province, 4);
		constraints.gridx += 2;
		constraints.gridwidth = 4;
		layout.setConstraints(field, constraints);
		panel.add(field);

		label = makeLabel("Source record file: ");
		constraints.gridy++;
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		layout.setConstraints(label, constraints);
		panel.add(label);
		field = makeField(sourceSpec);
		constraints.gridx += 2;
		constraints.gridwidth = 4;
		layout.setConstraints(field, constraints);
		panel.add(field);

		label = makeLabel("Used records index: ");
		constraints.gridy++;
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		layout.setConstraints(label, constraints);
		panel.add(label);
		field = makeField(usedSpec);
		constraints.gridx += 2;
		constraints.gridwidth = 4;
		layout.setConstraints(field, constraints);
		panel.add(field);

		label = makeLabel("CAN Post combined dir: ");
		constraints.gridy++;
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		layout.setConstraints(label, constraints);
		panel.add(label);
		field = makeField(combinedSpec);
		constraints.gridx += 2;
		constraints.gridwidth = 4;
		layout.setConstraints(field, constraints);
		panel.add(field);

		label = makeLabel("CAN Post dir: ");
		constraints.gridy++;
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		layout.setConstraints(label, constraints);
		panel.add(label);
		field = makeField(CANPostSpec);
		constraints.gridx += 2;
		constraints.gridwidth = 4;
		layout.setConstraints(field, constraints);
		panel.add(field);

		// The panel fills its cell in the content pane's grid; pack sizes the dialog to the
		// panel's preferred size before it is centred on the owner and fixed in size.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = 1;
		constraints.gridy = 1;
		mainLayout.setConstraints(panel, constraints);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
		super.show();
	}

	private JLabel makeLabel(String text) {
		JLabel label = new JLabel();
		label.setText(text);
		setBorder(label);
		return label;
	}

	/**
	 * Fields are not editable, so the dialog only reports the settings; width is counted in text
	 * columns.
	 */
	private JTextField makeField(String text, int width) {
		JTextField field = new JTextField();
		field.setText(text);
		field.setColumns(width);
		field.setEditable(false);
		setBorder(field);
		return field;
	}
	
	private JTextField makeField(String text) {
		return makeField(text, FIELD_WIDTH);
	}
	
	/**
	 * Places empty padding outside the component's existing border, so a look-and-feel border such
	 * as a text field's outline stays visible. Labels get no left padding, and components of any
	 * other type are left unchanged.
	 */
	private void setBorder(JComponent component) {
		Border emptyBorder;
		if (component instanceof JLabel) {
			emptyBorder = BorderFactory.createEmptyBorder(5, 0, 5, 5);
		}
		else if (component instanceof JTextField) {
			emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		}
		else if (component instanceof JPanel) {
			emptyBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		}
		else if (component instanceof JButton) {
			emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		}
		else {
			return;
		}
		component.setBorder(BorderFactory.createCompoundBorder(emptyBorder, component.getBorder()));
	}
}
