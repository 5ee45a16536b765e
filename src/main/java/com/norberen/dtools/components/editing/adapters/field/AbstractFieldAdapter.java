package com.norberen.dtools.components.editing.adapters.field;

import com.norberen.dtools.components.editing.adapters.AbstractAdapter;
import com.norberen.dtools.components.editing.models.AbstractEditingModel;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

/**
 * Is used when adapter focuses on a specific field in the {@link Record}
 */
public abstract class AbstractFieldAdapter<EditingT> extends AbstractAdapter<EditingT> {
    protected final UserDefinedNode _userDefinedNode;  // defines the range of bytes to use

    /**
     * The node supplies both where the field starts in the record and how many bytes it spans.
     */
    public AbstractFieldAdapter(AbstractEditingModel<EditingT> model, UserDefinedNode userDefinedNode) {
        super(model);
        _userDefinedNode = userDefinedNode;
    }

    /**
     * Turns the node's one-based offset into a zero-based array index. For example, field offset 5
     * gives index 4.
     */
    protected int getFieldStartOffset() {
        // Why -1 ? the field offset is one based...
        final int treeViewBaseOffset = 1;
        return _userDefinedNode.getFieldInfo().getFieldOffset() - treeViewBaseOffset;
    }
}
