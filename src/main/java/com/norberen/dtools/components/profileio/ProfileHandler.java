package com.norberen.dtools.components.profileio;

import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.runtimeservices.RunUnit;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.jvm.JvmCobolHelper;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.profileio.exception.ProfileErrorDetail;
import com.norberen.dtools.components.profileio.exception.ProfileErrorSection;
import com.norberen.dtools.components.profileio.exception.ProfileException;
import com.norberen.dtools.components.profileio.profilefile.ProfileBatchProcess;
import com.norberen.dtools.components.profileio.profilefile.ProfileFile;
import com.norberen.dtools.components.profileio.profilefile.ProfileFileData;
import com.norberen.dtools.jvmdfutilbridge.profile.JvmProfileHandler;
import com.norberen.dtools.jvmdfutilbridge.profile.JvmProfileHandler.CphProfileInfo;

/**
 * This is the main class for saving and reading profile files. In
 * <code>initJVMClass</code> the helper initializes a JvmProfileHandler class. Both the public methods
 * <code>readProfile</code> and <code>saveProfile</code> will work with objects
 * of CphProfileInfo (the COBOL implementation of the Profile Editor Data) and
 * ProfileFile.
 */
public class ProfileHandler extends JvmCobolHelper {

	// Current byte value for the PROFILE_EDIT_MODE_FULL value.
    private static final byte PROFILE_EDIT_MODE_FULL = 1;
    
    // The runtime and JVM profile handler class members. 
    private IRunUnit _runUnit;
    /**
     * Null until initJVMClass has run; readProfile and saveProfile dereference it without a check.
     */
    private JvmProfileHandler _jvmProfileHandler;
       
    /**
     * @see com.norberen.dtools.common.jvm.JvmCobolHelper#initJVMClass()
     */
    @Override
    protected void initJVMClass(){

        // Any handler instance the new run unit already holds is reused; otherwise a new one is
        // created. In both cases it is added to the run unit before its JvmProfileHandler() entry
        // is called.
        this._runUnit = new RunUnit();
        this._jvmProfileHandler = (JvmProfileHandler) _runUnit.GetInstance(JvmProfileHandler.class);
        if(_jvmProfileHandler == null) {
            this._jvmProfileHandler = new JvmProfileHandler();
        }
        this._runUnit.Add(_jvmProfileHandler);
        _jvmProfileHandler.JvmProfileHandler();
    }

    /**
     * Reads the profile file from the file system, based on the passed 
     * in physical file, and returns a ProfileFile object.
     *
     * @param file - The MFFile of the physical profile file.
     * @return ProfileFile object based on the physical file read.
     * @throws ProfileException Thrown on any errors in opening or reading from the profile file.
     */
    public ProfileFile readProfile(MFFile file) throws ProfileException {
        // The loader fills every field of this object, so the getters below read what
        // DF2PH_LOAD_PROFILE returned.
        CphProfileInfo profileEditData = getObject(CphProfileInfo.class);
        ProfileBatchProcess batchProcess;
        MFFile structureFile;
        ProfileFileData inputFile;
        ProfileFile profFile = null;

        /* read profile file */
        profileEditData.setProfileName(file.getAbsolutePathForCOBOL());
        // A non-zero ProfileError byte after this call signals failure, and the section and detail
        // bytes locate it.
        _jvmProfileHandler.DF2PH_LOAD_PROFILE(profileEditData);

        // If there is a profile error, gather the error information and throw an exception.
        if(ConversionUtil.byteUnsignedToIntValue(profileEditData.getProfileError()) != 0) {
            // Unknown section or detail codes map to the generic entries, so neither value is null
            // here.
            ProfileErrorSection section = ProfileErrorSection.getError(profileEditData.getProfileErrorSection());
            ProfileErrorDetail detail = ProfileErrorDetail.getError(profileEditData.getProfileErrorDetail());
            throw new ProfileException(section,detail);
        }

        // Extract the relevant profile information.
        batchProcess     = convertByteToBatchProcess(profileEditData.getBatchProcess());
        // The name field may be blank-padded; an all-blank name yields a null structure file.
        structureFile    = extractFileIfNotNull(profileEditData.getStructureFile().trim());
        inputFile        = extractInputFileData(profileEditData);

        ProfileFileData outputFile = null;

        // Only batch byte 0 becomes CONVERT. For every other value the output data stays null,
        // because the four-argument constructor never sets it.
        if(batchProcess == ProfileBatchProcess.CONVERT){
        	// A convert profile also carries the output file specifications.
        	// If the output file name is empty, the output data holds a null file.
            outputFile = extractOutputFileData(profileEditData);
            profFile = new ProfileFile(file, batchProcess, structureFile, inputFile, outputFile);
        }
        else {  // No conversion is required, i.e. inputFile is relevant only
            profFile = new ProfileFile(file, batchProcess, structureFile, inputFile);
        }

        return profFile;
    }

