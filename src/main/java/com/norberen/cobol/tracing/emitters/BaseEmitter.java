package com.norberen.cobol.tracing.emitters;

import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.NumberUtils;
import com.norberen.cobol.runtime.core.StringUtils;
import com.norberen.cobol.tracing.ConsolidatedTracing;
import com.norberen.cobol.tracing.EmitterProperties;
import com.norberen.cobol.tracing.EmitterProperty;
import com.norberen.cobol.tracing.TraceDescriptor;
import com.norberen.cobol.tracing.TracePointer;
import com.norberen.cobol.tracing.TracePointerDescriptor;
import com.norberen.cobol.tracing.TraceReference;
import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.TracerEventControl;
import com.norberen.cobol.tracing.TracerEventType;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Base emitter class which contains a number of common methods required for all
 * the text emitters.
 */
public abstract class BaseEmitter extends EmitterProperties implements IEmitter{

	/**
	 * Delimiter character to separate each data item
	 */
	protected char    delimChar;
	
	/**
	 * The hex block size.
	 */
	protected int     hexBlockSize;
	
	/**
	 * Flag indicating whether to quote strings
	 */
	protected boolean quoteStrings;
	
	/**
	 * The format string used for building data records
	 */
	protected String format;

	/**
	 * Registers the shared defaults before any subclass reads them. DELIMCHAR defaults to a single
	 * space, the same as DEFAULT_DELIM_CHAR.
	 */
	protected BaseEmitter(ConsolidatedTracing tracing, String name) {
		super(tracing, name);
		putProperty("DELIMCHAR",new EmitterProperty(" ", true));
		putProperty("QUOTESTRING",new EmitterProperty(DEFAULT_QUOTESTRING, true)); 
		putProperty("HEXBLOCKSIZE",new EmitterProperty(DEFAULT_HEXBLOCK_SIZE, true)); 
	}
	
	/**
	 * Call this before formatting any event. Only the first character of DELIMCHAR is used, so it
	 * must hold at least one character; an empty value makes charAt(0) throw. Any nonzero
	 * QUOTESTRING value turns quoting on.
	 */
	protected void getBaseProperties() {
		quoteStrings = (0 != getIntegerProperty("QUOTESTRING"));
		delimChar = getProperty("DELIMCHAR").string().charAt(0);
		hexBlockSize =  getProperty("HEXBLOCKSIZE").integer();
	}	
	
	/**
	 * Default char to use to separate each data item when building the data section
	 */
	protected static final char DEFAULT_DELIM_CHAR = ' ';
	
	/**
	 * Default hex block size value
	 */
	protected static final int DEFAULT_HEXBLOCK_SIZE = 8;
	
	/**
	 * Default quote string textual value
	 */
	protected static final String DEFAULT_QUOTESTRING = "true";

	/**
	 * Formats the specified tracer event according to the format currently configured
	 * @param te - tracer event to be formatted
	 * @return String representing the formatted output
	 */
	protected String formatTraceRecord(TracerEvent te) {
		// The subclass must set format before this is called. Each event starts from a fresh copy
		// of format, so every placeholder is replaced again for each event.
		StringBuilder builder = new StringBuilder(format);
		StringUtils.replaceAny(builder, "$(COMPONENT)", te.componentName);

		// Date/Time of event
		DateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd", culture);
		sdfDate.setCalendar(te.date);
		DateFormat sdfTime = new SimpleDateFormat("HH:mm:ss.SSS", culture);
		sdfTime.setCalendar(te.date);
		// Date and time are formatted only when their placeholder is present in format.
		if (-1 != format.indexOf("$(DATE)")) 
			StringUtils.replaceAny(builder, "$(DATE)",  sdfDate.format(te.date.getTime()));
		if (-1 != format.indexOf("$(TIME)"))
			StringUtils.replaceAny(builder, "$(TIME)", sdfTime.format(te.date.getTime()));
		
		StringUtils.replaceAny(builder, "$(EVENT)", numberFormat.format(te.eventId));
		StringUtils.replaceAny(builder, "$(LEVEL)", numberFormat.format(te.level.value()));
		StringUtils.replaceAny(builder, "$(THREAD)", numberFormat.format(te.threadId));
		StringUtils.replaceAny(builder, "$(PROCESS)", numberFormat.format(te.processId));
		StringUtils.replaceAny(builder, "$(PID)", numberFormat.format(te.processId));
		StringUtils.replaceAny(builder, "$(RUNUNIT)", numberFormat.format(te.runUnitInfo.runUnitId));
		StringUtils.replaceAny(builder, "$(PLATFORM)", "jvm");
		StringUtils.replaceAny(builder, "$(MACHINE)", te.machineName);
		   
		// Data is substituted last, so text inside the traced data that looks like a placeholder
		// is left as it is.
		if (-1 != format.indexOf("$(DATA)"))
			StringUtils.replaceAny(builder, "$(DATA)", formatTraceData(te));
		return builder.toString();
	}
	
