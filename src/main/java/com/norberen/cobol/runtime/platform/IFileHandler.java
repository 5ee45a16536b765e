package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.Reference;

/**
 * The interface is used to invoke the local Extended File Handler.
 *
 * @frozen
 */
public interface IFileHandler {
	/**
	 * Extended file handling support.
	 *
	 * @param Control
	 *            the file control block
	 * @param Status
	 *            the file status block
	 */
	public void EXTFH(Reference Control, Reference Status);

	/**
	 * Extended Sort module support.
	 *
	 * @param dataAreaPtr
	 *            Data Address of Parameter List
	 * @param baseAddress
	 *            Base Address of the File Handler
	 */
	public void EXTSM(Reference dataAreaPtr, Reference baseAddress);

	/**
	 * Remote file handling support.
	 *
	 * @param Control
	 *            the file control block
	 * @param Status
	 *            the file status block
	 */
	public void ACUFH(Reference Control, Reference Status);

	/**
	 * Atomically get the last error associated with a file.
	 *
	 * @param filename
	 *            the filename
	 * @param fileStatus
	 *            the code
	 * @param proc
	 *            the proc
	 * @param module
	 *            the module
	 * @param message
	 *            the message
	 * @param opstatus
	 *            operation status
	 * @return the int
	 */
	public int MF_AR_RERR_A(Reference filename, Reference fileStatus, Reference proc, Reference module,
			Reference message, Reference opstatus);

	/**
	 * Atomically get the last error associated with a file.
	 *
	 * @param filename
	 *            the filename
	 * @param fileId
	 *            the file id
	 * @return the int
	 */
	public int MF_AR_RERR_R(Reference filename, Reference fileId);

	/**
	 * Atomically get the last error associated with a file.
	 *
	 * @param filename
	 *            the filename
	 * @param fileStatus
	 *            the status
	 * @return the int
	 */
	public int MF_AR_RERRNAME(Reference filename, Reference fileStatus);

	/**
	 * Get the last file name accessed.
	 *
	 * @param filename
	 *            the filename
	 * @param fileStatus
	 *            the code
	 * @param oplength
	 *            the length
	 * @param opstatus
	 *            operation status
	 * @return the int
	 */
	public int MF_AR_GETLASTFILENAME(Reference filename, Reference fileStatus, Reference oplength,
			Reference opstatus);

	/**
	 * Get the last file operation.
	 *
	 * @param opname
	 *            the opname
	 * @param fileStatus
	 *            the code
	 * @param opname_num
	 *            the operation number
	 * @param opstatus
	 *            operation status
	 * @param locks
	 *            the locks
	 * @return the int
	 */
	public int MF_AR_GETLASTFILEOP_A(Reference opname, Reference fileStatus, Reference opname_num, Reference opstatus,
			Reference locks);

	/**
	 * Get the last file operation.
	 *
	 * @param opname
	 *            the opname
	 * @param fileStatus
	 *            the code
	 * @param opname_num
	 *            the operation number
	 * @param locks
	 *            the locks
	 * @return the int
	 */
	public int MF_AR_GETLASTFILEOP_R(Reference opname, Reference fileStatus, Reference opname_num, Reference locks);

	/**
	 * Copy the file atomically with errors
	 *
	 * @param srcFile
	 *            the source file
	 * @param dstFile
	 *            the destination file
	 * @param action
	 *            the action
	 * @param code
	 *            the status code
	 * @param status
	 *            operation status
	 * @param siData
	 *            system information data
	 * @return the int
	 */
	public int MF_AR_COPY(Reference srcFile, Reference dstFile, Reference action, Reference code, Reference status,
			Reference siData);

	/**
	 * Rename the file atomically with errors
	 *
	 * @param oldName
	 *            the source file
	 * @param newName
	 *            the destination file
	 * @param dataptr
	 *            system information data
	 * @param error
	 *            the status code
	 * @param action
	 *            the action
	 * @param code
	 *            the status code
	 * @param status
	 *            operation status
	 * @return the int
	 */
	public int MF_AR_RENAME_A(Reference oldName, Reference newName, Reference dataptr, Reference error, Reference action,
			Reference code, Reference status);

	/**
	 * Rename the file atomically with errors
	 *
	 * @param oldName
	 *            the source file
	 * @param newName
	 *            the destination file
	 * @param dataptr
	 *            system information data
	 * @param error
	 *            the status code
	 * @param status
	 *            operation status
	 * @return the int
	 */
	public int MF_AR_RENAME_R(Reference oldName, Reference newName, Reference dataptr, Reference error,
			Reference status);

	/**
	 * Delete the file atomically with errors
	 *
	 * @param filename
	 *            the name of the file to be deleted
	 * @param returnCode
	 *            the return code
	 * @param action
	 *            the action
	 * @param status
	 *            operation status
	 * @return the int
	 */
	public int MF_AR_DELETE_A(Reference filename, Reference returnCode, Reference action, Reference status);

	/**
	 * Delete the file atomically with errors
	 *
	 * @param filename
	 *            the name of the file
	 * @param foo1
	 *            the foo1 status code
	 * @param foo2
	 *            the foo2 status code
	 * @return the int - return code
	 */
	public int MF_AR_DELETE_R(Reference filename, Reference foo1, Reference foo2);

	/**
	 * Extract useful information about a File including:
	 *
	 * Last Modified Date Size of File Attribute Associated with File supported:
	 * Archive,Hidden,Normal,Read Only,System,Temporary
	 *
	 * Support for decoding the file attributes is provided by the following macros
	 * in CBLRTS.cbl:
	 *
	 * CBLRTS_ATTR_TEST CBLRTS_ATTR_CLEAR CBLRTS_ATTR_SET
	 *
	 * @param filename
	 *            the name of the file
	 * @param fileinfo
	 *            the information about the file
	 * @param status
	 *            return status on success or failure
	 * @param non_standard
	 *            support for non-standard file attributes
	 * @return the int - return code
	 */
	public int MF_AR_FILEINFO(Reference filename, Reference fileinfo, Reference status, Reference non_standard);

	/**
	 * Extract information for all the file locks for this process into a list. Each
	 * list entry contains information about the type of lock, the file name and
	 * file status.
	 *
	 * C$LOCKPID will return information about the processes that hold MF file
	 * locks. The following constants should be used for both argument 1 and 3:
	 * ARLOCK_DOMAIN - domain in which this lock was taken. ARLOCK_FILENAME - name
	 * of file, without domain. ARLOCK_FULLNAME - name of file. ARLOCK_OPENMODE -
	 * open mode. ARLOCK_TYPE - whether a lock is of type manual, automatic or
	 * exclusive. ARLOCK_FL_START - start of locked region (multi-user systems only).
	 * ARLOCK_FL_LEN - length of locked region (multi-user systems only).
	 *
	 * @param inputs
	 *            the inputs
	 * @return int - return code
	 */
	public int MF_AR_LOCKINFO(Reference inputs);

}