    /**  Saves a profile file to the file system. 
     * @param file - The MFFile object that represents the physical profile file.
     * @param profile - The ProfileFile data represented as a ProfileFile object.
     * @throws ProfileException Thrown on any errors writing to the profile file.
     */
    public void saveProfile(MFFile file, ProfileFile profile) throws ProfileException {
        // Only fields set below are written; any field skipped keeps whatever value this object
        // already held.
        CphProfileInfo profileEditData = getObject(CphProfileInfo.class);

        // Transfer the settings into the profileEditData (CphProfileInfo)
        profileEditData.setProfileName(file.getAbsolutePathForCOBOL());
        // NORMAL is written as 18 and CONVERT as 0.
        profileEditData.setBatchProcess(convertBatchProcessToByte(profile.getBatchProcess()));
        // Edit mode is always written as full (1), whatever the profile was read with.
        profileEditData.setEditMode(PROFILE_EDIT_MODE_FULL);
        // With no structure file the name field is left untouched, not cleared.
        if(profile.getStructureFile() != null) {
            profileEditData.setStructureFile(profile.getStructureFile().getAbsolutePathForCOBOL());
        }

        // Set the input data.
        setInputFileData(profileEditData,profile.getInputFileData());

        // If this profile is for CONVERT, write the output specifications.
        if(profile.getBatchProcess() == ProfileBatchProcess.CONVERT){
            // A CONVERT profile must carry output data; a null there throws NullPointerException
            // in setOutputFileData.
            setOutputFileData(profileEditData, profile.getOutputFileData());
        }

        // Save the profile file.
        _jvmProfileHandler.DF2PH_SAVE_PROFILE(profileEditData);

        // If there is an error, throw an exception.
        if(ConversionUtil.byteUnsignedToIntValue(profileEditData.getProfileError()) != 0) {
            // Save failures carry no section or detail, so the getters of this exception return
            // null.
            throw new ProfileException();
        }
    }

    /**
     * Extracts input file data from a populated CphProfileInfo object and 
     * returns a ProfileFileData object.
     *
     * @param data - The CphProfileInfo to retrieve input data from.
     * @return The input data represented as a return value.
     */
    private ProfileFileData extractInputFileData(CphProfileInfo data){

    	// A blank name gives a null file. Min length is replaced by max length for FIXED_BLOCK
    	// inside ProfileFileData.
    	MFFile inputFile = extractFileIfNotNull(data.getInputFile().trim());
        FileOrganization fileOrganization = FileOrganization.convertToFileOrganization(data.getInputOrg());
        FileFormat fileFormat = FileFormat.convertToFileFormat(data.getInputFormat());
        FileRecordingMode recordingMode = FileRecordingMode.convertToFileRecordingMode(data.getInputRecfm());
        int minlength = data.getInputMinReclen();
        int maxlength = data.getInputMaxReclen();
        EncodingName encodingName = convertByteToEncoding(data.getInputCharset());

        return new ProfileFileData(inputFile,fileOrganization,fileFormat,recordingMode,
                                   minlength, maxlength,encodingName);
    }

    /**
     * Extracts output file data from a populated CphProfileInfo object and 
     * returns a ProfileFileData object.
     * 
     * @param data - The CphProfileInfo to retrieve output data from.
     * @return The output data represented as a return value.
     */
    private ProfileFileData extractOutputFileData(CphProfileInfo data){
    	// Mirrors extractInputFileData over the output fields; a blank output name gives a null
    	// file.
    	MFFile outputFile = extractFileIfNotNull(data.getOutputFile().trim());
        FileOrganization fileOrganization = FileOrganization.convertToFileOrganization(data.getOutputOrg());
        FileFormat fileFormat = FileFormat.convertToFileFormat(data.getOutputFormat());
        FileRecordingMode recordingMode = FileRecordingMode.convertToFileRecordingMode(data.getOutputRecfm());
        int minlength = data.getOutputMinReclen();
        int maxlength = data.getOutputMaxReclen();
        EncodingName encodingName = convertByteToEncoding(data.getOutputCharset());

        return new ProfileFileData(outputFile,fileOrganization,fileFormat,recordingMode,
                minlength, maxlength,encodingName);
    }

