package com.galmevik.components.client.moleditor;

/** Represents an action view button widget. */
public class TUpdateAction  extends TUpdateItem {

    /**
     * Keeps no state: the name, enabled and checked values are ignored.
     */
    public TUpdateAction(String aName) {}



    public void setEnabled(boolean aEnabled) {

    }


    public void setChecked(boolean aChecked) {

    }

}
