// Stand-in for com.billy.cc.core.component.CCResult of the CC component bus (com.billy.cc:cc).
package com.billy.cc.core.component;

/** The answer of one CC call: success (optionally with one no-key data item) or an error message. */
public class CCResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_ERROR_UNSUPPORTED_ACTION_NAME = -2;

    private final int mCode;
    private final String mErrorMessage;
    private final Object mData;

    private CCResult(int code, String errorMessage, Object data) {
        mCode = code;
        mErrorMessage = errorMessage;
        mData = data;
    }

    public static CCResult success() {
        return new CCResult(CODE_SUCCESS, null, null);
    }

    public static CCResult successWithNoKey(Object data) {
        return new CCResult(CODE_SUCCESS, null, data);
    }

    public static CCResult error(String message) {
        return new CCResult(CODE_ERROR, message, null);
    }

    public static CCResult errorUnsupportedActionName() {
        return new CCResult(CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name", null);
    }

    public boolean isSuccess() {
        return mCode == CODE_SUCCESS;
    }

    public int getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItemWithNoKey() {
        return (T) mData;
    }
}
