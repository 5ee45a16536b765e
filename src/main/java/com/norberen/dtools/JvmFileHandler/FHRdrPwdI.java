/*
 * Offers three callable entry points that each make a fresh LinkageArea, enter the run unit with
 * Control.programEnter, run the one-time initData, fill fixed-width byte buffers from Java strings
 * and run one perform method. FHRdrPwdI makes no external call. REGISTER calls fhrdrlngpwd, and
 * CAS_MFFH_REGISTER calls BINP_SET_CREDENTIALS. Each returns linkArea.returnTemp after
 * Control.programExit. The fields firstTime, w_function_code and returnCode persist across calls,
 * and _MF_CANCEL clears firstTime so the next call initialises again.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.DebugProcedureName;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.CommandLine;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.byteRef;

@Settings(value1 = 0, value2 = 7172, value3 = 0)
@Callable
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\FHRdrPwdI.idy")
@Charset("ASCII")
public class FHRdrPwdI implements IObjectControl {
	/**
	 * Passed by reference as the first argument to fhrdrlngpwd; initData sets it to 1 once, and
	 * performRegister stores back what the called program leaves, so a later REGISTER passes that
	 * value instead of 1.
	 */
	@Unsigned
	private byte w_function_code;
	/**
	 * Result of the latest Control.call, kept on the instance; after a REGISTER whose call
	 * returned 5, FHRdrPwdI returns 5, while on a freshly initialised instance it returns 0.
	 */
	private long returnCode;
	
	// our control link
	private transient ObjectControl control;

	static {
		Control.init(FHRdrPwdI.class);
	}

	// our initialization on the first call;
	private int firstTime = 0;
	
	/**
	 * Per-call argument storage: each buffer is an array plus a start offset, and returnTemp is
	 * what the entry point returns; a new one is built on every call so buffers never carry over.
	 */
	final private static class LinkageArea {
		
		public byte [] userIdBytes;
		public int userIdOffset;
		public byte [] userPasswordBytes;
		public int userPasswordOffset;
		public byte [] userGroupBytes;
		public int userGroupOffset;
		public long returnTemp;
	}
	
	public void set__MF_CONTROL(ObjectControl control) {
		this.control = control;
	}

	public ObjectControl get__MF_CONTROL() {
		return control;
	}

	/**
	 * Wraps the user id, password and group buffers as References of 100, 100 and 8 bytes and
	 * calls BINP_SET_CREDENTIALS; it returns true whenever it returns, so the caller's test never
	 * changes the flow.
	 */
	@DebugNameID(value = "00000004")
	@DebugProcedureName(value = "CAS_MFFH_REGISTER@")
	private boolean performSetCredentials(LinkageArea linkArea) {
		Object[] callArgs = new Object[3];
		callArgs[0] = new Reference(linkArea.userIdBytes, linkArea.userIdOffset, 100, -1744830464);
		callArgs[1] = new Reference(linkArea.userPasswordBytes, linkArea.userPasswordOffset, 100, -1744830464);
		callArgs[2] = new Reference(linkArea.userGroupBytes, linkArea.userGroupOffset, 8, -1744830464);
		// Stored on the instance as well as in the linkage area, so a later FHRdrPwdI call still
		// returns it.
		returnCode = Control.call(0, "BINP_SET_CREDENTIALS", callArgs, this);
		linkArea.returnTemp = returnCode;
		return true;
	}

	
	/**
	 * Same shape as performSetCredentials but calls fhrdrlngpwd, with the function code in place
	 * of the group, which is why REGISTER can leave the group buffer null.
	 */
	@DebugNameID(value = "00000004")
	@DebugProcedureName(value = "REGISTER@")
	private boolean performRegister(LinkageArea linkArea) {
		Object[] callArgs = new Object[3];
		callArgs[0] = new byteRef(w_function_code);
		callArgs[1] = new Reference(linkArea.userIdBytes, linkArea.userIdOffset, 100, -1744830464);
		callArgs[2] = new Reference(linkArea.userPasswordBytes, linkArea.userPasswordOffset, 100, -1744830464);
		returnCode = Control.call(0, "fhrdrlngpwd", callArgs, this);
		// Copies the callee's value back into the field; the masks keep only its low eight bits.
		w_function_code = (byte) (((byteRef)(callArgs[0])).value & 0xFF & 0xFF);
		linkArea.returnTemp = returnCode;
		return true;
	}
	
	/**
	 * Makes no call and hands back returnCode: 0 after first-time initialisation, otherwise the
	 * result of the last external call.
	 */
	@DebugNameID(value = "00000004")
	@DebugProcedureName(value = "Main")
	private boolean performMain(LinkageArea linkArea) {
		// we dont do anything really    ... 
		linkArea.returnTemp = returnCode;
		return true;
	}

	/**
	 * No arguments, so the buffers stay null; performMain reads none of them.
	 */
	@DebugNameID(value = "00000004")
	@Callable
	public long FHRdrPwdI() {
		LinkageArea linkArea = new LinkageArea();
		RunUnitThread runUnitThread = null;
		{
			linkArea.returnTemp = 0;
			try {
				// programExit runs both in the catch before rethrowing and after the try on
				// success, so the run unit is left once whichever way the body ends.
				runUnitThread = Control.programEnter(this);
				// the First time initialization
				initData(linkArea);
				// no params for this function ... 
				linkArea.userIdBytes = null;
				linkArea.userIdOffset = 0;
				
				linkArea.userPasswordBytes = null;
				linkArea.userPasswordOffset = 0;
				
				linkArea.userGroupBytes = null;
				linkArea.userGroupOffset = 0;
				if (performMain(linkArea)) {
				}
			} catch (Throwable e) {
				Control.programExit(runUnitThread);
				throw e;
			}
			Control.programExit(runUnitThread);
			return linkArea.returnTemp;
		}
	}

	/**
	 * The 100-byte buffers match the lengths performRegister wraps.
	 */
	@Callable
	public long REGISTER(String user, String pwd) {
		LinkageArea linkArea = new LinkageArea();
		RunUnitThread runUnitThread = null;
		{
			linkArea.returnTemp = 0;
			try {
				runUnitThread = Control.programEnter(this);
				initData(linkArea);
				linkArea.userIdBytes = new byte[100];
				linkArea.userIdOffset = 0;
				Helper.moveStringToAlpha(linkArea.userIdBytes, linkArea.userIdOffset, 100, user,this);

				linkArea.userPasswordBytes = new byte[100];
				linkArea.userPasswordOffset = 0;
				Helper.moveStringToAlpha(linkArea.userPasswordBytes, linkArea.userPasswordOffset, 100, pwd,this);
				
				linkArea.userGroupBytes = null;
				linkArea.userGroupOffset = 0;
				
				performRegister(linkArea);
			} catch (Throwable e) {
				Control.programExit(runUnitThread);
				throw e;
			}
			Control.programExit(runUnitThread);
			return linkArea.returnTemp;
		}
	}

	/**
	 * Like REGISTER but also copies group into an 8-byte buffer, the length performSetCredentials
	 * wraps for it.
	 */
	@Callable
	public long CAS_MFFH_REGISTER(String user, String pwd, String group) {
		LinkageArea linkArea = new LinkageArea();
		RunUnitThread runUnitThread = null;
		{
			linkArea.returnTemp = 0;
			try {
				runUnitThread = Control.programEnter(this);
				// the First time initialization
				initData(linkArea);
				linkArea.userIdBytes = new byte[100];
				linkArea.userIdOffset = 0;
				Helper.moveStringToAlpha(linkArea.userIdBytes, linkArea.userIdOffset, 100, user,this);

				linkArea.userPasswordBytes = new byte[100];
				linkArea.userPasswordOffset = 0;
				Helper.moveStringToAlpha(linkArea.userPasswordBytes, linkArea.userPasswordOffset, 100, pwd,this);
				

				linkArea.userGroupBytes = new byte [8];
				linkArea.userGroupOffset = 0;
				Helper.moveStringToAlpha(linkArea.userGroupBytes,  linkArea.userGroupOffset, 8, group,this);
			
				if (performSetCredentials(linkArea)) {
					// dont do anything
				}
			} catch (Throwable e) {
				Control.programExit(runUnitThread);
				throw e;
			}
			Control.programExit(runUnitThread);
			return linkArea.returnTemp;
		}
	}

	// our first time initialization ...   
	private void initData(LinkageArea linkArea) {			
		// Only the first call after construction or _MF_CANCEL passes this test; later calls skip
		// it, so values left by earlier external calls are kept.
		if (firstTime == 0) {
			// indicate we done our first time once.
			firstTime = 1;
			w_function_code = (byte) (((1) & 0xFF));
			returnCode = 0;
		}
	}

	// our program cancel...
	public void _MF_CANCEL() {// cancel always resets us back to start state. 		
		// our initialization on the first call;
		firstTime = 0;
	}
	
	// when running this program we go through here
	// and call out callable program, and end.
	public static void main(String[] args) {
		// initialise the arguments
		CommandLine.initArgs(args);
		// The long result is narrowed to int for Control.stopRun, so bits above the low 32 are
		// dropped.
		Control.stopRun((int) ((FHRdrPwdI) Control.load(FHRdrPwdI.class, null)).FHRdrPwdI(), null);
	}

}
