/*
 * Forms an inner node of a filter tree: child nodes combined by one logical operator, plus an
 * optional include or omit mark. evaluateCondition tests a record against the children. toQuery
 * either returns text set with setQuery or builds a query from the children's own queries.
 * setQuery marks the branch dirty until clearQuery resets it, and while it is dirty the stored
 * text takes the place of the children.
 */
package com.norberen.dtools.components.filter.tree;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.filter.enums.IncludeOmit;
import com.norberen.dtools.components.filter.enums.LogicalOperator;

import java.util.ArrayList;
import java.util.Collections;

public class FilterTreeBranch implements IFilterTreeNode {

	private boolean _isDirty = false;
	private boolean _isOld = false;
	private IncludeOmit _includeOmit = null;
	private String query;
	/**
	 * AND by default; evaluateCondition treats any other operator as a test that succeeds when any
	 * child matches.
	 */
	LogicalOperator _operator = LogicalOperator.AND;
	ArrayList<IFilterTreeNode> _treeNodes = new ArrayList<IFilterTreeNode>();

	public FilterTreeBranch() {}
	
	public FilterTreeBranch(IncludeOmit includeOmit, IFilterTreeNode treeNode) {
		this._includeOmit = includeOmit;
		this._treeNodes.add(treeNode);
	}
	
	public boolean isDirty() {
		return this._isDirty;
	}
	
	/**
	 * The old flag is only stored and read in this class; nothing here acts on it.
	 */
	public void setOld(boolean old) {
		this._isOld = old;
	}
	
	public boolean isOld() {
		return this._isOld;
	}
	
	public void setQuery(String query) {
		this.query = query;
		this._isDirty = true;
	}
	
	public void clearQuery() {
		this.query = null;
		this._isDirty = false;
	}
	
	public void setIncludeOmit(IncludeOmit includeOmit) {
		this._includeOmit = includeOmit;
	}
	
	public IncludeOmit getIncludeOmit() {
		return this._includeOmit;
	}
	
	public void setLogicalOperator(LogicalOperator operator) {
		this._operator = operator;
	}
	
	public LogicalOperator getLogicalOperator() {
		return _operator;
	}
	
	public void addTreeNode(IFilterTreeNode treeNode) {
		this._treeNodes.add(treeNode);
	}
	
	public int getNumberOfChildren() {
		return this._treeNodes.size();
	}
	
	/**
	 * Returns the live list, so changes made through it alter this branch.
	 */
	public ArrayList<IFilterTreeNode> getChildren() {
		return this._treeNodes;
	}

	/**
	 * Both loops stop at the first child that decides the result; with no children, AND yields
	 * true and any other operator yields false.
	 */
	public boolean evaluateCondition(Record rec, EncodingName encoding) {
		
		boolean isIncluded = false;
		
		switch(this._operator) {
		case AND:
		
			for(IFilterTreeNode node : this._treeNodes) {
				if(node.evaluateCondition(rec, encoding) == false) {
					return false;
				}
			}
			
			return true;
		default:
			
			for(IFilterTreeNode node: this._treeNodes) {
				isIncluded = node.evaluateCondition(rec, encoding);
				if(isIncluded == true) {
					return true;
				}
			}
			
			return false;
		}
	}
	
	public String toQuery() {
		
		if(this._isDirty) {
			return this.query;
		}
		
		else {
			// The built form is the include or omit prefix, then the child queries joined by
			// commas around the operator argument and wrapped in parentheses, so an INCLUDE branch
			// with children A and B and argument X gives "include cond=(A,X,B)".
			StringBuilder sb = new StringBuilder();

			if(this._includeOmit != null) {
				sb.append(this._includeOmit == IncludeOmit.INCLUDE ? "include cond=" : "omit cond=");
			}
			
			if(this.getNumberOfChildren() > 0) {
				StringBuilder newSb = new StringBuilder();
				boolean needSeparator = false;
				for(int i = 0; i < this.getNumberOfChildren(); i++) {
					String query = this._treeNodes.get(i).toQuery();
					// An empty child query gets no separator, so a blank child between A and B
					// still leaves a single separator.
					if (query != null && query.length() > 0) {
						if (!needSeparator) {
							needSeparator = true;
						} else {
							newSb.append("," + this._operator.getArgument() + ",");
						}
					}
					newSb.append(query);
				}
				if (newSb.length() > 0) {
					newSb.insert(0, "(");
					newSb.append(")");
				}
				
				sb.append(newSb);
			}
			
			return sb.toString();
		}
		
	}
	
	public void print() {
		print(0);
	}
	
	/**
	 * Each depth level adds one "--" of indent, and leaves are printed through their toString.
	 */
	public void print(int depth) {
		System.out.println(String.join("", Collections.nCopies(depth, "--")) + "FilterTreeBranch");
		for(int i = 0; i < this._treeNodes.size(); i++) {
			if(this._treeNodes.get(i) instanceof FilterTreeBranch) {
				((FilterTreeBranch)this._treeNodes.get(i)).print(depth + 1);
			}
			else {
				System.out.println(String.join("", Collections.nCopies(depth + 1, "--")) + this._treeNodes.get(i));
			}
		}
	}
	
}
