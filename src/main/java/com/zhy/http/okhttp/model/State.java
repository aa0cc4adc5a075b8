/*
 * Models the display state of a request as one of several subclasses; their constructors are
 * private, so instances come from the static factories. from maps a Data result: a null result
 * becomes NoData, a success becomes Success or NoData depending on its value and the
 * allowEmptyData flag, and a failure becomes Error carrying the throwable's message.
 */
package com.zhy.http.okhttp.model;

import java.util.Collection;
import java.util.Map;

public abstract class State {

    public static State loading(){
        return new Loading();
    }

    public static State from(Data<?> result){
        return from(result, false);
    }

    /**
     * With allowEmptyData false, a null value, an empty Collection or an empty Map counts as no
     * data. For example, a success holding an empty list gives NoData, while with true it gives
     * Success.
     */
    public static State from(Data<?> result, boolean allowEmptyData){
        if(result == null){
            return noData();
        }

        if(result.isSuccess()){
            if(!allowEmptyData) {
                Object data = result.getValue();
                if (data == null) {
                    return noData();
                }
                if (data instanceof Collection<?>) {
                    if (((Collection<?>) data).size() == 0) return noData();
                }
                if (data instanceof Map<?, ?>) {
                    if (((Map<?, ?>) data).size() == 0) return noData();
                }
            }
            return success();
        } else {
            // isSuccess being false means a throwable is present, so getFailure is non-null here.
            // The Error gets fixed codes and the throwable's message, which may itself be null.
            return new Error(10001, 0, result.getFailure().getMessage());
        }
    }
    public static State success(){
        return new Success();
    }

    public static State error(int responseCode, int code, String message){
        return new Error(responseCode, code, message);
    }

    public static State noData(){
        return new NoData();
    }

    public static class Loading extends State{
        private Loading(){}
    }

    public static class NoData extends State{
        private NoData(){}
    }

    public static class Success extends State{
        private Success(){}
    }

    /**
     * Keeps the HTTP response code apart from the status. Both the factory and the constructor
     * take the response code first and the status second.
     */
    public static class Error extends State{
        private int status;
        private int httpResponseCode;
        private String errorMessage;
        private Error(int responseCode, int status, String message){
            this.status = status;
            this.httpResponseCode = responseCode;
            this.errorMessage = message;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getHttpResponseCode() {
            return httpResponseCode;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class NetError extends State{
        private String message;
        private NetError(String message){
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
