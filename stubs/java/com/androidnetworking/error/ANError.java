// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves.
package com.androidnetworking.error;

/** A failed request: the reply's body, or the failure's message. */
public class ANError extends Exception {

    /**
     * The library's ANError also carries an error code and detail; this stub keeps only the body
     * text.
     */
    public ANError(String errorBody) {
        super(errorBody);
    }

    public String getErrorBody() {
        return getMessage();
    }
}
