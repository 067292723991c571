/*
 * Declares start, stop and destroy callbacks, each taking no arguments and returning nothing.
 */
package com.xh.library.cache.meteor;

public abstract interface Lifecycle
{
    public abstract void start();

    public abstract void stop();

    public abstract void destroy();
}
