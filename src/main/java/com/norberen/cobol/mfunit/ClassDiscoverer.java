/*
 * Receives each raw class during class discovery and turns every class carrying a TestFixture
 * annotation into an RTestFixture, which it appends to the list passed to the constructor. Each
 * fixture records the setup and teardown method names, a description and one test case per method
 * that has a TestCase annotation. The first pass over the class annotations collects the
 * DebugIDYFile value, and the second pass builds the fixtures, so that value is known whatever the
 * order of the annotations.
 */
package com.norberen.cobol.mfunit;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.runtime.bytecode.RawAnnotation;
import com.norberen.cobol.runtime.bytecode.RawClass;
import com.norberen.cobol.runtime.bytecode.RawClassDiscover.IRawClassDiscover;
import com.norberen.cobol.runtime.bytecode.RawMethod;
import com.norberen.cobol.runtime.bytecode.RawObject;

import java.util.Iterator;
import java.util.List;

@Charset("ASCII")
@Settings(value1 = 0xc003,value2 = 0x1404,value3 = 0)
public class ClassDiscoverer implements IRawClassDiscover
{
	/**
	 * The caller supplies this list and reads it back, while this class only appends to it.
	 */
	private List<RTestFixture> ClzsFound = null;
	private String FixtureFilename = null;

	static
	{
		Control.init(ClassDiscoverer.class);
	}

	public ClassDiscoverer(List<RTestFixture> list,String fixname)
	{
		this.ClzsFound = list;
		this.FixtureFilename = fixname;
	}

	public void discovered(RawClass rc)
	{
		List<RawAnnotation> colAnns = ((RawObject)rc).Annotations;
		String diValue = "";
		Iterator<RawAnnotation> iterator = colAnns.iterator();
		while (iterator.hasNext())
		{
			RawAnnotation ann = iterator.next();
			if (Preloads.op_Equality(ann.Name,"Lcom/norberen/cobol/info/DebugIDYFile;"))
			{
				List<Object> anns = ann.Parameters;
				List<String> annsName = ann.ParametersName;
				int paramIndex = 0;
				Iterator<Object> iterator2 = anns.iterator();
				while (iterator2.hasNext())
				{
					Object o = iterator2.next();
					if (Preloads.op_Equality(annsName.get(paramIndex),"value"))
					{
						// If more than one parameter is named "value", the last one wins, and
						// diValue stays "" when the annotation is absent.
						diValue = o.toString();
					}
					paramIndex++;
				}
			}
		}
		Iterator<RawAnnotation> iterator3 = colAnns.iterator();
		while (iterator3.hasNext())
		{
			RawAnnotation ann = iterator3.next();
			if (Preloads.op_Equality(ann.Name,"Lcom/norberen/cobol/mfunit/framework/TestFixture;"))
			{
				// One new id is allocated for each TestFixture annotation found.
				int fixtureId = ManagedTestRunner.AllocNewFixtureId();
				String testSetup = "";
				String testTeardown = "";
				Iterator<RawMethod> iterator4 = rc.Methods.iterator();
				while (iterator4.hasNext())
				{
					RawMethod mi = iterator4.next();
					if (Class2TestCaseUtil.searchAnns(mi.Annotations,"Lcom/norberen/cobol/mfunit/framework/TestSetup;") != null)
					{
						// If several methods carry the same annotation, the last one found wins,
						// and the name stays "" when there is none.
						testSetup = mi.Name;
					}
					if (Class2TestCaseUtil.searchAnns(mi.Annotations,"Lcom/norberen/cobol/mfunit/framework/TestTearDown;") != null)
					{
						testTeardown = mi.Name;
					}
				}
				RTestFixture fixture = new RTestFixture(this.FixtureFilename,rc.ClassName,diValue,fixtureId,testSetup,testTeardown);
				// The fixture is added to the list before its description and test cases are set,
				// and the later changes act on the same object.
				this.ClzsFound.add(fixture);
				List<Object> colValues = ann.Parameters;
				List<String> colNames = ann.ParametersName;
				int paramIndex = 0;
				Iterator<Object> iterator5 = colValues.iterator();
				while (iterator5.hasNext())
				{
					Object annValue = iterator5.next();
					if (Preloads.op_Equality(colNames.get(paramIndex),"Description"))
					{
						fixture.setDescription(annValue.toString());
					}
					paramIndex++;
				}
				Iterator<RawMethod> iterator6 = rc.Methods.iterator();
				while (iterator6.hasNext())
				{
					RawMethod mi = iterator6.next();
					// Every test case receives 0 as its mfuTestID, and methods without a TestCase
					// annotation return null and are not added.
					RTestCase rtc = Class2TestCaseUtil.createTestCaseFromMethod(fixture,mi,0);
					if (rtc != null)
					{
						fixture.getTestCases().add(rtc);
					}
				}
			}
		}
	}
}
