/*
 * Stacks an overlay view above a field text/hex view and passes height and scroll-pane queries on
 * to the overlay. Both views are built elsewhere and handed in, and this panel reacts to no events
 * of its own.
 */
package com.norberen.dtools.mvc.compare.side.view.perspectives.structure;

import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.structures.ComparedStructureData;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.IOverlayView;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StructurePerspectivePanel extends JPanel implements IBaseView {
	
	private AbstractOverlayView<AbstractRecordCompareEntry, ComparedStructureData> _overlayView;
	private TextHexView<AbstractRecordCompareEntry> _fieldTextHexView;

	public StructurePerspectivePanel(IOverlayView overlayView, ITextHexView fieldTextHexView) {
		initComponents(overlayView, fieldTextHexView);
	}

	@Override
	public void showInitialView() {
		// Nothing to do
	}

	@Override
	public void updateView(PropertyChangeEvent evt) {
		// Nothing to do
	}
	
	/**
	 * Both casts need the concrete classes: overlayView must be an AbstractOverlayView and
	 * fieldTextHexView a TextHexView, or construction fails with a ClassCastException. The overlay
	 * takes the centre and so gets the extra space, while the field view sits in the south at its
	 * preferred height.
	 */
	public void initComponents(IOverlayView overlayView, ITextHexView fieldTextHexView) {
		setLayout(new BorderLayout());
		_overlayView = (AbstractOverlayView<AbstractRecordCompareEntry, ComparedStructureData>) overlayView;
		add(_overlayView, BorderLayout.CENTER);
		_fieldTextHexView = (TextHexView<AbstractRecordCompareEntry>) fieldTextHexView;
		add(_fieldTextHexView, BorderLayout.SOUTH);
	}
	
	public JScrollPane getScrollPane() {
		return _overlayView.getScrollPane();
	}
	
	public int getStructurePanelHeight() {
		return _overlayView.getStructurePanelHeight();
	}
	
	public void setStructurePanelHeight(int h) {
		_overlayView.setStructurePanelHeight(h);
	}
}
