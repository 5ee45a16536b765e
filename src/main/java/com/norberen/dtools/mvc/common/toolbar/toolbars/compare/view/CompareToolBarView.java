/*
 * Shows the compare perspective and compare filter as two combo boxes and keeps them in step with
 * CompareToolBarController. Selections are pulled from the controller in showInitialView and later
 * pushed in through property change events in updateView. User picks go back out through the
 * controller's user events. The shared isGUIUpdating flag is set around every programmatic change
 * so the action listeners can tell those changes apart from user clicks. The boxes are null until
 * createButtons runs, so it must come before the other methods.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.compare.view;

import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.AbstractToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.compare.CompareToolBarController;
import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.nls.NLS;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.Transient;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CompareToolBarView extends AbstractToolBarView
{
  /**
   * Supplies the initial state and receives user selections; set once in the constructor.
   */
  private CompareToolBarController _controller;

  private JComboBox<ComparePerspective>           _comparePerspectiveBox;
  private JComboBox<CompareFilter>                _compareFilterBox;

  public CompareToolBarView(CompareToolBarController controller)
  {
    _controller = controller;

  }

  @Override
  public void showInitialView()
  {
    // Setting the selection on a JComboBox fires its action listeners, so the flag is raised first
    // to keep this sync from being sent back as a user click.
    isGUIUpdating.set(true);
    _comparePerspectiveBox.setSelectedItem(_controller.getComparePerspective());
    // The perspective box is only usable while the controller reports that structures are used.
    _comparePerspectiveBox.setEnabled(_controller.areStructuresUsed());
    _compareFilterBox.setSelectedItem(_controller.getCompareFilter());
    isGUIUpdating.set(false);
  }

  @Override
  public void updateView(final PropertyChangeEvent event_)
  {
    isGUIUpdating.set(true);

    // Property names not listed below are ignored, but the flag is still reset after the switch.
    switch (event_.getPropertyName())
    {
      case "COMPARETOOLBAR_PERSPECTIVE_CHANGED":
        // The new value must be a ComparePerspective, or the cast throws.
        _comparePerspectiveBox.setSelectedItem((ComparePerspective) event_.getNewValue());
        break;
      case "COMPARETOOLBAR_FILTER_CHANGED":
        _compareFilterBox.setSelectedItem((CompareFilter) event_.getNewValue());
        break;
      case "COMPARETOOLBAR_STRUCTURES_USED_CHANGED":
        // The new value is unboxed, so it must be a non-null Boolean.
        _comparePerspectiveBox.setEnabled((Boolean) event_.getNewValue());
        break;
      default:
        break;
    }
    isGUIUpdating.set(false);

  }

  @Override
  protected void createButtons()
  {

    _comparePerspectiveBox = new JComboBox<ComparePerspective>()
    {

      @Override
      @Transient
      public Dimension getPreferredSize()
      {
        // The preferred size is passed through minHeightDimensionBug from the base class.
        return minHeightDimensionBug(super.getPreferredSize());
      }

    };
    // Only RECORD and STRUCTURE are offered.
    _comparePerspectiveBox.setModel(
        new DefaultComboBoxModel<>(new ComparePerspective[] {ComparePerspective.RECORD, ComparePerspective.STRUCTURE}));
    // The minimum is 100 by 20 pixels, the same as the filter box.
    _comparePerspectiveBox.setMinimumSize(new Dimension(100, 20));
    _comparePerspectiveBox.setRenderer(createHorizontalRenderer());

    _compareFilterBox = new JComboBox<CompareFilter>()
    {

      @Override
      @Transient
      public Dimension getPreferredSize()
      {
        return minHeightDimensionBug(super.getPreferredSize());
      }

    };
    // Offers ALL, CHANGED and UNCHANGED in that order.
    _compareFilterBox.setModel(new DefaultComboBoxModel<>(
        new CompareFilter[] {CompareFilter.ALL, CompareFilter.CHANGED, CompareFilter.UNCHANGED}));
    _compareFilterBox.setMinimumSize(new Dimension(100, 20));
    _compareFilterBox.setRenderer(createHorizontalRenderer());

  }

  @Override
  protected void addComponentsToGroups()
  {

    JPanel panel_perspective = createGroupPanel(NLS.get("ToolBar.Compare.PerspectiveGroup"));

    panel_perspective.add(_comparePerspectiveBox);
    add(panel_perspective);

    JPanel panel_filter = createGroupPanel(NLS.get("ToolBar.Compare.FilterGroup"));
    panel_filter.add(_compareFilterBox);
    add(panel_filter);

  }

  @Override
  protected void initListeners()
  {
    _comparePerspectiveBox.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e_)
      {

        // Forwards only real user selections; changes made in showInitialView or updateView are
        // skipped here.
        if (!isGUIUpdating.get())
        {
          _controller.getUserEvents()
              .event_comparePerspectiveClicked((ComparePerspective) _comparePerspectiveBox.getSelectedItem());
        }
      }

    });

    _compareFilterBox.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e_)
      {
        // Same guard as the perspective box, so a filter pushed from the model is not echoed back.
        if (!isGUIUpdating.get())
        {
          _controller.getUserEvents()
              .event_compareFilterClicked((CompareFilter) _compareFilterBox.getSelectedItem());
        }
      }

    });

  }

}
