package com.norberen.dtools.mvc.common.workspace.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.workspace.IWorkspaceView;
import com.norberen.dtools.mvc.common.workspace.WorkspaceController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * A default implementation of a workspace swing component. It mainly consists
 * of a split pane dividing the workspace window into the area with the tabbed
 * panel on the left hand side and the main view on the right hand side.
 * 
 * 
 * @see WorkspaceController
 * 
 */
public class WorkspaceView extends JPanel implements IWorkspaceView {

    // internal reference to the controller of the view
    private WorkspaceController _controller;

    // split pane for containing the workarea
    private JSplitPane _workspace;

    // the tabbed area on the left handside of the workarea
    private JTabbedPane _leftArea;

    // the main area of the workarea
    private JPanel _mainArea;

    // the controller whose view was last added to the main area
    private AbstractPropertyChangeSupportController<?, ?, ?> _main;

    /**
     * Creates a new view instance for the workarea of the GUI.
     * 
     * @param controller
     *            the controller which will be communicating with this view
     */
    public WorkspaceView(WorkspaceController controller) {
        // set the internal controller reference
        _controller = controller;

        // initialize the workspace view component
        initSelf();

        // initialize the components of the workspace view component
        initComponents();
    }

    /**
     * BorderLayout lets the split pane added to CENTER fill the whole workspace panel.
     */
    private void initSelf() {
        setLayout(new BorderLayout());
    }

    public void initComponents() {
        // initialize the splitter
        _workspace = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        // now we need some layout stuff...no border, extra space goes to the main area
        _workspace.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Weight 0 gives all extra width from resizing to the right-hand main area. The left area
        // keeps its width.
        _workspace.setResizeWeight(0d);
        // Both sides are redrawn while the divider is dragged, not only when it is released.
        _workspace.setContinuousLayout(true);

        // hide the divider between the both area panels
        hideDivider();

        // finally place the splitter in the center
        add(_workspace, BorderLayout.CENTER);

        // get the area for the left hand side
        _leftArea = getTabbedWorkArea();
        // The tabbed area starts hidden, so only the main area shows until the first tab is added.
        _workspace.setLeftComponent(_leftArea);

        // get the area for the main hand side
        _mainArea = getWorkArea();
        _workspace.setRightComponent(_mainArea);
    }

    /**
     * Meth for creating a new workarea for this workspace
     * 
     * 
     */
    private JPanel getWorkArea() {
        JPanel panel = new JPanel();

        // using border layout, showing the components in the middle
        panel.setLayout(new BorderLayout());

        return panel;
    }

    /**
     * Method for creating the tabbed area on the left side.
     * 
     * 
     */
    private JTabbedPane getTabbedWorkArea() {
        // The pane's visibility doubles as the "has tabs" marker. addToLeftArea shows it, and
        // clearLeftArea or closing the last tab hides it again.
        JTabbedPane tabbedPane = new JTabbedPane();

        // do the color settings

        // the header should be painted with this color
        tabbedPane.setBackground(Color.decode("#E0E0E0"));

        // we want the tab layout policy scrolls on palcement
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // on start hide the tabbed pane
        tabbedPane.setVisible(false);

        return tabbedPane;
    }

    @Override
    public void showInitialView() {
        // Show the workarea
        setVisible(true);
    }

    @Override
    public void updateView(PropertyChangeEvent evt) {
        // nothing to do here

    }

    @Override
    public void showInitialView(IBaseView initialShell) {
        // nothing to do here
    }

    /**
     * The controller's view must be a Component, or the cast throws ClassCastException. Each call
     * removes the previous view before adding the new one into CENTER.
     */
    @Override
    /**
     * Sets the main area view to the given component to paint this stuff.
     * 
     * @param newMainViewControlCluster
     */
    public void setMainArea(
            AbstractPropertyChangeSupportController<?, ?, ?> newMainViewControlCluster) {
        // reference the lastly added area
        _main = newMainViewControlCluster;

        // BorderLayout is used, so the previous view is removed first; otherwise it would stay
        // a child painted above the new one
        _mainArea.removeAll();
        _mainArea.add((Component) newMainViewControlCluster.getView(), BorderLayout.CENTER);
        _mainArea.revalidate();

    }

