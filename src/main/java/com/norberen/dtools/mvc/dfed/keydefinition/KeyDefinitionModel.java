/*
 * Holds the editing state of a dialog for a key definition. The definition is a list of keys, each
 * with ordered components, and there is one current selection: a key, a key component or null.
 * Public calls change the shared KeyDefinition in place and then call setSelectedObject, which
 * reloads every option flag, button-enable flag and the offset and length fields from the newly
 * selected object. Each change is reported through setProperty with a name from
 * KeyDefinitionModelEvents, mostly with old and new values. The option setters write through to
 * the selected key or component, so they must run only after the selection field points at the
 * object whose values they load.
 */
package com.norberen.dtools.mvc.dfed.keydefinition;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexModel;

public class KeyDefinitionModel extends AbstractPropertyChangeSupportModel {

	/**
	 * Shared editor for the sparse character; this model sets its byte length limits, the record
	 * it shows, its editing mode and its encoding.
	 */
	private final DFEDStandardTextHexModel _textHexModel;

	/**
	 * Fixed at construction; when false, the four insert/delete button flags and the component
	 * controls flag can never become true, though the key option and compression flags are not
	 * gated by it.
	 */
	private final boolean _allowAlterations;

	private final KeyDefinition _keyDefinition;

	/**
	 * A Key, a KeyComponent or null; the current key is derived from it, taking a component's
	 * parent key when a component is selected.
	 */
	private Object _selectedObject;

	/**
	 * These starting values are replaced during construction, since the constructor always ends by
	 * calling setSelectedObject.
	 */
	private boolean _insertKeyButtonsEnabled = true;

	private boolean _deleteKeyButtonsEnabled = false;

	private boolean _insertKeyComponentButtonsEnabled = false;

	private boolean _deleteKeyComponentButtonsEnabled = false;

	private boolean _keyOptionsEnabled = false;

	private boolean _sparseKeySubOptionsEnabled = false;

	private boolean _keyCompressionControlsEnabled = false;

	private boolean _keyComponentControlsEnabled = false;

	/**
	 * Mirrors of the selected key's option values, kept so listeners receive old and new values;
	 * the setters below also copy each value into the selected key.
	 */
	private boolean _duplicateKey = false;

	private boolean _sparseKey = false;

	private boolean _compressLeadingSpaces = false;

	private boolean _compressTrailingSpaces = false;

	private boolean _compressDuplicates = false;

	/**
	 * Only setEncodingName passes this value on to the text/hex model; the constructor just stores
	 * it.
	 */
	private EncodingName _sparseEncodingName;

	/**
	 * Offset and length shown for the selected component; both are reset to 0 while a whole key is
	 * selected.
	 */
	private int _componentOffsetVal = 0;

	private int _componentLengthVal = 0;

	/**
	 * Becomes true through setOKButtonPressed, and nothing in this class resets it.
	 */
	private boolean _okButtonPressed = false;

	/**
	 * 
	 * Constructor for KeyDefinitionModel.
	 * 
	 * @param textHexModel
	 * @param encodingName
	 * @param keyDefinition
	 * @param allowAlterations
	 */
	public KeyDefinitionModel(DFEDStandardTextHexModel textHexModel, EncodingName encodingName,
	    final KeyDefinition keyDefinition, boolean allowAlterations) {

		_keyDefinition = keyDefinition;
		_textHexModel = textHexModel;
		// Limits the sparse character editor to exactly one byte, as minimum and maximum alike.
		_textHexModel.setMinByteLength(1);
		_textHexModel.setMaxByteLength(1);
		_sparseEncodingName = encodingName;
		_allowAlterations = allowAlterations;

		// Starts with the first key selected, or with no selection for an empty definition, so
		// every enable flag is computed from the data right away.
		if (keyDefinition.getNumberOfKeys() > 0) {

			setSelectedObject(_keyDefinition.getKey(0));

		} else {

			setSelectedObject(null);
		}

	}

	/**
	 * 
	 * Returns the keydefinition.
	 * 
	 * @return KeyDefinition
	 */
	public KeyDefinition getKeyDefinition() {

		return _keyDefinition;
	}

