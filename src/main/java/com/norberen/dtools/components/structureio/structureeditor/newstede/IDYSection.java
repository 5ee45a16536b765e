/*
 * Named section of a debug file holding the top-level record trees read under it, in read order;
 * getNodes hands out the live list and toString shows the name.
 */
package com.norberen.dtools.components.structureio.structureeditor.newstede;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

import java.util.ArrayList;

public class IDYSection
{
    private String _sectionName;

    private ArrayList<UserDefinedNode> _nodes;
    
    public IDYSection(String sectionName)
    {
        _nodes = new ArrayList<>();
        _sectionName = sectionName;
    }
    
    public String getSectionName()
    {
        return _sectionName;
    }
    
    public void addTree(UserDefinedNode tree)
    {
        _nodes.add(tree);
    }
    
    public ArrayList<UserDefinedNode> getNodes()
    {
        return _nodes;
    }
    
    @Override
    public String toString()
    {
        return getSectionName();
    }
}
