/*
 * Encodes and decodes values for a binary transport over DataOutputStream and DataInputStream, and
 * holds the protocol's integer codes for value types, statuses, messages, transactions and
 * authentication. writeParameter is the tagged entry point: it writes an optional usage byte, an
 * int type code and then the value, and hands array elements to writeParameterData, which can
 * unwrap COBOL wrapper types before writeActualParameterData writes the untagged bytes. Strings
 * and Java-serialized objects have matching read methods, and the convertObjectArray2 helpers
 * unbox argument lists into primitive arrays. The rest produce hex dumps and object copies, and
 * all members are static.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cobol.lang.CobolBigDecimal;
import com.norberen.cobol.lang.CobolBigInteger;
import com.norberen.cobol.lang.CustomRecord;
import com.norberen.cobol.lang.CustomRecordArray;
import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.DataTypeArray;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.cobol.lang.Pointer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ResourceBundle;

/**
 * Utility class for transport to manage serialising, de-serialising data between different transports.
 * 
 */
public class BINPUtils {
	/**
	 * Loaded once at class initialisation, so a missing bundle stops the class from loading. Both
	 * unknown-parameter errors take their text from it.
	 */
	static ResourceBundle		res							= ResourceBundle.getBundle("com.norberen.cobol.connector.transport.Resources");

	private static final boolean	debug	=	false;
	/**
	 * Used as the line break in every hex dump, so dumps follow the platform's convention.
	 */
	public static final String	lineSeperator				= System.getProperty("line.separator");
	/**
	 * Type codes written with writeInt ahead of each value by writeParameter and by its array
	 * loops. The reader must use the same numbers, so changing a value changes the wire format.
	 */
	public static final int		BF_TYPE_SHORT				= 1;
	public static final int		BF_TYPE_INT					= 2;
	public static final int		BF_TYPE_LONG				= 3;
	public static final int		BF_TYPE_IEEE_DOUBLE			= 4;
	public static final int		BF_TYPE_IEEE_FLOAT			= 5;
	public static final int		BF_TYPE_BYTE				= 6;
	public static final int		BF_TYPE_BOOLEAN				= 7;
	public static final int		BF_TYPE_UNICHAR				= 8;
	public static final int		BF_TYPE_UTF8				= 10;
	public static final int		BF_TYPE_OPAQUE_DATA			= 11;
	public static final int		BF_TYPE_JAVA_SERIALIZED_OBJECT	= 12;
	public static final int		BF_TYPE_SERIALIZED_XML_OBJECT	= 13;
	public static final int		BF_TYPE_DECIMAL_NUMBER		= 14;
	public static final int		BF_TYPE_BIG_NUMBER			= 15;
	public static final int		BF_TYPE_UTF8_CONSTANT		= 16;
	public static final int		BF_TYPE_MAX_PRIMITIVE_TYPE	= 99;
	/**
	 * The two container codes: a structure is followed by a field count and an array by an element
	 * count, then by the nested values.
	 */
	public static final int		BF_TYPE_STRUCTURE			= 100;
	public static final int		BF_TYPE_ARRAY				= 101;


	/**
	 * Protocol status, message, transaction and authentication codes. None of them is read or
	 * written by the methods in this class.
	 */
	public static final int		BF_STATUS_OK				= 0;
	public static final int		BF_STATUS_ERROR				= 1;
	public static final int		BF_STATUS_OK_NO_RETURN_CODE	= 2;

	public static final int		BF_MESSAGE_HEADER_VERSION	= 1;

	public static final int		BF_MESSAGE_HELLO			= 0;
	public static final int		BF_MESSAGE_COBCALL			= 1;
	public static final int		BF_MESSAGE_COBLOAD			= 2;
	public static final int		BF_MESSAGE_DISPOSE			= 3;
	public static final int		BF_MESSAGE_CANCEL			= 4;

	public static final int		BF_MESSAGE_COMMIT			= 50;
	public static final int		BF_MESSAGE_END				= 51;
	public static final int		BF_MESSAGE_FORGET			= 52;
	public static final int		BF_MESSAGE_PREPARE			= 53;
	public static final int		BF_MESSAGE_RECOVER			= 54;
	public static final int		BF_MESSAGE_ROLLBACK			= 55;
	public static final int		BF_MESSAGE_START			= 56;

	public static final int		BF_MESSAGE_TRAN_TYPE_LOCAL	= 0;
	public static final int		BF_MESSAGE_TRAN_TYPE_XA		= 1;

	public static final int		BF_MESSAGE_TRAN_INFO_XID	= 1;
	public static final int		BF_MESSAGE_TRAN_INFO_JAVA_XARES	= 2;
	public static final int		BF_MESSAGE_TRAN_INFO_JAVA_XID	= 3;

	public static final int		BF_MESSAGE_TRAN_ISO_LEVEL_NONE	= 0;
	public static final int		BF_MESSAGE_TRAN_ISO_LEVEL_SERIAL	= 1;
	public static final int		BF_MESSAGE_TRAN_ISO_LEVEL_REP_READ	= 2;
	public static final int		BF_MESSAGE_TRAN_ISO_LEVEL_READ_COMMIT	= 3;
	public static final int		BF_MESSAGE_TRAN_ISO_LEVEL_READ_UNCOMMIT	= 4;



