package com.norberen.openesql;
import java.util.HashMap;

public class RunTime {
	protected SQLDA[]					SQLDAs = new SQLDA[400];
	protected char						esqlversion;
	protected Connection				currentConnection;
	protected HashMap<String,Connection> connections; // used with CONNECT TO
	protected Error						errorHandler;
	protected boolean					autocommit;
	protected enum						OptionToken {
		LOGINTIME, QUERYTIME, APPLICATION, HOST, NOVALUE;

		// maps an option keyword to its token, NOVALUE if unknown
		public static OptionToken encode(String s) {
			try {
				return valueOf(s.toUpperCase());
			} catch (Exception e) {
				return NOVALUE;
			}
		}
	};
	/**
	 * -1 is both the initial value and what a rejected LOGINTIME or QUERYTIME stores.
	 */
	protected int						LoginTimeout = -1;
	protected int						StatementTimeout = -1;
	protected String					ApplicationID = "";
	protected String					WorkstationID = "";
	protected Connection				savedConnection; // for AT

	public enum DetectDateMode { Client, Server, None };

	private int LegalTimeValue(String time, String optname) {
		int realval= -1;
		boolean success=false;
		String msg="";
		try {
			realval = Integer.parseInt(time);
			success=true;
		} catch (Exception e) {
			success=false;
		}
		// Non-integer text sets -19103, with the option name and text in the message, and stores
		// -1.
		if (!success) {
			msg = String.format(errorHandler.MsgLookup.getString("IDS_SQL_MSG_E103b"),
					optname, time);
			errorHandler.setSQLError(-19103, "IM001", msg);
			return -1;
		}

		if (realval < 0 || realval > Integer.MAX_VALUE) {
			msg = String.format(errorHandler.MsgLookup.getString("IDS_SQL_MSG_E103b"),
					optname, time);
			errorHandler.setSQLError(-19103, "IM001", msg);
			return -1;
		}
		return realval;
	}

	private void doSetOption(String currentText) throws Exception {
		String option="";
		Util util = new Util(currentText, this);

		// SET
		option = util.parse(true);
		// second keyword
		option = util.parse(true);

		// keyword
		option = util.parse(true).toUpperCase();
		// Unknown keywords, and the literal word NOVALUE, both reach the default error.
		switch (OptionToken.encode(option)) {
		case LOGINTIME:
			// integer
			option = util.parse(true);
			LoginTimeout = LegalTimeValue(option, "LOGINTIME");
			break;
		case QUERYTIME:
			// integer
			option = util.parse(true);
			StatementTimeout = LegalTimeValue(option, "QUERYTIME");
			break;
		case APPLICATION:
			ApplicationID = util.parse(true);
			break;
		case HOST:
			WorkstationID = util.parse(true);
			break;
		default:
			errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			break;
		}
	}

	private void doSetDirective(String currentText) throws Exception {
		String option = "";
		Util util = new Util(currentText, this);

		// SET
		option = util.parse(true);
		// second keyword
		option = util.parse(true);

		// option name
		option = util.parse(true).toUpperCase();
		String value = util.parse(true).toUpperCase();
		// The '=' is optional, so "DATE ISO" and "DATE = ISO" are both accepted.
		if (value.equals("=")) {
			value = util.parse(true).toUpperCase();
		}

		switch (option) {
		case "DATE":
			switch (value) {
			case "USA": currentConnection.dateOption = '1'; break;
			case "EUR": currentConnection.dateOption = '2'; break;
			case "ISO": currentConnection.dateOption = '6'; break;
			case "JIS": currentConnection.dateOption = '3'; break;
			case "ODBC": currentConnection.dateOption = '4'; break;
			case "EXTERNAL": currentConnection.dateOption = '5'; break;
			case "DEFAULT": currentConnection.dateOption = ' '; break;
			default:
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
				break;
			}
			break;
		case "TIME":
			switch (value) {
			case "USA": currentConnection.timeOption = '1'; break;
			case "EUR": currentConnection.timeOption = '2'; break;
			case "ISO": currentConnection.timeOption = '6'; break;
			case "JIS": currentConnection.timeOption = '3'; break;
			case "ODBC": currentConnection.timeOption = '4'; break;
			case "EXTERNAL": currentConnection.timeOption = '5'; break;
			case "DEFAULT": currentConnection.timeOption = ' '; break;
			default:
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
				break;
			}
			break;
		case "DATEDELIM":
			// A delimiter must be exactly one non-control character. An empty or longer value is
			// rejected.
			if (value.length() != 1 || Character.isISOControl(value.charAt(0))) {
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			} else {
				currentConnection.dateDelimOption = value.charAt(0);
			}
			break;
		case "TIMEDELIM":
			if (value.length() != 1 || Character.isISOControl(value.charAt(0))) {
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			} else {
				currentConnection.timeDelimOption = value.charAt(0);
			}
			break;
		case "TSTAMPSEP":
			if (value.length() != 1 || Character.isISOControl(value.charAt(0))) {
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			} else {
				currentConnection.tstampSepOption = value.charAt(0);
			}
			break;
		case "DETECTDATE":
			switch (value) {
			case "CLIENT": currentConnection.detectDateOption = DetectDateMode.Client; break;
			case "SERVER": currentConnection.detectDateOption = DetectDateMode.Server; break;
			case "OFF":    currentConnection.detectDateOption = DetectDateMode.None;   break;
			default:
				errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
				break;
			}
			break;
		default:
			errorHandler.setSQLError(-19103, "IM001", "IDS_SQL_MSG_E103a");
			break;
		}
	}

