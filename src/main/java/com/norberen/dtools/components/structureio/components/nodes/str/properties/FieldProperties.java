package com.norberen.dtools.components.structureio.components.nodes.str.properties;

import com.norberen.dtools.components.structureio.components.nodes.str.condition.FieldCondition;

/**
 * Per-field options: whether the field is converted, and an optional condition.
 */
public class FieldProperties {

	private boolean _convertFieldChecked;
	private boolean _conditionalFieldChecked;
	
	// null when the field has no condition
	private FieldCondition _condition;
	
	/**
	 * 
	 * @param convertFieldChecked
	 * @param condition
	 */
	public FieldProperties(boolean convertFieldChecked, FieldCondition condition) {

		_convertFieldChecked = convertFieldChecked;

		// The conditional flag starts out matching whether a condition was given. The setters
		// change the flag and the condition separately, so the two can later disagree.
		if(condition == null){
			_conditionalFieldChecked = false;
		}else{
			_conditionalFieldChecked = true;
		}

		_condition = condition;
	}

	/**
	 * 
	 * @param convertFieldChecked
	 */
	public FieldProperties(boolean convertFieldChecked){
		this(convertFieldChecked, null);
	}
    
    /**
     * Basic Constructor.
     * @param properties - the properties object to copy.
     */
    public FieldProperties(FieldProperties properties) {
        // The copy shares the same FieldCondition object. Its conditional flag is worked out again
        // from the condition, not copied, so a source whose flag was set without a condition gives
        // false. A null argument throws NullPointerException.
        this(properties.isFieldConvertible(), properties.getFieldCondition());
    }

	/**
	 * @return the convertFieldChecked
	 */
	public boolean isFieldConvertible() {
		return _convertFieldChecked;
	}

	/**
	 * @param convertFieldChecked the convertFieldChecked to set
	 */
	public void setConvertFieldChecked(boolean convertFieldChecked) {
		this._convertFieldChecked = convertFieldChecked;
	}
	
	/**
	 * @return the _conditionalFieldChecked
	 */
	public boolean isConditionalFieldChecked() {
		return _conditionalFieldChecked;
	}

	/**
	 * @param conditionalFieldChecked the _conditionalFieldChecked to set
	 */
	public void setConditionalFieldChecked(boolean conditionalFieldChecked) {
		this._conditionalFieldChecked = conditionalFieldChecked;
	}

	/**
	 * @return the FieldCondition associated with this field.
	 */
	public FieldCondition getFieldCondition() {
		return _condition;
	}

	/**
	 * @param condition the FieldCondition to associated to this field.
	 */
	public void setFieldCondition(FieldCondition condition) {
		_condition = condition;
	}


}
