/*
 * An empty marker interface that bounds every controller's model type parameter.
 */
package com.norberen.dtools.mvc.abstractbase;

public interface IBaseModel
{
}
