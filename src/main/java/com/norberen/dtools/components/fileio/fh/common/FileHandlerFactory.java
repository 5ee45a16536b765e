package com.norberen.dtools.components.fileio.fh.common;

import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.fixedblock.SequentialFBFileHandler;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.LineSequentialFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.RelativeFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.SequentialESDSFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.SequentialVBFileHandler;

/**
 * Picks the AbstractFileHandler subclass from the FCD's organization, format and recording mode.
 * None of the methods here open the file.
 */
public class FileHandlerFactory {

	/**
	 * Create FileHandler based on the wrapped FCD contents
	 * 
	 * @param pWrappedFCD - wrapped FCD information
	 */
	public static AbstractFileHandler createFileHandler(final WrappedFCD pWrappedFCD) {
		return doCreate(pWrappedFCD);
	}

	/**
	 * Create file handler passed the parameters Note - does not open files
	 * 
	 * @param pFile                - reference
	 * @param pFileOrganization    - organization
	 * @param pFileFormat          - file format
	 * @param pFileRecordingMode   - current recording mode
	 * @param pMinRecordLength     - min record length
	 * @param pMaxRecordSize       - max record length
	 */
	public static AbstractFileHandler createFileHandler(MFFile pFile, FileOrganization pFileOrganization,
			FileFormat pFileFormat, FileRecordingMode pFileRecordingMode, final int pMinRecordLength, final int pMaxRecordSize) {
		return doCreate(pFile, pFileOrganization, pFileFormat, pFileRecordingMode, null,
			pMinRecordLength, pMaxRecordSize);
	}

	/**
	 * Create file handler passed the parameters Note - does not open files
	 * 
	 * @param pFile                - reference
	 * @param pFileOrganization    - organization
	 * @param pFileFormat          - file format
	 * @param pFileRecordingMode   - current recording mode
	 * @param pKeyDefinition       - key definition
	 * @param pMinRecordLength     - min record length
	 * @param pMaxRecordSize       - max record length
	 */
	public static AbstractFileHandler createFileHandler(MFFile pFile, FileOrganization pFileOrganization,
			FileFormat pFileFormat, FileRecordingMode pFileRecordingMode, KeyDefinition pKeyDefinition,
			final int pMinRecordLength, final int pMaxRecordSize) {
		return doCreate(pFile, pFileOrganization, pFileFormat, pFileRecordingMode, pKeyDefinition,
			pMinRecordLength, pMaxRecordSize);
	}

	/**
	 * Create file handler
	 * 
	 * @param pFile - file for file handler
	 */
	public static AbstractFileHandler createFileHandler(MFFile pFile) {

		WrappedFCD wrappedFCD = new WrappedFCD(pFile);
		// The query fills the FCD from the file itself. If it fails, null is returned, so callers
		// must check for it.
		FileStatus fs = wrappedFCD.opQuery();

		if (fs.isOK()) {
			return doCreate(wrappedFCD);
		} else {
			return null;
		}

	}

	/**
	 * Create file handler
	 * 
	 * @param pOriginalFileHandler
	 * @param pFile
	 */
	public static AbstractFileHandler createFileHandler(AbstractFileHandler pOriginalFileHandler, MFFile pFile) {

		KeyDefinition keyDefinition = null;
		if (pOriginalFileHandler.getFileOrganization() == FileOrganization.INDEXED) {
			// The cast holds for handlers made by this factory, since doCreate returns an
			// IndexedFileHandler for INDEXED.
			keyDefinition = ((IndexedFileHandler) pOriginalFileHandler).getKeyDefinition();
		}

		// The new handler copies organization, format, recording mode, key definition and record
		// sizes from the original, but points at pFile.
		return doCreate(pFile, pOriginalFileHandler.getFileOrganization(), pOriginalFileHandler.getFileFormat(),
				pOriginalFileHandler.getFileRecordingMode(), keyDefinition,
				pOriginalFileHandler.getMinimumRecordSize(), pOriginalFileHandler.getMaximumRecordSize());
	}

