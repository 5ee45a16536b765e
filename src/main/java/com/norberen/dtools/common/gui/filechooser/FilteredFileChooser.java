package com.norberen.dtools.common.gui.filechooser;

import com.norberen.dtools.common.Utils.FileUtil;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.nls.NLS;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Custom file chooser for loading either file or spool files.
 */
public class FilteredFileChooser extends JFileChooser {

    private JFrame _iconFrame = new JFrame();

    /**
     * Creates a new instance of FilteredFileChooser.
     *
     * @param type
     * @param fileType the single file type to filter on
     */
    public FilteredFileChooser(FilteredFileChooserType type, FileType fileType) {
        this(type, new FileType[] { fileType });
    }

    /**
     * Creates a new instance of FilteredFileChooser.
     *
     * @param type
     * @param fileTypes Used to define which file types will be available to select
     */
    public FilteredFileChooser(FilteredFileChooserType type, FileType[] fileTypes) {
        // The chooser opens in the directory remembered from the last approved dialog.
        super(PreferenceManager.getPreviousDirectory());
        switch (type) {
        case OPEN:
            this.setDialogType(JFileChooser.OPEN_DIALOG);
            _iconFrame.setIconImage(MFIcon.FILE_OPEN.getDefaultTitleBarSizeImage());
            break;
        case SAVE:
            this.setDialogType(JFileChooser.SAVE_DIALOG);
            _iconFrame.setIconImage(MFIcon.FILE_SAVE.getDefaultTitleBarSizeImage());
            break;
        }

        ArrayList<FileFilter> fileFilters = new ArrayList<FileFilter>();
        this.addSpecificFileTypeFilters(fileFilters, fileTypes);
        this.addAllSupportedFileTypesFilter(fileFilters, fileTypes);

        for (FileFilter filter : fileFilters) {
            this.addChoosableFileFilter(filter);
        }

        // The first filter is the one selected. With more than one type, that is the combined
        // filter inserted at index 0. An empty fileTypes array leaves the list empty, so get(0)
        // throws.
        this.setFileFilter(fileFilters.get(0));
    }

    /**
     * Adds dialogs filters for each file type to the supplied list in the specified order.
     *
     * @param fileFilters
     * @param fileTypes
     */
    private void addSpecificFileTypeFilters(ArrayList<FileFilter> fileFilters, FileType[] fileTypes) {
        for (FileType fileType : fileTypes) {
            // Spool jobs are matched by whole file name. All other types are matched by extension.
            switch (fileType) {
            case SPOOL_JOB:
                fileFilters.add(createFileNameFilter(fileType));
                break;
            default:
                fileFilters.add(createFileExtensionFilter(fileType));
                break;
            }
        }
    }

    /**
     * Creates a suitable filter for the specified file extension.
     *
     * @param fileType
     * @return
     */
    private FileNameExtensionFilter createFileExtensionFilter(FileType fileType) {
        return new FileNameExtensionFilter(fileType.getFilter(), fileType.getExtension().toUpperCase());
    }

    /**
     * Creates a filter for the specified file name.
     *
     * @param fileType
     * @return
     */
    private FileFilter createFileNameFilter(final FileType fileType) {
        FileFilter fileNameFilter = new FileFilter() {
            @Override
            public String getDescription() {
                return fileType.getFilter();
            }

            @Override
            public boolean accept(File file) {
                // Directories are accepted so the user can still navigate into them.
                if (file.isDirectory()) {
                    return true;
                }

                // The whole file name, not its suffix, is compared with the type's extension
                // value, ignoring case.
                if (file.getName().equalsIgnoreCase(fileType.getExtension())) {
                    return true;
                }

                return false;
            }
        };

        return fileNameFilter;
    }

    /**
     * Adds a filter for all supported file extensions.
     *
     * @param fileFilters
     * @param fileTypes
     */
    private void addAllSupportedFileTypesFilter(ArrayList<FileFilter> fileFilters, FileType[] fileTypes) {
        // The combined filter is only added when there is more than one specific filter, so a
        // single type gets no duplicate entry.
        if (fileFilters.size() > 1) {
            String[] supportedExtensions = new String[fileTypes.length];
            StringBuilder fileExtensions = new StringBuilder();
            for (int i = 0; i < fileTypes.length; i++) {
                String extension = fileTypes[i].getExtension();
                supportedExtensions[i] = extension.toUpperCase();
                // Example: extensions "dat" and "txt" build ".dat, .txt", which is placed into the
                // localised description.
                fileExtensions.append(String.format(".%s", extension));
                if (i < fileTypes.length - 1) {
                    fileExtensions.append(", ");
                }
            }

            FileFilter allSupportedFiles = new FileNameExtensionFilter(String.format(NLS
                    .get("FileType.AllSupportedFilesFilter"), fileExtensions.toString()), supportedExtensions);
            fileFilters.add(0, allSupportedFiles);
        }
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) {
        int dialogResult = super.showDialog(parent, approveButtonText);

        // Only an approved choice updates the remembered directory. Any other result clears the
        // selection, so getSelectedFile returns null.
        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            // This receives the result of the getSelectedFile override, including any appended
            // extension.
            PreferenceManager.setPreviousDirectory(this.getSelectedFile());
        } else {
            this.setSelectedFile(null);
        }

        return dialogResult;
    }

    /**
     * This makes the dialog show the application icon
     *
     * @return
     */
    public int showDialog() {
        // The hidden frame is the parent so that the dialog shows the icon set for its dialog
        // type.
        return showDialog(_iconFrame, null);
    }

    @Override
    public MFFile getSelectedFile() {
        String path;
        if (super.getSelectedFile() != null) {
            path = new MFFile(super.getSelectedFile().toString()).getAbsolutePath();
        } else {
            return null;
        }

        // In save mode with an extension filter, a path whose extension matches none of the
        // filter's extensions gets the first one appended in lower case. For example, "report"
        // with filter "DAT" becomes "report.dat".
        if (this.getDialogType() == JFileChooser.SAVE_DIALOG) {
            if (this.getFileFilter() instanceof FileNameExtensionFilter) {
                // test for known file extensions - if no extension in name of file, append the first extension to the
                // file
                String[] extensions = ((FileNameExtensionFilter) this.getFileFilter()).getExtensions();
                boolean isValidExtension = false;
                for (String extension : extensions) {
                    if (FileUtil.getExtension(path, false).equals(extension.toLowerCase())) {
                        isValidExtension = true;
                    }
                }

                if (!isValidExtension) {
                    path = String.format("%s.%s", path, extensions[0].toLowerCase());
                }
            }
        }

        return new MFFile(path);
    }

    public enum FilteredFileChooserType {
        OPEN,
        SAVE,
    }
}
