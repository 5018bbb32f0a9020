/*
 * A callback interface whose single method runs the action identified by an integer id.
 */
package com.symevio.bibliaaio.util;

public interface RunnableTask
{
    public void executeTask(int actionId);
}
