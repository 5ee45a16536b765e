/*
 * Holds which compare menu actions are currently enabled: the two perspective buttons and the
 * three filter options. Each setter records the old value, stores the new one and passes both to
 * setProperty under a key from CompareMenusModelEvents, so that listeners can react to each
 * property separately. setInstanceState recomputes all five flags from a compare instance state,
 * disabling whichever option is already active.
 */
package com.norberen.dtools.mvc.common.menubar.menus.comparemenus;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.common.instancestate.AbstractInstanceState;
import com.norberen.dtools.mvc.common.instancestate.CompareInstanceState;

public class CompareMenusModel extends AbstractPropertyChangeSupportModel
{
  private boolean _recordPerspectiveButtonEnabled;
  private boolean _structurePerspectiveButtonEnabled;
  private boolean _showAllEnabled;
  private boolean _showChangedOnlyEnabled;
  private boolean _showUnchangedOnlyEnabled;

  public boolean isRecordPerspectiveButtonEnabled()
  {
    return _recordPerspectiveButtonEnabled;
  }

  public void setRecordPerspectiveButtonEnabled(boolean enabled)
  {
    // The old value is captured before assignment, so the change carries both the previous and the
    // new state.
    boolean oldValue = _recordPerspectiveButtonEnabled;
    _recordPerspectiveButtonEnabled = enabled;
    setProperty(CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWRECORDPERSPECTIVE_TOGGLE, oldValue, _recordPerspectiveButtonEnabled);
  }

  public boolean isStructurePerspectiveButtonEnabled()
  {
    return _structurePerspectiveButtonEnabled;
  }

  public void setStructurePerspectiveButtonEnabled(boolean enabled)
  {
    boolean oldValue = _structurePerspectiveButtonEnabled;
    _structurePerspectiveButtonEnabled = enabled;
    setProperty(CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWSTRUCTUREPERSPECTIVE_TOGGLE, oldValue, _structurePerspectiveButtonEnabled);
  }

  public void setShowAllEnabled(boolean enabled)
  {
    boolean oldValue = _showAllEnabled;
    _showAllEnabled = enabled;
    setProperty(CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWALL_TOGGLE, oldValue, _showAllEnabled);
  }

  public boolean isShowAllEnabled()
  {
    return _showAllEnabled;
  }

  public void setShowChangedOnlyEnabled(boolean enabled)
  {
    boolean oldValue = _showChangedOnlyEnabled;
    _showChangedOnlyEnabled = enabled;
    setProperty(CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWCHANGED_TOGGLE, oldValue, _showChangedOnlyEnabled);
  }

  public boolean isShowChangedEnabled()
  {
    return _showChangedOnlyEnabled;
  }

  public void setShowUnchangedOnlyEnabled(boolean enabled)
  {
    boolean oldValue = _showUnchangedOnlyEnabled;
    _showUnchangedOnlyEnabled = enabled;
    setProperty(CompareMenusModelEvents.COMPAREMENUBAR_VIEW_SHOWUNCHANGED_TOGGLE, oldValue, _showUnchangedOnlyEnabled);
  }

  public boolean isShowUnchangedEnabled()
  {
    return _showUnchangedOnlyEnabled;
  }

  public void setInstanceState(AbstractInstanceState state)
  {
    // The cast assumes a CompareInstanceState; any other AbstractInstanceState subtype throws
    // ClassCastException here.
    CompareInstanceState compareState = (CompareInstanceState) state;

    // The button for the current perspective is disabled, and the other is enabled only when
    // structures are used. For example, RECORD with structures used gives record=false and
    // structure=true, while RECORD without structures gives false for both. A perspective with no
    // case here leaves both flags as they were.
    switch(compareState.getComparePerspective())
    {
      case RECORD:
      {
        // if structures are used
        setRecordPerspectiveButtonEnabled(false);
        setStructurePerspectiveButtonEnabled(compareState.areStructuresUsed());
      }
      break;
      case STRUCTURE:
      {
        // if structures are used
        setRecordPerspectiveButtonEnabled(compareState.areStructuresUsed());
        setStructurePerspectiveButtonEnabled(false);
      }
      break;
    }

    // The same rule applies to the filter: the active filter is disabled and the other two are
    // enabled. For example, CHANGED gives showAll=true, showChanged=false and showUnchanged=true.
    switch(compareState.getCompareFilter())
    {
      case ALL:
      {
        setShowAllEnabled(false);
        setShowChangedOnlyEnabled(true);
        setShowUnchangedOnlyEnabled(true);
      }
      break;
      case CHANGED:
      {
        setShowAllEnabled(true);
        setShowChangedOnlyEnabled(false);
        setShowUnchangedOnlyEnabled(true);
      }
      break;
      case UNCHANGED:
      {
        setShowAllEnabled(true);
        setShowChangedOnlyEnabled(true);
        setShowUnchangedOnlyEnabled(false);
      }
      break;
    }
  }
}
