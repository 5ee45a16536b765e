/*
 * Holds the state of an SQL communication area for an embedded-SQL runtime and writes it into a
 * COBOL program's storage. Statement code either sets an error directly through setSQLError,
 * giving literal text or an IDS-prefixed key that is looked up in the JdbcRunTime resource bundle,
 * or passes a caught exception to ProcessException or ProcessWarning. Those two derive the code,
 * state and message, fix the sign of the code, and remap vendor codes to standard SQLSTATE values
 * according to the target database. Reset clears the area, SetNumRows adds to a row count, and
 * CopyToApp then copies the code, state, message, counters and warning flags to fixed byte offsets
 * in the program's buffer, converting text to EBCDIC when the runtime asks for it. Each instance
 * reads its owning RunTime for the connection type, target database and the ODBC-3, NIST and
 * EBCDIC flags.
 */
package com.norberen.openesql;

import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

/*
   Error

   This class maintains the SQL communication area used by the SQL statements to send error codes back to the Cobol program,
   plus some methods to update it from exceptions.
*/

public class Error
{
    /**
     * Message keys for the resource bundle. Every value here begins with "IDS", so when one is
     * passed as the msg argument of setSQLError it is looked up in the bundle rather than stored
     * as literal text.
     */
    public static final String IDS_SQL_MSG_HVAR_NOT_DEC = "IDS_SQL_MSG_HVAR_NOT_DEC";
    public static final String IDS_SQL_MSG_HVAR_USE_BAD = "IDS_SQL_MSG_HVAR_USE_BAD";
    public static final String IDS_SQL_MSG_STMT_SYNTAX_BAD = "IDS_SQL_MSG_STMT_SYNTAX_BAD";
    public static final String IDS_SQL_MSG_SECTION_LIMIT = "IDS_SQL_MSG_SECTION_LIMIT";
	public static final String IDS_SQL_MSG_CURSOR_DUP    = "IDS_SQL_MSG_CURSOR_DUP";
	public static final String IDS_SQL_MSG_CURSOR_NOT_DECLARED = "IDS_SQL_MSG_CURSOR_NOT_DECLARED";
	public static final String IDS_SQL_MSG_BFILE_OPEN_ERROR = "IDS_SQL_MSG_BFILE_OPEN_ERROR";
	public static final String IDS_SQL_MSG_OPTION_BAD = "IDS_SQL_MSG_OPTION_BAD";
	public static final String IDS_SQL_MSG_FILE_ID = "IDS_SQL_MSG_FILE_ID";
    public static final String IDS_SQL_MSG_UNKNOWN = "IDS_SQL_MSG_UNKNOWN";
    public static final String IDS_SQL_MSG_E085 = "IDS_SQL_MSG_E085";
    public static final String IDS_SQL_MSG_E101 = "IDS_SQL_MSG_E101";
    public static final String IDS_SQL_MSG_E103a = "IDS_SQL_MSG_E103a";
    public static final String IDS_SQL_MSG_E103b = "IDS_SQL_MSG_E103b";
    public static final String IDS_SQL_MSG_E199 = "IDS_SQL_MSG_E199";
    public static final String IDS_SQL_MSG_E313 = "IDS_SQL_MSG_E313";
    public static final String IDS_SQL_MSG_E408 = "IDS_SQL_MSG_E408";
    public static final String IDS_SQL_MSG_E413 = "IDS_SQL_MSG_E413";
    public static final String IDS_SQL_MSG_E422 = "IDS_SQL_MSG_E422";
    public static final String IDS_SQL_MSG_E423 = "IDS_SQL_MSG_E423";
    public static final String IDS_SQL_MSG_E423A = "IDS_SQL_MSG_E423A";
    public static final String IDS_SQL_MSG_E501 = "IDS_SQL_MSG_E501";
    public static final String IDS_SQL_MSG_E508 = "IDS_SQL_MSG_E508";
    public static final String IDS_SQL_MSG_E514 = "IDS_SQL_MSG_E514";
    public static final String IDS_SQL_MSG_E514a = "IDS_SQL_MSG_E514a";
    public static final String IDS_SQL_MSG_E517 = "IDS_SQL_MSG_E517";
    public static final String IDS_SQL_MSG_E521 = "IDS_SQL_MSG_E521";
    public static final String IDS_SQL_MSG_E521_DB = "IDS_SQL_MSG_E521_DB";
    public static final String IDS_SQL_MSG_E523 = "IDS_SQL_MSG_E523";
    public static final String IDS_SQL_MSG_E524 = "IDS_SQL_MSG_E524";
    public static final String IDS_SQL_MSG_E525 = "IDS_SQL_MSG_E525";
    public static final String IDS_SQL_MSG_E526 = "IDS_SQL_MSG_E526";
    public static final String IDS_SQL_MSG_E527 = "IDS_SQL_MSG_E527";
    public static final String IDS_SQL_MSG_E528 = "IDS_SQL_MSG_E528";
    public static final String IDS_SQL_MSG_E701a = "IDS_SQL_MSG_E701a";
    public static final String IDS_SQL_MSG_E701b = "IDS_SQL_MSG_E701b";
    public static final String IDS_SQL_MSG_E701c = "IDS_SQL_MSG_E701c";
    public static final String IDS_SQL_MSG_E702a = "IDS_SQL_MSG_E702a";
    public static final String IDS_SQL_MSG_E702b = "IDS_SQL_MSG_E702b";
    public static final String IDS_SQL_MSG_E703 = "IDS_SQL_MSG_E703";
    public static final String IDS_SQL_MSG_E706 = "IDS_SQL_MSG_E706";
    public static final String IDS_SQL_MSG_E707 = "IDS_SQL_MSG_E707";
    public static final String IDS_SQL_MSG_E708 = "IDS_SQL_MSG_E708";
    public static final String IDS_SQL_MSG_E822 = "IDS_SQL_MSG_E822";
    public static final String IDS_SQL_MSG_E955 = "IDS_SQL_MSG_E955";
    public static final String IDS_SQL_MSG_E956 = "IDS_SQL_MSG_E956";
    public static final String IDS_SQL_MSG_E957 = "IDS_SQL_MSG_E957";
    public static final String IDS_STR_MISMATCH = "IDSTR_MISMATCH";
    public static final String IDS_AUTO_CONN_ERROR = "IDS_AUTO_CONN_ERROR";
    public static final String IDS_ODBC_ERROR = "IDS_ODBC_ERROR";
    public static final String IDS_ODBC_NOTIMP = "IDS_ODBC_NOTIMP";
    public static final String IDS_SQL_MSG_E500 = "IDS_SQL_MSG_E500";
    public static final String IDS_SQL_MSG_S21000 = "IDS_SQL_MSG_S21000";
	public static final String IDS_SQL_MSG_FATAL = "IDS_SQL_MSG_FATAL";
	public static final String IDS_SQL_MSG_E425 = "IDS_SQL_MSG_E425";
	public static final String IDS_SQL_MSG_E414 = "IDS_SQL_MSG_E414";
	public static final String IDS_SQL_MSG_E997 = "IDS_SQL_MSG_E997";
	public static final String IDS_SQL_MSG_S22023 = "IDS_SQL_MSG_S22023";
	public static final String IDS_SQL_MSG_VER_INCOMPAT = "IDS_SQL_MSG_VER_INCOMPAT";
	public static final String IDS_SQL_MSG_E519 = "IDS_SQL_MSG_E519";
	public static final String IDS_SQL_MSG_E516 = "IDS_SQL_MSG_E516";
	public static final String IDS_SQL_MSG_E512a = "IDS_SQL_MSG_E512a";
	public static final String IDS_SQL_MSG_E512b = "IDS_SQL_MSG_E512b";
	public static final String IDS_SQL_MSG_E520 = "IDS_SQL_MSG_E520";
	public static final String IDS_SQL_MSG_E808 = "IDS_SQL_MSG_E808";
    public static final String IDS_SQL_MSG_E984 = "IDS_SQL_MSG_E984";
	public static final String IDS_SQL_MSG_S16929 = "IDS_SQL_MSG_S16929";
    public static final String IDS_SQLSTATE_HY106 = "IDS_SQLSTATE_HY106";
	public static final String IDS_SQL_MSG_1401 = "IDS_SQL_MSG_1401";

