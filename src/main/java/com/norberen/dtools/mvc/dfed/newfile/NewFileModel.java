/*
 * Holds the outcome of the new-file chooser: the types to offer (data and structure files by
 * default), the type picked, and a flag telling whether a pick was made at all. Setters are plain
 * assignments and fire no change events here.
 */
package com.norberen.dtools.mvc.dfed.newfile;

import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class NewFileModel extends AbstractPropertyChangeSupportModel
{
    private FileType _chosenFileType = null;
    private FileType[] _supportedFileTypes = null;
    private boolean _newFileRequest = false;

    public NewFileModel()
    {
        _supportedFileTypes = new FileType[] { FileType.DATA_FILE, FileType.STRUCTURE_FILE };
    }

    public void setChosenFileType(FileType inFileType)
    {
        _chosenFileType = inFileType;
        // Set on every call, even for a null type, and nothing in this class clears it again.
        _newFileRequest = true;
    }

    public void setSupportedFileTypes(FileType[] inSupportedFileTypes)
    {
        _supportedFileTypes = inSupportedFileTypes;
    }

    public FileType getChosenFileType()
    {
        return _chosenFileType;
    }

    public FileType[] getSupportedFileTypes()
    {
        return _supportedFileTypes;
    }

    public boolean isNewFileRequested()
    {
        return _newFileRequest;
    }
}
