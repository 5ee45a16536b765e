/*
 * Exposes three field operations (reset, data to display, key input), and each forwards to the
 * matching method of a JvmFieldConverterSL instance. Each call does its work between
 * Control.programEnter and Control.programExit, and programExit sits in a finally block so it also
 * runs on exceptions. Each method lazily loads a JvmFieldConverterSL through Control.load and
 * keeps it in its own cache field for later calls. fieldInfo's array and offset are rewrapped as a
 * Reference of length 8, and every other value is copied into a new holder. The holders' values
 * are written back to the caller's holders only after the call returns normally.
 */
package com.norberen.dtools.jvmdfutilbridge.fieldconverter;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.Settings;

@Settings(value1=0, value2=5124, value3=0)
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmDFUtilBridge\\built\\x86\\bin\\com.norberen.dtools.jvmdfutilbridge.fieldconverter.jvmFieldConverter.idy")
@Charset("ASCII")
public class jvmFieldConverter implements  com.norberen.cobol.program.IObjectControl {

	static {
		// The static block runs once, when the class is initialized, so Control.init receives the
		// class before any instance method runs.
		com.norberen.cobol.program.Control.init(jvmFieldConverter.class);
	}

	/**
	* MF control info for program lifting
	*/
	private transient com.norberen.cobol.program.ObjectControl objectControl;

	  /**
	   * Cache for the JvmFieldConverterSL used by df2ftdio_reset_field, null until that method's
	   * first call; the three cache fields are not shared between methods, so each method does its
	   * own first Control.load.
	   */
	  protected com.norberen.cobol.program.IObjectControl slCache1;

	  /**
	   * Cache used only by df2ftdio_data_to_display, filled on its first call.
	   */
	  protected com.norberen.cobol.program.IObjectControl slCache2;

	  /**
	   * Cache used only by df2ftdio_key_input, filled on its first call.
	   */
	  protected com.norberen.cobol.program.IObjectControl slCache3;

	/**
	 * Stores the given control object as is; the field is transient, so Java serialization leaves
	 * it out.
	 */
	@Override
	public void set__MF_CONTROL( com.norberen.cobol.program.ObjectControl control) { 
		objectControl = control;
	}

