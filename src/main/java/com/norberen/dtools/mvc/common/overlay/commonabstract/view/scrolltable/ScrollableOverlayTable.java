/*
 * Wraps an AbstractOverlayTable, built with this pane and the controller, in a scroll pane. The
 * viewport shows a panel with the table header above the table rows. The height of that inner
 * panel can be set and read, and it sets how far the content can scroll.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.scrolltable;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ScrollableOverlayTable<EditingT, StructureT>
		extends JScrollPane
{
	private JPanel _tablePanel;
	private AbstractOverlayTable<EditingT, StructureT> _table;

	public ScrollableOverlayTable(AbstractOverlayController<EditingT, StructureT, ? extends AbstractOverlayModel<EditingT, StructureT>, ? extends AbstractOverlayView<EditingT, StructureT>> controller)
	{
		super();
		initComponents(controller);
	}

	/**
	 * Inits all the components
	 */
	private void initComponents(AbstractOverlayController<EditingT, StructureT, ? extends AbstractOverlayModel<EditingT, StructureT>, ? extends AbstractOverlayView<EditingT, StructureT>> controller)
	{
		_table = new AbstractOverlayTable<EditingT, StructureT>(this, controller);


		//Change the scroll pane to see the table and the table header.
		_tablePanel = new JPanel(new BorderLayout());
		// The viewport view is a panel rather than the table, so JScrollPane does not install the
		// header itself; it is placed here by hand.
		_tablePanel.add(_table.getTableHeader(), BorderLayout.NORTH);

		//The table content should be fixed on top
		JPanel tableContent = new JPanel(new BorderLayout());
		// In NORTH the table keeps its preferred height at the top instead of stretching to fill
		// the panel.
		tableContent.add(_table, BorderLayout.NORTH);
		_tablePanel.add(tableContent, BorderLayout.CENTER);

		this.setAutoscrolls(true);
		this.setViewportView(_tablePanel);
		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);

		// One scroll step moves one table row.
		this.getVerticalScrollBar().setUnitIncrement(DPI.getCellHeight());
	}

	public AbstractOverlayTable<EditingT, StructureT> getTable()
	{
		return _table;
	}

	public void setStructurePanelHeight(int height)
	{
		Dimension defaultSize = this.getPreferredSize();
		// Keeps the pane's current preferred width and replaces only the height. This fixes the
		// panel's preferred size in place of the size the layout would compute.
		_tablePanel.setPreferredSize(new Dimension(defaultSize.width, height));
	}

	public int getStructurePanelHeight()
	{
		return _tablePanel.getPreferredSize().height;
	}
}