	/**
	 * Message keys for the statement-syntax and dataset errors. They pair with the -21000 series
	 * return codes further down.
	 */
	public static final String IDS_ADO_ARRAY_MISMATCH = "IDS_ADO_ARRAY_MISMATCH";
	public static final String IDS_SQL_MSG_SYNTAXCHK_FAIL = "IDS_SQL_MSG_SYNTAXCHK_FAIL";
	public static final String IDS_SQL_MSG_MISSING_QUOTE = "IDS_SQL_MSG_MISSING_QUOTE";
	public static final String IDS_SQL_MSG_UNEXPECTED_TOKEN = "IDS_SQL_MSG_UNEXPECTED_TOKEN";
	public static final String IDS_SQL_MSG_WRONG_TOKEN = "IDS_SQL_MSG_WRONG_TOKEN";
	public static final String IDS_SQL_MSG_EXPECTED_COBOL_TOKEN = "IDS_SQL_MSG_EXPECTED_COBOL_TOKEN";
	public static final String IDS_SQL_MSG_EXPECTED_SQL_TOKEN = "IDS_SQL_MSG_EXPECTED_SQL_TOKEN";
	public static final String IDS_SQL_MSG_EXPECTED_INT = "IDS_SQL_MSG_EXPECTED_INT";
	public static final String IDS_SQL_MSG_EXPECTED_ARRAY = "IDS_SQL_MSG_EXPECTED_ARRAY";
	public static final String IDS_SQL_MSG_EXPECTED_TYPE = "IDS_SQL_MSG_EXPECTED_TYPE";
	public static final String IDS_SQL_MSG_EXPECTED_HVAR = "IDS_SQL_MSG_EXPECTED_HVAR";
	public static final String IDS_ADO_MSG_DATATABLE_MISSING = "IDS_ADO_MSG_DATATABLE_MISSING";
	public static final String IDS_ADO_MSG_MISSING_INPUT_PARAMS = "IDS_ADO_MSG_MISSING_INPUT_PARAMS";
	public static final String IDS_ADO_MSG_CONVERT_MISMATCH = "IDS_ADO_MSG_CONVERT_MISMATCH";
	public static final String IDS_ADO_MSG_CONVERT_LITERAL_MISMATCH = "IDS_ADO_MSG_CONVERT_LITERAL_MISMATCH";
	public static final String IDS_ADO_MSG_MISSING_OUTPUT_PARAMS = "IDS_ADO_MSG_MISSING_OUTPUT_PARAMS";
	public static final String IDS_ADO_MSG_DATASET_NOT_DECLARED = "IDS_ADO_MSG_DATASET_NOT_DECLARED";
	public static final String IDS_ADO_MSG_DATASET_NOT_IN_USE = "IDS_ADO_MSG_DATASET_NOT_IN_USE";
	public static final String IDS_ADO_MSG_DATATABLE_NOT_IN_DATASET = "IDS_ADO_MSG_DATATABLE_NOT_IN_DATASET";
	public static final String IDS_ADO_MSG_DATAROWS_NOT_DECLARED = "IDS_ADO_MSG_DATAROWS_NOT_DECLARED";
	public static final String IDS_ADO_MSG_DATAROWS_ALREADY_OPEN = "IDS_ADO_MSG_DATAROWS_ALREADY_OPEN";
	public static final String IDS_ADO_MSG_DATAROWS_NOT_OPEN = "IDS_ADO_MSG_DATAROWS_NOT_OPEN";
	public static final String IDS_ADO_MSG_DATATABLE_NOT_DECLARED = "IDS_ADO_MSG_DATATABLE_NOT_DECLARED";
	public static final String IDS_ADO_MSG_DATACOL_NOT_IN_DATATABLE = "IDS_ADO_MSG_DATACOL_NOT_IN_DATATABLE";
	public static final String IDS_ADO_MSG_NO_DATASET_SPECIFIED = "IDS_ADO_MSG_NO_DATASET_SPECIFIED";
	public static final String IDS_ADO_MSG_NO_DS_DECLARE_DATAROWS = "IDS_ADO_MSG_NO_DS_DECLARE_DATAROWS";
	public static final String IDS_ADO_MSG_WRONG_HVAR_COUNT = "IDS_ADO_MSG_WRONG_HVAR_COUNT";
	public static final String IDS_ADO_MSG_SELECT_LIST_EMPTY = "IDS_ADO_MSG_SELECT_LIST_EMPTY";
	public static final String IDS_ADO_MSG_DATASET_CYCLIC_DEPENDENCY = "IDS_ADO_MSG_DATASET_CYCLIC_DEPENDENCY";
	public static final String IDS_SQL_MSG_EXPECTED_END = "IDS_SQL_MSG_EXPECTED_END";
	public static final String IDS_ADO_MSG_ROWUPDATE_NOT_SUPPORTED = "IDS_ADO_MSG_ROWUPDATE_NOT_SUPPORTED";
	public static final String IDS_ADO_MSG_CANNOT_REFRESH_AFTER_INSERTUPDATE = "IDS_ADO_MSG_CANNOT_REFRESH_AFTER_INSERTUPDATE";
	public static final String IDS_ADO_MSG_INTO_LIST_WRONG_HVAR_COUNT = "IDS_ADO_MSG_INTO_LIST_WRONG_HVAR_COUNT";
	public static final String IDS_ADO_MSG_CONSTRAINT_ERROR = "IDS_ADO_MSG_CONSTRAINT_ERROR";
	public static final String IDS_ADO_MSG_CONCURRENCY_ERROR = "IDS_ADO_MSG_CONCURRENCY_ERROR";
	public static final String IDS_ADO_MSG_DBNULL_ERROR = "IDS_ADO_MSG_DBNULL_ERROR";
	public static final String IDS_SQL_MSG_EXPECTED_DATETIME = "IDS_SQL_MSG_EXPECTED_DATETIME";
	public static final String IDS_ADO_MSG_REPOS_NOT_FOUND = "IDS_ADO_MSG_REPOS_NOT_FOUND";
	public static final String IDS_ADO_MSG_REPOS_INIT_ERROR = "IDS_ADO_MSG_REPOS_INIT_ERROR";
	public static final String IDS_ADO_MSG_FILE_NOT_FOUND = "IDS_ADO_MSG_FILE_NOT_FOUND";
	public static final String IDS_CANNOT_LOAD_CONNECTION_CATALOG = "IDS_CANNOT_LOAD_CONNECTION_CATALOG";

