/*
 * An ordered action item: compareTo ranks entries, and action returns the reply its list acts on.
 */
package com.norberen.cobol.runtime.core;

public interface IPrioritizable<ActionData>
{
	int compareTo(IPrioritizable<ActionData> other);

	PrioritizedList.ActionReply action(ActionData actionData);
}
