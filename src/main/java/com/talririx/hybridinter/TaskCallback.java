package com.talririx.hybridinter;

/**
 * Result of a background job: a numbered string result (a file path, a server response), or a
 * numbered yes/no result.
 */
public interface TaskCallback {

    void mycallBack(int taskCode, String result);

    void mycallBack(int taskCode, boolean result);
}