	public static final String IDS_SQL_MSG_FRACTIONAL_TRUNCATION = "IDS_SQL_MSG_FRACTIONAL_TRUNCATION";
	public static final String IDS_SQL_MSG_NO_CURRENT_ROW = "IDS_SQL_MSG_NO_CURRENT_ROW";
	public static final String IDS_SQL_MSG_MUST_BE_CONTEXT_CONNECTION = "IDS_SQL_MSG_MUST_BE_CONTEXT_CONNECTION";
	public static final String IDS_SQL_MSG_INVALID_CURSOR_TYPE = "IDS_SQL_MSG_INVALID_CURSOR_TYPE";
	public static final String IDS_SQL_MSG_INVALID_LOCATOR = "IDS_SQL_MSG_INVALID_LOCATOR";
	public static final String IDS_SQL_MSG_TOO_FEW_HOSTVARS = "IDS_SQL_MSG_TOO_FEW_HOSTVARS";
	public static final String IDS_SQL_MSG_PROCEDURE_NOT_FOUND = "IDS_SQL_MSG_PROCEDURE_NOT_FOUND";
	public static final String IDS_SQL_MSG_WRONG_HVAR_TYPE = "IDS_SQL_MSG_WRONG_HVAR_TYPE";
	public static final String IDS_SQL_MSG_GOT_LOCATORS = "IDS_SQL_MSG_GOT_LOCATORS";
	public static final String IDS_SQL_MSG_JNDI_INIT_ERROR = "IDS_SQL_MSG_JNDI_INIT_ERROR";
	public static final String IDS_SQL_MSG_JNDI_PROPERTIES_BAD = "IDS_SQL_MSG_JNDI_PROPERTIES_BAD";
	public static final String IDS_SQL_MSG_JNDI_DSN_BAD = "IDS_SQL_MSG_JNDI_DSN_BAD";
	public static final String IDS_SQL_MSG_JNDI_OTHER_ERROR = "IDS_SQL_MSG_JNDI_OTHER_ERROR";
	public static final String IDS_SQL_MSG_CURSOR_TYPE_CHANGED = "IDS_SQL_MSG_CURSOR_TYPE_CHANGED";
	public static final String IDS_SQL_MSG_NO_POSITIONED_UPDATES = "IDS_SQL_MSG_NO_POSITIONED_UPDATES";

	/**
	 * Key read directly by ProcessExceptionOrWarning when the JDBC driver supplies an empty or
	 * null message.
	 */
	public static final String IDS_NO_SERVER_ERROR_MESSAGE = "IDS_NO_SERVER_ERROR_MESSAGE";

	/* Internal error message */
	public static final String IDS_SQL_MSG_INTERNAL_ERROR = "IDS_SQL_MSG_INTERNAL_ERROR";



	/**
	 * Return codes of the form SQL_RC_Ennn follow the pattern -19000 minus nnn: for example, E007
	 * is -19007 and E985 is -19985.
	 */
	public static final int SQL_RC_E007 = -19007;
	public static final int SQL_RC_E010 = -19010;

	public static final int SQL_RC_E084 = -19084;
	public static final int SQL_RC_E085 = -19085;


	public static final int SQL_RC_E101 = -19101;
	public static final int SQL_RC_E102 = -19102;
	public static final int SQL_RC_E103 = -19103;
	public static final int SQL_RC_E104 = -19104;
	public static final int SQL_RC_E105 = -19105;

	public static final int SQL_RC_E107 = -19107;
	public static final int SQL_RC_E108 = -19108;
	public static final int SQL_RC_E109 = -19109;
	public static final int SQL_RC_E111 = -19111;
	public static final int SQL_RC_E112 = -19112;
	public static final int SQL_RC_E117 = -19117;
	public static final int SQL_RC_E118 = -19118;
	public static final int SQL_RC_E119 = -19119;
	public static final int SQL_RC_E120 = -19120;
	public static final int SQL_RC_E121 = -19121;
	public static final int SQL_RC_E122 = -19122;
	public static final int SQL_RC_E125 = -19125;
	public static final int SQL_RC_E127 = -19127;
	public static final int SQL_RC_E129 = -19129;
	public static final int SQL_RC_E131 = -19131;

	public static final int SQL_RC_E132 = -19132;
	public static final int SQL_RC_E134 = -19134;

	public static final int SQL_RC_E138 = -19138;
	public static final int SQL_RC_E150 = -19150;
	public static final int SQL_RC_E151 = -19151;
	public static final int SQL_RC_E153 = -19153;
	public static final int SQL_RC_E156 = -19156;
	public static final int SQL_RC_E157 = -19157;
	public static final int SQL_RC_E158 = -19158;
	public static final int SQL_RC_E159 = -19159;
	public static final int SQL_RC_E160 = -19160;
	public static final int SQL_RC_E161 = -19161;


	public static final int SQL_RC_E170 = -19170;
    public static final int SQL_RC_E171 = -19171;
    public static final int SQL_RC_E172 = -19172;

	public static final int SQL_RC_E180 = -19180;
	public static final int SQL_RC_E181 = -19181;
	public static final int SQL_RC_E198 = -19198;
	public static final int SQL_RC_E199 = -19199;

	public static final int SQL_RC_E203 = -19203;
    public static final int SQL_RC_E204 = -19204;
    public static final int SQL_RC_E205 = -19205;
    public static final int SQL_RC_E206 = -19206;
    public static final int SQL_RC_E207 = -19207;
    public static final int SQL_RC_E208 = -19208;
    public static final int SQL_RC_E212 = -19212;
	public static final int SQL_RC_E301 = -19301;
	public static final int SQL_RC_E302 = -19302;
	public static final int SQL_RC_E303 = -19303;
	public static final int SQL_RC_E304 = -19304;
	public static final int SQL_RC_E305 = -19305;
	public static final int SQL_RC_E309 = -19309;
	public static final int SQL_RC_E311 = -19311;

	public static final int SQL_RC_E312 = -19312;
	public static final int SQL_RC_E313 = -19313;
	public static final int SQL_RC_E324 = -19324;
	public static final int SQL_RC_E401 = -19401;
	public static final int SQL_RC_E402 = -19402;

	public static final int SQL_RC_E404 = -19404;
	public static final int SQL_RC_E405 = -19405;
	public static final int SQL_RC_E406 = -19406;
	public static final int SQL_RC_E407 = -19407;
	public static final int SQL_RC_E408 = -19408;
	public static final int SQL_RC_E409 = -19409;
	public static final int SQL_RC_E410 = -19410;
	public static final int SQL_RC_E412 = -19412;

	public static final int SQL_RC_E413 = -19413;
	public static final int SQL_RC_E414 = -19414;
	public static final int SQL_RC_E415 = -19415;
	public static final int SQL_RC_E416 = -19416;
	public static final int SQL_RC_E417 = -19417;
	public static final int SQL_RC_E418 = -19418;
	public static final int SQL_RC_E419 = -19419;
	public static final int SQL_RC_E421 = -19421;
	public static final int SQL_RC_E422 = -19422;
	public static final int SQL_RC_E423 = -19423;
	public static final int SQL_RC_E500 = -19500;
	public static final int SQL_RC_E501 = -19501;
	public static final int SQL_RC_E502 = -19502;
	public static final int SQL_RC_E503 = -19503;

