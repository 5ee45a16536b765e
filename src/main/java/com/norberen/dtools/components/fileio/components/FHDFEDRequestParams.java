/*
 * Builds the parameters for a filter, find, replace or index request and turns them into bytes. A
 * caller picks one action with a set method, which chains and writes into shared fields,
 * optionally sets the EBCDIC and key flags, and then calls toBytes. The result is a 64-byte header
 * of big-endian numbers, followed by the filter, find and replace query bytes in that order, each
 * described in the header by a position and a length.
 */
package com.norberen.dtools.components.fileio.components;

import com.norberen.dtools.components.preferences.PreferenceManager;

import java.nio.ByteBuffer;

public class FHDFEDRequestParams {

    private static final short DFED_API_VERSION_1 = 1;

    /**
     * Written at header offset 34 to choose RBA or key addressing.
     */
    private static final short USE_RBA = 0;
    private static final short USE_KEYS = 1;

    /**
     * Stays null until a set method runs, and toBytes reads its code first, so calling toBytes
     * before any set method throws NullPointerException.
     */
    private FHDFEDAction _action;
    private int _stride = 0;
    /**
     * Read from preferences when the object is built; toBytes replaces any value outside 1 to 7500
     * with 7500.
     */
    private int _maxScanRec = PreferenceManager.getMaxRecordPerFilter();
    private int _maxRecord = 0;
    private int _maxMatch = 0;

    private String _filterQuery = null;
    private String _findQuery = null;
    private String _replaceQuery = null;

    private boolean _isEbcdicFile = false;

    private boolean _useKeys = false;

    public FHDFEDRequestParams() {
    }

    public FHDFEDRequestParams(boolean useKeys) {
        _useKeys = useKeys;
    }

    /**
     * Set a filter request
     *
     * @param maxRecord
     * @param filterQuery
     * @param stride
     * @return
     */
    public FHDFEDRequestParams setFilter(int maxRecord, String filterQuery, int stride) {
        // Only this action's fields are written; values left by an earlier set call, such as a
        // find query, stay and are still serialized.
        this._action = FHDFEDAction.FILTER;
        this._maxRecord = maxRecord;
        this._filterQuery = filterQuery;
        this._stride = stride;
        return this;
    }

    /**
     * Set a find request
     *
     * @param maxMatch
     * @param filterQuery
     * @param findQuery
     * @param stride
     * @return
     */
    public FHDFEDRequestParams setFind(int maxMatch,
                                       String filterQuery,
                                       String findQuery,
                                       int stride) {
        this._action = FHDFEDAction.FIND;
        this._maxMatch = maxMatch;
        this._filterQuery = filterQuery;
        this._findQuery = findQuery;
        this._stride = stride;
        return this;
    }

    /**
     * Set a replace request
     *
     * @param maxMatch
     * @param filterQuery
     * @param findQuery
     * @param replaceQuery
     * @param stride
     * @return
     */
    public FHDFEDRequestParams setReplace(int maxMatch,
                                          String filterQuery,
                                          String findQuery,
                                          String replaceQuery,
                                          int stride) {
        this._action = FHDFEDAction.REPLACE;
        this._maxMatch = maxMatch;
        this._filterQuery = filterQuery;
        this._findQuery = findQuery;
        this._replaceQuery = replaceQuery;
        this._stride = stride;
        return this;
    }

    /**
     * Set a index request i.e. rba => index.
     *
     * @param maxMatch
     * @param stride
     * @return
     */
    public FHDFEDRequestParams setIndex(int maxMatch,
                                        int stride) {
        // If no query was ever set, all three query slots in the header are zero and only the
        // counts and stride matter.
        this._action = FHDFEDAction.INDEX;
        this._maxMatch = maxMatch;
        this._stride = stride;
        return this;
    }

    public String getFindQuery() {
        return _findQuery;
    }

    public String getReplaceQuery() {
        return _replaceQuery;
    }