	/**
	 * Reached only when nothing is selected: builds a key with ID 0 and one component, appends it
	 * to the end of the definition and selects it.
	 */
	private void insertNewKey() {

		Key newKey = createNewKey(0);

		_keyDefinition.appendKey(newKey);

		// The changed definition is announced first; selecting the new key then re-runs
		// setSelectedKeyCommon, which re-checks the 255-key limit for the insert buttons.
		setProperty(KeyDefinitionModelEvents.KEY_MODEL_UPDATED, _keyDefinition);

		setSelectedObject(newKey);

	}

	/**
	 * If a component is selected, the position comes from its parent key. The key ID is used
	 * directly as the list index, so IDs must match positions. Example: with key 3 selected, the
	 * new key is created with ID 3 and inserted at index 3.
	 */
	public void insertNewKeyBefore() {

		Key currentKey = getSelectedKey();

		if (currentKey == null) {

			insertNewKey();

		} else {

			int newKeyIndex = currentKey.getKeyID();

			Key newKey = createNewKey(newKeyIndex);

			_keyDefinition.insertKey(newKeyIndex, newKey);

			setProperty(KeyDefinitionModelEvents.KEY_MODEL_UPDATED, _keyDefinition);

			setSelectedObject(newKey);
		}

	}

	public void insertNewKeyAfter() {

		Key currentKey = getSelectedKey();

		if (currentKey == null) {

			insertNewKey();

		} else {

			// One past the selected key: with key 3 selected, the new key gets ID 4 and goes to
			// index 4; with the last key selected, the index equals the number of keys.
			int newKeyIndex = currentKey.getKeyID() + 1;

			Key newKey = createNewKey(newKeyIndex);

			_keyDefinition.insertKey(newKeyIndex, newKey);

			setProperty(KeyDefinitionModelEvents.KEY_MODEL_UPDATED, _keyDefinition);

			setSelectedObject(newKey);
		}

	}

	/**
	 * Every new key starts with one component at position 0, so no key is created empty;
	 * removeCurrentKeyComponent keeps that rule by removing the whole key instead of its last
	 * component.
	 */
	private Key createNewKey(int newKeyIndex) {

		Key newKey = new Key(newKeyIndex);

		createNewComponentForKey(newKey, 0);

		return newKey;

	}

	/**
	 * Removes the selected key, or the key that owns the selected component.
	 */
	public void removeCurrentKey() {

		removeKeySub(getSelectedKey());

	}

	private void removeKeySub(Key keyToRemove) {

		_keyDefinition.removeKey(keyToRemove);

		setProperty(KeyDefinitionModelEvents.KEY_MODEL_UPDATED, _keyDefinition);

		// Selects the key now at the removed key's index, clamped to the last one left. Example
		// with keys 0 to 2: removing key 2 gives min(2, 1) = 1; removing key 0 gives min(0, 1) =
		// 0, the key now first. Removing the only key gives min(0, -1) = -1, so the selection is
		// cleared.
		int nextKeyIndex = Math.min(keyToRemove.getKeyID(), (_keyDefinition.getNumberOfKeys() - 1));

		if (nextKeyIndex >= 0) {

			setSelectedObject(_keyDefinition.getKey(nextKeyIndex));

		} else {

			setSelectedObject(null);
		}

	}

	/**
	 * Needs a selected KeyComponent, since getSelectedKeyComponent returns null otherwise; the
	 * insert-component flags are true only while a component is selected. The new component takes
	 * the selected one's index, e.g. index 2 when component 2 is selected.
	 */
	public void insertKeyComponentBefore() {

		KeyComponent currentKeyComp = getSelectedKeyComponent();

		KeyComponent newKeyCmp = createNewComponentForKey(currentKeyComp.getParentKey(), currentKeyComp.getCompID());

		setProperty(KeyDefinitionModelEvents.KEY_MODEL_UPDATED, _keyDefinition);

		setSelectedObject(newKeyCmp);

	}

	public void insertKeyComponentAfter() {

		KeyComponent currentKeyComp = getSelectedKeyComponent();

		// Index one past the selected component: with component 2 selected, the new one goes to
		// index 3.
		KeyComponent newKeyCmp = createNewComponentForKey(currentKeyComp.getParentKey(),
		    currentKeyComp.getCompID() + 1);

		setProperty(KeyDefinitionModelEvents.KEY_MODEL_UPDATED, _keyDefinition);

		setSelectedObject(newKeyCmp);
	}

