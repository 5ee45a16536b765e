/*
 * Pairs an emitter with registry flags. getConfiguration writes an empty emitter line for each
 * entry flagged DynamicLoad.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.tracing.emitters.IEmitter;

public class RegisteredEmitter {
	public IEmitter emitter;
	public RegisteredEmitterFlags flags = RegisteredEmitterFlags.None;
	
	public RegisteredEmitter(IEmitter reg) {
		emitter = reg;
	}
	
	/**
	 * Bit flags; isSetOn tests this flag's bit in an int mask.
	 */
	enum RegisteredEmitterFlags {
	    None(0),
	    DynamicLoad(1);

	    private int _value;

	    RegisteredEmitterFlags(int Value) {
	        _value = Value;
	    }

	    public boolean isSetOn(int flags) {
	        return ((flags & this._value) != 0);
	    }

	    public int value() {
	        return this._value;
	    }
	}
}
