/*
 * Contract for a task that runs, with preparation, success and failure callbacks.
 */
package com.galnonex.galnonex.music.excutor;

public interface IExecutor<T> {

    void execute();

    void onPrepare();

    void onExecuteSuccess(T t);

    void onExecuteFail(Exception e);
}
