/*
 * Swing tabbed pane that shows one tab per open instance, using the instance controller's view
 * panel as the tab body and a TabHeader panel (icon, title, close button) as the tab label. User
 * actions go out through the controller's TabUserEvents: pane selection changes go to
 * event_tabClicked, and close-button clicks go to event_closeButtonClicked. Model changes come in
 * through updateView, which copies the controller's selected index onto the pane. The pane hides
 * when it has no tabs and shows when a tab is added.
 */
package com.norberen.dtools.mvc.common.tabbar.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceController;
import com.norberen.dtools.mvc.common.instances.abstractinstance.AbstractInstanceModel;
import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.tabbar.ITabView;
import com.norberen.dtools.mvc.common.tabbar.TabController;
import com.norberen.dtools.mvc.common.tabbar.TabModelEvents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Class TabView.
 */
@SuppressWarnings("serial")
public class TabView extends JTabbedPane implements ITabView
{
    /** The controller. */
    TabController _controller;

    /**
     * Instantiates a new tab view.
     *
     * @param controller the controller
     */
    public TabView(TabController controller)
    {
        _controller = controller;

        initComponents();
    }

    public void showInitialView()
    {
    }


    @Override
    public void updateView(PropertyChangeEvent evt)
    {
        switch (evt.getPropertyName())
        {
            case TabModelEvents.SELECTED_TAB_CHANGED:
                // Setting the index can fire the change listener, which reports the same index
                // back through the GUI-based path; that path fires no further tab event, so the
                // exchange ends there.
                setSelectedIndex(_controller.getSelectedIndex());
                break;
        }
    }

    /**
     * Inits the components.
     */
    private void initComponents()
    {
        initSelf();
    }