	/**
	 * The component is built already tied to its parent and position, and both calls use the same
	 * index. Callers fire KEY_MODEL_UPDATED themselves.
	 */
	private KeyComponent createNewComponentForKey(Key parentKey, int insertionLoc) {

		KeyComponent newComp = new KeyComponent(parentKey, insertionLoc, 0, 1);

		parentKey.insertComponent(insertionLoc, newComp);

		return newComp;

	}

	public void removeCurrentKeyComponent() {

		KeyComponent currentKeyComp = getSelectedKeyComponent();

		Key currentKey = currentKeyComp.getParentKey();

		// A key keeps at least one component: deleting its only component deletes the whole key,
		// using the key-removal selection rules.
		if (currentKey.getNumberOfComponents() == 1) {

			removeKeySub(currentKey);

		} else {

			currentKey.removeComponent(currentKeyComp);

			setProperty(KeyDefinitionModelEvents.KEY_MODEL_UPDATED, _keyDefinition);

			// Selects the component now at the removed one's index, clamped to the last. Removing
			// component 3 of 4 (indices 0 to 3) gives min(3, 2) = 2. At least one component
			// remains in this branch, so the index is not negative here.
			int nextCompIndex = Math.min(currentKeyComp.getCompID(), (currentKey.getNumberOfComponents() - 1));

			if (nextCompIndex >= 0) {
				KeyComponent nextKeyComp = currentKey.getComponent(nextCompIndex);

				setSelectedObject(nextKeyComp);
			}
		}

	}

	/**
	 * Each gated setter stores true only when both the request and _allowAlterations are true,
	 * then fires the old and new values; with alterations off, every call stores false.
	 */
	private void setInsertKeyButtonsEnabled(boolean insertKeyButtonsEnabled) {

		boolean finalBoolValue = false;

		// Only if the user is allowed to alter the key definition can he/she insert keys 
		if (insertKeyButtonsEnabled && _allowAlterations == true) {
			finalBoolValue = true;
		}

		boolean oldInsertKeyButtonsEnabled = _insertKeyButtonsEnabled;
		_insertKeyButtonsEnabled = finalBoolValue;

		setProperty(KeyDefinitionModelEvents.INSERT_KEY_BUTTONS_ENABLED, oldInsertKeyButtonsEnabled,
		    _insertKeyButtonsEnabled);
	}

	/**
	 * 
	 * Returns the insert key buttons enabled.
	 * 
	 * @return insertKeyButtonsEnabled
	 */
	public boolean getInsertKeyButtonsEnabled() {

		return _insertKeyButtonsEnabled;
	}

	private void setDeleteKeyButtonsEnabled(boolean deleteKeyButtonsEnabled) {

		boolean finalBoolValue = false;

		// Only if the user is allowed to alter the key definition can he/she delete keys 
		if (deleteKeyButtonsEnabled && _allowAlterations == true) {
			finalBoolValue = true;
		}

		boolean oldDeleteKeyButtonsEnabled = _deleteKeyButtonsEnabled;
		_deleteKeyButtonsEnabled = finalBoolValue;

		setProperty(KeyDefinitionModelEvents.DELETE_KEY_BUTTONS_ENABLED, oldDeleteKeyButtonsEnabled,
		    _deleteKeyButtonsEnabled);
	}

	/**
	 * 
	 * Returns the delete key buttons enabled.
	 * 
	 * @return deleteKeyButtonsEnabled
	 */
	public boolean getDeleteKeyButtonsEnabled() {

		return _deleteKeyButtonsEnabled;
	}

	private void setInsertKeyComponentButtonsEnabled(boolean insertKeyComponentButtonsEnabled) {

		boolean finalBoolValue = false;

		// Only if the user is allowed to alter the key definition can he/she insert key components 
		if (insertKeyComponentButtonsEnabled && _allowAlterations == true) {
			finalBoolValue = true;
		}

		boolean oldInsertKeyButtonsEnabled = _insertKeyComponentButtonsEnabled;

		_insertKeyComponentButtonsEnabled = finalBoolValue;

		setProperty(KeyDefinitionModelEvents.INSERT_KEY_COMPONENT_BUTTONS_ENABLED, oldInsertKeyButtonsEnabled,
		    _insertKeyComponentButtonsEnabled);
	}

