/*
 * Holds one record's bytes with a RecordIdentifier (a byte offset or a primary key) and a
 * FileStatus. It caches the decoded String together with the encoding used, and setData,
 * setDataByteArray and getString(EncodingName) keep that cache and the byte-to-character offset
 * table in step with the bytes. getStringOffset fills the table lazily, resuming where the last
 * call stopped. Records compare by identifier and bytes, and sort by offset.
 */
package com.norberen.dtools.components.fileio.components;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileStatus;

import java.util.Arrays;

public class Record implements Comparable<Record>{
    private RecordIdentifier recordIdentifier = new RecordIdentifier();
    private byte[] dataByteArray;
    private String dataString;
    private EncodingName dataStringEncoding;
    private short[] dataToStringOffset;
    /**
     * -1 means no byte offsets have been mapped yet for the cached string.
     */
    private short lastCheckDataOffset=-1;
    /**
     * No setter is shown; only the copy constructor sets this, copying the other record's status.
     */
    private FileStatus fileStatus = FileStatus.FS00_SUCCESS;

    public Record() {
    	this(new byte[0], 0);
    }
    
    public Record(String dataString, int minimumLength, int maximumLength, String padString, EncodingName encodingName) {
    	this();
    	String record = dataString;
        // Padding appends whole copies of padString, so the result can pass minimumLength: "AB"
        // with minimum 5 and pad "xy" becomes "ABxyxy". Lengths count characters, not bytes.
        if (record.length() < minimumLength) {
        	StringBuilder sb = new StringBuilder();
        	sb.append(record);
        	while(sb.length() < minimumLength)
        		sb.append(padString);
        	record = sb.toString();
        } else if (record.length() > maximumLength) {
        	record = record.substring(0, maximumLength);
        } 
        setData(record, encodingName);    
    }
    
    public Record(String dataString, EncodingName encodingName){
    	this();
        setData(dataString, encodingName);
    }

    public Record(String dataString, EncodingName encodingName, long offset){
        // The string is converted to bytes first, and the byte-array constructor clears the string
        // cache, so it is decoded again later.
        this(ConversionUtil.StringToBytes(dataString, encodingName), offset);
    }

    /**
     * All size bytes are set to the first byte that ConversionUtil.hexToBytes returns for
     * dataByte.
     */
    public Record(int size, String dataByte, long offset){
    	this.dataByteArray = new byte[size];
        byte dataByteValue = ConversionUtil.hexToBytes(dataByte)[0];
        Arrays.fill(this.dataByteArray, dataByteValue);
        this.recordIdentifier = new RecordIdentifier(offset);
    }

    public Record(Record otherRecord){
        // The identifier is shared by reference while the data array is copied. The cached string
        // and its encoding are not copied, so getString() returns null on the copy.
        this.recordIdentifier = otherRecord.getRecordIdentifier();
        this.fileStatus = otherRecord.getFileStatus();
        this.dataByteArray = Arrays.copyOf(otherRecord.dataByteArray, otherRecord.dataByteArray.length);
    }

    public Record(Record otherRecord,EncodingName encodingName ){
    	this(otherRecord);
        // Setting the encoding lets getString() decode the copied bytes, though the cached string
        // stays null.
        this.dataStringEncoding = encodingName;
    }

    public Record(byte[] bytes) {
        this(bytes, 0);
    }

    public Record(byte[] bytes, long offset) {
       setDataByteArray(bytes);
        this.recordIdentifier = new RecordIdentifier(offset);
    }

    public Record(byte[] bytes, Key key) {

        setDataByteArray(bytes);
        int keyLength = 0;
        // The key is the key components' byte ranges joined in component order: components (offset
        // 4, length 2) and (offset 0, length 3) give bytes[4..5] then bytes[0..2], five bytes. The
        // identifier is then in key mode.
        for (KeyComponent component : key.getComponents()) {
            keyLength += component.getLength();
        }
        int primaryKeyOffset = 0;
        byte[] primaryKeyArray = new byte[keyLength];

        for (KeyComponent component : key.getComponents()) {
            System.arraycopy(bytes, component.getOffset(), primaryKeyArray, primaryKeyOffset, component.getLength());
            primaryKeyOffset += component.getLength();
        }

        this.setRecordIdentifier(new RecordIdentifier(primaryKeyArray));

    }


    public void setData(String dataString, EncodingName dataStringEncoding) {
    	this.dataByteArray = ConversionUtil.StringToBytes(dataString, dataStringEncoding);
    	
    	this.dataString = dataString;
    	this.dataStringEncoding = dataStringEncoding;
    	// A new string invalidates every byte-to-character position mapped earlier.
    	this.dataToStringOffset = null;
    	this.lastCheckDataOffset = -1;
    }

