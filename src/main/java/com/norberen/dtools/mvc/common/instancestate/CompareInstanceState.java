/*
 * State for a compare instance. It fixes the type to COMPARE, turns on the close and
 * file-information flags that the base class leaves off, and adds the compare perspective, the
 * compare filter and whether structures are used.
 */
package com.norberen.dtools.mvc.common.instancestate;

import com.norberen.dtools.mvc.compare.instance.enums.CompareFilter;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;

public class CompareInstanceState extends AbstractInstanceState
{

	
	
    
	// State to reload a compare instance

	// Constructor
	public CompareInstanceState()
	{		
		// super must run first; the setters below then override the base defaults.
		super(InstanceType.COMPARE);
		setCloseFileButtonEnabled(true); 
		setFileInformationButtonEnabled(true);
	}


    /**
     * Field initialisers run after super() returns and before the rest of the constructor body, so
     * these defaults are in place even though they are declared after the constructor.
     */
    private ComparePerspective _comparePerspective = ComparePerspective.RECORD;
    private boolean _structuresUsed = false;
    private CompareFilter _compareFilter = CompareFilter.ALL;
	

    public ComparePerspective getComparePerspective()
    {
        return _comparePerspective;
    }

    public void setComparePerspective(ComparePerspective comparePerspective)
    {
        this._comparePerspective = comparePerspective;
    }
    
    public CompareFilter getCompareFilter()
    {
        return _compareFilter;
    }

    public void setCompareFilter(CompareFilter compareFilter)
    {
        this._compareFilter = compareFilter;
    }

    public void setStructuresUsed(boolean structuresUsed)
    {
        this._structuresUsed = structuresUsed;       
    }

    public boolean areStructuresUsed()
    {
      
        return _structuresUsed;
    }

}