	/**
	 * 
	 * Returns the insert key component buttons enabled.
	 * 
	 * @return insertKeyComponentButtonsEnabled
	 */
	public boolean getInsertKeyComponentButtonEnabled() {

		return _insertKeyComponentButtonsEnabled;
	}

	private void setDeleteKeyComponentButtonsEnabled(boolean deleteKeyComponentButtonsEnabled) {

		boolean finalBoolValue = false;

		// Only if the user is allowed to alter the key definition can he/she delete key components 
		if (deleteKeyComponentButtonsEnabled && _allowAlterations == true) {
			finalBoolValue = true;
		}

		boolean oldKeyComponentButtonsEnabled = _deleteKeyComponentButtonsEnabled;

		_deleteKeyComponentButtonsEnabled = finalBoolValue;

		setProperty(KeyDefinitionModelEvents.DELETE_KEY_COMPONENT_BUTTONS_ENABLED, oldKeyComponentButtonsEnabled,
		    _deleteKeyComponentButtonsEnabled);
	}

	/**
	 * 
	 * Returns the delete key component buttons enabled.
	 * 
	 * @return deleteKeyComponentButtonsEnabled
	 */
	public boolean getDeleteKeyComponentButtonsEnabled() {

		return _deleteKeyComponentButtonsEnabled;
	}

	/**
	 * Same gate as the button flags, so a dialog without alterations never enables the offset and
	 * length controls.
	 */
	private void setKeyComponentControlsEnabled(boolean keyComponentControlsEnabled) {

		boolean finalBoolValue = false;

		// Only if the user is allowed to alter the key definition can he/she use the key component controls
		if (keyComponentControlsEnabled && _allowAlterations == true) {
			finalBoolValue = true;
		}

		boolean oldKeyComponentControlsEnabled = _keyComponentControlsEnabled;

		_keyComponentControlsEnabled = finalBoolValue;

		setProperty(KeyDefinitionModelEvents.COMPONENT_CONTROLS_ENABLED, oldKeyComponentControlsEnabled,
		    _keyComponentControlsEnabled);
	}

	/**
	 * 
	 * Sets the key options enabled.
	 * 
	 * @param keyOptionsEnabled
	 */
	public void setKeyOptionsEnabled(boolean keyOptionsEnabled) {

		// Not gated by _allowAlterations, unlike the button flags.
		boolean oldKeyOptionsEnabled = _keyOptionsEnabled;

		_keyOptionsEnabled = keyOptionsEnabled;

		setProperty(KeyDefinitionModelEvents.KEY_OPTIONS_ENABLED, oldKeyOptionsEnabled, _keyOptionsEnabled);
	}

	/**
	 * 
	 * Returns the keyoptions enabled.
	 * 
	 * @return keyoptionsenabled
	 */
	public boolean getKeyOptionsEnabled() {

		return _keyOptionsEnabled;
	}

	/**
	 * 
	 * Sets the key compression controls enabled.
	 * 
	 * @param keyCompressionControlsEnabled
	 */
	public void setKeyCompressionControlsEnabled(boolean keyCompressionControlsEnabled) {

		boolean oldKeyCompressionControlsEnabled = _keyCompressionControlsEnabled;

		_keyCompressionControlsEnabled = keyCompressionControlsEnabled;

		setProperty(KeyDefinitionModelEvents.KEY_COMPRESSION_OPTIONS_ENABLED, oldKeyCompressionControlsEnabled,
		    _keyCompressionControlsEnabled);
	}

	/**
	 * 
	 * Returns the key compression controls enabled.
	 * 
	 * @return keycompressioncontrolsenabled
	 */
	public boolean getKeyCompressionControlsEnabled() {

		return _keyCompressionControlsEnabled;
	}

	/**
	 * 
	 * Returns the key component controls enabled.
	 * 
	 * @return keycomponentcontrolsenabled
	 */
	public boolean getKeyComponentControlsEnabled() {

		return _keyComponentControlsEnabled;
	}

	private void setSparseSubOptionsEnabled(boolean sparseKeySubOptionsEnabled) {

		boolean oldSubChoicesEnabled = _sparseKeySubOptionsEnabled;

		// The sparse sub-options and the text/hex editing mode also require the key options flag.
		// setKeyOptionsEnabled must therefore run before this, or the result reflects the previous
		// selection.
		_sparseKeySubOptionsEnabled = _keyOptionsEnabled && sparseKeySubOptionsEnabled;

		_textHexModel.setInEditingMode(_keyOptionsEnabled && sparseKeySubOptionsEnabled);

		setProperty(KeyDefinitionModelEvents.SPARSE_SUBCONTROLS_ENABLED, oldSubChoicesEnabled,
		    _sparseKeySubOptionsEnabled);
	}

