/*
 * Builds the file toolbar's nine Swing buttons, puts them in one group panel, sends each click to
 * the controller's user events, and keeps each button's enabled state in step with the controller.
 * `showInitialView` copies the current state once, and `updateView` then applies single changes
 * carried by property change events. The button fields are null until `createButtons` has run, so
 * `showInitialView`, `addComponentsToGroups` and `initListeners` depend on it having run first.
 * The inherited `isGUIUpdating` flag is raised while the code changes the buttons itself, and
 * lowered afterwards.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.common.view;

import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.AbstractToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.IToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.common.CommonToolBarController;
import com.norberen.dtools.mvc.common.toolbar.toolbars.common.CommonToolBarUserEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CommonToolBarView extends AbstractToolBarView implements IToolBarView
{
    /**
     * Source of both the initial button states and the user events object that each click is sent
     * to.
     */
    private CommonToolBarController _controller;

    private JButton                 newFileButton;
    private JButton                 openButton;
    private JButton                 showFileManagerButton;
    private JButton                 saveFileButton;
    private JButton                 revertFileButton;
    private JButton                 closeButton;
    private JButton                 infoButton;
    private JButton                 switchOpenModeButton;
    private JButton                 _printButton;

    public CommonToolBarView(CommonToolBarController controller)
    {
        _controller = controller;
    }

    @Override
    public void showInitialView()
    {
        // Raised before the controller's state is copied onto the buttons, so the whole batch of
        // changes happens with the flag set.
        isGUIUpdating.set(true);
        newFileButton.setEnabled(_controller.isNewFileButtonEnabled());
        openButton.setEnabled(_controller.isOpenButtonEnabled());
        showFileManagerButton.setEnabled(_controller.isShowFileManagerButtonEnabled());
        saveFileButton.setEnabled(_controller.isSaveFileButtonEnabled());
        revertFileButton.setEnabled(_controller.isRevertFileButtonEnabled());
        closeButton.setEnabled(_controller.isCloseButtonEnabled());
        infoButton.setEnabled(_controller.isInfoButtonEnabled());
        switchOpenModeButton.setEnabled(_controller.isSwitchOpenModeButtonEnabled());
        // The icon follows the controller's current open mode; see `setSwitchOpenModeButtonIcon`
        // for how a mode maps to an icon.
        setSwitchOpenModeButtonIcon(_controller.getOpenMode());
        isGUIUpdating.set(false);
        // Unlike the buttons above, the print button reads its state from the controller's model,
        // and this call comes after the flag has been lowered.
        _printButton.setEnabled(_controller.getModel().getPrintButtonEnabled());
    }

    @Override
    public void updateView(PropertyChangeEvent event)
    {
        isGUIUpdating.set(true);
        // Each toggle name casts its new value to boolean, so a non-Boolean value throws
        // ClassCastException and a null throws NullPointerException on unboxing. Names that match
        // no case leave every button unchanged, but the flag is still raised and lowered.
        switch (event.getPropertyName())
        {
            case "CLOSEFILE_TOGGLE":
                closeButton.setEnabled((boolean) event.getNewValue());
                break;
            case "FILEINFO_TOGGLE":
                infoButton.setEnabled((boolean) event.getNewValue());
                break;
            case "SWITCH_OPEN_MODE_ENABLE_TOGGLE":
                switchOpenModeButton.setEnabled((boolean) event.getNewValue());
                break;
            case "OPEN_MODE_CHANGED":
                // A null value takes the else branch of `setSwitchOpenModeButtonIcon`, so the
                // button then shows the exclusive icon.
                setSwitchOpenModeButtonIcon((OpenMode) event.getNewValue());
                break;
            case "NEWFILE_TOGGLE":
                newFileButton.setEnabled((boolean) event.getNewValue());
                break;
            case "OPENFILE_TOGGLE":
                openButton.setEnabled((boolean) event.getNewValue());
                break;
            case "SHOWFILEMANAGER_STRING_TOGGLE":
                showFileManagerButton.setEnabled((boolean) event.getNewValue());
                break;
            case "SAVEFILE_TOGGLE":
                saveFileButton.setEnabled((boolean) event.getNewValue());
                break;
            case "REVERTFILE_TOGGLE":
                revertFileButton.setEnabled((boolean) event.getNewValue());
                break;
            case "PRINT_TOGGLE":
            {
                _printButton.setEnabled((boolean) event.getNewValue());
                break;
            }
        }
        isGUIUpdating.set(false);
    }

    /**
     * The icon and tooltip show the mode the button switches to, not the current one. EXCLUSIVE
     * gives the shared icon and the "Shared" tooltip, and any other value, including null, gives
     * the exclusive icon and the "Exclusive" tooltip.
     */
    private void setSwitchOpenModeButtonIcon(OpenMode openMode)
    {
        if (openMode == OpenMode.EXCLUSIVE)
        {
            switchOpenModeButton.setIcon(MFIcon.FILE_SHARED.getDefaultSizeIcon());
            switchOpenModeButton.setToolTipText(NLS.get("ToolBar.FileGroup.Shared"));
        }
        else
        {
            switchOpenModeButton.setIcon(MFIcon.FILE_EXCLUSIVE.getDefaultSizeIcon());
            switchOpenModeButton.setToolTipText(NLS.get("ToolBar.FileGroup.Exclusive"));
        }
        // Revalidate and repaint so that Swing lays out and redraws the button with its new icon.
        switchOpenModeButton.revalidate();
        switchOpenModeButton.repaint();
    }

    @Override
    protected void createButtons()
    {
        // Each button gets an icon constant and a localized string looked up by key through NLS.
        newFileButton = GuiUtils.createButton(MFIcon.FILE_NEW, NLS.get("ToolBar.FileGroup.New"));
        openButton = GuiUtils.createButton(MFIcon.FILE_OPEN, NLS.get("ToolBar.FileGroup.Open"));
        showFileManagerButton = GuiUtils.createButton(MFIcon.FILE_OPEN_ES, NLS.get("ToolBar.FileGroup.OpenES"));
        saveFileButton = GuiUtils.createButton(MFIcon.FILE_SAVE,
                                               NLS.get("ToolBar.FileGroup.SaveFile"));
        revertFileButton = GuiUtils.createButton(MFIcon.CANCEL,
                                                 NLS.get("ToolBar.FileGroup.RevertFile"));
        closeButton = GuiUtils.createButton(MFIcon.FILE_CLOSE, NLS.get("ToolBar.FileGroup.Close"));
        infoButton = GuiUtils.createButton(MFIcon.FILE_INFO,
                                           NLS.get("ToolBar.FileGroup.Information"));
        // Starts with the shared icon, the same one the EXCLUSIVE case shows, until
        // `showInitialView` sets the icon from the real open mode.
        switchOpenModeButton = GuiUtils.createButton(MFIcon.FILE_SHARED,
                                                     NLS.get("ToolBar.FileGroup.Shared"));
        // The print button's string comes from the record group's keys, although the button is
        // placed in the file group.
        _printButton = GuiUtils.createButton(MFIcon.RECORD_PRINT, NLS.get("ToolBar.RecordGroup.Print"));
    }

    @Override
    protected void addComponentsToGroups()
    {
        // All nine buttons go into a single panel titled with the file group string. They are
        // added in this sequence, so info comes before save and print comes last.
        JPanel panelFileGroup = createGroupPanel(NLS.get("ToolBar.FileGroup"));
        panelFileGroup.add(newFileButton);
        panelFileGroup.add(openButton);
        panelFileGroup.add(showFileManagerButton);
        panelFileGroup.add(infoButton);
        panelFileGroup.add(saveFileButton);
        panelFileGroup.add(revertFileButton);
        panelFileGroup.add(closeButton);
        panelFileGroup.add(switchOpenModeButton);
        panelFileGroup.add(_printButton);
        this.add(panelFileGroup);
    }

    @Override
    protected void initListeners()
    {
        // Each listener fetches the user events from the controller at click time and does not
        // keep a copy, so it always calls whatever object the controller returns at that moment.
        newFileButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_newFileButtonClicked();
            }
        });

        openButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_openFileButtonClicked();
            }
        });

        showFileManagerButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_showFileManagerButtonClicked();
            }
        });

        saveFileButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_saveFileButtonClicked();
            }
        });

        revertFileButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_revertFileButtonClicked();
            }
        });

        closeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_closeFileButtonClicked();
            }
        });

        infoButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_fileInfoButtonClicked();
            }
        });

        switchOpenModeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_switchOpenModeButtonClicked();
            }
        });

        _printButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CommonToolBarUserEvents events = _controller.getUserEvents();
                events.event_printButtonClicked();
            }
        });
    }

}
