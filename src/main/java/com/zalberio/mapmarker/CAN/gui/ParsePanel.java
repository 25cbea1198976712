/*
 * Displays a CAN_ParsedAddress as five read-only text fields and four disabled check boxes. A
 * constructor flag lays the fields out either in one row or as one label and field pair per row.
 * init builds every component and must run before clear or update, which only write values into
 * them. The user can edit none of them.
 */
package com.zalberio.mapmarker.CAN.gui;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParsePanel extends JPanel
{
	/**
	 * Fixed at construction and read throughout layout, including by addBorder, so it shapes
	 * everything init builds.
	 */
	private boolean m_bDisplayHorizontal;

	private JTextField m_preDir;
	private JTextField m_preType;
	private JTextField m_main;
	private JTextField m_postType;
	private JTextField m_postDir;

	private JCheckBox m_numberedRoad;
	private JCheckBox m_numericStreet;
	private JCheckBox m_frenchOrdinal;
	private JCheckBox m_englishOrdinal;

	public ParsePanel(boolean bDisplayHorizontal)
	{
		m_bDisplayHorizontal = bDisplayHorizontal;
	}

	public void init()
	{
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 35, 5, 35),
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Parsed Output"),
				BorderFactory.createEmptyBorder(10, 5, 10, 5))));	

		// Setup this layout
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;

		// Parse boxes
		JPanel hiddenPanel = makeHiddenPanel();

		// The field panel spans 6 columns by 2 rows in horizontal mode, and 2 columns by 6 rows in
		// vertical mode.
		constraints.gridheight = m_bDisplayHorizontal ? 2 : 6;
		constraints.gridwidth = m_bDisplayHorizontal ? 6 : 2;

		layout.setConstraints(hiddenPanel, constraints);
		add(hiddenPanel);

		constraints.gridheight = 1;
		// Halving the width gives the check panel 3 columns in horizontal mode and 1 column in
		// vertical mode.
		constraints.gridwidth /= 2;

		// Check boxes
		JPanel checkPanel = makeCheckPanel();
		// gridy still holds its default RELATIVE value of -1, so this puts the check panel at row
		// 2 in horizontal mode and at row 9 in vertical mode.
		constraints.gridy += m_bDisplayHorizontal ? 3 : 10;
		constraints.gridx = m_bDisplayHorizontal ? 3 : 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(checkPanel, constraints);
		add(checkPanel);
	}

	private JPanel makeHiddenPanel()
	{
		JPanel hiddenPanel = new JPanel();

		// Setup this layout
		GridBagLayout layout = new GridBagLayout();
		hiddenPanel.setLayout(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;

		JLabel label = makeLabel("Pre Dir: ");
		// Starts at cell (1, 1). In horizontal mode gridx keeps advancing, so the five pairs fill
		// columns 1 to 10 of row 1. In vertical mode each label moves to a new row and resets
		// gridx to 1, giving rows 1 to 5 with labels in column 1 and fields in column 2.
		constraints.gridx = 1;
		constraints.gridy = 1;
		layout.setConstraints(label, constraints);
		hiddenPanel.add(label);

		m_preDir = makeField(2);
		constraints.gridx++;
		layout.setConstraints(m_preDir, constraints);
		hiddenPanel.add(m_preDir);	

		label = makeLabel("Pre Type: ");
		if (m_bDisplayHorizontal)
		{
			constraints.gridx++;
		}
		else
		{
			constraints.gridy++;
			constraints.gridx = 1;
		}
		layout.setConstraints(label, constraints);
		hiddenPanel.add(label);

		m_preType = makeField(4);
		constraints.gridx++;
		layout.setConstraints(m_preType, constraints);
		hiddenPanel.add(m_preType);	

		label = makeLabel("Main: ");
		if (m_bDisplayHorizontal)
		{
			constraints.gridx++;
		}
		else
		{
			constraints.gridy++;
			constraints.gridx = 1;
		}
		layout.setConstraints(label, constraints);
		hiddenPanel.add(label);

		m_main = makeField(25);
		constraints.gridx++;
		layout.setConstraints(m_main, constraints);
		hiddenPanel.add(m_main);	

		label = makeLabel("Post Type: ");
		if (m_bDisplayHorizontal)
		{
			constraints.gridx++;
		}
		else
		{
			constraints.gridy++;
			constraints.gridx = 1;
		}
		layout.setConstraints(label, constraints);
		hiddenPanel.add(label);

		m_postType = makeField(4);
		constraints.gridx++;
		layout.setConstraints(m_postType, constraints);
		hiddenPanel.add(m_postType);	

		label = makeLabel("Post Dir: ");
		if (m_bDisplayHorizontal)
		{
			constraints.gridx++;
		}
		else
		{
			constraints.gridy++;
			constraints.gridx = 1;
		}
		layout.setConstraints(label, constraints);
		hiddenPanel.add(label);

		m_postDir = makeField(2);
		constraints.gridx++;
		layout.setConstraints(m_postDir, constraints);
		hiddenPanel.add(m_postDir);	

		return hiddenPanel;
	}

	private JLabel makeLabel(String title)
	{
		JLabel label = new JLabel(title);
		addBorder(label);
		return label;
	}

	private JTextField makeField(int width)
	{
		JTextField field = new JTextField();
		// Adds one column of slack over the requested width; for example, a width of 2 gives a 3
		// column field.
		field.setColumns(width + 1);	
		// Editing is disabled because only update and clear set the field text.
		field.setEditable(false);
		addBorder(field);
		return field;
	}

	private JPanel makeCheckPanel()
	{
		JPanel panel = new JPanel();

		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;

		constraints.gridy = 1;
		
		// Numbered road
		m_numberedRoad = makeCheckBox("Numbered Road");
		constraints.gridx = 1;
		layout.setConstraints(m_numberedRoad, constraints);
		panel.add(m_numberedRoad);

		// Numeric street
		m_numericStreet = makeCheckBox("Numeric Street");
		constraints.gridx++;
		layout.setConstraints(m_numericStreet, constraints);
		panel.add(m_numericStreet);

		// French ordinal
		m_frenchOrdinal = makeCheckBox("French Ordinal");
		constraints.gridx++;
		layout.setConstraints(m_frenchOrdinal, constraints);
		panel.add(m_frenchOrdinal);

		// English ordinal
		m_englishOrdinal = makeCheckBox("English Ordinal");
		constraints.gridx++;
		layout.setConstraints(m_englishOrdinal, constraints);
		panel.add(m_englishOrdinal);
		
		return panel;
	}

	private JCheckBox makeCheckBox(String title)
	{
		JCheckBox box = new JCheckBox(title);
		// Disabled so that the boxes show the flags set by update without letting the user toggle
		// them.
		box.setEnabled(false);
		addBorder(box);
		return box;
	}

	private void addBorder(JComponent component)
	{
		component.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(0,
				m_bDisplayHorizontal && (component instanceof JLabel) ? 10 : 5, 5, 5),
			component.getBorder()));
	}

	public void clear()
	{
		// Setting null text empties each field.
		m_preDir.setText(null);
		m_preType.setText(null);
		m_main.setText(null);
		m_postType.setText(null);
		m_postDir.setText(null);
		m_numberedRoad.setSelected(false);
		m_numericStreet.setSelected(false);
		m_frenchOrdinal.setSelected(false);
		m_englishOrdinal.setSelected(false);
	}	

	public void update(CAN_ParsedAddress address)
	{
		// Copies each value from the matching accessor on the address, which must be non-null.
		m_preDir.setText(address.getPreDirectional());
		m_preType.setText(address.getPreThoroughfareType());
		m_main.setText(address.getMainAddress());
		m_postType.setText(address.getPostThoroughfareType());
		m_postDir.setText(address.getPostDirectional());
		m_numberedRoad.setSelected(address.isNumberedRoad());
		m_numericStreet.setSelected(address.isNumericStreetName());
		m_frenchOrdinal.setSelected(address.hasFrenchOrdinal());
		m_englishOrdinal.setSelected(address.hasEnglishOrdinal());
	}
}
