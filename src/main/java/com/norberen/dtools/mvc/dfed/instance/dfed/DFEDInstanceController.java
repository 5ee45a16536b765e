package com.norberen.dtools.mvc.dfed.instance.dfed;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupport;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceController;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceModel;

/**
 * Data file editor tab for one opened data file: a FileInstanceModel of type DFED, with the
 * listing, text/hex editors, overlay, status panel and save/cancel buttons that
 * FileInstanceController wires together.
 */
public class DFEDInstanceController extends FileInstanceController<FileInstanceModel> {

	/**
	 * @param fileHandler the opened file's handler
	 * @param fileSupport what the file's type allows (insert, delete, temporary file...)
	 * @param overwrite whether the editors start in overwrite mode
	 * @param encodingName the encoding records are shown in
	 * @param recordsPerPage how many records a listing page holds
	 * @param structureManager the loaded structure, or null
	 * @param openMode the mode the file was opened in
	 */
	public DFEDInstanceController(AbstractFileHandler fileHandler, FileSupport fileSupport, boolean overwrite,
			EncodingName encodingName, int recordsPerPage, StructureManager structureManager, OpenMode openMode) {
		this(new FileInstanceModel(fileHandler, fileSupport, overwrite, encodingName, structureManager, openMode,
				InstanceType.DFED), recordsPerPage);
	}

	/**
	 * For subclasses that bring their own model.
	 */
	protected DFEDInstanceController(FileInstanceModel model, int recordsPerPage) {
		super(model, recordsPerPage);
	}
}
