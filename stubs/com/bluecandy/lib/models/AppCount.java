/* Replacement for the com.bluecandy.lib install-count answer, filled by Gson. */
package com.bluecandy.lib.models;

public class AppCount {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
