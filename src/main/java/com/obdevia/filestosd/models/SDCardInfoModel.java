package com.obdevia.filestosd.models;

/**
 * Free and total bytes of a storage volume.
 */
public class SDCardInfoModel {
    public long free;
    public long total;
}