	public static final int		BF_MESSAGE_TRAN_FLAG_NONE	= 0;
	public static final int		BF_MESSAGE_TRAN_FLAG_NEW_LOCAL	= 1;
	public static final int		BF_MESSAGE_TRAN_FLAG_PART_OF_LOCAL	= 2;
	public static final int		BF_MESSAGE_TRAN_FLAG_TM_FAIL	= 3;
	public static final int		BF_MESSAGE_TRAN_FLAG_TM_JOIN	= 4;
	public static final int		BF_MESSAGE_TRAN_FLAG_TM_ONEPHASE	= 5;
	public static final int		BF_MESSAGE_TRAN_FLAG_TM_RESUME	= 6;
	public static final int		BF_MESSAGE_TRAN_FLAG_TM_STARTSCAN	= 7;
	public static final int		BF_MESSAGE_TRAN_FLAG_TM_SUCCESS	= 8;
	public static final int		BF_MESSAGE_TRAN_FLAG_TM_SUSPEND	= 9;



	


	//	 Authentication types
	public static final int		BF_AUTH_NONE				= 0;
	public static final int		BF_AUTH_SIMPLE				= 1;
	public static final int		BF_AUTH_JAAS_SUBJECT		= 2;
	public static final int		BF_AUTH_TOKENS				= 4;


	// COBOL parameter passing modes
	public static final int		BY_VALUE		= 0;
	public static final int		BY_REFERENCE	= 1;
	public static final int		BY_CONTENT		= 2;
	public static final int		OUTPUT_ONLY		= 3;
	

	
													public static final int		BF_COBOL_PROGRAM_UNKNOWN	= 0;
												public static final int		BF_COBOL_PROGRAM_STATEFULL	= 1;
												public static final int		BF_COBOL_PROGRAM_STATELESS	= 2;
												public static final String	BF_ERROR_MESSAGE_TYPES[]	= { "Recoverable", "Fatal", "COBOL Server environment is dirty" };



	/**
	 * Writes a four-byte byte count and then the UTF-8 bytes. The count is bytes, not chars: "é"
	 * is one char but writes a count of 2. readUTF8Constant reverses it.
	 */
	public static void writeUTF8Constant(DataOutputStream dos, String utfString) throws IOException {
		byte[] buf = utfString.getBytes("UTF-8");
		dos.writeInt(buf.length);
		dos.write(buf);
	}

	/**
	 * Writes three parts: an announced capacity, the UTF-8 byte count, then the bytes. The
	 * capacity is the buffer's capacity, not its length, times six. A StringBuffer of capacity 16
	 * holding "ab" writes 96, 2, then two bytes. readUTF8data expects exactly this layout.
	 */
	public static void writeUTF8data(DataOutputStream dos, StringBuffer utfString) throws IOException {

		//Announce a generous capacity so the receiver can hold multi byte encodings
		dos.writeInt(utfString.capacity() * 6);

		// Copies the buffer's current contents, so the bytes written match the length written
		// next.
		String dupUtfString = new String(utfString);

		byte[] buf = dupUtfString.getBytes("UTF-8");
		dos.writeInt(buf.length);
		dos.write(buf);


	}

	/**
	 * A zero length skips the read and yields an empty string from an empty array.
	 */
	public static String readUTF8Constant(DataInputStream dis) throws IOException {
		int length = dis.readInt();

		byte[] buf = new byte[length];
		if (length != 0) {
			dis.readFully(buf);
		}

		return new String(buf, "UTF-8");
	}

