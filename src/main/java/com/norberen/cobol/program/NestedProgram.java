/*
 * Models the tree of nested programs by name and resolves which program a name refers to from a
 * given node. Constructing a node with a parent adds it to the parent's child list. For a common
 * node it also sets the parent's HasCommonChild flag, which lookup uses to choose which ancestors
 * to scan. Lookup searches the node's own subtree first, then the common children of its
 * ancestors.
 */
package com.norberen.cobol.program;

import java.util.ArrayList;
import java.util.List;

public class NestedProgram {
    public String Name;
    public NestedProgram Parent;
    public List<NestedProgram> NestedPrograms;
    public boolean IsCommon;
    public boolean HasCommonChild;

    public NestedProgram(final String name, final NestedProgram parent, final boolean isCommon) {
        this.Name = name;
        this.Parent = parent;
        this.IsCommon = isCommon;
        if (parent != null) {
            parent.AddChild(this);
            if (isCommon) {
                parent.HasCommonChild = true;
            }
        }
    }

    /**
     * Prefixes each ancestor name with a plus sign: a node X under SUB under MAIN yields
     * MAIN+SUB+X.
     */
    public String getFullName() {
        String name = this.Name;
        NestedProgram current = this;
        while (current.Parent != null) {
            current = current.Parent;
            name = current.Name + "+" + name;
        }
        return name;
    }

    public void AddChild(final NestedProgram nested) {
        if (this.NestedPrograms == null) {
            this.NestedPrograms = new ArrayList<>();
        }
        this.NestedPrograms.add(nested);
    }

    /**
     * Names compare ignoring case. An ancestor is scanned only when it has a common child and is
     * not itself common, and then only its direct children flagged common; the first match on the
     * way up wins.
     */
    public NestedProgram searchNested(final String name) {
        final NestedProgram found = this.searchNestedUnder(name);
        if (found != null) {
            return found;
        }
        NestedProgram current = this.Parent;
        while (current != null) {
            if (current.HasCommonChild && !current.IsCommon) {
                for (final NestedProgram np : current.NestedPrograms) {
                    if (np.IsCommon && np.Name.equalsIgnoreCase(name)) {
                        return np;
                    }
                }
            }
            current = current.Parent;
        }
        return null;
    }

    /**
     * Searches depth-first in pre-order: the node itself, then each child subtree in insertion
     * order.
     */
    private NestedProgram searchNestedUnder(final String name) {
        if (name.equalsIgnoreCase(this.Name)) {
            return this;
        }
        if (this.NestedPrograms != null) {
            for (final NestedProgram np : this.NestedPrograms) {
                final NestedProgram found = np.searchNestedUnder(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
