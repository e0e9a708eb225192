package com.obdevia.filestosd.utils;

public interface RecycleItemClick {
    /**
     * l is the selected size after the click; isChecked tells whether the entry was checked before.
     */
    void onClick(long l, int position, boolean isChecked);
}