	/**
	 * Used to build the current trace event record. The length of this string builder
	 * is reset for each trace event that is to be processed. It is explicitly declared
	 * here to avoid re-creating it for each trace event and thus avoiding unnecessary
	 * allocations.
	 */
	private StringBuilder currentRecord = new StringBuilder();
	
	/**
	 * Formats the data within the specified tracer event
	 * @param te - tracer event to format
	 * @return String containing the formatted data
	 */
	private String formatTraceData(TracerEvent te) {
		// All calls share one builder, so formatting must not run concurrently on the same
		// emitter.
		currentRecord.setLength(0); // reset any pre-existing stuff
		int itemCount = te.dataCount;
		if (itemCount == 0)
			return currentRecord.toString();

		int itemLength;
		TracerEventType itemType;
		TraceReference traceRef;
		TracePointer addr = new TracePointer();
		int addrIndex = 0;

		// In array form a single descriptor describes itemCount elements of itemLength bytes each,
		// stored back to back.
		if (TracerEventControl.Array.isSetOn(te.flags)) {
			// item is an array data
			TraceDescriptor desc = (TraceDescriptor) te.dataItems[0];
			itemType = te.dataItems[0].type;			
			itemLength = te.dataItems[0].length;
			// Pointer arrays keep the reference at the data start and walk it with addrIndex.
			// Other arrays start one element before the data, so the first step of itemLength
			// inside the loop lands on the first element.
			if (itemType == TracerEventType.Pointer)
				traceRef = desc.data;
			else
				traceRef = new TraceReference(desc.data,-itemLength);
			
		} else {
			// Each descriptor supplies its own type and length; both are read inside the loop.
			itemLength=0; // per item designator is used
			itemType = TracerEventType.Binary; // dummy
			traceRef = new TraceReference();
			
		}
		for (int i = 0; i < itemCount; i++) {
			// Every item is preceded by the delimiter, the first one included. With a space
			// delimiter, two items give a space before each item.
			currentRecord.append(delimChar);
			
			if (!TracerEventControl.Array.isSetOn(te.flags)) {
				// item is not an array data
				itemLength = te.dataItems[i].length;
				itemType = te.dataItems[i].type;
				if (itemType == TracerEventType.Pointer)
					addr = ((TracePointerDescriptor) te.dataItems[i]).pointer;
				else
					traceRef = ((TraceDescriptor) te.dataItems[i]).data;
			} else {				
				if (itemType == TracerEventType.Pointer) {
					long address = 0;
					// An itemLength of 4 reads a 4-byte pointer. Any other width is read as 8
					// bytes.
					if (itemLength == 4)
						address = traceRef.get4Comp5(addrIndex);
					else
						address = traceRef.get8Comp5(addrIndex);
					
					addr = new TracePointer(address, itemLength);
					// For example, three 8-byte pointers are read at offsets 0, 8 and 16.
					addrIndex += itemLength;
					
				} else 
					traceRef = new TraceReference(traceRef, itemLength);
			}
			
			// Binary, and any type not listed here, is written as blocked hex.
			switch (itemType) {
			case Text:
				formatTextString(traceRef.getString(itemLength),true);
				break;
			case Pointer:
				formatAddressString(addr);
				break;
			case Comp5:
				comp5ToText(traceRef, itemLength);
				break;
			case CompX:
				compXToText(traceRef, itemLength);
				break;
			case SignedC5:
				signedComp5ToText(traceRef, itemLength);
				break;
			case SignedCX:
				signedCompXToText(traceRef, itemLength);
				break;
			default:
				formatHexString(traceRef, itemLength, true);
				break;
			}
		}
		return currentRecord.toString();
	}
	
	/**
	 * Formats a String with quotes when both quoteDelimited and quoteStrings are true, otherwise without quotes
	 * @param str The String to format into currentRecord.
	 * @param quoteDelimited Set to true if the string should be quoted. This flag will only be honoured 
	 * if quoteStrings is also true.
	 */
	private void formatTextString(String str, boolean quoteDelimited) {
		boolean doQuotes = (quoteDelimited && quoteStrings);
		if (doQuotes)
			currentRecord.append('"');
		currentRecord.append(str);
		if (doQuotes)
			currentRecord.append('"');
	}
	
