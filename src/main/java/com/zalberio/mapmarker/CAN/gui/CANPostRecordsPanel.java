/*
 * Wraps a CANPostRecordTableModel in a JTable with auto-resize turned off, placed inside a titled,
 * scrollable panel, and takes each column's preferred width from the model. init must run before
 * setAllRecords or setLeftOvers. Those two methods only recolor the table background and leave the
 * model's contents alone.
 */
package com.zalberio.mapmarker.CAN.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CANPostRecordsPanel extends JPanel
{
	private static final int SCROLL_WIDTH = 1000;
	private JTable m_infoTable;
	
//-------------------------------------------------------------------------------------------
//
// Init
//
//-------------------------------------------------------------------------------------------
	public void init(CANPostRecordTableModel model)
	{
		m_infoTable = new JTable(model);
		setColumnWidths(model, m_infoTable.getColumnModel());
		
		// The viewport is 1000 pixels wide and eight rows tall; for example, a 16 pixel row height
		// gives a 128 pixel high view.
		m_infoTable.setPreferredScrollableViewportSize(new Dimension(SCROLL_WIDTH, m_infoTable.getRowHeight() * 8));
		m_infoTable.setForeground(Color.BLACK);
		m_infoTable.setBackground(Color.WHITE);
		// With auto-resize off, the model's widths are kept as set. They total 115 * 9 = 1035
		// pixels, wider than the 1000 pixel viewport, so the horizontal scroll bar can be needed.
		m_infoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// Put it in a scroll panel
		JScrollPane scrollPane = new JScrollPane(m_infoTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 35, 10, 35),
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("CAN Post records"),
				BorderFactory.createEtchedBorder())));
		
		// Setup this layout	
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);			
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		
		constraints.gridx = 0;
		constraints.gridy = 4;
		layout.setConstraints(scrollPane, constraints);
		add(scrollPane);
	}
	
	private void setColumnWidths(CANPostRecordTableModel model, TableColumnModel columnModel)
	{
		// Loops over the column model that JTable built from the model's getColumnCount, so index
		// i lines up with the model's width table.
		for (int i = 0; i < columnModel.getColumnCount(); ++i)
		{
			TableColumn column = columnModel.getColumn(i);
			int newWidth = model.getColumnWidth(i);
			column.setPreferredWidth(newWidth);
		}	
	}
	
	public void setAllRecords()
	{
		m_infoTable.setBackground(Color.WHITE);
	}
	
	public void setLeftOvers()
	{
		// Light gray is the only change this makes; setAllRecords restores white.
		m_infoTable.setBackground(Color.LIGHT_GRAY);
	}
}
