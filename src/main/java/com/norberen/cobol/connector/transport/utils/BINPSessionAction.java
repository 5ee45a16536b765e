/*
 * Holds one recorded protocol action, either a request sent to the server (action code 2) or a
 * reply from it (any other code, normally 3), and decodes its raw bundle into fields for display.
 * readAction reads the action code and the length-prefixed bundle from a session stream. It then
 * calls intpretMFBINPMessage right away. That method fills the request fields (command,
 * authentication, call and transaction details) or the reply fields (status, result value or error
 * details), and for requests keeps any unread tail in rest. toString renders those fields as a
 * one-line summary or as a padded multi-line report, so its output only means something once
 * decoding has run.
 */
package com.norberen.cobol.connector.transport.utils;

import com.norberen.cobol.connector.transport.BINPUtils;
import com.norberen.cobol.connector.transport.SecurityToken;
import com.norberen.cobol.lang.ParameterList;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextArea;

public class BINPSessionAction 
{
	
	/** bundle */
private byte[] bundle = null;
	
/** actionType */
private int actionType = -1;
	
	/** command */
private int command ;
	
public BINPSessionAction()
{
}
	/**
	 * Stores the bundle without decoding it, so the parsed fields keep their defaults until
	 * intpretMFBINPMessage is called.
	 */
	public BINPSessionAction(int actionType,byte[] buf)
	{
		this.bundle = buf;
		this.actionType = actionType;
	}
	
	public int getAction()
	{
		return actionType;
	}
	public byte[] getBundle()
	{
		return bundle;
	}
	/**
	 * Reads one action from a session stream: an int action code and, for codes 2 and 3, an int
	 * length followed by that many bundle bytes, which are then decoded at once.
	 */
	int readAction(DataInputStream fileDis) throws IOException 
	{
		int whatAction = fileDis.readInt();
		switch(whatAction)
		{
			case 0x00000002 :
			{
				int size = fileDis.readInt();
				bundle = new byte[size];
				fileDis.readFully(bundle, 0, size);
				actionType = 2;
				intpretMFBINPMessage();
				return actionType;
			}
			case 0x00000003 :
			{
				int size = fileDis.readInt();
				bundle = new byte[size];
				fileDis.readFully(bundle, 0, size);
				actionType = 3;
				intpretMFBINPMessage();
				return actionType;
			}
		}
		// Any other code consumes only that int, reads no bundle and leaves this action unchanged.
		return -1;

	}
	
	/**
	 * Reads one value whose wire form is chosen by type: 1 to 8 are boxed primitives, 10 is a
	 * modified-UTF string, 11 a long-length-prefixed byte array, 12 a serialized object read by
	 * BINPUtils, and 101 a typed array.
	 */
	private Object readParameterGivenType(DataInputStream dis, int type) throws IOException
	{
		switch(type)
		{
			case 1:
			{
				return new Short(dis.readShort());
			}
			case 2:
			{
				return new Integer(dis.readInt());
			}
			
			case 3:
			{
				return new Long(dis.readLong());
			}
			
			case 4:
			{
				return new Double(dis.readDouble());
			}
			
			case 5:
			{
				return new Float(dis.readFloat());
			}
			
			case 6 :
			{
				return new Byte(dis.readByte());
			}
			case 7 :
			{
				return new Boolean(dis.readBoolean());
			}
			
			case 8 :
			{
				return new Character(dis.readChar());
			}
		
			case 10 :
			{
				return dis.readUTF();
			}
			case 11 : 
			{
				// The length is sent as a long but is cast to int to size the array.
				long length = dis.readLong();
				byte[] buf = new byte[(int)length];
				for (int c=0;c<length;c++)
				{
					buf[c] = dis.readByte();
				}
				return buf;
			}
			case 12 : 
			{
				return BINPUtils.readBINPSerialObject(dis);
			}
			case 101:
			{
				// Each element carries its own type code and is read recursively, so nested arrays
				// and mixed element types can appear on the wire.
				int length_of_array = dis.readInt();
				ParameterList  aParms = new ParameterList();
				for (int c =0;c<length_of_array;c++)
				{
					int parmType = dis.readInt();
					aParms.add(readParameterGivenType(dis, parmType));
				}					
				Object[] array = aParms.getArguments();
				// An empty array is returned as an empty Object array, because there is no first
				// element to pick a primitive type from.
				if (array.length == 0)
				{
					return array;
				}
				// The primitive type comes from the first element only. For example, count 2 with
				// two elements of type 2 goes to the type 2 converter, while a first element of
				// any other kind, such as a string, throws.
				switch(BINPUtils.getBINPObjectType(array[0]))
				{
					case 1:
					{
						return BINPUtils.convertObjectArray2ShortArray(array);
					}
					case 2:
					{
						return BINPUtils.convertObjectArray2IntArray(array);
						
					}
					
					case 3:
					{
						return BINPUtils.convertObjectArray2LongArray(array);
						
					}
					
					case 4:
					{
						return BINPUtils.convertObjectArray2DoubleArray(array);
					}
					
					case 5:
					{
						return BINPUtils.convertObjectArray2FloatArray(array);
					}
					
					case 6 :
					{
						return BINPUtils.convertObjectArray2ByteArray(array);
					}
					
					case 7 :
					{
						return BINPUtils.convertObjectArray2BooleanArray(array);
					}
					
					case 8 :
					{
						return BINPUtils.convertObjectArray2CharArray(array);
					}
					default:
					{
						throw new IOException("Can creative primitive array for "+array[0].getClass().getName());
						
					}
					
				}

				
			}
			default: 
			{
				// Unhandled codes throw with the code in hex; code 9, for instance, gives
				// Unknown_type_0x9.
				throw new IOException("Unknown_type_0x"+Integer.toHexString(type));
			}
		
		}
		
	}

/**
 * className starts empty rather than null, so toString can test its length without a null check.
 */
private String className ="";	
private String serviceName;
private String sessionID;
private Vector  callprops;
private int stateAttribute ;
private AuthenticationInformation auth;
/**
 * Reply fields: status 0 fills okStatusObject, status 1 fills the error fields, status 2 carries
 * nothing.
 */
private short errorReplyStatus ;
private  short errorType = -1;
private  int errorCode = 0;
private  String errorMessage = "";
private  String errorClassName = "";
private  String errorExtraInfo = "";
private Object okStatusObject = null;

