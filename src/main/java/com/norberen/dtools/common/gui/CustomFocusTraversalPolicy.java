/*
 * Moves keyboard focus through components in the order they were added, wrapping from the last to
 * the first and back. The focus cycle root argument is ignored.
 */
package com.norberen.dtools.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

public class CustomFocusTraversalPolicy extends FocusTraversalPolicy {
	Vector<Component> order;

	public CustomFocusTraversalPolicy() {
		order = new Vector<Component>();
	}

	public void addComponent(Component component) {
		order.add(component);
	}

	public void clear() {
		order.clear();
	}

	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		// A component not in the list gives index -1, so focus goes to the first one. With three
		// components, the one after the third is (2+1)%3 = 0.
		int idx = (order.indexOf(aComponent) + 1) % order.size();
		return order.get(idx);
	}

	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		// Stepping back from the first component, or from one not in the list, wraps to the last.
		int idx = order.indexOf(aComponent) - 1;
		if (idx < 0) {
			idx = order.size() - 1;
		}
		return order.get(idx);
	}

	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		return order.get(0);
	}

	@Override
	public Component getLastComponent(Container focusCycleRoot) {
		return order.lastElement();
	}

	@Override
	public Component getFirstComponent(Container focusCycleRoot) {
		return order.get(0);
	}

}
