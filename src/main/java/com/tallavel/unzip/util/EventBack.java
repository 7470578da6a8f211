/*
 * Immutable event carrying one string, set only in the constructor.
 */
package com.tallavel.unzip.util;

public class EventBack {
    private String keyboardBack;

    public EventBack(String keyboardBack) {
        this.keyboardBack = keyboardBack;
    }

    public String getKeyboardBack(){
        return keyboardBack;
    }
}
