/*
 * Holds one mutable edit flag, set at construction and changeable later.
 */
package com.tallavel.unzip.event;

public class EventClass {
    private boolean isEdit;

    /**
     * Passing null throws NullPointerException when unboxed into the primitive field.
     */
    public EventClass(Boolean back) {
        isEdit = back;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }
}