	/**
	 * Returns whatever set__MF_CONTROL last stored, or null if it was never called.
	 */
	@Override
	public com.norberen.cobol.program.ObjectControl get__MF_CONTROL() {return objectControl;}

	 
	/**
	 * Passes fieldInfo, fieldData, fieldDisplay, encoding and descriptorType to DF2FC_RESET_FIELD;
	 * the last four are in/out, and the values the callee leaves in them are copied back to the
	 * caller.
	 */
	@DebugNameID("000008BA")
	public void df2ftdio_reset_field(com.norberen.cobol.program.Reference fieldInfo,
										com.norberen.cobol.user_references.array.byteRef fieldData,
										com.norberen.cobol.user_references.array.byteRef fieldDisplay,
										com.norberen.cobol.references.byteRef encoding,
										com.norberen.cobol.references.byteRef descriptorType)
	{
		byte[] __mf_arg_array_0=null;
		int __mf_arg_array_0_off=0;
		
		// runUnit starts as null, so if programEnter itself throws, the finally block passes null
		// to programExit.
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.IObjectControl control;
			
			// A null fieldInfo raises NullPointerException on the next line, after programEnter
			// has run, and programExit still runs in finally.
			com.norberen.cobol.program.Reference temp2 = fieldInfo;
			// Only the backing array and offset of fieldInfo are used. Whatever length it
			// carried is replaced by the fixed 8 given below.
			__mf_arg_array_0 = temp2.bytes;
			__mf_arg_array_0_off = temp2.index;
			control = slCache1;
			if(control == null)
			{
				slCache1 = (control = com.norberen.cobol.program.Control.load(
								   JvmFieldConverterSL.class, 
								   this));
			}
			com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL instanceVar = (com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL)control;
			// Unlike the other arguments, fieldInfo gets no write-back step after the call.
			com.norberen.cobol.program.Reference temp3 = 
															 new com.norberen.cobol.program.Reference( __mf_arg_array_0,  __mf_arg_array_0_off , 8, -1627389952);

			// The callee works on fresh holders, not on the caller's; if DF2FC_RESET_FIELD throws,
			// the copy-back lines are skipped and the caller's holders keep their old values.
			com.norberen.cobol.user_references.array.byteRef temp4 = 
											 new com.norberen.cobol.user_references.array.byteRef( fieldData.value);

			com.norberen.cobol.user_references.array.byteRef temp5 = 
											 new com.norberen.cobol.user_references.array.byteRef( fieldDisplay.value);

			com.norberen.cobol.references.byteRef temp6 = 
											new com.norberen.cobol.references.byteRef( encoding.value);

			com.norberen.cobol.references.byteRef temp7 = 
											new com.norberen.cobol.references.byteRef( descriptorType.value);
			instanceVar.DF2FC_RESET_FIELD( temp3, 
												 temp4, 
												 temp5, 
												 temp6, 
												 temp7);
			fieldData.value = temp4.value;
			fieldDisplay.value = temp5.value;
			// The mask keeps the low 8 bits and the cast narrows them to a signed byte, so bits
			// 0xC1 come back as -63; descriptorType, by contrast, is assigned without a mask.
			encoding.value = (byte)(temp6.value & 0xFF);
			descriptorType.value = temp7.value;
		}
		finally {
		// Runs on normal return and on any exception, so a programEnter that succeeded is always
		// paired with a programExit.
		com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	 
	/**
	 * Follows the same steps as df2ftdio_reset_field, but calls DF2FC_DATA_TO_DISPLAY with an
	 * extra isValid holder, which is copied back with the same 8-bit mask as encoding.
	 */
	@DebugNameID("0000181E")
	public void df2ftdio_data_to_display(com.norberen.cobol.program.Reference fieldInfo,
										com.norberen.cobol.user_references.array.byteRef fieldData,
										com.norberen.cobol.user_references.array.byteRef fieldDisplay,
										com.norberen.cobol.references.byteRef encoding,
										com.norberen.cobol.references.byteRef isValid,
										com.norberen.cobol.references.byteRef descriptorType)
	{
		byte[] __mf_arg_array_0=null;
		int __mf_arg_array_0_off=0;
		
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.IObjectControl control;
			
			com.norberen.cobol.program.Reference temp8 = fieldInfo;
			__mf_arg_array_0 = temp8.bytes;
			__mf_arg_array_0_off = temp8.index;
			// The instance is kept in slCache2, apart from the cache used by the reset method.
			control = slCache2;
			if(control == null)
			{
				slCache2 = (control = com.norberen.cobol.program.Control.load(
								   JvmFieldConverterSL.class, 
								   this));
			}
			com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL instanceVar = (com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL)control;
			// Uses the same length-8 rewrap of fieldInfo's array and offset as the reset method.
			com.norberen.cobol.program.Reference temp9 = 
															 new com.norberen.cobol.program.Reference( __mf_arg_array_0,  __mf_arg_array_0_off , 8, -1627389952);

			com.norberen.cobol.user_references.array.byteRef temp10 = 
											 new com.norberen.cobol.user_references.array.byteRef( fieldData.value);

			com.norberen.cobol.user_references.array.byteRef temp11 = 
											 new com.norberen.cobol.user_references.array.byteRef( fieldDisplay.value);

			com.norberen.cobol.references.byteRef temp12 = 
											new com.norberen.cobol.references.byteRef( encoding.value);

			com.norberen.cobol.references.byteRef temp13 = 
											new com.norberen.cobol.references.byteRef( isValid.value);

			com.norberen.cobol.references.byteRef temp14 = 
											new com.norberen.cobol.references.byteRef( descriptorType.value);
			instanceVar.DF2FC_DATA_TO_DISPLAY( temp9, 
												 temp10, 
												 temp11, 
												 temp12, 
												 temp13, 
												 temp14);
			fieldData.value = temp10.value;
			fieldDisplay.value = temp11.value;
			encoding.value = (byte)(temp12.value & 0xFF);
			// Only encoding and isValid go through the mask and cast; fieldData, fieldDisplay and
			// descriptorType are assigned as they are.
			isValid.value = (byte)(temp13.value & 0xFF);
			descriptorType.value = temp14.value;
		}
		finally {
		com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	 
	/**
	 * Besides the field holders, passes cursorPosition, keyCharacter, keyCharacter2,
	 * systemCharacter and insFlag to DF2FC_KEY_INPUT, then copies all nine holder values back to
	 * the caller.
	 */
	@DebugNameID("00002800")
	public void df2ftdio_key_input(com.norberen.cobol.program.Reference fieldInfo,
										com.norberen.cobol.user_references.array.byteRef fieldData,
										com.norberen.cobol.user_references.array.byteRef fieldDisplay,
										com.norberen.cobol.references.byteRef encoding,
										com.norberen.cobol.references.shortRef cursorPosition,
										com.norberen.cobol.references.byteRef keyCharacter,
										com.norberen.cobol.references.byteRef keyCharacter2,
										com.norberen.cobol.references.byteRef systemCharacter,
										com.norberen.cobol.references.byteRef insFlag,
										com.norberen.cobol.references.byteRef descriptorType)
	{
		byte[] __mf_arg_array_0=null;
		int __mf_arg_array_0_off=0;
		
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);

			com.norberen.cobol.program.IObjectControl control;
			
			com.norberen.cobol.program.Reference temp15 = fieldInfo;
			__mf_arg_array_0 = temp15.bytes;
			__mf_arg_array_0_off = temp15.index;
			// The instance is kept in slCache3, apart from the caches used by the other two
			// methods.
			control = slCache3;
			if(control == null)
			{
				slCache3 = (control = com.norberen.cobol.program.Control.load(
								   JvmFieldConverterSL.class, 
								   this));
			}
			com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL instanceVar = (com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL)control;
			com.norberen.cobol.program.Reference temp16 = 
															 new com.norberen.cobol.program.Reference( __mf_arg_array_0,  __mf_arg_array_0_off , 8, -1627389952);

			com.norberen.cobol.user_references.array.byteRef temp17 = 
											 new com.norberen.cobol.user_references.array.byteRef( fieldData.value);

			com.norberen.cobol.user_references.array.byteRef temp18 = 
											 new com.norberen.cobol.user_references.array.byteRef( fieldDisplay.value);

			com.norberen.cobol.references.byteRef temp19 = 
											new com.norberen.cobol.references.byteRef( encoding.value);

			// cursorPosition is the only 16-bit holder; it uses shortRef and gets a 16-bit mask on
			// the way back.
			com.norberen.cobol.references.shortRef temp20 = 
											new com.norberen.cobol.references.shortRef( cursorPosition.value);

			com.norberen.cobol.references.byteRef temp21 = 
											new com.norberen.cobol.references.byteRef( keyCharacter.value);

			com.norberen.cobol.references.byteRef temp22 = 
											new com.norberen.cobol.references.byteRef( keyCharacter2.value);

			com.norberen.cobol.references.byteRef temp23 = 
											new com.norberen.cobol.references.byteRef( systemCharacter.value);

			com.norberen.cobol.references.byteRef temp24 = 
											new com.norberen.cobol.references.byteRef( insFlag.value);

			com.norberen.cobol.references.byteRef temp25 = 
											new com.norberen.cobol.references.byteRef( descriptorType.value);
			// the result of the call is not passed on to the caller
			instanceVar.DF2FC_KEY_INPUT( temp16, 
												 temp17, 
												 temp18, 
												 temp19, 
												 temp20, 
												 temp21, 
												 temp22, 
												 temp23, 
												 temp24, 
												 temp25);
			fieldData.value = temp17.value;
			fieldDisplay.value = temp18.value;
			encoding.value = (byte)(temp19.value & 0xFF);
			// The 0xFFFF mask keeps the low 16 bits before narrowing to short, so bits 0xFFFF come
			// back as -1.
			cursorPosition.value = (short)(temp20.value & 0xFFFF);
			keyCharacter.value = (byte)(temp21.value & 0xFF);
			// keyCharacter2, systemCharacter, insFlag and descriptorType are copied back without a
			// mask, unlike keyCharacter above.
			keyCharacter2.value = temp22.value;
			systemCharacter.value = temp23.value;
			insFlag.value = temp24.value;
			descriptorType.value = temp25.value;
		}
		finally {
		// Closes the run unit opened by programEnter, the same way as in the other two methods.
		com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
}
