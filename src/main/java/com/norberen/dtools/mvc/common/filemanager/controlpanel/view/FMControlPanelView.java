/*
 * Builds the file manager's control strip: a connection combo box followed by reload, filter and
 * settings icon buttons in one row. Every user action is passed to the controller's user-event
 * handler, and the view reads its state back from the controller getters. It also uses them to
 * apply model changes, which arrive as named property events in updateView. The constructor's
 * order matters: components must exist before listeners are attached, and showInitialView must run
 * after both.
 */
package com.norberen.dtools.mvc.common.filemanager.controlpanel.view;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.FMConnectionItem;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.FMControlPanelController;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.IFMControlPanelView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.Transient;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

public class FMControlPanelView extends JPanel implements IFMControlPanelView {

    /**
     * Source of the initial connection list, the selected index and the enabled flags for each
     * button, and the target of every user event.
     */
    private FMControlPanelController _controller;

    private JComboBox<FMConnectionItem> _connectionBox;
    private JButton _reloadButton;
    private JButton _filterButton;
    private JButton _settingsButton;

    /**
     * Simple constructor which sets the controller to the view and initializes the view itself by invoking the
     * "initSelf", "initComponents" and "initListeners" methods.
     */
    public FMControlPanelView(FMControlPanelController controller) {
        _controller = controller;
        initSelf();
        initComponents();
        initListeners();
    }

