package com.norberen.cobol.runtime.bytecode;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a raw annotation.
 */
public class RawAnnotation {

	/**
	 * Specifies the type of element that the annotation is attached to (e.g.
	 * class, method, field, or code).
	 */
	public final int AttachedTo;

	/**
	 * The name of the annotation.
	 */
	public final String Name;

	/**
	 * Attribute tags collected for this annotation (the type of the attribute).
	 */
	public final List<Character> Tags = new ArrayList<Character>();

	/**
	 * Raw values of parameters to the annotation.
	 */
	public final List<Object> Parameters = new ArrayList<Object>();

	/**
	 * Names of the parameters for the annotation.
	 */
	public final List<String> ParametersName = new ArrayList<String>();

	/**
	 * Names of the Enumeration parameter types for the annotation (empty for
	 * non-enumeration parameters)
	 */
	public final List<String> EnumTypeName = new ArrayList<String>();

	/**
	 * Raw attribute that has the style of an annotation and should be added to
	 * a class.
	 */
	public static final int RAWATTR_STYLE_CLASS = 1;

	/**
	 * Raw attribute that has the style of an annotation and should be added to
	 * a method.
	 */
	public static final int RAWATTR_STYLE_METHOD = 2;

	/**
	 * Raw attribute that has the style of an annotation and should be added to
	 * a field.
	 */
	public static final int RAWATTR_STYLE_FIELD = 3;

	/**
	 * Raw attribute that has the style of an annotation and should be added to
	 * some piece of user-code.
	 */
	public static final int RAWATTR_STYLE_CODE = 4;

	/**
	 * Create a new raw annotation with the supplied name and attached to a
	 * specification style.
	 * 
	 * @param styleAttachedTo
	 *            the element type the annotation is attached to
	 * @param annotationClassName
	 *            the name of the annotation
	 */
	public RawAnnotation(int styleAttachedTo, String annotationClassName) {
		// Not checked against the RAWATTR_STYLE constants; any int is stored.
		AttachedTo = styleAttachedTo;
		Name = annotationClassName;
	}

	/**
	 * Add a parameter to the annotation.
	 * 
	 * @param tag
	 *            the type of the parameter
	 * @param parameterName
	 *            the name of the parameter
	 * @param parameterValue
	 *            the raw value for the parameter
	 */
	public void addParameter(int tag, String parameterName,
			Object parameterValue) {
		// The four lists are parallel, and index i describes one parameter in each. Every add must
		// append to all four. The tag is narrowed to a char.
		Tags.add((char) tag);
		Parameters.add(parameterValue);
		// An empty string marks a non-enumeration parameter and keeps EnumTypeName aligned with
		// the other lists.
		EnumTypeName.add("");
		ParametersName.add(parameterName);
	}

	/**
	 * Add an Enumeration parameter to the annotation.
	 * 
	 * @param tag
	 *            the type of the parameter ('e' for Enumeration parameters)
	 * @param parameterName
	 *            the name of the parameter
	 * @param enumName
	 *            the class name of the enumeration type.
	 * @param parameterValue
	 *            the raw value for the parameter
	 */
	public void addEnumParameter(int tag, String parameterName, String enumName, Object parameterValue) {
		Tags.add((char) tag);
		Parameters.add(parameterValue);
		EnumTypeName.add(enumName);
		ParametersName.add(parameterName);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(Name);
		// getClass is called on each value, so parameter values must not be null here. Parameter
		// names are not printed. Example output: "Name (java.lang.Integer=5)".
		for (Object o : Parameters)
			sb.append(" (" + o.getClass().getName() + "=" + o + ")");
		return sb.toString();
	}
}
