package com.norberen.cics.connector.ccl;

import java.io.UnsupportedEncodingException;

/**
 * Object to hold Communications Container Processing Library containers and their data. 
 * A CCL container has a name, a type, data and an associated CCSID.
 *
 * @see ContainerData
 */
public class CCLContainer {

    /**
     * Fields a constructor leaves unset keep the Java defaults: name, type and data are null,
     * ccsId is 0 and valueOnReturn is 0.
     */
    private String          containerName;
    private short           ccsId;
    private CCLContainerType containerType;
    private ContainerData containerData;
    private byte            valueOnReturn;

    /**
     * Construction used for specifying a container name and CCSID only. This defaults the container type
     * to be Character.
     * @param name Container name
     * @param ccsId CCSID of the container
     */
    public CCLContainer(String name, short ccsId) {
        this.containerName = name;
        this.ccsId = ccsId;
        this.containerType = CCLContainerType.CCL_CONTAINER_CHAR;
    }
    
    /**
     * Constructor used for specifying a container name and CCSID and container type
     * @param name Container name
     * @param ccsId CCSID of the container
     * @param aType The container type, e.g., BIT data or Character
     */
    public CCLContainer(String name, short ccsId, CCLContainerType aType) {
        this.containerName = name;
        this.ccsId = ccsId;
        this.containerType = aType;
    }

    /**
     * Constructor used for specifying a container name and container type.
     * This defaults the ccsId to 0.
     * @param name Container name
     * @param aType The container type, e.g., BIT data or Character
     */
    public CCLContainer(String name, CCLContainerType aType) {
        this.containerName = name;
        this.ccsId = 0;
        this.containerType = aType;
    }

    /**
     * Constructor used for specifying just a container name.
     * This defaults the container as CHAR type and the ccsId to 0.
     * @param name Container name
     */
    public CCLContainer(String name) {
        this.containerName = name;
        this.ccsId = 0;
        this.containerType = CCLContainerType.CCL_CONTAINER_CHAR;
    }

    /**
     * Constructor with just container data being specified. The container name defaults to null and the
     * ccsId to 0. The container type defaults to null.
     * @param data Container data value
     */
    public CCLContainer(byte[] data) {
        // Name and type stay null here. The array is kept by reference, because ContainerData
        // stores it without copying.
        containerData = new ContainerData(data);        
    }
    
    /**
     * Constructor with the container name and data specified. The ccsId is defaulted to 0.
     * The container type defaults to null.
     * @param name Container name
     * @param data Container data value
     */
    public CCLContainer(String name, byte[] data) {
        this.containerName = name;
        this.containerData = new ContainerData(data);
    }
    
    /**
     * Constructor with the container name, data and CCSID specified. 
     * @param name Container name
     * @param data Container data value
     * @param cCSID CCSID of the container
     */
    public CCLContainer(String name,byte[] data, int cCSID) {
        this.containerName = name;
        this.containerData = new ContainerData(data);
        // The cast keeps only the low 16 bits, so for example 65535 becomes -1 and 65536 becomes
        // 0.
        this.ccsId =  (short)cCSID;
    }

    /**
     * Get the container type, i.e., character or bit
     * @return CCLContainerType
     */
    public CCLContainerType getContainerType() {
        return containerType;
    }

    /**
     * Set the container type, i.e., character or bit
     * @param containerType CCLContainerType
     */
    public void setContainerType(CCLContainerType containerType) {
        this.containerType = containerType;
    }

    /**
     * Get the container name as a String.
     * @return The container name
     */
    public String getContainerName() {
        return this.containerName;
    }

    /**
     * Obtain the byte array in ebcdic for this container name.
     * @return byte array representing this container name in EBCDIC
     * @throws UnsupportedEncodingException Error in defining the bytes for the container name
     */
    public byte[] getContainerNameInEBCDIC() throws UnsupportedEncodingException {
        byte[] netByte = null;

        // Always Cp1047, whatever ccsId says. A container built from data alone has a null name,
        // and this call then throws NullPointerException.
        netByte = this.containerName.getBytes("Cp1047");

        return netByte;
    }

    /**
     * Get the container data associated with this container.
     * Null will be returned if no container data is found
     * @return container data associated with this container
     */
    public ContainerData getContainerData() {
        // Null for the name-only and name/type constructors until setContainerData is called.
        return this.containerData;
    }

    /**
     * Set the container name of this container object
     * @param name Container name value
     */
    public void setContainerName(String name) {
        this.containerName = name;
    }
    
    /**
     * Set the container data associated with this container, replacing any existing data.
     * @param containerData Container data contents of this object
     */
    public void setContainerData(ContainerData containerData) {        
        // Stored by reference. Passing null makes getContainerDataLength report 0.
        this.containerData = containerData;          
    }

    /**
     * Obtain the current container data length.
     * @return Length of the container data or 0 if no data exists.
     */
    public int getContainerDataLength() {
        // Missing data reports 0, which lets CCLChannel.getTotalLength sum containers that carry
        // no data.
        if(this.containerData != null)
        {
            return containerData.getLength();
        }
        else
        {
            return 0;
        }    
    }

    /**
     * Obtain the CCSID value defined for this container.
     * @return short representing the CCSId for this container
     */
    public short getCcsId() {
        return ccsId;
    }

    /**
     * Set the CCSID value for this container data.
     * @param ccsId CCSID value
     */
    public void setCcsId(short ccsId) {
        this.ccsId = ccsId;
    }

    /**
     * Obtain the value on return for this container.
     * @return byte representing the value on return.
     */
    public byte getValueOnReturn() {
        return valueOnReturn;
    }
    
    /**
     * Stored as given. It stays 0 until this is called.
     */
    public void setValueOnReturn(byte valueOnReturn) {
        this.valueOnReturn = valueOnReturn;
    }
}
