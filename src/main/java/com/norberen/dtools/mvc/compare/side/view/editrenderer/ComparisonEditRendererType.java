/*
 * Says whether an editor or a renderer is requesting cell text.
 */
package com.norberen.dtools.mvc.compare.side.view.editrenderer;

public enum ComparisonEditRendererType {
  EDITOR, RENDERER;
}
