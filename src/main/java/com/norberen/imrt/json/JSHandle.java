package com.norberen.imrt.json;

import java.util.Map;

public class JSHandle {	
	public JSNode tree;		// The tree root
	Map<Integer,JSNode> nodes;
	JSNode urhead;	// header for unread nodes list
	JSNode urLast;	// most recent node for next read
	JSError errorInfo;
	
	public void setError(int err) {
		errorInfo.error=err;
		errorInfo.column=0;
		errorInfo.line=0;
	}
}
