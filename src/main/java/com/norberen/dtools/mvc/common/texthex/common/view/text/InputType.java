/*
 * Marks a text edit as typed by the user or set by the program.
 */
package com.norberen.dtools.mvc.common.texthex.common.view.text;

public enum InputType {
    USER, AUTO
}
