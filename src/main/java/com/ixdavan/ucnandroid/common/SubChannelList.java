/*
 * Mutable holder for one channel's name, code, image, service id and package type. Only the name
 * and code have getters, so the other three can be set but not read back through this class.
 */
package com.ixdavan.ucnandroid.common;

/**
 * One channel of a package as the channel-list replies give it.
 */
public class SubChannelList {
    private String channelName;
    private String channelCode;
    private String channelImage;
    /**
     * Stays 0 until setChannelServiceId is called.
     */
    private int channelServiceId;
    private String packageChannelType;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public void setChannelServiceId(int channelServiceId) {
        this.channelServiceId = channelServiceId;
    }

    public void setPackageChannelType(String packageChannelType) {
        this.packageChannelType = packageChannelType;
    }
}
