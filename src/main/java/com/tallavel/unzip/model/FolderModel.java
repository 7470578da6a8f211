/*
 * Immutable pair of a folder's display name and path for one breadcrumb step. Both are fixed at
 * construction and hold whatever the caller passed, including null.
 */
package com.tallavel.unzip.model;

/**
 * One entry of the breadcrumb above a file list: the folder's name and its path.
 */
public class FolderModel {
    private final String folderName;
    private final String folderPath;

    public FolderModel(String folderName, String folderPath) {
        this.folderName = folderName;
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
