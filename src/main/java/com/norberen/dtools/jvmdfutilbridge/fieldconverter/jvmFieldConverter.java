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
		// Registers the class with the runtime once, at class initialization, before any instance
		// method can run.
		com.norberen.cobol.program.Control.init(jvmFieldConverter.class);
	}

	/**
	* MF control info for program lifting
	*/
	private transient com.norberen.cobol.program.ObjectControl objectControl;

	  /**
	   * Each public method has its own cache, so one object can hold up to three separate
	   * JvmFieldConverterSL instances, and state kept in one is not seen by the others.
	   */
	  protected com.norberen.cobol.program.IObjectControl slCache1;

	  protected com.norberen.cobol.program.IObjectControl slCache2;

	  protected com.norberen.cobol.program.IObjectControl slCache3;

	@Override
	public void set__MF_CONTROL( com.norberen.cobol.program.ObjectControl control) { 
		objectControl = control;
	}

	@Override
	public com.norberen.cobol.program.ObjectControl get__MF_CONTROL() {return objectControl;}

	 
	@DebugNameID("000008BA")
	public void df2ftdio_reset_field(com.norberen.cobol.program.Reference relativePath,
										com.norberen.cobol.user_references.array.byteRef buffer,
										com.norberen.cobol.user_references.array.byteRef sign,
										com.norberen.cobol.references.byteRef isTruncated,
										com.norberen.cobol.references.byteRef isRoundedAway)
	{
		byte[] __mf_arg_array_0=null;
		int __mf_arg_array_0_off=0;
		
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			// If programEnter throws, runUnit stays null and the finally block still passes it to
			// programExit.
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.IObjectControl control;
			
			com.norberen.cobol.program.Reference temp2 = relativePath;
			// Only the backing array and offset of relativePath are used. Whatever length it
			// carried is replaced by the fixed 8 given below.
			__mf_arg_array_0 = temp2.bytes;
			__mf_arg_array_0_off = temp2.index;
			control = slCache1;
			// Loaded on the first call of this method through this object and reused on every
			// later call.
			if(control == null)
			{
				slCache1 = (control = com.norberen.cobol.program.Control.load(
								   JvmFieldConverterSL.class, 
								   this));
			}
			com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL instanceVar = (com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL)control;
			com.norberen.cobol.program.Reference temp3 = 
															 new com.norberen.cobol.program.Reference( __mf_arg_array_0,  __mf_arg_array_0_off , 8, -1627389952);

			// The callee gets new holders, not the caller's own. The caller sees changes only
			// through the copy-back after the call.
			com.norberen.cobol.user_references.array.byteRef temp4 = 
											 new com.norberen.cobol.user_references.array.byteRef( buffer.value);

			com.norberen.cobol.user_references.array.byteRef temp5 = 
											 new com.norberen.cobol.user_references.array.byteRef( sign.value);

			com.norberen.cobol.references.byteRef temp6 = 
											new com.norberen.cobol.references.byteRef( isTruncated.value);

			com.norberen.cobol.references.byteRef temp7 = 
											new com.norberen.cobol.references.byteRef( isRoundedAway.value);
			instanceVar.DF2FC_RESET_FIELD( temp3, 
												 temp4, 
												 temp5, 
												 temp6, 
												 temp7);
			// Copy-back runs only when the call returns normally. If it throws, every caller
			// holder keeps the value it had before the call.
			buffer.value = temp4.value;
			sign.value = temp5.value;
			// Keeps only the low 8 bits; for example, -1 masks to 255 and casts back to -1.
			isTruncated.value = (byte)(temp6.value & 0xFF);
			isRoundedAway.value = temp7.value;
		}
		finally {
		com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	 
	@DebugNameID("0000181E")
	public void df2ftdio_data_to_display(com.norberen.cobol.program.Reference relativePath,
										com.norberen.cobol.user_references.array.byteRef data,
										com.norberen.cobol.user_references.array.byteRef sign,
										com.norberen.cobol.references.byteRef decimalPos,
										com.norberen.cobol.references.byteRef negative,
										com.norberen.cobol.references.byteRef signPos)
	{
		byte[] __mf_arg_array_0=null;
		int __mf_arg_array_0_off=0;
		
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.IObjectControl control;
			
			com.norberen.cobol.program.Reference temp8 = relativePath;
			__mf_arg_array_0 = temp8.bytes;
			__mf_arg_array_0_off = temp8.index;
			// Uses slCache2, a cache separate from the ones used by the other two methods.
			control = slCache2;
			if(control == null)
			{
				slCache2 = (control = com.norberen.cobol.program.Control.load(
								   JvmFieldConverterSL.class, 
								   this));
			}
			com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL instanceVar = (com.norberen.dtools.jvmdfutilbridge.fieldconverter.JvmFieldConverterSL)control;
			com.norberen.cobol.program.Reference temp9 = 
															 new com.norberen.cobol.program.Reference( __mf_arg_array_0,  __mf_arg_array_0_off , 8, -1627389952);

			com.norberen.cobol.user_references.array.byteRef temp10 = 
											 new com.norberen.cobol.user_references.array.byteRef( data.value);

			com.norberen.cobol.user_references.array.byteRef temp11 = 
											 new com.norberen.cobol.user_references.array.byteRef( sign.value);

			com.norberen.cobol.references.byteRef temp12 = 
											new com.norberen.cobol.references.byteRef( decimalPos.value);

			com.norberen.cobol.references.byteRef temp13 = 
											new com.norberen.cobol.references.byteRef( negative.value);

			com.norberen.cobol.references.byteRef temp14 = 
											new com.norberen.cobol.references.byteRef( signPos.value);
			instanceVar.DF2FC_DATA_TO_DISPLAY( temp9, 
												 temp10, 
												 temp11, 
												 temp12, 
												 temp13, 
												 temp14);
			// Same copy-back rule as in df2ftdio_reset_field: nothing is written back if the call
			// throws.
			data.value = temp10.value;
			sign.value = temp11.value;
			decimalPos.value = (byte)(temp12.value & 0xFF);
			negative.value = (byte)(temp13.value & 0xFF);
			signPos.value = temp14.value;
		}
		finally {
		com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	 
	@DebugNameID("00002800")
	public void df2ftdio_key_input(com.norberen.cobol.program.Reference relativePath,
										com.norberen.cobol.user_references.array.byteRef key,
										com.norberen.cobol.user_references.array.byteRef data,
										com.norberen.cobol.references.byteRef count,
										com.norberen.cobol.references.shortRef rc,
										com.norberen.cobol.references.byteRef nextchar,
										com.norberen.cobol.references.byteRef simfn,
										com.norberen.cobol.references.byteRef stopInd,
										com.norberen.cobol.references.byteRef zip,
										com.norberen.cobol.references.byteRef backspace)
	{
		byte[] __mf_arg_array_0=null;
		int __mf_arg_array_0_off=0;
		
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);

			com.norberen.cobol.program.IObjectControl control;
			
			com.norberen.cobol.program.Reference temp15 = relativePath;
			__mf_arg_array_0 = temp15.bytes;
			__mf_arg_array_0_off = temp15.index;
			// Uses slCache3, so key input runs against its own JvmFieldConverterSL instance.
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
											 new com.norberen.cobol.user_references.array.byteRef( key.value);

			com.norberen.cobol.user_references.array.byteRef temp18 = 
											 new com.norberen.cobol.user_references.array.byteRef( data.value);

			com.norberen.cobol.references.byteRef temp19 = 
											new com.norberen.cobol.references.byteRef( count.value);

			com.norberen.cobol.references.shortRef temp20 = 
											new com.norberen.cobol.references.shortRef( rc.value);

			com.norberen.cobol.references.byteRef temp21 = 
											new com.norberen.cobol.references.byteRef( nextchar.value);

			com.norberen.cobol.references.byteRef temp22 = 
											new com.norberen.cobol.references.byteRef( simfn.value);

			com.norberen.cobol.references.byteRef temp23 = 
											new com.norberen.cobol.references.byteRef( stopInd.value);

			com.norberen.cobol.references.byteRef temp24 = 
											new com.norberen.cobol.references.byteRef( zip.value);

			com.norberen.cobol.references.byteRef temp25 = 
											new com.norberen.cobol.references.byteRef( backspace.value);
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
			key.value = temp17.value;
			data.value = temp18.value;
			count.value = (byte)(temp19.value & 0xFF);
			// Keeps only the low 16 bits; for example, 70000 would become 4464.
			rc.value = (short)(temp20.value & 0xFFFF);
			nextchar.value = (byte)(temp21.value & 0xFF);
			simfn.value = temp22.value;
			stopInd.value = temp23.value;
			zip.value = temp24.value;
			backspace.value = temp25.value;
		}
		finally {
		com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
}
