/*
 * Base for the wrappers around the native structure editor, holding the bridge object, a parameter
 * block and the run unit. Most operations pass the block's reference to a df2stede_ routine, then
 * read the error flag that routine left in the block and throw StructureEditorEngineException
 * unless it maps to OK. The two heap switches are such calls, and subclasses make them before
 * working on the IDY or structure heap.
 */
package com.norberen.dtools.components.structureio.structureeditor.newstede;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.dtools.common.jvm.JvmCobolHelper;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorStatus;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.jvmStructureEditor;

public abstract class AbstractStructureEditor extends JvmCobolHelper
{
    protected final jvmStructureEditor _jvmStructureEditor;
    protected final JvmStructureEditorSL.CseStedeParams _stedeParams;
    protected final IRunUnit _runUnit;

    public AbstractStructureEditor(jvmStructureEditor jvmStructureEditor, JvmStructureEditorSL.CseStedeParams stedeParams, IRunUnit runUnit)
    {
    	super(runUnit);
    	
        _jvmStructureEditor = jvmStructureEditor;
        _stedeParams = stedeParams;
        _runUnit = runUnit;
    }

	/**
	 * Creates a bridge object through its no-argument constructor and registers it with the run
	 * unit before handing it out; any failure, checked or not, is rethrown wrapped in
	 * RuntimeException.
	 */
	@Override
	protected <T extends IObjectControl> T getObject(Class<T> zClass)
	{
		try
		{
			T retObject = zClass.newInstance();
			{
				_runUnit.Add((IObjectControl)retObject);
			}
			return retObject;
		}
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the strt error flag left by the last routine given the parameter block, so it must
	 * come straight after that call.
	 */
	protected void checkStedeParamsForError() throws StructureEditorEngineException
    {
        checkStedeStatusForError(convertStatus(_stedeParams.getStrtErrorFlag()));
    }

    protected void checkStedeStatusForError(StructureEditorStatus code) throws StructureEditorEngineException
    {
        if (code.isOK() == false)
        {
            throw new StructureEditorEngineException(code);
        }
    }

    /**
     * Used for routines that report through a separate CseStedeStatus object instead of the
     * parameter block.
     */
    protected static StructureEditorStatus convertStatus(JvmStructureEditorSL.CseStedeStatus errorCode)
    {
    	return convertStatus(errorCode.getCseStedeStatus());
    }

    protected static StructureEditorStatus convertStatus(String code)
    {
        return StructureEditorStatus.findError(code);
    }

    public void switchToIdyHeap() throws StructureEditorEngineException
    {
        _jvmStructureEditor.df2stede_switch_to_idy_heap(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }

    public void switchToStrHeap() throws StructureEditorEngineException
    {
        _jvmStructureEditor.df2stede_switch_to_str_heap(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }

    protected String formatFieldName(
            String fieldNameBody)
    {
        // The dot is escaped because replaceAll takes a regex; every period goes, then outer
        // spaces, so " CUST-REC. " becomes "CUST-REC".
        return fieldNameBody.replaceAll("\\.", "").trim();
    }
}
