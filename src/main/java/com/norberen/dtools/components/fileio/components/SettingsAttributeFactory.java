/*
 * Builds SettingsAttribute values from three int bit sets. The sets start at zero or at the values
 * passed to the constructor, and the setSetting methods add bits to them. createSettingsAttribute
 * hands the current three values on, while the static overload builds one straight from its
 * arguments.
 */
package com.norberen.dtools.components.fileio.components;

import com.norberen.cobol.info.SettingsAttribute;

public class SettingsAttributeFactory {

	private int _setting1;
	
	private int _setting2;
	
	private int _setting3;
	
	public void SettingAttributeFactory() {
		_setting1 = 0;
		_setting2 = 0;
		_setting3 = 0;
	}

	public void SettingAttributeFactory(int setting1, int setting2, int setting3) {
		_setting1 = setting1;
		_setting2 = setting2;
		_setting3 = setting3;
	}

	public SettingsAttributeFactory() {
		SettingAttributeFactory();
	}

	public SettingsAttributeFactory(int setting1, int setting2, int setting3) {
		SettingAttributeFactory(setting1, setting2, setting3);
	}

	/**
	 * Each setter ORs into the current value, so bits only accumulate and are never cleared. For
	 * example, setSetting1(1) then setSetting1(4) leaves 5.
	 */
	public void setSetting1(int bits) {
		_setting1 |= bits;
	}

	public void setSetting1(SettingsAttributeEnum setting) {
		_setting1 |= setting.getBits();
	}
	
	public void setSetting2(int bits) {
		_setting2 |= bits;
	}

	public void setSetting2(SettingsAttributeEnum setting) {
		_setting2 |= setting.getBits();
	}
	
	public void setSetting3(int bits) {
		_setting3 |= bits;
	}

	public void setSetting3(SettingsAttributeEnum setting) {
		_setting3 |= setting.getBits();
	}
	
	public SettingsAttribute createSettingsAttribute() {
		return new SettingsAttribute(_setting1, _setting2, _setting3);
	}
	
	/**
	 * Uses only its arguments and reads no instance state.
	 */
	public static SettingsAttribute createSettingsAttribute(int setting1, int setting2, int setting3) {
		return new SettingsAttribute(setting1, setting2, setting3);
	}

}
