/*
 * Parses a called program name once into the forms the searchers use: a truncated name, the class
 * name, the package and method parts, and whether every letter is upper case. A single character
 * scan does the work: '$' and '-' become '_', the first space or NUL ends the name, and the last
 * '.' before that splits the package from the method. A name that fails Filename.IsValid makes the
 * constructor throw COBOLRuntimeException with code 4.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.Tuneables;
import com.norberen.cobol.program.COBOLRuntimeException;

public class ProgramName
//--------------------------------------------------------------------------------
{

	/**
	 * The original name that was passed in to find()
	 */
	private final String _originalName;
	private final String _className;
	private final String _methodName;
	private final String _packageName;
	private final String _activePackageName;
	private final boolean _isUpperCased;
	/**
	 * Index of the last '.' before any truncation, or -1 if there is none; classNameNoPackage also
	 * uses it.
	 */
	private int lastDot = -1;
	private static final boolean oldPling = Tuneables.isOldSearchPlingEnabled();
	public final boolean _startedWithDollar;

	/**
	 * Splits the program name into its package and method parts by breaking
	 * it on '.'
	 *
	 * @param programName
	 *            a program name
	 */
	public ProgramName(final RunUnit ru, final String programName, final String activePackageName)
	{
		String interimName = programName;
		// For example, "lib!PROG" becomes "lib.PROG"; only the first '!' is replaced.
		if (oldPling && interimName.indexOf('!') != -1)
		{
			interimName = interimName.substring(0, interimName.indexOf('!')) + '.'
					+ interimName.substring(interimName.indexOf('!') + 1);
		}

		int i1 = -1;
		int firstDollarUnderscore = -1;
		char[] buf = interimName.toCharArray();
		boolean isUpperCased = true;

		// Checked before the scan rewrites '$' to '_'.
		_startedWithDollar = (buf.length > 0) && (buf[0] == '$');

		for (int i = 0; i < buf.length; ++i)
		{
			if (buf[i] == '$' || buf[i] == '-')
			{
				if (firstDollarUnderscore == -1)
				{
					firstDollarUnderscore = i;
				}
				buf[i] = '_';
			} else if (buf[i] == ' ' || buf[i] == 0)
			{
				if (i1 == -1)
				{
					i1 = i;
				}
			} else if (buf[i] == '.')
			{
				if (i1 == -1)
				{
					lastDot = i;
				}
			} else
			{
				final int type = Character.getType(buf[i]);
				// Any other character that is not an upper-case letter clears the flag, including
				// digits and '_': "PROG1" counts as not upper-cased.
				if (type != Character.UPPERCASE_LETTER)
				{
					isUpperCased = false;
				}
			}
		}

		if (i1 != -1)
		{
			// Taken from interimName before the rewrite, so "MY-PROG X" gives className "MY-PROG"
			// but originalName "MY_PROG".
			_className = interimName.substring(0, i1);
		} else
		{
			_className = interimName;
		}

		// Truncate the name at the first space or NUL.
		if (i1 != -1)
		{
			char[] newBuf = new char[i1];
			System.arraycopy(buf, 0, newBuf, 0, i1);
			buf = newBuf;
			interimName = new String(buf);
		} else if (firstDollarUnderscore != -1)
		{
			interimName = new String(buf);
		}

		_originalName = interimName;
		_activePackageName = activePackageName;
		_isUpperCased = isUpperCased;

		// Validate the name.
		if (!Filename.IsValid(_originalName))
		{
			throw new COBOLRuntimeException(ru, 4, _originalName);
		}

		String localMethodName = null;
		if (lastDot != -1)
		{
			// For example, "a.b.PROG" gives package "a.b" and method "PROG".
			final int count = buf.length - (1 + lastDot);
			localMethodName = new String(buf, 1 + lastDot, count);
			_packageName = new String(buf, 0, lastDot);
		} else
		{
			localMethodName = _originalName;
			_packageName = null;
		}

		_methodName = localMethodName;
	}

	public String packageName()
	{
		return _packageName;
	}

	public String methodName()
	{
		return _methodName;
	}

	public String originalName()
	{
		return _originalName;
	}

	public String activePackageName()
	{
		return _activePackageName;
	}

	public boolean isUpperCased()
	{
		return _isUpperCased;
	}

	/**
	 * original string that the ProgramName was constructed with up until the
	 * first occurrence of space
	 */
	public String className()
	{
		return _className;
	}

	/**
	 * Returns ClassName with the package name removed
	 *
	 */
	public String classNameNoPackage()
	{
		if (lastDot == -1)
		{
			return className();
		} else
		{
			// Taken from _originalName, so '$' and '-' appear here as '_', unlike in className.
			return _originalName.substring(1 + lastDot);
		}
	}

	/**
	 * The original name began with $
	 *
	 */
	public boolean getStartedWithDollar()
	{
		return this._startedWithDollar;
	}

	@Override
	public String toString()
	{
		return "ProgramName [_originalName=" + _originalName + ", _className=" + _className + ", _classNameNoPackage="
				+ classNameNoPackage() + ", _methodName=" + _methodName + ", _packageName=" + _packageName + ", _activePackageName="
				+ _activePackageName + ", _isUpperCased=" + _isUpperCased + "]";
	}
}
