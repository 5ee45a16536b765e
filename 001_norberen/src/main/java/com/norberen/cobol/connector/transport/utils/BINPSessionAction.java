/*
 * Decodes one recorded session entry, either a request or a reply byte bundle, and renders it as a
 * one-line or multi-line description. readAction reads an action type and a length-prefixed bundle
 * from a stream, then intpretMFBINPMessage parses that bundle into fields. For type 2 these are a
 * command id, an authentication block and command-specific transaction or call data; for any other
 * type they are a reply status with a typed return value or error details. Bytes left after
 * parsing are kept in rest. toString(boolean) reads only these parsed fields, so it shows whatever
 * parsing reached before an IOException stopped it.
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

public class BINPSessionAction {
	/**
	 * Raw payload of the entry; intpretMFBINPMessage wraps it in a ByteArrayInputStream, so it
	 * must be non-null before that call.
	 */
	private byte[] bundle = null;

	/**
	 * -1 until set; intpretMFBINPMessage and toString treat 2 as a request and every other value
	 * as a reply.
	 */
	private int actionType = -1;

	private int command;

	private String className = "";

	private String serviceName;

	private String sessionID;

	private Vector callprops;

	private int stateAttribute;

	private AuthenticationInformation auth;

	/**
	 * Reply status: 0 is OK with a typed value, 1 is an error and 2 is OK without a value;
	 * toString returns an empty string for any other status.
	 */
	private short errorReplyStatus;

	private short errorType = -1;

	private int errorCode = 0;

	private String errorMessage = "";

	private String errorClassName = "";

	private String errorExtraInfo = "";

	private Object okStatusObject = null;

	/**
	 * The -1 defaults in this group mark values the bundle did not carry; for example, only
	 * command 51 sets transaction_end_flag.
	 */
	private int tran_info_count = -1;

	private int tran_attributes = -1;

	private int tran_isolation_level = -1;

	private int no_of_input_parameters = -1;

	private byte[] xid = null;

	private Object j_xar = null;

	private Object j_xid = null;

	private int transaction_type = -1;

	private int transaction_end_flag = -1;

	/**
	 * Bytes left unread after parsing, or null when none remain.
	 */
	private byte[] rest = null;

	/**
	 * Output buffer shared by toString(boolean) and addInfoString; each render replaces it, so
	 * addInfoString is only meaningful during a render.
	 */
	private StringBuffer compBuffer = null;

	/**
	 * Indexed by transaction_end_flag when rendering, so a flag has to fall in the range 0 to 9.
	 */
	private String[] transaction_flags_table = { "none", "new local",
			"part of local", "xa TM_FAIL", "join existing branch",
			"use one phase commmit",
			"resume a suspended transaction branch",
			"start a recovery scan",
			"disassociate tranaction from transaction branch (TM_SUCESS)",
			"suspened a assocation with transaction branch (TM_SUCESS)" };

	private JTextArea jDiffArea = null;

	/**
	 * Leaves every field at its default so that readAction can fill it from a stream.
	 */
	public BINPSessionAction() {

	}

	/**
	 * Stores the bundle without parsing it; the parsed fields stay at defaults until
	 * intpretMFBINPMessage runs.
	 */
	public BINPSessionAction(int actionType, byte[] bundle) {
		this.bundle = bundle;
		this.actionType = actionType;
	}

	public int getAction() {
		return this.actionType;
	}

	public byte[] getBundle() {
		return this.bundle;
	}

	/**
	 * Reads an int type; for 2 or 3 it reads an int length and exactly that many bytes, then
	 * parses them. Example: 00 00 00 02, 00 00 00 05 and five bytes give a request with a 5-byte
	 * bundle. Any other type returns -1 after consuming only the four type bytes. readFully throws
	 * EOFException if the stream ends early.
	 */
	int readAction(DataInputStream dis) throws IOException {
		int iSessionAction = -1;
		int iBundleSize;

		iSessionAction = dis.readInt();

		switch (iSessionAction) {
		case 2:
			iBundleSize = dis.readInt();
			this.bundle = new byte[iBundleSize];
			dis.readFully(bundle, 0, iBundleSize);
			this.actionType = 2;
			intpretMFBINPMessage();
			return this.actionType;
		case 3:
			iBundleSize = dis.readInt();
			this.bundle = new byte[iBundleSize];

			dis.readFully(bundle, 0, iBundleSize);
			this.actionType = 3;
			intpretMFBINPMessage();
			return this.actionType;
		}
		return -1;
	}

	/**
	 * Reads one value whose encoding is chosen by the type tag. Tag 10 reads modified UTF-8 with a
	 * 2-byte length, and tag 11 reads a long length and that many bytes. Tag 101 reads an int
	 * count of tag/value pairs, reads them recursively and converts them to a primitive array. An
	 * empty list comes back as an empty Object[]. An unknown tag throws IOException; for example,
	 * 9 gives "Unknown_type_0x9".
	 */
	private Object readParameterGivenType(DataInputStream dis, int type)
			throws IOException {
		long l = 0L;

		switch (type) {
		case 1:
			return new Short(dis.readShort());

		case 2:
			return new Integer(dis.readInt());

		case 3:
			return new Long(dis.readLong());

		case 4:
			return new Double(dis.readDouble());

		case 5:
			return new Float(dis.readFloat());

		case 6:
			return new Byte(dis.readByte());

		case 7:
			return new Boolean(dis.readBoolean());

		case 8:
			return new Character(dis.readChar());

		case 10:
			return dis.readUTF();

		case 11:
			l = dis.readLong();

			byte[] data = new byte[(int) l];
			dis.readFully(data);

			return data;

		case 12:
			return BINPUtils.readBINPSerialObject(dis);

		case 101:

			int iSize = dis.readInt();
			ParameterList pl = new ParameterList();

			for (int c = 0; c < iSize; c++) {
				pl.add(readParameterGivenType(dis, dis.readInt()));
			}

			Object[] oParams = pl.getArguments();

			if (oParams.length == 0)
				return oParams;

			// The element type of the first entry picks the converter for the whole array.
			switch (BINPUtils.getBINPObjectType(oParams[0])) {
			case 1:
				return BINPUtils.convertObjectArray2ShortArray(oParams);

			case 2:
				return BINPUtils.convertObjectArray2IntArray(oParams);

			case 3:
				return BINPUtils.convertObjectArray2LongArray(oParams);

			case 4:
				return BINPUtils.convertObjectArray2DoubleArray(oParams);

			case 5:
				return BINPUtils.convertObjectArray2FloatArray(oParams);

			case 6:
				return BINPUtils.convertObjectArray2ByteArray(oParams);

			case 7:
				return BINPUtils.convertObjectArray2BooleanArray(oParams);

			case 8:
				return BINPUtils.convertObjectArray2CharArray(oParams);

			default:
				throw new IOException("Can creative primitive array for "
						+ oParams[0].getClass().getName());
			}

		default:
			throw new IOException("Unknown_type_0x"
					+ Integer.toHexString(type));
		}
	}

	/**
	 * Appends spaces until the buffer reaches count characters; for example, "Command" (7
	 * characters) gets 23 spaces to reach 30. Longer text is left as it is.
	 */
	void pad2col(StringBuffer sb, int count) {
		while (sb.length() < count)
			sb.append(" ");
	}

	/**
	 * Full mode writes the label padded to column 30, then the value and a newline; short mode
	 * writes only "[value] ".
	 */
	private void addInfoString(boolean bFull, String prefix, String value) {
		if (bFull) { // bFull, pad out prefix and add value to string
			StringBuffer sbTemp = new StringBuffer(prefix);
			pad2col(sbTemp, 30);
			compBuffer.append(sbTemp.toString());
			compBuffer.append(value);
			compBuffer.append("\n");
		} else { // display only value, in brackets
			compBuffer.append("[" + value + "] ");
		}
	}

	public String toString() {
		return toString(false);
	}

	/**
	 * Requests print the command name, then extra lines depending on the command. Commands of 50
	 * and above add the transaction type in short mode or the transaction details in full mode.
	 * Command 1 adds call details, and full mode adds a dump of rest. Replies are rendered by
	 * errorReplyStatus instead.
	 */
	public String toString(boolean bFull) {
		compBuffer = new StringBuffer();

		if (this.actionType == 2) {
			if (bFull) {
				addInfoString(bFull, "Command", messageID2String(this.command));
			} else {
				compBuffer.append(messageID2String(this.command) + " ");
			}

			// Commands 50 to 56 are the transaction commands named in messageID2String; in short
			// mode, type 0 prints as local and 1 as xa.
			if (this.command >= 50) {
				if (!bFull) {
					switch (transaction_type) {
					case 0:
						addInfoString(bFull, "Transaction Type", "local");
						break;
					case 1:
						addInfoString(bFull, "Transaction Type", "xa");
						break;
					default:
						addInfoString(bFull, "Transaction Type",
								"INVALID (" + this.transaction_type + ")");
						break;
					}
				}
			}

			if (this.command >= 50 && bFull) {
				compBuffer.append("\nTransaction Infomation\n");
				addInfoString(bFull, "Transaction attributes", String
						.valueOf(this.tran_attributes));
				addInfoString(bFull, "Transaction Isolation Level", String
						.valueOf(this.tran_isolation_level));

				if (xid != null)
					addInfoString(bFull, "XA Transaction ID", "\n"
							+ BINPUtils.dumpBufferToString(this.xid));
				if (j_xar != null)
					addInfoString(bFull, "XAResource", "\n"
							+ j_xar.getClass().getName());
				if (j_xid != null)
					addInfoString(bFull, "XID", "\n"
							+ j_xid.getClass().getName());

				if ((this.transaction_end_flag != -1) && bFull)
					if (transaction_end_flag != -1)
						addInfoString(bFull, "Transaction end flag",
								this.transaction_flags_table[this.transaction_end_flag]
										+ " (" + this.transaction_end_flag
										+ ")");
			}

			switch (this.command) {
			case 1:
				if (this.serviceName != null && this.serviceName.length() != 0)
					addInfoString(bFull, "Service Name", this.serviceName);

				if (this.className.length() != 0)
					addInfoString(bFull, "Class Name", this.className);

				if ((this.sessionID != null) && (this.sessionID.length() != 0) && bFull)
					addInfoString(bFull, "Session Identifer", this.sessionID);

				// State values other than 0, 1 and 2 add no line.
				switch (this.stateAttribute) {
				case 0:
					addInfoString(bFull, "Program State", "state not specified");
					break;
				case 0x01:
					addInfoString(bFull, "Program State", "statefull");
					break;
				case 0x02:
					addInfoString(bFull, "Program State", "Stateless");
					break;
				}

				if (bFull) {
					compBuffer.append("\nTransaction Infomation\n");
					addInfoString(bFull, "Transaction attributes", String
							.valueOf(this.tran_attributes));
					addInfoString(bFull, "Transaction Isolation Level", String
							.valueOf(this.tran_isolation_level));

					if (this.xid != null)
						addInfoString(bFull, "XA Transaction ID", "\n"
								+ BINPUtils.dumpBufferToString(this.xid));
					if (this.j_xar != null)
						addInfoString(bFull, "XAResource", "\n"
								+ this.j_xar.getClass().getName());
					if (this.j_xid != null)
						addInfoString(bFull, "XID", "\n"
								+ this.j_xid.getClass().getName());
					addInfoString(bFull, "\nNumber of input parameters",
							String.valueOf(this.no_of_input_parameters));
				}
				break;
			}
			if ((this.rest != null) && bFull) {
				String sString = BINPUtils.dumpBufferToString(this.rest);
				addInfoString(bFull, "\nRest of bundle\n", "\n" + sString);
			}

			if (bFull)
				return compBuffer.toString();
			// Only short-mode request lines get the "> " prefix; short replies start with "< "
			// instead.
			return "> " + compBuffer.toString();
		}
		switch (this.errorReplyStatus) {
		case 0:

			if (!bFull)
				compBuffer.append("< OK - return-code=");

			// Example in short mode with an Integer 5 result: "< OK - return-code=[5]
			// [java.lang.Integer] ".
			addInfoString(bFull, "Status (OK)", String.valueOf(this.okStatusObject));
			addInfoString(bFull, "Status Type", this.okStatusObject == null ? "null"
					: this.okStatusObject.getClass().getName());
			break;
		case 1:
			if (!bFull) {
				compBuffer.append("< ");
			}
			addInfoString(bFull, "Error Message", this.errorMessage);
			addInfoString(bFull, "Error Type", String.valueOf(this.errorType));
			addInfoString(bFull, "Error Code", String.valueOf(this.errorCode));
			addInfoString(bFull, "Error Class", this.errorClassName);
			addInfoString(bFull, "Error Extra Info", this.errorExtraInfo);
			break;
		case 2:
			if (!bFull) {
				compBuffer.append("< OK ");
			}
			addInfoString(bFull, "Status (OK)", "no return-code given");
			break;
		default:
			return "";
		}
		return compBuffer.toString();
	}

	/**
	 * A request bundle holds a leading int (skipped), the command int, an authentication block and
	 * then command-specific data. An IOException while parsing a request is swallowed, so later
	 * fields keep their defaults and the remaining bytes still go to rest. For a reply, statuses
	 * 0, 1 and 2 return early, so rest stays null for them.
	 */
	public void intpretMFBINPMessage() {
		ByteArrayInputStream bis = new ByteArrayInputStream(bundle);
		DataInputStream dis = new DataInputStream(bis);

		if (actionType == 2) {
			try {
				// leading int is skipped
				dis.readInt();
				this.command = dis.readInt();
				this.auth = new AuthenticationInformation(dis);

				switch (this.command) {
				// Commands 50 to 56 share one layout: transaction type, block count and info
				// blocks; command 51 adds a trailing end flag.
				case 56:
					transaction_type = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					break;
				case 54:
					transaction_type = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					break;
				case 55:
					transaction_type = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					break;
				case 52:
					transaction_type = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					break;
				case 53:
					transaction_type = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					break;
				case 50:
					transaction_type = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					break;
				case 51:
					transaction_type = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					transaction_end_flag = dis.readInt();
					break;
				// Call layout: class, service and session strings; a property count and that many
				// strings; the state attribute; info blocks; attributes; isolation level; and the
				// parameter count. The parameters themselves are not parsed and end up in rest.
				case 1:
					this.className = BINPUtils.readUTF8Constant(dis);
					this.serviceName = BINPUtils.readUTF8Constant(dis);
					this.sessionID = BINPUtils.readUTF8Constant(dis);

					this.callprops = new Vector();

					int props = dis.readInt();

					for (int x = 0; x < props; x++) {
						this.callprops.add(BINPUtils.readUTF8Constant(dis));
					}

					this.stateAttribute = dis.readInt();
					tran_info_count = dis.readInt();
					readTransactionInfoBlock(dis, tran_info_count);
					this.tran_attributes = dis.readInt();
					this.tran_isolation_level = dis.readInt();
					this.no_of_input_parameters = dis.readInt();
					break;
				// Other commands, such as 0 (ping), carry nothing after the authentication block,
				// so their remaining bytes become rest.
				default:
					break;
				}
			} catch (IOException e) {
			}
		} else { // must be reply

			try {
				this.errorReplyStatus = dis.readShort();

				switch (this.errorReplyStatus) {
				case 0:
					int rtType = dis.readInt();
					this.okStatusObject = readParameterGivenType(dis, rtType);
					return;
				case 2:
					return;
				case 1:
					this.errorType = dis.readShort();
					this.errorCode = dis.readInt();
					this.errorMessage = BINPUtils.readUTF8Constant(dis);
					this.errorClassName = BINPUtils.readUTF8Constant(dis);
					this.errorExtraInfo = BINPUtils.readUTF8Constant(dis);
					return;
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// read last bytes
		try {
			// The stream wraps a byte array, so available() here is the exact number of bytes
			// left.
			if (dis.available() == 0) // nothing there
				this.rest = null;
			else // must be rest so read into buffer
			{
				this.rest = new byte[dis.available()];
				dis.readFully(rest);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a command id to a display name; an unknown id such as 7 gives "MessageID=7".
	 */
	private String messageID2String(int commandId) {
		switch (commandId) {
		case 0:
			return "ping";
		case 3:
			return "dispose";
		case 2:
			return "cobload -> NOT PORTABLE";
		case 1:
			return "cobcall";
		case 56:
			return "start";
		case 54:
			return "recover";
		case 55:
			return "rollback";
		case 52:
			return "forget";
		case 53:
			return "prepare";
		case 50:
			return "commit";
		case 51:
			return "end";
		}
		return "MessageID=" + commandId;
	}

	public int getActionType() {
		return actionType;
	}

	public void setDiffArea(JTextArea jDiffArea) {
		this.jDiffArea = jDiffArea;
	}

	/**
	 * Each block starts with an int id: 1 reads an xid whose length is an unsigned byte (0 to
	 * 255), 2 reads into j_xar and 3 into j_xid. A repeated id overwrites the earlier value, and
	 * an unknown id throws, ending the loop.
	 */
	private void readTransactionInfoBlock(DataInputStream binDis,
			int iNumberOfTransactionInfomationBlocks) throws IOException {
		for (int c = 0; c < iNumberOfTransactionInfomationBlocks; c++) {
			int infoIdentifier = binDis.readInt();

			switch (infoIdentifier) {
			case 1:
				xid = new byte[binDis.readUnsignedByte()];
				binDis.readFully(xid);
				break;
			case 2:
				try {
					j_xar = BINPUtils.readBINPSerialObject(binDis);
				} catch (IOException iox) {
					iox.printStackTrace();
					throw iox;
				}
				break;
			case 3:
				try {
					j_xid = BINPUtils.readBINPSerialObject(binDis);
				} catch (IOException iox) {
					iox.printStackTrace();
					throw iox;
				}
				break;
			default: {
				throw new IOException(
						"Sorry unknown transaction information passed to readTransactionInfoBlock()");
			}
			}
		}
	}

	public int getCommand() {
		return command;
	}

	public String getErrorClassName() {
		return errorClassName;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorExtraInfo() {
		return errorExtraInfo;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public short getErrorReplyStatus() {
		return errorReplyStatus;
	}

	public String getClassName() {
		return className;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getSessionID() {
		return sessionID;
	}

	public int getStateAttribute() {
		return stateAttribute;
	}

	public Object getOkStatusObject() {
		return okStatusObject;
	}

	public short getErrorType() {
		return errorType;
	}

	/**
	 * The constructor reads the authentication block straight from the shared request stream, so
	 * it must run right after the command int, and it leaves the stream at the command-specific
	 * data.
	 */
	public class AuthenticationInformation {
		private DataInputStream dis;

		private int iAuthenticationFlavour;

		private String userName = null;

		private String password = null;

		private String realm = null;

		private Object authObject = null;

		private byte[] authInfo;

		public AuthenticationInformation(DataInputStream dis) throws IOException {
			this.dis = dis;
			readAuthentcationInformation();
		}

		/**
		 * The flavour is a bitmask whose parts can combine, read in the order 1, 2, 4. Each token
		 * is a type int, a length int and that many bytes, which are decoded with the platform
		 * default charset into a SecurityToken.
		 */
		public void readAuthentcationInformation() throws IOException {
			this.iAuthenticationFlavour = dis.readInt();

			// flavour bits: 1 = user name/password/realm, 2 = object, 4 = tokens
			if ((iAuthenticationFlavour & 1) != 0) {
				userName = BINPUtils.readUTF8Constant(dis);
				password = BINPUtils.readUTF8Constant(dis);
				realm = BINPUtils.readUTF8Constant(dis);
			}

			if ((iAuthenticationFlavour & 2) != 0) {
				this.authObject = BINPUtils.readBINPSerialObject(dis);
			}

			if ((iAuthenticationFlavour & 4) != 0) {
				int iNumberOfTokens = dis.readInt();
				for (int c = 0; c < iNumberOfTokens; c++) {
					int tokenType = dis.readInt();
					byte[] tokenVal = new byte[dis.readInt()];
					dis.readFully(tokenVal);
					new SecurityToken(tokenType, new String(tokenVal));
				}
			}
		}

		/**
		 * Reports "unauthorised" only when no flavour bit is set.
		 */
		public String toString() {
			if (iAuthenticationFlavour != 0)
				return " (authentication information included)";
			return " (unauthorised)";
		}
	}
}