	private void setCurrentConnection(String name) {
		Connection conn = null;
		
		// From esqlversion '3' on, connection names are stored in upper case. Lookups must fold
		// the same way or they miss.
		if (esqlversion >= '3') name = name.toUpperCase();
		if (connections.containsKey(name)) {
			conn = connections.get(name);
			currentConnection = conn;
		} 
		// An unknown name leaves currentConnection unchanged and sets -19702.
		if (conn == null) {
			errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702a");
		}
	}

	private String doAt(String precompiled) throws Exception {
		String at;
		Util util = new Util(precompiled, this);

		at = util.parse(true);
		if (!at.equalsIgnoreCase("AT")) {
			// A statement without a leading AT is returned untouched.
			return precompiled;
		}
		at = util.parse(true);
		// The previous connection is saved before switching, even if the name then turns out to be
		// unknown.
		savedConnection = currentConnection;
		setCurrentConnection(at);
		return util.getUnparsedText();
	}


	private void doSetConnection(String currentText) throws Exception {
		String at;
		Util util = new Util(currentText, this);

		at = util.parse(true);
		if (!at.equalsIgnoreCase("SET")) {
			return;
		}
		at = util.parse(true);
		if (!at.equalsIgnoreCase("CONNECTION")) {
			return;
		}
		String connStr = util.parse(true);
		setCurrentConnection(connStr);
	}


	public String TrimTrailingSpaces(String str) {
		String trim=" ";
		int len = str.length();

		// Scans back to the last non-whitespace character. An empty or all-whitespace string
		// yields " ".
		while (len > 0) {
			len--;
			if (!Character.isWhitespace(str.charAt(len))) {
				trim = str.substring(0,len + 1);
				break;
			}
		}
		if (trim == null || trim.length() == 0) {
			trim = " ";
		}
		return trim;
	}

	public String UnquoteValue(String quoted) {
		String unquoted;

		// Strips one matching pair of single or double quotes. Mixed or unquoted text is returned
		// as is, and a lone quote gives " ".
		if (quoted.charAt(0) == '\'' && quoted.charAt(quoted.length()-1) == '\'') {
			if (quoted.length() >= 2) {
				unquoted = quoted.substring(1, quoted.length() - 1);
			} else {
				unquoted = " ";
			}
		} else if (quoted.charAt(0) == '"' && quoted.charAt(quoted.length()-1) == '"') {
			if (quoted.length() >= 2) {
				unquoted = quoted.substring(1, quoted.length() - 1);
			} else {
				unquoted = " ";
			}
		} else {
			unquoted = quoted;
		}
		return unquoted;
	}

