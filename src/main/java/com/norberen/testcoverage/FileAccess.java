/*
 * Wraps one file, named at construction, and offers existence and size checks, create, delete,
 * whole-file copy, and positioned block reads and writes through the COBOL runtime's file,
 * byte-stream and memory API calls. The quoted name is kept in a per-instance 288-byte block. Its
 * first 265 bytes go to every name-based call, and bytes 272 to 287 receive the file details that
 * getFileSize decodes. access_mode tracks whether a handle is open: 0 means closed, 1 read, 3
 * read-write, as this class sets it. ReadFile and WriteFile open lazily through OpenRead or
 * OpenRW, while CloseFile, DeleteFile and CopyFile drop the handle. Each method other than the
 * control accessors wraps its body in programEnter, with programExit in a finally block.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.api.ByteStreamAPI;
import com.norberen.cobol.api.FileAPI;
import com.norberen.cobol.api.MemoryAPI;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.shortRef;

import java.io.File;

/*
 * To avoid multiple threads opening the file at the same time we lock on the
 * FileAccess object
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class FileAccess implements IFileAccess, com.norberen.cobol.program.IObjectControl
{
	public FileAccess(String fileName)
	{
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			// 288 bytes, filled with spaces (byte 32) before the name is moved in: the quoted name
			// goes in bytes 0 to 264 and the 16-byte file-details area starts at 272.
			osBlock = new byte[288];
			com.norberen.cobol.program.Alphanumeric.initBlock(osBlock, 0, (byte)32, 288);
			file_name = null;
			file_handle = 0;
			access_mode = (byte)(0 & 255);
			file_name = fileName;
			byte[] nameBlock = osBlock;
			com.norberen.cobol.user_references.java.lang.StringRef fileNameRef = new com.norberen.cobol.user_references.java.lang.StringRef(fileName);
			// The name is stored quoted, so report.dat is held as "report.dat" for the API calls,
			// while file_name keeps the unquoted form.
			String quotedFileName = QuotedFilename(fileNameRef);
			com.norberen.cobol.program.Helper.moveStringToAlpha(nameBlock, 0, 265, quotedFileName, this);
			// A mode of 0 marks no open handle, so the first ReadFile or WriteFile will open the
			// file.
			access_mode = (byte)(0 & 255);
			return;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Returns the name exactly as passed to the constructor, without the quotes added to the copy
	 * in osBlock.
	 */
	@Override
	@GetProperty("FileName")
	public String getFileName()
	{
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			return this.file_name;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	@Override
	@GetProperty("FileExists")
	public boolean getFileExists()
	{
		int fileExists = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			IObjectControl apiControl = fileApiExists;
			if (apiControl == null)
			{
				fileApiExists = com.norberen.cobol.program.Control.load(FileAPI.class, this);
				apiControl = fileApiExists;
			}

			// CBL_CHECK_FILE_EXIST returns 0 when the file is found, which maps to true. It is
			// also given the 16-byte details area at offset 272 to fill, which is the area
			// getFileSize reads.
			fileExists = 0L == ((FileAPI)apiControl).CBL_CHECK_FILE_EXIST(new Reference(osBlock, 0, 265, -1744830464), new Reference(osBlock, 272, 16, -1744830464)) ? 1 : 0;
			return fileExists != 0;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	@Override
	@GetProperty("FileSize")
	public int getFileSize()
	{
		int fileSize = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			IObjectControl apiControl = fileApiSize;
			if (apiControl == null)
			{
				fileApiSize = com.norberen.cobol.program.Control.load(FileAPI.class, this);
				apiControl = fileApiSize;
			}

			// Any nonzero status from the existence check returns 0 instead of a size.
			if (0L != ((FileAPI)apiControl).CBL_CHECK_FILE_EXIST(new Reference(osBlock, 0, 265, -1744830464), new Reference(osBlock, 272, 16, -1744830464)))
			{
				return fileSize;
			}

			// The file size is held big-endian in the first 8 bytes of the file details
			byte[] detailBlock = osBlock;
			int index = 272;
			int lastIndex = index + 8 - 1;
			// Starts from the first byte and shifts in seven more. Bytes 00 00 00 00 00 00 04 00
			// give 1024.
			long size = detailBlock[index] & 255;
			do
			{
				index++;
				size <<= 8;
				size += detailBlock[index] & 255;
			} while (index != lastIndex);
			// The cast keeps only the low 32 bits of the 64-bit size.
			fileSize = (int)size;
			return fileSize;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Shared by all instances. After class init, bytes 0 to 3 are 0, 1, 0, 0 and bytes 4 to 7 are
	 * spaces. Bytes 0 and 2 go as one-byte arguments to open and create, and byte 3 goes to read
	 * and write.
	 */
	static private byte[] __MF_WORKING_BLOCK;

	static final byte[] __MF_LITERAL_BLOCK;

	/**
	 * Unquoted name from the constructor, returned by getFileName.
	 */
	private String file_name;

	/**
	 * Handle from the last open or create, kept as an unsigned 32-bit value and passed through a
	 * 4-byte block on every byte-stream call.
	 */
	@Unsigned
	private int file_handle;

	/**
	 * 0 while no handle is open, otherwise the mode the file was opened with. OpenRead, OpenRW and
	 * CloseFile read it to decide whether to open or close.
	 */
	@Unsigned
	private byte access_mode;

	final static private byte __MF_ACCESS_MODE_READ = (byte)1;

	final static private byte __MF_ACCESS_MODE_WRITE = (byte)2;

	/**
	 * Equals 3, the read and write bits combined.
	 */
	final static private byte __MF_ACCESS_READ_WRITE = __MF_ACCESS_MODE_READ | __MF_ACCESS_MODE_WRITE;

	/**
	 * Transient, so it is not serialized with the instance. It is only stored and returned by the
	 * two accessors below.
	 */
	private transient ObjectControl __MF_CONTROL;

	public void set__MF_CONTROL(ObjectControl controlObject)
	{
		__MF_CONTROL = controlObject;
	}

	public ObjectControl get__MF_CONTROL()
	{
		return __MF_CONTROL;
	}

	/**
	 * Opens for reading only when no handle is open. If a handle is already open in any mode, it
	 * returns 0 and keeps that handle, so a read-write handle also serves reads.
	 */
	private final short OpenRead()
	{
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			if (0 == (access_mode & 255))
			{
				access_mode = (byte)(__MF_ACCESS_MODE_READ & 255);
				errorCode = OpenFile();
			}
			else
			{
				errorCode = (short)0L;
			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Brings the file to read-write. A read-only handle is closed and reopened with mode 3, a
	 * closed file is opened with mode 3, and a read-write handle is kept. Any other mode returns
	 * the initial 0 without opening.
	 */
	private final short OpenRW()
	{
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			if (__MF_ACCESS_MODE_READ == (access_mode & 255))
			{
				// CloseFile resets access_mode to 0 and releases the read handle before the mode
				// is set to 3 for the reopen.
				CloseFile();
				access_mode = (byte)(__MF_ACCESS_READ_WRITE & 255);
				errorCode = OpenFile();
			}
			else
			{
				if (0 == (access_mode & 255))
				{
					access_mode = (byte)(__MF_ACCESS_READ_WRITE & 255);
					errorCode = OpenFile();
				}
				else
				{
					if (__MF_ACCESS_READ_WRITE == (access_mode & 255))
					{
						errorCode = (short)0L;
					}

				}

			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Opens by the quoted name using the access_mode that the caller set just before.
	 */
	private final short OpenFile()
	{
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			IObjectControl apiControl = byteStreamApiOpen;
			if (apiControl == null)
			{
				byteStreamApiOpen = com.norberen.cobol.program.Control.load(ByteStreamAPI.class, this);
				apiControl = byteStreamApiOpen;
			}

			// Mode and handle go to the call as one- and four-byte blocks and are read back from
			// those blocks afterwards.
			byte[] accessModeBlock = new byte[] {(byte)(access_mode & 255)};
			byte[] handleBlock = new byte[4];
			com.norberen.cobol.program.Comp5.store32bit(file_handle, handleBlock, 0);
			long result = ((ByteStreamAPI)apiControl).CBL_OPEN_FILE(new Reference(osBlock, 0, 265, -1744830464), new Reference(accessModeBlock, 0, 1, 167886848), new Reference(__MF_WORKING_BLOCK, 0, 1, 167886848), new Reference(__MF_WORKING_BLOCK, 2, 1, 167886848), new Reference(handleBlock, 0, 4, 185122819));
			access_mode = (byte)(accessModeBlock[0] & 255);
			file_handle = com.norberen.cobol.program.Comp5.load32bitU(handleBlock, 0, 4);
			errorCode = (short)result;
			// On failure the mode returns to 0, so the next OpenRead or OpenRW tries to open again
			// instead of treating the file as open.
			if (errorCode != 0)
			{
				access_mode = (byte)(0 & 255);
			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Closing a file that is already closed makes no API call and returns 0.
	 */
	@Override
	public short CloseFile()
	{
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			if (0 == (access_mode & 255))
			{
				errorCode = (short)0L;
			}
			else
			{
				// The mode is cleared before the close call, so even a failed close leaves this
				// object treating the file as closed.
				access_mode = (byte)(0 & 255);
				IObjectControl apiControl = byteStreamApiClose;
				if (apiControl == null)
				{
					byteStreamApiClose = com.norberen.cobol.program.Control.load(ByteStreamAPI.class, this);
					apiControl = byteStreamApiClose;
				}

				byte[] handleBlock = new byte[4];
				com.norberen.cobol.program.Comp5.store32bit(file_handle, handleBlock, 0);
				long result = ((ByteStreamAPI)apiControl).CBL_CLOSE_FILE(new Reference(handleBlock, 0, 4, 185122819));
				file_handle = com.norberen.cobol.program.Comp5.load32bitU(handleBlock, 0, 4);
				errorCode = (short)result;
			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Creates the file by name under the instance lock and leaves it open read-write. On a nonzero
	 * status the mode is reset to 0, as in OpenFile.
	 */
	@Override
	public short CreateFile()
	{
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			synchronized (this)
			{
				access_mode = (byte)(__MF_ACCESS_READ_WRITE & 255);
				IObjectControl apiControl = byteStreamApiCreate;
				if (apiControl == null)
				{
					byteStreamApiCreate = com.norberen.cobol.program.Control.load(ByteStreamAPI.class, this);
					apiControl = byteStreamApiCreate;
				}

				byte[] accessModeBlock = new byte[] {(byte)(access_mode & 255)};
				byte[] handleBlock = new byte[4];
				com.norberen.cobol.program.Comp5.store32bit(file_handle, handleBlock, 0);
				long result = ((ByteStreamAPI)apiControl).CBL_CREATE_FILE(new Reference(osBlock, 0, 265, -1744830464), new Reference(accessModeBlock, 0, 1, 167886848), new Reference(__MF_WORKING_BLOCK, 0, 1, 167886848), new Reference(__MF_WORKING_BLOCK, 2, 1, 167886848), new Reference(handleBlock, 0, 4, 185122819));
				access_mode = (byte)(accessModeBlock[0] & 255);
				file_handle = com.norberen.cobol.program.Comp5.load32bitU(handleBlock, 0, 4);
				errorCode = (short)result;
				if (errorCode != 0)
				{
					access_mode = (byte)(0 & 255);
				}
			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Closes any open handle first and discards that status; only the delete result is returned.
	 */
	@Override
	public short DeleteFile()
	{
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			synchronized (this)
			{
				CloseFile();
				IObjectControl apiControl = fileApiDelete;
				if (apiControl == null)
				{
					fileApiDelete = com.norberen.cobol.program.Control.load(FileAPI.class, this);
					apiControl = fileApiDelete;
				}

				errorCode = (short)((FileAPI)apiControl).CBL_DELETE_FILE(new Reference(osBlock, 0, 265, -1744830464));
			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Reads recordSize bytes at byte offset pointer into record, opening for reading if no handle
	 * is open. The lock covers the open check and the read, so other synchronized methods of this
	 * instance can't change the handle between them.
	 */
	@Override
	public short ReadFile(int pointer, int recordSize, Reference record)
	{
		byte[] recordBytes;
		int recordBase;
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			// 16 bytes of per-call local storage: bytes 0 to 7 hold the offset and bytes 8 to 11
			// the byte count.
			byte[] rwBlock = com.norberen.cobol.program.Control.allocateLocalStorage(threadID, 16);
			synchronized (this)
			{
				recordBytes = record.bytes;
				recordBase = record.index;
				errorCode = OpenRead();
				// An open failure is returned as is, without attempting the read.
				if (errorCode == 0L)
				{
					// file offset, 8 bytes big-endian
					int offsetIndex = 8;
					// Written from the last byte backwards. Pointer 1000 (0x3E8) gives 00 00 00 00
					// 00 00 03 E8, and a negative pointer is sign-extended so its high bytes
					// become FF.
					long offsetValue = pointer;
					do
					{
						offsetIndex--;
						long current = offsetValue;
						offsetValue >>= 8;
						rwBlock[offsetIndex] = (byte)(current & 255);
					} while (offsetIndex != 0);

					// byte count, 4 bytes big-endian
					rwBlock[11] = (byte)(recordSize);
					// recordSize is shifted in place, so after these lines it no longer holds the
					// size. 4096 is stored as 00 00 10 00.
					rwBlock[10] = (byte)(recordSize >>= 8);
					rwBlock[9] = (byte)(recordSize >>= 8);
					rwBlock[8] = (byte)(recordSize >>= 8);
					IObjectControl apiControl = byteStreamApiRead;
					if (apiControl == null)
					{
						byteStreamApiRead = com.norberen.cobol.program.Control.load(ByteStreamAPI.class, this);
						apiControl = byteStreamApiRead;
					}

					byte[] handleBlock = new byte[4];
					com.norberen.cobol.program.Comp5.store32bit(file_handle, handleBlock, 0);
					// The record reference always spans 4096 bytes from record.index, whatever
					// recordSize is.
					long result = ((ByteStreamAPI)apiControl).CBL_READ_FILE(new Reference(handleBlock, 0, 4, 185122819), new Reference(rwBlock, 0, 8, 169000967), new Reference(rwBlock, 8, 4, 168345603), new Reference(__MF_WORKING_BLOCK, 3, 1, 167886848), new Reference(recordBytes, recordBase, 4096, -1744830464));
					file_handle = com.norberen.cobol.program.Comp5.load32bitU(handleBlock, 0, 4);
					errorCode = (short)result;
				}

			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Writes recordSize bytes from record at byte offset pointer. It first goes through OpenRW,
	 * which replaces a read-only handle with a read-write one.
	 */
	@Override
	public short WriteFile(int pointer, int recordSize, Reference record)
	{
		byte[] recordBytes;
		int recordBase;
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			byte[] rwBlock = com.norberen.cobol.program.Control.allocateLocalStorage(threadID, 16);
			synchronized (this)
			{
				recordBytes = record.bytes;
				recordBase = record.index;
				errorCode = OpenRW();
				if (errorCode == 0L)
				{
					// file offset, 8 bytes big-endian
					int offsetIndex = 8;
					// Same big-endian offset and count layout as in ReadFile.
					long offsetValue = pointer;
					do
					{
						offsetIndex--;
						long current = offsetValue;
						offsetValue >>= 8;
						rwBlock[offsetIndex] = (byte)(current & 255);
					} while (offsetIndex != 0);

					// byte count, 4 bytes big-endian
					rwBlock[11] = (byte)(recordSize);
					rwBlock[10] = (byte)(recordSize >>= 8);
					rwBlock[9] = (byte)(recordSize >>= 8);
					rwBlock[8] = (byte)(recordSize >>= 8);
					IObjectControl apiControl = byteStreamApiWrite;
					if (apiControl == null)
					{
						byteStreamApiWrite = com.norberen.cobol.program.Control.load(ByteStreamAPI.class, this);
						apiControl = byteStreamApiWrite;
					}

					byte[] handleBlock = new byte[4];
					com.norberen.cobol.program.Comp5.store32bit(file_handle, handleBlock, 0);
					// Same fixed 4096-byte record span as in ReadFile.
					long result = ((ByteStreamAPI)apiControl).CBL_WRITE_FILE(new Reference(handleBlock, 0, 4, 185122819), new Reference(rwBlock, 0, 8, 169000967), new Reference(rwBlock, 8, 4, 168345603), new Reference(__MF_WORKING_BLOCK, 3, 1, 167886848), new Reference(recordBytes, recordBase, 4096, -1744830464));
					file_handle = com.norberen.cobol.program.Comp5.load32bitU(handleBlock, 0, 4);
					errorCode = (short)result;
				}

			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	private byte[] osBlock;

	/**
	 * Copies the whole file by name to destFileName after closing this instance's handle. The
	 * destination is quoted the same way as the constructor's name, into 272 bytes of local
	 * storage of which the first 265 are passed.
	 */
	@Override
	public short CopyFile(String destFileName)
	{
		short errorCode = 0;
		com.norberen.cobol.user_references.java.lang.StringRef destFileNameRef = null;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			byte[] destFileNameBlock = com.norberen.cobol.program.Control.allocateLocalStorage(threadID, 272);
			synchronized (this)
			{
				CloseFile();
				destFileNameRef = new com.norberen.cobol.user_references.java.lang.StringRef(destFileName);
				String quotedFileName = QuotedFilename(destFileNameRef);
				com.norberen.cobol.program.Helper.moveStringToAlpha(destFileNameBlock, 0, 265, quotedFileName, this);
				IObjectControl apiControl = fileApiCopy;
				if (apiControl == null)
				{
					fileApiCopy = com.norberen.cobol.program.Control.load(FileAPI.class, this);
					apiControl = fileApiCopy;
				}

				errorCode = (short)((FileAPI)apiControl).CBL_COPY_FILE(new Reference(osBlock, 0, 265, -1744830464), new Reference(destFileNameBlock, 0, 265, -1744830464));
			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Copies to another object's file through its getFileName value, which the string overload
	 * then quotes. Only this instance is locked, not destFileObject.
	 */
	@Override
	public short CopyFile(IFileAccess destFileObject)
	{
		short errorCode = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			errorCode = CopyFile(destFileObject.getFileName());
			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Moves recordSize bytes from offset pointerSrc of this file to offset pointerDest of
	 * fileProxy through a buffer from CBL_ALLOC_MEM. It returns the first nonzero status among
	 * allocate, read and write, or 0.
	 */
	@Override
	public short CopyBlock(IFileAccess fileProxy, int pointerSrc, int pointerDest, int recordSize)
	{
		short errorCode = 0;
		byte[] buffer = null;
		int bufferAddress = 0;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(this);
			byte[] temp = com.norberen.cobol.program.Control.allocateLocalStorage(threadID, 8);
			MemoryAPI memAPI = null;
			IObjectControl allocControl = memoryApiAlloc;
			if (allocControl == null)
			{
				memoryApiAlloc = com.norberen.cobol.program.Control.load(MemoryAPI.class, this);
				allocControl = memoryApiAlloc;
			}

			memAPI = (MemoryAPI)allocControl;
			// The allocated address comes back in the 8-byte temp block and is mapped to a byte
			// array and index by Reference.getReference.
			errorCode = (short)memAPI.CBL_ALLOC_MEM(new Reference(temp, 0, 8, -1627389952), recordSize, 0);
			// If allocation fails there is nothing to free, so the free is skipped and the
			// allocation status is returned.
			if (errorCode == 0L)
			{
				long memPointer = com.norberen.cobol.program.Comp5.load64bitU(temp, 0, 8);
				Reference ref = Reference.getReference(memPointer, 0, this);
				buffer = ref.bytes;
				bufferAddress = ref.index;
				errorCode = ReadFile(pointerSrc, recordSize, new Reference(buffer, bufferAddress, 65535, -1744830464));
				if (errorCode == 0L)
				{
					errorCode = fileProxy.WriteFile(pointerDest, recordSize, new Reference(buffer, bufferAddress, 65535, -1744830464));
				}

				// the buffer is released whether or not the copy succeeded
				IObjectControl freeControl = memoryApiFree;
				if (freeControl == null)
				{
					memoryApiFree = com.norberen.cobol.program.Control.load(MemoryAPI.class, this);
					freeControl = memoryApiFree;
				}

				((MemoryAPI)freeControl).CBL_FREE_MEM(com.norberen.cobol.program.Comp5.load64bitU(temp, 0, 8));
			}

			return errorCode;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Returns the platform's path separator, such as / on Unix-like systems or \ on Windows.
	 */
	@GetProperty("FileSeparator")
	static public String getFileSeparator()
	{
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(FileAccess.class);
			return File.separator;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Trims fileName through Utils.TrimString and writes the trimmed text back into the caller's
	 * reference, still quoted. It returns that text with its outer quotes removed by
	 * DequotedFilename.
	 */
	static public String TrimFilename(com.norberen.cobol.user_references.java.lang.StringRef fileName)
	{
		String dequotedFileName = null;
		com.norberen.cobol.user_references.java.lang.StringRef trimmedRef = null;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(FileAccess.class);
			fileName.value = Utils.TrimString(fileName.value);
			trimmedRef = new com.norberen.cobol.user_references.java.lang.StringRef(fileName.value);
			String result = DequotedFilename(trimmedRef);
			// DequotedFilename leaves trimmedRef's value unchanged, so this stores the trimmed
			// string back.
			fileName.value = trimmedRef.value;
			dequotedFileName = result;
			return dequotedFileName;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Wraps the name in double quotes unless it is empty or already starts with one, checking only
	 * the first character. abc gives "abc", while "abc and the empty string come back unchanged,
	 * and a null value yields null.
	 */
	static public String QuotedFilename(com.norberen.cobol.user_references.java.lang.StringRef fileName)
	{
		String quotedFileName = null;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(FileAccess.class);
			if (fileName.value != null)
			{
				if (com.norberen.cobol.program.Preloads.op_Equality(fileName.value, "") || 
					com.norberen.cobol.program.Helper.compareStringFig(fileName.value.substring(0, 0 + 1), "\"") == 0)
				{
					quotedFileName = fileName.value;
				}
				else
				{
					quotedFileName = "\"" + fileName.value + "\"";
				}

			}

			return quotedFileName;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * When the name starts with a double quote, drops the first and last characters, so "abc"
	 * gives abc and "abc gives ab. Empty, unquoted and null names come back as they are.
	 */
	static public String DequotedFilename(com.norberen.cobol.user_references.java.lang.StringRef fileName)
	{
		String dequotedFileName = null;
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(FileAccess.class);
			if (fileName.value != null)
			{
				if (com.norberen.cobol.program.Preloads.op_Equality(fileName.value, "") || 
					com.norberen.cobol.program.Helper.compareStringFig(fileName.value.substring(0, 0 + 1), "\"") != 0)
				{
					dequotedFileName = fileName.value;
				}
				else
				{
					dequotedFileName = fileName.value.substring(1, fileName.value.length() - 2 + 1);
				}

			}

			return dequotedFileName;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Formats a two-byte status as its high byte shown as one character, a slash, then its low
	 * byte in decimal. 0x3923 gives 9/35.
	 */
	static protected String ConvertFileStatusToString(shortRef fileStatus)
	{
		RunUnitThread threadID = null;
		try
		{
			threadID = com.norberen.cobol.program.Control.programEnter(FileAccess.class);
			byte[] fileStatusBlock = com.norberen.cobol.program.Control.allocateLocalStorage(threadID, 8);
			String errorMessage = null;
			short status = fileStatus.value;
			// high byte is shown as a character, low byte as a number
			fileStatusBlock[1] = (byte)status;
			fileStatusBlock[0] = (byte)(status >> 8);
			// The low byte is masked with 255, so values above 127 print as 128 to 255 rather than
			// negative.
			errorMessage = com.norberen.cobol.program.Helper.moveAlphaToString(fileStatusBlock, 0, 1, null) + "/" + String.valueOf(fileStatusBlock[1] & 255);
			return errorMessage;
		}

		finally
		{
			com.norberen.cobol.program.Control.programExit(threadID);
		}

	}

	/**
	 * Each API control field below belongs to one method and is loaded on that method's first
	 * call, then reused. fileApiExists serves getFileExists, and memoryApiAlloc and memoryApiFree
	 * serve CopyBlock.
	 */
	protected IObjectControl fileApiExists;

	protected IObjectControl fileApiSize;

	protected IObjectControl byteStreamApiOpen;

	protected IObjectControl byteStreamApiClose;

	protected IObjectControl byteStreamApiCreate;

	protected IObjectControl fileApiDelete;

	protected IObjectControl byteStreamApiRead;

	protected IObjectControl byteStreamApiWrite;

	protected IObjectControl fileApiCopy;

	protected IObjectControl memoryApiAlloc;

	protected IObjectControl memoryApiFree;

	static
	{
		// Registers the class with Control.init, then fills the shared working block with spaces
		// and copies the four literal bytes over its start.
		com.norberen.cobol.program.Control.init(FileAccess.class);
		__MF_LITERAL_BLOCK = new byte[4];
		byte[] literalBlock = __MF_LITERAL_BLOCK;
		literalBlock[0] = (byte)(0 & 255);
		literalBlock[1] = (byte)(1 & 255);
		literalBlock[2] = (byte)(0 & 255);
		literalBlock[3] = (byte)(0 & 255);
		__MF_WORKING_BLOCK = new byte[8];
		com.norberen.cobol.program.Alphanumeric.initBlock(__MF_WORKING_BLOCK, 0, (byte)32, 
			8);
		com.norberen.cobol.program.Alphanumeric.copyBlock(__MF_WORKING_BLOCK, 0, __MF_LITERAL_BLOCK, 0, 4);
	}
}
