/*
 * Pairs a document file name with its URL, both filled by Gson from the document_* keys and left
 * null when a key is absent.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentData {

    @SerializedName("document_file_name")
    @Expose
    private String documentFileName;
    @SerializedName("document_url")
    @Expose
    private String documentUrl;

    public String getDocumentFileName() {
        return documentFileName;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }
}