	/**
	 * 
	 * Returns the sparse suboptions enabled.
	 * 
	 * @return SparseSubOptionsEnabled
	 */
	public boolean isSparseSubOptionsEnabled() {

		return _sparseKeySubOptionsEnabled;
	}

	/**
	 * 
	 * Sets the selected object.
	 * 
	 * @param object
	 */
	public void setSelectedObject(Object object) {

		Object oldSelectedObject = _selectedObject;

		// Assigned before the setters below because they write their values into the object found
		// through _selectedObject. Assigning it later would copy the new selection's settings into
		// the previously selected key.
		_selectedObject = object;

		if (_selectedObject == null) {

			// If nothing is selected, disable everything except key insertion:
			setKeyOptionsEnabled(false);
			setDuplicateKeySelected(false);
			setSparseKeySelected(false);
			// With no key selected, the editor gets a one-byte record to show instead of a key's
			// sparse character.
			_textHexModel.setEditingTypeObject(new Record(new byte[] { 0 }));
			_textHexModel.setInEditingMode(false);
			setKeyCompressionControlsEnabled(false);
			setCompressLeadingSpacesSelected(false);
			setCompressTrailingSpacesSelected(false);
			setCompressDuplicatesSelected(false);
			// Still subject to _allowAlterations, so without alterations even key insertion stays
			// off.
			setInsertKeyButtonsEnabled(true);
			setDeleteKeyButtonsEnabled(false);
			setInsertKeyComponentButtonsEnabled(false);
			setDeleteKeyComponentButtonsEnabled(false);
			setKeyComponentControlsEnabled(false);

		} else {

			// A real selection has been made so let's enable real controls for each kind of object

			setKeyOptionsEnabled(true);
			setKeyCompressionControlsEnabled(true);
			setDeleteKeyButtonsEnabled(true);

			// Key options are already on at this point, so the sparse sub-options computed while
			// loading the key can turn on. Any object that is not a Key is cast to KeyComponent,
			// so only Key, KeyComponent or null may be passed.
			if (object instanceof Key) {

				setSelectedKey((Key) object);

			} else {
				setSelectedKeyComponent((KeyComponent) object);

			}
		}

		// Fired last, once all flags and values match the new selection.
		setProperty(KeyDefinitionModelEvents.KEY_MODEL_SELECTION_CHANGE, oldSelectedObject, _selectedObject);

	}

	private void setSelectedKey(Key key) {

		setSelectedKeyCommon(key);

		// A whole key is selected, so component insertion, deletion and controls go off. Offset
		// and length reset to 0 only in the model, since there is no selected component to write
		// them into.
		setDeleteKeyComponentButtonsEnabled(false);

		setInsertKeyComponentButtonsEnabled(false);

		setKeyComponentControlsEnabled(false);

		setComponentOffset(0);

		setComponentLength(0);

	}

	/**
	 * 
	 * Gets the selected object.
	 * 
	 * @return object
	 */
	public Object getSelectedObject() {

		return _selectedObject;
	}

	private Key getSelectedKey() {

		// A selected component stands for its parent key, so key options and key insert/delete act
		// on that parent.
		if (_selectedObject instanceof Key) {

			return ((Key) _selectedObject);

		} else if (_selectedObject instanceof KeyComponent) {

			return ((KeyComponent) _selectedObject).getParentKey();

		} else {

			return null;

		}
	}

	private KeyComponent getSelectedKeyComponent() {

		if (_selectedObject instanceof KeyComponent) {

			return (KeyComponent) _selectedObject;

		} else {

			return null;
		}
	}

