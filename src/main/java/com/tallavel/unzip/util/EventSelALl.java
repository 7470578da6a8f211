/*
 * Event carrying one mutable select-all flag, stored as a primitive and returned boxed.
 */
package com.tallavel.unzip.util;

public class EventSelALl {

    private boolean isSelAll;

    /**
     * A null argument here or to setSelAll throws NullPointerException on unboxing.
     */
    public EventSelALl(Boolean isSelAll) {
        this.isSelAll = isSelAll;
    }

    public void setSelAll(Boolean selAll) {
        isSelAll = selAll;
    }

    public Boolean getSelAll(){
        return isSelAll;
    }
}
