/*
 * Declares no fields or methods, so only the type itself carries meaning.
 */
package com.norberen.dtools.components.escwa.models;

public class EmptyResponse {
}