	/**
	 * Reads the layout written by writeUTF8data. The byte array is sized by the announced
	 * capacity, so the byte length read after it must not exceed that capacity or readFully
	 * throws.
	 */
	public static StringBuffer readUTF8data(DataInputStream dis) throws IOException {
		int capacity = dis.readInt();
		int length = dis.readInt();
		byte[] buf = new byte[capacity];

		dis.readFully(buf, 0, length);

		// Only the first length bytes are decoded; the rest of the capacity-sized array stays
		// unused.
		String string = new String(buf, 0, length, "UTF-8");

		// The result gets the announced capacity, so a round trip of capacity 16 comes back with
		// room for 96 chars.
		StringBuffer sb = new StringBuffer(capacity);
		sb.append(string);

		return sb;
	}


	
	/**
	 * Tagged writer. When usage is not -1 it first writes usage as one byte, so only its low eight
	 * bits are sent. It then writes the type code and the value. Nested structure fields and
	 * record-array elements pass -1, so they carry a type code but no usage byte. A null parm is
	 * rejected before anything is written. The order of the instanceof checks matters, because
	 * several later types also match earlier or broader checks.
	 */
	public static void writeParameter(DataOutputStream dos, Object parm, int usage,boolean nativeDecimals) throws IOException {
		if (parm == null)
			throw new IOException("Sorry can not write a null parameter");
		//Write the parameter usage
		if(usage != -1)
			dos.writeByte(usage);
		if (parm instanceof Short) {
			Short myShort = (Short) parm;
			dos.writeInt(BF_TYPE_SHORT);
			dos.writeShort(myShort.shortValue());
			return;
		}
		if (parm instanceof Integer) {
			Integer myInt = (Integer) parm;
			dos.writeInt(BF_TYPE_INT);
			dos.writeInt(myInt);

			return;
		}
		if (parm instanceof Long) {
			Long myInt = (Long) parm;
			dos.writeInt(BF_TYPE_LONG);
			dos.writeLong(myInt);

			return;
		}
		if (parm instanceof Double) {
			Double myDouble = (Double) parm;
			dos.writeInt(BF_TYPE_IEEE_DOUBLE);
			dos.writeDouble(myDouble);

			return;
		}
		if (parm instanceof Float) {
			Float myFloat = (Float) parm;
			dos.writeInt(BF_TYPE_IEEE_FLOAT);
			dos.writeFloat(myFloat);

			return;
		}
		if (parm instanceof Boolean) {
			Boolean myBoolean = (Boolean) parm;
			dos.writeInt(BF_TYPE_BOOLEAN);
			dos.writeBoolean(myBoolean);

			return;
		}
		if (parm instanceof Byte) {
			Byte myByte = (Byte) parm;
			dos.writeInt(BF_TYPE_BYTE);
			dos.writeByte(myByte.byteValue());

			return;
		}
		if (parm instanceof Character) {
			Character myChar = (Character) parm;
			dos.writeInt(BF_TYPE_UNICHAR);
			dos.writeChar(myChar.charValue());

			return;
		}

		// A String is a fixed constant: byte count plus bytes. A StringBuffer also carries a
		// capacity, so the receiver can get a buffer back.
		if (parm instanceof String) {
			dos.writeInt(BF_TYPE_UTF8_CONSTANT);
				writeUTF8Constant(dos, (String) parm);
			return;
		}
		
		if (parm instanceof StringBuffer) {
			dos.writeInt(BF_TYPE_UTF8);
				writeUTF8data(dos, (StringBuffer) parm);
			
			return;
		}

		// Sent as its decimal text. writeBytes writes one byte per char, and BigDecimal.toString
		// yields ASCII only, so the char count written first equals the byte count. 12.50 goes out
		// as length 5 and "12.50".
		if (parm instanceof BigDecimal) {
			BigDecimal myBigDec = (BigDecimal) parm;
			String stringRep = myBigDec.toString();
			dos.writeInt(BF_TYPE_DECIMAL_NUMBER);
			dos.writeInt(stringRep.length());
			dos.writeBytes(stringRep);
			return;
		}
		if (parm instanceof BigInteger) {
			BigInteger myBigInt = (BigInteger) parm;
			String stringRep = myBigInt.toString();
			dos.writeInt(BF_TYPE_BIG_NUMBER);
			dos.writeInt(stringRep.length());
			dos.writeBytes(stringRep);
			return;
		}
		// Array layout: ARRAY code, element count, then per element its own type code followed by
		// the untagged value from writeParameterData. An int[] {7} becomes 101, 1, 2, 7.
		if (parm instanceof int[]) {
			int array[] = (int[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_INT);
				writeParameterData(dos,new Integer(array[c]),nativeDecimals);
			}
			return;
		}

		if (parm instanceof boolean[]) {
			boolean array[] = (boolean[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_BOOLEAN);
				writeParameterData(dos,new Boolean(array[c]),nativeDecimals);
			}
			return;
		}
		if (parm instanceof float[]) {
			float array[] = (float[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_IEEE_FLOAT);
				writeParameterData(dos,new Float(array[c]),nativeDecimals);
			}
			return;
		}
		if (parm instanceof double[]) {
			double array[] = (double[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_IEEE_DOUBLE);
				writeParameterData(dos,new Double(array[c]),nativeDecimals);
			}
			return;
		}
		if (parm instanceof short[]) {
			short array[] = (short[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_SHORT);
				writeParameterData(dos,new Short(array[c]),nativeDecimals);				
			}
			return;
		}
		if (parm instanceof long[]) {
			long array[] = (long[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_LONG);
				writeParameterData(dos,new Long(array[c]),nativeDecimals);
			}
			return;
		}
		if (parm instanceof byte[]) {
			byte array[] = (byte[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_BYTE);
				writeParameterData(dos,new Byte(array[c]),nativeDecimals);
			}
			return;
		}
		if (parm instanceof char[]) {
			char array[] = (char[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_UNICHAR);
				writeParameterData(dos,new Character(array[c]),nativeDecimals);
			}
			return;
		}
		if (parm instanceof String[]) {
			String array[] = (String[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_UTF8_CONSTANT);
				writeParameterData(dos,array[c],nativeDecimals);
			}
			return;
		}
		
		if (parm instanceof BigDecimal[]) {
			BigDecimal array[] = (BigDecimal[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_DECIMAL_NUMBER);
				writeParameterData(dos,array[c],nativeDecimals);
			}
			return;
		}
		
		if (parm instanceof BigInteger[]) {
			BigInteger array[] = (BigInteger[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_BIG_NUMBER);
				writeParameterData(dos,array[c],nativeDecimals);
			}
			return;
		}
		
		
		// Must come before the single DataType check, and each element is tagged as opaque data.
		if (parm instanceof DataType[]) {
			DataType array[] = (DataType[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for (int c = 0; c < array.length; c++) {
				dos.writeInt(BF_TYPE_OPAQUE_DATA);
				writeParameterData(dos,array[c],nativeDecimals);
			}
			return;
		}
		
		
		// Opaque length is written as an eight-byte long, unlike the four-byte counts used
		// elsewhere. Any exception from getBytes is turned into an IOException that keeps only its
		// message.
		if (parm instanceof DataType) {
			try {
				byte[] buf = ((DataType) parm).getBytes();
				dos.writeInt(BF_TYPE_OPAQUE_DATA);
				dos.writeLong(buf.length);
				for (int c = 0; c < buf.length; c++) {
					dos.writeByte(buf[c]);

				}
				return;
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
		}
		
		// Fields are written recursively with writeParameter, so each field gets its own type code
		// but no usage byte. The nativeDecimals flag of the outer call is not passed down; true is
		// used instead.
		if (parm instanceof CustomRecord) {
			dos.writeInt(BF_TYPE_STRUCTURE);
			Object parms[]=((CustomRecord)parm).getParameters();
			dos.writeInt(parms.length);
			for(int c=0;c<parms.length;c++)
				writeParameter(dos,parms[c], -1,true);
			
			return;
		}
		// Elements are tagged again as structures, so each record is written as STRUCTURE, field
		// count and fields.
		if(parm instanceof CustomRecord[]) {
			CustomRecord array[]=(CustomRecord[]) parm;
			dos.writeInt(BF_TYPE_ARRAY);
			dos.writeInt(array.length);
			for(int c=0;c<array.length;c++)
				writeParameter(dos,array[c], -1,true);
			
			return;
		}
		
		
		// Kept last because Strings, boxed numbers and arrays are all Serializable. Placed
		// earlier, it would send those through Java serialization instead of their compact codes.
		if (parm instanceof Serializable) {
			dos.writeInt(BF_TYPE_JAVA_SERIALIZED_OBJECT);
			BINPUtils.writeBINPSerialObjectData(dos, parm);
			return;
		}

		// Reached for types that match none of the checks above and are not Serializable.
		throw new IOException(res.getString("Unknown_parameter") + parm.getClass().getName());
	}

	/**
	 * The object is serialized into memory first so its byte size is known before writing. The
	 * stream then gets the class name as a UTF-8 constant, the size as an int and the serialized
	 * bytes. readBINPSerialObject reads this layout.
	 */
	public static void writeBINPSerialObjectData(DataOutputStream dos, Object parm) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(parm);
		oos.flush();
		oos.close();
		baos.close();
		// The class name is written only after serialization has succeeded, so a
		// NotSerializableException leaves nothing from this call on the stream.
		BINPUtils.writeUTF8Constant(dos, parm.getClass().getName());

		dos.writeInt(baos.size());
		baos.writeTo(dos);
	}

	/**
	 * Reverses writeBINPSerialObjectData. The leading class name is consumed but not used;
	 * resolving the class is left to ObjectInputStream.
	 */
	public static Object readBINPSerialObject(DataInputStream dis) throws IOException {
		//Skip the class name written ahead of the serialized data
		BINPUtils.readUTF8Constant(dis);
		int size = dis.readInt();
		byte data[] = new byte[size];
		dis.readFully(data);

		ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, size);
		ObjectInputStream ois = new ObjectInputStream(bais);

		Object serObject=null;
		// Both a missing class and a failing class definition are reported as IOException, so
		// callers handle one exception type.
		try {
				serObject=ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch(java.lang.NoClassDefFoundError e) {
		
			throw new IOException(e);
		}

		return serObject;

	}
	
	//Write the parameter data. When nativeTypes is set, COBOL wrapper types are
	//first converted back to their plain Java values before being written.
	public static void writeParameterData(DataOutputStream dos, Object parm,boolean nativeTypes) throws IOException {
			// Only with nativeTypes set are wrapper types replaced by their plain values and
			// written again through this method. Without it, wrappers go straight to
			// writeActualParameterData.
			if(nativeTypes) {
						   //Handle primitive data types
						   if(parm instanceof CobolBigDecimal) {
							   CobolBigDecimal bd=(CobolBigDecimal) parm;
							   writeParameterData(dos,bd.getValue(),nativeTypes);
							   return;
						   }
						   if (parm instanceof CobolBigInteger) {
							   CobolBigInteger bi=(CobolBigInteger) parm;
							   writeParameterData(dos,bi.getValue(),nativeTypes);
							   

							   return;
						   }

				
				//Handle array data types
					if(parm instanceof CustomRecordArray) {
						CustomRecordArray cra=(CustomRecordArray) parm;
						CustomRecord[] array=cra.getRecordArray();
						writeParameterData(dos,array,nativeTypes);
						return;
						
					}
					// The element type is chosen from the first argument alone. If it is a
					// CobolBigDecimal every argument is cast to CobolBigDecimal, otherwise every
					// argument is cast to CobolBigInteger, so mixed arrays throw
					// ClassCastException.
					if(parm instanceof DataTypeArray) {
						DataTypeArray dt=(DataTypeArray) parm;
						Object[] arguments=dt.getArguments();
						if(arguments[0] instanceof CobolBigDecimal) {
							BigDecimal[] barray=new BigDecimal[arguments.length]; 
							for(int c=0;c<barray.length;c++)  {
								CobolBigDecimal bd=(CobolBigDecimal) arguments[c];
								barray[c]=bd.getValue();
							}
							writeParameterData(dos,barray,nativeTypes);
						} else {
							BigInteger[] barray=new BigInteger[arguments.length]; 
							for(int c=0;c<barray.length;c++) {
								CobolBigInteger bi=(CobolBigInteger) arguments[c];
								barray[c]=bi.getValue();
							}
							writeParameterData(dos,barray,nativeTypes);
						}
						return;
						
					}			  
			}
			// Also reached by every value that is not one of the wrappers above, such as boxed
			// primitives and plain BigDecimal values.
			writeActualParameterData(dos,parm);
					
	}
	
	
	/**
	 * Untagged writer: the value bytes only, with no type code. The reader must already know the
	 * type. Arrays here carry a count and raw elements without per-element codes, which differs
	 * from the array layout writeParameter produces.
	 */
	public static void writeActualParameterData(DataOutputStream dos, Object parm) throws IOException {

		if (parm instanceof Short) {
			Short myShort = (Short) parm;
			dos.writeShort(myShort.shortValue());
			return;
		}
		if (parm instanceof Integer) {
			Integer myInt = (Integer) parm;
			dos.writeInt(myInt);

			return;
		}
		if (parm instanceof Long) {
			Long myInt = (Long) parm;
			dos.writeLong(myInt);

			return;
		}
		if (parm instanceof Double) {
			Double myDouble = (Double) parm;
			dos.writeDouble(myDouble);

			return;
		}
		if (parm instanceof Float) {
			Float myFloat = (Float) parm;
			dos.writeFloat(myFloat.floatValue());

			return;
		}
		if (parm instanceof Boolean) {
			Boolean myBoolean = (Boolean) parm;
			dos.writeBoolean(myBoolean.booleanValue());

			return;
		}
		if (parm instanceof Byte) {
			Byte myByte = (Byte) parm;
			dos.writeByte(myByte.byteValue());

			return;
		}
		if (parm instanceof Character) {
			Character myChar = (Character) parm;
			dos.writeChar(myChar.charValue());

			return;
		}

		// Same layout as the tagged case minus the type code, so the receiver sees a byte count
		// and the bytes.
		if (parm instanceof String) {
			writeUTF8Constant(dos, (String)parm);
			return;
		}
		
		if (parm instanceof StringBuffer) {
			writeUTF8data(dos, (StringBuffer)parm);
			
			return;
		}
		
		
		// Decimal text with a char count, the same layout as in writeParameter; BigInteger below
		// uses it too.
		if (parm instanceof BigDecimal) {
			BigDecimal dec = (BigDecimal) parm;
			String decString = dec.toString();
			dos.writeInt(decString.length());
			dos.writeBytes(decString);
			return;
		}
		
		if (parm instanceof BigInteger) {
			BigInteger dec = (BigInteger) parm;
			String decString = dec.toString();
			dos.writeInt(decString.length());
			dos.writeBytes(decString);
			return;
		}
		
		
		// Primitive arrays: an int count followed by each element in DataOutputStream's fixed
		// width, for example four bytes per int or two per char.
		if (parm instanceof int[]) {
			int array[] = (int[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeInt(array[c]);
			return;
		}
		
		if (parm instanceof boolean[]) {
			boolean array[] = (boolean[]) parm;
			
			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeBoolean(array[c]);

			return;
		}
		
		if (parm instanceof float[]) {
			float array[] = (float[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeFloat(array[c]);

			return;
		}
		
		if (parm instanceof double[]) {
			double array[] = (double[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeDouble(array[c]);

			return;
		}
		
		if (parm instanceof short[]) {
			short array[] = (short[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeShort(array[c]);

			return;
		}
		if (parm instanceof long[]) {
			long array[] = (long[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeLong(array[c]);

			return;
		}
		
		if (parm instanceof byte[]) {
			byte array[] = (byte[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeByte(array[c]);

			return;
		}
		
		if(parm instanceof char[]) {
			char array[] = (char[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				dos.writeChar(array[c]);

			return;

		}
		
		if (parm instanceof String[]) {
			String array[] = (String[]) parm;
			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++) {
				// Null elements are sent as empty strings, so the element count always matches the
				// array length.
				if (array[c] != null)
					writeUTF8Constant(dos, array[c]);
				else
					writeUTF8Constant(dos, "");
			}			
			return;
		}
		
		// Each element goes back through writeParameterData, where a plain BigDecimal falls
		// through to the decimal-text branch above.
		if (parm instanceof BigDecimal[]) {
			BigDecimal array[] = (BigDecimal[]) parm;

			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				writeParameterData(dos,array[c],true);

			return;
		}
		
		if (parm instanceof BigInteger[]) {
			BigInteger array[] = (BigInteger[]) parm;
			dos.writeInt(array.length);

			for (int c = 0; c < array.length; c++)
				writeParameterData(dos,array[c],true);

			return;
		}
		
		if (parm instanceof DataType) {
			DataType myDataType = (DataType) parm;
			byte[] buf;
			try {
				buf = myDataType.getBytes();
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
			// As in writeParameter, the opaque byte count is an eight-byte long.
			dos.writeLong(buf.length);
			for (int c = 0; c < buf.length; c++) {

				dos.writeByte(buf[c]);
			}
			return;
		}
		

		// A field count followed by each field's untagged data. Wrapper types inside are unwrapped
		// because true is passed.
		if(parm instanceof CustomRecord) {
				Object parms[]=((CustomRecord)parm).getParameters();
				dos.writeInt(parms.length);
				for(int c=0;c<parms.length;c++)
					writeParameterData(dos,parms[c],true);
				
				return;
				
			}
				
		

		if (parm instanceof CustomRecord[]) {
			
			CustomRecord parms[]= (CustomRecord[])parm;
			dos.writeInt(parms.length);
			for(int c=0;c<parms.length;c++)
				writeParameterData(dos,parms[c],true);
				
				return;
		}
		
		// Same serialized layout as the tagged form: class name, size, bytes.
		if (parm instanceof Serializable) {
			BINPUtils.writeBINPSerialObjectData(dos, parm);
			return;
		}

		// A null parm also ends here, since no instanceof matches null and getClass then throws
		// NullPointerException.
		throw new IOException(res.getString("Unknown_parameter1") + parm.getClass().getName());
	}

	/**
	 * Maps either a Class or a value to a type code, or -1 for null or anything unmatched. The
	 * Class branch and the value branch check different sets: only values can map to UTF8 or
	 * JAVA_SERIALIZED_OBJECT, and only classes can map through Pointer.
	 */
	public static int getBINPObjectType(Object type) {
		
		if(type==null)
			return -1;
		if(type instanceof Class) {
				Class ctype=(Class) type;
				if (ctype == Integer.class)
					return BINPUtils.BF_TYPE_INT;
					if (ctype == java.lang.Boolean.class)
						return BINPUtils.BF_TYPE_BOOLEAN;
					if (ctype == java.lang.Float.class)
						return BINPUtils.BF_TYPE_IEEE_FLOAT;
					if (ctype == java.lang.Double.class)
						return BINPUtils.BF_TYPE_IEEE_DOUBLE;
					if (ctype == java.lang.Long.class)
						return BINPUtils.BF_TYPE_LONG;
					if (ctype == java.lang.Short.class)
						return BINPUtils.BF_TYPE_SHORT;
					if (ctype == java.lang.Byte.class)
						return BINPUtils.BF_TYPE_BYTE;
					if (ctype == java.lang.Character.class)
						return BINPUtils.BF_TYPE_UNICHAR;
					if(ctype== java.math.BigDecimal.class)
						return BINPUtils.BF_TYPE_DECIMAL_NUMBER;
					if(ctype==java.math.BigInteger.class)
						return BINPUtils.BF_TYPE_BIG_NUMBER;
					
					if(ctype==java.lang.String.class)
						return BINPUtils.BF_TYPE_UTF8_CONSTANT;
					// Only the direct superclass is compared, and by name, against the cci
					// CustomRecord class. A deeper subclass does not match here.
					if(ctype.getSuperclass()!=null && ctype.getSuperclass().getName().compareTo("com.norberen.cobol.connector.cci.CustomRecord")==0)
						return BINPUtils.BF_TYPE_STRUCTURE;
		
					// getInterfaces lists only interfaces declared directly on this class, not
					// inherited ones.
					Class interfaces[]=ctype.getInterfaces();
					for(int c=0;c<interfaces.length;c++) {
						if(interfaces[c]==com.norberen.cobol.lang.CustomRecord.class)
							return BINPUtils.BF_TYPE_STRUCTURE;
					}
					
					if(ctype==com.norberen.cobol.lang.Pointer.class)
							return BINPUtils.BF_TYPE_OPAQUE_DATA;
					
					// Array class names start with "[" (for example "[I" for int[]), so every
					// array class maps to ARRAY.
					String className=ctype.getName();
					if(className.startsWith("["))
						return BINPUtils.BF_TYPE_ARRAY;
						
					
					
					return -1;
				
		}
		if(type instanceof Short) { 
			return BF_TYPE_SHORT;
		}
		
		if(type instanceof Integer) {
			return BF_TYPE_INT;
		}
		
		if(type instanceof Long) {
			return BF_TYPE_LONG;
		}
		
		if(type instanceof Double) {
			return BF_TYPE_IEEE_DOUBLE;
		}
		
		if(type instanceof Float) {
			return BF_TYPE_IEEE_FLOAT;
		}
		
		if(type instanceof String) {
			return BF_TYPE_UTF8_CONSTANT;
		}
		
		if(type instanceof StringBuffer) {
			return BF_TYPE_UTF8;
		}
		if(type instanceof Boolean) {
			return BF_TYPE_BOOLEAN;
		}
		
		if(type instanceof Byte) {
			return BF_TYPE_BYTE;
		}
		
		if(type instanceof Character) {
			return BF_TYPE_UNICHAR;
		}
		
		if(type instanceof BigDecimal) {
			return BF_TYPE_DECIMAL_NUMBER;
		}
		
		if(type instanceof BigInteger) {
			return BF_TYPE_BIG_NUMBER;
		}
		
		// Arrays are checked before CustomRecord and DataType, so a CustomRecord[] reports ARRAY,
		// not STRUCTURE.
		String className=type.getClass().getName();
		if(className.startsWith("["))
			return BINPUtils.BF_TYPE_ARRAY;
		
		
		if(type instanceof CustomRecord) {
			return BINPUtils.BF_TYPE_STRUCTURE;
		}
		
		if(type instanceof DataType) {
			return BINPUtils.BF_TYPE_OPAQUE_DATA;
		}
		
		// Checked last so that the more specific codes above win for types that are also
		// Serializable.
		if(type instanceof java.io.Serializable) {
			return BF_TYPE_JAVA_SERIALIZED_OBJECT;
		}
		return -1;
	}

	/**
	 * Unwraps the list's arguments and unboxes them. The other ParameterList overloads below
	 * follow the same pattern for their element types.
	 */
	public static int[] convertParameterList2IntArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2IntArray(arguments);

	}

	/**
	 * Each element is cast to Integer and unboxed. A null element throws NullPointerException, and
	 * any other type throws ClassCastException. The same holds for the boolean, float, double,
	 * short, long, byte and char versions.
	 */
	public static int[] convertObjectArray2IntArray(Object arguments[]) {
		int array[] = new int[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Integer value = (Integer) arguments[c];
			array[c] = value.intValue();
		}
		return array;
	}

	/**
	 * Object arrays are cast element by element, so nulls are kept as nulls. Only an element of
	 * another type throws. The BigDecimal, BigInteger, String and CustomRecord versions below work
	 * the same way.
	 */
	public static Pointer[] convertObjectArray2PointerArray(Object arguments[]) {
		Pointer array[] = new Pointer[arguments.length];
		for (int c = 0; c < array.length; c++) {
			array[c] = (Pointer) arguments[c];
		}
		return array;
	}


	public static boolean[] convertParameterList2BooleanArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2BooleanArray(arguments);

	}

	public static boolean[] convertObjectArray2BooleanArray(Object arguments[]) {
		boolean array[] = new boolean[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Boolean value = (Boolean) arguments[c];
			array[c] = value.booleanValue();
		}
		return array;
	}

	public static float[] convertParameterList2FloatArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2FloatArray(arguments);

	}

	public static float[] convertObjectArray2FloatArray(Object arguments[]) {
		float array[] = new float[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Float value = (Float) arguments[c];
			array[c] = value.floatValue();
		}
		return array;
	}

	public static double[] convertParameterList2DoubleArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2DoubleArray(arguments);

	}

	public static double[] convertObjectArray2DoubleArray(Object arguments[]) {
		double array[] = new double[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Double value = (Double) arguments[c];
			array[c] = value.doubleValue();
		}
		return array;
	}

	public static short[] convertParameterList2ShortArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2ShortArray(
			arguments);

	}

	public static short[] convertObjectArray2ShortArray(
		Object arguments[]) {
		short array[] = new short[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Short value = (Short) arguments[c];
			array[c] = value.shortValue();
		}
		return array;
	}

	public static long[] convertParameterList2LongArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2LongArray(arguments);

	}

	public static long[] convertObjectArray2LongArray(Object arguments[]) {
		long array[] = new long[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Long value = (Long) arguments[c];
			array[c] = value.longValue();
		}
		return array;
	}
	
	public static byte[] convertParameterList2ByteArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2ByteArray(arguments);

	}

	public static byte[] convertObjectArray2ByteArray(Object arguments[]) {
		byte array[] = new byte[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Byte value = (Byte) arguments[c];
			array[c] = value.byteValue();
		}
		return array;
	}


	public static char[] convertParameterList2CharArray(ParameterList parms) {
		Object arguments[] = parms.getArguments();
		return BINPUtils.convertObjectArray2CharArray(arguments);

	}

	public static char[] convertObjectArray2CharArray(Object arguments[]) {
		char array[] = new char[arguments.length];
		for (int c = 0; c < array.length; c++) {
			Character value = (Character) arguments[c];
			array[c] = value.charValue();
		}
		return array;
	}
	
	public static BigDecimal[] convertObjectArray2BigDecimalArray(Object arguments[]) {
		BigDecimal array[]=new BigDecimal[arguments.length];
		for(int c=0;c<array.length;c++) 
				array[c]=(BigDecimal) arguments[c];
		return array;
	}
	public static BigInteger[] convertObjectArray2BigIntegerArray(Object arguments[]) {
		BigInteger array[]=new BigInteger[arguments.length];
		for(int c=0;c<array.length;c++) 
				array[c]=(BigInteger) arguments[c];
		return array;
	}
	public static String[] convertObjectArray2StringArray(Object arguments[]) {
		String array[]=new String[arguments.length];
		for(int c=0;c<array.length;c++) 
				array[c]=(String) arguments[c];
		return array;
	}
	public static CustomRecord[] convertObjectArray2CustomRecordArray(Object arguments[]) {
		CustomRecord array[]=new CustomRecord[arguments.length];
		for(int c=0;c<arguments.length;c++)
			array[c]=(CustomRecord)arguments[c];
		return array;
		
	}
	

	/**
	 * All dump overloads build the same text through dumpBufferToString and differ only in the
	 * prefix and the target stream.
	 */
	public static void dumpBuffer(byte[] buf) {
		BINPUtils.dumpBuffer(buf, System.out);
	}


	public static void dumpBuffer(byte[] buf, PrintStream out) {
		out.print(BINPUtils.dumpBufferToString("",buf));

	}

	public static void dumpBuffer(String prefix,byte[] buf, PrintStream out) {
		
			out.print(BINPUtils.dumpBufferToString(prefix,buf));
	}
	
	public static void dumpBuffer(String prefix, byte[] buf) {
		System.out.print(BINPUtils.dumpBufferToString(prefix,buf));
	}
	
	


	public static String dumpBufferToString(byte[] buf) {
		return BINPUtils.dumpBufferToString("",buf);
	}

	/**
	 * Each line holds up to 16 bytes: the prefix, an eight-digit hex offset, the hex bytes and
	 * then an ASCII column. Twenty bytes give a full line at offset 00000000 and a second line at
	 * 00000010 with four bytes. The header line shows the size in decimal and hex.
	 */
	public static String dumpBufferToString(String prefix,byte[] buf) {
		StringBuffer line = new StringBuffer(80);
		StringBuffer ascii = new StringBuffer(80);

		String hex = "";
		int count = buf.length;
		int lc = 0;
		int c = 0;
		line.append(prefix);
		line.append("Buffer size = " + buf.length + " (0x" + Integer.toHexString(buf.length) + ")" + BINPUtils.lineSeperator);
		while (count-- > 0) {
			
			// Bytes are signed, so toHexString of -1 gives "ffffffff". The steps below pad short
			// results and keep the last two digits, giving "ff"; 10 gives "a" and is padded to
			// "0a".
			hex = Integer.toHexString(buf[c]);
			if (lc == 0) {
				line.append(prefix);
				line.append(BINPUtils.getZeroPaddedHexString(c, 8) + " - ");
			}
			if (hex.length() == 1)
				hex = "0" + hex;

			//Negative bytes give a sign-extended hex string, keep the low byte only
			if (hex.length() != 2)
				hex = hex.substring(hex.length() - 2);
			line.append(hex + " ");
			// Signed bytes never exceed 127, so a byte of 0x80 or above is negative and shows as a
			// dot through the first test.
			if ((buf[c] < 32) || (buf[c] > 127)) {
				ascii.append(".");
			} else {
				ascii.append((char) buf[c]);
			}

			c++;
			lc++;
			// After the sixteenth byte the ASCII column is appended, the line is ended and the
			// column restarts.
			if (lc == 16) {
				line.append("- " + ascii.toString());
				line.append(BINPUtils.lineSeperator);
				ascii = new StringBuffer(80);
				lc = 0;
			}

		}

		// lc is always below 16 here, so the last line is padded with three spaces per missing
		// byte to line up its ASCII column. When the length is a multiple of 16, including zero, a
		// line of 48 spaces with an empty ASCII column is still added.
		if (lc != 16)
			while (lc++ != 16)
				line.append("   ");

		line.append("- " + ascii.toString() + BINPUtils.lineSeperator);

		return line.toString();
	}

	/**
	 * Left-pads with zeros until the string is exactly places long. It is called with eight, which
	 * the hex form of any int fits, so the loop stops.
	 */
	private static String getZeroPaddedHexString(int hex, int places) {
		String hexString = Integer.toHexString(hex);

		while (hexString.length() != places)
			hexString = "0" + hexString;

		return hexString;
	}

	/**
	 * Returns a copy made by a public clone method when the object is Cloneable. Otherwise, or if
	 * that call fails, it returns a fresh instance from the public no-argument constructor, which
	 * copies no state. It returns null when both fail; exceptions are printed rather than thrown.
	 */
	public static Object cloneObject(Object type) {
		Object newObjectInstance = null;

		if (type instanceof Cloneable) {
			try {
				// getMethod finds only public methods, so a class that is Cloneable but keeps
				// Object's protected clone fails here and falls through to the constructor.
				Method cloneMethod = type.getClass().getMethod("clone", null);

				newObjectInstance = cloneMethod.invoke(type, null);
				return newObjectInstance;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


		//Fall back to creating a fresh instance through the no-argument constructor
		Class nullConstructor[] = new Class[0];
		// Reached both for objects that are not Cloneable and after a failed clone attempt.
		try {
			Constructor newConstructor = type.getClass().getConstructor(nullConstructor);
			newObjectInstance = newConstructor.newInstance(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newObjectInstance;
	}

}
