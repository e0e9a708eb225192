/*
 * One-method callback interface; BackScreen takes no arguments and returns nothing.
 */
package com.obdevia.filestosd.utils;

public interface adBackScreenListener {
    void BackScreen();
}
