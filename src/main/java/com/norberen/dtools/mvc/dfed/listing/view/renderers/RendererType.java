/*
 * Declares two plain renderer kinds, normal and indexed, with no extra state.
 */
package com.norberen.dtools.mvc.dfed.listing.view.renderers;

public enum RendererType {
	NORMAL, 
	INDEXED;	
}