	public static final int SQL_RC_E504 = -19504;
	public static final int SQL_RC_E505 = -19505;
	public static final int SQL_RC_E507 = -19507;
	public static final int SQL_RC_E508 = -19508;
	public static final int SQL_RC_E509 = -19509;
	public static final int SQL_RC_E510 = -19510;
	public static final int SQL_RC_E511 = -19511;
	public static final int SQL_RC_E514 = -19514;
	public static final int SQL_RC_E516 = -19516;
	public static final int SQL_RC_E517 = -19517;
	public static final int SQL_RC_E518 = -19518;
	public static final int SQL_RC_E519 = -19519;
	public static final int SQL_RC_E520 = -19520;
	public static final int SQL_RC_E521 = -19521;
	public static final int SQL_RC_E522 = -19522;
	public static final int SQL_RC_E523 = -19523;
	public static final int SQL_RC_E524 = -19524;
	public static final int SQL_RC_E525 = -19525;
	public static final int SQL_RC_E526 = -19526;
	public static final int SQL_RC_E527 = -19527;
	public static final int SQL_RC_E528 = -19528;
	public static final int SQL_RC_E530 = -19530;
	public static final int SQL_RC_E531 = -19531;
	public static final int SQL_RC_E532 = -19532;
	public static final int SQL_RC_E533 = -19533;
	public static final int SQL_RC_E534 = -19534;
	public static final int SQL_RC_E535 = -19535;
	public static final int SQL_RC_E536 = -19536;
	public static final int SQL_RC_E537 = -19537;
	public static final int SQL_RC_E538 = -19538;
	public static final int SQL_RC_E539 = -19539;
	public static final int SQL_RC_E541 = -19541;
	public static final int SQL_RC_E542 = -19542;
	public static final int SQL_RC_E551 = -19551;
	public static final int SQL_RC_E552 = -19552;
	public static final int SQL_RC_E553 = -19553;
	public static final int SQL_RC_E554 = -19554;
	public static final int SQL_RC_E555 = -19555;
	public static final int SQL_RC_E556 = -19556;
	public static final int SQL_RC_E557 = -19557;
	public static final int SQL_RC_E558 = -19558;


	public static final int SQL_RC_E562 = -19562;
	public static final int SQL_RC_E567 = -19567;

	/**
	 * These two codes sit outside the -19nnn pattern and equal the negated number in their names.
	 */
	public static final int SQL_RC_S16929 = -16929;
	public static final int SQL_RC_S16931 = -16931;

	/**
	 * Codes from -21000 to -21038 form a separate numbered series, one per syntax-check or dataset
	 * condition, with matching IDS_ADO_MSG and IDS_SQL_MSG keys above.
	 */
	public static final int ADO_RC_ARRAY_MISMATCH = -21000;	/* Array Size not same */
	public static final int   SQL_RC_SYNTAXCHK_FAIL = -21001; /*  Syntax Check has failed */
	public static final int   SQL_RC_MISSING_QUOTE = -21002; /*  Quote missing */
	public static final int   SQL_RC_UNEXPECTED_TOKEN = -21003; /*  Unexpected Token */
	public static final int   SQL_RC_WRONG_TOKEN = -21004; /*  Wrong Token */
	public static final int   SQL_RC_EXPECTED_COBOL_TOKEN = -21005; /*  Expected COBOL Token */
	public static final int   SQL_RC_EXPECTED_SQL_TOKEN = -21006; /*  Expected SQL Token */
	public static final int   SQL_RC_EXPECTED_INT = -21007; /*  Expected literal integer */
	public static final int   SQL_RC_EXPECTED_ARRAY = -21008; /*  Expected array name */
	public static final int   SQL_RC_EXPECTED_TYPE = -21009; /*  Expected data type */
	public static final int   SQL_RC_EXPECTED_HVAR = -21010; /*  Expected host variable */
	public static final int   ADO_RC_DATATABLE_MISSING = -21011; /*  DataTable missing */
	public static final int   ADO_RC_MISSING_INPUT_PARAMS = -21012; /*  Missing input parameters */
	public static final int   ADO_RC_CONVERT_MISMATCH = -21013; /*  Conversion mismatch */
	public static final int   ADO_RC_CONVERT_LITERAL_MISMATCH = -21014; /*  Cannot convert literal to parameter */
	public static final int   ADO_RC_MISSING_OUTPUT_PARAMS = -21015; /*  Missing Output parameters */
	public static final int   ADO_RC_DATASET_NOT_DECLARED = -21016; /*  DataSet not declared */
	public static final int   ADO_RC_DATASET_NOT_IN_USE = -21017; /*  Dataset not in use */
	public static final int   ADO_RC_DATATABLE_NOT_IN_DATASET = -21018; /*  DataTable not in DataSet */
	public static final int   ADO_RC_DATAROWS_NOT_DECLARED = -21019; /*  DataRows not declared */
	public static final int   ADO_RC_DATAROWS_ALREADY_OPEN = -21020; /*  DataRows already open */
	public static final int   ADO_RC_DATAROWS_NOT_OPEN = -21021; /*  DataRows not open */
	public static final int   ADO_RC_DATATABLE_NOT_DECLARED = -21022; /*  DataTable not declared */
	public static final int   ADO_RC_DATACOL_NOT_IN_DATATABLE = -21023; /*  DataColumn not in DataTable */
	public static final int   ADO_RC_NO_DATASET_SPECIFIED = -21024; /*  No Data Set Specified */
	public static final int   ADO_RC_WRONG_HVAR_COUNT = -21025; /*  Wrong number of host variables */
	public static final int   ADO_RC_SELECT_LIST_EMPTY = -21026; /*  Select List empty */
	public static final int   ADO_RC_DATASET_CYCLIC_DEPENDENCY = -21027; /*  Cyclic dependency in DataSets */
	public static final int   ADO_RC_EXPECTED_END = -21028; /*  Expected end */
	public static final int   ADO_RC_ROWUPDATE_NOT_SUPPORTED = -21029; /*  Row update not supported */
	public static final int   ADO_RC_CANNOT_REFRESH_AFTER_INSERTUPDATE = -21030; /*  Cannot refresh after Insert/Update */
	public static final int   ADO_RC_INTO_LIST_WRONG_HVAR_COUNT = -21031; /*  Wrong number of variables in INTO list */
	public static final int   ADO_RC_CONSTRAINT_ERROR = -21032; /*  CONSTRAINT ERROR */
	public static final int   ADO_RC_CONCURRENCY_ERROR = -21033; /*  CONCURRENCY ERROR */
	public static final int   ADO_RC_NO_DS_DECLARE_DATAROWS = -21034; /*  No DataSet with DECLARE DATAROWS */
	public static final int   ADO_RC_DBNULL_ERROR = -21035; /*  DB NULL value not allowed */
	public static final int   ADO_RC_REPOS_NOT_FOUND = -21036; /*  ADO Repository not found */
	public static final int   ADO_RC_REPOS_INIT_ERROR = -21037; /*  Could not initialise ADO Repository */
	public static final int   ADO_CONNECTION_CATALOG_LOAD_FAIL = -21038; /*  Could not load connection catalog */
	/**
	 * This code equals the negated number in its name and is not in the -19nnn series.
	 */
	public static final int SQL_RC_E1401 = -1401; /* Inserted value too large for column */

	/**
	 * Further -19nnn codes, using the same naming pattern as the earlier block.
	 */
	public static final int SQL_RC_E601 = -19601;
	public static final int SQL_RC_E602 = -19602;
	public static final int SQL_RC_E603 = -19603;
	public static final int SQL_RC_E604 = -19604;
	public static final int SQL_RC_E607 = -19607;
	public static final int SQL_RC_E612 = -19612;
	public static final int SQL_RC_E613 = -19613;
	public static final int SQL_RC_E614 = -19614;
	public static final int SQL_RC_E624 = -19624;
	public static final int SQL_RC_E629 = -19629;
	public static final int SQL_RC_E631 = -19631;
	public static final int SQL_RC_E632 = -19632;
	public static final int SQL_RC_E633 = -19633;
	public static final int SQL_RC_E634 = -19634;
	public static final int SQL_RC_E637 = -19637;
	public static final int SQL_RC_E638 = -19638;
	public static final int SQL_RC_E667 = -19667;
	public static final int SQL_RC_E669 = -19669;
	public static final int SQL_RC_E670 = -19670;
	public static final int SQL_RC_E673 = -19673;
	public static final int SQL_RC_E680 = -19680;
	public static final int SQL_RC_E683  = -19683;

