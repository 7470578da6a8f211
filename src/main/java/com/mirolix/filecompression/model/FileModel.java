/*
 * Plain holder for one listed file or archive entry. Its name, type, time, size and path are all
 * kept as strings, set and read through paired accessors, and an edit flag starts false.
 */
package com.mirolix.filecompression.model;

public class FileModel {

    String FileName;
    String FileType;
    String FileTime;
    String FileSize;
    String FilePath;
    boolean isEdit = false;

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public void setFileTime(String fileTime) {
        FileTime = fileTime;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getFilePath() {
        return FilePath;
    }


    public String getFileName() {
        return FileName;
    }

    public String getFileType() {
        return FileType;
    }

    public String getFileTime() {
        return FileTime;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    /**
     * Boxes the primitive flag, so callers always get a non-null Boolean.
     */
    public Boolean getEdit() {
        return isEdit;
    }
}
