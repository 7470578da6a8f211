/*
 * Event object carrying one mutable edit flag, with the same shape as EventClass.
 */
package com.tallavel.unzip.event;

public class EventEdit {

    private boolean isEdit;

    /**
     * A null argument throws NullPointerException on unboxing.
     */
    public EventEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