    /**
     * The internal array is returned, not a copy, so changing it leaves any cached string stale.
     */
    public byte[] getDataByteArray() {
        return dataByteArray;
    }

    
    public String getString(EncodingName encodingName){
    	// The cache is rebuilt whenever a different encoding is asked for, and the offset table is
    	// reset with it.
    	if (this.dataString==null||encodingName!=dataStringEncoding){
    		this.dataString = ConversionUtil.bytesToString(dataByteArray, encodingName);
    		this.dataStringEncoding = encodingName;
    		this.dataToStringOffset = null;
    		this.lastCheckDataOffset = -1;
    	}
    	return dataString;
    }
    
    public String getString(){
    	if(this.dataStringEncoding != null){
    		// Decodes again on every call and caches nothing.
    		return ConversionUtil.bytesToString(this.dataByteArray, this.dataStringEncoding);
    	}else{
    		return null;
    	}
    }
    
    public void setDataByteArray(byte[] dataByteArray) {
        this.dataByteArray = dataByteArray;
        this.dataString = null;
    	this.dataStringEncoding = null;
    	this.dataToStringOffset = null;
    	this.lastCheckDataOffset = -1;
     }

    public int getSize() {
        return this.dataByteArray.length;
    }

    public long getOffset() {
        return this.recordIdentifier.getOffsetIdentifier();
    }

    public void setOffset(long offset) {
        this.recordIdentifier = new RecordIdentifier(offset);
    }

    public RecordIdentifier getRecordIdentifier() {
        return this.recordIdentifier;
    }

    public void setRecordIdentifier(RecordIdentifier recordIdentifier) {
        this.recordIdentifier = recordIdentifier;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }
    
    public short getStringOffset(short dataOffset, EncodingName encodingName){
    	// negative offsets are returned unchanged
    	if (dataOffset < 0) {
    		return dataOffset;
    	}
    	String record = this.getString(encodingName);
    	if (dataToStringOffset == null) {
    		// The table has one entry per possible byte offset, -1 meaning not yet mapped. It is
    		// built once per cached string.
    		dataToStringOffset = new short[65536];
    		for (int i=0; i<65536; i++) {
    			dataToStringOffset[i] = -1;
    		}
    	}
    	if (dataToStringOffset[dataOffset] == -1){
    		if (this.lastCheckDataOffset == -1) {
    			dataToStringOffset[0] = (short)0;
    			lastCheckDataOffset = 0;
    		}
    		// The walk resumes from the last mapped byte offset, so calls with growing offsets
    		// scan each character once. Each character moves the byte offset on by one, or by two
    		// when it is multi-byte, and both bytes get the same entry. For "aXb" with X
    		// multi-byte, a call for byte 3 fills 1→1, 2→2 and 3→2, and returns 2. If the string
    		// runs out first, the entry stays -1 and -1 is returned.
    		int i = dataToStringOffset[lastCheckDataOffset];
    		while((i < record.length()) && lastCheckDataOffset < dataOffset) {
    			short stringOffset = (short) (i + 1);
    			dataToStringOffset[++lastCheckDataOffset] = stringOffset;
    			
     			if (ConversionUtil.isMultiByte(record.substring(i, i+1))) {
    				dataToStringOffset[++lastCheckDataOffset] = stringOffset;
    			}
    			i++;
    		}
    	}
    	return dataToStringOffset[dataOffset];
    }

    @Override
    public boolean equals(Object otherObject) {
        // Compares identifier and bytes only. An object that is not a Record gives false through
        // the caught ClassCastException.
        if (otherObject == null)
            return false;
        try {
            Record otherRecord = (Record) otherObject;
            return (this.recordIdentifier.equals(otherRecord.getRecordIdentifier()))
                    && (Arrays.equals(this.dataByteArray, otherRecord.getDataByteArray()));
        } catch (ClassCastException exception) {
            return false;
        }
    }
    
    /**
     * This overload is picked only when the argument's static type is Record. It also compares
     * fileStatus, and a null argument gives false through contentEquals.
     */
    public boolean equals(Record otherRecord) {
    	if (!this.contentEquals(otherRecord)) {
    		return false;
    	} 
    	
    	return (this.recordIdentifier.equals(otherRecord.getRecordIdentifier()))
                && (this.fileStatus == otherRecord.fileStatus);

    }

    @Override
    public int hashCode() {
        // Mixes bytes, identifier and status with XOR.
        return Arrays.hashCode(this.dataByteArray) ^ this.recordIdentifier.hashCode() ^ this.fileStatus.getCode();
    }

    public boolean contentEquals(Record otherRecord) { 

        // The same instance is equal at once, and null is never equal.
        if (this == otherRecord)
        	return true;
        if (otherRecord != null)
        	return Arrays.equals(getDataByteArray(), otherRecord.getDataByteArray());
        return false;
    }

    @Override
    public int compareTo(Record other) {
        // Only the sign of the difference is used. Records identified by primary key all carry
        // offset 0, so they compare as equal here.
        long offsetDifference = this.getOffset() - other.getOffset();
        if (offsetDifference > 0) {
            return 1;
        } else if (offsetDifference < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Decodes with ANSI and caches that string, replacing any string cached under another
        // encoding.
        return getString(EncodingName.ANSI);
    }
}
