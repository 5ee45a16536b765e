/*
 * Tracing entry point. It finds tracers by name or handle and emitters by name, and it reads or
 * applies configuration lines.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.tracing.emitters.IEmitter;

public interface IConsolidatedTracing {
	public ITracer getITracer(String traceName);
	public ITracer getITracer(int nTraceHandle);
	public IEmitter getIEmitter(String name);
	public void applyConfiguration(String[] configurations);
	public String[] getConfiguration();
	public void onStopRun();
}
