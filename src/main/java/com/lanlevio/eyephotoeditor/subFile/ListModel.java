/*
 * Plain mutable pair of resource ids, one for a thumbnail and one for a frame.
 */
package com.lanlevio.eyephotoeditor.subFile;

public class ListModel {

    int frameID;
    int thumbID;

    /**
     * Argument order is thumbnail first, then frame, the reverse of the field declarations.
     */
    public ListModel(int iThumbID, int iFrameID) {
        frameID = iFrameID;
        thumbID = iThumbID;
    }

    public int getFrameID() {
        return frameID;
    }

    public int getThumbID() {
        return thumbID;
    }

    public void setFrameID(int frameID) {
        this.frameID = frameID;
    }

    public void setThumbID(int thumbID) {
        this.thumbID = thumbID;
    }
}