	/**
	 * Transaction fields stay at -1 or null unless a request with command 1 or with commands 50 to
	 * 56 supplies them.
	 */
	private int tran_info_count = -1;
	private int tran_attributes = -1;
	private int tran_isolation_level = -1;
	private int no_of_input_parameters = -1;
	private byte[]  xid =null;
	private Object j_xar = null;
	private Object j_xid = null;
	private int transaction_type = -1;
	private int transaction_end_flag = -1;
	/**
	 * For requests, the bundle bytes left unread after decoding, or null when all were consumed.
	 */
	private byte[] rest=null;	
	/**
	 * Rebuilt on each toString call and written to by addInfoString.
	 */
	private StringBuffer compBuffer = null;
	/**
	 * Appends spaces until the buffer reaches col characters; a buffer already that long is left
	 * as it is.
	 */
	void pad2col(StringBuffer buf,int col)
	{
		while (buf.length()<col)
		{
			buf.append(" ");
		}
	}
	
	/**
	 * In complete mode writes the category padded to column 30, then the message and a newline.
	 * "Command" (7 characters), for example, gets 23 spaces. Otherwise it appends the message
	 * alone as "[message] ".
	 */
	private void addInfoString(boolean complete,String cat,String message)
	{
		if (complete)
		{
			StringBuffer tmpBuf = new StringBuffer(cat);
			pad2col(tmpBuf, 30);
			compBuffer.append(tmpBuf.toString());
			compBuffer.append(message); compBuffer.append("\n");
		}
		else
		{
			compBuffer.append("["+message+"] ");
		}
	}
	
