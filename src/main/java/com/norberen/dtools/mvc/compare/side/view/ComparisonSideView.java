/*
 * Assembles one side of a file comparison as a panel: a centred file-name label on top, a
 * PerspectiveSwitcher holding the text/hex and overlay views in the middle, and the comparison
 * status panel at the bottom. The controller supplies the file shown in the label and is also
 * handed to the switcher, so it has to be stored before the components are built. Display calls
 * (initial view and property-change updates) and the size and scroll-pane queries are forwarded to
 * the switcher.
 */
package com.norberen.dtools.mvc.compare.side.view;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.IOverlayView;
import com.norberen.dtools.mvc.common.statuspanel.compare.CompareStatusPanelView;
import com.norberen.dtools.mvc.common.statuspanel.compare.ICompareStatusPanelView;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.compare.side.ComparisonSideController;
import com.norberen.dtools.mvc.compare.side.IComparisonSideView;
import com.norberen.dtools.mvc.compare.side.view.perspectives.PerspectiveSwitcher;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ComparisonSideView extends JPanel implements IComparisonSideView {

  private JLabel                    _fileLabel;
  private PerspectiveSwitcher       _perspectivePanel;

  private ComparisonSideController  _controller;

  public ComparisonSideView(final ComparisonSideController controller,
                            final ITextHexView textHexView,
                            final IOverlayView overlayView,
                            final ITextHexView secondTextHexView,
                            final ICompareStatusPanelView statusPanelView) {
    // Assigned before initComponents because the switcher is constructed with this controller.
    this._controller = controller;
    this.initComponents(textHexView, overlayView, secondTextHexView,
        statusPanelView);
  }

  private void initComponents(final ITextHexView textHexView,
                              final IOverlayView overlayView,
                              final ITextHexView secondTextHexView,
                              final ICompareStatusPanelView statusPanelView) {
    this.setLayout(new BorderLayout());

    this._fileLabel = new JLabel();
    // Three pixels of empty space above and below keep the file name clear of the panel edge and
    // of the switcher.
    this._fileLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    this.add(this._fileLabel, BorderLayout.NORTH);

    this._perspectivePanel = new PerspectiveSwitcher(this._controller,
      textHexView, overlayView, secondTextHexView);
    this.add(this._perspectivePanel, BorderLayout.CENTER);

    // The status panel interface is cast to the concrete panel so it can be added as a component;
    // any other implementation throws ClassCastException here.
    this.add((CompareStatusPanelView) statusPanelView, BorderLayout.SOUTH);
  }

  @Override
  public void showInitialView() {
    // The label is filled here rather than at construction, so it reflects the controller's file
    // when the view is first shown; the full path appears only as a tooltip.
    MFFile file = this._controller.getFile();

    this._fileLabel.setText(file.getName());
    this._fileLabel.setToolTipText(file.getAbsolutePath());

    this._fileLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this._perspectivePanel.showInitialView();
  }

  @Override
  public void showInitialView(final IBaseView underlyingView) {
    // Not needed
  }

  @Override
  public void updateView(final PropertyChangeEvent evt) {
    // The event is not inspected here; the switcher decides which perspective reacts to it.
    this._perspectivePanel.updateView(evt);
  }

  public JScrollPane getRecordPerspectiveScrollPane() {
    return this._perspectivePanel.getRecordPerspectiveScrollPane();
  }

  public int getHeightOfTextHex() {
    return this._perspectivePanel.getTextHexSizeHeight();
  }

  public JScrollPane getOverlayScrollPane() {
    return this._perspectivePanel.getOverlayScrollPane();
  }

  public int getStructurePanelHeight() {
    return this._perspectivePanel.getStructurePanelHeight();
  }

  public void setStructurePanelHeight(final int height) {
    this._perspectivePanel.setStructurePanelHeight(height);
  }

}
