/*
 * Integer status code wrapped in a POF object, which ReadResponse and TranClassResponse both
 * carry. Named constants cover two ranges: SC_ codes 0 through 25, and EC_ codes that start at
 * SPECIAL_CODE_BASE and run from 100 through 150. Only 0 counts as success. Equality compares just
 * the integer, so an instance rebuilt from POF matches the constant that has the same code.
 */
package com.norberen.es.internal.coherence.data;

import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;

public class ProcessorStatus extends AbstractEvolvable implements PortableObject
{
    private static final int STATUS_ATTR = 0;

    private static final int IMPL_VERSION = 1;

    /**
     * Code 0 is the only success value, and both isOK and isError compare against it.
     */
    public static final ProcessorStatus SC_PASS = new ProcessorStatus(0);

    /**
     * Codes 1 through 25 each hold a distinct value. A new code in this range must stay below
     * SPECIAL_CODE_BASE, or it would collide with an EC_ code.
     */
    public static final ProcessorStatus SC_FAIL = new ProcessorStatus(1);

    public static final ProcessorStatus SC_FAIL_GET_LOCK = new ProcessorStatus(2);

    public static final ProcessorStatus SC_FAIL_RELEASE_LOCK = new ProcessorStatus(3);

    public static final ProcessorStatus SC_FAIL_EDIT = new ProcessorStatus(4);

    public static final ProcessorStatus SC_FAIL_READ = new ProcessorStatus(5);

    /**
     * Codes 6 and 7 report whether a key is present, yet isError still treats them as errors
     * because only 0 passes.
     */
    public static final ProcessorStatus SC_KEY_ALREADY_EXISTS = new ProcessorStatus(6);

    public static final ProcessorStatus SC_KEY_DOES_NOT_EXISTS = new ProcessorStatus(7);

    public static final ProcessorStatus SC_FAIL_DELETE = new ProcessorStatus(8);

    public static final ProcessorStatus SC_FAIL_READ_RECORDS = new ProcessorStatus(9);

    public static final ProcessorStatus SC_FAIL_DELETE_FILE = new ProcessorStatus(10);

    public static final ProcessorStatus SC_FAIL_Q_WRITE_LUA = new ProcessorStatus(11);

    public static final ProcessorStatus SC_FAIL_Q_READ_LUA = new ProcessorStatus(12);

    public static final ProcessorStatus SC_FAIL_TDQ_WRITE = new ProcessorStatus(13);

    public static final ProcessorStatus SC_FAIL_TO_FIND_CONTEXT = new ProcessorStatus(14);

    public static final ProcessorStatus SC_FAIL_TO_FLUSHALL = new ProcessorStatus(15);

    public static final ProcessorStatus SC_FAIL_TO_GET_MASTER_ADDRESS = new ProcessorStatus(16);

    public static final ProcessorStatus SC_FAIL_TO_CONNECT = new ProcessorStatus(17);

    public static final ProcessorStatus SC_FAIL_DUMP = new ProcessorStatus(18);

    public static final ProcessorStatus SC_FAIL_RESTORE = new ProcessorStatus(19);

    public static final ProcessorStatus SC_FAIL_INIT_CONTEXT_MUTEX = new ProcessorStatus(20);

    public static final ProcessorStatus SC_INVALID_INPUT = new ProcessorStatus(21);

    public static final ProcessorStatus SC_INVALID_LENGTH = new ProcessorStatus(22);

    public static final ProcessorStatus SC_INPUT_IS_NULL = new ProcessorStatus(23);

    public static final ProcessorStatus SC_FAIL_AUTH = new ProcessorStatus(24);

    public static final ProcessorStatus SC_FAIL_DUMP_STORENOTFOUND = new ProcessorStatus(25);


    /**
     * Base of the second range, with package access; each EC_ constant adds an offset to it. For
     * example, EC_RECORD_IS_LOCKED is 100 + 9 = 109, and the last one, EC_RD_READONLY, is 150.
     */
    static final int SPECIAL_CODE_BASE = 100;

