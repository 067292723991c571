/*
 * Carries a network outcome in one of two shapes. Success constructors set enabled and data, with
 * code -1 and an empty message. Failure constructors force enabled to false and keep type, code
 * and message, leaving data null. Shorter constructors chain down and fill the omitted type or
 * code with -1.
 */
package com.xh.library.net.model;

public class NetResultImpl implements Result {
    private boolean enabled;

    private int type;

    private int code;

    private String message;

    private Object data;

    public NetResultImpl(boolean enabled) {
        this(enabled, null);
    }

    public NetResultImpl(boolean enabled, Object data) {
        this(enabled, -1, data);
    }

    public NetResultImpl(boolean enabled, int type, Object data) {
        this.enabled = enabled;
        this.type = type;
        this.data = data;
        this.code = -1;
        this.message = "";
    }

    /**
     * A message on its own gives type -1 and code -1.
     */
    public NetResultImpl(String message) {
        this(-1, message);
    }

    public NetResultImpl(int code, String message) {
        this(-1, code, message);
    }

    /**
     * Data is never assigned here, so getData returns null for failures.
     */
    public NetResultImpl(int type, int code, String message) {
        this.enabled = false;
        this.type = type;
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
