/*
 * Holds a product's base folder and its 32-bit and 64-bit binary folders, as found by product
 * lookup.
 */
package com.norberen.mfunit.ant.internal;

public class MFUProductLocation
//=============================
{
	public String Bin32;
	public String Bin64;
	public String Base;
	
	@Override
	public String toString()
	//======================
	{
		return "ProductLocation [Bin32=" + Bin32 + ", Bin64=" + Bin64
				+ ", Base=" + Base + "]";
	}
}