    /**
     * Adds the view of the given controller as a new tab to the left hand side
     * of the application, which is the entry point for the user browsing in the
     * application data.
     * 
     */
    @Override
    public void addToLeftArea(String name, String description, MFIcon icon, AbstractPropertyChangeSupportController<?, ?, ?> leftArea) {
        // add the view as a new tab
        _leftArea.add(name, (Component) leftArea.getView());

        // now let's create a custom panel for the tabs
        int index = _leftArea.indexOfComponent((Component) leftArea.getView());
        // The index is looked up after the add because the new tab's position depends on the tabs
        // already present. The custom header replaces the plain title text.
        _leftArea.setTabComponentAt(index, new TabHeader(name, icon, _leftArea,
                (Component) leftArea.getView()));

        _leftArea.setToolTipTextAt(index, description);
        // The newly added tab always becomes the selected one.
        _leftArea.setSelectedIndex(index);
        // The divider is only reset when going from no tabs to the first tab. Later tabs keep
        // whatever divider position the user dragged to.
        if (!_leftArea.isVisible()) {
            // the first tab is entered, make the area visible
            _leftArea.setVisible(true);
            showDivider();
        }
    }

    /**
     * This method clears the complete area.
     * 
     */
    @Override
    public void clearLeftArea() {
        // Returns the left area to its initial state: no tabs, hidden, divider collapsed.
        _leftArea.removeAll();
        _leftArea.setVisible(false);
        hideDivider();
    }

    /**
     * Method which returns the existing count of tabs in the left area.
     * 
     */
    @Override
    public int leftAreaCount() {
        // Tabs closed through a header's close button are already removed, so they are not
        // counted.
        return _leftArea.getTabCount();
    }

    /**
     * An 8 px divider placed 225 px from the left edge gives the left area an initial width of
     * about 225 px.
     */
    private void showDivider() {
        // we first set the divider size to a good value
        _workspace.setDividerSize(8);

        // and we need a nice framing between the sides...225 pixels for the left area
        _workspace.setDividerLocation(225);

    }

    /**
     * A zero-size divider moved to the split pane's own x position leaves no visible width for the
     * hidden left side.
     */
    private void hideDivider() {
        // set everything to 0
        // we need a nice framing between the sides...set all to 0
        _workspace.setDividerSize(0);

        _workspace.setDividerLocation(_workspace.getLocation().x);

    }

    /**
     * TabHeader creates the component for a tab of the left area. It shows
     * an icon, the name and a close button.
     * 
     */
    public class TabHeader extends JPanel {

        /**
         * The header icon is 14x14 to match the 14 px height of the name label and the close
         * button.
         */
        private final int ICON_SIZE = 14;            
        // the label of the file name
        private JLabel _labelName;

        // an icon representing the file type
        private JLabel _fileTypeIconLabel;

        // the tab'ed workarea on the left side
        private JTabbedPane _workarea;

        // the component belonging to this header
        private Component _component;

        /**
         * Constructor for creating a new tab header.
         * 
         * @param name
         * @param icon
         * @param tabbedPane
         * @param component
         */
        public TabHeader(String name, MFIcon icon, JTabbedPane tabbedPane,
                Component component) {
            // setup layout
            setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
            // Not opaque, so the tab's own background shows through the header.
            setOpaque(false);

            // create icon for the left part
            _fileTypeIconLabel = new JLabel();
            _fileTypeIconLabel.setVerticalAlignment(JLabel.CENTER);
            _fileTypeIconLabel.setIcon(icon.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            add(_fileTypeIconLabel);

            // spacer between icon and the file name
            add(Box.createHorizontalStrut(4));

            // The label is fixed at 80x14 so every header has the same width. Longer names get
            // truncated by the label.
            _labelName = new JLabel(name);

            // set the size down to minimum because we don't need a greater field
            Dimension d = new Dimension(80, 14);
            _labelName.setSize(d);
            _labelName.setMaximumSize(d);
            _labelName.setMinimumSize(d);
            _labelName.setPreferredSize(d);

            // make the label not opaque
            _labelName.setOpaque(false);

            // add to tab
            add(_labelName);

            // create exit button
            JButton exit = new JButton();

            // we need a nice icon
            exit.setIcon(MFIcon.EXIT.getCustomSizeIcon(10, 10));

            // set size some details
            Dimension dim = new Dimension(14, 14);
            exit.setSize(dim);
            exit.setMaximumSize(dim);
            exit.setMinimumSize(dim);
            exit.setPreferredSize(dim);
            // Not focusable, so clicking close does not pull focus away from the tab content.
            exit.setFocusable(false);
            exit.setRolloverEnabled(true);

            // on performs remove the pane from the panel and check if we need to hide the view
            exit.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Removing the last tab hides the area and collapses the divider, the same end
                    // state as clearLeftArea.
                    _workarea.remove(_component);
                    if (_workarea.getTabCount() == 0) {
                        _workarea.setVisible(false);
                        hideDivider();
                    }
                }
            });

            add(exit);

            // reference the workarea
            _workarea = tabbedPane;
            _component = component;
        }
    }

}
