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

	/**
	 * Turns a descriptor into a dotted class name by dropping the first character, turning slashes
	 * into dots and removing semicolons. For example, "Lpkg/Foo;" becomes "pkg.Foo". An empty
	 * string throws.
	 */
	public static String convertToPrintable(String rawclz)
	{
		return rawclz.substring(1).replace('/','.').replace(";","");
	}

	/**
	 * Returns the first method whose name matches exactly, or null if none does.
	 */
	public static RawMethod findMethod(RawClass clz,String testMethod)
	{
		Iterator<RawMethod> iterator = clz.Methods.iterator();
		while (iterator.hasNext())
		{
			RawMethod mi = iterator.next();
			if (Preloads.op_Equality(mi.Name,testMethod))
			{
				return mi;
			}
		}
		return null;
	}

	/**
	 * Returns the first annotation with the given name, or null if none matches.
	 */
	public static RawAnnotation searchAnns(List<RawAnnotation> anns,String annString)
	{
		RawAnnotation obj = null;
		Iterator<RawAnnotation> iterator = anns.iterator();
		while (iterator.hasNext())
		{
			RawAnnotation ca = iterator.next();
			if (Preloads.op_Equality(ca.Name,annString))
			{
				obj = ca;
				break;
			}
		}
		return obj;
	}

	/**
	 * Returns the index of the named parameter in Parameters, or -1 if it is absent.
	 * ParametersName must be at least as long as Parameters.
	 */
	public static int searchAnnParms(RawAnnotation ann,String parmName)
	{
		int num = 0;
		int num2 = -1;
		while (num != ann.Parameters.size())
		{
			if (Preloads.op_Equality(ann.ParametersName.get(num),parmName))
			{
				num2 = num;
				break;
			}
			num++;
		}
		return num2;
	}

	public static RTestCase createTestCaseFromMethod(RTestFixture tf,RawMethod method,int mfuTestID)
	{
		RawAnnotation tcAnn = Class2TestCaseUtil.searchAnns(method.Annotations,"Lcom/norberen/cobol/mfunit/framework/TestCase;");
		if (tcAnn == null)
		{
			return null;
		}
		RawAnnotation charTywsAnn = Class2TestCaseUtil.searchAnns(method.Annotations,"Lcom/norberen/cobol/info/DebugNameID;");
		// This value is parsed as hexadecimal below, so "1A" gives 26. A value that is not hex
		// throws NumberFormatException.
		String debugNameID = "0";
		if (charTywsAnn != null)
		{
			int num = 0;
			num = Class2TestCaseUtil.searchAnnParms(charTywsAnn,"value");
			if (num != -1)
			{
				debugNameID = (String)charTywsAnn.Parameters.get(num);
			}
		}
		String description = "";
		int num2 = 0;
		num2 = Class2TestCaseUtil.searchAnnParms(tcAnn,"Description");
		if (num2 != -1)
		{
			description = (String)tcAnn.Parameters.get(num2);
		}
		String traits = "";
		int num3 = 0;
		num3 = Class2TestCaseUtil.searchAnnParms(tcAnn,"Traits");
		if (num3 != -1)
		{
			traits = (String)tcAnn.Parameters.get(num3);
		}
		String owner = "";
		int num4 = 0;
		num4 = Class2TestCaseUtil.searchAnnParms(tcAnn,"Owner");
		if (num4 != -1)
		{
			owner = (String)tcAnn.Parameters.get(num4);
		}
		long timeout = 0L;
		int num5 = 0;
		num5 = Class2TestCaseUtil.searchAnnParms(tcAnn,"Timeout");
		if (num5 != -1)
		{
			// The stored value must be a Long, or this cast throws.
			timeout = (Long)tcAnn.Parameters.get(num5);
		}
		boolean ignore = false;
		int num6 = 0;
		num6 = Class2TestCaseUtil.searchAnnParms(tcAnn,"Ignore");
		// Ignore takes effect only when it is stored as an Integer equal to 1. Any other type or
		// value leaves the test enabled.
		if (num6 != -1 && tcAnn.Parameters.get(num6) instanceof Integer)
		{
			if ((int)tcAnn.Parameters.get(num6) == 1)
			{
				ignore = true;
			}
		}
		RTestCase rtc = new RTestCase(tf,Long.parseLong(debugNameID,16),method.Name,description,timeout,mfuTestID,ignore,traits,owner);
		RawAnnotation expectedAnn = Class2TestCaseUtil.searchAnns(method.Annotations,"Lcom/norberen/cobol/mfunit/framework/ExpectedException;");
		if (expectedAnn != null)
		{
			int num7 = 0;
			num7 = Class2TestCaseUtil.searchAnnParms(expectedAnn,"ExceptionType");
			if (num7 != -1)
			{
				try
				{
					// Class.forName needs the dotted name, not the descriptor. A lookup failure is
					// rethrown unchecked.
					rtc.setExceptionType(Class.forName(Class2TestCaseUtil.convertToPrintable((String)expectedAnn.Parameters.get(num7))));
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
		throw (T)thrown;
	}
}