	/**
	 * Labels indexed by the end flag read for command 51.
	 */
	private String transaction_flags_table[] =
{
"none",
"new local",
"part of local",
"xa TM_FAIL",
"join existing branch",
"use one phase commmit",
"resume a suspended transaction branch",
"start a recovery scan",
"disassociate tranaction from transaction branch (TM_SUCESS)",
"suspened a assocation with transaction branch (TM_SUCESS)"


};
public String toString()
{
	return toString(false);
}
/**
 * Requests are shown with the command name, then transaction and call details. Replies are shown
 * by status. The short form is prefixed with "> " for requests and "< " for replies.
 */
public String toString(boolean complete) 
{
	compBuffer = new StringBuffer();
	if (actionType == 0x00000002)
	{
		if (complete)
		{
			addInfoString(complete,"Command",messageID2String(command));
		}
		else
		{
			compBuffer.append(messageID2String(command)+" ");
		}
		// The short form names only the transaction type for commands 50 and up. The complete form
		// below lists attributes, isolation level and any XA identifiers instead.
		if (command>=50 && !complete) 
		{

			
			
			
			switch (transaction_type)
			{
				case 0 :
				{
					addInfoString(complete,"Transaction Type","local");
					break;
				}
				case 1 :
				{
					addInfoString(complete,"Transaction Type","xa");
					break;
				}
				default :
				{
					addInfoString(complete,"Transaction Type","INVALID ("+transaction_type+")");
					break;
				}
				
				
			}
		}
		
		if (command>=50 && complete) 
		{

			compBuffer.append("\nTransaction Infomation\n");
			addInfoString(complete,"Transaction attributes",String.valueOf(tran_attributes));
			addInfoString(complete,"Transaction Isolation Level",String.valueOf(tran_isolation_level));
			if (xid != null)
			{
				addInfoString(complete,"XA Transaction ID","\n"+BINPUtils.dumpBufferToString(xid));
			}
			if (j_xar != null)
			{
				addInfoString(complete,"XAResource","\n"+j_xar.getClass().getName());
			}
			if (j_xid !=null)
			{
				addInfoString(complete,"XID","\n"+j_xid.getClass().getName());
			}
			
			if (transaction_end_flag !=-1)
			{
				if (complete)
				{
					if (transaction_end_flag!=-1)
					{
						// The flag read from the wire is used directly as the table index.
						addInfoString(complete,"Transaction end flag",transaction_flags_table[transaction_end_flag]+" ("+transaction_end_flag+")");
					}
					
				}
			}
			
		}
		
		// Only command 1 adds further details; the other known codes add nothing here.
		switch (command)
		{
			case 0 :
				{
					break;
				}
			case 1 :
			{
				if (serviceName!=null && serviceName.length()!=0){addInfoString(complete,"Service Name",serviceName);}
				if (className.length()!=0){addInfoString(complete,"Class Name",className);		}
				if (sessionID!=null && sessionID.length()!=0)
				{
					if (complete)
					{
						addInfoString(complete,"Session Identifer",sessionID);
					}
				}
				
				switch (stateAttribute)
				{
					case 1 : 
					{
						addInfoString(complete,"Program State","statefull");
						break;
					}
					case 2 : 
					{
						addInfoString(complete,"Program State","Stateless");
						break;
					}
					case 0 :
					{
						addInfoString(complete,"Program State","state not specified");
						break;
					}
					default : 
					{
						break;
					}
				}
				
				// Command 1 repeats the transaction block in complete mode, plus the count of
				// input parameters.
				if (complete)
				{
					compBuffer.append("\nTransaction Infomation\n");
					
					addInfoString(complete,"Transaction attributes",String.valueOf(tran_attributes));
					addInfoString(complete,"Transaction Isolation Level",String.valueOf(tran_isolation_level));
					if (xid != null)
					{
						addInfoString(complete,"XA Transaction ID","\n"+BINPUtils.dumpBufferToString(xid));
					}
					if (j_xar != null)
					{
						addInfoString(complete,"XAResource","\n"+j_xar.getClass().getName());
					}
					if (j_xid !=null)
					{
						addInfoString(complete,"XID","\n"+j_xid.getClass().getName());
					}
					addInfoString(complete,"\nNumber of input parameters",String.valueOf(no_of_input_parameters));
					
					
				}
				
				
				
				
				break;
			}
			case 2 : 
			{
				break;
			}
			case 3 :
			{
				break;
			}
			case 50 : break;
			case 51 : break;
			case 52 : break;
			case 53 : break;
			case 54 : break;
			case 55 : break;
			case 56 : break;
			default :
			{
				break;
			}
					
			
		}
		
		// Leftover bytes appear only in the complete form, as a hex dump.
		if (rest != null && complete)
		{
			String dumpBuf = BINPUtils.dumpBufferToString(rest);
			 
			addInfoString(complete,"\nRest of bundle\n","\n"+dumpBuf);
			
			
		}
		if (complete)
		{
			return compBuffer.toString() ;
		}
		else 
		{
			return "> "+compBuffer.toString() ;
		}
		
	}
	else
	{
		// Any action type other than 2, including -1 on an unread action, is shown as a reply. An
		// unread action therefore prints as OK with a null value.
		switch (errorReplyStatus)
		{
			case 0 :
			{
				if (!complete)
				{
					compBuffer.append("< OK - return-code=");
				}

				// For an Integer 42 the short form reads "< OK - return-code=[42]
				// [java.lang.Integer] ".
				addInfoString(complete,"Status (OK)",String.valueOf(okStatusObject));
				addInfoString(complete,"Status Type",okStatusObject == null ? "null" : okStatusObject.getClass().getName());

				return compBuffer.toString();
			}
			case 1 : 
			{
				
				
				if (!complete)
				{
					compBuffer.append("< ");
				}
				addInfoString(complete,"Error Message",errorMessage);
				addInfoString(complete,"Error Type",String.valueOf(errorType));
				addInfoString(complete,"Error Code",String.valueOf(errorCode));
				addInfoString(complete,"Error Class",errorClassName);
				addInfoString(complete,"Error Extra Info",errorExtraInfo);
				return compBuffer.toString();
			}
			case 2 : 
			{
				if (!complete)
				{
					compBuffer.append("< OK ");
				}
				addInfoString(complete,"Status (OK)","no return-code given");
				return compBuffer.toString();
			}
			// Unknown reply statuses produce an empty string.
			default : return "";
		}

	}
	
		
}

public void intpretMFBINPMessage()
{
	/* Decodes the bundle: a reply status for replies, or for requests the
	 * command, the authentication block and the command specific data.
	 * Whatever is left unread is kept in rest.
	 * */
	
	ByteArrayInputStream bais = new ByteArrayInputStream(bundle);
	DataInputStream dis = new DataInputStream(bais);
	// Every action type other than 2 is decoded as a reply.
	if (actionType!=0x00000002)
	{
		try 
		{
			
			// error status reply 
			errorReplyStatus = dis.readShort();
			switch (errorReplyStatus)
			{
				case 0 : 
				{
					// status information
					int type = dis.readInt();
					okStatusObject = readParameterGivenType(dis, type);
					// Returning here skips the capture of rest at the end, so replies with status
					// 0, 1 or 2 never set rest.
					return;
				}
				case 1 ://error 
				{
					// error information 
					
					errorType = dis.readShort();
					errorCode = dis.readInt();
					errorMessage = BINPUtils.readUTF8Constant(dis);
					errorClassName = BINPUtils.readUTF8Constant(dis);
					errorExtraInfo = BINPUtils.readUTF8Constant(dis);
					return;
				}
				case 2 : 
				{
					// nothing
					
					return;
				}
			}	
		} 
		catch (IOException ex) 
		{
			// malformed bundles are left partly decoded
			ex.printStackTrace();
		}
	}
	else
	{
		try 
		{
			// The first int of a request is read and discarded.
			dis.readInt();
			int cmd = dis.readInt();
		
			command = cmd;
			// The authentication block always comes straight after the command, before any
			// command-specific data.
			auth = new AuthenticationInformation(dis);
			switch(cmd)
			{
				case 0 : // ping
				{
					break;
					
				}
				case 51 :  // end XA
				case 52 :  // forget XA
				case 50 :  // commit
				case 53 :  // prepare
				case 54 :  // recover
				case 55 :  // rollback
				case 56 :  // start
				{
					// All transaction commands share this layout: transaction type, info count and
					// info entries.
					transaction_type		 		= dis.readInt();
					tran_info_count					= dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					if (cmd == 51)
					{
						// Only end (51) carries a trailing end flag.
						transaction_end_flag = dis.readInt();
						
					}
					break;
				}
				
				case 3 : // dispose 
				{
					break;
				}
				case 1 :  // cobcall 
				{
					int totalNumberOfProperties = 0;
					// Call layout: class, service and session strings, a counted list of property
					// strings, the state attribute, a transaction info block, attributes,
					// isolation level and the parameter count.
					className = BINPUtils.readUTF8Constant(dis);
					serviceName = BINPUtils.readUTF8Constant(dis);
					sessionID = BINPUtils.readUTF8Constant(dis);
					callprops = new Vector();
					totalNumberOfProperties = dis.readInt();
					for (int c = 0 ; c< totalNumberOfProperties ; c++)
					{
						callprops.add(BINPUtils.readUTF8Constant(dis));
					}
					stateAttribute = dis.readInt();
					
					
					tran_info_count					= dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count) ;
					tran_attributes 				= dis.readInt();
					tran_isolation_level 			= dis.readInt();
					no_of_input_parameters =  dis.readInt();
					break;
				
				}
				
				default :
				{
					break;
				}

			 

				
			}
		}
		catch (IOException ex)
		{
			// malformed bundles are left partly decoded
		}
		
	}
	try
	{
		// On a byte-array stream, available gives the exact number of bytes still unread.
		if (dis.available()!=0)
		{
			rest = new byte[dis.available()];
			
			dis.readFully(rest);
		}
		else
		{
			rest = null;
		}
		
		
	}
	catch (IOException ex)
	{
		ex.printStackTrace();
	}
	
}
/**
 * Maps known command codes to names; an unknown code such as 99 becomes "MessageID=99".
 */
