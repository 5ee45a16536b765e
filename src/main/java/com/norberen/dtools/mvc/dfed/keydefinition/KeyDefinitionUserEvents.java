/*
 * Receives view actions and forwards each one, unchanged, to one method of
 * KeyDefinitionController; no method here holds logic of its own. The controller given to the
 * constructor is the only target, so every event reaches the same controller. Names differ between
 * the two sides in places, e.g. event_deleteKey calls deleteCurrentKey.
 */
package com.norberen.dtools.mvc.dfed.keydefinition;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class KeyDefinitionUserEvents extends AbstractUserEvents {

	/**
	 * Package-private and set only in the constructor; a null controller would fail only when the
	 * first event arrives.
	 */
	KeyDefinitionController _controller;

	/**
	 * 
	 * Constructor for KeyDefinitionUserEvents.
	 * 
	 * @param controller
	 */
	public KeyDefinitionUserEvents(KeyDefinitionController controller) {

		_controller = controller;
	}

	/**
	 * 
	 * Event-treeObjectSelected.
	 * 
	 * @param object
	 */
	public void event_treeObjectSelected(Object object) {

		// The object is passed through as given, with no type check here.
		_controller.setSelectedObject(object);
	}

	/**
	 * 
	 * Event-insertKeyBefore.
	 */
	public void event_insertKeyBefore() {

		_controller.insertKeyBefore();
	}

	/**
	 * 
	 * Event-insertKeyAfter.
	 */
	public void event_insertKeyAfter() {

		_controller.insertKeyAfter();
	}

	/**
	 * 
	 * Event-deleteKey.
	 */
	public void event_deleteKey() {

		_controller.deleteCurrentKey();
	}

	/**
	 * 
	 * Event-insertKeyComponentBefore.
	 */
	public void event_insertKeyComponentBefore() {

		_controller.insertKeyComponentBefore();
	}

	/**
	 * 
	 * Event-insertKeyComponentAfter.
	 */
	public void event_insertKeyComponentAfter() {

		_controller.insertKeyComponentAfter();
	}

	/**
	 * 
	 * Event-deleteKeyComponent.
	 */
	public void event_deleteKeyComponent() {

		_controller.deleteCurrentKeyComponent();
	}

	/**
	 * 
	 * Event-setDuplicatesSelected.
	 * 
	 * @param duplicatesSelected
	 */
	public void event_setDuplicatesSelected(boolean duplicatesSelected) {

		_controller.setDuplicateKeySelected(duplicatesSelected);
	}

	/**
	 * 
	 * Event-setSparseKeySelected.
	 * 
	 * @param sparseKeySelected
	 */
	public void event_setSparseKeySelected(boolean sparseKeySelected) {

		_controller.setSparseKeySelected(sparseKeySelected);
	}

	/**
	 * 
	 * Event-encodingNameToggled.
	 * 
	 * @param encodingName
	 */
	public void event_encodingNameToggled(EncodingName encodingName) {

		// Passed on without being compared to the current encoding.
		_controller.setEncodingName(encodingName);
	}

	/**
	 * 
	 * Event-compressLeadingSpacesSelected.
	 * 
	 * @param compressLeadingSpaces
	 */
	public void event_compressLeadingSpacesSelected(boolean compressLeadingSpaces) {

		_controller.setCompressLeadingSpacesSelected(compressLeadingSpaces);
	}

	/**
	 * 
	 * Event-compressTrailingSpacesSelected.
	 * 
	 * @param compressTrailingSpaces
	 */
	public void event_compressTrailingSpacesSelected(boolean compressTrailingSpaces) {

		_controller.setCompressTrailingSpacesSelected(compressTrailingSpaces);
	}

	/**
	 * 
	 * Event-compressDuplicatesSelected.
	 * 
	 * @param compressDuplicates
	 */
	public void event_compressDuplicatesSelected(boolean compressDuplicates) {

		_controller.setCompressDuplicatesSelected(compressDuplicates);
	}

	/**
	 * 
	 * Event-componentLengthChanged.
	 * 
	 * @param componentLength
	 */
	public void event_componentLengthChanged(int componentLength) {

		// No range check is done here; the length reaches the controller as given.
		_controller.setComponentLength(componentLength);
	}

	/**
	 * 
	 * Event-componentOffsetChanged.
	 * 
	 * @param componentOffset
	 */
	public void event_componentOffsetChanged(int componentOffset) {

		_controller.setComponentOffset(componentOffset);
	}

	/**
	 * 
	 * Event-okButtonPressed.
	 */
	public void event_okButtonPressed() {

		// Forwards the OK action only; nothing here closes the view or reads the result.
		_controller.okButtonPressed();
	}

}
