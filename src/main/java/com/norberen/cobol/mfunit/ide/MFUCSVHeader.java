/*
 * Reads the first line of a CSV file and splits it into a list of column header strings. The
 * constructor strips any recognised DSN prefix from the file name and copies the name into a fixed
 * working-storage block. It then opens the file with the file handler reader, reads one line, and
 * hands that line and the separator to the CSV parser. The parser leaves the column count, start
 * positions and lengths in the same block. Each header is cut from the parsed line and added to
 * Headers, and then the file is closed. Errors are raised for an open failure, end of file before
 * any line, an empty header, or more than 1024 columns.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.framework.extensions.StringExtensions;
import com.norberen.cobol.mfunit.internal.mfunit_fh_reader;
import com.norberen.cobol.mfunit.internal.mfunit_nls;
import com.norberen.cobol.mfunit.internal.mfunit_parse_csv;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.references.intRef;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
@Charset ("ASCII")
@Settings (value1 = 49155 , value2 = 5124 , value3 = 0 )
public  class
MFUCSVHeader
implements
IObjectControl
{

	// Set once by the constructor to the name left after DSN prefix removal; there is no setter.
	private String FileName_BackingField_;

	@GetProperty ("FileName")
	public  String getFileName ()
	{
		return FileName_BackingField_;
	}

	// Starts null and becomes an empty list before the file is opened; the constructor then adds
	// one entry per column, in header order.
	private List<String> Headers_BackingField_;

	@GetProperty ("Headers")
	public  List<String> getHeaders ()
	{
		return Headers_BackingField_;
	}

	// Length measured by mfunit_getlen_rev over the 1024-byte name field; the open call takes this
	// value as the name's length.
	private int ls_filename_length;

	private int ls_counter;

	// Starts as the buffer capacity 63488 and is replaced by the line length the reader returns.
	private int ws_line_read_length;

	private transient ObjectControl _MF_control;

	/*
	 * Working storage:
	 *   0      csv separator
	 *   1      column count
	 *   5      column start positions (1024 x 4 bytes)
	 *   4101   column lengths (1024 x 4 bytes)
	 *   8197   header line handed to the parser (63488 bytes)
	 *   71769  column length limit handed to the parser
	 *   71776  file handler block, status byte first (2344 bytes)
	 *   74120  file name (1024 bytes)
	 *   75144  line read buffer (63488 bytes)
	 */
	private byte[] _MF_OSBLOCK;

	static
	{
		Control.init(MFUCSVHeader.class);
	}

	public void set__MF_CONTROL (ObjectControl control)
	{
		_MF_control = control;
	}

	public ObjectControl get__MF_CONTROL ()
	{
		return _MF_control;
	}

	// Uses a comma as the separator by delegating to the two-argument constructor, then enters and
	// exits program control once more.
	public MFUCSVHeader (String csvFile)
	{
		this(csvFile, ',');
		RunUnitThread thread = null;
		try
		{
			thread = Control.programEnter(this);
		}
		finally
		{
			Control.programExit(thread);
		}
	}

	public MFUCSVHeader (String csvFile,  char csvSep )
	{
		RunUnitThread thread = null;
		try
		{
			thread = Control.programEnter(this);
			// 138632 is the end of the line read buffer (75144 + 63488); filling with byte 32
			// makes every unset field read as spaces.
			_MF_OSBLOCK = new byte[138632];
			Alphanumeric.initBlock(_MF_OSBLOCK, 0, (byte) 32, 138632);

			FileName_BackingField_ = null;
			Headers_BackingField_ = null;
			ls_filename_length = 0;
			ls_counter = 0;
			ws_line_read_length = 0;

			//**********************************************************
			//*Parse the CSV filename after removing any DSN prefixes.
			//**********************************************************
			FileName_BackingField_ = this.getFilenameFromDSN( csvFile);
			// The name is copied into the 1024-byte field at offset 74120, which the length and
			// open calls both read.
			Helper.moveStringToAlpha(_MF_OSBLOCK, 74120, 1024, FileName_BackingField_, this);

			// Each _MF_CIPTR field is loaded on first use and reused by later checks of the same
			// field.
			if (_MF_CIPTR_1 == null)
			{
				_MF_CIPTR_1 = Control.load(mfunit_nls.class, this);
			}
			ls_filename_length = (int)((mfunit_nls) _MF_CIPTR_1).mfunit_getlen_rev(new Reference (_MF_OSBLOCK, 74120, 1024, -1744830464), 1024);

			Headers_BackingField_ = new ArrayList<String> ();

			if (_MF_CIPTR_2 == null)
			{
				_MF_CIPTR_2 = Control.load(mfunit_fh_reader.class, this);
			}
			// A nonzero return means the file was not opened; the constructor throws before any
			// read, and no close is called on this path.
			if (0L!=((mfunit_fh_reader) _MF_CIPTR_2).mfunit_fh_open_readline(
					new Reference (_MF_OSBLOCK, 74120, 1024, -1744830464),
					ls_filename_length,
					new Reference (_MF_OSBLOCK, 71776, 2344, -1744830464)
					))
			{

				throw new MFUnitCSVFileNotFoundException(FileName_BackingField_, "Error opening file (" + FileName_BackingField_ + ")");
			}

			// Tells the reader that the buffer at 75144 holds up to 63488 bytes; the intRef
			// carries the actual line length back.
			ws_line_read_length=63488;
			if (_MF_CIPTR_3 == null)
			{
				_MF_CIPTR_3 = Control.load(mfunit_fh_reader.class, this);
			}
			intRef lineLength = new intRef(ws_line_read_length);
			((mfunit_fh_reader) _MF_CIPTR_3).mfunit_fh_get_readline(
					new Reference (_MF_OSBLOCK, 71776, 2344, -1744830464),
					new Reference (_MF_OSBLOCK, 75144, 63488, -1744830464),
					lineLength
					);
			ws_line_read_length = lineLength.value;

			// The reader marks end of file in the status byte at 71776, which ws_fh_eof checks; an
			// empty file yields no header line, so the file is closed and the constructor throws.
			if (ws_fh_eof())
			{
				// Header is expected. This is an error.
				if (_MF_CIPTR_5 == null)
				{
					_MF_CIPTR_5 = Control.load(mfunit_fh_reader.class, this);
				}
				((mfunit_fh_reader) _MF_CIPTR_5).mfunit_fh_close_readline(new Reference (_MF_OSBLOCK, 71776, 2344, -1744830464));
				throw new MFUnitInternalException("unexpected EOF while reading header (" + FileName_BackingField_ +")");
			}

			// Blanks the parser's 63488-byte input field and then copies only the bytes read, so
			// every byte past the line is a space.
			Alphanumeric.initBlock(_MF_OSBLOCK, 8197, (byte) 32, 63488);
			Alphanumeric.moveAlphaToAlpha(_MF_OSBLOCK, 75144, _MF_OSBLOCK, 8197, ws_line_read_length, 63488);

			// The separator goes into byte 0, the first byte of the parser's block; a char above
			// 255 keeps only its low 8 bits through the byte cast.
			_MF_OSBLOCK[0] = (byte) csvSep;
			// Column length limit of 255, stored as a 32-bit native int at 71769; it ends at
			// 71773, exactly the length handed to the parser.
			Comp5.store32bit(255, _MF_OSBLOCK, 71769);

			// The parser gets offsets 0 to 71772: separator, column count, start and length
			// tables, header line and limit. The code below reads the count and tables it leaves
			// there.
			if (_MF_CIPTR_4 == null)
			{
				_MF_CIPTR_4 = Control.load(mfunit_parse_csv.class, this);
			}
			((mfunit_parse_csv) _MF_CIPTR_4).mfunit_parse_csv (
					new Reference (_MF_OSBLOCK, 0, 71773, -1744830464)
					);

			// The column count is at offset 1; zero columns means an empty header, so the file is
			// closed and the constructor throws.
			if (Comp5.load32bitS(_MF_OSBLOCK, 1, 4)==0)
			{
				if (_MF_CIPTR_5 == null)
				{
					_MF_CIPTR_5 = Control.load(mfunit_fh_reader.class, this);
				}
				((mfunit_fh_reader) _MF_CIPTR_5).mfunit_fh_close_readline(new Reference (_MF_OSBLOCK, 71776, 2344, -1744830464));
				throw new MFUnitInternalException("empty header (" + FileName_BackingField_ +")");
			}

			// ls_counter runs from 1 up to the column count, and column is the zero-based table
			// index; for three columns, entries 0, 1 and 2 are read and the loop breaks when
			// ls_counter equals 3.
			ls_counter = 1;
			while (true)
			{ 
				int column = ls_counter - 1;
				// The tables have 1024 slots, so a 1025th column closes the file and throws
				// COBOLSubscriptOverflowException instead of reading past the tables.
				if (column >= 1024 || column < 0)
				{
					if (_MF_CIPTR_5 == null)
					{
						_MF_CIPTR_5 = Control.load(mfunit_fh_reader.class, this);
					}
					((mfunit_fh_reader) _MF_CIPTR_5).mfunit_fh_close_readline(new Reference (_MF_OSBLOCK, 71776, 2344, -1744830464));
					throw new COBOLSubscriptOverflowException();
				}
				// Start positions are one-based within the header line, hence the -1: a column
				// starting at 1 with length 4 is read from offsets 8197 to 8200.
				String header = 
						Helper.moveAlphaToString(_MF_OSBLOCK,
								8197 + Comp5.load32bitS(_MF_OSBLOCK, 5 + column * 4, 4) - 1,
								Comp5.load32bitS(_MF_OSBLOCK, 4101 + column * 4, 4), this);

				Headers_BackingField_.add(header);

				// The loop ends on equality, so a negative column count never matches and the loop
				// stops only at the 1024 limit above.
				if (ls_counter == Comp5.load32bitS(_MF_OSBLOCK, 1, 4))
				{
					break;
				}
				ls_counter++;
			}

			// On the normal path the reader is closed after all headers are collected; the error
			// paths above close it themselves before throwing.
			if (_MF_CIPTR_6 == null)
			{
				_MF_CIPTR_6 = Control.load(mfunit_fh_reader.class, this);
			}
			((mfunit_fh_reader) _MF_CIPTR_6).mfunit_fh_close_readline(new Reference (_MF_OSBLOCK, 71776, 2344, -1744830464));
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
		finally
		{
			Control.programExit(thread);
		}
	}

	// Returns dsn without its leading "prefix:" when it starts with one of
	// MFUDataSource.getValidDSNPrefixes followed by a colon; otherwise returns dsn unchanged. For
	// example, with a prefix P, "P:data.csv" gives "data.csv". Each test uses the original dsn, so
	// if several prefixes match, the last one in the array decides.
	private final String  getFilenameFromDSN(String dsn)
	{
		RunUnitThread thread = null;
		try
		{
			thread = Control.programEnter(this);
			String name=dsn;

			String[] validDSNPrefixes = MFUDataSource.getValidDSNPrefixes();

			for(int i=0;i<validDSNPrefixes.length;i++)
			{	
				String prefix = validDSNPrefixes[i];

				if( StringExtensions.StartsWith(dsn, prefix+":"))					
				{
					name = StringExtensions.Substring(dsn, 0 + StringExtensions.Length(prefix) + 1);
				}
			}
			return name;
		}
		finally
		{
			Control.programExit(thread);
		}
	}

	// Program instances loaded on demand by the constructor: 1 for mfunit_nls; 2, 3, 5 and 6 for
	// mfunit_fh_reader; and 4 for mfunit_parse_csv.
	protected IObjectControl _MF_CIPTR_1;

	protected IObjectControl _MF_CIPTR_2;

	protected IObjectControl _MF_CIPTR_3;

	protected IObjectControl _MF_CIPTR_4;

	protected IObjectControl _MF_CIPTR_5;

	protected IObjectControl _MF_CIPTR_6;

	// the file handler status byte is 'y' at end of file
	private boolean  ws_fh_eof()
	{
		return (_MF_OSBLOCK[71776] & 0xff) == 121;
	}

	// Casting to the type variable T lets a checked Throwable leave a method that has no throws
	// clause; the RuntimeException return type lets callers write throw rethrow(e).
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
