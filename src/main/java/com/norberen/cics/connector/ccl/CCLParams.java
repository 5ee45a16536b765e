package com.norberen.cics.connector.ccl;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * The parameters of one ECI request and their packed form, the opaque data that is sent to
 * CASA_ECI_Function.
 *
 * <p>The packed request is big-endian. Names are EBCDIC (Cp1047), padded with blanks:</p>
 * <pre>
 *  offset length
 *   0     2   CCL version
 *   2     2   call type
 *   4     2   extend mode
 *   6     1   flags: 0x01 a channel follows instead of a CommArea, 0x02 stateful (LUW) request
 *   7     4   LUW token: 0 for no unit of work yet, else the one the request goes on with or
 *             ends. The reply carries the token back in the same form after its abend type, and
 *             MFECIInteraction.unpack sets it here.
 *  11     8   program name
 *  19     4   transaction id
 *  23     8   user id
 *  31     8   password
 *  39     4   system id
 *  43     8   system name
 *  51         CommArea: 2-byte length, then the bytes;
 *             or the channel, laid out as the reply's channel that MFECIInteraction.unpack reads:
 *             00 03 F0, 8-byte total length, F0, 2-byte header length, "&gt;DFHCHAN", 16-byte name,
 *             8 reserved bytes, 2-byte CCSID, 4-byte container count, then each container:
 *             2-byte header length (32), "&gt;DFHCHDR", 16-byte name, value on return byte,
 *             type byte (1 bit, 2 char), 2 reserved bytes, 2-byte CCSID, 4-byte data length
 *             counting its own 4 bytes, data.
 * </pre>
 */
public class CCLParams {

    /** Length of the fixed part that precedes the CommArea or channel. */
    public static final int HEADER_LENGTH = 51;

    public static final int PROGRAM_NAME_LENGTH   = 8;
    public static final int TRANSACTION_ID_LENGTH = 4;
    public static final int USER_ID_LENGTH        = 8;
    public static final int PASSWORD_LENGTH       = 8;
    public static final int SYS_ID_LENGTH         = 4;
    public static final int SYS_NAME_LENGTH       = 8;
    public static final int CHANNEL_NAME_LENGTH   = 16;
    public static final int CONTAINER_NAME_LENGTH = 16;

    static final byte FLAG_CHANNEL  = 0x01;
    static final byte FLAG_STATEFUL = 0x02;

    private static final String EBCDIC = "Cp1047";
    private static final int CHANNEL_HEADER_LENGTH   = 40;
    private static final int CONTAINER_HEADER_LENGTH = 32;

    private CCLVersion    version    = CCLVersion.CCL_VERSION_2;
    private CCLCallType   callType   = CCLCallType.CCL_SYNC;
    private CCLExtendMode extendMode = CCLExtendMode.CCL_NO_EXTEND;
    private int           luwToken   = CCLLUWToken.noLUWToken();
    private String        programName;
    private String        transactionId;
    private String        userId;
    private String        password;
    private String        sysId;
    private String        sysName;
    private CommArea      commArea;
    private CCLChannel    channel;
    private boolean       useChannel;

    public CCLParams() {
    }

    public CCLVersion getVersion() {
        return version;
    }

    public void setVersion(CCLVersion version) {
        this.version = version;
    }

    public CCLCallType getCallType() {
        return callType;
    }

    public void setCallType(CCLCallType callType) {
        this.callType = callType;
    }

    public CCLExtendMode getExtendMode() {
        return extendMode;
    }

    public void setExtendMode(CCLExtendMode extendMode) {
        this.extendMode = extendMode;
    }

    public int getLuwToken() {
        return luwToken;
    }