	/**
	 * Create file handler passed the parameters Note - does not open files
	 * 
	 * @param pFile              - reference
	 * @param pFileOrganization  - organization
	 * @param pMaxRecordSize     - max record size
	 */
	public static AbstractFileHandler createFileHandler(MFFile pFile, FileOrganization pFileOrganization,
			final int pMaxRecordSize) {
		// Minimum and maximum are both pMaxRecordSize, giving fixed-length records with the
		// default format.
		return doCreate(pFile, pFileOrganization, FileFormat.MF00_DEFAULT, FileRecordingMode.FIXED_BLOCK,
				null, pMaxRecordSize, pMaxRecordSize);
	}

	/**
	 * Create a file handler for a specified file
	 * 
	 * @param pFile                - file reference
	 * @param pFileOrganization    - file organization
	 * @param pFileFormat          - file format
	 * @param pFileRecordingMode   - recording mode
	 * @param pKeyDefinition       - Key definition
	 * @param pMinRecordLength     - min record length
	 * @param pMaxRecordSize       - max record length
	 */
	private static AbstractFileHandler doCreate(MFFile pFile, FileOrganization pFileOrganization,
			FileFormat pFileFormat, FileRecordingMode pFileRecordingMode, KeyDefinition pKeyDefinition,
			final int pMinRecordLength, final int pMaxRecordSize) {

		WrappedFCD wrappedFCD = new WrappedFCD(pFile);

		wrappedFCD.setFileOrganization(pFileOrganization);

		wrappedFCD.setMinimumRecordSize(pMinRecordLength);

		wrappedFCD.setMaximumRecordSize(pMaxRecordSize);

		// A null format falls back to MF00_DEFAULT, so the format switch in doCreate(WrappedFCD)
		// never gets null.
		if (pFileFormat == null) {
			pFileFormat = FileFormat.MF00_DEFAULT;
		}

		wrappedFCD.setFileFormat(pFileFormat);

		wrappedFCD.setFileRecordingMode(pFileRecordingMode);

		// Without a key definition, the FCD's key settings are left as WrappedFCD has them.
		if (pKeyDefinition != null) {
			wrappedFCD.setKeyDefinition(pKeyDefinition);
		}

		return doCreate(wrappedFCD);
	}

	/**
	 * Create a file handler based on an FCD
	 * 
	 * @param pWrappedFCD
	 */
	private static AbstractFileHandler doCreate(final WrappedFCD pWrappedFCD) {

		// A null organization makes the switch below throw NullPointerException.
		FileOrganization fileOrganization = pWrappedFCD.getFileOrganization();
		AbstractFileHandler fileHandler;

		/*
		 * Sequential files:
		 *   ESDS formats => ESDS sequential
		 *   otherwise by recording mode:
		 *     Fixed => fixed sequential
		 *     other => variable sequential
		 */

		switch (fileOrganization) {

		case SEQUENTIAL:
			FileFormat fileFormat = pWrappedFCD.getFileFormat();

			// ESDS formats take precedence over recording mode. Only other formats choose between
			// fixed and variable handlers.
			switch (fileFormat) {
			
			case MF15_ESDS:
			case MF16_ESDS_BIG:
				fileHandler = new SequentialESDSFileHandler(pWrappedFCD);
				break;

			default:				
				FileRecordingMode fileRecodingMode = pWrappedFCD.getFileRecordingMode();
		
				switch (fileRecodingMode) {
				case FIXED_BLOCK:
					fileHandler = new SequentialFBFileHandler(pWrappedFCD); 
					break;
	
				// Any recording mode other than FIXED_BLOCK gets the variable-block handler.
				default:
					fileHandler = new SequentialVBFileHandler(pWrappedFCD);
					break;
				}
			}
			break;

		case LINE_SEQUENTIAL: {
			fileHandler = new LineSequentialFileHandler(pWrappedFCD);
		}
			break;

		case RELATIVE:
			fileHandler = new RelativeFileHandler(pWrappedFCD);
			break;

		/*
		 * At this point only Indexed available
		 */
		default:
			// Every organization not listed above, not only INDEXED, gets the indexed handler.
			fileHandler = new IndexedFileHandler(pWrappedFCD);
			break;
		}

		return fileHandler;
	}
	
	
}
