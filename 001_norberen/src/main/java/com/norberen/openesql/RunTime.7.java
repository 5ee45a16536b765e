package com.norberen.openesql;
import com.norberen.cobol.program.Reference;
import java.nio.ByteOrder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Tool for accessing all operations and data needed to implement the Run time API.
 */
public class RunTime
{
    ////////////////////////////////////////////////////////////////////////
    protected long SessionId;
    protected boolean describeVarchar;
    protected boolean describeDTchar;
    protected Error errorHandler;
    /**
     * With the default NONE, CheckPlan returns 0.
     */
    protected USEDBRM usedbrm = USEDBRM.NONE;
    protected String pidPlanName;
    protected String pidConToken;
    protected Statement statementForData;    // Statement which was just executed
    protected short lastCall;

    /**
     * PASS in passed Sqlda and build SQLDA in OpenSQL area that conains all information needed
     */
    public void adoauset(short section, Reference sqlda, Reference tmp)
    {
        short sqld = getSQLD(sqlda);
        short sqln = getSQLN(sqlda);
        // A negative count records error -19822 but does not return. A negative SQLD makes the
        // loop below run zero times.
        if(sqld < 0 || sqln < 0)
        {
            errorHandler.setSQLError(-19822, "IM001", "IDS_SQL_MSG_E822");
        }
        sqlaaloc(section, sqld, (short) -1, SessionId);

        for(short ix = 0; ix < sqld; ix++)
        {
            // decType takes the indicator's current 2-byte COMP-5 value, or 0 when the entry has
            // no indicator.
            short decType = 0;
            short type = getSQLTYPE(sqlda, ix);
            short length = getSQLLEN(sqlda, ix);
            Reference addr = getSQLDATA(sqlda, ix);
            Reference ind =  getSQLIND(sqlda, ix);
            if (ind != null)
                decType = (short)ind.get2Comp5();

            adoasetvpgmref(section, ix, type, length, addr, decType, 1);
        }
    };
    /**
     * Call adoagetvpgmref for all columns from OpenSQL area to user allocated SQLDAs.
     * After a describe the SQLDA is filled from the result set metadata instead.
     */
    public void adoaufet(short section, Reference sqlda, Reference tmp)
    {
        // Runs only when SQLCODE is non-negative and not 100 (end of data). On an error or end of
        // data the SQLDA is left untouched.
        if ((errorHandler.SQLCode != 100 && errorHandler.SQLCode >= 0))
        {
            short sqld = getSQLD(sqlda);
            short sqln = getSQLN(sqlda);
            if( lastCall == 27
             || lastCall == 22)    // after a describe
               {
                    // A describe with no executed statement sets SQLCODE -1 with SQLSTATE 24000.
                    if (this.statementForData == null)
                    {
                        errorHandler.setSQLError(-1, "24000", "IDS_SQL_MSG_E514");
                        return;
                    }
                    if(statementForData.resultSetMetadata ==  null)
                    {
                        // A statement without result set metadata describes as zero columns.
                        putSQLD(sqlda, (short)0);
                        return ;
                    }
                    short metaDataColumnCount;

                    try {
                        // The count is cast to short. If the driver throws, SQLD becomes -1 and
                        // the loop below writes nothing.
                        metaDataColumnCount = (short)statementForData.resultSetMetadata.getColumnCount();
                    }
                    catch(Exception e)
                    {
                        metaDataColumnCount = -1;
                    }
                    putSQLD(sqlda, metaDataColumnCount);     //  This is how many columns will be described
                    int idx = 1;
                    // SQLD reports every column, but only the first SQLN entries are written. idx
                    // is the 1-based JDBC column number and xx the 0-based SQLVAR slot.
                    for(short xx = 0; idx <= metaDataColumnCount && xx < sqln; xx++, idx++)
                    {

                        String colName;
                        try {
                            colName = statementForData.resultSetMetadata.getColumnName(idx);

                            if(colName == null)
                                colName = "";
                        }
                        catch(Exception e)
                        {
                            colName= "";
                        }
                        int colType = 0;
                        String colTypeName = "";
                        short sqlType = 0;
                        short sqlLen = 32000;
                        boolean nullable = true;
                        short nameLen = (short)Math.min(colName.length(), 30);
                        try {
                            // If this throws, colType stays 0. That falls to the default case and
                            // gives SQLTYPE 9999, or 10000 when nullable.
                            colType = statementForData.resultSetMetadata.getColumnType(idx);
                            colTypeName = statementForData.resultSetMetadata.getColumnTypeName(idx);
                        }
                        catch(Exception e)
                        {
                        }
                        try {
                            int displaySize = statementForData.resultSetMetadata.getColumnDisplaySize(idx);
                            // Display size sets the default SQLLEN: 0 or less gives -1, and
                            // anything above 32000 is clamped to 32000. Cases below overwrite it
                            // for fixed-size types.
                            if(displaySize <= 0)
                                sqlLen = -1;
                            else if(displaySize > 32000)
                                sqlLen = 32000;
                            else
                                sqlLen = (short)displaySize;
                        }
                        catch(Exception e)
                        {
                        }
                        try {
                            // Only columnNullable (1) counts as nullable, so columnNullableUnknown
                            // gives false. An exception keeps the default of true.
                            nullable = statementForData.resultSetMetadata.isNullable(idx) == 1;  // columnNullable
                        }
                        catch(Exception e)
                        {
                        }
                        // JDBC type -> SQLTYPE of the SQLDA
                        switch(colType)
                        {
                        case -155:
                            sqlType = 398;
                            sqlLen = 34;
                            break;
                        // The national-character types are split by the driver's type name.
                        // Graphic names get the graphic codes and all other names get the national
                        // codes.
                        case -16:
                            if(colTypeName.equalsIgnoreCase("LONGVARGRAPHIC"))
                            {
                                sqlType = 472;
                                break;
                            }
                            sqlType = 1100;
                            break;
                        case -15:
                            if(colTypeName.equalsIgnoreCase("GRAPHIC"))
                            {
                                sqlType = 468;
                                break;
                            }
                            sqlType = 1080;
                            break;
                        case -9:
                            if(colTypeName.equalsIgnoreCase("VARGRAPHIC"))
                            {
                                sqlType = 464;
                                break;
                            }
                            sqlType = 1090;
                            break;
                        case -8:
                        // ROWID, STRUCT and REF leave SQLTYPE 0 (1 when nullable) and keep the
                        // display-size length.
                        case 2002:
                        case 2006:
                            break;
                        case -7:
                            sqlType = 502;
                            break;
                        case -6:
                            sqlType = 500;
                            break;
                        case -5:
                            sqlType = 492;
                            break;
                        case -4:
                            sqlType = 404;
                            break;
                        case -3:
                            sqlType = 446;
                            break;
                        case -2:
                            sqlType = 444;
                            break;
                        case -1:
                        case 1:
                            // sqlLen is still the clamped display size here. A size of 32000 or
                            // more becomes type 408 with length -1. A display size of 0 or less
                            // (length -1) stays 452 with length -1.
                            if(sqlLen < 32000)
                            {
                                sqlType = 452;
                                break;
                            }
                            sqlType = 408;
                            sqlLen = -1;
                            break;
                        case 2:
                            sqlType = 484;
                            // precision and scale packed into SQLLEN in native byte order
                            try {
                                short precision = (short)statementForData.resultSetMetadata.getPrecision(idx);
                                short scale = (short)statementForData.resultSetMetadata.getScale(idx);
                                if(ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
                                {
                                    // NUMERIC and DECIMAL pack precision and scale into SQLLEN,
                                    // one byte each, so precision is always the lower byte in
                                    // memory. Precision 10, scale 2 gives (2<<8)|10 = 522 on
                                    // little-endian and (10<<8)|2 = 2562 on big-endian. Only the
                                    // low 8 bits of each value are kept.
                                    sqlLen = (short)((scale & 0xff) << 8 | precision & 0xff);
                                    break;
                                }
                                sqlLen = (short)((precision & 0xff) << 8 | scale & 0xff);
                                break;
                            }
                            catch(Exception e)
                            {
                                sqlLen = 0;
                                break;
                            }
                        // DECIMAL is handled exactly like NUMERIC above.
                        case 3:
                            sqlType = 484;
                            try {
                                short precision = (short)statementForData.resultSetMetadata.getPrecision(idx);
                                short scale = (short)statementForData.resultSetMetadata.getScale(idx);
                                if(ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN)
                                {
                                    sqlLen = (short)((scale & 0xff) << 8 | precision & 0xff);
                                    break;
                                }
                                sqlLen = (short)((precision & 0xff) << 8 | scale & 0xff);
                                break;
                            }
                            catch(Exception e)
                            {
                                sqlLen = 0;
                                break;
                            }
                        case 4:
                            sqlType = 496;
                            sqlLen = 10;
                            break;
                        case 5:
                            sqlType = 500;
                            sqlLen = 5;
                            break;
                        case 6:
                            sqlType = 482;
                            break;
                        case 7:
                            sqlType = 482;
                            break;
                        case 8:
                            sqlType = 480;
                            break;
                        case 12:
                            // describeVarchar chooses between the two VARCHAR codes, 448 and 452.
                            if(describeVarchar)
                            {
                                sqlType = 448;
                                break;
                            }
                            sqlType = 452;
                            break;
                        case 16:
                            sqlType = 502;
                            break;
                        case 91:
                            // describeDTchar selects the first code of each date, time and
                            // timestamp pair. For TIMESTAMP it also changes the length from 29 to
                            // 26.
                            if(describeDTchar)
                            {
                                sqlType = 384;
                                sqlLen = 10;
                                break;
                            }
                            sqlType = 386;
                            sqlLen = 10;
                            break;
                        case 92:
                            if(describeDTchar)
                            {
                                sqlType = 388;
                                sqlLen = 8;
                                break;
                            }
                            sqlType = 390;
                            sqlLen = 8;
                            break;
                        case 93:
                            if(describeDTchar)
                            {
                                sqlType = 392;
                                sqlLen = 26;
                                break;
                            }
                            sqlType = 394;
                            sqlLen = 29;
                            break;
                        case 1111:
                            sqlType = 600;
                            break;
                        case 2000:
                            sqlType = 600;
                            break;
                        case 2004:
                            sqlType = 404;
                            break;
                        case 2005:
                            sqlType = 408;
                            break;
                        case 2009:
                            sqlType = 1100;
                            break;
                        case 2011:
                            sqlType = 412;
                            break;
                        default:
                            sqlType = 9999;
                            break;
                        }
                        // A nullable column gets its base SQLTYPE plus one, so 496 becomes 497.
                        if(nullable)
                            sqlType++;
                        putSQLTYPE(sqlda, xx, sqlType);
                        putSQLLEN(sqlda, xx, sqlLen);
                        putSQLNAME_LENGTH(sqlda, xx, nameLen);
                        // The name is padded to 30 characters, cut to 30, then cut to nameLen. A
                        // 40-character name is stored as its first 30 characters with length 30.
                        putSQLNAME_DATA(sqlda, xx, String.format("%1$-30s", colName).substring(0, 30).substring(0, nameLen));
                    }
                    return;
                }
            else
            {
                if(sqld < 0 || sqln < 0)
                {
                    errorHandler.setSQLError(-19822, "IM001", "IDS_SQL_MSG_E822");
                }

                // Each column is copied into the user's SQLDA using the SQLTYPE and SQLLEN the
                // user set.
                for(short ii = 0; ii < sqld; ii++)
                    adoagetvpgmref(section, ii, (short)getSQLTYPE(sqlda, ii), getSQLLEN(sqlda, ii), getSQLDATA(sqlda, ii), getSQLIND(sqlda, ii), 1);
                return;
            }
        }

    }
    /**
     * Returns 0 when plan checking does not apply (no connection, no SQL text, or USEDBRM is not
     * MAINFRAME). Returns 1 when a package source is resolved and -1 on failure.
     */
    public short CheckPlan(Connection conn)
    {
        if(conn == null
           ||( null == conn.SQLText)
          )
            return 0;
        if (usedbrm != USEDBRM.MAINFRAME)
            return 0;
        if (conn.bindMode == BINDMODE.USEPATH)
        {
            // With a package path, the result depends only on whether the lookup leaves szSchema
            // set.
            FindDBRM(conn, conn.pathLookup);
            if(conn.szSchema != null)
                return 1;           // Using Path
            return -1;
        }
        else if (conn.bindMode == BINDMODE.USEPACKAGESET)
            return 1;
        else
        {
            if ((BINDMODE.USEPLAN == conn.bindMode))               // Already explicitly set - used Explicit plan
            {
                if(conn.szSchema == null)
                {
                    if(FindDBRM(conn, conn.planLookup) < 0)
                        return -1;
                }

            }
            // With no plan named, the program's plan is loaded. bindMode becomes USEPLAN only if
            // nothing had set it before.
            if(conn.szPlan == null)                 // Not explicitly set - use the program's plan
            {
                conn.szPlan = pidPlanName;
                if(LoadPathOrPlan(conn, BINDMODE.USEPLAN) < 0)
                    return -1;
                if (conn.bindMode == BINDMODE.NOTSET)
                {
                    conn.bindMode = BINDMODE.USEPLAN;
                    if (FindDBRM(conn, conn.planLookup) < 0)
                        return -1;
                }
            }
            return 1;
        }
    }
    /**
     * Stores the procedure's rows in planLookup or pathLookup, returning 0 on success and -1 on
     * any failure. The first result set must hold a nonzero count and the second the entries.
     */
    public short LoadPathOrPlan(Connection conn, BINDMODE bindmode)
    {
        String cmd;
        String arg;
        java.sql.CallableStatement stmnt = null;
        ResultSet rs;
        switch(bindmode)
        {
        default:
            return -1;
        case USEPLAN:
            {
                cmd = "{call SYSIBM.mf_GetPlanDetails(?)}";
                arg = conn.szPlan;
            }
            break;
        case USEPATH:
            {
                cmd = "{call SYSIBM.mf_GetPathDetails(?)}";
                arg = conn.currentPackagePath;
            }
            break;
        }
        try {
            stmnt = conn.dbConnection.prepareCall(cmd);
            stmnt.setString(1, arg);
            try {
                if(!stmnt.execute())
                    return -1;
                rs = stmnt.getResultSet();
            } catch (Exception e) {
                return -1;
            }
            int idx = 0;
            if(rs.next())
            {
                // A zero count fails. An empty first result set leaves idx at 0, which is used
                // only as the list's initial capacity.
                idx = rs.getInt(1);
                if (idx  == 0)
                    return -1;
            }
            if(!stmnt.getMoreResults())
                return -1;
            rs = stmnt.getResultSet();
            List<Connection.AccessPlanRow> dbrms = new ArrayList<>(idx);
            while(rs.next())
            {
                Connection.AccessPlanRow dbrm = new Connection.AccessPlanRow();
                dbrm.schema = rs.getString(1);
                dbrm.name = rs.getString(2);
                dbrm.contoken = rs.getString(3);
                dbrm.qualifier = rs.getString(4);
                // Column 5 is read as a byte and kept as a char, which FindDBRM compares against
                // 'B'.
                dbrm.dynamicrules = (char)rs.getByte(5);
                dbrms.add(dbrm);
            }
            switch(bindmode)
            {
            case USEPLAN:
                {
                    conn.planLookup = dbrms;
                }
                break;
            case USEPATH:
                {
                    conn.pathLookup = dbrms;
                }
                break;
            default:
                break;
            }
            stmnt.close();
            return 0;
        } catch (Exception e) {
            try {
                if(stmnt != null & !stmnt.isClosed())
                    stmnt.close();
            } catch (Exception e1) {
            }
            return -1;
        }
    }
    /**
     * Matches by member name and consistency token, where two null tokens also match. Returns 0
     * whether or not a match was found. Returns -1 only when the list is null or reading an entry
     * throws, and then szSchema and conToken are cleared.
     */
    public short FindDBRM(Connection conn, List<Connection.AccessPlanRow> dbrms)
    {
        setConnMemberAndToken(conn);
        if(dbrms != null)
            try
        {
            for(Connection.AccessPlanRow entry : dbrms)
            {
                if(entry.name.equals(conn.szMember))
                {
                    if(Objects.equals(entry.contoken, pidConToken)){
                        conn.szSchema = entry.schema;
                        conn.conToken = entry.contoken;
                        conn.qualifier = entry.qualifier;
                        conn.dynamicrules = entry.dynamicrules;
                        // Dynamic rule 'B' takes the current qualifier from the entry's qualifier.
                        // Any other rule takes it from the schema.
                        if(conn.dynamicrules == 'B')
                            conn.currentQualifier = conn.qualifier.trim();
                        else
                            conn.currentQualifier = conn.szSchema.trim();
                        return 0;
                    }
                }
            }
            return 0;  // no matching entry
        } catch (Exception e)
        {
        }
        conn.szSchema = null;
        conn.conToken = null;
        return -1;
    }
    public void setConnMemberAndToken(Connection conn)
    {
        // pidPlanName must be non-null, or trim throws NullPointerException. conToken is
        // overwritten with the program's token before any matching.
        conn.member = pidPlanName.trim();
        conn.conToken = pidConToken;

        conn.szMember = pidPlanName.trim();
    }
    // This will reset the context for generatig the lookup
    public void resetDBRMLookup(Connection conn)
    {
        // Precedence is a package path, then a package set, then a loaded plan. Failing all three,
        // the plan is resolved again from the start.
        if(conn.currentPackagePath == null)
           if(conn.currentPackageset != null)
           {
               conn.bindMode = BINDMODE.USEPACKAGESET;
               // A package set is recorded as a schema of the form [PKG:name], e.g. [PKG:COLL1].
               conn.szSchema = "[PKG:" + conn.currentPackageset.trim() + "]";
           }
           else if(conn.planLookup != null)
           {
               conn.bindMode = BINDMODE.USEPLAN;
               FindDBRM(conn, conn.planLookup);
           }
           else
               {
               conn.bindMode = BINDMODE.NOTSET;
               conn.SQLText = null;
               CheckPlan(conn);
               }
       else
       {
           conn.bindMode = BINDMODE.USEPATH;
           FindDBRM(conn, conn.pathLookup);
       }
    }
    public void setCurrentPackageset(Connection conn, String szpackageset)
    {
        // An empty string clears the package set but keeps szSchema, while null clears both.
        if(szpackageset != null)
            if(szpackageset.length() == 0)
                conn.currentPackageset = null;
            else
                conn.currentPackageset = szpackageset;
        else
        {
            conn.currentPackageset = null;
            conn.szSchema = null;
        }
        resetDBRMLookup(conn);
    }
    public void setApplicationPlan(Connection conn, String plan)
    {
        boolean resetFlag = false;
        // Replacing quotes keeps the string's length, so only an empty string resets szPlan.
        if(plan.replace('\'',' ').isEmpty())
            resetFlag = true;

        if(conn.planLookup != null) {
            conn.planLookup = null;
        }
        if(resetFlag)
        {
            conn.szPlan = null;
        }
        else
            conn.szPlan = plan;

        // Naming a plan drops any package set, schema and package path, so the plan is the only
        // source left.
        conn.currentPackageset = null;
        conn.szSchema = null;

        conn.currentPackagePath = null;
        if (conn.szPlan != null)
        {
            // On a load failure the error is set and the lookup is not rebuilt.
            if(LoadPathOrPlan(conn, BINDMODE.USEPLAN) < 0) {
                errorHandler.setSQLError(-19808, "IM001", "IDS_SQL_MSG_E808");   //Error Loading Plan
                return;
            }
            resetDBRMLookup(conn);
        }
    }
    /**
     * Joins tokens with commas, adding double quotes unless a token already starts with one. For
     * example, A then B gives "A","B".
     */
    public void AddToPath(StringBuilder szResult, String szTok)
    {
        if(szResult.length() > 0)
            szResult.append(",");
        if(szTok.startsWith("\""))
            szResult.append(szTok);
        else
        {
            szResult.append("\"");
            szResult.append(szTok);
            szResult.append("\"");
        }
    }
    public void setCurrentPackagePath(Connection conn, String szpath, int SkipFlag)
    {
        Boolean resetFlag = false;
        StringBuilder szResult = new StringBuilder();
        if(szpath.replace('\'',' ').isEmpty())
            resetFlag = true;

        // Runs of spaces, commas and equals signs all separate tokens. The first SkipFlag tokens
        // are ignored.
        String[] toks = szpath.split("[ ,=]+");
        for(int ii = SkipFlag ; ii < toks.length ; ii++)
        {
            if (toks[ii].compareToIgnoreCase("CURRENT") == 0)
            {
                // CURRENT consumes the next token. PACKAGE inserts the current package path as it
                // stands, and anything else inserts the current path. CURRENT as the last token
                // throws ArrayIndexOutOfBoundsException.
                if ( toks[++ii].compareToIgnoreCase("PACKAGE") == 0)
                    szResult.append(conn.currentPackagePath);
                else
                    szResult.append(conn.currentPath);
            }
            else
                if( (toks[ii].compareToIgnoreCase("USER") != 0)
                        && (toks[ii].compareToIgnoreCase("SESSION_USER") != 0))
                    AddToPath(szResult, toks[ii]);
        }
        if(conn.pathLookup != null) {
            conn.pathLookup = null;
        }
        if(resetFlag)
        {
            conn.currentPackagePath = null;
        }
        else
        {
            conn.currentPackagePath = szResult.toString();
            if (conn.currentPackagePath != null)
            {
                if(LoadPathOrPlan(conn, BINDMODE.USEPATH) < 0) {
                    errorHandler.setSQLError(-19808, "IM001", "IDS_SQL_MSG_E808"); // Error loading path
                    return;
                }
            }
        }
        resetDBRMLookup(conn);
    }

}
