/*
 * Wraps FilenamePart's extraction of a filename from referenced data through constructors that
 * only pass their arguments to the matching superclass constructor. It also adds static helpers
 * that turn a name into one with '$' and '-' replaced by underscores.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.Reference;

import java.lang.reflect.Method;

public class Filename extends FilenamePart
{
	public Filename(Reference filenameRef, int maxLength, FilenamePart.Format format, int filenamePos, RunUnit currentRunUnit)
	{
		super(filenameRef, maxLength, format, filenamePos, currentRunUnit);
	}

	public Filename(Reference filenameRef, int filenamePos, FilenamePart.Format format, RunUnit currentRunUnit)
	{
		super(filenameRef, filenamePos, format, currentRunUnit);
	}

	public Filename(Reference filenameRef, int filenamePos, RunUnit currentRunUnit)
	{
		super(filenameRef, filenamePos, currentRunUnit);
	}

	public Filename(Reference filenameRef, RunUnit currentRunUnit)
	{
		super(filenameRef, currentRunUnit);
	}

	public Filename(Reference filenameRef, int maxLength, int filenamePos, RunUnit currentRunUnit)
	{
		super(filenameRef, maxLength, filenamePos, currentRunUnit);
	}

	public Filename(Reference filenameRef, int filenamePos, byte[] stopBytes, RunUnit currentRunUnit)
	{
		super(filenameRef, filenamePos, stopBytes, currentRunUnit);
	}

	/**
	 * Rewrites each '$' and '-' to '_' and leaves other characters alone, so the length is
	 * unchanged: "a-b$c" becomes "a_b_c".
	 */
	public static String getFixedName(String name)
	{
		char[] chars = name.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if (chars[i] == '$' || chars[i] == '-')
				chars[i] = '_';
		return new String(chars);
	}

	/**
	 * Applies the same mapping to the reflected method's name.
	 */
	public static String getFixedName(Method mtd)
	{
		return getFixedName(mtd.getName());
	}

}
