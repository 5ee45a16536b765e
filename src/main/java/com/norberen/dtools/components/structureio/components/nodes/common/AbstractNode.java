/*
 * Base of the structure tree: each node has a type, a name, its own heap offset and the next one,
 * plus links to a parent and an ordered list of children.
 */
package com.norberen.dtools.components.structureio.components.nodes.common;

import java.util.ArrayList;

public abstract class AbstractNode {
    private NodeType _fieldType;
    private final String _name;
    private final int _heapOffset;
    private final int _nextHeapOffset;
    private AbstractNode _parent;
    private ArrayList<AbstractNode> _children;


    public AbstractNode(NodeType fieldType, String name, int heapOffset, int nextHeapOffset) {
        _fieldType = fieldType;
        _name = name;
        _heapOffset = heapOffset;
        _nextHeapOffset = nextHeapOffset;
        _children = new ArrayList<>();
    }


    public NodeType getFieldType() {
        return _fieldType;
    }


    public AbstractNode getParent() {
        return _parent;
    }

    public void setParent(AbstractNode parent) {
        _parent = parent;
    }

    /**
     * Adding through here also sets the child's parent link, which getParent relies on; adding
     * straight to the list returned by getChildren skips that step.
     */
    public void addChild(AbstractNode child) {
        this._children.add(child);
        child.setParent(this);
    }

    public int getNumberOfChildren() {
        return _children.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AbstractNode> getChildren() {
        return _children;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getNumberOfChildren() - 1.
     */
    public AbstractNode getChildAt(int index) {
        return _children.get(index);
    }

    public String getName() {
        return _name;
    }

    public int getHeapOffset() {
        return _heapOffset;
    }

    public int getNextOffset() {
        return _nextHeapOffset;
    }


    public String toString() {
        return getName();
    }

}
