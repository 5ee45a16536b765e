/*
 * Pairs a new legend model with a CompareLegendView built around this controller, and passes
 * perspective reads and record selection through to the model.
 */
package com.norberen.dtools.mvc.compare.legend;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.compare.legend.view.CompareLegendView;

public class CompareLegendController
    extends
    AbstractPropertyChangeSupportController<CompareLegendModel, CompareLegendUserEvents, ICompareLegendView>
{
  public CompareLegendController()
  {
    super(new CompareLegendModel());
    this.initialiseView();
  }

  @Override
  protected void initialiseView()
  {
    this._view = new CompareLegendView(this);
  }

  @Override
  protected void initialiseUserEvents()
  {
    this._userEvents = new CompareLegendUserEvents(this);
  }

  public ComparePerspective getPerspective()
  {
    return this._model.getComparePerspective();
  }

  /**
   * The model fires a selection event and rebuilds the field entries for that record.
   */
  public void setSelectedRecordIndex(int recordIndex)
  {
    _model.setSelectedRecordIndex(recordIndex);
  }
}
