/*
 * Binds the NetworkConfig XML element through XStream aliases; getStationNo returns null when no
 * StationNo was read.
 */
package com.nordano.commons.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 网络配置（NetworkConfig.xml）。
 */
@XStreamAlias("NetworkConfig")
public class NetworkConfig extends ConfigurationItem {
    /**
     * 网点编号。
     */
    @XStreamAlias("StationNo")
    private Integer stationNo;

    public Integer getStationNo() {
        return stationNo;
    }
}