	private void setSelectedKeyComponent(KeyComponent keyComponent) {

		Key parentKey = keyComponent.getParentKey();

		setSelectedKeyCommon(parentKey);

		int numKeyComponents = parentKey.getNumberOfComponents();

		setKeyComponentControlsEnabled(true);

		// Component cap: at 62 components, insertion is disabled. Deletion stays enabled, since
		// removing the last component removes the key.
		if (numKeyComponents == 62) {

			// No further components may be inserted once a key has 62
			setInsertKeyComponentButtonsEnabled(false);

		} else {

			setInsertKeyComponentButtonsEnabled(true);

		}

		setDeleteKeyComponentButtonsEnabled(true);

		// Loading offset and length writes the same values back into this component, because
		// _selectedObject already points at it.
		setComponentOffset(keyComponent.getOffset());

		setComponentLength(keyComponent.getLength());

	}

	private void setSelectedKeyCommon(Key key) {

		// Key cap: at 255 keys, insertion is disabled. These limits are checked only here, on a
		// selection change, and every insert and delete ends by selecting something, which
		// re-checks them.
		if (_keyDefinition.getNumberOfKeys() == 255) {

			// No further keys may be inserted once the definition has 255
			setInsertKeyButtonsEnabled(false);
			setDeleteKeyButtonsEnabled(true);

		} else {

			setInsertKeyButtonsEnabled(true);
			setDeleteKeyButtonsEnabled(true);
		}

		// Data gathering from the Key Definition
		setDuplicateKeySelected(key.areDuplicatesAllowed());

		setSparseKeySelected(key.isSparse());

		// Gives the editor a record built from the key's sparse character so it shows that value.
		_textHexModel.setEditingTypeObject(new Record(key.getSparseCharacter()));

		setCompressLeadingSpacesSelected(key.getCompressLeadingSpaces());

		setCompressTrailingSpacesSelected(key.getCompressTrailingSpaces());

		setCompressDuplicatesSelected(key.getCompressDuplicates());

	}

	/**
	 * 
	 * Sets the duplicate key selected.
	 * 
	 * @param duplicateKeySelected
	 */
	public void setDuplicateKeySelected(boolean duplicateKeySelected) {

		boolean oldDuplicateKeySelected = _duplicateKey;

		_duplicateKey = duplicateKeySelected;

		// Writes through to the selected key, or to the parent of the selected component; with no
		// selection, only the model flag changes.
		if (getSelectedKey() != null) {

			getSelectedKey().setDuplicatesAllowed(duplicateKeySelected);

		}

		setProperty(KeyDefinitionModelEvents.DUPLICATE_KEY_SELECTED, oldDuplicateKeySelected, _duplicateKey);
	}

	/**
	 * 
	 * Returns the duplicate key selected.
	 * 
	 * @return duplicatekeyselected
	 */
	public boolean isDuplicateKeySelected() {

		return _duplicateKey;
	}

	/**
	 * 
	 * Sets the sparse key selected.
	 * 
	 * @param sparseKeySelected
	 */
	public void setSparseKeySelected(boolean sparseKeySelected) {

		boolean oldSparseKeyOption = _sparseKey;

		_sparseKey = sparseKeySelected;

		if (getSelectedKey() != null) {

			getSelectedKey().setSparse(sparseKeySelected);

		}
		// Re-evaluated on every change, so turning sparse off also disables the sub-options and
		// the editor's editing mode.
		setSparseSubOptionsEnabled(sparseKeySelected);

		setProperty(KeyDefinitionModelEvents.SPARSE_KEY_SELECTED, oldSparseKeyOption, _sparseKey);
	}

	/**
	 * 
	 * Returns the sparse key selected.
	 * 
	 * @return sparsekeyselected
	 */
	public boolean isSparseKeySelected() {

		return _sparseKey;
	}

	/**
	 * 
	 * Sets the compress duplicates selected.
	 * 
	 * @param compressDuplicates
	 */
	public void setCompressDuplicatesSelected(boolean compressDuplicates) {

		boolean oldKeyCompressionDuplicates = _compressDuplicates;

		_compressDuplicates = compressDuplicates;

		if (getSelectedKey() != null) {

			getSelectedKey().setCompressDuplicates(compressDuplicates);

		}

		setProperty(KeyDefinitionModelEvents.COMPRESS_DUPLICATES_SELECTED, oldKeyCompressionDuplicates, _compressDuplicates);
	}

	/**
	 * 
	 * Returns the compress duplicates selected.
	 * 
	 * @return compressduplicates
	 */
	public boolean isCompressDuplicatesSelected() {

		return _compressDuplicates;
	}