    /**
     * Sets input file data in a CphProfileInfo based on a passed in populated
     * ProfileFileData object.
     *
     * @param profData - The profile data to set the data in.
     * @param inputData - The input data to use to set in the CphProfileInfo.
     * @return A reference to the CphProfileInfo that is updated (passed in from the caller).
     */
    private CphProfileInfo setInputFileData(CphProfileInfo profData, ProfileFileData inputData) {
        // The file name is only set when an input file is present.
        if(inputData.getFile() != null) {
        	// A null file leaves the input name field untouched.
        	profData.setInputFile(inputData.getFile().getAbsolutePathForCOBOL());
        }
        // Write all (separate) information into their related fields:
        profData.setInputOrg(inputData.getFileOrganization().getFCDValue());
        profData.setInputFormat(inputData.getFileFormat().getFCDValue());
        profData.setInputRecfm(inputData.getFileRecordingMode().getFCDValue());
        // This is the normalised value, so for FIXED_BLOCK it equals the max length.
        profData.setInputMinReclen(inputData.getMinLength());
        profData.setInputMaxReclen(inputData.getMaxLength());
        // EBCDIC is written as 2, any other encoding as 1.
        profData.setInputCharset(convertEncodingToByte(inputData.getEncodingName()));
        return profData;
    }

    /**
     * Sets output file data in a CphProfileInfo based on a passed in populated
     * ProfileFileData object.
     *
     * @param profData - The profile data to set the data in.
     * @param outputData - The output data to use to set in the CphProfileInfo.
     * @return A reference to the CphProfileInfo that is updated (passed in from the caller).
     */
    private CphProfileInfo setOutputFileData(CphProfileInfo profData, ProfileFileData outputData){
        // The file name is only set when an output file is present.
        if(outputData.getFile() != null) {
            // A null file leaves the output name field untouched.
            profData.setOutputFile(outputData.getFile().getAbsolutePathForCOBOL());
        }
        // Write all (separate) information into their related fields:
        profData.setOutputOrg(outputData.getFileOrganization().getFCDValue());
        profData.setOutputFormat(outputData.getFileFormat().getFCDValue());
        profData.setOutputRecfm(outputData.getFileRecordingMode().getFCDValue());
        profData.setOutputMinReclen(outputData.getMinLength());
        profData.setOutputMaxReclen(outputData.getMaxLength());
        profData.setOutputCharset(convertEncodingToByte(outputData.getEncodingName()));

        return profData;
    }

    /**
     * The argument must not be null. An all-blank name such as "   " returns null; any other text
     * becomes an MFFile built from the untrimmed string passed in.
     */
    private MFFile extractFileIfNotNull(String file){
        MFFile toReturn = null;
        if(!file.trim().equals("")) {
            toReturn = new MFFile(file);
        }
        return toReturn;
    }

    /**
     * The byte is read unsigned, so values above 127 count as 128..255. Only 2 gives EBCDIC, so 0,
     * 1 or any unknown value reads back as ANSI.
     */
    private EncodingName convertByteToEncoding(byte charset){
        // This reads the profile character set value and converts that value into an enumeration:
        // 2 is EBCDIC, any other value is ANSI.
        EncodingName toReturn = EncodingName.ANSI;

        switch(ConversionUtil.byteUnsignedToIntValue(charset)) {
            case 2:
                toReturn = EncodingName.EBCDIC;
                break;
            default:
                break;
        }
        return toReturn;
    }

    /**
     * A null encoding throws NullPointerException at the switch. Writing 1 for non-EBCDIC values
     * keeps the round trip with convertByteToEncoding.
     */
    private byte convertEncodingToByte(EncodingName encoding) {
    	int toReturn = 1;
    	
        switch(encoding){
        	case EBCDIC:  	toReturn = 2;
        					break;
        	default:		break;
        }
        return (byte)toReturn;
    }

    /**
     * Only 0 maps to CONVERT. 18 and any unknown value read back as NORMAL, so NORMAL round-trips
     * through its code 18.
     */
    private ProfileBatchProcess convertByteToBatchProcess(byte batchProcess){
        // PIC X -> converted to bytes.  This needs to be converted to an int value.
        ProfileBatchProcess toReturn = ProfileBatchProcess.NORMAL;

        switch(ConversionUtil.byteUnsignedToIntValue(batchProcess)) {
            case 0: toReturn = ProfileBatchProcess.CONVERT;
                    break;
            default:break;
        }
       return toReturn;
    }

    /**
     * Both codes (18 and 0) fit in a byte without change.
     */
    private byte convertBatchProcessToByte(ProfileBatchProcess batchProcess) {
        return (byte)batchProcess.getCode();
    }
}
