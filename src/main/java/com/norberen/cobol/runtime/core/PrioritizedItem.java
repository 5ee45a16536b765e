package com.norberen.cobol.runtime.core;

/**
 * One entry of a PrioritizedList: the item and the priority it was added with.
 */
class PrioritizedItem<PrioritizedObject extends IPrioritizable<ActionData>, ActionData> {
	private final PrioritizedObject item;
	private final int priority;

	PrioritizedItem(PrioritizedObject item, int priority) {
		this.item = item;
		this.priority = priority;
	}

	public PrioritizedObject getItem() {
		return item;
	}

	public int getPriority() {
		return priority;
	}
}
