/*
 * Listener a comparison tells when it starts, at progress updates, and when it finishes.
 */
package com.norberen.dtools.components.compare.comparisons;

import java.util.EventListener;

/**
 * Listens to a comparison
 * 
 *
 */
public interface ComparisonListener extends EventListener
{
	public void comparisonStarted();
	public void comparisonUpdate();
	public void comparisonFinished();
}
