package com.ixdavan.ucnandroid.presentation.dummy;

/**
 * A channels item representing a piece of content.
 */
public class DummyChannel{

    String chName;

    /**
     * Plain holder of one channel name; the constructor and setter store it as given, null
     * included.
     */
    public DummyChannel(String chName) {
        this.chName = chName;
           }
    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }
}
