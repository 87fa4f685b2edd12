/*
 * Describes one received file: where it lies, when it arrived and how large it is, its type, the
 * line, station and node it belongs to, and a status built up from flags.
 */
package com.nordano.commons.fileserver;

import com.nordano.commons.application.IllegalType;

import java.io.File;
import java.util.Date;

/**
 * 接收文件信息实体。
 */
public class FileEntry {
    private String name;
    private String path;
    private Date receivedTime;
    private long size;
    /**
     * Bit set of the IllegalType values added through addFileStatus; 0 means none has been added.
     */
    private int fileStatus;
    private int fileType;
    private String lineID;
    private String stationID;
    private String nodeID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReceivedTime(Date receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Joins path and name with the platform separator, so path should not end in one or it appears
     * twice.
     */
    public String getFullName() {
        return path + File.separator + name;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    /**
     * ORs the type's value into the status, so statuses accumulate; adding the same type twice
     * changes nothing.
     */
    public void addFileStatus(IllegalType type) {
        this.fileStatus |= type.intValue();
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getLineID() {
        return lineID;
    }

    public String getStationID() {
        return stationID;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setLineID(String lineID) {
        this.lineID = lineID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }
}
