/*
 * Builds the about box's model and view, and lets the view read the model's prebuilt text through
 * getters that forward straight to _model. The constructor hands a new AboutModel to the base
 * class and only then creates the view, so every value exists before the view can ask for it.
 */
package com.norberen.dtools.mvc.common.about;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class AboutController extends
    AbstractPropertyChangeSupportController<AboutModel, AbstractUserEvents, IAboutView> {

  public AboutController() {
    super(new AboutModel());
    initialiseView();
  }

  /*******************************
   * Start Public Methods
   */
  public String getFileDescriptionString() {
    return _model.getFileDescriptionString();
  }

  public String getBitString() {
    return _model.getBitString();
  }

  public String getFileVersionString() {
    return _model.getFileVersionString();
  }

  public String getCopyrightString() {
    return _model.getCopyrightString();
  }

  /**
   * Gets the Java version.
   */
  public String getJavaVersion() {
    return _model.getJavaVersion();
  }

  /*******************************
   * Start Protected Methods
   */
  @Override
  protected void initialiseUserEvents() {
    // no user actions
  }

  @Override
  protected void initialiseView() {
    // The view keeps this controller but reads the getters only when showInitialView runs, so
    // creating it here fetches no text yet.
    _view = new AboutView(this);
  }

}
