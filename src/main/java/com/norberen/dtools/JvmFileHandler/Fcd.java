/*
 * Maps a 216-byte file control block, held in one byte array, onto named properties, and each
 * getter and setter reads or writes a fixed offset range of that array. Numbers are stored
 * big-endian: two-byte shorts, four-byte ints and eight-byte longs are split into bytes from the
 * last position backwards on write, and rebuilt from the first position forwards on read. Many
 * properties share the same bytes, so a write through one name changes what every overlapping name
 * returns. Text and pointer fields are handled through Helper, Comp5 and Reference, and
 * get_Reference hands out the whole block at once. The ObjectControl given to set__MF_CONTROL is
 * stored, and its getter returns it unchanged.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

/** This is the COPYBOOK fcd.*/
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
@Settings(value1=0,value2=7428,value3=0)
public class Fcd implements IObjectControl
{
   /**
    * Transient, so Java serialization skips it. It stays null until set__MF_CONTROL is called, and
    * get__MF_CONTROL returns whatever that call stored.
    */
   private transient ObjectControl control;


/*
** Range of FCD	
*/
      private byte[] wsBlock = new byte[216];/*FCD as a block of data*/
      /**
       * This field is final but is not filled here. The static block allocates it and has
       * Helper.initBytes fill its 83 bytes, keyed by this class.
       */
      static final byte[] litBlock;
      protected IObjectControl ciPtr1;/*Call index*/
      protected IObjectControl ciPtr2;/*Call index 2*/
      protected IObjectControl ciPtr3;/*Call index 3*/
   static {
      // Control.init runs before litBlock is created and filled. The static block runs once, when
      // Fcd is first initialised, so these three calls always happen in this order.
      Control.init(Fcd.class);
      litBlock = new byte[83];
      // Helper.initBytes receives both the class and the freshly allocated array. What ends up in
      // litBlock depends on that call, not on anything in this class.
      Helper.initBytes(Fcd.class,litBlock);
   }
   
	
   /**
    * We need to implement this to support IObjectControl */
   public void set__MF_CONTROL(ObjectControl objectControl) {
      // Stores the given object without any check. Passing null clears the stored control, so
      // later calls to the getter return null.
      control = objectControl;
   }
      