    /**
     * Offsets run from 0 to 50 without gaps. Equality goes by number alone, so a new EC_ code must
     * take an unused offset such as 51.
     */
    public static final ProcessorStatus EC_UNDEFINED_ERROR = new ProcessorStatus(SPECIAL_CODE_BASE);
    public static final ProcessorStatus EC_FAIL_FIRST_TIME_LOCK = new ProcessorStatus(SPECIAL_CODE_BASE+1);
    public static final ProcessorStatus EC_FAIL_ASSERT_LOCK = new ProcessorStatus(SPECIAL_CODE_BASE+2);
    public static final ProcessorStatus EC_CLEAN_LOCK_ERROR = new ProcessorStatus(SPECIAL_CODE_BASE+3);
    public static final ProcessorStatus EC_NETWORK_ERROR = new ProcessorStatus(SPECIAL_CODE_BASE+4);
    public static final ProcessorStatus EC_FAIL_READ_FILE = new ProcessorStatus(SPECIAL_CODE_BASE+5);
    public static final ProcessorStatus EC_FAIL_LOAD_SCRIPT = new ProcessorStatus(SPECIAL_CODE_BASE+6);
    public static final ProcessorStatus EC_FAIL_EXECUTE_SCRIPT = new ProcessorStatus(SPECIAL_CODE_BASE+7);
    public static final ProcessorStatus EC_NO_MATCHING_RECORDS = new ProcessorStatus(SPECIAL_CODE_BASE+8);
    public static final ProcessorStatus EC_RECORD_IS_LOCKED = new ProcessorStatus(SPECIAL_CODE_BASE+9);
    public static final ProcessorStatus EC_FAIL_LUA_GET_LOCK = new ProcessorStatus(SPECIAL_CODE_BASE+10);

    /**
     * Offsets 11 to 15 continue the LUA-named block that starts at offset 10, giving raw values
     * 111 to 115.
     */
    public static final ProcessorStatus EC_FAIL_LUA_RELEASE_LOCK = new ProcessorStatus(SPECIAL_CODE_BASE+11);
    public static final ProcessorStatus EC_FAIL_LUA_ITEM_ERROR = new ProcessorStatus(SPECIAL_CODE_BASE+12);
    public static final ProcessorStatus EC_FAIL_LUA_QID_ERROR = new ProcessorStatus(SPECIAL_CODE_BASE+13);
    public static final ProcessorStatus EC_FAIL_LUA_LENGTH_ERROR = new ProcessorStatus(SPECIAL_CODE_BASE+14);
    public static final ProcessorStatus EC_FAIL_LUA_QZERO = new ProcessorStatus(SPECIAL_CODE_BASE+15);

    public static final ProcessorStatus EC_PUB_SUB_UNDEFINED_ERROR = new ProcessorStatus(SPECIAL_CODE_BASE+16);
    public static final ProcessorStatus EC_PUB_SUB_UNRECOGNIZED_FORMAT = new ProcessorStatus(SPECIAL_CODE_BASE+17);
    public static final ProcessorStatus EC_PUB_SUB_FAIL_SET_REPLY_TIMEOUT = new ProcessorStatus(SPECIAL_CODE_BASE+18);
    public static final ProcessorStatus EC_FAIL_UNSET_TIMEOUT = new ProcessorStatus(SPECIAL_CODE_BASE+19);

