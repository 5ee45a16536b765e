/*
 * Lets branches and leaves alike be tested against a record and rendered as query text.
 */
package com.norberen.dtools.components.filter.tree;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;

public interface IFilterTreeNode {

	boolean evaluateCondition(Record rec, EncodingName encoding);
	
	String toQuery();
	
}