    public int getStride() {
        return _stride;
    }

    public FHDFEDRequestParams setIsEbcdicFile(boolean isEbcdicFile) {
        _isEbcdicFile = isEbcdicFile;
        return this;
    }

    public boolean getUseKeys() {
        return _useKeys;
    }

    public void setUseKeys(boolean useKeys) {
        this._useKeys = useKeys;
    }


    /**
     * Example: filter "AB" and find "XYZ" give size 64+2+3=69. The filter goes at index 64 with
     * header position 65 and length 2, the find query at index 66 with position 67 and length 3,
     * and the replace slot is 0/0.
     */
    public byte[] toBytes() {
        int offset = 64;
        // getBytes uses the platform default charset, so the lengths and bytes depend on that
        // charset.
        byte[] filterBytes = _filterQuery == null ? new byte[0] : _filterQuery
                .getBytes();
        byte[] findBytes = _findQuery == null ? new byte[0] : _findQuery.getBytes();
        byte[] replBytes = _replaceQuery == null ? new byte[0] : _replaceQuery
                .getBytes();
        int size = 64;
        size += filterBytes.length;
        size += findBytes.length;
        size += replBytes.length;
        byte[] res = new byte[size];
        ByteBuffer bb = ByteBuffer.wrap(res);
        // pad with spaces
        for (int i = 0; i < size; i++) {
            res[i] = 32;
        }
        // set request params
        bb.putInt(0, _action.getCode());
        bb.putInt(4, _stride);
        // The clamp also rewrites the field, so the object keeps 7500 after serializing.
        if (_maxScanRec <= 0 || _maxScanRec > 7500) {
            _maxScanRec = 7500;
        }
        bb.putInt(8, _maxScanRec);
        bb.putInt(12, _maxRecord);
        bb.putInt(16, _maxMatch);
        if (_filterQuery != null) {
            // The position is one-based: a query starting at array index 64 is reported as 65.
            bb.putShort(20, (short) (offset + 1)); // starts after header
            bb.putShort(22, (short) (filterBytes.length));
            System.arraycopy(filterBytes, 0, res, offset, filterBytes.length);
            offset += filterBytes.length;
        } else {
            // An absent query is marked by position 0 and length 0, whereas an empty string gets a
            // real position with length 0.
            bb.putShort(20, (short) (0));
            bb.putShort(22, (short) (0));
        }
        if (_findQuery != null) {
            bb.putShort(24, (short) (offset + 1)); // starts after header
            bb.putShort(26, (short) (findBytes.length));
            System.arraycopy(findBytes, 0, res, offset, findBytes.length);
            offset += findBytes.length;
        } else {
            bb.putShort(24, (short) (0));
            bb.putShort(26, (short) (0));
        }
        if (_replaceQuery != null) {
            bb.putShort(28, (short) (offset + 1)); // starts after header
            bb.putShort(30, (short) (replBytes.length));
            System.arraycopy(replBytes, 0, res, offset, replBytes.length);
            offset += replBytes.length;
        } else {
            bb.putShort(28, (short) (0));
            bb.putShort(30, (short) (0));
        }
        // Offset 32 holds the EBCDIC flag (1 or 0), 34 the addressing mode and 36 the API version;
        // bytes 38 to 63 stay as spaces.
        bb.putShort(32, (short) (_isEbcdicFile ? 1 : 0));

        bb.putShort(34, _useKeys ? USE_KEYS : USE_RBA );
        bb.putShort(36, DFED_API_VERSION_1);
        return res;
    }

    /**
     * Each action's code is the first int of the header, set explicitly rather than taken from the
     * constant's position.
     */
    public enum FHDFEDAction {
        FILTER(0), FIND(1), REPLACE(2), INDEX(3);

        private int _code;

        FHDFEDAction(int code) {
            _code = code;
        }

        public int getCode() {
            return _code;
        }
    }

}
