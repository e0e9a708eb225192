package com.obdevia.filestosd.models;

import com.obdevia.filestosd.utils.AdConstants;

import java.util.Stack;

public class FoldersHistory {
    /**
     * A new history of visited folders that starts at the listed root.
     */
    public Stack<String> getHistory() {
        Stack<String> history = new Stack<>();
        history.push(AdConstants.FILEPATH);
        return history;
    }
}
