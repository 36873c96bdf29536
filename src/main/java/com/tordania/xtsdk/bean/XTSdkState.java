/*
 * Result value handed to SDK callbacks, made of a three-way code and a message. The factory
 * methods fix the code, and each is* method compares it by identity. A state therefore answers
 * true to at most one of those checks, and to none if the public code field is set to null.
 */
package com.tordania.xtsdk.bean;

public class XTSdkState {

    public Code code;
    public String msg;

    public static XTSdkState getCodeSuccess(String msg) {
        return new XTSdkState(Code.success, msg);
    }

    public static XTSdkState getCodeCancel(String msg) {
        return new XTSdkState(Code.cancel, msg);
    }

    public static XTSdkState getCodeError(String msg) {
        return new XTSdkState(Code.error, msg);
    }

    public XTSdkState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == Code.success;
    }

    public boolean isCancel() {
        return code == Code.cancel;
    }

    public boolean isError() {
        return code == Code.error;
    }

    @Override
    public String toString() {
        return "XTSdkState{" + "code=" + code + ", msg='" + msg + '\'' + '}';
    }

    public enum Code {
        success, cancel, error;
    }
}
