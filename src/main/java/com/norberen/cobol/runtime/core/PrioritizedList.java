package com.norberen.cobol.runtime.core;

import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.util.ArrayList;
import java.util.List;

/**
 * The PrioritizedList keeps its elements ordered by priority.
 *
 * <p>
 * It can keep the list in low to high or highest to lowest priority order, and options to disallow
 * duplicate insertions.
 *
 * <p>
 * Values of type PrioritizedItem are added and stored.
 *
 * <p>
 *
 * @see IPrioritizable
 *
 * @param <PrioritizedObject>
 * @param <ActionData>
 */

public class PrioritizedList<PrioritizedObject extends IPrioritizable<ActionData>, ActionData> {

    /**
     * The different return values possible from invoking the objects action.
     *
     */
    public enum ActionReply {
        ContinueAction,
        AbortAction
    };

    /**
     * Returns true if the list is empty; false otherwise
     *
     * @return boolean
     */
    public boolean isEmpty() {
        // isEmpty starts true, so if monitorEnter throws before the list is read, the exception
        // propagates rather than any value being returned.
        boolean isEmpty = true;
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();
            isEmpty = pList.isEmpty();
        } finally {
            // monitorExit runs only when monitorEnter reported the lock as taken, so every release
            // pairs with an acquisition; all methods here follow this pattern.
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }

