/*
 * StructureEditorNew reads a program's data description into sections of record nodes, takes
 * chosen records as layouts, saves them as a structure file, and a fresh editor loads that file
 * back. The first test adds a default layout and checks the reloaded sizes and offsets. The second
 * adds a conditional layout, sees the save refused while it has no condition, then sets a
 * condition on a field, saves, and checks that the condition survives the reload.
 */
package com.norberen.dtools.components.structureio.structureeditor.newstede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.str.ConditionalStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.ConditionType;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.FieldCondition;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > New > Structure File: the records of a program's data description are offered, one is
 * added as the default layout, saved, and the structure file opened again.
 */
public class StructureEditorNewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a description in fixed columns, seven spaces before each line, and loads it; newFile
     * fails on an existing name, so each test calls this once.
     */
    private List<IDYSection> load(StructureEditorNew editor) throws Exception {
        File idy = folder.newFile("custprog.idy");
        Files.write(idy.toPath(), ("       FD CUSTFILE.\n"
                + "       01 CUST-REC.\n"
                + "          05 CUST-ID      PIC 9(5).\n"
                + "          05 CUST-NAME    PIC X(20).\n"
                + "          05 CUST-BAL     PIC S9(5)V99 COMP-3.\n").getBytes());
        return editor.loadDebugFile(new MFFile(idy.getPath()));
    }

    @Test
    public void definesSavesAndReopensAStructureFile() throws Exception {
        StructureEditorNew editor = new StructureEditorNew();
        List<IDYSection> sections = load(editor);
        assertEquals("FD CUSTFILE", sections.get(0).getSectionName());
        UserDefinedNode record = sections.get(0).getNodes().get(0);
        assertEquals("CUST-REC", record.getName());
        // The three 05 fields are the record's children.
        assertEquals(3, record.getNumberOfChildren());

        editor.addDefaultLayout(record);
        // reloadChosenStructures returns the layouts chosen so far, one here.
        assertEquals(1, editor.reloadChosenStructures().size());
        File str = new File(folder.getRoot(), "cust.str");
        editor.saveStructureFile(new MFFile(str.getPath()));
        assertTrue(str.isFile());

        // A separate editor loads the file, so nothing from the editor that saved it is reused.
        List<StructureNode> reopened = new StructureEditorNew().loadInitialSTRFile(new MFFile(str.getPath()));
        assertEquals(1, reopened.size());
        StructureNode layout = reopened.get(0);
        assertTrue(layout.isDefault());
        assertEquals("CUST-REC", layout.getName());
        // 29 = 5 + 20 + 4: CUST-BAL, S9(5)V99 COMP-3, packs seven digits and a sign into (7 + 1) /
        // 2 = 4 bytes.
        assertEquals(29, layout.getSize());
        // The flattened list begins with the record itself, so index 3 is the third field and
        // index 1 is CUST-ID.
        List<UserDefinedNode> fields = layout.getFlattenedFieldList();
        assertEquals("05 CUST-BAL", fields.get(3).getLevelAndName());
        // Offsets count from 1: 1 + 5 + 20 = 26.
        assertEquals(26, fields.get(3).getFieldOffsetInRec());
        assertEquals(4, fields.get(3).getExpectedByteSize());
    }

    @Test
    public void aConditionalLayoutKeepsItsCondition() throws Exception {
        StructureEditorNew editor = new StructureEditorNew();
        UserDefinedNode record = load(editor).get(0).getNodes().get(0);
        editor.addConditionalLayout(record);
        StructureNode layout = editor.reloadChosenStructures().get(0);
        File str = new File(folder.getRoot(), "cond.str");
        try {
            // A conditional layout without any condition is refused on save with this status.
            editor.saveStructureFile(new MFFile(str.getPath()));
            fail();
        } catch (StructureEditorEngineException e) {
            assertEquals(StructureEditorStatus.NO_CONDITIONS_IN_CONDITIONAL_LAYOUT_WHEN_SAVING, e.getStructureStatus());
        }
        // Index 1 of the flattened list is CUST-ID, the PIC 9(5) field the condition tests.
        UserDefinedFieldNode id = (UserDefinedFieldNode) layout.getFlattenedFieldList().get(1);
        editor.updateFieldProperties(layout, id, new FieldProperties(false,
                new FieldCondition(ConditionType.GREATER_THAN, "00100".getBytes(), "00100".getBytes())));
        // As in the first test, the chosen layouts are reloaded before saving.
        editor.reloadChosenStructures();
        editor.saveStructureFile(new MFFile(str.getPath()));

        ConditionalStructureNode reopened = (ConditionalStructureNode) new StructureEditorNew()
                .loadInitialSTRFile(new MFFile(str.getPath())).get(0);
        // The reloaded layout is conditional and carries the single condition set above.
        assertEquals(1, reopened.getNumberOfConditions());
    }
}
