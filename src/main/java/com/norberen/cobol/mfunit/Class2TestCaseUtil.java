/*
 * Builds MFUnit test cases from raw class metadata by searching a method's annotations by
 * descriptor name and reading annotation parameters by name. An annotation's parameters are kept
 * as two lists read together, where ParametersName holds each name and Parameters holds the value
 * at the same index. createTestCaseFromMethod relies on searchAnns and searchAnnParms to locate
 * each value, falling back to a default when a parameter is absent. For an expected exception
 * type, it relies on convertToPrintable to turn the stored descriptor into a class name that can
 * be loaded.
 */
package com.norberen.cobol.mfunit;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.runtime.bytecode.RawAnnotation;
import com.norberen.cobol.runtime.bytecode.RawClass;
import com.norberen.cobol.runtime.bytecode.RawMethod;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers that turn raw class metadata into test cases. Annotation names are matched in JVM
 * descriptor form, such as "Lcom/norberen/cobol/mfunit/framework/TestCase;".
 */
@Charset("ASCII")
@Settings(value1 = 0xc003,value2 = 0x1404,value3 = 0)
public class Class2TestCaseUtil
{
	static
	{
		Control.init(Class2TestCaseUtil.class);
	}

	public static String convertToPrintable(String rawclz)
	{
		// Turns a descriptor into a dotted class name, so "Lcom/x/Foo;" loses its first character,
		// has its slashes become dots and loses the ";", giving "com.x.Foo".
		return rawclz.substring(1).replace('/','.').replace(";","");
	}

	public static RawMethod findMethod(RawClass clz,String testMethod)
	{
		Iterator<RawMethod> iterator = clz.Methods.iterator();
		while (iterator.hasNext())
		{
			RawMethod mi = iterator.next();
			// Returns the first method in list order whose name matches, so with overloads only
			// the first is found, and returns null when none matches.
			if (Preloads.op_Equality(mi.Name,testMethod))
			{
				return mi;
			}
		}
		return null;
	}

	public static RawAnnotation searchAnns(List<RawAnnotation> anns,String annString)
	{
		RawAnnotation found = null;
		Iterator<RawAnnotation> iterator = anns.iterator();
		while (iterator.hasNext())
		{
			RawAnnotation ca = iterator.next();
			// Stops at the first annotation whose name matches, and found stays null when none
			// matches.
			if (Preloads.op_Equality(ca.Name,annString))
			{
				found = ca;
				break;
			}
		}
		return found;
	}

	public static int searchAnnParms(RawAnnotation ann,String parmName)
	{
		int index = 0;
		int found = -1;
		// The loop is bounded by the size of Parameters but reads ParametersName, so it expects
		// the two lists to have the same length; -1 means the name is absent.
		while (index != ann.Parameters.size())
		{
			if (Preloads.op_Equality(ann.ParametersName.get(index),parmName))
			{
				found = index;
				break;
			}
			index++;
		}
		return found;
	}

	public static RTestCase createTestCaseFromMethod(RTestFixture tf,RawMethod method,int mfuTestID)
	{
		RawAnnotation tcAnn = Class2TestCaseUtil.searchAnns(method.Annotations,"Lcom/norberen/cobol/mfunit/framework/TestCase;");
		// Without a TestCase annotation the method is not a test, and callers skip the null
		// result.
		if (tcAnn == null)
		{
			return null;
		}
		RawAnnotation debugNameIdAnn = Class2TestCaseUtil.searchAnns(method.Annotations,"Lcom/norberen/cobol/info/DebugNameID;");
		// Defaults to "0" and is later parsed as hexadecimal, so a value of "1A" yields 26.
		String debugNameID = "0";
		if (debugNameIdAnn != null)
		{
			int valueIndex = 0;
			valueIndex = Class2TestCaseUtil.searchAnnParms(debugNameIdAnn,"value");
			if (valueIndex != -1)
			{
				debugNameID = (String)debugNameIdAnn.Parameters.get(valueIndex);
			}
		}
		String description = "";
		int descriptionIndex = 0;
		descriptionIndex = Class2TestCaseUtil.searchAnnParms(tcAnn,"Description");
		if (descriptionIndex != -1)
		{
			description = (String)tcAnn.Parameters.get(descriptionIndex);
		}
		String traits = "";
		int traitsIndex = 0;
		traitsIndex = Class2TestCaseUtil.searchAnnParms(tcAnn,"Traits");
		if (traitsIndex != -1)
		{
			traits = (String)tcAnn.Parameters.get(traitsIndex);
		}
		String owner = "";
		int ownerIndex = 0;
		ownerIndex = Class2TestCaseUtil.searchAnnParms(tcAnn,"Owner");
		if (ownerIndex != -1)
		{
			owner = (String)tcAnn.Parameters.get(ownerIndex);
		}
		long timeout = 0L;
		int timeoutIndex = 0;
		timeoutIndex = Class2TestCaseUtil.searchAnnParms(tcAnn,"Timeout");
		if (timeoutIndex != -1)
		{
			// The Timeout value must be stored as a Long for this cast, and it is then unboxed
			// into the primitive.
			timeout = (Long)tcAnn.Parameters.get(timeoutIndex);
		}
		boolean ignore = false;
		int ignoreIndex = 0;
		ignoreIndex = Class2TestCaseUtil.searchAnnParms(tcAnn,"Ignore");
		// Ignore is set only when the stored value is an Integer equal to 1, and any other value
		// leaves it false.
		if (ignoreIndex != -1 && tcAnn.Parameters.get(ignoreIndex) instanceof Integer)
		{
			if ((int)tcAnn.Parameters.get(ignoreIndex) == 1)
			{
				ignore = true;
			}
		}
		// Long.parseLong with radix 16 throws NumberFormatException if debugNameID is not valid
		// hexadecimal.
		RTestCase rtc = new RTestCase(tf,Long.parseLong(debugNameID,16),method.Name,description,timeout,mfuTestID,ignore,traits,owner);
		RawAnnotation expectedAnn = Class2TestCaseUtil.searchAnns(method.Annotations,"Lcom/norberen/cobol/mfunit/framework/ExpectedException;");
		if (expectedAnn != null)
		{
			int exceptionTypeIndex = 0;
			exceptionTypeIndex = Class2TestCaseUtil.searchAnnParms(expectedAnn,"ExceptionType");
			if (exceptionTypeIndex != -1)
			{
				try
				{
					// Class.forName can throw checked exceptions such as ClassNotFoundException,
					// and these are passed through unchanged by rethrow.
					rtc.setExceptionType(Class.forName(Class2TestCaseUtil.convertToPrintable((String)expectedAnn.Parameters.get(exceptionTypeIndex))));
				}
				catch (Throwable undeclared)
				{
					throw Class2TestCaseUtil.rethrow(undeclared);
				}
			}
		}
		return rtc;
	}

	// Rethrows the given throwable unchanged without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so a checked exception escapes without being
		// declared, and the RuntimeException return type lets callers write "throw rethrow(...)".
		throw (T)thrown;
	}
}
