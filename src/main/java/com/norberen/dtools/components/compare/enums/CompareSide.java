package com.norberen.dtools.components.compare.enums;

/**
 * LEFT - fileCompareNode1 RIGHT - fileCompareNode2 BOTH - both sides, use for
 * example when setting something up the same for both.
 * 
 * 
 */
public enum CompareSide
{
	/**
	 * In BasicComparison, BOTH selects the same offset entry as RIGHT.
	 */
	LEFT, RIGHT, BOTH
}