    /**
     * Fixes the strip's height at 25 pixels. The maximum width is unbounded and the preferred
     * width is 0, so the width comes from the parent container.
     */
    protected void initSelf() {
        // The panel needs a GridBagLayout to align the elements center.
        setLayout(new GridBagLayout());
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
        setPreferredSize(new Dimension(0, 25));
        // Gray 1-pixel line on the top, left and right edges only; the bottom edge is left open.
        setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, Color.GRAY));
    }

    /**
     * Lays out one GridBag row. The combo box in column 0 has weightx 1, so it takes all spare
     * width. The three buttons in columns 1 to 3 have weightx 0 and keep their preferred size.
     */
    protected void initComponents() {
        GridBagConstraints gb = new GridBagConstraints();

        gb.gridy = 0;
        gb.weighty = 1;
        gb.fill = GridBagConstraints.BOTH;

        gb.gridx = 0;
        gb.weightx = 1;

        _connectionBox = new JComboBox<FMConnectionItem>(_controller.getConnections()) {
            @Override
            @Transient
            public Dimension getPreferredSize() {
                return GuiUtils.minComboBoxHeightDimensionBug(super.getPreferredSize());
            }
        };
        // The combo box never shrinks below 100 pixels wide, or below its preferred width if that
        // is larger.
        _connectionBox.setMinimumSize(new Dimension(Math.max(_connectionBox.getPreferredSize().width, 100),
                _connectionBox.getPreferredSize().height));
        // The popup shows up to 10 entries before it needs a scroll bar.
        _connectionBox.setMaximumRowCount(10);
        // Reuses the default label rendering, adding 2 pixels of padding above and below and 5 at
        // the sides of each entry.
        _connectionBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
                return this;
            }
        });

        // We create a new JPanel for the GUI elements to be aligned in the center.
        JPanel connectionBoxPanel = new JPanel();
        connectionBoxPanel.setLayout(new BorderLayout());
        connectionBoxPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        connectionBoxPanel.add(_connectionBox, BorderLayout.CENTER);
        add(connectionBoxPanel, gb);

        gb.gridx = 1;
        // Reset to 0 so that this and the following buttons take no extra width; gridx is the only
        // constraint changed for each of them.
        gb.weightx = 0;

        _reloadButton = GuiUtils.createSmallIconButton(MFIcon.REFRESH, NLS.get("FileManager.ControlPanel.Reload"));
        add(_reloadButton, gb);

        gb.gridx = 2;

        _filterButton = GuiUtils.createSmallIconButton(MFIcon.FILTER, NLS.get("FileManager.ControlPanel.Filter"));
        add(_filterButton, gb);

        gb.gridx = 3;

        _settingsButton = GuiUtils.createSmallIconButton(MFIcon.PREFERENCES, NLS.get("FileManager.ControlPanel.Settings"));
        add(_settingsButton, gb);
    }

    protected void initListeners() {
        // Swallows the Down key when the selection is on the second-to-last entry, so the keyboard
        // cannot step onto the final entry. For example, with 5 items and index 3 selected, 3 + 2
        // == 5, so the event is consumed.
        _connectionBox.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
                if ((e.getKeyCode() == KeyEvent.VK_DOWN) && (_connectionBox.getSelectedIndex() + 2 == _connectionBox.getItemCount())) {
                    e.consume();
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if ((e.getKeyCode() == KeyEvent.VK_DOWN) && (_connectionBox.getSelectedIndex() + 2 == _connectionBox.getItemCount())) {
                    e.consume();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if ((e.getKeyCode() == KeyEvent.VK_DOWN) && (_connectionBox.getSelectedIndex() + 2 == _connectionBox.getItemCount())) {
                    e.consume();
                }
            }
        });

        // Sends combo box selections to the controller. A null item, as with an empty list, is
        // ignored. ADD entries trigger the add-connection event instead of a selection, and
        // CONNECTION entries report their index.
        _connectionBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                FMConnectionItem connectionItem = (FMConnectionItem)_connectionBox.getSelectedItem();

                if (connectionItem != null) {
                    switch (connectionItem.getType()) {
                    case ADD:
                        // Selecting the "add" entry changed the selection of the combo box, so the current
                        // connection is selected again.
                        _connectionBox.setSelectedIndex(_controller.getSelectedConnectionIndex());
                        _controller.getUserEvents().event_addConnectionClicked();
                        break;

                    case CONNECTION:
                        _controller.getUserEvents().event_selectConnection(_connectionBox.getSelectedIndex());
                        break;
                    }
                }
            }
        });

        _reloadButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_reloadButtonClicked();
            }
        });

        _filterButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_filterButtonClicked();
            }
        });

        _settingsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_settingsButtonClicked();
            }
        });
    }

    /**
     * This method will be called when you create a new instance of this controller.
     */
    @Override
    public void showInitialView() {
        // This updates the button states, no need to use "updateView"-method here.
        _reloadButton.setEnabled(_controller.isReloadButtonEnabled());
        _filterButton.setEnabled(_controller.isFilterButtonEnabled());
        _settingsButton.setEnabled(_controller.isSettingsButtonEnabled());
        _connectionBox.setSelectedIndex(_controller.getSelectedConnectionIndex());
        setVisible(true);
    }

    /**
     * This method will be called when one of your elements in the model changed. The property changed event is used
     * to decide what should be updated and how it should be updated.
     */
    @Override
    public void updateView(PropertyChangeEvent evt) {
        // Each property name refreshes only its own widget from the controller getter, not from
        // the event's values. Unknown names are ignored.
        switch (evt.getPropertyName()) {
        case "RELOAD_BUTTON_TOGGLE":
            _reloadButton.setEnabled(_controller.isReloadButtonEnabled());
            break;

        case "FILTER_BUTTON_TOGGLE":
            _filterButton.setEnabled(_controller.isFilterButtonEnabled());
            break;

        case "SETTINGS_BUTTON_TOGGLE":
            _settingsButton.setEnabled(_controller.isSettingsButtonEnabled());
            break;

        case "SELECTED_CONNECTION_CHANGED":
            // Only changes the selection when it differs, because setting it goes through the
            // combo box's action listener. That listener reports the selection back to the
            // controller.
            if (_connectionBox.getSelectedIndex() != _controller.getSelectedConnectionIndex()) {
                _connectionBox.setSelectedIndex(_controller.getSelectedConnectionIndex());
            }
            break;
        }
    }

    /**
     * Unused overload, which this view leaves empty.
     */
    @Override
    public void showInitialView(IBaseView view) {

    }

}
