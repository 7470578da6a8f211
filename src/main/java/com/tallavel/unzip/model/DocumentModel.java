/*
 * Plain mutable holder for one storage document's name, path, type, size and modification time,
 * with no logic of its own.
 */
package com.tallavel.unzip.model;

/**
 * A document or archive found on storage. Size in bytes, dateModify in milliseconds.
 * Equality is identity: the selection lists hold the same instances as the adapters.
 */
public class DocumentModel {
    /**
     * No constructor sets these fields, so each starts as null or 0 until the code that builds the
     * model fills it.
     */
    private String documentName;
    private String documentPath;
    /**
     * Kept as a string, not as the FileType enum that FileBean uses.
     */
    private String documentType;
    private long documentSize;
    private long documentDateModify;

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public long getDocumentSize() {
        return documentSize;
    }

    public void setDocumentSize(long documentSize) {
        this.documentSize = documentSize;
    }

    public long getDocumentDateModify() {
        return documentDateModify;
    }

    public void setDocumentDateModify(long documentDateModify) {
        this.documentDateModify = documentDateModify;
    }
}