	public static final int SQL_RC_E701 = -19701;
	public static final int SQL_RC_E702 = -19702;
	public static final int SQL_RC_E703 = -19703;
	public static final int SQL_RC_E704 = -19704;
	public static final int SQL_RC_E705 = -19705;
	public static final int SQL_RC_E706 = -19706;
	public static final int SQL_RC_E707 = -19707;
	public static final int SQL_RC_E708 = -19708;
	public static final int SQL_RC_E802 = -19802;
	public static final int SQL_RC_E803  = -19803;
	public static final int SQL_RC_E804 = -19804;
	public static final int SQL_RC_E805 = -19805;
	public static final int SQL_RC_E808 = -19808;
	public static final int SQL_RC_E811 = -19811;
	public static final int SQL_RC_E818 = -19818;
	public static final int SQL_RC_E822  = -19822;
	public static final int SQL_RC_E840 = -19840;

	public static final int SQL_RC_E902 = -19902;
	public static final int SQL_RC_E910 = -19910;
	public static final int SQL_RC_E911 = -19911;
	public static final int SQL_RC_E912 = -19912;

	public static final int SQL_RC_E930 = -19930;
	public static final int SQL_RC_E950 = -19950;
	public static final int SQL_RC_E951 = -19951;
	public static final int SQL_RC_E952 = -19952;
	public static final int SQL_RC_E953 = -19953;
	public static final int SQL_RC_E954 = -19954;
	public static final int SQL_RC_E955 = -19955;
	public static final int SQL_RC_E956 = -19956;
	public static final int SQL_RC_E957 = -19957;
	public static final int SQL_RC_E958 = -19958;
	public static final int SQL_RC_E959 = -19959;
	public static final int SQL_RC_E960 = -19960;
	public static final int SQL_RC_E961 = -19961;
	public static final int SQL_RC_E962 = -19962;


	public static final int SQL_RC_E964 = -19964;
	public static final int SQL_RC_E968 = -19968;
	public static final int SQL_RC_E970 = -19970;
	public static final int SQL_RC_E972 = -19972;
	public static final int SQL_RC_E974 = -19974;
	public static final int SQL_RC_E976 = -19976;
	public static final int SQL_RC_E978 = -19978;
	public static final int SQL_RC_E980 = -19980;
	public static final int SQL_RC_E982 = -19982;
	public static final int SQL_RC_E983 = -19983;
	public static final int SQL_RC_E984 = -19984;
	public static final int SQL_RC_E985 = -19985;
	public static final int SQL_RC_E986 = -19986;
	public static final int SQL_RC_E988 = -19988;
	public static final int SQL_RC_E990 = -19990;
	public static final int SQL_RC_E992 = -19992;
	public static final int SQL_RC_E994 = -19994;
	public static final int SQL_RC_E995 = -19995;
	public static final int SQL_RC_E996 = -19996;

	/**
	 * Codes from -20000 to -20005 form their own series. The -30nnn codes after them are again the
	 * negated number in their names.
	 */
	public static final int ODBC_RC_NOTIMP = -20000; /* ODBC function not implemented */
	public static final int SQL_RC_MUST_BE_CONTEXT_CONNECTION = -20001; /* Must be context connection. */
	public static final int SQL_RC_INVALID_CURSOR_TYPE = -20002; /* Invalid cursor type. */
	public static final int SQL_RC_PROCEDURE_NOT_FOUND = -20003; /* Procedure not found. */
	public static final int SQL_RC_INVALID_LOCATOR = -20004; /* Invalid locator. */
	public static final int SQL_RC_WRONG_HVAR_TYPE = -20005; /* Wrong data type for host variable. */
	public static final int SQL_RC_E30020 = -30020;
	public static final int SQL_RC_E30021 = -30021;
	public static final int SQL_RC_E30040 = -30040;
	public static final int SQL_RC_E30070 = -30070;
	public static final int SQL_RC_E30071 = -30071;
	public static final int SQL_RC_E30072 = -30072;
	public static final int SQL_RC_E30073 = -30073;
	public static final int SQL_RC_E30074 = -30074;
	public static final int SQL_RC_E30080 = -30080;


	/**
	 * The code returned to the program. After ProcessExceptionOrWarning it is negative for errors,
	 * positive for warnings and 0 for success.
	 */
	public int SQLCode = 0;
	/**
	 * Starts as five spaces, but the constructor calls Reset, so any constructed instance begins
	 * with "00000".
	 */
	public String SQLState = "     ";
	public String SQLMessage = "";
	/**
	 * Six diagnostic integers, written to offsets 96 to 116 by CopyToApp. Index 0 receives the
	 * driver's unsigned code, and index 2 accumulates row counts through SetNumRows.
	 */
	public int sqlErrD[] = new int[6];
	/**
	 * Eleven one-character warning flags. Reset fills them with spaces, and CopyToApp writes them
	 * as an 11-byte string.
	 */
	public char sqlWarn[] = new char[11];
	public boolean odbcv3;
	/**
	 * Set by ProcessExceptionOrWarning when a PostgreSQL error other than 25P02 arrives, and
	 * cleared only by Reset.
	 */
	public boolean needTxRecovery = false;

	/**
	 * Caps the message at 72 characters. A 100-character message returns its first 72, while a
	 * 40-character message is returned whole.
	 */
	public String getSQLErrmc()
	{
		// Return at most 72 characters
		if (SQLMessage.length() < 72)
			return SQLMessage;
		else
			return SQLMessage.substring(0,  72);
	}

	/**
	 * Mirrors getSQLErrmc, returning the length that method would produce. A 50-character message
	 * gives 50, and any message of 72 or more characters gives 72.
	 */
	public short getSQLErrml()
	{
		if (SQLMessage.length() < 72)
			return (short) SQLMessage.length();
		else
			return 72;
	}

	/**
	 * The SQLErrD1 to SQLErrD6 accessors map one-based names to zero-based array slots, so D1 is
	 * sqlErrD[0] and D3 is sqlErrD[2].
	 */
	public int getSQLErrD1()
	{
		return sqlErrD[0];
	}

	public void setSQLErrD1(int value)
	{
		sqlErrD[0] = value;
	}

	public int getSQLErrD2()
	{
		return sqlErrD[1];
	}

	public void setSQLErrD2(int value)
	{
		sqlErrD[1] = value;
	}

	public int getSQLErrD3()
	{
		return sqlErrD[2];
	}

	public void setSQLErrD3(int value)
	{
		sqlErrD[2] = value;
	}

	public int getSQLErrD4()
	{
		return sqlErrD[3];
	}

	public void setSQLErrD4(int value)
	{
		sqlErrD[3] = value;
	}

	public int getSQLErrD5()
	{
		return sqlErrD[4];
	}

	public void setSQLErrD5(int value)
	{
		sqlErrD[4] = value;
	}

	public int getSQLErrD6()
	{
		return sqlErrD[5];
	}

	public void setSQLErrD6(int value)
	{
		sqlErrD[5] = value;
	}

	/**
	 * The SQLWarn0 to SQLWarn10 getters return the single flag character as a one-character
	 * string. After Reset, each of them returns a single space.
	 */
	public String getSQLWarn0()
	{
		return Character.toString(sqlWarn[0]);
	}

	public void setSQLWarn0(char value)
	{
		sqlWarn[0] = value;
	}

	public String getSQLWarn1()
	{
		return Character.toString(sqlWarn[1]);
	}

	public void setSQLWarn1(char value)
	{
		sqlWarn[1] = value;
	}

