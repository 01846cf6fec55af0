package com.norriria.proxy;

/**
 * 错误信息
 */
public class ProxyError {
    /**
     * Public mutable fields; a new instance leaves code 0 and msg null until set.
     */
    public int code;
    public String msg;
}