private String messageID2String(int id)
{
	switch (id)
	{
		case 0  : return ("ping");
		case 1 : return ("cobcall");
		
		case 2  : return ("cobload -> NOT PORTABLE");
		case 3  : return ("dispose");
		case 50 : return ("commit");
		case 51 : return ("end");
		case 52 : return ("forget");
		case 53 : return ("prepare");
		case 54 : return ("recover");
		case 55 : return ("rollback");
		case 56 : return ("start");
		
		default : return ("MessageID="+id);
	}
		
}
public int getActionType()
{
	return actionType;
}
	
private JTextArea jDiffArea = null;

public void setDiffArea(JTextArea jDiffArea)
{
	this.jDiffArea = jDiffArea;
}
	/**
	 * Reads tran_info_count entries, each a flag followed by its data: 1 is an XA id with a
	 * one-byte length (0 to 255 bytes), 2 a serialized XAResource object, and 3 a serialized XID
	 * object. A later entry with the same flag overwrites an earlier one. Any other flag throws,
	 * which leaves the request partly decoded.
	 */
	private void readTransactionInfoBlock(DataInputStream dis, int tran_info_count) throws IOException
	{
		for (int c =0 ; c< tran_info_count ; c++)
		{
			int flag = dis.readInt();
			switch (flag)
			{
				case 0x01 : 
				{
					int length = dis.readUnsignedByte();
					
					xid = new byte[length];
					dis.readFully(xid);
					break;
				}
				case 0x02 :
				{
					try
					{
						j_xar = BINPUtils.readBINPSerialObject(dis);
						break;
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
						throw ex;
					}
				}
				case 0x03 :
				{

					try
					{
						j_xid = BINPUtils.readBINPSerialObject(dis);
						break;
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
						throw ex;
					}
					
				}
				default :
				{
						throw new IOException("Sorry unknown transaction information passed to readTransactionInfoBlock()");
				}
				
			}
		}
	}
	
	
	public int getCommand() 
	{
		return this.command;
	}
	public String getErrorClassName()
	{
		return errorClassName;
	}
	public int getErrorCode()
	{
		return errorCode;
	}
	public String getErrorExtraInfo()
	{
		return errorExtraInfo;
	}
	public String getErrorMessage()
	{
		return errorMessage;
	}
	public short getErrorReplyStatus()
	{
		return errorReplyStatus;
	}
	public String getClassName()
	{
		return className;
	}
	
	public String getServiceName()
	{
		return serviceName;
	}
	
	public String getSessionID() 
	{
		return sessionID;
	}
	public int getStateAttribute()
	{
		return stateAttribute;
	}

	public Object getOkStatusObject() 
	{
		return okStatusObject;
	}

	public short getErrorType() 
	{
		return errorType;
	}
	/**
	 * Reads a request's authentication block from the shared stream at construction, so it
	 * consumes exactly the bytes between the command and the command data.
	 */
	public class AuthenticationInformation 
{
		
