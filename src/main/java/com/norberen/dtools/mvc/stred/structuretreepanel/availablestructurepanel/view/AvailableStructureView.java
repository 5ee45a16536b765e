/*
 * Left-hand panel of the structure editor: a titled file row at the top with a read-only path box,
 * a Browse button and an encoding dropdown, and a titled tree of available structures filling the
 * rest. User actions go out through the controller's user events, while updateView applies the
 * model's property events back onto the widgets. The widgets are built in the constructor, and
 * showInitialView then fills them from the controller's current state.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.view;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.filechooser.FilteredFileChooser;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.structureeditor.newstede.IDYSection;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.AvailableStructureController;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.AvailableStructureModelEvents;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.IAvailableStructureView;
import com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.view.treepanel.AvailableStructureTreePanel;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AvailableStructureView extends JPanel implements IAvailableStructureView {

    //########### ATTRIBUTES ########### //

    //Controller to switch get/return information.
    private AvailableStructureController _controller;

    //Textbox showing the debug file.
    private JTextField _debugFileTextBox;

    //Debug file's browse button.
    private JButton _debugFileBrowseButton;

    //Debug's encoding dropdown
    private JComboBox<EncodingName> _debugEncoding;

    //Main panel, holding the hierarchical view of structures.
    private AvailableStructureTreePanel _treePanel;


    //########### CONSTRUCTOR ########### //

    public AvailableStructureView(AvailableStructureController controller) {
        _controller = controller;
        // All widgets exist once the constructor returns, which showInitialView and updateView
        // rely on.
        init();
    }


    //########### IMPLEMENTED METHODS ########### //

    @Override
    public void showInitialView() {
        //Displays initial debug file and structures.
        setDebugFileTextBoxValue(_controller.getDebugFile());
        // Selecting programmatically also fires the combo's action listener, so the shown encoding
        // is sent back through event_encodingChanged to the model and the structure editor; at
        // startup that sets ANSI on the editor.
        _debugEncoding.setSelectedItem(_controller.getEncodingName());
        setSections(_controller.getSections());

    }

    /**
     * Does nothing; the controller starts this view through the no-argument showInitialView.
     */
    @Override
    public void showInitialView(IBaseView view) {
    }

    @Override
    public void updateView(PropertyChangeEvent propertyChangeEvent) {
        // Events with any other name, including the exception events, are ignored here.
        switch (propertyChangeEvent.getPropertyName()) {

            case (AvailableStructureModelEvents.DEBUG_FILE_CHANGED):
                setDebugFileTextBoxValue((MFFile) propertyChangeEvent.getNewValue());
                break;

            case (AvailableStructureModelEvents.AVAILABLE_LAYOUTS_LOADED):
                // Unchecked cast; the model publishes this event with an ArrayList<IDYSection>,
                // which replaces the whole tree content.
                setSections((ArrayList<IDYSection>) propertyChangeEvent.getNewValue());
                break;

            case (AvailableStructureModelEvents.ENCODING_CHANGED):
                _debugEncoding.setSelectedItem((EncodingName) propertyChangeEvent.getNewValue());
                break;

            default:
                break;
        }
    }


    //########### INITIALISE METHODS ########### //

    public void init() {
        initSelf();
        initComponents();
    }

    private void initSelf() {
        // Gaps of 5 pixels separate the file row at the north from the tree panel in the centre.
        setLayout(new BorderLayout(5, 5));
    }

    public void initComponents() {
        initFilePanel();
        // Both panels are created here, before showInitialView, because setSections writes into
        // _treePanel.
        initTreePanel();
    }

    private void initFilePanel() {
        //Panel itself
        JPanel topPanel = GuiUtils.createDefaultTitlePanel(NLS.get("StructureEditor.Available.DebugFile"));
        // BorderLayout lets the path box stretch across the centre while the buttons keep their
        // size on the east side.
        topPanel.setLayout(new BorderLayout(5, 5));

        //Center - textbox
        _debugFileTextBox = new JTextField();
        // Disabled so no path can be typed; the text changes only through the model's
        // DEBUG_FILE_CHANGED event after Browse.
        _debugFileTextBox.setEnabled(false);
        topPanel.add(_debugFileTextBox, BorderLayout.CENTER);

        //East - buttons
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

        _debugFileBrowseButton = new JButton(NLS.get("StructureEditor.Available.Browse"));
        _debugFileBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                //Set up the file chooser.
                FilteredFileChooser chooser = new FilteredFileChooser(FilteredFileChooser.FilteredFileChooserType.OPEN,
                        new FileType[]{FileType.IDY_FILE, FileType.ADT_FILE});
                chooser.showDialog();

                //Checks that a file was chosen.
                MFFile selectedFile = chooser.getSelectedFile();
                // Null means no file was chosen, such as a cancelled dialog; then neither the
                // remembered directory nor the model changes.
                if (selectedFile != null) {

                    //Remembers the directory, and fires an event to update other views.
                    PreferenceManager.setPreviousDirectory(selectedFile);
                    // The text box is not set here; it updates only when the model fires
                    // DEBUG_FILE_CHANGED after a successful load.
                    _controller.getUserEvents().event_debugFileBrowseButtonClicked(selectedFile);
                }
            }
        });
        buttonPanel.add(_debugFileBrowseButton);

        // The constructor selects the first supported encoding before any listener is attached, so
        // building the combo sends no event.
        _debugEncoding = new JComboBox<>(EncodingName.getSupportedEncodings());
        _debugEncoding.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs for user choices and programmatic selections alike, passing the selected
                // encoding to the controller.
                _controller.getUserEvents().event_encodingChanged((EncodingName) _debugEncoding.getSelectedItem());
            }
        });
        buttonPanel.add(_debugEncoding);

        topPanel.add(buttonPanel, BorderLayout.EAST);

        //Add the top panel to this view.
        add(topPanel, BorderLayout.NORTH);
    }

    private void initTreePanel() {
        //(Panel itself)
        JPanel treePanel = GuiUtils.createDefaultTitlePanel(NLS.get("StructureEditor.Available.AvailableStructures"));
        treePanel.setLayout(new BorderLayout());

        //Hierarchical panel itself.
        _treePanel = new AvailableStructureTreePanel(_controller);
        treePanel.add(_treePanel, BorderLayout.CENTER);

        //Add the tree panel to this view.
        add(treePanel, BorderLayout.CENTER);
    }


    //########### TREE PANEL METHODS ########### //

    /**
     * Populates the file textbox with the name/path of the new file.
     *
     * @param file MFFile to extract the string from.
     */
    private void setDebugFileTextBoxValue(MFFile file) {
        if (file == null) {
            // Null clears the box, as when no debug file has been loaded yet.
            _debugFileTextBox.setText(null);
        } else {
            _debugFileTextBox.setText(file.getAbsolutePath());
        }
    }

    private void setSections(ArrayList<IDYSection> sections) {
        // The whole list goes to the tree panel at once; a fresh model supplies an empty list.
        _treePanel.setSectionsAndLayouts(sections);
    }
}