	public String getSQLWarn2()
	{
		return Character.toString(sqlWarn[2]);
	}

	public void setSQLWarn2(char value)
	{
		sqlWarn[2] = value;
	}

	public String getSQLWarn3()
	{
		return Character.toString(sqlWarn[3]);
	}

	public void setSQLWarn3(char value)
	{
		sqlWarn[3] = value;
	}

	public String getSQLWarn4()
	{
		return Character.toString(sqlWarn[4]);
	}

	public void setSQLWarn4(char value)
	{
		sqlWarn[4] = value;
	}

	public String getSQLWarn5()
	{
		return Character.toString(sqlWarn[5]);
	}

	public void setSQLWarn5(char value)
	{
		sqlWarn[5] = value;
	}

	public String getSQLWarn6()
	{
		return Character.toString(sqlWarn[6]);
	}

	public void setSQLWarn6(char value)
	{
		sqlWarn[6] = value;
	}

	public String getSQLWarn7()
	{
		return Character.toString(sqlWarn[7]);
	}

	public void setSQLWarn7(char value)
	{
		sqlWarn[7] = value;
	}

	public String getSQLWarn8()
	{
		return Character.toString(sqlWarn[8]);
	}

	public void setSQLWarn8(char value)
	{
		sqlWarn[8] = value;
	}

	public String getSQLWarn9()
	{
		return Character.toString(sqlWarn[9]);
	}

	public void setSQLWarn9(char value)
	{
		sqlWarn[9] = value;
	}

	public String getSQLWarn10()
	{
		return Character.toString(sqlWarn[10]);
	}

	public void setSQLWarn10(char value)
	{
		sqlWarn[10] = value;
	}


	/*
	   Construct a new Error instance, which keeps a reference to the owning runtime
	   and loads the message bundle used for message lookups.
	*/
	public Error( RunTime rts )
	{
		// Keeps the owning runtime, whose connection, target database and flags are read by the
		// exception mapping and by CopyToApp.
		lRts = rts;
		// Any exception from bundle loading is ignored, so LocRM can stay null. Later lookups in
		// setSQLError then fail inside their try blocks and store the "(Exception <...>"
		// placeholder as the message.
		try {
			// LocRM serves setSQLError, getMessage and ProcessExceptionOrWarning. MsgLookup,
			// loaded from the same bundle name, serves the public GetString.
			LocRM = ResourceBundle.getBundle("com.norberen.openesql.JdbcRunTime");

			if (MsgLookup == null)
				MsgLookup = ResourceBundle.getBundle("com.norberen.openesql.JdbcRunTime");

		} catch (Exception lEx) {
		}
		// Reset puts the area into a success state, with code 0, state "00000", zeroed counters
		// and space flags.
		Reset();
	}

	/**
	 * Returns every CopyToApp field to its success value. It does not touch odbcv3, the bundles or
	 * the runtime reference, and it clears needTxRecovery.
	 */
	public void Reset()
	{
		SQLCode = 0;
		SQLState = "00000";
		SQLMessage = "";
		for (int i = 0; i < sqlErrD.length; i++)
			sqlErrD[i] = 0;

		for (int i = 0; i < sqlWarn.length; i++)
			sqlWarn[i] = ' ';

		needTxRecovery = false;
	}

	/**
	 * Writes this area into the program's buffer starting at addr.index. The offsets used are 12
	 * for the 4-byte code, 16 for the 2-byte message length, 18 for 70 bytes of message, 96 to 116
	 * for the six counters, 120 for 11 warning bytes and 131 for the 5-byte state.
	 */
	public void CopyToApp( Reference addr, RunUnit run)
	{
		addr.put4Comp5(12, SQLCode);

		// The trailing space lengthens a state shorter than five characters. Only the five bytes
		// at offset 131 are reserved for the state.
		String state = SQLState+" ";
		Helper.moveStringToAlpha (addr.bytes, addr.index+131, 5, state, lRts.currentInstance);
		// The text is first written as ASCII, then converted in place over the same five bytes
		// when the runtime works in EBCDIC.
		if (lRts.isEBCDIC)
		{
			Reference addr2 = new Reference(addr.bytes, addr.index+131, 5);
			lRts.oesqlebc( RunTime.EBCDIC_Mode.convert_ASCII_to_EBCDIC, 5, addr2);
		}

		// This assignment is kept on the object, so a later call to getSQLErrmc also sees this
		// text instead of null.
		if (SQLMessage == null)
			SQLMessage = "No SQL error message available";

		// The loop below drops leading bracketed prefixes one at a time. For example, "[A][B]Bad
		// column" becomes "[B]Bad column" and then "Bad column".
		String msg = SQLMessage;

		// Strip any leading "[...]" prefixes from the message

		while ( msg.length() > 0 && msg.charAt(0) == '[')
		{
			int i = msg.indexOf(']');

			// The loop stops without changing the message when there is no ']' (indexOf gives -1)
			// or when ']' is the last character, since stripping would leave nothing. So "[A]"
			// stays as it is.
			if (i > 0 && i < msg.length()-1)
			{
				msg = msg.substring( i+1 );
			}
			else
				break;
		}

		// The field at offset 18 holds 70 bytes, so the length written at offset 16 is capped at
		// 70. The getSQLErrml getter caps at 72 instead.
		int len = Math.min(msg.length(), 70);
		addr.put2Comp5(16, (short) len);

		// The full stripped message is passed in, but only 70 bytes are reserved for it at offset
		// 18.
		Helper.moveStringToAlpha( addr.bytes, addr.index + 18, 70, msg, lRts.currentInstance );

		if (lRts.isEBCDIC)
		{
			Reference addr2 = new Reference(addr.bytes, addr.index + 18, 70);
			lRts.oesqlebc( RunTime.EBCDIC_Mode.convert_ASCII_to_EBCDIC, 70, addr2);
		}

		// The six counters go to consecutive 4-byte slots: index 0 at 96 through index 5 at 116.
		addr.put4Comp5(96, sqlErrD[0]);
		addr.put4Comp5(100, sqlErrD[1]);
		addr.put4Comp5(104, sqlErrD[2]);
		addr.put4Comp5(108, sqlErrD[3]);
		addr.put4Comp5(112, sqlErrD[4]);
		addr.put4Comp5(116, sqlErrD[5]);
		// The 11 warning bytes fill offsets 120 to 130, ending just before the state field at 131.
		addr.putString (120, new String(sqlWarn), 11, run);
		if (lRts.isEBCDIC)
		{
			Reference addr2 = new Reference(addr.bytes, addr.index + 120, 11);
			lRts.oesqlebc( RunTime.EBCDIC_Mode.convert_ASCII_to_EBCDIC, 11, addr2);
		}
	}


	private ResourceBundle LocRM;
	private RunTime lRts;
	/**
	 * Uses MsgLookup, not LocRM. A key missing from the bundle makes ResourceBundle.getString
	 * throw MissingResourceException to the caller.
	 */
	public String GetString( String name )
	{
		return MsgLookup.getString(name);
	}

	public ResourceBundle MsgLookup = null;





	/**
	 * Adds to sqlErrD[2] rather than replacing it, so counts build up across calls until Reset.
	 * Calls of 3 then 2 leave 5, and a zero or negative count is ignored.
	 */
	public void SetNumRows( int rows )
	{
		if (rows > 0)
			sqlErrD[2] += rows;
	}

