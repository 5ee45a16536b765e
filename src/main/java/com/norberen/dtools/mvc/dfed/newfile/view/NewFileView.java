/*
 * Shows a small dialog that lists the controller's file types, with the first one preselected, and
 * has OK and Cancel buttons. OK, Enter or a double-click in the list hides the dialog, hands the
 * selected type to the controller's user events and disposes it. Cancel only disposes, so the
 * model's request flag stays false. A custom renderer draws each entry with a per-type icon and
 * highlights the selected row.
 */
package com.norberen.dtools.mvc.dfed.newfile.view;

import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.newfile.INewFileView;
import com.norberen.dtools.mvc.dfed.newfile.NewFileController;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class NewFileView extends NewEscapeDialog implements INewFileView
{
    /**
     * Supplies the types to list and the user-event handler that receives the choice.
     */
    private NewFileController _controller;
    private final int BUTTON_WIDTH = 75;
    /**
     * Read once when the dialog is built; both buttons get this height whatever their own
     * preferred height is.
     */
    private final int BUTTON_HEIGHT = DPI.getDefaultButtonHeight();
    private JButton _okButton;
    private JButton _cancelButton;
    private JList<FileType> _list;

    public NewFileView(NewFileController inController)
    {
        super(NLS.get("NewFileDialog.Title"), MFIcon.FILE_NEW);

        _controller = inController;

        initComponents();
        initListeners();
    }

    @Override
    public void showInitialView()
    {
        // Nothing to do.
    }

    /**
     * inParentView must be a Component or null, because it is cast to one for the base dialog.
     */
    @Override
    public void showInitialView(IBaseView inParentView)
    {
        // The list is refilled on every show, so changes to the supported types take effect the
        // next time the dialog opens.
        _list.setListData(_controller.getSupportedFileTypes());
        // Preselects the first type so OK works without a click; with an empty array JList ignores
        // index 0, nothing is selected, and OK passes null on.
        _list.setSelectedIndex(0);

        // Show the view.
        super.showInitialView((Component) inParentView, false);
    }

    @Override
    public void updateView(PropertyChangeEvent inEvent)
    {
    }

    private void initComponents()
    {
        getContentPane().setLayout(new BorderLayout());

        {
            JPanel dialogPane = new JPanel();
            dialogPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(dialogPane, BorderLayout.CENTER);

            // One column with as many rows as needed, so the list fills the whole centre area.
            dialogPane.setLayout(new GridLayout(0, 1, 0, 0));

            {
                _list = new JList<FileType>();
                _list.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
                // Builds a new label for each cell: the description as text, an icon for the two
                // known types and none for any other, and a bold font on the highlight colour for
                // the selected row, or plain on white otherwise.
                _list.setCellRenderer(new ListCellRenderer<FileType>()
                {
                    public Component getListCellRendererComponent(JList<? extends FileType> inList, FileType inValue, int inIndex, boolean inIsSelected, boolean inCellHasFocus)
                    {
                        JLabel label = new JLabel();
                        label.setBorder(BorderFactory.createEmptyBorder(3, 3, 2, 3)); // top,
                                                                                      // left,
                                                                                      // bottom,
                                                                                      // right
                        label.setText(inValue.getDescription());
                        // A JLabel does not paint its background unless it is opaque, so without
                        // this the selection colour would not show.
                        label.setOpaque(true);

                        switch (inValue)
                        {
                        case DATA_FILE:
                            label.setIcon(MFIcon.FILE_NEW.getCustomSizeIcon(14, 14));
                            break;
                        case STRUCTURE_FILE:
                            label.setIcon(MFIcon.LAYOUT.getCustomSizeIcon(14, 14));
                            break;
                        default:
                            break;
                        }

                        if (inIsSelected)
                        {
                            label.setBackground(Color.decode("#00CFE6"));
                            label.setFont(label.getFont().deriveFont(Font.BOLD, DPI.getDefaultDisplayFontSize()));
                        }
                        else
                        {
                            label.setBackground(Color.WHITE);
                            label.setFont(label.getFont().deriveFont(Font.PLAIN, DPI.getDefaultDisplayFontSize()));
                        }

                        return label;
                    }
                });

                _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                dialogPane.add(_list);
            }
        }

        {
            JPanel buttonBar = new JPanel();
            buttonBar.setLayout(new FlowLayout(FlowLayout.CENTER));
            getContentPane().add(buttonBar, BorderLayout.SOUTH);

            {
                _okButton = new JButton(NLS.get("NewFileDialog.Button.OK"));
                // Buttons are at least BUTTON_WIDTH wide: a preferred width of 60 becomes 75,
                // while a longer label of 90 keeps 90.
                int width = Math.max(_okButton.getPreferredSize().width, BUTTON_WIDTH);
                _okButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
                _okButton.setActionCommand("OK");
                buttonBar.add(_okButton);
                // Pressing Enter in the dialog triggers OK.
                getRootPane().setDefaultButton(_okButton);
            }

            {
                _cancelButton = new JButton(NLS.get("NewFileDialog.Button.Cancel"));
                int width = Math.max(_cancelButton.getPreferredSize().width, BUTTON_WIDTH);
                _cancelButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
                buttonBar.add(_cancelButton);
            }
        }

        setPreferredSize(new Dimension(200, 200));
    }

    private void initListeners()
    {
        _list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent inEvent)
            {
                // Sends a double-click through the OK button so it runs the same hide, forward and
                // dispose path; only the click count is checked, so a double-click on empty list
                // space also confirms.
                if (inEvent.getClickCount() == 2)
                {
                    _okButton.doClick();
                }
            }
        });

        _okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent inEvent)
            {
                // The dialog is hidden before the choice is forwarded and disposed only after the
                // controller has handled it.
                setVisible(false);
                _controller.getUserEvents().event_newFileChosen(_list.getSelectedValue());
                dispose();
            }
        });

        _cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Closes without forwarding anything, so the model keeps its request flag false
                // and its chosen type unchanged.
                dispose();
            }
        });
    }
}