    /**
     * Inits the panel.
     */
    private void initSelf()
    {
        Color background = Color.decode("#E0E0E0");
        setBackground(background);

        // Scroll layout keeps all tabs in one row with scroll arrows instead of wrapping them into
        // extra rows.
        setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        setBackground(Color.decode("#E0E0E0"));

        addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                if (e.getSource() instanceof JTabbedPane)
                {
                    // This is the pane's own index, which is -1 when no tabs remain, not the
                    // controller's index.
                    int clickedTabIndex = getSelectedIndex();
                    _controller.getUserEvents().event_tabClicked(clickedTabIndex);
                }
            }
        });

        // The pane stays hidden until addInstance adds the first tab.
        setVisible(false);
    }

    private int getIndexOfInstance(JPanel instancePanel)
    {
        return indexOfComponent(instancePanel);
    }

    public void updateCurrentTabHeader(MFIcon icon, String name, String tooltip)
    {
        int selectedTabIndex = _controller.getSelectedIndex();

        // Returns silently when nothing is selected, the index is past the last tab, or the tab
        // has no custom header component.
        if (selectedTabIndex < 0 || selectedTabIndex >= getTabCount() || getTabComponentAt(selectedTabIndex) == null)
        {
            return;
        }

        // The pane's title and tooltip are kept in step, but the visible text comes from the
        // TabHeader label set below.
        setTitleAt(selectedTabIndex, name);

        setToolTipTextAt(selectedTabIndex, tooltip);

        // The cast relies on addInstance installing a TabHeader on every tab.
        TabHeader fileTabLabel = (TabHeader) getTabComponentAt(selectedTabIndex);
        fileTabLabel.setIcon(icon);
        fileTabLabel.setTitle(name);
    }

    public void addInstance(
            AbstractInstanceController<? extends AbstractInstanceModel, ? extends Object, ? extends IAbstractInstanceView> instance_controller)
    {
        AbstractInstanceModel instanceModel = instance_controller.getModel();
        // The instance's view must be a JPanel, or this cast throws.
        JPanel instancePanel = (JPanel) instance_controller.getView();

        // The panel must be added before the header is built, because both setTabComponentAt and
        // the TabHeader constructor look up the tab by this panel's index.
        add(instancePanel);
        setTabComponentAt(getIndexOfInstance(instancePanel),
                new TabHeader(instanceModel.getInstanceType(), instanceModel.getTabText(), instanceModel.getTabToolTipText(), instancePanel));
        if (!isVisible())
        {
            setVisible(true);
        }
    }

    public void deleteInstance(int index)
    {
        // The tab's component is removed too; the pane hides once the count reaches zero.
        remove(index);
        if (getTabCount() == 0)
        {
            this.setVisible(false);
        }
    }

    /**
     * The Class TabHeader. This is the real label on top of the tab.
     */
    public class TabHeader extends JPanel
    {
        /**
         * Icon height in pixels for the header. The close button is 14x14 and carries a 10x10
         * icon.
         */
        private final int ICON_SIZE = 14;

        // DATA
        private final ImageIcon DATA_FILE_ICON_UNCHANGED = MFIcon.FILE_NEW.getCustomSizeIcon(ICON_SIZE, ICON_SIZE);

        // LAYOUT
        private final ImageIcon LAYOUT_FILE_ICON = MFIcon.LAYOUT.getCustomSizeIcon(ICON_SIZE, ICON_SIZE);

        private JLabel _labelName;
        private JLabel _fileTypeIconLabel;

        private InstanceType _instanceType;
        /**
         * The header keeps its panel so the close button can find the tab's current index.
         */
        private JPanel _instancePanel;

        /**
         * Instantiates a new file tab label.
         *
         * @param instanceType  the instance type
         * @param fileName      the file name
         * @param tooltipText   the tooltip text of the tab
         * @param instancePanel the instance panel
         */
        public TabHeader(InstanceType instanceType, String fileName, String tooltipText, JPanel instancePanel)
        {

            _instanceType = instanceType;
            _instancePanel = instancePanel;

            setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

            setOpaque(false);

            _fileTypeIconLabel = new JLabel();
            _fileTypeIconLabel.setVerticalAlignment(SwingConstants.CENTER);

            // DFED and ESDFED get the data-file icon and STRUCTURE_EDITOR gets the layout icon;
            // any other type leaves the icon label empty.
            switch (_instanceType)
            {
                case DFED:
                case ESDFED:
                {
                    _fileTypeIconLabel.setIcon(DATA_FILE_ICON_UNCHANGED);
                    break;
                }
                case STRUCTURE_EDITOR:
                {
                    _fileTypeIconLabel.setIcon(LAYOUT_FILE_ICON);
                    break;
                }
            }

            // name
            _labelName = new JLabel(fileName);
            // A fixed 160x14 size gives every tab the same name width, and longer names are cut
            // short to fit.
            Dimension dim = new Dimension(160, ICON_SIZE);
            _labelName.setSize(dim);
            _labelName.setMaximumSize(dim);
            _labelName.setMinimumSize(dim);
            _labelName.setPreferredSize(dim);
            _labelName.setOpaque(false);

            // close button
            JButton exitLabelButton = new JButton();
            exitLabelButton.setIcon(MFIcon.EXIT.getCustomSizeIcon(ICON_SIZE - 4, ICON_SIZE - 4));
            Dimension dim3 = new Dimension(ICON_SIZE, ICON_SIZE);
            exitLabelButton.setSize(dim3);
            exitLabelButton.setMaximumSize(dim3);
            exitLabelButton.setMinimumSize(dim3);
            exitLabelButton.setPreferredSize(dim3);

            // Not focusable, so a click on close does not take keyboard focus.
            exitLabelButton.setFocusable(false);
            exitLabelButton.setRolloverEnabled(true);

            exitLabelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The index is looked up at click time, so it stays correct after earlier tabs
                    // have been removed.
                    _controller.getUserEvents().event_closeButtonClicked(getIndexOfInstance(_instancePanel));
                }
            });

            // The tooltip is set on the pane's tab, which exists because addInstance added the
            // panel before building this header.
            setToolTipTextAt(getIndexOfInstance(instancePanel), tooltipText);

            add(_fileTypeIconLabel);
            add(Box.createHorizontalStrut(4));
            add(_labelName);
            add(exitLabelButton);
        }

        /**
         * Sets the new title to the tab.
         *
         * @param title the new title
         */
        public void setTitle(String title)
        {
            _labelName.setText(title);
        }

        /**
         * Sets a custom icon and size at the tab header.
         *
         * @param icon the new icon
         */
        public void setIcon(MFIcon icon)
        {
            // A null icon leaves the current icon in place.
            if (icon != null)
            {
                _fileTypeIconLabel.setIcon(icon.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
            }
        }

    }

}