	/**
	 * Formats a pointer as a Hex String.
	 * @param addr
	 */
	private void formatAddressString(TracePointer addr) {
		byte[] byteArray = addr.bytes;
		// Pointers are written with a 0X prefix and without block dashes.
		currentRecord.append("0X");
		formatHexString(byteArray,byteArray.length,0, false);			
	}
	
	/**
	 * Formats the contents of a TraceReference object as a hex string. If <code>blocked</code>
	 * is true then this is formatted into blocks of hex numbers separated by '-'.
	 * @param traceRef
	 * @param len
	 * @param blocked
	 */
	private void formatHexString(TraceReference traceRef, int len, boolean blocked) {
		formatHexString(traceRef.bytes,len,traceRef.index, blocked);
	}
	
	/**
	 * Formats the contents of a byte array as a hex string. If <code>blocked</code> is true then this
	 * is formatted into blocks of hexBlockSize bytes separated by '-'.
	 * @param byteArray
	 * @param len
	 * @param startIndex
	 * @param blocked
	 */
	private void formatHexString(byte[] byteArray, int len, int startIndex, boolean blocked) {
		// A dash goes before the byte that opens a new block, never after the last byte. With
		// hexBlockSize 8, 20 bytes give blocks of 8, 8 and 4. A size of 0 gives one leading dash
		// and no others; a negative size gives none.
		int checkByte = hexBlockSize;
		for (int i=startIndex;len>0;len--,i++) {
			if (blocked) {
				if (checkByte==0) {
					currentRecord.append("-");
					checkByte = hexBlockSize;				
				}
				checkByte--;
			}
			currentRecord.append(
					NumberUtils.formatNum(NumberUtils.byteToUbyte(byteArray[i]), 2, 16));
		}
	}
	
	/**
	 * Decodes a COMP-X (big-endian) byte array into its textual representation
	 * @param tRef
	 * @param itemLength
	 */
	private void compXToText(TraceReference tRef, int itemLength) {
		// BigInteger keeps unsigned values of any length exact. The bytes 01 02 give 258, and a
		// length of 0 gives 0.
		BigInteger intValue = BigInteger.valueOf(0L);
		int ix=0;
		while (--itemLength >= 0) {
			intValue = intValue.shiftLeft(8);
			intValue = intValue.add(BigInteger.valueOf(0xFF & tRef.getByte(ix++)));
		}
		currentRecord.append(intValue);
	}
	
	/**
	 * Decodes a signed COMP-X (big-endian) byte array into its textual representation
	 * @param tRef
	 * @param itemLength
	 */
	private void signedCompXToText(TraceReference tRef, int itemLength) {
		// Starting from -1 when the top bit is set sign-extends the value, so FF FE gives -2. A
		// long holds 8 bytes, so longer items keep only their low 8 bytes.
		long intValue = 0L;
		int ix=0;
		if ((tRef.getByte(0)&0x80) == 0x80)
			intValue = -1L;
		while (--itemLength >= 0) {
			intValue = (intValue << 8) + (0xFF & tRef.getByte(ix++));
		}
		currentRecord.append(intValue);
	}
	
	/**
	 * Decodes a COMP5 byte array into its textual representation
	 * @param tRef
	 * @param itemLength
	 */
	private void comp5ToText(TraceReference tRef, int itemLength) {
		// COMP-5 is in native byte order, which on a big-endian platform is the same layout as
		// COMP-X.
		if (!BitConverter.isLittleEndian()) {
			compXToText(tRef, itemLength);
			return;
		}
		BigInteger intValue = BigInteger.valueOf(0L);
		// Bytes are read from last to first. On little-endian, 02 01 gives 258.
		int ix=itemLength;
		int tmp = itemLength;
		while (--tmp >= 0) {
			intValue = intValue.shiftLeft(8);
			intValue = intValue.add(BigInteger.valueOf(0xFF & tRef.getByte(--ix)));
		}
		currentRecord.append(intValue);
	}
	
	/**
	 * Decodes a signed COMP5 byte array into its textual representation
	 * @param tRef
	 * @param itemLength
	 */
	private void signedComp5ToText(TraceReference tRef, int itemLength) {
		if (!BitConverter.isLittleEndian()) {
			signedCompXToText(tRef, itemLength);
			return;
		}
		long intValue = 0L;
		int ix=itemLength;
		// The sign comes from the last byte, which is the most significant in little-endian order.
		// FE FF gives -2.
		if ((tRef.getByte(ix-1)&0x80) == 0x80)
			intValue = -1L;
		while (ix>0) {
			intValue = (intValue << 8) + (0xFF & tRef.getByte(--ix));
		}
		currentRecord.append(intValue);
	}
	
}
