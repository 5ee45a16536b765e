package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.JVMFileHandler.EXTSM;
import com.norberen.cobol.JVMFileHandler.mFFH;
import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * The Class ManagedFileHandler implements the Managed File Handler.
 *
 */
public class ManagedFileHandler extends SystemProgram implements IFileHandler {

	/** The file handler. */
	mFFH fileHandler = null;

	/** The sort module. */
	EXTSM sortModule = null;

	/**
	 * instantiates a new Managed File Handler.
	 *
	 * @param runUnit
	 *            the run unit
	 */
	public ManagedFileHandler(RunUnit runUnit) {
		super(runUnit);

		// Both delegates are loaded once, with this instance as their owner. EXTFH and EXTSM only
		// forward to them.
		fileHandler = (mFFH) Control.load(mFFH.class, this);
		sortModule = (EXTSM) Control.load(EXTSM.class, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#EXTFH(com.
	 * norberen. cobol. program.Reference, com.norberen. cobol.
	 * program.Reference)
	 */
	public void EXTFH(Reference Control, Reference Status) {
		// Here the parameter named Control hides the Control class used in the constructor, so
		// Control refers to the Reference.
		this.fileHandler.EXTFH(Control, Status);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#EXTSM(com.
	 * norberen. cobol. program.Reference, com.norberen. cobol.
	 * program.Reference)
	 */
	public void EXTSM(Reference Control, Reference Status) {
		// The parameter names differ from the interface's dataAreaPtr and baseAddress. The values
		// are passed through in the same order.
		this.sortModule.EXTSM(Control, Status);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#ACUFH(com.
	 * norberen. cobol. program.Reference, com.norberen. cobol.
	 * program.Reference)
	 */
	public void ACUFH(Reference Control, Reference Status) {
		// Remote file handling is not available in this handler, so every call raises runtime
		// error 173 naming ACUFH.
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 173, "ACUFH");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#MF_AR_RERR_A(
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_RERR_A(Reference filename, Reference fileStatus, Reference code, Reference message,
			Reference oplength, Reference opstatus) {
		// Every MF_AR_* method here raises runtime error 164 with the routine name and never
		// returns a value. The parameter names differ from the interface, but only their positions
		// matter.
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$RERR");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#MF_AR_RERR_R(
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_RERR_R(Reference filename, Reference opstatus) {
		// The R variant reports the same name, C$RERR, as the A variant.
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$RERR");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#MF_AR_RERRNAME(
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_RERRNAME(Reference filename, Reference opstatus) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$RERRNAME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#
	 * MF_AR_GETLASTFILENAME(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_GETLASTFILENAME(Reference filename, Reference fileStatus, Reference oplength,
			Reference opstatus) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$GETLASTFILENAME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#MF_AR_
	 * GETLASTFILEOP_A(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_GETLASTFILEOP_A(Reference opname, Reference fileStatus, Reference opname_num, Reference opstatus,
			Reference locks) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$GETLASTFILEOP");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#MF_AR_ GETLASTFILEOP_R(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_GETLASTFILEOP_R(Reference opname, Reference fileStatus, Reference opname_num, Reference locks) {
		// Both GETLASTFILEOP variants report C$GETLASTFILEOP.
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$GETLASTFILEOP");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#MF_AR_COPY(com.
	 * norberen. cobol.program.Reference, com.norberen.cobol.program.Reference,
	 * com.norberen. cobol.program.Reference, com.norberen.cobol.program.
	 * Reference, com.norberen. cobol.program.Reference,
	 * com.norberen.cobol.program. Reference)
	 */
	public int MF_AR_COPY(Reference srcFile, Reference dstFile, Reference action, Reference code, Reference status,
			Reference siData) {

		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$COPY");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#
	 * MF_AR_RENAME_A(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_RENAME_A(Reference oldName, Reference newName, Reference Opt, Reference optLen, Reference dataptr,
			Reference error, Reference dataLen) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$RENAME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#
	 * MF_AR_RENAME_R(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_RENAME_R(Reference oldName, Reference Opt, Reference optLen, Reference error, Reference newName) {
		// The R variants of rename and delete report the bare names RENAME and DELETE, without the
		// C$ prefix.
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "RENAME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#
	 * MF_AR_DELETE_A(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_DELETE_A(Reference filename, Reference Opt, Reference optLen, Reference error) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$DELETE");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#
	 * MF_AR_DELETE_R(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_DELETE_R(Reference filename, Reference optLen, Reference error) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "DELETE");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.platform.IFileHandler#
	 * MF_AR_FILEINFO(com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference,
	 * com.norberen.cobol.program.Reference)
	 */
	public int MF_AR_FILEINFO(Reference filename, Reference fileinfo, Reference status, Reference non_standard) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$FILEINFO");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norberen.cobol.runtime.platform.IFileHandler#MF_AR_LOCKINFO(com
	 * .norberen.cobol.program.Reference)
	 */
	public int MF_AR_LOCKINFO(Reference inputs) {
		// One combined name is reported for both lock-information routines.
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 164, "C$LOCKPID/C$OSLOCKINFO");
	}
}
