package com.norberen.cics.connector.ccl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Object to hold the Communications Container Processing Library channel and container object model;
 */
public class CCLChannel {

    private final String channelName;
    /**
     * Defaults to 0 when the constructor is given no CCSID.
     */
    private short ccsId; 
    private List<CCLContainer> containers;
    /**
     * Starts as ISO-8859-1 for every channel until setCodePage is called.
     */
    private String codePage = CodePage.ISO_8859_1;

    /**
     * CCL Channel constructor which takes a specific channel name and CCSId
     * @param name Channel name
     * @param ccsId CCSId of UNICODE conversion.
     */
    public CCLChannel(String name, short ccsId) {
        this.channelName = name;
        this.ccsId = ccsId;
        this.containers = new ArrayList<>();
    }

    /**
     * CCL Channel constructor which takes only a channel name. The default CCSId of 0 will be used.
     * @param name Channel name
     */
    public CCLChannel(String name) {
        this.channelName = name;
        this.ccsId = 0;
        this.containers = new ArrayList<>();
    }
    
    /**
     * Copy Constructor for a CCLChannel. The new channel holds the same container objects as the original.
     * @param that CCL Channel to be copied
     * @throws UnsupportedEncodingException Error in defining the bytes for the channel name
     */
    public CCLChannel(CCLChannel that) throws UnsupportedEncodingException {
        this.channelName = that.channelName;
        this.ccsId = that.ccsId;
        this.codePage = that.codePage;
        this.containers = new ArrayList<>();
        
        // Collections.copy needs a destination list of at least the same size
        int cSize = that.containers.size();
        for (int i=0;i<cSize;i++) {
            // These placeholders only give the list the right size. Collections.copy then replaces
            // each one with the original container object, so both channels share the same
            // CCLContainer instances.
            this.containers.add(new CCLContainer(that.containers.get(i).getContainerName()));
        }
        Collections.copy(this.containers, that.containers);       
    }

    /**
     * Get the list of containers associated with this channel. The list of containers cannot be modified.
     * @return List of Containers
     */
    public List<CCLContainer> getContainers() {
        // This is a read-only view, not a snapshot. Later addContainer and removeContainer calls
        // still show through it.
        return Collections.unmodifiableList(containers);
    }

    /**
     * Obtain the Channel name.
     * @return String representing the channel name
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Obtain the byte array in ebcdic for this channel.
     * @return byte array representing this channel name in EBCDIC
     * @throws UnsupportedEncodingException Error in translating the name to a byte sequence.
     */
    public byte[] getChannelNameInEBCDIC() throws UnsupportedEncodingException {
        byte[] netByte = null;

        // Always Cp1047, whatever ccsId or codePage say. A null channel name throws
        // NullPointerException here.
        netByte = this.channelName.getBytes("Cp1047");

        return netByte;
    }
    
    /**
     * Used to add a new container to the channel.
     * @param container The container to be added to the channel
     */
    public void addContainer(CCLContainer container) {
        this.containers.add(container);
    }

    /**
     * Remove the container from the channel
     * @param container The container to be removed
     * @return boolean wehther the remove action was successful
     */
    public boolean removeContainer(CCLContainer container) {
       // CCLContainer does not override equals, so this removes the first entry that is the very
       // same object.
       return this.containers.remove(container);
    }

    /**
     * How many containers are associated with this channel
     * @return Integer representing the number of containers associated
     */
    public int getNumberOfContainers() {
        return this.containers.size();
    }

    /**
     * Obtain the total number data length from all containers.
     * @return Total length of all container data in bytes for this channel
     */
    public int getTotalLength() {
        int totalLength = 0;

        for (CCLContainer aContainer : this.containers) {
            // Containers with no data add 0 to the total (see
            // CCLContainer.getContainerDataLength).
            totalLength = totalLength + aContainer.getContainerDataLength();
        }
        return totalLength;
    }

    /**
     * Obtain the CCSID value defined for this channel.
     * @return short representing the CCSId for this channel
     */
    public short getCcsId() {
        return ccsId;
    }

    /**
     * Set the CCSID value for this channel
     * @param ccsId CCSID value
     */
    public void setCcsId(short ccsId) {
        this.ccsId = ccsId;
    }

    /**
     * Obtain the code page value defined for this channel.
     * @return String representing code page identifier for this channel.
     */
    public String getCodePage() {
        return codePage;
    }

    /**
     * Set the code page value for this channel.
     * @param codePage The code page identifier.
     */
    public void setCodePage(String codePage) {
        this.codePage = codePage;
    }
}
