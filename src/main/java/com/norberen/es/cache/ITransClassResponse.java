package com.norberen.es.cache;

import com.norberen.es.internal.coherence.data.ProcessorStatus;

/**
 * Provide response to transclass  request
 *
 */
public interface ITransClassResponse {
    /**
     * @return the data
     */
    byte[] getData();

     /**
     * @return the processor status
     */
     ProcessorStatus getStatus();

     /**
      * @return the action status
      */
      int getActionStatus();

 }