        return isEmpty;
    }

    public PrioritizedList(boolean HighToLowPrio, boolean DuplicatesAllowed, int MaxPriority, boolean isThreaded) {
        // The lock must be reentrant: action() and action(data) hold it and then call action(data,
        // remove), which enters it again.
        this.prioritizedListLock = RuntimePlatform.getReentrantLock(isThreaded);
        this.highToLow = HighToLowPrio;
        this.allowDuplicates = DuplicatesAllowed;
        this.maxPriority = MaxPriority;
        // The comparer fixes where add() inserts. In both orders a new item goes before existing
        // items of equal priority.
        if (highToLow) {
            listComparer = new PLHighLow();
        }
        else {
            listComparer = new PLLowHigh();
        }
        pList = SafeAllocator.createArrayList(isThreaded);
    }

    public PrioritizedList(boolean HighToLowPrio, boolean DuplicatesAllowed, int MaxPriority, RunUnit rtsRunUnit) {
        this(HighToLowPrio, DuplicatesAllowed, MaxPriority, rtsRunUnit.isThreaded());
    }

    /**
     * Adds the given prioritizable to the list
     *
     * @param prio
     * @param priority
     */
    public void add(PrioritizedObject prio, int priority) {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();

            PrioritizedItem<PrioritizedObject, ActionData> listMember = null;
            // If the loop runs to the end without breaking, index equals the size and the new item
            // is appended.
            int index = 0; // default to insert at head of list.
            PrioritizedItem<PrioritizedObject, ActionData> newMember
                = new PrioritizedItem<>(prio, priority);

            // without duplicates, an equal entry already in the list is dropped before the new one is added
            if (!allowDuplicates) {
                for (index = pList.size() - 1; index >= 0; index--) {
                    if (prio.compareTo(pList.get(index).getItem()) == 0) {
                        pList.remove(index);
                    }
                }
            }

            for (index = 0; index < pList.size(); index++) {
                listMember = pList.get(index);
                // The loop keeps going while the comparer says the new item belongs further down.
                // Low to high: adding 3 to [1,3,5] stops at index 1, giving [1,3(new),3,5]. High
                // to low: adding 3 to [5,3,1] also stops at index 1.
                if (!listComparer.Compare(newMember, listMember)) {
                    break;
                }
            }

            pList.add(index, newMember);
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Returns the index of the given prioritizable in the list, or -1 if it is not there
     *
     * @param prio
     * @return int
     */
    public int exists(IPrioritizable<ActionData> prio) {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();

            // Equality is decided by compareTo, not by priority; the index of the first match is
            // returned.
            for (int index = 0; index < pList.size(); index++) {
                if (prio.compareTo(pList.get(index).getItem()) == 0) {
                    return index;
                }
            }
            return -1;
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Removes the given prioritizable from the list
     *
     * @param prioritizable
     */
    public void remove(IPrioritizable<ActionData> prioritizable) {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();

            PrioritizedItem<PrioritizedObject, ActionData> listMember = null;

            // Only the first entry equal by compareTo is removed; if nothing matches, the list is
            // unchanged.
            for (int index = 0; index < pList.size(); index++) {
                listMember = pList.get(index);
                if (prioritizable.compareTo(listMember.getItem()) == 0) {
                    pList.remove(listMember);
                    break;
                }
            }
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Remove the item at the given index
     *
     * @param index
     */
    public void remove(int index) {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();

            pList.remove(index);
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Clears the list
     *
     */
    public void clear() {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();

            pList.clear();
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Removes all elements having a priority less than the given priority.
     *
     * @param priority
     */
    public void partialClear(int priority) {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();

            // index advances only when nothing was removed, because removing shifts the next item
            // into the same slot. With priority 3, [1,2,3,1] becomes [3].
            for (int index = 0; index < pList.size();) {
                PrioritizedItem<PrioritizedObject, ActionData> item = pList.get(index);

                if (item.getPriority() < priority) {
                    pList.remove(index);
                }
                else {
                    index++;
                }
            }
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Copy the current list to another.
     *
     * @param copy
     */
    public void copyTo(PrioritizedList<PrioritizedObject, ActionData> copy) {
        boolean jobAcquired = false;

        try {
            // This lock is held while copy.add takes the target's lock, so both locks are held at
            // once.
            jobAcquired = prioritizedListLock.monitorEnter();
            // Each item goes through copy.add, so the target's own order and duplicate rules
            // apply. Items of equal priority come out reversed: A3,B3 copied low to high gives
            // B3,A3, because each add goes before equal priorities.
            for (int index = 0; index < pList.size();) {
                PrioritizedItem<PrioritizedObject, ActionData> item = pList.get(index++);
                copy.add(item.getItem(), item.getPriority());
            }
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Do an action for all elements.
     *
     * @return List<RuntimeException>
     */
    public List<RuntimeException> action() {
        // The no-argument form passes null as the action data to every item.
        ActionData data = null;
        boolean jobAcquired = false;

        // exceptions thrown by the actions are collected and returned
        List<RuntimeException> exceptions = null;
        try {
            jobAcquired = prioritizedListLock.monitorEnter();
            // Runs with remove = true, so every item that gets actioned is taken off the list.
            exceptions = action(data, true);
        }
        // The following 'finally' statement is required as an unhandled exception could happen
        // in case the action statement nested within the monitor-functions above throws an exception.
        finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
        return exceptions;
    }

    /**
     * Does an action for all elements.
     *
     * @param data
     * @return List<RuntimeException>
     */
    public List<RuntimeException> action(ActionData data) {
        // exceptions thrown by the actions are collected and returned
        List<RuntimeException> exceptions = null;
        boolean jobAcquired = false;
        try {
            jobAcquired = prioritizedListLock.monitorEnter();
            exceptions = action(data, true);
        }
        // The following 'finally' statement is required as an unhandled exception could happen
        // in case the action statement nested within the monitor-functions above throws an exception.
        finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
        return exceptions;
    }

    /**
     * Returns the number of elements in the pList.
     *
     * @return int
     */
    public int getCount() {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();
            return pList.size();
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Does an action for elements of this list. If remove = false, the list is not emptied.
     *
     * @param data
     * @param remove
     * @return List<RuntimeException>
     */
    public List<RuntimeException> action(ActionData data, boolean remove) {

        // exceptions thrown by the actions are collected and returned
        List<RuntimeException> exceptions = new ArrayList<>();

        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();

            int index = 0;
            PrioritizedItem<PrioritizedObject, ActionData> listMember = null;
            int listSize = pList.size();
            // aborted describes only the latest call; getAbortedStatus reads it.
            aborted = false;
            ActionReply reply = ActionReply.ContinueAction;

            // An empty list runs no actions and returns an empty list with aborted false.
            while (listSize > 0) {
                listMember = pList.get(index);
                // In removing mode the item is taken off before its action runs, so the action
                // sees the list without it. Items the action adds are picked up, because the
                // remaining count is read again from the list after each action.
                if (remove) {
                    pList.remove(listMember);
                }
                else {
                    // In non-removing mode the index walks forward and the remaining count is size
                    // minus index. With 3 items, after the first action 3 - 1 = 2 remain.
                    ++index;
                }
                reply = ActionReply.ContinueAction;
                try {
                    reply = listMember.getItem().action(data);
                } catch (RuntimeException t) {
                    exceptions.add(t);
                }
                if (remove) {
                    listSize = pList.size();
                }
                else {
                    listSize = pList.size() - index;
                }
                // AbortAction stops at once, leaving any later items unactioned. In removing mode
                // those items stay in the list.
                if (reply == ActionReply.AbortAction) {
                    aborted = true;
                    break;
                }
            }
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }

        return exceptions;
    }

    /**
     * Returns the priority of the specified element.
     *
     * @param index
     * @return int
     */
    public int getPriority(int index) {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();
            return pList.get(index).getPriority();
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    /**
     * Returns the status of aborted.
     *
     * @return boolean
     */
    public boolean getAbortedStatus() {
        boolean jobAcquired = false;

        try {
            jobAcquired = prioritizedListLock.monitorEnter();
            return aborted;
        } finally {
            if (jobAcquired) {
                prioritizedListLock.monitorExit();
            }
        }
    }

    public final boolean highToLow;
    public final boolean allowDuplicates;
    private final int maxPriority;
    private final IPLComparer<PrioritizedObject, ActionData> listComparer;
    private List<PrioritizedItem<PrioritizedObject, ActionData>> pList;
    private boolean aborted = false;
    private final ILockingAbstraction prioritizedListLock;

    /**
     * Low-to-high comparer: keep moving down while the new priority is strictly greater.
     */
    private class PLLowHigh implements IPLComparer<PrioritizedObject, ActionData> {
        @Override
        public boolean Compare(PrioritizedItem<PrioritizedObject, ActionData> newMember,
                PrioritizedItem<PrioritizedObject, ActionData> listMember) {
            return newMember.getPriority() > listMember.getPriority();
        }
    }

    /**
     * High-to-low comparer: keep moving down while the listed priority is strictly greater.
     */
    private class PLHighLow implements IPLComparer<PrioritizedObject, ActionData> {
        @Override
        public boolean Compare(PrioritizedItem<PrioritizedObject, ActionData> newMember,
                PrioritizedItem<PrioritizedObject, ActionData> listMember) {
            return listMember.getPriority() > newMember.getPriority();
        }
    }

    private interface IPLComparer<PrioritizedObject extends IPrioritizable<ActionData>, ActionData> {
        boolean Compare(PrioritizedItem<PrioritizedObject, ActionData> newMember,
                PrioritizedItem<PrioritizedObject, ActionData> listMember);
    }
}
