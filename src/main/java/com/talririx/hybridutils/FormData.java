/*
 * An immutable name/value pair: both fields are final, are set once by the constructor and are
 * exposed only through getters.
 */
package com.talririx.hybridutils;

/**
 * One form field of a multipart POST.
 */
public class FormData {

    private final String paramName;
    private final String paramValue;

    public FormData(String paramName, String paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }
}