	/**
	 * Clears the message and maps three states unconditionally: 22003 to HY019, 24000 to 07005 and
	 * 37000 to 42000. The three- and four-argument forms apply this mapping only when lRts.odbcv3
	 * is set. Counters and flags are left as they were.
	 */
	public void setSQLError( int err, String state )
	{
		SQLCode = err;
		SQLState = state;
		SQLMessage = "";

		if (SQLState.equals("22003"))
			SQLState = "HY019";
		else if (SQLState.equals("24000"))
			SQLState = "07005";
		else if (SQLState.equals("37000"))
			SQLState = "42000";
	}


	/*
	  Sets a custom error code, state and message.

	  If the message begins with IDS, then we assume that it is an ID to be looked up in the local RM

	*/
	public void setSQLError( int err, String state, String msg )
	{
		// The code is stored exactly as given, with no sign normalization of the kind
		// ProcessExceptionOrWarning applies.
		SQLCode = err;
		SQLState = state;

		// The same ODBC-3 state mapping as in the two-argument form, applied here only when the
		// runtime is in ODBC-3 mode.
		if (lRts.odbcv3)
		{
			if (SQLState.equals("22003"))
				SQLState = "HY019";
			else if (SQLState.equals("24000"))
				SQLState = "07005";
			else if (SQLState.equals("37000"))
				SQLState = "42000";
		}

		try
		{
			// An ID such as IDS_SQL_MSG_E085 is looked up in LocRM, while any other text becomes
			// the message as it stands. A null msg throws on startsWith, and the catch turns that
			// into the placeholder message.
			if (msg.startsWith("IDS"))
			{
				SQLMessage = LocRM.getString( msg );

				if (SQLMessage == null)
					SQLMessage = "(Error message with ID <" + msg + "> could not be found)";
			}
			else
				SQLMessage = msg;
		}
		catch( Exception lEx )
		{
			// ResourceBundle.getString throws MissingResourceException for an unknown key, so an
			// unknown ID ends up here. The message then names the exception and the ID.
			SQLMessage = "(Exception <"+lEx+"> loading message with ID <"+msg+">";
		}
	}

	/*
		This variant of the above allows the message to specify formatting with an argument
	*/
	public void setSQLError( int err, String state, String msg, String arg )
	{
		// Mirrors the three-argument form, except that the message is built with String.format,
		// using arg as its single argument.
		SQLCode = err;
		SQLState = state;

		if (lRts.odbcv3)
		{
			if (SQLState.equals("22003"))
				SQLState = "HY019";
			else if (SQLState.equals("24000"))
				SQLState = "07005";
			else if (SQLState.equals("37000"))
				SQLState = "42000";
		}

		try
		{
			if (msg.startsWith("IDS"))
			{
				// The looked-up text acts as a format pattern. For example, a pattern "Cursor %s
				// not found" with arg "C1" yields "Cursor C1 not found".
				String fmt = LocRM.getString( msg );
				SQLMessage = String.format( fmt, arg );

				if (SQLMessage == null)
					SQLMessage = "(Error message with ID <" + msg + "> could not be found)";
			}
			else
				SQLMessage = String.format(msg, arg);
		}
		catch( Exception lEx )
		{
			SQLMessage = "(Exception <"+lEx+"> loading message with ID <"+msg+">";
		}
	}




	/**
	 * Treats the exception as an error, so the resulting SQLCode is made negative and a missing
	 * code is reported as an error.
	 */
	public void ProcessException( Exception e )
	{
		ProcessExceptionOrWarning( e, true );
	}

	/**
	 * Treats the exception as a warning, so the resulting SQLCode is made positive and a zero code
	 * is not turned into an error.
	 */
	public void ProcessWarning( Exception e )
	{
		ProcessExceptionOrWarning( e, false );
	}
	/**
	 * Looks up an ID in LocRM without a try block. It is used by the exception mapping to fill in
	 * standard messages such as E413 and the internal-error prefix.
	 */
	private String getMessage( String id )
	{

		String message = LocRM.getString( id );

		if (message == null)
			message = "(Error message with ID <" + id + "> could not be found)";

		return message;
	}

