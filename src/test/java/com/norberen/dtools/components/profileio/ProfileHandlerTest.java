/*
 * ProfileHandler writes a ProfileFile to a .pro file and reads it back into objects. The first
 * test saves a profile naming a structure file and an input file with its organization, format,
 * recording mode, record lengths and encoding, then checks that a separate handler reads back each
 * value. The second reads a hand-written profile with a value that is not a number and expects the
 * ProfileException to name both the section and the entry at fault.
 */
package com.norberen.dtools.components.profileio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.profileio.exception.ProfileErrorDetail;
import com.norberen.dtools.components.profileio.exception.ProfileErrorSection;
import com.norberen.dtools.components.profileio.exception.ProfileException;
import com.norberen.dtools.components.profileio.profilefile.ProfileBatchProcess;
import com.norberen.dtools.components.profileio.profilefile.ProfileFile;
import com.norberen.dtools.components.profileio.profilefile.ProfileFileData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A profile saved from the open, create or compare dialogs and loaded back. */
public class ProfileHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesAndLoadsAProfile() throws Exception {
        File pro = new File(folder.getRoot(), "cust.pro");
        MFFile data = new MFFile(new File(folder.getRoot(), "cust.dat").getPath());
        MFFile str = new MFFile(new File(folder.getRoot(), "cust.str").getPath());
        ProfileFileData input = new ProfileFileData(data, FileOrganization.INDEXED, FileFormat.MF08_BIG,
                FileRecordingMode.VARIABLE_BLOCK, 10, 80, EncodingName.EBCDIC);
        ProfileHandler handler = new ProfileHandler();
        // The profile names the structure file and the input file data; no output file is involved
        // here.
        handler.saveProfile(new MFFile(pro.getPath()), new ProfileFile(null, ProfileBatchProcess.NORMAL, str, input));

        // A new handler reads the file, so the values can only come from what was saved.
        ProfileFile loaded = new ProfileHandler().readProfile(new MFFile(pro.getPath()));
        assertEquals(ProfileBatchProcess.NORMAL, loaded.getBatchProcess());
        // Absolute paths are compared so the check does not depend on how a path was written in
        // the profile.
        assertEquals(str.getAbsolutePath(), loaded.getStructureFile().getAbsolutePath());
        ProfileFileData back = loaded.getInputFileData();
        assertEquals(data.getAbsolutePath(), back.getFile().getAbsolutePath());
        assertEquals(FileOrganization.INDEXED, back.getFileOrganization());
        assertEquals(FileFormat.MF08_BIG, back.getFileFormat());
        assertEquals(FileRecordingMode.VARIABLE_BLOCK, back.getFileRecordingMode());
        assertEquals(10, back.getMinLength());
        assertEquals(80, back.getMaxLength());
        assertEquals(EncodingName.EBCDIC, back.getEncodingName());
    }

    @Test
    public void aBadValueIsReportedWithItsSectionAndName() throws Exception {
        File pro = folder.newFile("bad.pro");
        // The Header section reads normally; Max-Rec-Length in Input-File is not a number, which
        // is the error the catch expects.
        Files.write(pro.toPath(), "[Header]\nBatch-Process=18\n[Input-File]\nMax-Rec-Length=many\n".getBytes());
        try {
            new ProfileHandler().readProfile(new MFFile(pro.getPath()));
            fail();
        } catch (ProfileException e) {
            // The exception identifies the Input-File section and the maximum-length entry.
            assertEquals(ProfileErrorSection.SECTION_INPUT_FILE, e.getProfileErrorSection());
            assertEquals(ProfileErrorDetail.DETAIL_MAX_LENGTH, e.getProfileErrorDetail());
        }
    }
}
