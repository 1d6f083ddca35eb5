package com.talririx.hybridinter;

/** Keeps the code and the text that a task last handed back; code stays null until it has. */
public class RecordingTaskCallback implements TaskCallback {

    public Integer code;
    public String result;

    @Override
    public void mycallBack(int taskCode, String result) {
        code = taskCode;
        this.result = result;
    }

    @Override
    public void mycallBack(int taskCode, boolean result) {
    }
}