	private String replaceParams(String select, SQLDA sqlda, int ppar) {
		StringBuilder query = new StringBuilder();
		char quote=' ';
		boolean inQuote=false;

		for (char c : select.toCharArray()) {
			switch (c) {
			case '"':
			case '\'':
				if (inQuote) {
					if (quote == c) {
						inQuote = false;
					}
				} else {
					inQuote = true;
					quote = c;
				}
				break;
			case '?':
				if (!inQuote) {
					ppar++;
					// ppar holds the index before the first marker. It is raised before each
					// lookup, so with -1 the first ? outside quotes takes SQLParams[0], the second
					// takes [1], and so on.
					SQLParam param = sqlda.SQLParams.get(ppar);
					if (param.sqlnull) {
						query.append(" NULL ");
					} else {
						String s = param.sqldata.toString();
						// Numeric and boolean types go in unquoted only when the text is TRUE,
						// FALSE or parses as a BigDecimal. Any other text falls through and is
						// quoted.
						switch (param.sqltype) {
						case java.sql.Types.BIT:
						case java.sql.Types.TINYINT:
						case java.sql.Types.BIGINT:
						case java.sql.Types.NUMERIC:
						case java.sql.Types.DECIMAL:
						case java.sql.Types.INTEGER:
						case java.sql.Types.SMALLINT:
						case java.sql.Types.FLOAT:
						case java.sql.Types.REAL:
						case java.sql.Types.DOUBLE:
						case java.sql.Types.BOOLEAN:
							if (isNumericLiteral(s)) {
								query.append(" " + s.trim() + " ");
								break;
							}
							// not a plain number, pass it as a quoted literal
						default:
							// double embedded quotes so the value stays a single literal
							s = TrimTrailingSpaces(s).replace("'", "''");
							// Example: "O'Brien  " becomes 'O''Brien'. An all-blank value becomes
							// ' ', never ''.
							String s1 = "'" + s + "'";
							query.append(s1);
							break;
						}
					}
					// replace ? param
					continue;
				}
			default:
				// copy ordinary characters
				query.append(c);
				break;
			}
		}
		return query.toString();
	}

	private String replaceParams(String select, int ppar) {
		// Chooses the descriptor by its SQLDAs index and starts numbering at -1, so markers map to
		// parameters from 0.
		return replaceParams(select, SQLDAs[ppar], -1);
	}

	private static boolean isNumericLiteral(String s) {
		String t = s.trim();
		if (t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE")) {
			return true;
		}
		try {
			new java.math.BigDecimal(t);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void doBindConnection(java.sql.Connection conn, String name) {
		try {
			String connectName = "";
			String connectWord = "";
			Util util = new Util(name, this);
			// BIND
			util.parse(true);
			// CONNECTION
			util.parse(true);
			// connect name or TO
			connectName = util.parse(true);
			// When the third word is TO, the name stays empty and the connection is stored under
			// the key "".
			if (connectName.compareToIgnoreCase("TO") != 0) {
				// connect name
				connectWord = connectName;
			}
			if (esqlversion >= '3') connectWord = connectWord.toUpperCase();
			// Names must be unique. A repeat sets -19707 and leaves the existing entry in place.
			if (connections.containsKey(connectWord)) {
				// duplicate connection error
				errorHandler.setSQLError(-19707, "IM001", "IDS_SQL_MSG_E707");
				return;
			}			
			Connection newcon = Connection.BindConnection(connectWord, conn, autocommit, this);
			// The connection is registered and made current only if one came back and no negative
			// SQLCode was set during the bind.
			if (newcon != null && errorHandler.SQLCode >= 0) {
				if (esqlversion >= '3') connectWord = connectWord.toUpperCase();
				connections.put(connectWord, newcon);
				currentConnection = newcon;
			}
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}

	private void doUnbindConnection(String name) {
		try {
			String connectWord = "";
			Util util = new Util(name, this);
			// UNBIND
			util.parse(true);
			// CONNECTION
			util.parse(true);
			// connect name or CURRENT/DEFAULT
			connectWord = util.parse(true);

			if (esqlversion >= '3') connectWord = connectWord.toUpperCase();
			if (connectWord.length() == 0 || connectWord.compareToIgnoreCase("CURRENT") == 0 || connectWord.compareToIgnoreCase("DEFAULT") == 0) {
				if (currentConnection != null) {
					// Removal uses the connection's own name, which must equal the key it was
					// stored under.
					connections.remove(currentConnection.name);
					currentConnection.Unbind(errorHandler);
					// Current is cleared here. There is no fallback to the default connection on
					// this path.
					currentConnection = null;
				} else {
					// connection not active error
					errorHandler.setSQLError(-19702, "IM001", "IDS_SQL_MSG_E702b");
					return;
				}
			} else {
				Connection conn = connections.get(connectWord);
				if (conn != null) {
					connections.remove(connectWord);
					conn.Unbind(errorHandler);
					// After a named connection is unbound, current falls back to the default ("")
					// connection if one exists. Otherwise it is left as it was.
					if (connections.containsKey("")) currentConnection = connections.get("");
				} else {
					// unknown connection error
					errorHandler.setSQLError(-19701, "IM001", "IDS_SQL_MSG_E701b", connectWord);
					return;
				}
			}
		} catch (Exception e) {
			errorHandler.ProcessException(e);
		}
	}

}
