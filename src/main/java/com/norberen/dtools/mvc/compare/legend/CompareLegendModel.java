/*
 * Holds the legend's state (the compare perspective, the record entry list and the selected record
 * index) and announces each change as a property event. Selecting a record also rebuilds the field
 * entry list: field entries come only from a changed record whose result is structured, and an
 * empty list is published otherwise. setEntryList must be called before any non-negative
 * selection, because the selection indexes into the stored list.
 */
package com.norberen.dtools.mvc.compare.legend;

import com.norberen.dtools.components.compare.objects.entries.field.AbstractFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.ChangedPairedRecordCompareEntry;
import com.norberen.dtools.components.compare.results.AbstractComparedRecordResult;
import com.norberen.dtools.components.compare.results.StructuredComparedRecordResult;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompareLegendModel extends AbstractPropertyChangeSupportModel
{
  private ComparePerspective _comparePerspective;
  /**
   * This is the caller's own list, not the copy sent to listeners, and the selection index points
   * into it.
   */
  private ArrayList<AbstractRecordCompareEntry> _compareEntries;
  private int _selectedRecordIndex;

  /**
   * Starts empty so the first overlay event carries a non-null old value.
   */
  ArrayList<AbstractFieldCompareEntry> _fieldEntryList = new ArrayList<AbstractFieldCompareEntry>();

  public void setComparePerspective(ComparePerspective newValue)
  {
    ComparePerspective oldValue = this._comparePerspective;
    this._comparePerspective = newValue;
    this.setProperty(CompareLegendModelEvents.COMPARE_PERSPECTIVE_CHANGED, oldValue, this._comparePerspective);
  }

  public ComparePerspective getComparePerspective()
  {
    return this._comparePerspective;
  }

  public void setEntryList(ArrayList<AbstractRecordCompareEntry> compareEntries)
  {
    this._compareEntries = compareEntries;
    this.setProperty(CompareLegendModelEvents.RECORD_COMPARELIST_UPDATE, getListForGUI(compareEntries));
  }

  private List<AbstractRecordCompareEntry> getListForGUI(ArrayList<AbstractRecordCompareEntry> compareEntries)
  {
    // The copy is shallow: later adds or removes on the caller's list do not change what listeners
    // got, but the entry objects are shared.
    return Collections.<AbstractRecordCompareEntry> synchronizedList(new ArrayList<AbstractRecordCompareEntry>(compareEntries));
  }

  public void setSelectedRecordIndex(int selectedRecordIndex)
  {
    int oldRecordIndex = this._selectedRecordIndex;
    this._selectedRecordIndex = selectedRecordIndex;

    // The selection event goes out before the field list event, so listeners see the new index
    // first.
    this.setProperty(CompareLegendModelEvents.SELECTED_RECORD_UPDATE, oldRecordIndex, this._selectedRecordIndex);
    lookForFieldChanges();
  }

  private void lookForFieldChanges()
  {
    ArrayList<AbstractFieldCompareEntry> newFieldCompareList = new ArrayList<AbstractFieldCompareEntry>();

    // A negative index, such as -1, leaves the field list empty; a non-negative one must be below
    // the entry list's size.
    if (_selectedRecordIndex >= 0)
    {
      AbstractRecordCompareEntry compareEntry = _compareEntries.get(_selectedRecordIndex);

      switch (compareEntry.getType())
      {
        case CHANGED:
        {
          AbstractComparedRecordResult comparedRecordResult = ((ChangedPairedRecordCompareEntry) compareEntry).getComparedRecordResult();

          switch (comparedRecordResult.getType())
          {
            case STRUCTURED:
            {
              newFieldCompareList = ((StructuredComparedRecordResult) comparedRecordResult).getStructureCompareInformation()
                  .getFieldCompareEntries();
            }
          }
        }
      }
    }
    setFieldCompareList(newFieldCompareList);
  }

  private void setFieldCompareList(ArrayList<AbstractFieldCompareEntry> fieldEntries)
  {
    ArrayList<AbstractFieldCompareEntry> oldFieldList = this._fieldEntryList;
    this._fieldEntryList = fieldEntries;
    this.setProperty(CompareLegendModelEvents.OVERLAY_COMPARELIST_UPDATE, oldFieldList, this._fieldEntryList);
  }
}
