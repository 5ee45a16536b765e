/*
 * A unit of work that an ISafeExecutor runs through execute.
 */
package com.norberen.cobol.runtime.threading;

public interface IExecutable {
    void execute();
}
