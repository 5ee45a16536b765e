/*
 * Manages a pair of native memory buffers and runs a record through an external compression
 * routine chosen by number. ALLOC_COMPRESSION_AREA allocates an input buffer of the maximum record
 * length and a slightly larger output buffer and keeps both addresses in workingStorage. COMPRESS
 * copies a record into the input buffer, calls the routine and hands back the output bytes, and
 * FREE_COMPRESSION_AREA releases both buffers. Each public entry wraps its work in
 * programEnter/programExit and builds a fresh LocalData for its arguments, while buffer addresses,
 * lengths and RETURN_CODE_00001068 live in instance fields and persist between calls. COMPRESS
 * relies on ALLOC_COMPRESSION_AREA having run first on the same instance.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.program.IObjectControl;

@com.norberen.cobol.info.Callable()    
@com.norberen.cobol.info.Charset(value = "ASCII")    
@com.norberen.cobol.info.DebugIDYFile(value = "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\DataCompression.idy")    
@com.norberen.cobol.info.Settings(value1 = 0, value2 = 7172, value3 = 0)    
public class DataCompression implements com.norberen.cobol.program.IObjectControl
{
	/**
	 * Zero means workingStorage and the numeric fields still need their first-time setup in
	 * initData; _MF_CANCEL sets it back to zero.
	 */
	private int firstTime = 0;
	@com.norberen.cobol.info.Unsigned
	private int buffer_size_00000259;
	@com.norberen.cobol.info.Unsigned
	private int buffer_flags_000002C3;
	@com.norberen.cobol.info.Unsigned
	private short w_comp_input_len_000004A8;
	@com.norberen.cobol.info.Unsigned
	private short w_comp_output_len_00000517;
	@com.norberen.cobol.info.Unsigned
	private int w_comp_max_len_00000587;
	@com.norberen.cobol.info.Unsigned
	private int temp_1_000005F4;
	@com.norberen.cobol.info.Unsigned
	private byte w_compress_flag_00000758;
	/**
	 * Status of the last memory call or routine call; as an instance field its value carries over
	 * between entries, and mainProcedure returns whatever it last held.
	 */
	private long RETURN_CODE_00001068;
	/**
	 * Bytes 0-7 hold the address passed to or returned by the memory API, 8-15 the routine name,
	 * 16-23 the input buffer address and 24-31 the output buffer address.
	 */
	private byte[] workingStorage = new byte[32];
	final static byte[] literals;
	static
	{
		com.norberen.cobol.program.Control.init(DataCompression.class);
		literals = new byte[10];
		byte[] bytLiterals = literals;
		// Two 5-byte name prefixes; computeCompName copies either bytes 0-4 or bytes 5-9.
		bytLiterals[0] = 67; bytLiterals[1] = 66; bytLiterals[2] = 76; bytLiterals[3] = 68; bytLiterals[4] = 67; bytLiterals[5] = 85; bytLiterals[6] = 83; bytLiterals[7] = 82; bytLiterals[8] = 68; bytLiterals[9] = 67;
	}
	private transient com.norberen.cobol.program.ObjectControl objectControl;
	public void set__MF_CONTROL(com.norberen.cobol.program.ObjectControl value) { objectControl = value; }
	public com.norberen.cobol.program.ObjectControl get__MF_CONTROL() { return objectControl; }

	/**
	 * Frees the address in bytes 0-7 of workingStorage; it returns true only when the free fails,
	 * after copying the nonzero status into returnValue, so callers treat true as a signal to
	 * stop.
	 */
	@com.norberen.cobol.info.DebugProcedureName(value = "free-buffer") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private boolean freeBuffer(DataCompression.LocalData lcData) 
	{
		byte[] workingStorage=this.workingStorage;
		{ if (memoryApiFree == null) memoryApiFree = com.norberen.cobol.program.Control.load(com.norberen.cobol.api.MemoryAPI.class, this); RETURN_CODE_00001068 = ((com.norberen.cobol.api.MemoryAPI)memoryApiFree).CBL_FREE_MEM(com.norberen.cobol.program.Comp5.load64bitU(workingStorage,0,8)); }
		if (0L == RETURN_CODE_00001068)
		{
		}
		else
		{
			lcData.returnValue = RETURN_CODE_00001068;
			return true;
		}
		return false;
	}
	
	@com.norberen.cobol.info.DebugProcedureName(value = "FREE_COMPRESSION_AREA@") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private boolean freeCompressionArea(DataCompression.LocalData lcData)
	{
		byte[] workingStorage=this.workingStorage;
		// freeBuffer works only on bytes 0-7, so each buffer address is copied there first.
		com.norberen.cobol.program.Comp5.store64bit(com.norberen.cobol.program.Comp5.load64bitU(workingStorage,16,8),workingStorage,0);
		if (freeBuffer(lcData))
		{
		}
		else
		{
			// Reached only if the input buffer was freed; a failure there leaves the output buffer
			// allocated with its status in returnValue, and neither address slot is cleared.
			com.norberen.cobol.program.Comp5.store64bit(com.norberen.cobol.program.Comp5.load64bitU(workingStorage,24,8),workingStorage,0);
			if (freeBuffer(lcData))
			{
			}
			else
			{
				// Both frees succeeded, so this stores the zero status.
				lcData.returnValue = RETURN_CODE_00001068;
			}
		}
		return true;
	}
	
	/**
	 * Asks the memory API for buffer_size bytes with flags zero, writing the new address into
	 * bytes 0-7; like freeBuffer, it returns true only on a nonzero status, which it copies into
	 * returnValue.
	 */
	@com.norberen.cobol.info.DebugProcedureName(value = "alloc-buffer") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private boolean allocBuffer(DataCompression.LocalData lcData) 
	{
		byte[] workingStorage=this.workingStorage;
		buffer_flags_000002C3 = 0;
		{ if (memoryApiAlloc == null) memoryApiAlloc = com.norberen.cobol.program.Control.load(com.norberen.cobol.api.MemoryAPI.class, this); RETURN_CODE_00001068 = ((com.norberen.cobol.api.MemoryAPI)memoryApiAlloc).CBL_ALLOC_MEM(new com.norberen.cobol.program.Reference(workingStorage, 0, 8, -1627389952),buffer_size_00000259,buffer_flags_000002C3); }
		if (0L == RETURN_CODE_00001068)
		{
		}
		else
		{
			lcData.returnValue = RETURN_CODE_00001068;
			return true;
		}
		return false;
	}
	
	/* Allocates the input and output compression buffers; */
	/* the calling program keeps them until FREE_COMPRESSION_AREA. */
	@com.norberen.cobol.info.DebugProcedureName(value = "ALLOC_COMPRESSION_AREA@") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private boolean allocCompressionArea(DataCompression.LocalData lcData)
	{
		byte[] workingStorage=this.workingStorage;
		/* l_max_length holds a 4-byte big-endian value */
		{
			// Each of the four blocks decodes the same four bytes; for example 00 00 04 00 gives
			// 1024.
			int ibIndex=lcData.l_max_length_offset;
			int ibEnd=ibIndex+3;
			int l=(lcData.l_max_length[ibIndex]&0xff);
			do
			{
				l=(l<<8)+
					((lcData.l_max_length[++ibIndex])&0xff);
			}
			while (ibIndex!=ibEnd);
			w_comp_input_len_000004A8 = (short)(l&0xffff);
		}
		{
			int ibIndex=lcData.l_max_length_offset;
			int ibEnd=ibIndex+3;
			int l=(lcData.l_max_length[ibIndex]&0xff);
			do
			{
				l=(l<<8)+
					((lcData.l_max_length[++ibIndex])&0xff);
			}
			while (ibIndex!=ibEnd);
			w_comp_output_len_00000517 = (short)(l&0xffff);
		}
		{
			int ibIndex=lcData.l_max_length_offset;
			int ibEnd=ibIndex+3;
			int l=(lcData.l_max_length[ibIndex]&0xff);
			do
			{
				l=(l<<8)+
					((lcData.l_max_length[++ibIndex])&0xff);
			}
			while (ibIndex!=ibEnd);
			buffer_size_00000259 = l;
		}
		{
			int ibIndex=lcData.l_max_length_offset;
			int ibEnd=ibIndex+3;
			int l=(lcData.l_max_length[ibIndex]&0xff);
			do
			{
				l=(l<<8)+
					((lcData.l_max_length[++ibIndex])&0xff);
			}
			while (ibIndex!=ibEnd);
			temp_1_000005F4 = l;
		}
		// The first allocation is the input buffer of exactly the maximum length; on failure
		// nothing is kept and returnValue holds the status.
		if (allocBuffer(lcData))
		{
		}
		else
		{
			// Saves the input address before allocBuffer reuses bytes 0-7 for the output buffer.
			com.norberen.cobol.program.Comp5.store64bit(com.norberen.cobol.program.Comp5.load64bitU(workingStorage,0,8),workingStorage,16);
			/* output buffer is 1/32 larger than the maximum length, rounded up */
			temp_1_000005F4 = temp_1_000005F4 + 31;
			// For a maximum of 1000, temp becomes (1000 + 31) / 32 = 32 and the output buffer 1032
			// bytes.
			temp_1_000005F4 = com.norberen.cobol.program.BigDecimal.divideUnsigned(temp_1_000005F4,32);
			buffer_size_00000259 = buffer_size_00000259 + temp_1_000005F4;
			if (allocBuffer(lcData))
			{
			}
			else
			{
				// Output length, w_comp_max_len and the output address are recorded only after
				// both allocations succeed; if the second fails, the input buffer stays allocated
				// with its address at bytes 16-23.
				w_comp_output_len_00000517 = (short)(buffer_size_00000259&0xffff);
				w_comp_max_len_00000587 = buffer_size_00000259;
				com.norberen.cobol.program.Comp5.store64bit(com.norberen.cobol.program.Comp5.load64bitU(workingStorage,0,8),workingStorage,24);
				lcData.returnValue = RETURN_CODE_00001068;
			}
		}
		return true;
	}
	
	/* Builds the compression routine name from a literal prefix and the 3-digit routine number */
	@com.norberen.cobol.info.DebugProcedureName(value = "compute-comp-name") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private void computeCompName(DataCompression.LocalData lcData)
	{
		byte[] workingStorage=this.workingStorage;
		// The flag is read as unsigned, so 0-127 take the first prefix and 128-255 the second; for
		// example 3 gives the first prefix followed by the digits 003.
		if ((lcData.l_data_compress&0xff)<128)
		{
			System.arraycopy(literals,0,workingStorage,8,5);
		}
		else if (((lcData.l_data_compress&0xff)>=128)&&((lcData.l_data_compress&0xff)<=255))
		{
			System.arraycopy(literals,5,workingStorage,8,5);
		}
		// Writes the number as three display digits at bytes 13-15, completing the 8-byte name
		// that compressOperation reads.
		com.norberen.cobol.program.Display.store32bitUU(lcData.l_data_compress&0xff,workingStorage,13,3);
	}
	
	@com.norberen.cobol.info.DebugProcedureName(value = "compress-operation") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private void compressOperation(DataCompression.LocalData lcData)
	{
		byte[] workingStorage=this.workingStorage;
		// The flag goes out as zero on every call; the routine may change it and the result is
		// copied back below.
		w_compress_flag_00000758 = (byte)(0&0xff);
		computeCompName(lcData);
		boolean callFailed = false;
		Object[] args = new Object[5];
		try
		{
			String programName=com.norberen.cobol.program.Helper.moveAlphaToString(workingStorage,8,8,(IObjectControl)this);
			// Both areas are passed as 65536-byte references whatever size was allocated; lengths
			// and flag travel in reference holders so the routine's changes can be read back.
			args[0]=new com.norberen.cobol.program.Reference(lcData.l_comp_input_area,lcData.l_comp_input_area_offset,65536,-1744830464);
			short inputLen = (short)(w_comp_input_len_000004A8&0xffff);
			args[1]=new com.norberen.cobol.references.shortRef(inputLen);
			args[2]=new com.norberen.cobol.program.Reference(lcData.l_comp_output_area,lcData.l_comp_output_area_offset,65536,-1744830464);
			short outputLen = (short)(w_comp_output_len_00000517&0xffff);
			args[3]=new com.norberen.cobol.references.shortRef(outputLen);
			byte compressFlag = (byte)(w_compress_flag_00000758&0xff);
			args[4]=new com.norberen.cobol.references.byteRef(compressFlag);
			// Only a missing routine is caught here; any other exception from the call propagates
			// to the entry point, which exits the run unit and rethrows.
			RETURN_CODE_00001068=com.norberen.cobol.program.Control.call(0,programName,args,(IObjectControl)this);
		}
		catch (com.norberen.cobol.program.COBOLProgramNotFound e)
		{
			callFailed=true;
		}
		if (!callFailed)
		{
			// The routine's updated output length decides how many bytes compress copies back into
			// the record.
			w_comp_input_len_000004A8 = (short)(((com.norberen.cobol.references.shortRef)args[1]).value&0xffff);
			w_comp_output_len_00000517 = (short)(((com.norberen.cobol.references.shortRef)args[3]).value&0xffff);
			w_compress_flag_00000758 = (byte)(((com.norberen.cobol.references.byteRef)args[4]).value&0xff);
		}
		else
		{
			/* routine could not be found: move 14765 to RETURN_CODE */
			RETURN_CODE_00001068 = 14765;
		}
	}
	
	@com.norberen.cobol.info.DebugProcedureName(value = "COMPRESS@") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private boolean compress(DataCompression.LocalData lcData) 
	{
		// Points the linkage areas at the buffers whose addresses ALLOC_COMPRESSION_AREA stored at
		// bytes 16-23 and 24-31.
		byte[] workingStorage=this.workingStorage;
		/*set address of LINKAGE*/
		com.norberen.cobol.program.Reference objRef=com.norberen.cobol.program.Reference.getReference(com.norberen.cobol.program.Comp5.load64bitU(workingStorage,16,8),0, (IObjectControl)this);
		lcData.l_comp_input_area=objRef.bytes;
		lcData.l_comp_input_area_offset=objRef.index;
		/*set address of LINKAGE*/
		objRef=com.norberen.cobol.program.Reference.getReference(com.norberen.cobol.program.Comp5.load64bitU(workingStorage,24,8),0, (IObjectControl)this);
		lcData.l_comp_output_area=objRef.bytes;
		lcData.l_comp_output_area_offset=objRef.index;
		{
			// l_cur_length is big-endian like l_max_length; the input length keeps only its low 16
			// bits, while the copy below uses the full value.
			int ibIndex=lcData.l_cur_length_offset;
			int ibEnd=ibIndex+3;
			int l=(lcData.l_cur_length[ibIndex]&0xff);
			do
			{
				l=(l<<8)+
					((lcData.l_cur_length[++ibIndex])&0xff);
			}
			while (ibIndex!=ibEnd);
			w_comp_input_len_000004A8 = (short)(l&0xffff);
		}
		{
			byte[] bysa=lcData.l_comp_input_area;
			int bysi=lcData.l_comp_input_area_offset;
			int l;
			{
				int ibIndex=lcData.l_cur_length_offset;
				int ibEnd=ibIndex+3;
				int l_1=(lcData.l_cur_length[ibIndex]&0xff);
				do
				{
					l_1=(l_1<<8)+
						((lcData.l_cur_length[++ibIndex])&0xff);
				}
				while (ibIndex!=ibEnd);
				l=l_1;
			}
			byte[] bysr=lcData.l_record_bytes;
			// Copies l_cur_length bytes of the record into the input buffer.
			com.norberen.cobol.program.Helper.moveByteArrayToAlpha(bysa,bysi,l,bysr);
		}
		/*move w_comp_max_len to w_comp_output_len*/
		w_comp_output_len_00000517 = (short)(w_comp_max_len_00000587&0xffff);
		compressOperation(lcData);
		// The record array is replaced by the first w_comp_output_len bytes of the output buffer,
		// so its new length follows the routine's result, not the input length.
		lcData.l_record_bytes=com.norberen.cobol.program.Helper.moveAlphaToByteArray(lcData.l_comp_output_area,lcData.l_comp_output_area_offset,w_comp_output_len_00000517&0xffff);
		// A routine status of 1 is mapped to 14610; any other status, including 14765 for a
		// missing routine, is returned unchanged.
		if (1L == RETURN_CODE_00001068)
		{
			RETURN_CODE_00001068 = 14610;
		}
		lcData.returnValue = RETURN_CODE_00001068;
		return true;
	}
	
	@com.norberen.cobol.info.DebugProcedureName(value = "Main") 
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	private boolean mainProcedure(DataCompression.LocalData lcData)
	{
		byte[] workingStorage=this.workingStorage;
		// Zeroes both buffer address slots at bytes 16-31 without freeing them, then returns the
		// current RETURN_CODE_00001068.
		com.norberen.cobol.program.Alphanumeric.initBlock(workingStorage,16,(byte)0,16);
		lcData.returnValue = RETURN_CODE_00001068;
		return true;
	}
	
	/**
	 * Default entry, also used by main, which runs mainProcedure with every linkage field null.
	 */
	@com.norberen.cobol.info.DebugNameID(value = "00000004")
	@com.norberen.cobol.info.Callable()
	public long DataCompression() 
	{
		DataCompression.LocalData lcData=new DataCompression.LocalData();
		com.norberen.cobol.program.RunUnitThread ruExit=null;
		lcData.returnValue = 0;
		try
		{
			// programExit is called on both the normal and the exception path so the run unit
			// entered here is left either way.
			ruExit=com.norberen.cobol.program.Control.programEnter((IObjectControl)this);
			initData(lcData);
			lcData.l_comp_input_area=null;
			lcData.l_comp_input_area_offset=0;
			lcData.l_comp_output_area=null;
			lcData.l_comp_output_area_offset=0;
			lcData.l_cur_length=null;
			lcData.l_cur_length_offset=0;
			lcData.l_max_length=null;
			lcData.l_max_length_offset=0;
			if (!mainProcedure(lcData))
			{
			}
			/*GobackStatement*/
			com.norberen.cobol.program.Control.programExit(ruExit);
		}
		catch (Throwable e)
		{
			com.norberen.cobol.program.Control.programExit(ruExit);
			throw e;
		}
		return lcData.returnValue;
	}
	
	/**
	 * pLDataCompress selects the routine, pLCurLength is the record length, and pLRecordActor
	 * carries the record in and the compressed bytes out.
	 */
	@com.norberen.cobol.info.Callable
	public long COMPRESS(byte pLDataCompress, int pLCurLength, com.norberen.cobol.user_references.array.byteRef pLRecordActor)
	{
		DataCompression.LocalData lcData=new DataCompression.LocalData();
		com.norberen.cobol.program.RunUnitThread ruExit=null;
		lcData.returnValue = 0;
		try
		{
			ruExit=com.norberen.cobol.program.Control.programEnter((IObjectControl)this);
			initData(lcData);
			lcData.l_comp_input_area=null;
			lcData.l_comp_input_area_offset=0;
			lcData.l_comp_output_area=null;
			lcData.l_comp_output_area_offset=0;
			{
				// Packs the int big-endian into four bytes so compress decodes it like a linkage
				// field; 1024 becomes 00 00 04 00.
				lcData.l_cur_length=new byte[4];
				lcData.l_cur_length_offset=0;
				lcData.l_cur_length[lcData.l_cur_length_offset+3]=(byte)pLCurLength;
				lcData.l_cur_length[lcData.l_cur_length_offset+2]=(byte)(pLCurLength>>8);
				lcData.l_cur_length[lcData.l_cur_length_offset+1]=(byte)(pLCurLength>>16);
				lcData.l_cur_length[lcData.l_cur_length_offset]=(byte)(pLCurLength>>24);
			}
			lcData.l_max_length=null;
			lcData.l_max_length_offset=0;
			lcData.l_record_bytes=pLRecordActor.value;
			lcData.l_data_compress=pLDataCompress;
			compress(lcData);
			com.norberen.cobol.program.Control.programExit(ruExit);
		}
		catch (Throwable e)
		{
			com.norberen.cobol.program.Control.programExit(ruExit);
			throw e;
		}
		// The record is written back only after a normal exit; if compress throws, pLRecordActor
		// keeps its original array.
		pLRecordActor.value=lcData.l_record_bytes;
		return lcData.returnValue;
	}
	
	/**
	 * Must run before COMPRESS on the same instance; a zero result means both buffers were
	 * allocated, otherwise the failed allocation's status is returned.
	 */
	@com.norberen.cobol.info.Callable
	public long ALLOC_COMPRESSION_AREA(int pLMaxLength)
	{
		DataCompression.LocalData lcData=new DataCompression.LocalData();
		com.norberen.cobol.program.RunUnitThread ruExit=null;
		lcData.returnValue = 0;
		try
		{
			ruExit=com.norberen.cobol.program.Control.programEnter((IObjectControl)this);
			initData(lcData);
			lcData.l_comp_input_area=null;
			lcData.l_comp_input_area_offset=0;
			lcData.l_comp_output_area=null;
			lcData.l_comp_output_area_offset=0;
			lcData.l_cur_length=null;
			lcData.l_cur_length_offset=0;
			{
				lcData.l_max_length=new byte[4];
				lcData.l_max_length_offset=0;
				lcData.l_max_length[lcData.l_max_length_offset+3]=(byte)pLMaxLength;
				lcData.l_max_length[lcData.l_max_length_offset+2]=(byte)(pLMaxLength>>8);
				lcData.l_max_length[lcData.l_max_length_offset+1]=(byte)(pLMaxLength>>16);
				lcData.l_max_length[lcData.l_max_length_offset]=(byte)(pLMaxLength>>24);
			}
			allocCompressionArea(lcData);
			com.norberen.cobol.program.Control.programExit(ruExit);
		}
		catch (Throwable e)
		{
			com.norberen.cobol.program.Control.programExit(ruExit);
			throw e;
		}
		return lcData.returnValue;
	}
	
	/**
	 * Returns zero when both buffers were freed, otherwise the status of the failed free.
	 */
	@com.norberen.cobol.info.Callable
	public long FREE_COMPRESSION_AREA()
	{
		DataCompression.LocalData lcData=new DataCompression.LocalData();
		com.norberen.cobol.program.RunUnitThread ruExit=null;
		lcData.returnValue = 0;
		try
		{
			ruExit=com.norberen.cobol.program.Control.programEnter((IObjectControl)this);
			initData(lcData);
			lcData.l_comp_input_area=null;
			lcData.l_comp_input_area_offset=0;
			lcData.l_comp_output_area=null;
			lcData.l_comp_output_area_offset=0;
			lcData.l_cur_length=null;
			lcData.l_cur_length_offset=0;
			lcData.l_max_length=null;
			lcData.l_max_length_offset=0;
			freeCompressionArea(lcData);
			com.norberen.cobol.program.Control.programExit(ruExit);
		}
		catch (Throwable e)
		{
			com.norberen.cobol.program.Control.programExit(ruExit);
			throw e;
		}
		return lcData.returnValue;
	}
	
	/**
	 * Memory API handles loaded on first use by freeBuffer and allocBuffer and reused afterwards.
	 */
	protected IObjectControl memoryApiFree;
	protected IObjectControl memoryApiAlloc;

	private void initData(DataCompression.LocalData lcData)
	{
		byte[] workingStorage=this.workingStorage;
		// Runs once per instance until _MF_CANCEL; workingStorage is filled with spaces, so after
		// a cancel the address slots hold space bytes rather than zeros.
		if (firstTime == 0)
		{
			firstTime=1;
			com.norberen.cobol.program.Alphanumeric.initBlock(workingStorage,0,(byte)32,32);
			buffer_size_00000259 = 0;
			buffer_flags_000002C3 = 0;
			w_comp_input_len_000004A8 = (short)(0&0xffff);
			w_comp_output_len_00000517 = (short)(0&0xffff);
			w_comp_max_len_00000587 = 0;
			temp_1_000005F4 = 0;
			w_compress_flag_00000758 = (byte)(0&0xff);
			RETURN_CODE_00001068 = 0;
		}
		return;
	}

	/**
	 * Resetting firstTime makes the next entry redo the setup in initData, dropping stored lengths
	 * and buffer addresses without freeing the buffers.
	 */
	public void _MF_CANCEL()
	{
		if (firstTime != 0)
			firstTime=0;
		return;
	}

	/**
	 * Runs the default entry on the instance returned by Control.load and ends the run with its
	 * return value as the exit status.
	 */
	public static void main(String[] args)
	{
		com.norberen.cobol.program.CommandLine.initArgs(args);
		com.norberen.cobol.program.Control.stopRun((int)((DataCompression)com.norberen.cobol.program.Control.load(DataCompression.class, null)).DataCompression(),null);
	}
	/**
	 * Per-call linkage: each byte[] field pairs with an offset, and each entry sets the address
	 * fields its call does not use to null.
	 */
	private static final class LocalData
	{
		public byte[] l_record_bytes;
		public byte[] l_comp_input_area;
		public int l_comp_input_area_offset;
		public byte[] l_comp_output_area;
		public int l_comp_output_area_offset;
		public byte[] l_cur_length;
		public int l_cur_length_offset;
		public byte[] l_max_length;
		public int l_max_length_offset;
		public byte l_data_compress;

		public long returnValue;
	}

}
