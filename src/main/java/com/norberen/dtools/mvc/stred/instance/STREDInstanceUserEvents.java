/*
 * Structure editor user-event handler adding nothing to what AbstractUserEvents provides.
 */
package com.norberen.dtools.mvc.stred.instance;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class STREDInstanceUserEvents extends AbstractUserEvents {

}