   /**
    * We need to implement this to support IObjectControl */
   public ObjectControl get__MF_CONTROL() {
      // Returns the object from the last set__MF_CONTROL call, or null if the setter has not been
      // called yet.
      return control;
   }
      
   
/*
**	Proxy level	
*/
/** This represents property FCD */
@SetProperty("Fcd")
public void setFcd(final String value) {
   // Writes text across the whole 216-byte block, offset 0 to 215, so every other property in this
   // class changes at once. Helper is given the offset, the length and this instance.
   Helper.moveStringToAlpha(wsBlock,0,216,value,this);
}
/** This represents property FCD */
@GetProperty("Fcd")
public String getFcd() {
   // Reads all 216 bytes back as one string. The string therefore also carries the binary bytes of
   // the length, status, pointer and key fields, not only text.
   return Helper.moveAlphaToString(wsBlock,0,216,this);
}
/** This represents property FCD-FILE-STATUS-N */
@SetProperty("FcdFileStatusN")
public void setFcdFileStatusN(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // Offset 1 receives the low byte and offset 0 the high byte, which is the big-endian order
   // every short getter in this class reads back.
   substart_0_5_0=1;//substart
   substart_1_6_0=0;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   // The arithmetic shift brings bits 8 to 15 down, and the cast to byte keeps only those bits.
   // For example, 12345 (0x3039) leaves 0x30 at offset 0 and 0x39 at offset 1, and -1 leaves 0xFF
   // in both.
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-FILE-STATUS-N */
@GetProperty("FcdFileStatusN")
public short getFcdFileStatusN() {
   final byte[] block;
   block=wsBlock;
   // Masking both bytes with 0xff stops sign extension, so the sum lies between 0 and 65535. The
   // cast to short then folds 32768 and above back to negatives: bytes 0x9C 0x40 sum to 40000 and
   // come back as -25536.
   return (short)(((block[0]&0xff)<<8)+(block[1]&0xff));
}
/** This represents property FCD-FILE-STATUS */
@SetProperty("FcdFileStatus")
public void setFcdFileStatus(final String value) {
   // Covers the same two bytes as FcdFileStatusN, FcdStatus and FcdBsReturnCode, but reads and
   // writes them as two characters instead of one number.
   Helper.moveStringToAlpha(wsBlock,0,2,value,this);
}
/** This represents property FCD-FILE-STATUS */
@GetProperty("FcdFileStatus")
public String getFcdFileStatus() {
   return Helper.moveAlphaToString(wsBlock,0,2,this);
}
/** This represents property FCD-STATUS-KEY-1 */
@SetProperty("FcdStatusKey1")
public void setFcdStatusKey1(final String value) {
   // Only offset 0, the first of the two status bytes. FcdStatusBin1 reads the same byte as a
   // number, and FcdStatusKey2 holds the second byte.
   Helper.moveStringToAlpha(wsBlock,0,1,value,this);
}
/** This represents property FCD-STATUS-KEY-1 */
@GetProperty("FcdStatusKey1")
public String getFcdStatusKey1() {
   return Helper.moveAlphaToString(wsBlock,0,1,this);
}
/** This represents property FCD-STATUS-BIN-1 */
@SetProperty("FcdStatusBin1")
public void setFcdStatusBin1(final byte value) {
   // Offset 0 is also the first character of FcdFileStatus and the high byte of FcdStatus, so this
   // write changes both of them.
   wsBlock[0]=value;
}
/** This represents property FCD-STATUS-BIN-1 */
@GetProperty("FcdStatusBin1")
public byte getFcdStatusBin1() {
   // Masking with 0xff and then casting back to byte returns exactly the signed value that was
   // stored. A stored 0xC8 comes back as -56, not 200, so a caller that needs 0 to 255 must mask
   // again.
   return (byte)(wsBlock[0]&0xff);
}
/** This represents property FCD-STATUS-KEY-2 */
@SetProperty("FcdStatusKey2")
public void setFcdStatusKey2(final String value) {
   // Offset 1, the second status character. It is the low byte of FcdStatus and the same byte
   // FcdStatusBin2 reads as a number.
   Helper.moveStringToAlpha(wsBlock,1,1,value,this);
}
/** This represents property FCD-STATUS-KEY-2 */
@GetProperty("FcdStatusKey2")
public String getFcdStatusKey2() {
   return Helper.moveAlphaToString(wsBlock,1,1,this);
}
/** This represents property FCD-STATUS-BIN-2 */
@SetProperty("FcdStatusBin2")
public void setFcdStatusBin2(final byte value) {
   // Changes the low byte of the two-byte status, so FcdStatus and FcdFileStatusN see the new
   // value in bits 0 to 7.
   wsBlock[1]=value;
}
/** This represents property FCD-STATUS-BIN-2 */
@GetProperty("FcdStatusBin2")
public byte getFcdStatusBin2() {
   return (byte)(wsBlock[1]&0xff);
}
/** This represents property FCD-STATUS */
@SetProperty("FcdStatus")
public void setFcdStatus(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   // Same byte layout as setFcdFileStatusN. Both write offsets 0 and 1, so either setter replaces
   // whatever the other stored.
   block=wsBlock;
   substart_0_5_0=1;//substart
   substart_1_6_0=0;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-STATUS */
@GetProperty("FcdStatus")
public short getFcdStatus() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[0]&0xff)<<8)+(block[1]&0xff));
}
/** This represents property FCD-BS-RETURN-CODE */
@SetProperty("FcdBsReturnCode")
public void setFcdBsReturnCode(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   // A third name for status bytes 0 and 1. The value written here is exactly what getFcdStatus
   // and getFcdFileStatusN return afterwards.
   block=wsBlock;
   substart_0_5_0=1;//substart
   substart_1_6_0=0;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-BS-RETURN-CODE */
@GetProperty("FcdBsReturnCode")
public short getFcdBsReturnCode() {
   final byte[] block;
   block=wsBlock;
   // Unlike the other short getters, this one leaves the high byte unmasked, yet the short cast
   // gives the same result. Bytes 0xFF 0x38 give -256 + 56 = -200 here; with a mask they would
   // give 65336, which the cast also folds to -200.
   return (short)((block[0]<<8)+(block[1]&0xff));
}
/** This represents property FCD-LENGTH */
@SetProperty("FcdLength")
public void setFcdLength(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdLength sits at offsets 2 and 3, right after the status bytes, with offset 2 holding the
   // high byte.
   substart_0_5_0=3;//substart
   substart_1_6_0=2;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-LENGTH */
@GetProperty("FcdLength")
public short getFcdLength() {
   final byte[] block;
   block=wsBlock;
   // Rebuilds the length from offset 2 (high) and offset 3 (low). Bytes 0x00 0xD8 give 216, the
   // size of wsBlock.
   return (short)(((block[2]&0xff)<<8)+(block[3]&0xff));
}
/** This represents property FCD-VERSION */
@SetProperty("FcdVersion")
public void setFcdVersion(final byte value) {
   // Offsets 4 to 33 are single-byte fields, one per property. Each setter stores the given byte
   // unchanged, and each getter returns it as the same signed byte.
   wsBlock[4]=value;
}
/** This represents property FCD-VERSION */
@GetProperty("FcdVersion")
public byte getFcdVersion() {
   return (byte)(wsBlock[4]&0xff);
}
/** This represents property FCD-ORGANIZATION */
@SetProperty("FcdOrganization")
public void setFcdOrganization(final byte value) {
   wsBlock[5]=value;
}
/** This represents property FCD-ORGANIZATION */
@GetProperty("FcdOrganization")
public byte getFcdOrganization() {
   return (byte)(wsBlock[5]&0xff);
}
/** This represents property FCD-ACCESS-MODE */
@SetProperty("FcdAccessMode")
public void setFcdAccessMode(final byte value) {
   wsBlock[6]=value;
}
/** This represents property FCD-ACCESS-MODE */
@GetProperty("FcdAccessMode")
public byte getFcdAccessMode() {
   return (byte)(wsBlock[6]&0xff);
}
/** This represents property FCD-OPEN-MODE */
@SetProperty("FcdOpenMode")
public void setFcdOpenMode(final byte value) {
   wsBlock[7]=value;
}
/** This represents property FCD-OPEN-MODE */
@GetProperty("FcdOpenMode")
public byte getFcdOpenMode() {
   return (byte)(wsBlock[7]&0xff);
}
/** This represents property FCD-RECORDING-MODE */
@SetProperty("FcdRecordingMode")
public void setFcdRecordingMode(final byte value) {
   wsBlock[8]=value;
}
/** This represents property FCD-RECORDING-MODE */
@GetProperty("FcdRecordingMode")
public byte getFcdRecordingMode() {
   return (byte)(wsBlock[8]&0xff);
}
/** This represents property FCD-FILE-FORMAT */
@SetProperty("FcdFileFormat")
public void setFcdFileFormat(final byte value) {
   wsBlock[9]=value;
}
/** This represents property FCD-FILE-FORMAT */
@GetProperty("FcdFileFormat")
public byte getFcdFileFormat() {
   return (byte)(wsBlock[9]&0xff);
}
/** This represents property FCD-DEVICE-FLAG */
@SetProperty("FcdDeviceFlag")
public void setFcdDeviceFlag(final byte value) {
   wsBlock[10]=value;
}
/** This represents property FCD-DEVICE-FLAG */
@GetProperty("FcdDeviceFlag")
public byte getFcdDeviceFlag() {
   return (byte)(wsBlock[10]&0xff);
}
/** This represents property FCD-LOCK-MODE */
@SetProperty("FcdLockMode")
public void setFcdLockMode(final byte value) {
   wsBlock[11]=value;
}
/** This represents property FCD-LOCK-MODE */
@GetProperty("FcdLockMode")
public byte getFcdLockMode() {
   return (byte)(wsBlock[11]&0xff);
}
/** This represents property FCD-DATA-COMPRESS */
@SetProperty("FcdDataCompress")
public void setFcdDataCompress(final byte value) {
   wsBlock[12]=value;
}
/** This represents property FCD-DATA-COMPRESS */
@GetProperty("FcdDataCompress")
public byte getFcdDataCompress() {
   return (byte)(wsBlock[12]&0xff);
}
/** This represents property FCD-BLOCKING */
@SetProperty("FcdBlocking")
public void setFcdBlocking(final byte value) {
   // Offset 13 is shared with FcdAdditionalStatus. Writing either property replaces the other, and
   // both getters return the same byte.
   wsBlock[13]=value;
}
/** This represents property FCD-BLOCKING */
@GetProperty("FcdBlocking")
public byte getFcdBlocking() {
   return (byte)(wsBlock[13]&0xff);
}
/** This represents property FCD-ADDITIONAL-STATUS */
@SetProperty("FcdAdditionalStatus")
public void setFcdAdditionalStatus(final byte value) {
   // Same offset 13 as setFcdBlocking. The two names are two views of one byte, not two separate
   // settings.
   wsBlock[13]=value;
}
/** This represents property FCD-ADDITIONAL-STATUS */
@GetProperty("FcdAdditionalStatus")
public byte getFcdAdditionalStatus() {
   return (byte)(wsBlock[13]&0xff);
}
/** This represents property FCD-IDXCACHE-COUNT */
@SetProperty("FcdIdxcacheCount")
public void setFcdIdxcacheCount(final byte value) {
   // Offset 14. From here to offset 33 each property takes the next single byte in order, with no
   // overlaps between these names.
   wsBlock[14]=value;
}
/** This represents property FCD-IDXCACHE-COUNT */
@GetProperty("FcdIdxcacheCount")
public byte getFcdIdxcacheCount() {
   return (byte)(wsBlock[14]&0xff);
}
/** This represents property FCD-PERCENT */
@SetProperty("FcdPercent")
public void setFcdPercent(final byte value) {
   wsBlock[15]=value;
}
/** This represents property FCD-PERCENT */
@GetProperty("FcdPercent")
public byte getFcdPercent() {
   return (byte)(wsBlock[15]&0xff);
}
/** This represents property FCD-BLOCK-SIZE */
@SetProperty("FcdBlockSize")
public void setFcdBlockSize(final byte value) {
   wsBlock[16]=value;
}
/** This represents property FCD-BLOCK-SIZE */
@GetProperty("FcdBlockSize")
public byte getFcdBlockSize() {
   return (byte)(wsBlock[16]&0xff);
}
/** This represents property FCD-FLAGS-1 */
@SetProperty("FcdFlags1")
public void setFcdFlags1(final byte value) {
   // FcdFlags1 and FcdFlags2 occupy offsets 17 and 18. Each stores a whole byte, so setting one
   // bit means reading, changing and writing back the full value.
   wsBlock[17]=value;
}
/** This represents property FCD-FLAGS-1 */
@GetProperty("FcdFlags1")
public byte getFcdFlags1() {
   return (byte)(wsBlock[17]&0xff);
}
/** This represents property FCD-FLAGS-2 */
@SetProperty("FcdFlags2")
public void setFcdFlags2(final byte value) {
   wsBlock[18]=value;
}
/** This represents property FCD-FLAGS-2 */
@GetProperty("FcdFlags2")
public byte getFcdFlags2() {
   return (byte)(wsBlock[18]&0xff);
}
/** This represents property FCD-MVS-FLAGS */
@SetProperty("FcdMvsFlags")
public void setFcdMvsFlags(final byte value) {
   wsBlock[19]=value;
}
/** This represents property FCD-MVS-FLAGS */
@GetProperty("FcdMvsFlags")
public byte getFcdMvsFlags() {
   return (byte)(wsBlock[19]&0xff);
}
/** This represents property FCD-OSP-FLAGS */
@SetProperty("FcdOspFlags")
public void setFcdOspFlags(final byte value) {
   wsBlock[20]=value;
}
/** This represents property FCD-OSP-FLAGS */
@GetProperty("FcdOspFlags")
public byte getFcdOspFlags() {
   return (byte)(wsBlock[20]&0xff);
}
/** This represents property FCD-OPT */
@SetProperty("FcdOpt")
public void setFcdOpt(final byte value) {
   wsBlock[21]=value;
}
/** This represents property FCD-OPT */
@GetProperty("FcdOpt")
public byte getFcdOpt() {
   return (byte)(wsBlock[21]&0xff);
}
/** This represents property FCD-OPT2 */
@SetProperty("FcdOpt2")
public void setFcdOpt2(final byte value) {
   wsBlock[22]=value;
}
/** This represents property FCD-OPT2 */
@GetProperty("FcdOpt2")
public byte getFcdOpt2() {
   return (byte)(wsBlock[22]&0xff);
}
/** This represents property FCD-LOCKTYPES */
@SetProperty("FcdLocktypes")
public void setFcdLocktypes(final byte value) {
   wsBlock[23]=value;
}
/** This represents property FCD-LOCKTYPES */
@GetProperty("FcdLocktypes")
public byte getFcdLocktypes() {
   return (byte)(wsBlock[23]&0xff);
}
/** This represents property FCD-FS-FLAGS */
@SetProperty("FcdFsFlags")
public void setFcdFsFlags(final byte value) {
   wsBlock[24]=value;
}
/** This represents property FCD-FS-FLAGS */
@GetProperty("FcdFsFlags")
public byte getFcdFsFlags() {
   return (byte)(wsBlock[24]&0xff);
}
/** This represents property FCD-CONFIG-FLAGS */
@SetProperty("FcdConfigFlags")
public void setFcdConfigFlags(final byte value) {
   wsBlock[25]=value;
}
/** This represents property FCD-CONFIG-FLAGS */
@GetProperty("FcdConfigFlags")
public byte getFcdConfigFlags() {
   return (byte)(wsBlock[25]&0xff);
}
/** This represents property FCD-MISC-FLAGS */
@SetProperty("FcdMiscFlags")
public void setFcdMiscFlags(final byte value) {
   // Offsets 26 and 27 hold the two miscellaneous flag bytes. As with the other flag fields, every
   // setter call replaces all eight bits.
   wsBlock[26]=value;
}
/** This represents property FCD-MISC-FLAGS */
@GetProperty("FcdMiscFlags")
public byte getFcdMiscFlags() {
   return (byte)(wsBlock[26]&0xff);
}
/** This represents property FCD-MISC-FLAGS2 */
@SetProperty("FcdMiscFlags2")
public void setFcdMiscFlags2(final byte value) {
   wsBlock[27]=value;
}
/** This represents property FCD-MISC-FLAGS2 */
@GetProperty("FcdMiscFlags2")
public byte getFcdMiscFlags2() {
   return (byte)(wsBlock[27]&0xff);
}
/** This represents property FCD-SHR */
@SetProperty("FcdShr")
public void setFcdShr(final byte value) {
   wsBlock[28]=value;
}
/** This represents property FCD-SHR */
@GetProperty("FcdShr")
public byte getFcdShr() {
   return (byte)(wsBlock[28]&0xff);
}
/** This represents property FCD-SHR2 */
@SetProperty("FcdShr2")
public void setFcdShr2(final byte value) {
   wsBlock[29]=value;
}
/** This represents property FCD-SHR2 */
@GetProperty("FcdShr2")
public byte getFcdShr2() {
   return (byte)(wsBlock[29]&0xff);
}
/** This represents property FCD-IDXCACHE-BUFFS */
@SetProperty("FcdIdxcacheBuffs")
public void setFcdIdxcacheBuffs(final byte value) {
   wsBlock[30]=value;
}
/** This represents property FCD-IDXCACHE-BUFFS */
@GetProperty("FcdIdxcacheBuffs")
public byte getFcdIdxcacheBuffs() {
   return (byte)(wsBlock[30]&0xff);
}
/** This represents property FCD-INTERNAL-FLAGS1 */
@SetProperty("FcdInternalFlags1")
public void setFcdInternalFlags1(final byte value) {
   wsBlock[31]=value;
}
/** This represents property FCD-INTERNAL-FLAGS1 */
@GetProperty("FcdInternalFlags1")
public byte getFcdInternalFlags1() {
   return (byte)(wsBlock[31]&0xff);
}
/** This represents property FCD-INTERNAL-FLAGS2 */
@SetProperty("FcdInternalFlags2")
public void setFcdInternalFlags2(final byte value) {
   wsBlock[32]=value;
}
/** This represents property FCD-INTERNAL-FLAGS2 */
@GetProperty("FcdInternalFlags2")
public byte getFcdInternalFlags2() {
   return (byte)(wsBlock[32]&0xff);
}
/** This represents property FCD-LS-TAB-PITCH */
@SetProperty("FcdLsTabPitch")
public void setFcdLsTabPitch(final byte value) {
   // Offset 33 is the last single-byte field. Offsets 34 to 47 have no named accessor here; they
   // can be reached only through the whole-block Fcd property or get_Reference.
   wsBlock[33]=value;
}
/** This represents property FCD-LS-TAB-PITCH */
@GetProperty("FcdLsTabPitch")
public byte getFcdLsTabPitch() {
   return (byte)(wsBlock[33]&0xff);
}
/** This represents property FCD-NLS-ID */
@SetProperty("FcdNlsId")
public void setFcdNlsId(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdNlsId uses offsets 48 (high) and 49 (low). Two-byte fields follow back to back up to
   // offset 67.
   substart_0_5_0=49;//substart
   substart_1_6_0=48;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-NLS-ID */
@GetProperty("FcdNlsId")
public short getFcdNlsId() {
   final byte[] block;
   block=wsBlock;
   // Same masked big-endian rebuild as the other short getters. For example, bytes 0x01 0x00 at
   // offsets 48 and 49 give 256.
   return (short)(((block[48]&0xff)<<8)+(block[49]&0xff));
}
/** This represents property FCD-FS-FILE-ID */
@SetProperty("FcdFsFileId")
public void setFcdFsFileId(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdFsFileId is at offsets 50 and 51, with the high byte first, matching the getter below.
   substart_0_5_0=51;//substart
   substart_1_6_0=50;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-FS-FILE-ID */
@GetProperty("FcdFsFileId")
public short getFcdFsFileId() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[50]&0xff)<<8)+(block[51]&0xff));
}
/** This represents property FCD-RETRY-OPEN-COUNT */
@SetProperty("FcdRetryOpenCount")
public void setFcdRetryOpenCount(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdRetryOpenCount is at offsets 52 and 53. A value above 32767 cannot be passed as a short,
   // so the stored range is -32768 to 32767.
   substart_0_5_0=53;//substart
   substart_1_6_0=52;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-RETRY-OPEN-COUNT */
@GetProperty("FcdRetryOpenCount")
public short getFcdRetryOpenCount() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[52]&0xff)<<8)+(block[53]&0xff));
}
/** This represents property FCD-NAME-LENGTH */
@SetProperty("FcdNameLength")
public void setFcdNameLength(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdNameLength is at offsets 54 and 55. This class does not check it against anything; it is
   // stored as given.
   substart_0_5_0=55;//substart
   substart_1_6_0=54;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-NAME-LENGTH */
@GetProperty("FcdNameLength")
public short getFcdNameLength() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[54]&0xff)<<8)+(block[55]&0xff));
}
/** This represents property FCD-IDXNAME-LENGTH */
@SetProperty("FcdIdxnameLength")
public void setFcdIdxnameLength(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdIdxnameLength is at offsets 56 and 57, next to the name length at 54 and 55.
   substart_0_5_0=57;//substart
   substart_1_6_0=56;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-IDXNAME-LENGTH */
@GetProperty("FcdIdxnameLength")
public short getFcdIdxnameLength() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[56]&0xff)<<8)+(block[57]&0xff));
}
/** This represents property FCD-RETRY-COUNT */
@SetProperty("FcdRetryCount")
public void setFcdRetryCount(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdRetryCount is at offsets 58 and 59, separate from FcdRetryOpenCount at 52 and 53.
   substart_0_5_0=59;//substart
   substart_1_6_0=58;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-RETRY-COUNT */
@GetProperty("FcdRetryCount")
public short getFcdRetryCount() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[58]&0xff)<<8)+(block[59]&0xff));
}
/** This represents property FCD-KEY-ID */
@SetProperty("FcdKeyId")
public void setFcdKeyId(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdKeyId is at offsets 60 and 61.
   substart_0_5_0=61;//substart
   substart_1_6_0=60;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-KEY-ID */
@GetProperty("FcdKeyId")
public short getFcdKeyId() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[60]&0xff)<<8)+(block[61]&0xff));
}
/** This represents property FCD-LINE-COUNT */
@SetProperty("FcdLineCount")
public void setFcdLineCount(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdLineCount is at offsets 62 and 63.
   substart_0_5_0=63;//substart
   substart_1_6_0=62;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-LINE-COUNT */
@GetProperty("FcdLineCount")
public short getFcdLineCount() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[62]&0xff)<<8)+(block[63]&0xff));
}
/** This represents property FCD-USE-GIVE */
@SetProperty("FcdUseGive")
public void setFcdUseGive(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdUseGive spans offsets 64 and 65, the same bytes as FcdUseCount (64) and FcdGiveCount (65).
   // Setting 0x0203 here makes getFcdUseCount return 2 and getFcdGiveCount return 3.
   substart_0_5_0=65;//substart
   substart_1_6_0=64;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-USE-GIVE */
@GetProperty("FcdUseGive")
public short getFcdUseGive() {
   final byte[] block;
   block=wsBlock;
   // Offset 64 is read as the high byte, so FcdUseCount supplies bits 8 to 15 of the result and
   // FcdGiveCount supplies bits 0 to 7.
   return (short)(((block[64]&0xff)<<8)+(block[65]&0xff));
}
/** This represents property FCD-USE-COUNT */
@SetProperty("FcdUseCount")
public void setFcdUseCount(final byte value) {
   // Replaces only the high byte of FcdUseGive and leaves the give count at offset 65 untouched.
   wsBlock[64]=value;
}
/** This represents property FCD-USE-COUNT */
@GetProperty("FcdUseCount")
public byte getFcdUseCount() {
   return (byte)(wsBlock[64]&0xff);
}
/** This represents property FCD-GIVE-COUNT */
@SetProperty("FcdGiveCount")
public void setFcdGiveCount(final byte value) {
   // Replaces only the low byte of FcdUseGive. For example, with FcdUseCount at 1, writing 5 here
   // makes getFcdUseGive return 261.
   wsBlock[65]=value;
}
/** This represents property FCD-GIVE-COUNT */
@GetProperty("FcdGiveCount")
public byte getFcdGiveCount() {
   return (byte)(wsBlock[65]&0xff);
}
/** This represents property FCD-KEY-LENGTH */
@SetProperty("FcdKeyLength")
public void setFcdKeyLength(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdKeyLength is at offsets 66 and 67, the last two-byte field before the two-character op
   // code.
   substart_0_5_0=67;//substart
   substart_1_6_0=66;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-KEY-LENGTH */
@GetProperty("FcdKeyLength")
public short getFcdKeyLength() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[66]&0xff)<<8)+(block[67]&0xff));
}
/** This represents property FCD-OP-CODE */
@SetProperty("FcdOpCode")
public void setFcdOpCode(final String value) {
   // The op code is two characters at offsets 68 and 69. It is handled as text through Helper, not
   // as a number like the neighbouring fields.
   Helper.moveStringToAlpha(wsBlock,68,2,value,this);
}
/** This represents property FCD-OP-CODE */
@GetProperty("FcdOpCode")
public String getFcdOpCode() {
   return Helper.moveAlphaToString(wsBlock,68,2,this);
}
/** This represents property FCD-RM-STATUS */
@SetProperty("FcdRmStatus")
public void setFcdRmStatus(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // The four-byte field runs from offset 70 (high) to 73 (low). Each substart names one
   // destination, and 72 is copied into a second variable before use.
   substart_0_5_0=73;//substart
   substart_1_6_0=72;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=71;//substart
   substart_2_10_0=70;//substart
   byte_0_17_0=block;
   value_0_0=value;
   // Each later step shifts the previous result by 8 more bits, so offsets 73, 72, 71 and 70
   // receive bits 0-7, 8-15, 16-23 and 24-31. For example, 0x01020304 leaves 01 02 03 04 at
   // offsets 70 to 73, and -2 leaves FF FF FF FE.
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-RM-STATUS */
@GetProperty("FcdRmStatus")
public int getFcdRmStatus() {
   final byte[] block;
   block=wsBlock;
   // In Java, + binds tighter than <<, so each group reads ((previous << 8) + next) << 8,
   // collecting the masked bytes from high to low. Bytes 01 02 03 04 give 0x01020304. A first byte
   // of 0x80 or more sets bit 31, so the int comes back negative, just as the setter wrote it.
   return ((((block[70]&0xff)<<8)+(block[71]&0xff)<<8)+(block[72]&0xff)<<8)+(block[73]&0xff);
}
/** This represents property FCD-CUR-LENGTH */
@SetProperty("FcdCurLength")
public void setFcdCurLength(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // FcdCurLength is at offsets 88 to 91, with the same four-byte layout as FcdRmStatus. Offsets
   // 74 to 87 have no named accessor.
   substart_0_5_0=91;//substart
   substart_1_6_0=90;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=89;//substart
   substart_2_10_0=88;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-CUR-LENGTH */
@GetProperty("FcdCurLength")
public int getFcdCurLength() {
   final byte[] block;
   block=wsBlock;
   // The same four-byte rebuild as getFcdRmStatus, shifted to offsets 88 to 91.
   return ((((block[88]&0xff)<<8)+(block[89]&0xff)<<8)+(block[90]&0xff)<<8)+(block[91]&0xff);
}
/** This represents property FCD-INDEX-NODE-SIZE */
@SetProperty("FcdIndexNodeSize")
public void setFcdIndexNodeSize(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // Writes the same offsets, 88 to 91, as setFcdCurLength, so FcdIndexNodeSize and FcdCurLength
   // always hold the same number.
   substart_0_5_0=91;//substart
   substart_1_6_0=90;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=89;//substart
   substart_2_10_0=88;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-INDEX-NODE-SIZE */
@GetProperty("FcdIndexNodeSize")
public int getFcdIndexNodeSize() {
   final byte[] block;
   block=wsBlock;
   // Reads the same four bytes as getFcdCurLength and returns the same int.
   return ((((block[88]&0xff)<<8)+(block[89]&0xff)<<8)+(block[90]&0xff)<<8)+(block[91]&0xff);
}
/** This represents property FCD-MIN-LENGTH */
@SetProperty("FcdMinLength")
public void setFcdMinLength(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // FcdMinLength is at offsets 92 to 95, high byte first.
   substart_0_5_0=95;//substart
   substart_1_6_0=94;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=93;//substart
   substart_2_10_0=92;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-MIN-LENGTH */
@GetProperty("FcdMinLength")
public int getFcdMinLength() {
   final byte[] block;
   block=wsBlock;
   return ((((block[92]&0xff)<<8)+(block[93]&0xff)<<8)+(block[94]&0xff)<<8)+(block[95]&0xff);
}
/** This represents property FCD-MAX-LENGTH */
@SetProperty("FcdMaxLength")
public void setFcdMaxLength(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // FcdMaxLength is at offsets 96 to 99. No check here keeps it at or above FcdMinLength.
   substart_0_5_0=99;//substart
   substart_1_6_0=98;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=97;//substart
   substart_2_10_0=96;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-MAX-LENGTH */
@GetProperty("FcdMaxLength")
public int getFcdMaxLength() {
   final byte[] block;
   block=wsBlock;
   return ((((block[96]&0xff)<<8)+(block[97]&0xff)<<8)+(block[98]&0xff)<<8)+(block[99]&0xff);
}
/** This represents property FCD-SESSION-ID */
@SetProperty("FcdSessionId")
public void setFcdSessionId(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // FcdSessionId is at offsets 100 to 103. FcdSessionIdByte reaches the same four bytes one at a
   // time.
   substart_0_5_0=103;//substart
   substart_1_6_0=102;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=101;//substart
   substart_2_10_0=100;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-SESSION-ID */
@GetProperty("FcdSessionId")
public int getFcdSessionId() {
   final byte[] block;
   block=wsBlock;
   return ((((block[100]&0xff)<<8)+(block[101]&0xff)<<8)+(block[102]&0xff)<<8)+(block[103]&0xff);
}
/** This represents property FCD-SESSION-ID-BYTE */
@SetProperty("FcdSessionIdByte")
public void setFcdSessionIdByte(final int fcdSessionByteSubscript,final byte value) {
   final byte[] block;
   final int fcdSessionByteSubscript_0_0;
   block=wsBlock;
   fcdSessionByteSubscript_0_0=fcdSessionByteSubscript;
   // Only subscripts 0 to 3 are accepted. Values such as -1 or 4 throw
   // COBOLSubscriptOverflowException before anything is written. Because the layout is big-endian,
   // subscript 0 changes bits 24 to 31 of FcdSessionId and subscript 3 changes bits 0 to 7.
   if(((fcdSessionByteSubscript_0_0<4))&&((fcdSessionByteSubscript_0_0>=0)))
   {
      // For example, subscript 2 writes offset 102, so a session id of 0x01020304 becomes
      // 0x01027F04 after storing 0x7F.
      block[100+fcdSessionByteSubscript_0_0]=value;
   }
   else throw new COBOLSubscriptOverflowException();
}
/** This represents property FCD-SESSION-ID-BYTE */
@GetProperty("FcdSessionIdByte")
public byte getFcdSessionIdByte(final int fcdSessionByteSubscript) {
   final byte[] block;
   final int fcdSessionByteSubscript_0_0;
   block=wsBlock;
   fcdSessionByteSubscript_0_0=fcdSessionByteSubscript;
   // The same 0 to 3 range check as the setter, so an out-of-range subscript throws here instead
   // of reading past offset 103.
   if(((fcdSessionByteSubscript_0_0<4))&&((fcdSessionByteSubscript_0_0>=0)))
   {
      return (byte)(block[100+fcdSessionByteSubscript_0_0]&0xff);
   }
   else throw new COBOLSubscriptOverflowException();
}
/** This represents property FCD-BLOCK-COUNT */
@SetProperty("FcdBlockCount")
public void setFcdBlockCount(final short value) {
   final byte[] block;
   final short value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   short shift_1_8_0;
   short shift_0_9_0;
   byte[] byte_1_10_0;
   byte[] byte_0_11_0;
   block=wsBlock;
   // FcdBlockCount is at offsets 104 and 105. Offsets 106 to 127 have no named accessor before the
   // eight-byte fields start at 128.
   substart_0_5_0=105;//substart
   substart_1_6_0=104;//substart
   byte_0_11_0=block;
   value_0_0=value;
   shift_0_9_0=value_0_0;
   byte_0_11_0[substart_0_5_0]=(byte)shift_0_9_0;
   substart_1_7_0=substart_1_6_0;//substart
   byte_1_10_0=block;
   shift_1_8_0=(short)(value_0_0>>8);
   byte_1_10_0[substart_1_7_0]=(byte)shift_1_8_0;
}
/** This represents property FCD-BLOCK-COUNT */
@GetProperty("FcdBlockCount")
public short getFcdBlockCount() {
   final byte[] block;
   block=wsBlock;
   return (short)(((block[104]&0xff)<<8)+(block[105]&0xff));
}
/** This represents property FCD-RELADDR */
@SetProperty("FcdReladdr")
public void setFcdReladdr(final long value) {
   final byte[] block;
   final long value_0_0;
   int substart_0_6_0;
   int substart_1_6_0;
   block=wsBlock;
   // Writing starts at offset 135, the low end of the value, and stops once the position drops
   // below 128. That makes exactly eight writes.
   substart_0_6_0=135;//substart
   substart_1_6_0=128;//substart
   value_0_0=value;
   long index_1_0;
   index_1_0=value_0_0;
   // big-endian: the lowest byte goes to the last position
   do{
      // The cast keeps the low 8 bits of what remains, and the arithmetic shift then drops them.
      // For example, 258 leaves 0x01 at 134, 0x02 at 135 and zeros at 128 to 133. A negative value
      // keeps its sign bits, so -1 fills all eight bytes with 0xFF.
      block[substart_0_6_0]=(byte)(index_1_0);
      index_1_0=index_1_0>>8;
      substart_0_6_0=substart_0_6_0-1;//substart
   }
   while(!((substart_0_6_0<substart_1_6_0)));
}
/** This represents property FCD-RELADDR */
@GetProperty("FcdReladdr")
public long getFcdReladdr() {
   final byte[] block;
   long sum_1_4_0;
   int substart_0_5_0;
   int substart_1_4_0;
   int substart_2_5_0;
   int substart_3_5_0;
   byte[] byte_3_6_0;
   block=wsBlock;
   substart_0_5_0=128;//substart
   substart_1_4_0=substart_0_5_0;//substart
   substart_2_5_0=substart_0_5_0+7;//substart
   // The first byte, offset 128, is taken before the loop, and the loop adds one more byte per
   // pass until the position reaches 135, giving eight bytes in all. Bytes 00 00 00 00 00 00 01 02
   // give 258.
   sum_1_4_0=block[substart_1_4_0]&0xff;
   do{
      substart_3_5_0=substart_1_4_0+1;//substart
      substart_1_4_0=substart_3_5_0;
      byte_3_6_0=block;
      // After eight bytes the whole long has been filled, so a leading 0xFF byte ends up in the
      // sign bit. Eight 0xFF bytes give -1, which is how the setter stores -1.
      sum_1_4_0=(sum_1_4_0<<8)+(byte_3_6_0[substart_3_5_0]&0xff);
   }
   while(!((substart_1_4_0==substart_2_5_0)));
   return sum_1_4_0;
}
/** This represents property FCD-RELADDR-BIG */
@SetProperty("FcdReladdrBig")
public void setFcdReladdrBig(final long value) {
   final byte[] block;
   final long value_0_0;
   int substart_0_6_0;
   int substart_1_6_0;
   block=wsBlock;
   // FcdReladdrBig writes offsets 128 to 135 exactly as setFcdReladdr does, so the two properties
   // are one eight-byte value under two names.
   substart_0_6_0=135;//substart
   substart_1_6_0=128;//substart
   value_0_0=value;
   long index_1_0;
   index_1_0=value_0_0;
   do{
      block[substart_0_6_0]=(byte)(index_1_0);
      index_1_0=index_1_0>>8;
      substart_0_6_0=substart_0_6_0-1;//substart
   }
   while(!((substart_0_6_0<substart_1_6_0)));
}
/** This represents property FCD-RELADDR-BIG */
@GetProperty("FcdReladdrBig")
public long getFcdReladdrBig() {
   final byte[] block;
   long sum_1_4_0;
   int substart_0_5_0;
   int substart_1_4_0;
   int substart_2_5_0;
   int substart_3_5_0;
   byte[] byte_3_6_0;
   block=wsBlock;
   substart_0_5_0=128;//substart
   substart_1_4_0=substart_0_5_0;//substart
   substart_2_5_0=substart_0_5_0+7;//substart
   sum_1_4_0=block[substart_1_4_0]&0xff;
   do{
      substart_3_5_0=substart_1_4_0+1;//substart
      substart_1_4_0=substart_3_5_0;
      byte_3_6_0=block;
      sum_1_4_0=(sum_1_4_0<<8)+(byte_3_6_0[substart_3_5_0]&0xff);
   }
   while(!((substart_1_4_0==substart_2_5_0)));
   return sum_1_4_0;
}
/** This represents property FCD-MAX-REL-KEY */
@SetProperty("FcdMaxRelKey")
public void setFcdMaxRelKey(final long value) {
   final byte[] block;
   final long value_0_0;
   int substart_0_6_0;
   int substart_1_6_0;
   block=wsBlock;
   // FcdMaxRelKey is at offsets 136 to 143. The write runs from 143 down to 136.
   substart_0_6_0=143;//substart
   substart_1_6_0=136;//substart
   value_0_0=value;
   long index_1_0;
   index_1_0=value_0_0;
   do{
      block[substart_0_6_0]=(byte)(index_1_0);
      index_1_0=index_1_0>>8;
      substart_0_6_0=substart_0_6_0-1;//substart
   }
   while(!((substart_0_6_0<substart_1_6_0)));
}
/** This represents property FCD-MAX-REL-KEY */
@GetProperty("FcdMaxRelKey")
public long getFcdMaxRelKey() {
   final byte[] block;
   long sum_1_4_0;
   int substart_0_5_0;
   int substart_1_4_0;
   int substart_2_5_0;
   int substart_3_5_0;
   byte[] byte_3_6_0;
   block=wsBlock;
   substart_0_5_0=136;//substart
   substart_1_4_0=substart_0_5_0;//substart
   substart_2_5_0=substart_0_5_0+7;//substart
   sum_1_4_0=block[substart_1_4_0]&0xff;
   do{
      substart_3_5_0=substart_1_4_0+1;//substart
      substart_1_4_0=substart_3_5_0;
      byte_3_6_0=block;
      sum_1_4_0=(sum_1_4_0<<8)+(byte_3_6_0[substart_3_5_0]&0xff);
   }
   while(!((substart_1_4_0==substart_2_5_0)));
   return sum_1_4_0;
}
/** This represents property FCD-RELATIVE-KEY */
@SetProperty("FcdRelativeKey")
public void setFcdRelativeKey(final long value) {
   final byte[] block;
   final long value_0_0;
   int substart_0_6_0;
   int substart_1_6_0;
   block=wsBlock;
   // FcdRelativeKey is at offsets 144 to 151, the same bytes as FcdBsFileSize.
   substart_0_6_0=151;//substart
   substart_1_6_0=144;//substart
   value_0_0=value;
   long index_1_0;
   index_1_0=value_0_0;
   do{
      block[substart_0_6_0]=(byte)(index_1_0);
      index_1_0=index_1_0>>8;
      substart_0_6_0=substart_0_6_0-1;//substart
   }
   while(!((substart_0_6_0<substart_1_6_0)));
}
/** This represents property FCD-RELATIVE-KEY */
@GetProperty("FcdRelativeKey")
public long getFcdRelativeKey() {
   final byte[] block;
   long sum_1_4_0;
   int substart_0_5_0;
   int substart_1_4_0;
   int substart_2_5_0;
   int substart_3_5_0;
   byte[] byte_3_6_0;
   block=wsBlock;
   substart_0_5_0=144;//substart
   substart_1_4_0=substart_0_5_0;//substart
   substart_2_5_0=substart_0_5_0+7;//substart
   sum_1_4_0=block[substart_1_4_0]&0xff;
   do{
      substart_3_5_0=substart_1_4_0+1;//substart
      substart_1_4_0=substart_3_5_0;
      byte_3_6_0=block;
      sum_1_4_0=(sum_1_4_0<<8)+(byte_3_6_0[substart_3_5_0]&0xff);
   }
   while(!((substart_1_4_0==substart_2_5_0)));
   return sum_1_4_0;
}
/** This represents property FCD-BS-FILE-SIZE */
@SetProperty("FcdBsFileSize")
public void setFcdBsFileSize(final long value) {
   final byte[] block;
   final long value_0_0;
   int substart_0_6_0;
   int substart_1_6_0;
   block=wsBlock;
   // Writes offsets 144 to 151, the same range as setFcdRelativeKey, so setting the file size
   // replaces the relative key and the other way round.
   substart_0_6_0=151;//substart
   substart_1_6_0=144;//substart
   value_0_0=value;
   long index_1_0;
   index_1_0=value_0_0;
   do{
      block[substart_0_6_0]=(byte)(index_1_0);
      index_1_0=index_1_0>>8;
      substart_0_6_0=substart_0_6_0-1;//substart
   }
   while(!((substart_0_6_0<substart_1_6_0)));
}
/** This represents property FCD-BS-FILE-SIZE */
@GetProperty("FcdBsFileSize")
public long getFcdBsFileSize() {
   final byte[] block;
   long sum_1_4_0;
   int substart_0_5_0;
   int substart_1_4_0;
   int substart_2_5_0;
   int substart_3_5_0;
   byte[] byte_3_6_0;
   block=wsBlock;
   substart_0_5_0=144;//substart
   substart_1_4_0=substart_0_5_0;//substart
   substart_2_5_0=substart_0_5_0+7;//substart
   sum_1_4_0=block[substart_1_4_0]&0xff;
   do{
      substart_3_5_0=substart_1_4_0+1;//substart
      substart_1_4_0=substart_3_5_0;
      byte_3_6_0=block;
      sum_1_4_0=(sum_1_4_0<<8)+(byte_3_6_0[substart_3_5_0]&0xff);
   }
   while(!((substart_1_4_0==substart_2_5_0)));
   return sum_1_4_0;
}
/** This represents property FCDHANDLE-PTR */
@SetProperty("FcdHandlePtr")
public void setFcdHandlePtr(final Reference value) {
   // Reference.value64 turns the reference into a 64-bit number, which Comp5.store64bit writes
   // into the eight bytes starting at offset 152. Offsets 152 to 155 are also FcdHandle and
   // FcdSortHandle, so writing either handle changes part of this pointer.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,152);
}
/** This represents property FCDHANDLE-PTR */
@GetProperty("FcdHandlePtr")
public Reference getFcdHandlePtr() {
   // Comp5.load64bitU reads the eight bytes at offset 152, and Reference.getReference builds a
   // Reference from that number, with offset 0 and this instance.
   return Reference.getReference(Comp5.load64bitU(wsBlock,152,8),0,this);
}
/** This represents property FCDHANDLE */
@SetProperty("FcdHandle")
public void setFcdHandle(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // FcdHandle takes the first four of the eight pointer bytes, offsets 152 to 155. Offsets 156 to
   // 159 are reached only through FcdHandlePtr.
   substart_0_5_0=155;//substart
   substart_1_6_0=154;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=153;//substart
   substart_2_10_0=152;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCDHANDLE */
@GetProperty("FcdHandle")
public int getFcdHandle() {
   final byte[] block;
   block=wsBlock;
   return ((((block[152]&0xff)<<8)+(block[153]&0xff)<<8)+(block[154]&0xff)<<8)+(block[155]&0xff);
}
/** This represents property FCD-SORT-HANDLE */
@SetProperty("FcdSortHandle")
public void setFcdSortHandle(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // Same offsets, 152 to 155, as setFcdHandle, so FcdSortHandle and FcdHandle always hold the
   // same int.
   substart_0_5_0=155;//substart
   substart_1_6_0=154;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=153;//substart
   substart_2_10_0=152;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-SORT-HANDLE */
@GetProperty("FcdSortHandle")
public int getFcdSortHandle() {
   final byte[] block;
   block=wsBlock;
   return ((((block[152]&0xff)<<8)+(block[153]&0xff)<<8)+(block[154]&0xff)<<8)+(block[155]&0xff);
}
/** This represents property FCD-RECORD-PTR */
@SetProperty("FcdRecordPtr")
public void setFcdRecordPtr(final Reference value) {
   // FcdRecordPtr takes offsets 160 to 167. No other named property in this class overlaps these
   // bytes.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,160);
}
/** This represents property FCD-RECORD-PTR */
@GetProperty("FcdRecordPtr")
public Reference getFcdRecordPtr() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,160,8),0,this);
}
/** This represents property FCD-NAME-PTR */
@SetProperty("FcdNamePtr")
public void setFcdNamePtr(final Reference value) {
   // FcdNamePtr takes offsets 168 to 175, the same bytes as the Xxx long and the eight FcdNameByte
   // entries.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,168);
}
/** This represents property FCD-NAME-PTR */
@GetProperty("FcdNamePtr")
public Reference getFcdNamePtr() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,168,8),0,this);
}
/** This represents property XXX */
@SetProperty("Xxx")
public void setXxx(final long value) {
   final byte[] block;
   final long value_0_0;
   int substart_0_6_0;
   int substart_1_6_0;
   block=wsBlock;
   // The same eight bytes as FcdNamePtr, handled here as a big-endian long by the loop, so a write
   // through either name replaces the other.
   substart_0_6_0=175;//substart
   substart_1_6_0=168;//substart
   value_0_0=value;
   long index_1_0;
   index_1_0=value_0_0;
   do{
      block[substart_0_6_0]=(byte)(index_1_0);
      index_1_0=index_1_0>>8;
      substart_0_6_0=substart_0_6_0-1;//substart
   }
   while(!((substart_0_6_0<substart_1_6_0)));
}
/** This represents property XXX */
@GetProperty("Xxx")
public long getXxx() {
   final byte[] block;
   long sum_1_4_0;
   int substart_0_5_0;
   int substart_1_4_0;
   int substart_2_5_0;
   int substart_3_5_0;
   byte[] byte_3_6_0;
   block=wsBlock;
   substart_0_5_0=168;//substart
   substart_1_4_0=substart_0_5_0;//substart
   substart_2_5_0=substart_0_5_0+7;//substart
   sum_1_4_0=block[substart_1_4_0]&0xff;
   do{
      substart_3_5_0=substart_1_4_0+1;//substart
      substart_1_4_0=substart_3_5_0;
      byte_3_6_0=block;
      sum_1_4_0=(sum_1_4_0<<8)+(byte_3_6_0[substart_3_5_0]&0xff);
   }
   while(!((substart_1_4_0==substart_2_5_0)));
   return sum_1_4_0;
}
/** This represents property FCD-NAME-BYTE */
@SetProperty("FcdNameByte")
public void setFcdNameByte(final int fcdNameByteSubscript,final byte value) {
   final byte[] block;
   final int fcdNameByteSubscript_0_0;
   block=wsBlock;
   fcdNameByteSubscript_0_0=fcdNameByteSubscript;
   // Subscripts 0 to 7 map to offsets 168 to 175, one byte of the name pointer each. Anything
   // outside that range throws COBOLSubscriptOverflowException, and the block is left unchanged.
   if(((fcdNameByteSubscript_0_0<8))&&((fcdNameByteSubscript_0_0>=0)))
   {
      block[168+fcdNameByteSubscript_0_0]=value;
   }
   else throw new COBOLSubscriptOverflowException();
}
/** This represents property FCD-NAME-BYTE */
@GetProperty("FcdNameByte")
public byte getFcdNameByte(final int fcdNameByteSubscript) {
   final byte[] block;
   final int fcdNameByteSubscript_0_0;
   block=wsBlock;
   fcdNameByteSubscript_0_0=fcdNameByteSubscript;
   // The same 0 to 7 check as the setter. The byte is returned signed, so a stored 0xFF comes back
   // as -1.
   if(((fcdNameByteSubscript_0_0<8))&&((fcdNameByteSubscript_0_0>=0)))
   {
      return (byte)(block[168+fcdNameByteSubscript_0_0]&0xff);
   }
   else throw new COBOLSubscriptOverflowException();
}
/** This represents property FCD-INDEX-NAME */
@SetProperty("FcdIndexName")
public void setFcdIndexName(final Reference value) {
   // Offsets 176 to 183 are shared by FcdIndexName, FcdSortFhnPtr and FcdIndexNameX. Storing this
   // pointer replaces the other two.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,176);
}
/** This represents property FCD-INDEX-NAME */
@GetProperty("FcdIndexName")
public Reference getFcdIndexName() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,176,8),0,this);
}
/** This represents property FCD-SORT-FHN-PTR */
@SetProperty("FcdSortFhnPtr")
public void setFcdSortFhnPtr(final Reference value) {
   // The same call and offset as setFcdIndexName, so FcdSortFhnPtr is a second name for that
   // pointer.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,176);
}
/** This represents property FCD-SORT-FHN-PTR */
@GetProperty("FcdSortFhnPtr")
public Reference getFcdSortFhnPtr() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,176,8),0,this);
}
/** This represents property FCD-INDEX-NAME-X */
@SetProperty("FcdIndexNameX")
public void setFcdIndexNameX(final String value) {
   // Treats the same eight bytes at offset 176 as text through Helper, so a string written here
   // replaces the stored index-name pointer.
   Helper.moveStringToAlpha(wsBlock,176,8,value,this);
}
/** This represents property FCD-INDEX-NAME-X */
@GetProperty("FcdIndexNameX")
public String getFcdIndexNameX() {
   return Helper.moveAlphaToString(wsBlock,176,8,this);
}
/** This represents property FCD-KEYDEF-PTR */
@SetProperty("FcdKeydefPtr")
public void setFcdKeydefPtr(final Reference value) {
   // FcdKeydefPtr takes offsets 184 to 191. FcdKeydefPtrNum overlaps its first four bytes.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,184);
}
/** This represents property FCD-KEYDEF-PTR */
@GetProperty("FcdKeydefPtr")
public Reference getFcdKeydefPtr() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,184,8),0,this);
}
/** This represents property FCD-KEYDEF-PTR-NUM */
@SetProperty("FcdKeydefPtrNum")
public void setFcdKeydefPtrNum(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // Writes offsets 184 to 187 big-endian, so the first half of FcdKeydefPtr changes and offsets
   // 188 to 191 stay as they were.
   substart_0_5_0=187;//substart
   substart_1_6_0=186;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=185;//substart
   substart_2_10_0=184;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-KEYDEF-PTR-NUM */
@GetProperty("FcdKeydefPtrNum")
public int getFcdKeydefPtrNum() {
   final byte[] block;
   block=wsBlock;
   return ((((block[184]&0xff)<<8)+(block[185]&0xff)<<8)+(block[186]&0xff)<<8)+(block[187]&0xff);
}
/** This represents property FCD-COLSEQ-PTR */
@SetProperty("FcdColseqPtr")
public void setFcdColseqPtr(final Reference value) {
   // FcdColseqPtr takes offsets 192 to 199, the same bytes that FcdBsOffset treats as a big-endian
   // long.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,192);
}
/** This represents property FCD-COLSEQ-PTR */
@GetProperty("FcdColseqPtr")
public Reference getFcdColseqPtr() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,192,8),0,this);
}
/** This represents property FCD-BS-OFFSET */
@SetProperty("FcdBsOffset")
public void setFcdBsOffset(final long value) {
   final byte[] block;
   final long value_0_0;
   int substart_0_6_0;
   int substart_1_6_0;
   block=wsBlock;
   // Writes offsets 199 down to 192, so setting FcdBsOffset replaces the collating-sequence
   // pointer stored there.
   substart_0_6_0=199;//substart
   substart_1_6_0=192;//substart
   value_0_0=value;
   long index_1_0;
   index_1_0=value_0_0;
   do{
      block[substart_0_6_0]=(byte)(index_1_0);
      index_1_0=index_1_0>>8;
      substart_0_6_0=substart_0_6_0-1;//substart
   }
   while(!((substart_0_6_0<substart_1_6_0)));
}
/** This represents property FCD-BS-OFFSET */
@GetProperty("FcdBsOffset")
public long getFcdBsOffset() {
   final byte[] block;
   long sum_1_4_0;
   int substart_0_5_0;
   int substart_1_4_0;
   int substart_2_5_0;
   int substart_3_5_0;
   byte[] byte_3_6_0;
   block=wsBlock;
   substart_0_5_0=192;//substart
   substart_1_4_0=substart_0_5_0;//substart
   substart_2_5_0=substart_0_5_0+7;//substart
   sum_1_4_0=block[substart_1_4_0]&0xff;
   do{
      substart_3_5_0=substart_1_4_0+1;//substart
      substart_1_4_0=substart_3_5_0;
      byte_3_6_0=block;
      sum_1_4_0=(sum_1_4_0<<8)+(byte_3_6_0[substart_3_5_0]&0xff);
   }
   while(!((substart_1_4_0==substart_2_5_0)));
   return sum_1_4_0;
}
/** This represents property FCD-FILDEF-PTR */
@SetProperty("FcdFildefPtr")
public void setFcdFildefPtr(final Reference value) {
   // FcdFildefPtr takes offsets 200 to 207. FcdLockedBySessionId overlaps its first four bytes.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,200);
}
/** This represents property FCD-FILDEF-PTR */
@GetProperty("FcdFildefPtr")
public Reference getFcdFildefPtr() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,200,8),0,this);
}
/** This represents property FCD-LOCKED-BY-SESSION-ID */
@SetProperty("FcdLockedBySessionId")
public void setFcdLockedBySessionId(final int value) {
   final byte[] block;
   final int value_0_0;
   int substart_0_5_0;
   int substart_1_6_0;
   int substart_1_7_0;
   int substart_2_8_0;
   int substart_2_10_0;
   int shift_2_12_0;
   int shift_2_13_0;
   int shift_2_14_0;
   byte[] byte_2_15_0;
   byte[] byte_1_16_0;
   byte[] byte_0_17_0;
   block=wsBlock;
   // Writes offsets 200 to 203 big-endian, changing the first half of FcdFildefPtr and leaving
   // offsets 204 to 207 alone.
   substart_0_5_0=203;//substart
   substart_1_6_0=202;//substart
   substart_1_7_0=substart_1_6_0;//substart
   substart_2_8_0=201;//substart
   substart_2_10_0=200;//substart
   byte_0_17_0=block;
   value_0_0=value;
   shift_2_14_0=value_0_0;
   byte_0_17_0[substart_0_5_0]=(byte)shift_2_14_0;
   byte_1_16_0=block;
   shift_2_13_0=value_0_0>>8;
   byte_1_16_0[substart_1_7_0]=(byte)shift_2_13_0;
   byte_2_15_0=block;
   shift_2_12_0=shift_2_13_0>>8;
   byte_2_15_0[substart_2_8_0]=(byte)shift_2_12_0;
   byte_2_15_0[substart_2_10_0]=(byte)(shift_2_12_0>>8);
}
/** This represents property FCD-LOCKED-BY-SESSION-ID */
@GetProperty("FcdLockedBySessionId")
public int getFcdLockedBySessionId() {
   final byte[] block;
   block=wsBlock;
   return ((((block[200]&0xff)<<8)+(block[201]&0xff)<<8)+(block[202]&0xff)<<8)+(block[203]&0xff);
}
/** This represents property FCD-DFSORT-PTR */
@SetProperty("FcdDfsortPtr")
public void setFcdDfsortPtr(final Reference value) {
   // FcdDfsortPtr takes offsets 208 to 215, the last eight bytes, so the block ends exactly at its
   // 216-byte size.
   Comp5.store64bit(Reference.value64(value,0,this),wsBlock,208);
}
/** This represents property FCD-DFSORT-PTR */
@GetProperty("FcdDfsortPtr")
public Reference getFcdDfsortPtr() {
   return Reference.getReference(Comp5.load64bitU(wsBlock,208,8),0,this);
}
/**
 * Builds a Reference over this instance's own wsBlock, with offset 0 and length 216, covering
 * every field in the block, including the offsets that have no named accessor.
 */
public Reference get_Reference() {
   return new Reference(wsBlock,0,216);
}
}
