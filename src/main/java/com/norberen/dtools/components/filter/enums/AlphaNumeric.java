/*
 * Enumerates the data formats a filter value can be compared as. Each entry carries display text,
 * an argument string, a tooltip, its permitted operators and a maximum field length. Entries with
 * only display text, and nulls elsewhere, sit between groups of format entries, and values()
 * returns them in declaration order. parseText maps display text back to a constant.
 * getDefaultAlphaNum picks a starting format for a named field by finding its field info in the
 * loaded structures and switching on its datatype code.
 */
package com.norberen.dtools.components.filter.enums;

import com.norberen.dtools.components.structureio.components.nodes.idy.cdi.CDIDataDescriptorType;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.nls.NLS;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum AlphaNumeric {
	
	/**
	 * Entries built with nulls have no argument, tooltip or operator list, and the four-argument
	 * constructor gives them Integer.MIN_VALUE as their maximum field length.
	 */
	ALPHANUMERIC(NLS.get("AlphaNumeric.Alphanumeric.Display"),null,null,null),
	CH("CH","ch",NLS.get("AlphaNumeric.CH.Tooltip"),Arrays.asList(new FilterOperator[] {FilterOperator.EQUALS, FilterOperator.NOT_EQ})),
	SS("SS","ss",NLS.get("AlphaNumeric.SS.Tooltip"),Arrays.asList(new FilterOperator[] {FilterOperator.CONTAINS, FilterOperator.NOT_CONTAINS})),
	/**
	 * HEX shares the argument "ss" with SS, so anything keyed only on getArgument cannot tell the
	 * two apart.
	 */
	HEX("HEX","ss",NLS.get("AlphaNumeric.Hex.Tooltip"),Arrays.asList(new FilterOperator[] {FilterOperator.CONTAINS, FilterOperator.NOT_CONTAINS})),
	NUMERIC(NLS.get("AlphaNumeric.Numeric.Display"),null,null,null),
	/**
	 * Numeric entries allow the six comparison operators and a maximum field length of 18; packed
	 * entries use 10 and binary and decimal entries 8.
	 */
	NU("NU","nu",NLS.get("AlphaNumeric.NU.Tooltip"),Options.COMPARISON_OPERATORS,18),
	ZD("ZD","zd",NLS.get("AlphaNumeric.ZD.Tooltip"),Options.COMPARISON_OPERATORS,18),
	CLO("CLO/OL","clo",NLS.get("AlphaNumeric.CLO.Tooltip"),Options.COMPARISON_OPERATORS,18),
	CTO("CTO/OT","cto",NLS.get("AlphaNumeric.CTO.Tooltip"),Options.COMPARISON_OPERATORS,18),
	CSL("CSL/LS","csl",NLS.get("AlphaNumeric.CSL.Tooltip"),Options.COMPARISON_OPERATORS,18),
	CST("CST/TS","cst",NLS.get("AlphaNumeric.CST.Tooltip"),Options.COMPARISON_OPERATORS,18),
	PACKED(NLS.get("AlphaNumeric.Packed.Display"),null,null,null),
	PD("PD","pd",NLS.get("AlphaNumeric.PD.Tooltip"),Options.COMPARISON_OPERATORS,10),
	PD0("PD0","pd0",NLS.get("AlphaNumeric.PD0.Tooltip"),Options.COMPARISON_OPERATORS,10),
	C6("C6","c6",NLS.get("AlphaNumeric.C6.Tooltip"),Options.COMPARISON_OPERATORS,8),
	BINARY(NLS.get("AlphaNumeric.Binary.Display"),null,null,null),
	C5("C5","c5",NLS.get("AlphaNumeric.C5.Tooltip"),Options.COMPARISON_OPERATORS,8),
	S5("S5","s5",NLS.get("AlphaNumeric.S5.Tooltip"),Options.COMPARISON_OPERATORS,8),
	CX("CX","cx",NLS.get("AlphaNumeric.CX.Tooltip"),Options.COMPARISON_OPERATORS,8),
	DECIMALS(NLS.get("AlphaNumeric.Decimals.Display"),null,null,null),
	BI("BI","bi",NLS.get("AlphaNumeric.BI.Tooltip"),Options.COMPARISON_OPERATORS,8),
	FI("FI","fi",NLS.get("AlphaNumeric.FI.Tooltip"),Options.COMPARISON_OPERATORS,8),
	FL("FL","fl",NLS.get("AlphaNumeric.FL.Tooltip"),Options.COMPARISON_OPERATORS,8);


	private String _displayText;
	private String _argument;
	private String _tooltip;
	private List<FilterOperator> _permittedOp;
	private int _maxFieldLength;

	/**
	 * CH, SS, HEX and the display-only entries use this form, so getMaxFieldLength returns
	 * Integer.MIN_VALUE for them rather than a real limit.
	 */
	AlphaNumeric(String displayText, String argument, String tooltip, List<FilterOperator> permittedOp) {
		this(displayText, argument, tooltip, permittedOp, Integer.MIN_VALUE);
	}

	private AlphaNumeric(String displayText, String argument, String tooltip, List<FilterOperator> permittedOp, int maxFieldLength) {
		this._displayText = displayText;
		this._argument = argument;
		this._tooltip = tooltip;
		this._permittedOp = permittedOp;
		this._maxFieldLength = maxFieldLength;
	}

	public String getDisplayText() {
		return _displayText;
	}

	public String getArgument() {
		return _argument;
	}

	public String getTooltip() {
		return _tooltip;
	}

	/**
	 * Returns the list itself; lists from Arrays.asList are fixed-size, so add or remove throws,
	 * and every comparison entry shares one list.
	 */
	public List<FilterOperator> getPermittedOp() {
		return _permittedOp;
	}
	
	public int getMaxFieldLength() {
		return _maxFieldLength;
	}
	
	/**
	 * Only CH, SS and ALPHANUMERIC count as non-numeric; every other constant returns true, HEX
	 * and the display-only entries included.
	 */
	public boolean isNumeric() {
		switch(this) {
		case CH:
		case SS:
		case ALPHANUMERIC:
			return false;
		default:
			return true;
		}
	}
	
	public String toString() {
		return getDisplayText();
	}
	
	/**
	 * Two localized keys are checked first, then each constant's display text in declaration
	 * order; the match is exact and case-sensitive, and unmatched text gives null.
	 */
	public static AlphaNumeric parseText(String text) {
		if (NLS.get("AlphaNumeric.Text").equals(text)) {
			return ALPHANUMERIC;
		} else if (NLS.get("AlphaNumeric.Numeric").equals(text)) {
			return NUMERIC;
		} else {
			for (AlphaNumeric value : values()) {
				if(value.getDisplayText().equals(text)) {
					return value;
				}
			}
			
		}
			return null;
	}
	
	private static class Options {
		/**
		 * One fixed-size list, shared by every numeric, packed, binary and decimal entry.
		 */
		private static final List<FilterOperator> COMPARISON_OPERATORS = Arrays.asList(new FilterOperator[] {
				FilterOperator.EQUALS,
				FilterOperator.NOT_EQ,
				FilterOperator.GREATER_THAN,
				FilterOperator.GREATER_THAN_EQ,
				FilterOperator.LESS_THAN,
				FilterOperator.LESS_THAN_EQ
		});
	}
	
	/**
	 * The selected field must exist in some structure of ndMan, because its field info is read
	 * without a check after the search.
	 */
	public static AlphaNumeric getDefaultAlphaNum(StructureManager ndMan, String selectedField) {
		//Default AlphaNumeric value for the selected field is determined by its field datatype
		JvmStructureEditorSL.StedeField selectedFieldInfo = null;
		Iterator iterator = ndMan.getStructures().iterator();
		while (iterator.hasNext()) {
			StructureNode root = (StructureNode) iterator.next();
			// The scan does not stop at a match, so when several structures hold a field of that
			// name, the last one visited supplies the field info.
			for(UserDefinedNode udf : root.getFlattenedFieldList()) {
				if(udf.getName().equals(selectedField)) {
					selectedFieldInfo =  udf.getFieldInfo();
				}
			}
		}

		// Datatype codes not listed in the switch leave this default in place.
		AlphaNumeric defaultAlphaNum = AlphaNumeric.ALPHANUMERIC;
		switch(CDIDataDescriptorType.getTypeFromCode(selectedFieldInfo.getFieldDatatype())) {
		case I2T_ALPHANUMERIC:
		case I2T_ALPHABETIC:
		case I2T_DBCS_ALPHANUMERIC:
		case I2T_ALPHANUMERIC_JUST:
		case I2T_ALPHABETIC_JUST:
		case I2T_EDITED_NUMERIC:
		case I2T_EDITED_ALPHABETIC:
		case I2T_EDITED_ALPHANUMERIC:
			defaultAlphaNum = AlphaNumeric.CH;
			break;
			
		case I2T_NUMERIC_DISPLAY:			
			// With a signed flag of 1, a sign-inc of 0 gives CSL when sign-pos is 1 and CST
			// otherwise, and a nonzero sign-inc gives CLO when sign-pos is 1 and ZD otherwise; any
			// other signed value gives NU.
			if(selectedFieldInfo.getFieldSigned() == 1){
				if(selectedFieldInfo.getFieldSignInc() == 0) {

					if(selectedFieldInfo.getFieldSignPos() == 1) {
						defaultAlphaNum = AlphaNumeric.CSL;
					}else {
						defaultAlphaNum = AlphaNumeric.CST;					
					}
				}else {
					if(selectedFieldInfo.getFieldSignPos() == 1) {
						defaultAlphaNum = AlphaNumeric.CLO;
					}else {
						defaultAlphaNum = AlphaNumeric.ZD;
					}
				}
			}else {
				defaultAlphaNum = AlphaNumeric.NU;
			}
			break;
			
		case I2T_COMP_3:
			defaultAlphaNum = AlphaNumeric.PD;
			break;

			
		case I2T_COMP_6:
			defaultAlphaNum = AlphaNumeric.C6;
			break;
			
		case I2T_COMP_X:
			defaultAlphaNum = AlphaNumeric.CX;
			break;
			
		case I2T_COMP_5:
			// A signed flag of 0 picks C5 here and BI in the next case; any other value picks S5
			// or FI.
			if(selectedFieldInfo.getFieldSigned() == 0)
				defaultAlphaNum = AlphaNumeric.C5;
			else
				defaultAlphaNum = AlphaNumeric.S5;
			break;
			
		case I2T_COMP:
			if(selectedFieldInfo.getFieldSigned() == 0)
				defaultAlphaNum = AlphaNumeric.BI;					
			else
				defaultAlphaNum = AlphaNumeric.FI;
			break;
			
		case I2T_FLOAT:
		case I2T_COMP_1:
		case I2T_COMP_2:
			defaultAlphaNum = AlphaNumeric.FL;
			break;

		default:
			break;
		}

		return defaultAlphaNum;
	}


}
