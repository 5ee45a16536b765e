package com.norberen.cobol.runtime.bytecode;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the attributes shared by a parsed class, field or method. It is filled in while the stream
 * is being read.
 */
public class RawObject {

	/**
	 * These fields are used while parsing the raw class in progress
	 * to hold the attributes found.  After the parse has completed it
	 * should be possible to use these fields to access the details.
	 */
	public final List<RawAnnotation> Annotations;
	public final List<String> Exceptions;
	public final List<String> SignatureAttributes;
	public boolean Deprecated;
	public boolean Synthetic;
	public Object ConstantValue;

	public RawObject( ) {
		Annotations = new ArrayList<>();
		Exceptions = new ArrayList<>();
		SignatureAttributes = new ArrayList<>();
		Deprecated = false;
		Synthetic = false;
		ConstantValue = null;
	}

	/**
	 * isMethod is 1 for the class, 2 for a method and 3 for a field.
	 */
	public void addAnnotation(int isMethod, String annotationType) {
		RawAnnotation a=new RawAnnotation(isMethod, annotationType);
		Annotations.add(a);
	}

	public void addParameter(int annValueTag, String name, Object value) {
		// Parameters attach to the most recently added annotation. Calling this before any
		// addAnnotation throws IndexOutOfBoundsException.
		RawAnnotation r = Annotations.get(Annotations.size() - 1);
		r.addParameter(annValueTag,name,value);
	}

	public void addEnumParameter(int annValueTag, String name, String emumType, Object value) {
		RawAnnotation r = Annotations.get(Annotations.size() - 1);
		r.addEnumParameter(annValueTag, emumType, name, value);
	}

	public void addException(String name) {
		Exceptions.add(name);
	}

	public void addSignatureAttribute(String signature) {
		SignatureAttributes.add(signature);

	}

	public void markAsDeprecated() {
		Deprecated = true;
	}

	public void markAsSynthetic() {
		Synthetic = true;
	}

	/**
	 * A later ConstantValue attribute overwrites an earlier one.
	 */
	public void setConstantValue(Object v) {
		ConstantValue = v;

	}
}
