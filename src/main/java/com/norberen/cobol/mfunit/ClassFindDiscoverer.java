/*
 * Discovery callback that keeps the raw class whose name equals the one given to the constructor,
 * and after discovery the public RawClass field holds the match or stays null.
 */
package com.norberen.cobol.mfunit;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.runtime.bytecode.RawClass;
import com.norberen.cobol.runtime.bytecode.RawClassDiscover.IRawClassDiscover;

@Charset("ASCII")
@Settings(value1 = 0xc003,value2 = 0x1404,value3 = 0)
public class ClassFindDiscoverer implements IRawClassDiscover
{
	private String ClassToFind = null;
	public RawClass RawClass = null;

	static
	{
		Control.init(ClassFindDiscoverer.class);
	}

	public ClassFindDiscoverer(String s)
	{
		this.ClassToFind = s;
	}

	public void discovered(RawClass rc)
	{
		// Each match overwrites the field, so if several classes share the name the last one
		// discovered is kept.
		if (Preloads.op_Equality(rc.ClassName,this.ClassToFind))
		{
			this.RawClass = rc;
		}
	}
}
