package com.norberen.cobol.tracing;

/**
 * The base type of trace descriptors.
 * 
 */
public abstract class BaseTraceDescriptor {
  
  /**
   * Leaves length at 0 and type null until the fields are assigned.
   */
  public BaseTraceDescriptor()  {
    
  }

  /**
   * Byte length of the traced value; the binary formatter reads exactly this many bytes.
   */
  public int length;
  public TracerEventType type;

  /**
   * Creates a trace descriptor with a given length and tracer event type.
   *
   * @param length        value to set to {@link BaseTraceDescriptor#length}
   * @param traceEventType value to set to {@link BaseTraceDescriptor#type}
   */
  public BaseTraceDescriptor(final int length, final TracerEventType traceEventType) {
    this.length = length;
    this.type = traceEventType;
  }
  


}