		public AuthenticationInformation(DataInputStream dis) throws IOException
		{
			this.dis = dis;
			readAuthentcationInformation();
			
		}
		
		private DataInputStream dis;
		private int authenticationFlavour;
		private byte[] authInfo;
		
		private String userName =null;
		private String password = null;
		private String realm = null;
		private Object authObject = null;
		
		public void readAuthentcationInformation() throws IOException 
		{
			// Flavour is a bit mask read in fixed order: 0x01 adds user, password and realm
			// strings, 0x02 a serialized object, and 0x04 a counted list of tokens. A flavour of
			// 5, for example, reads the credentials and then the tokens.
			authenticationFlavour = dis.readInt();
			
			if ((authenticationFlavour & 0x01)!=0)
			{
				userName = BINPUtils.readUTF8Constant(dis);
				password = BINPUtils.readUTF8Constant(dis);
				realm 	 = BINPUtils.readUTF8Constant(dis);
			}
			
			if ((authenticationFlavour & 0x02)!=0)
			{
				authObject = BINPUtils.readBINPSerialObject(dis);
			}
			if ((authenticationFlavour & 0x04)!=0)
			{	
				int totalTokens = dis.readInt();
				for (int c = 0;c<totalTokens;c++)
				{
					int tokenType;
					tokenType = dis.readInt();
					// Each token is sent as an int type, an int length and that many bytes.
					int len=dis.readInt();
					byte[] byteToken = new byte[len];dis.readFully(byteToken);
					new SecurityToken(tokenType, new String(byteToken));

				}
				
			}
			
		}

		/**
		 * Reports only whether any authentication bit was set.
		 */
		public String toString() 
		{
			if (authenticationFlavour!=0)
			{
				return " (authentication information included)";
			}
			else
			{
				return " (unauthorised)";
			}
		}
	}
}
