/*
 * Named list type for the StringChange ranges found on one side of a compare.
 */
package com.norberen.dtools.components.compare.results.changes;

import java.util.ArrayList;

public class StringChangeList extends ArrayList<StringChange>
{
}