	/**
	 * 
	 * Sets the compress leading spaces selected.
	 * 
	 * @param compressLeadingSpaces
	 */
	public void setCompressLeadingSpacesSelected(boolean compressLeadingSpaces) {

		boolean oldKeyCompressionLeadingSpaces = _compressLeadingSpaces;

		_compressLeadingSpaces = compressLeadingSpaces;

		if (getSelectedKey() != null) {

			getSelectedKey().setCompressLeadingSpaces(compressLeadingSpaces);

		}

		setProperty(KeyDefinitionModelEvents.COMPRESS_LEADING_SPACES_SELECTED, oldKeyCompressionLeadingSpaces,
		    _compressLeadingSpaces);
	}

	/**
	 * 
	 * Returns the compress leading spaces selected.
	 * 
	 * @return compressleadingspaces
	 */
	public boolean isCompressLeadingSpacesSelected() {

		return _compressLeadingSpaces;
	}

	/**
	 * 
	 * Sets the compress trailing spaces selected.
	 * 
	 * @param compressTrailingSpaces
	 */
	public void setCompressTrailingSpacesSelected(boolean compressTrailingSpaces) {

		boolean oldKeyCompressionTrailingSpaces = _compressTrailingSpaces;

		_compressTrailingSpaces = compressTrailingSpaces;

		if (getSelectedKey() != null) {

			getSelectedKey().setCompressTrailingSpaces(compressTrailingSpaces);

		}

		setProperty(KeyDefinitionModelEvents.COMPRESS_TRAILING_SPACES_SELECTED, oldKeyCompressionTrailingSpaces,
		    _compressTrailingSpaces);
	}

	/**
	 * 
	 * Returns the compress trailing spaces selected.
	 * 
	 * @return compresstrailingspaces
	 */
	public boolean isCompressTrailingSpacesSelected() {

		return _compressTrailingSpaces;
	}

	/**
	 * 
	 * Sets the component offset.
	 * 
	 * @param componentOffset
	 */
	public void setComponentOffset(int componentOffset) {

		int oldComponentOffset = _componentOffsetVal;

		_componentOffsetVal = componentOffset;

		// Written only into a selected component; with a key selected, the value stays in the
		// model alone.
		if (getSelectedKeyComponent() != null) {

			getSelectedKeyComponent().setOffset(componentOffset);

		}

		setProperty(KeyDefinitionModelEvents.COMPONENT_OFFSET_CHANGED, oldComponentOffset, _componentOffsetVal);
	}

	/**
	 * 
	 * Returns the component offset.
	 * 
	 * @return componentoffset
	 */
	public int getComponentOffset() {

		return _componentOffsetVal;
	}

	/**
	 * 
	 * Sets the component length.
	 * 
	 * @param componentLength
	 */
	public void setComponentLength(int componentLength) {

		int oldComponentLength = _componentLengthVal;

		_componentLengthVal = componentLength;

		if (getSelectedKeyComponent() != null) {

			getSelectedKeyComponent().setLength(componentLength);

		}

		setProperty(KeyDefinitionModelEvents.COMPONENT_LENGTH_CHANGED, oldComponentLength, _componentLengthVal);
	}

	/**
	 * 
	 * Returns the component length.
	 * 
	 * @return componentlength
	 */
	public int getComponentLength() {

		return _componentLengthVal;
	}

	/**
	 * 
	 * Sets the encoding name.
	 * 
	 * @param encodingName
	 */
	public void setEncodingName(EncodingName encodingName) {

		EncodingName oldEncodingName = _sparseEncodingName;

		_sparseEncodingName = encodingName;

		// Unlike the constructor, this also passes the encoding to the text/hex model.
		_textHexModel.setEncodingName(_sparseEncodingName);

		setProperty(KeyDefinitionModelEvents.SPARSE_ENCODING_CHANGED, oldEncodingName, _sparseEncodingName);
	}

	/**
	 * 
	 * Returns the encoding name.
	 * 
	 * @return sparseencodingname
	 */
	public EncodingName getEncodingName() {

		return _sparseEncodingName;
	}

	/**
	 * 
	 * Sets the OK button pressed.
	 */
	public void setOKButtonPressed() {

		_okButtonPressed = true;
	}

	/**
	 * 
	 * Returns the okbuttonpressed.
	 * 
	 * @return okbuttonpressed
	 */
	public boolean wasOKButtonPressed() {

		return _okButtonPressed;
	}

}
