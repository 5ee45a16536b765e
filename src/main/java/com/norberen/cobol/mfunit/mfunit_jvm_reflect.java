package com.norberen.cobol.mfunit;

import com.norberen.cobol.runtime.bytecode.RawClassDiscover;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Finds test classes through the class path: the class file is read as raw bytecode
 * (ClassFindDiscoverer), and its framework annotations are turned into fixtures and test cases
 * (ClassDiscoverer).
 */
public class mfunit_jvm_reflect extends mfunit_ixrunner_base
{
	public boolean LocateTestCases(String typeName, String methodName)
	{
		currentFixtures = new ArrayList<>();
		currentTestcasesDictionary.clear();

		String resource = typeName.replace('.', '/') + ".class";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = mfunit_jvm_reflect.class.getClassLoader();
		URL url = loader.getResource(resource);
		if (url == null)
			return false;

		// The class file is read on its own; the fixture gets the directory or jar it came from, so
		// that the test class can be loaded from there.
		String classFile;
		String location;
		if ("jar".equals(url.getProtocol()))
		{
			String jarUrl = url.getPath().substring(0, url.getPath().lastIndexOf('!'));
			location = toPath(jarUrl);
			classFile = location;
		}
		else if ("file".equals(url.getProtocol()))
		{
			classFile = toPath(url.toString());
			location = classFile.substring(0, classFile.length() - resource.length());
		}
		else
			return false;

		ClassFindDiscoverer finder = new ClassFindDiscoverer(typeName);
		RawClassDiscover.getAllCOBOLClassFiles(classFile, finder, false, true);
		if (finder.RawClass == null)
			return false;
		new ClassDiscoverer(currentFixtures, location).discovered(finder.RawClass);

		boolean found = false;
		for (RTestFixture fixture : currentFixtures)
		{
			if (methodName != null && methodName.length() != 0)
			{
				for (Iterator<RTestCase> i = fixture.getTestCases().iterator(); i.hasNext();)
				{
					if (!i.next().MethodName.equals(methodName))
						i.remove();
				}
			}
			found |= !fixture.getTestCases().isEmpty();
		}
		return found;
	}

	private static String toPath(String url)
	{
		try
		{
			return new File(new URL(url).toURI()).getPath();
		}
		catch (Exception e)
		{
			return url.substring("file:".length());
		}
	}
}
