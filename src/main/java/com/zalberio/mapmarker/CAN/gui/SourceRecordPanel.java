/*
 * Shows one source street-segment record as a grid of labelled text fields and reads two of them
 * back. init must run first, because it creates every field that update and the getters use, and
 * it places the caller's button. update copies an ID, street name, FSA and the segment's
 * left/right area names and address ranges into the fields, and clears each field the segment has
 * no value for. getStreetName and getFSA return the fields' current text, which the user may have
 * edited, with empty text returned as null.
 */
package com.zalberio.mapmarker.CAN.gui;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SourceRecordPanel extends JPanel {
	
	/**
	 * Widths in text columns passed to setColumns; they set each field's preferred width, not a
	 * limit on input length.
	 */
	private static final int ID_COLUMNS = 15;
	private static final int STREET_COLUMNS = 30;
	private static final int FSA_COLUMNS = 3;
	private static final int CITY_COLUMNS = 30;
	private static final int HOUSE_COLUMNS = 10;

	/**
	 * All of these are null until init has run.
	 */
	private JTextField m_IDField;
	private JTextField m_streetField;
	private JTextField m_FSAField;
	private JTextField m_leftCityField;
	private JTextField m_rightCityField;
	private JTextField m_leftCSDNameField;
	private JTextField m_rightCSDNameField;
	private JTextField m_fromLeftField;
	private JTextField m_toLeftField;
	private JTextField m_fromRightField;
	private JTextField m_toRightField;

	public void init(JButton nextButton) {

		// The outer empty border pads the panel from its container; inside it, a titled border
		// frames the fields, with a further empty border between that frame and the grid.
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10, 35, 5, 35) , BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("Source data record"),
			BorderFactory.createEmptyBorder(10, 5, 10, 5))));
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		// One constraints object is reused for every component; this works because setConstraints
		// stores a copy, so later changes to gridx or gridy do not move components already added.
		GridBagConstraints constraints = new GridBagConstraints();
		// The button goes in column 5, two rows tall, centred and not stretched.
		constraints.gridx = 5;
		constraints.gridheight = 2;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(nextButton, constraints);
		add(nextButton);
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		// Reset to one-row, left-aligned cells for the label/field grid, which starts at column 0,
		// row 0.
		constraints.gridheight = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;
		JLabel IDLabel = new JLabel();
		IDLabel.setText("ID:");
		layout.setConstraints(IDLabel, constraints);
		add(IDLabel);
		m_IDField = new JTextField();
		m_IDField.setColumns(ID_COLUMNS);
		// Each row puts its label in column 0 and its field in column 1.
		constraints.gridx++;
		layout.setConstraints(m_IDField, constraints);
		add(m_IDField);

		JLabel streetLabel = new JLabel();
		streetLabel.setText("Street:");
		constraints.gridx = 0;
		constraints.gridy++;
		layout.setConstraints(streetLabel, constraints);
		add(streetLabel);
		m_streetField = new JTextField();
		m_streetField.setColumns(STREET_COLUMNS);
		constraints.gridx++;
		// Wide fields span columns 1-2, so gridwidth must go back to 1 before the next narrow
		// component, as the FSA row does.
		constraints.gridwidth = 2;
		layout.setConstraints(m_streetField, constraints);
		add(m_streetField);

		JLabel FSALabel = new JLabel();
		FSALabel.setText("FSA:");
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		layout.setConstraints(FSALabel, constraints);
		add(FSALabel);
		m_FSAField = new JTextField();
		m_FSAField.setColumns(FSA_COLUMNS);
		constraints.gridx++;
		layout.setConstraints(m_FSAField, constraints);
		add(m_FSAField);

		JLabel leftCityLabel = new JLabel();
		leftCityLabel.setText("left city:");
		constraints.gridx = 0;
		constraints.gridy++;
		layout.setConstraints(leftCityLabel, constraints);
		add(leftCityLabel);
		m_leftCityField = new JTextField();
		m_leftCityField.setColumns(CITY_COLUMNS);
		constraints.gridx++;
		constraints.gridwidth = 2;
		layout.setConstraints(m_leftCityField, constraints);
		add(m_leftCityField);

		JLabel rightCityLabel = new JLabel();
		rightCityLabel.setText("right city:");
		// The left field covers columns 1-2, so adding 2 puts this label in column 3 and its field
		// in column 4, spanning columns 4-5.
		constraints.gridx += 2;
		constraints.gridwidth = 1;
		layout.setConstraints(rightCityLabel, constraints);
		add(rightCityLabel);
		m_rightCityField = new JTextField();
		m_rightCityField.setColumns(CITY_COLUMNS);
		constraints.gridx++;
		constraints.gridwidth = 2;
		layout.setConstraints(m_rightCityField, constraints);
		add(m_rightCityField);

		JLabel leftCSDNameLabel = new JLabel();
		leftCSDNameLabel.setText("left CSD: ");
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		layout.setConstraints(leftCSDNameLabel, constraints);
		add(leftCSDNameLabel);
		m_leftCSDNameField = new JTextField();
		m_leftCSDNameField.setColumns(CITY_COLUMNS);
		constraints.gridx++;
		constraints.gridwidth = 2;
		layout.setConstraints(m_leftCSDNameField, constraints);
		add(m_leftCSDNameField);

		JLabel rightCSDNameLabel = new JLabel();
		rightCSDNameLabel.setText("right CSD: ");
		constraints.gridx += 2;
		constraints.gridwidth = 1;
		layout.setConstraints(rightCSDNameLabel, constraints);
		add(rightCSDNameLabel);
		m_rightCSDNameField = new JTextField();
		m_rightCSDNameField.setColumns(CITY_COLUMNS);
		constraints.gridx++;
		constraints.gridwidth = 2;
		layout.setConstraints(m_rightCSDNameField, constraints);
		add(m_rightCSDNameField);

		JLabel fromLeftLabel = new JLabel();
		fromLeftLabel.setText("from left:");
		constraints.gridx = 0;
		constraints.gridy++;
		// Range rows use single-cell fields and gridwidth stays 1 from here on; the "to" label and
		// field land in columns 3 and 4, under the right-side city and CSD columns.
		constraints.gridwidth = 1;
		layout.setConstraints(fromLeftLabel, constraints);
		add(fromLeftLabel);
		m_fromLeftField = new JTextField();
		m_fromLeftField.setColumns(10);
		constraints.gridx++;
		layout.setConstraints(m_fromLeftField, constraints);
		add(m_fromLeftField);

		JLabel toLeftLabel = new JLabel();
		toLeftLabel.setText("to left:");
		constraints.gridx += 2;
		layout.setConstraints(toLeftLabel, constraints);
		add(toLeftLabel);
		m_toLeftField = new JTextField();
		m_toLeftField.setColumns(10);
		constraints.gridx++;
		layout.setConstraints(m_toLeftField, constraints);
		add(m_toLeftField);

		JLabel fromRightLabel = new JLabel();
		fromRightLabel.setText("from right:");
		constraints.gridx = 0;
		constraints.gridy++;
		layout.setConstraints(fromRightLabel, constraints);
		add(fromRightLabel);
		m_fromRightField = new JTextField();
		m_fromRightField.setColumns(10);
		constraints.gridx++;
		layout.setConstraints(m_fromRightField, constraints);
		add(m_fromRightField);

		JLabel toRightLabel = new JLabel();
		toRightLabel.setText("to right:");
		constraints.gridx += 2;
		layout.setConstraints(toRightLabel, constraints);
		add(toRightLabel);
		m_toRightField = new JTextField();
		m_toRightField.setColumns(10);
		constraints.gridx++;
		layout.setConstraints(m_toRightField, constraints);
		add(m_toRightField);

	}

	/**
	 * Replaces the displayed record; the four range fields are cleared first, so a segment with
	 * fewer ranges than the previous record shows no leftover numbers.
	 */
	public void update(String ID, String streetName, String FSA, ISegmentDataSourceRecord segment) {
		m_IDField.setText(ID);
		m_FSAField.setText(FSA);
		m_streetField.setText(streetName);
		m_fromLeftField.setText(null);
		m_toLeftField.setText(null);
		m_fromRightField.setText(null);
		m_toRightField.setText(null);
		try {
			// Area name 3 fills the city fields and area name 2 fills the CSD fields; a missing
			// name clears the field instead of keeping the previous record's value.
			if (segment.hasLeftAreaName3())
				m_leftCityField.setText(segment.getLeftAreaName3());
			else
				m_leftCityField.setText(null);
			if (segment.hasRightAreaName3())
				m_rightCityField.setText(segment.getRightAreaName3());
			else
				m_rightCityField.setText(null);
			if (segment.hasLeftAreaName2())
				m_leftCSDNameField.setText(segment.getLeftAreaName2());
			else
				m_leftCSDNameField.setText(null);
			if (segment.hasRightAreaName2())
				m_rightCSDNameField.setText(segment.getRightAreaName2());
			else
				m_rightCSDNameField.setText(null);
			// Each entry is marked left or right; for example, one left range 100-198 and one
			// right range 101-199 fill all four fields. A null list leaves all four fields blank,
			// and more than two entries prints to stderr and also leaves them blank.
			ArrayList ranges = segment.getRanges();
			if (ranges != null) {
				if (ranges.size() > 2)
					System.err.println("Too many ranges");
				else {
					for (int i = 0; i < ranges.size(); i++) {
						IRangeDataSourceRecord range = (IRangeDataSourceRecord) ranges.get(i);
						// If two ranges share a side, the later one overwrites the earlier one; a
						// missing from or to value leaves that field blank from the clearing
						// above.
						if (range.isLeft()) {
							if (range.hasFrom())
								m_fromLeftField.setText(range.getFrom());
							if (range.hasTo())
								m_toLeftField.setText(range.getTo());
						}
						else {
							if (range.hasFrom())
								m_fromRightField.setText(range.getFrom());
							if (range.hasTo())
								m_toRightField.setText(range.getTo());
						}
					}
				}
			}
		}
		catch (DataSourceException DSEx) {
			// On a data source failure only the city fields are cleared; ID, street, FSA and any
			// CSD values already set in this call stay shown.
			m_leftCityField.setText(null);
			m_rightCityField.setText(null);
		}
	}
	
	/**
	 * Returns the text as it is now, including user edits; an empty field gives null.
	 */
	public String getStreetName() {
		String street = m_streetField.getText();
		return (street != null && street.length() > 0) ? street :  null;
	}
	
	/**
	 * Same rule as getStreetName: an empty FSA field gives null.
	 */
	public String getFSA() {
		String FSA = m_FSAField.getText();
		return (FSA != null && FSA.length() > 0) ? FSA :  null;
	}

}
