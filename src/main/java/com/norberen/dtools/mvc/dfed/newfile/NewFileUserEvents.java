/*
 * Routes view actions to the controller; a picked file type goes to setChosenFileType, which also
 * flags a request.
 */
package com.norberen.dtools.mvc.dfed.newfile;

import com.norberen.dtools.common.enums.FileType;

public class NewFileUserEvents
{
    private NewFileController _controller;

    public NewFileUserEvents(NewFileController inController)
    {
        _controller = inController;
    }

    public void event_newFileChosen(FileType inFileType)
    {
        _controller.setChosenFileType(inFileType);
    }
}
