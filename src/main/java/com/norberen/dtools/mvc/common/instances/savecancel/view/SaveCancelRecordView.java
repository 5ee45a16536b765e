/*
 * Shows a small save button above a small cancel button for editing a record. Both buttons start
 * hidden. The model's file-state events reach updateView, which shows the buttons for edit and
 * insert states and hides them otherwise. Clicks go through the controller's user-event handler,
 * so the view never changes the model directly. adjustGUISize rescales both buttons and the centre
 * strut to a new width and keeps that width in _panelWidth for later use.
 */
package com.norberen.dtools.mvc.common.instances.savecancel.view;

import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.instances.savecancel.ISaveCancelRecordView;
import com.norberen.dtools.mvc.common.instances.savecancel.SaveCancelRecordController;
import com.norberen.dtools.mvc.common.instances.savecancel.SaveCancelRecordModelEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SaveCancelRecordView extends JPanel implements ISaveCancelRecordView
{

    private SaveCancelRecordController _controller;



    private JButton _editingSaveButton;

    private JButton _editingCancelButton;


    private JComponent _horizontalStrut;

    //Initialise to default size
    private int _panelWidth = DPI.getDefaultIconSize();

    /**
     * Field initialisers run before this body, so _panelWidth already holds the default icon size
     * when initComponents builds the buttons at that size.
     */
    public SaveCancelRecordView(SaveCancelRecordController controller)
    {
        _controller = controller;
        initComponents();
    }

    @Override
    public void showInitialView()
    {
    }

    @Override
    public void updateView(PropertyChangeEvent property)
    {
        // Only the file-state event is handled; any other property name falls through and changes
        // nothing.
        switch (property.getPropertyName())
        {
            case SaveCancelRecordModelEvents.SAVE_CANCEL_RECORD_FILESTATE_CHANGED:
                // The model sends the FileState it was given as the new value of this event.
                FileState tempFileState = (FileState)property.getNewValue();
                switch (tempFileState)
                {
                    // EDIT and the three insert states show both buttons; every other state,
                    // including OPEN_VIEWING, hides them.
                    case EDIT:
                    case INSERT_AFTER:
                    case INSERT_BEFORE:
                    case INSERT_INDEXED:                      
                        _editingSaveButton.setVisible(true);
                        _editingCancelButton.setVisible(true);
                        break;
                    default:
                        _editingSaveButton.setVisible(false);
                        _editingCancelButton.setVisible(false);
                
                }
                // Revalidate and repaint so the layout reflows after the visibility change.
                this.revalidate();
                this.repaint();
                break;


        }
    }


    private void initComponents()
    {
        initSelf();
        // Buttons
        _editingSaveButton = createSmallEditingButton(MFIcon.RECORD_SAVE, NLS.get("ToolBar.RecordGroup.SaveRecord"),
                        _panelWidth);
        _editingCancelButton = createSmallEditingButton(MFIcon.CANCEL, NLS.get("ToolBar.RecordGroup.Cancel"), _panelWidth);

        // Struts
        _horizontalStrut = (JComponent)Box.createHorizontalStrut(_panelWidth);

        // Layout
        this.add(_editingSaveButton, BorderLayout.NORTH);
        // Added with no constraint, the strut goes to BorderLayout's centre between the two
        // buttons and holds the panel at _panelWidth wide.
        this.add(_horizontalStrut);        
        this.add(_editingCancelButton,BorderLayout.SOUTH);

        // Listeners
        initListeners();
    }

    private void initSelf()
    {
        this.setLayout(new BorderLayout());
    }

    private void initListeners()
    {
        // gui listeners
        _editingSaveButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The handler is fetched from the controller at click time rather than stored in
                // the view.
                _controller.getUserEvents().event_saveRecordButtonClicked();
            }
        });
        _editingCancelButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                _controller.getUserEvents().event_cancelButtonClicked();
            }

        });
    }


    /**
     * Creates a small, initially hidden editing button
     * 
     * @param mfIcon
     * @param tooltip
     * @param gwi
     * @return smallButton
     * 
     */
    private JButton createSmallEditingButton(MFIcon mfIcon, String tooltip, int gwi)
    {
        // Reduce the icon size by 6 so the icon sits inside a frame on the button.
        int iconSize = gwi - 6;
        JButton smallButton = new JButton();
        // With gwi of 24, the icon is 18 by 18 inside a 24 by 24 button, leaving 3 pixels on each
        // side.
        smallButton.setIcon(mfIcon.getCustomSizeIcon(iconSize, iconSize));
        smallButton.setPreferredSize(new Dimension(gwi, gwi));
        smallButton.setToolTipText(tooltip);

        smallButton.setOpaque(false);
        smallButton.setBackground(Color.decode("#F2F5FA"));
        // Zero margins stop the button from adding padding beyond the size set above.
        smallButton.setMargin(new Insets(0, 0, 0, 0));
        // Hidden until a file-state event for an editing state arrives.
        smallButton.setVisible(false);
        return smallButton;
    }


    /**
     * Force gui sizes to the supplied size
     * 
     * @param gwi
     *                panel width in pixels
     */
    @Override
    public void adjustGUISize(int gwi)
    {
        // create a variable based on the width to put a frame round
        // button icons.
        int iconSize = gwi - 6;
        // save variable for any late components
        _panelWidth = gwi;
        

        // Only the strut's width changes; its current preferred height is kept.
        _horizontalStrut.setPreferredSize(new Dimension(_panelWidth, (int)_horizontalStrut.getPreferredSize().getHeight()));
        // Icons are requested fresh at the new size rather than scaled from the old ones.
        _editingSaveButton.setIcon(MFIcon.RECORD_SAVE.getCustomSizeIcon(iconSize, iconSize));
        _editingSaveButton.setPreferredSize(new Dimension(_panelWidth, _panelWidth));
        _editingCancelButton.setIcon(MFIcon.CANCEL.getCustomSizeIcon(iconSize, iconSize));
        _editingCancelButton.setPreferredSize(new Dimension(_panelWidth, _panelWidth));
 
 
        // Revalidate so the new preferred sizes are laid out, then repaint.
        this.revalidate();
        this.repaint();
    }


}