    public static final ProcessorStatus EC_SCRIPT_PATH_NOT_FOUND  = new ProcessorStatus(SPECIAL_CODE_BASE+20);
    public static final ProcessorStatus EC_SCRIPT_FILE_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+21);
    public static final ProcessorStatus EC_INSUFFICIENT_READ_SIZE   = new ProcessorStatus(SPECIAL_CODE_BASE+22);

    public static final ProcessorStatus EC_NO_CONTEXT_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+23);
    public static final ProcessorStatus EC_RD_CTXT_IO_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+24);
    public static final ProcessorStatus EC_RD_CTXT_EOF_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+25);
    public static final ProcessorStatus EC_RD_CTXT_PROTOCOL_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+26);
    public static final ProcessorStatus EC_RD_CTXT_OOM_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+27);
    public static final ProcessorStatus EC_RD_CTXT_OTHER_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+28);

    /**
     * Offsets 29 through 45 form one unbroken block, raw values 129 to 145, which ends with the
     * CLUSTER codes.
     */
    public static final ProcessorStatus EC_NO_REPLY_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+29);
    public static final ProcessorStatus EC_UNEXPECTED_REPLY_TYPE   = new ProcessorStatus(SPECIAL_CODE_BASE+30);
    public static final ProcessorStatus EC_RD_REPLY_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+31);
    public static final ProcessorStatus EC_NOT_SENTINEL_SERVER   = new ProcessorStatus(SPECIAL_CODE_BASE+32);
    public static final ProcessorStatus EC_OOM_ERROR   = new ProcessorStatus(SPECIAL_CODE_BASE+33);
    public static final ProcessorStatus EC_RD_CLUSTERDOWN   = new ProcessorStatus(SPECIAL_CODE_BASE+34);
    public static final ProcessorStatus EC_RD_UNBLOCKED   = new ProcessorStatus(SPECIAL_CODE_BASE+35);
    public static final ProcessorStatus EC_CONFIG_SYNTAX_ERR   = new ProcessorStatus(SPECIAL_CODE_BASE+36);
    public static final ProcessorStatus EC_CONFIG_FAIL_TO_READ_FILE   = new ProcessorStatus(SPECIAL_CODE_BASE+37);
    public static final ProcessorStatus EC_CONFIG_FAIL_TO_OPEN_FILE   = new ProcessorStatus(SPECIAL_CODE_BASE+38);
    public static final ProcessorStatus EC_CONFIG_VALUE_IS_TOO_BIG   = new ProcessorStatus(SPECIAL_CODE_BASE+39);
    public static final ProcessorStatus EC_NOT_CLUSTER_SUPPORTED = new ProcessorStatus(SPECIAL_CODE_BASE+40);
    public static final ProcessorStatus EC_CLUSTER_AUTH_NOT_SUPPORT = new ProcessorStatus(SPECIAL_CODE_BASE+41);
    public static final ProcessorStatus EC_CLUSTER_FAIL_INIT_CONTEXT  = new ProcessorStatus(SPECIAL_CODE_BASE+42);
    public static final ProcessorStatus EC_CLUSTER_FAIL_SET_TIMEOUT  = new ProcessorStatus(SPECIAL_CODE_BASE+43);
    public static final ProcessorStatus EC_CLUSTER_FAIL_ADD_NODE  = new ProcessorStatus(SPECIAL_CODE_BASE+44);
    public static final ProcessorStatus EC_CLUSTER_FAIL_SETUP_CONTEXT  = new ProcessorStatus(SPECIAL_CODE_BASE+45);

    public static final ProcessorStatus EC_RD_NOAUTH   = new ProcessorStatus(SPECIAL_CODE_BASE+46);

    public static final ProcessorStatus EC_RECORD_NOT_FOUND   = new ProcessorStatus(SPECIAL_CODE_BASE+47);

    public static final ProcessorStatus EC_FAIL_TO_CREATE_KEY   = new ProcessorStatus(SPECIAL_CODE_BASE+48);
    public static final ProcessorStatus EC_COUNT_NOT_ZERO   = new ProcessorStatus(SPECIAL_CODE_BASE+49);

    /**
     * Highest defined code, 150. readExternal does not check a value against the named constants,
     * so an unknown number still round-trips and counts as an error.
     */
    public static final ProcessorStatus EC_RD_READONLY   = new ProcessorStatus(SPECIAL_CODE_BASE+50);

    /**
     * Starts at 0, so an instance from the public no-arg constructor reads as SC_PASS until
     * readExternal fills it.
     */
    private int _status = 0;

    public ProcessorStatus()
    {
    }

    /**
     * Private, so code outside this class gets statuses only from the constants or from POF
     * deserialization.
     */
    private ProcessorStatus(int status)
    {
        _status = status;
    }

    /**
     * ReadResponse.getCombinedBuffer writes this integer as the first int of its buffer.
     */
    public int getRawValue()
    {
        return _status;
    }


    /**
     * Compares codes only, so a status read back from POF equals the shared constant with the same
     * number even though it is a different object; comparing with == would fail for such copies.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ProcessorStatus == false) {
            return false;
        }

        return this._status == ((ProcessorStatus) other)._status;
    }

    public boolean isOK()
    {
        return this.equals(SC_PASS);
    }

    /**
     * Exact complement of isOK, so any code other than 0, 6 and 7 included, is an error.
     */
    public boolean isError()
    {
        return (this.equals(SC_PASS) == false);
    }

    @Override
    public void readExternal(PofReader pofreader) throws IOException
    {
        // Replaces the default 0 with the stored code, with no range check.
        this._status = pofreader.readInt(STATUS_ATTR);
    }


    @Override
    public void writeExternal(PofWriter pofwriter) throws IOException
    {
        pofwriter.writeInt(STATUS_ATTR, this._status);
    }

    @Override
    public int getImplVersion()
    {
        return IMPL_VERSION;
    }

    @Override
    public String toString()
    {
        // Prints only the number, such as 109 for EC_RECORD_IS_LOCKED, and not the constant name.
        return Integer.toString(this._status);
    }
}
