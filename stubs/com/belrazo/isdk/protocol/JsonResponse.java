// Stands in for the collaboration SDK's native core: one reply of its JSON protocol.
package com.belrazo.isdk.protocol;

public class JsonResponse {
    public enum ResponseCodeType {
        SUCCESS, ERROR
    }

    private final ResponseCodeType codeType;
    private final int errorCode;
    private final String errorDescription;
    private final JsonResponseData datas;
    private final boolean requestDone;

    public JsonResponse(ResponseCodeType codeType, int errorCode, String errorDescription, JsonResponseData datas, boolean requestDone) {
        this.codeType = codeType;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.datas = datas;
        this.requestDone = requestDone;
    }

    public ResponseCodeType getCodeType() {
        return codeType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public JsonResponseData getDatas() {
        return datas;
    }

    public boolean isRequestSuccess() {
        return codeType == ResponseCodeType.SUCCESS;
    }

    public boolean isRequestDone() {
        return requestDone;
    }

    @Override
    public String toString() {
        return "JsonResponse{code=" + codeType + ", error=" + errorCode + " " + errorDescription + ", data=" + datas + "}";
    }
}
