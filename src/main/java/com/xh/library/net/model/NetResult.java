/*
 * Declares a result contract: an enabled flag, a data payload and a message.
 */
package com.xh.library.net.model;

public interface NetResult {

    boolean isEnabled();

    Object getData();

    String getMessage();

}
