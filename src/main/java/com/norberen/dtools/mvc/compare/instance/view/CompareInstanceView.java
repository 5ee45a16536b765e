/*
 * Swing panel that lays out a comparison screen and keeps its parts aligned. The constructor
 * stores the controller and builds the layout: listing control panel at the top, legend on the
 * left, a split pane holding the left and right side views in the centre, and the main status
 * panel at the bottom. The scroll panes of the legend and both sides are linked so they move
 * together, with the overlay panes linked only when the controller reports that structures are
 * used. Property events reach updateView, which evens out the two overlay panel heights after an
 * overlay table change.
 */
package com.norberen.dtools.mvc.compare.instance.view;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.mvc.common.listingcontrolpanel.IListingControlPanelView;
import com.norberen.dtools.mvc.common.listingcontrolpanel.ListingControlPanelView;
import com.norberen.dtools.mvc.compare.instance.CompareInstanceController;
import com.norberen.dtools.mvc.compare.instance.ICompareView;
import com.norberen.dtools.mvc.compare.legend.ICompareLegendView;
import com.norberen.dtools.mvc.compare.legend.view.CompareLegendView;
import com.norberen.dtools.mvc.compare.mainstatuspanel.CompareMainStatusPanelView;
import com.norberen.dtools.mvc.compare.mainstatuspanel.ICompareMainStatusPanelView;
import com.norberen.dtools.mvc.compare.side.IComparisonSideView;
import com.norberen.dtools.mvc.compare.side.view.ComparisonSideView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class CompareInstanceView extends JPanel implements ICompareView
{
  /**
   * In the shown code it is read only during construction, to decide whether the overlay scroll
   * panes get linked.
   */
  private CompareInstanceController _controller;

  private CompareLegendView _compareLegendView;
  private ComparisonSideView _leftComparisonView;
  private ComparisonSideView _rightComparisonView;

  /**
   * Creates new form CompareInstanceView
   */
  public CompareInstanceView(CompareInstanceController controller, IListingControlPanelView listingControlPanelView,
      ICompareLegendView compareLegendView, IComparisonSideView leftComparisonSideView, IComparisonSideView rightComparisonSideView,
      ICompareMainStatusPanelView compareMainStatusPanelView)
  {
    _controller = controller;
    initComponents(listingControlPanelView, compareLegendView, leftComparisonSideView, rightComparisonSideView, compareLegendView,
        compareMainStatusPanelView);
  }

  @Override
  public void showInitialView()
  {
  }

  @Override
  public void updateView(PropertyChangeEvent event)
  {
    // Only overlay table structure changes are handled; any other property name is ignored.
    switch (event.getPropertyName())
    {
      case "OVERLAY_TABLE_STRUCTURE_CHANGED":
        makeOverlaysSameHeight();
        break;
    }
  }

  private void initComponents(IListingControlPanelView listingControlPanelView, ICompareLegendView compareLegendView, IComparisonSideView leftComparisonSideView, IComparisonSideView rightComparisonSideView, ICompareLegendView legendView, ICompareMainStatusPanelView mainStatusPanelView)
  {
    this.setLayout(new java.awt.BorderLayout());

    // The interface arguments are cast to their concrete Swing classes, so any other
    // implementation throws a ClassCastException here.
    this.add((ListingControlPanelView)listingControlPanelView, BorderLayout.NORTH);
    this._compareLegendView = (CompareLegendView) compareLegendView;
    this.add(this._compareLegendView, BorderLayout.WEST);

    this._leftComparisonView = (ComparisonSideView) leftComparisonSideView;
    this._rightComparisonView = (ComparisonSideView) rightComparisonSideView;

    JSplitPane dualTableSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _leftComparisonView, _rightComparisonView);
    // A weight of 0.5 gives each side half of any extra width when the split pane is resized.
    dualTableSplitPane.setResizeWeight(0.5);
    // Must run after both side views are assigned, because it reads their scroll panes.
    syncScrollPanes();
    this.add(dualTableSplitPane, BorderLayout.CENTER);

    this.add((CompareMainStatusPanelView)mainStatusPanelView, BorderLayout.SOUTH);
  }

  private void syncScrollPanes()
  {
    // Record Perspective scrollPanes
    GuiUtils.syncScrollPanes(new JScrollPane[] { _compareLegendView.getRecordPerspectiveScrollPane(),
        _leftComparisonView.getRecordPerspectiveScrollPane(), _rightComparisonView.getRecordPerspectiveScrollPane() }, false, true);
    // The two sides are linked a second time without the legend, using the opposite flag pair.
    GuiUtils.syncScrollPanes(new JScrollPane[] { _leftComparisonView.getRecordPerspectiveScrollPane(),
        _rightComparisonView.getRecordPerspectiveScrollPane() }, true, false);

    // Overlay Perspective scrollPanes
    if (_controller.isUsingStructures())
    {
      GuiUtils.syncScrollPanes(new JScrollPane[] { _compareLegendView.getOverlayPerspectiveScrollPane(),
          _leftComparisonView.getOverlayScrollPane(), _rightComparisonView.getOverlayScrollPane() }, false, true);
      GuiUtils.syncScrollPanes(new JScrollPane[] { _leftComparisonView.getOverlayScrollPane(), _rightComparisonView.getOverlayScrollPane() }, true, false);
    }
  }
  
  @Override
  public PopUpResponse promptToSaveChangesPopUp()
  {
    return null;
  }

  public void makeOverlaysSameHeight()
  {
    int leftOverlayHeight = _leftComparisonView.getStructurePanelHeight();
    int rightOverlayHeight = _rightComparisonView.getStructurePanelHeight();

    // The shorter overlay grows to the taller one's height; for example, left 120 and right 150
    // sets the left to 150, and equal heights change nothing.
    if (leftOverlayHeight < rightOverlayHeight)
    {
      _leftComparisonView.setStructurePanelHeight(rightOverlayHeight);
    }
    else if (leftOverlayHeight > rightOverlayHeight)
    {
      _rightComparisonView.setStructurePanelHeight(leftOverlayHeight);
    }
  }

}
