/*
 * An empty class with no members, used as the bound for the user-events wildcards in controller
 * signatures.
 */
package com.norberen.dtools.mvc.abstractbase;

public class AbstractUserEvents 
{
}