    public void setLuwToken(int luwToken) {
        this.luwToken = luwToken;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public CommArea getCommArea() {
        return commArea;
    }

    public void setCommArea(CommArea commArea) {
        this.commArea = commArea;
    }

    public CCLChannel getChannel() {
        return channel;
    }

    public void setChannel(CCLChannel channel) {
        this.channel = channel;
    }

    public boolean isUseChannel() {
        return useChannel;
    }

    public void setUseChannel(boolean useChannel) {
        this.useChannel = useChannel;
    }

    /**
     * Checks that the request can be sent: a program name is needed (except to commit or back out
     * a unit of work), every name fits its field, and a channel request has a named channel with
     * named containers.
     * @throws InvalidDataException naming the field that is wrong
     */
    public void verify() {
        boolean endsUnitOfWork = extendMode == CCLExtendMode.CCL_COMMIT || extendMode == CCLExtendMode.CCL_BACKOUT
                || extendMode == CCLExtendMode.CCL_COMMIT_88 || extendMode == CCLExtendMode.CCL_BACKOUT_88;
        if (!endsUnitOfWork && (programName == null || programName.trim().length() == 0)) {
            throw new InvalidDataException(CCLResource.cclResource.getString("ProgramName_Error"));
        }
        checkLength("programName", programName, PROGRAM_NAME_LENGTH);
        checkLength("transactionId", transactionId, TRANSACTION_ID_LENGTH);
        checkLength("userId", userId, USER_ID_LENGTH);
        checkLength("password", password, PASSWORD_LENGTH);
        checkLength("sysId", sysId, SYS_ID_LENGTH);
        checkLength("sysName", sysName, SYS_NAME_LENGTH);
        if (useChannel) {
            if (channel == null || channel.getChannelName() == null || channel.getChannelName().length() == 0) {
                throw new InvalidDataException(CCLResource.cclResource.getString("Channel_Error"));
            }
            checkLength("channelName", channel.getChannelName(), CHANNEL_NAME_LENGTH);
            for (CCLContainer container : channel.getContainers()) {
                if (container.getContainerName() == null || container.getContainerName().length() == 0) {
                    throw new InvalidDataException(CCLResource.cclResource.getString("ContainerName_Error"));
                }
                checkLength("containerName", container.getContainerName(), CONTAINER_NAME_LENGTH);
            }
        }
    }

    private static void checkLength(String field, String value, int max) {
        if (value != null && value.length() > max) {
            throw new InvalidDataException(MessageFormat.format(
                    CCLResource.cclResource.getString("FieldLength_Error"), field, Integer.valueOf(max), value));
        }
    }

    /**
     * Verifies the request and packs it in the layout described above.
     * @param stateful true for a request on a stateful (LUW) connection
     * @return the packed request
     * @throws UnsupportedEncodingException if EBCDIC is not available
     */
    public byte[] pack(boolean stateful) throws UnsupportedEncodingException {
        verify();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(version.getCCLVersion());
            out.writeShort(callType.getCCLCallType());
            out.writeShort(extendMode.getCCLExtendMode());
            out.writeByte((useChannel ? FLAG_CHANNEL : 0) | (stateful ? FLAG_STATEFUL : 0));
            out.writeInt(luwToken);
            out.write(ebcdic(programName, PROGRAM_NAME_LENGTH));
            out.write(ebcdic(transactionId, TRANSACTION_ID_LENGTH));
            out.write(ebcdic(userId, USER_ID_LENGTH));
            out.write(ebcdic(password, PASSWORD_LENGTH));
            out.write(ebcdic(sysId, SYS_ID_LENGTH));
            out.write(ebcdic(sysName, SYS_NAME_LENGTH));
            if (useChannel) {
                packChannel(out);
            } else {
                byte[] data = commArea == null ? null : commArea.getCommArea();
                out.writeShort(data == null ? 0 : data.length);
                if (data != null) {
                    out.write(data);
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
            throw new IllegalStateException(e);
        }
    }

    private void packChannel(DataOutputStream out) throws IOException {
        ByteArrayOutputStream containers = new ByteArrayOutputStream();
        DataOutputStream c = new DataOutputStream(containers);
        for (CCLContainer container : channel.getContainers()) {
            c.writeShort(CONTAINER_HEADER_LENGTH);
            c.write(ebcdic(">DFHCHDR", 8));
            c.write(pad(container.getContainerNameInEBCDIC(), CONTAINER_NAME_LENGTH));
            c.writeByte(container.getValueOnReturn());
            c.writeByte(container.getContainerType() == CCLContainerType.CCL_CONTAINER_BIT ? 1 : 2);
            c.writeShort(0);
            c.writeShort(container.getCcsId());
            if (container.getValueOnReturn() != (byte) 0x80) {
                byte[] data = container.getContainerData() == null ? null
                        : container.getContainerData().getByteArrayContainerData();
                int length = data == null ? 0 : data.length;
                c.writeInt(length + 4);
                if (data != null) {
                    c.write(data);
                }
            }
        }
        c.flush();
        out.write(new byte[] { 0x00, 0x03, (byte) 0xF0 });
        out.writeLong(3 + 8 + 1 + CHANNEL_HEADER_LENGTH + containers.size());
        out.writeByte(0xF0);
        out.writeShort(CHANNEL_HEADER_LENGTH);
        out.write(ebcdic(">DFHCHAN", 8));
        out.write(pad(channel.getChannelNameInEBCDIC(), CHANNEL_NAME_LENGTH));
        out.write(new byte[8]);
        out.writeShort(channel.getCcsId());
        out.writeInt(channel.getNumberOfContainers());
        containers.writeTo(out);
    }

    private static byte[] ebcdic(String value, int length) throws UnsupportedEncodingException {
        return pad(value == null ? new byte[0] : value.getBytes(EBCDIC), length);
    }

    /** Pads with EBCDIC blanks (0x40) to the field length. */
    private static byte[] pad(byte[] value, int length) {
        byte[] field = new byte[length];
        Arrays.fill(field, (byte) 0x40);
        System.arraycopy(value, 0, field, 0, Math.min(value.length, length));
        return field;
    }

    /**
     * Upper-case hex of the bytes with no separators, for example "0003F0".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return sb.toString();
    }
}
