/*
 * Shows sixteen option check boxes in a four-column grid, plus a Clear All button and a leftovers
 * check box supplied by the caller. getModValue folds the selected options into one integer. The
 * box at index i contributes the value at the same index in m_modValues, so m_titles and
 * m_modValues must stay the same length and in the same order.
 */
package com.zalberio.mapmarker.CAN.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class OptionPanel extends JPanel
{
	private final String[] m_titles =
	{
		"Add S", "French types", "Remove french ords", "Score no articles",
			"Parse no articles", "English types", "Add french ords", "Remove english ords",
		"Post type to pre", "Strip apostrophes", "Swap dirs", "Drop S",
			"Drop post type", "Expand english numbers", "Expand french numbers", "Drop dirs",
	};

	/**
	 * Each entry is 2 raised to the power of its index, which gives every option its own bit, so
	 * any combination can be ORed together without overlap.
	 */
	private final int[] m_modValues =
	{
		1, 2, 4, 8,
			16, 32, 64, 128,
		256, 512, 1024, 2048,
			4096, 8192, 16384, 32768
	};

	/**
	 * Field initializers run in textual order, so m_titles is already set when this array is sized
	 * from its length of 16.
	 */
	private final JCheckBox[] m_boxes = new JCheckBox[m_titles.length];
	private final int MAX_COLUMNS = 4;

	public void init(JCheckBox leftOversCheckBox)
	{
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 35, 5, 35),
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Options"),
				BorderFactory.createEmptyBorder(10, 5, 10, 5))));	

		// Setup this layout
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;

		// Stuff the hidden panel in
		JPanel hiddenPanel = makeHiddenPanel();
		layout.setConstraints(hiddenPanel, constraints);
		add(hiddenPanel);

		// Add the clear all button
		JButton clearButton = new JButton("Clear All");
		addBorder(clearButton);
		// The button and the leftovers box share row 4, with the button in column 2 and the
		// leftovers box beside it in column 1.
		constraints.gridy = 4;
		constraints.gridx = 2;
		layout.setConstraints(clearButton, constraints);
		add(clearButton);

		clearButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Only the sixteen option boxes are cleared; the leftovers check box passed to
					// init keeps its state.
					clearAll();
				}
			});

		// Check box for use left overs
		constraints.gridy = 4;
		constraints.gridx = 1;
		layout.setConstraints(leftOversCheckBox, constraints);
		add(leftOversCheckBox);
	}	

	private void addBorder(JComponent component)
	{
		component.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5),
			component.getBorder()));
	}

	private JPanel makeHiddenPanel()
	{
		JPanel hiddenPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		hiddenPanel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;

		for (int i = 0; i < m_boxes.length; ++i)
		{
			m_boxes[i] = new JCheckBox(m_titles[i]);
			addBorder(m_boxes[i]);
			setLocation(constraints, i);
			layout.setConstraints(m_boxes[i], constraints);
			hiddenPanel.add(m_boxes[i]);
		}

		return hiddenPanel;
	}

	private void setLocation(GridBagConstraints constraints, int i)
	{
		// Fills the grid row by row: index 5 lands at column 1, row 1, and index 15 lands at
		// column 3, row 3.
		constraints.gridx = i % MAX_COLUMNS;
		constraints.gridy = i / MAX_COLUMNS;
	}

	private void clearAll()
	{
		for (int i = 0; i < m_boxes.length; ++i)
		{
			m_boxes[i].setSelected(false);
		}
	}

	/**
	 * Valid only after init, because makeHiddenPanel is what fills m_boxes.
	 */
	public int getModValue()
	{
		int modValue = 0;

		for (int i = 0; i < m_boxes.length; ++i)
		{
			if (m_boxes[i].isSelected())
			{
				// For example, selecting "Add S" (1) and "English types" (32) gives 1 | 32 = 33;
				// with nothing selected the result is 0.
				modValue |= m_modValues[i];
			}
		}

		return modValue;
	}
}
