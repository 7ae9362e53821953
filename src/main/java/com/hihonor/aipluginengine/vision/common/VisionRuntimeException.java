/*
 * Unchecked exception for vision runtime failures. It can be built with no message, with a message
 * and an optional cause, or with an integer error code written into the message text.
 */
package com.hihonor.aipluginengine.vision.common;

/**
 * 运行时异常类
 */
public class VisionRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -4250749313452304587L;

    public VisionRuntimeException() {
    }

    public VisionRuntimeException(int errorCode) {
        super("got ai rumtime exception,errorCode = " + errorCode);
    }

    public VisionRuntimeException(String message) {
        super(message);
    }
    public VisionRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