	/**
	 * Fills the area from an exception. An OpenESQLException is copied as it is, while an
	 * SQLException supplies its message, state and vendor code. The code then gets its sign fixed,
	 * the state gets defaults, and vendor-specific codes are mapped to standard states for the
	 * target database and for ODBC-3.
	 */
	public void ProcessExceptionOrWarning( Exception e, boolean isException )
	{
		// This branch returns early. It skips the sign normalization, the sqlErrD[0] update, the
		// vendor mapping and the ODBC-3 state mapping, so the exception's own code and state reach
		// the program unchanged.
		if (e instanceof OpenESQLException)
		{
			OpenESQLException lE = (OpenESQLException) e;
			SQLCode = lE.SQLCode;
			SQLState = lE.SQLState;

			try
			{
				// The same ID-or-literal rule as setSQLError: a message that begins with "IDS" is
				// treated as a bundle key.
				if (lE.SQLMessage.startsWith("IDS"))
				{
					SQLMessage = LocRM.getString( lE.SQLMessage );

					if (SQLMessage == null)
						SQLMessage = "(Error message with ID <" + lE.SQLMessage + "> could not be found)";
				}
				else
					SQLMessage = lE.SQLMessage;
			}
			catch( Exception lEx )
			{
				SQLMessage = "(Exception <"+lEx+"> loading message with ID <"+lE.SQLMessage+">";
			}

			return;
		}

		Throwable cause = null;

		// Any exception other than SQLException leaves the code, state and message from the
		// previous call in place. The blocks below then work on those values, and if the code is
		// still 0 for an error they report an internal error.
		if (e instanceof SQLException)
		{
			SQLException lE = (SQLException) e;

			// This check runs before SQLCode is overwritten, so SQLCode still holds the result of
			// the previous statement or error. That lets a failed-transaction state 25P02 keep an
			// earlier, more specific error.
			if (lRts.currentConnection != null && lRts.currentConnection.dbmsType == DBMSType.DBMS_Postgres)
			{
				if ("25P02".equals(lE.getSQLState()))
				{
					// If the SQL State is that of a failed transaction, then don't overwrite the error with that of the transaction
					// if there is already a valid error code set

					if (SQLCode != 0)
						return;
				}
				else
				{
					// Otherwise the error renders the existing transaction invalid

					needTxRecovery = true;
				}
			}

			// The driver's message may carry bracketed prefixes. CopyToApp strips them later, but
			// SQLMessage keeps the full text.
			SQLMessage = lE.getMessage();

			// ResourceBundle.getString throws rather than returning null for a missing key, so the
			// default text after it applies only if the bundle holds null.
			if (SQLMessage == null || SQLMessage.length() == 0)
			{
				SQLMessage = LocRM.getString("IDS_NO_SERVER_ERROR_MESSAGE");
				if (SQLMessage == null)
					SQLMessage = "No error message was provided by the JDBC driver";
			}


			SQLState = lE.getSQLState();

			// IM900 marks a state the driver left empty. The later IM999 check also catches
			// "00000" and states made only of blanks.
			if (SQLState == null || SQLState.length() == 0)
				SQLState = "IM900";

			SQLCode = lE.getErrorCode();

			// -9 marks an error that came with no vendor code. It keeps the block at 949 from
			// reporting an internal error, and for PostgreSQL it is changed to -7 below.
			if (SQLCode == 0 && isException)
				SQLCode = -9;

		}


		/* Special cases */

		if (lRts.currentConnection != null && lRts.currentConnection.dbmsType == DBMSType.DBMS_DB2)
		{
			// This runs before the sign is fixed, so it matches the driver's positive 4461 and
			// turns it into a success code with state 01S02.
			if (SQLCode == 4461)
			{
				SQLCode = 0;
				SQLState = "01S02"; // Option Value Changed
			}
		}


		// Reached for an error that is not an SQLException and arrives with a zero code, or for
		// the DB2 case just above. The full stack trace is appended after the localized
		// internal-error text.
		if (SQLCode == 0 && isException)
		{
			// No error code is available, so report an internal error with the stack trace

			SQLCode=-19999;
			SQLState="IMXXX";
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			SQLMessage=getMessage(IDS_SQL_MSG_INTERNAL_ERROR)+": "+writer.toString();
		}

		// Errors and warnings always carry a non-success state: a state that is null, blank or
		// "00000" becomes IM999.
		if( SQLState == null || SQLState.trim( ).equals( "" ) || SQLState.trim( ).equals("00000") )
		{
			SQLState = "IM999"; // driver didn't provide state
		}


		// Stores the code before its sign is changed, so sqlErrD[0] keeps the driver's own value.
		// For example, 547 is stored here while SQLCode becomes -547.
		sqlErrD[0] = SQLCode;

		// Errors are forced negative and warnings forced positive. For example, an error with
		// vendor code 2627 becomes -2627, and a warning with code -100 becomes 100.
		if( SQLCode > 0 && isException )
		{
			SQLCode = -SQLCode;
		}

		if( SQLCode < 0 && !isException )
		{
			SQLCode = -SQLCode;
		}

		// A target database set by flags or statements takes priority. The connection's DBMS type
		// is used only when none is set, and other DBMS types leave it at NONE, which skips every
		// mapping below.
		TARGETDB db = lRts.targetdb;

		if (db == null)
			db = TARGETDB.NONE;

		if (db == TARGETDB.NONE && lRts.currentConnection != null)
		{
			// if targetdb was not set by flags or statements, then we can check the driver
			// to try and work it out

			switch (lRts.currentConnection.dbmsType)
			{
				case DBMS_MSSqlServer:
					db = TARGETDB.MSSQLSERVER;
					break;

				case DBMS_Oracle:
					// Oracle errors are mapped as ORACLE7
					db = TARGETDB.ORACLE7;
					break;

				case DBMS_DB2:
					db = TARGETDB.DB2;
					break;

				case DBMS_Postgres:
					db = TARGETDB.POSTGRES;
					break;
			}
		}

		// The vendor codes below are matched after the sign change. Negative cases therefore match
		// only errors, and positive cases such as DB2 437 match only warnings.
		switch( db )
		{
			case DB2:
				switch( SQLCode )
				{
				// Both DB2 codes are reported as numeric overflow: state 22003, the E413 text and
				// code -1. Under ODBC-3 that state becomes HY019 at the end of this method.
				case -4461:
				case -4220:
					SQLState = "22003";
					SQLMessage = getMessage(IDS_SQL_MSG_E413);
					SQLCode = -1;
					break;

				case -222:
				 	SQLState = "24000";
					break;

				// This DB2 warning is dropped entirely, leaving the area in its success state,
				// with "00000" and an empty message.
				case 437:

					SQLCode = 0;
					SQLState = "00000";
					SQLMessage = "";
					break;
				}
				break;

			// Maps SQL Server error numbers to standard states. Only the state changes, except for
			// -3621, whose code also becomes -547.
			case MSSQLSERVER:
				switch( SQLCode )
				{
				    case -220:
				    case -8115:
				        SQLState = "22003";
				        break;
				    case -50000:
				        SQLState = "37000";
				        break;
					// -3621 is turned into -547 and then falls through, so both end as code -547
					// with state 23000.
					case -3621:
				      SQLCode = -547;
				      // fall through
					case -547:
				      SQLState = "23000";
					break;

					case -2627:
					SQLState = "23000";
					break;

				    case -515:
					SQLState = "23000";
					break;

					// Both numbers take state 37000, which ODBC-3 mode turns into 42000 at the end
					// of this method.
					case -102:
					case -170:
					   SQLState = "37000";
				    break;


					case -241:
						SQLState = "22008";
					break;


				case -260:
				    case -229:
				    case -208:
			         SQLState = "42000";
			         break;

					case -310:
						SQLState = "22025";
						break;
					case -512:
						SQLState = "21000";
						break;
				    case -213:
				        SQLState = "42000";
				        break;
					case -1010:
					case -506:
						SQLState = "22019";
						break;


				    case -16947:
				    case -19508:
				        SQLState = "24000";
				        break;

				    case -8134:
				        SQLState = "22012";
				        break;

					case -550:
						SQLState = "44000";
						break;

				    case -8152:
				        SQLState = "22001";
				        break;

				    case -8180:
				        SQLState = "42000";
				        break;
				}
			break;

			// Both Oracle targets share one mapping. Only the two cases that set the code back to
			// -1 change SQLCode.
			case ORACLEOCI:
			case ORACLE7:
				switch( SQLCode )
				{
				case -1400: /*  Cannot insert NULL.*/
				case -2290:
				case -2291:
				case -2292:
				case -1:
					SQLState = "23000"; /* Integrity constraint violation */
					break;
				case  -12899:
				case  -1401: /* inserted value too large for column */
					SQLState = "22001";
					break;
				case -942: /*  Table or view does not exist */
				case -1031: /*  Insufficient privileges */
					SQLState = "42000";
					break;
				case -1476: /*  Divide by zero */
					SQLState = "22012";
					break;
				case -1406:
				case -1438:
					SQLState = "22003"; /*  Numeric value is out of range */
					break;
				case -1402: /*  View WITH CHECK OPTION violation */
					SQLState = "44000";
					break;
				case -1430:
					SQLState = "42S21";
					break;
				case -1427:
					SQLState = "21000";
					break;
				case -1425: /*  Escape character conflict */
					SQLState = "22019";
					break;
			case -1424: /*  Illegal escape character */
				SQLState = "22025";
				break;
				case -1403: /*  No rows returned */
					SQLState = "01003";
					break;
				case -955: /*  Name is already used */
					SQLState = "S1000";
					break;
				case -936:
					SQLState = "24000";
					break;
				// Because an error with code 0 was already turned into -19999 above, this case can
				// only match a warning.
				case 0:
					if( SQLState.equals( "2203" ) || SQLState.equals("24000") )
					{
						SQLCode = -1;
					}
					break;
				// An overflow is reported like the DB2 overflow cases: state 22003 and code -1.
				case -22053:  /*  Overflow error */
					SQLState = "22003";
					SQLCode = -1;
					break;
				}
			break;

			case POSTGRES:
				// In NIST mode, PostgreSQL's specific states for constraint, privilege and
				// missing-table errors are folded into the generic 23000 and 42000.
				if (lRts.nist)
				{
					// If we are running a NIST test, then sub in the state codes that it expects

					// PostgreSQL constraint violation states are reported as the ODBC one, 23000
					if (SQLState.equals("23503") || SQLState.equals("23505") || SQLState.equals("23514"))
						SQLState = "23000";
					else if (SQLState.equals("42501") || SQLState.equals("42P01"))
						SQLState = "42000";
				}

				// Only the -9 set at 931 (an SQLException with no vendor code) reaches here, so
				// PostgreSQL errors without a code are reported as -7.
				if (SQLCode == -9)  // set above when the driver gave no error code
				{
					SQLCode = -7;
				}
			break;
		}

		// The last step, so it also applies to states that the vendor mapping just produced. For
		// example, SQL Server -8115 becomes state 22003 and then HY019.
		if (lRts.odbcv3)
		{
			if (SQLState.equals("22003"))
				SQLState = "HY019";
			else if (SQLState.equals("24000"))
				SQLState = "07005";
			else if (SQLState.equals("37000"))
				SQLState = "42000";
		}


	}
}
