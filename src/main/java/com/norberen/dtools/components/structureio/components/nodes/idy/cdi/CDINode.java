/*
 * A tree node of type CDI_FIELD carrying only a name and heap offsets, without the level or field
 * info that user-defined nodes hold.
 */
package com.norberen.dtools.components.structureio.components.nodes.idy.cdi;

import com.norberen.dtools.components.structureio.components.nodes.common.AbstractNode;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;

public class CDINode extends AbstractNode {

    public CDINode(String name, int heapOffset, int nextHeapOffset) {
        super(NodeType.CDI_FIELD, name, heapOffset, nextHeapOffset);
    }
}
