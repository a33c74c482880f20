/*
 * Holds one document entry that Gson reads from a JSON object: a file name, a thumbnail and a URL.
 * Each is a String that stays null when its key is absent.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

public class Video {

    /**
     * Every key carries a document_ prefix, so Gson fills these three fields only from
     * document_file_name, document_thumb and document_url and ignores other keys.
     */
    @SerializedName("document_file_name")
    private String documentFileName;
    @SerializedName("document_thumb")
    private String documentThumb;

    @SerializedName("document_url")
    private String documentUrl;

    public String getDocumentFileName() {
        return documentFileName;
    }

    public void setDocumentFileName(String documentFileName) {
        this.documentFileName = documentFileName;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getDocumentThumb() {
        return documentThumb;
    }

    public void setDocumentThumb(String documentThumb) {
        this.documentThumb = documentThumb;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

}
