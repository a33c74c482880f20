/*
 * Holds the QR and NFC entries of a contact from JSON.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable {

    /**
     * Starts as an empty list, so a missing qr key still gives a usable list, while a missing nfc
     * key leaves nfc null.
     */
    @SerializedName("qr")
    private ArrayList<QR> qr = new ArrayList<QR>();
    @SerializedName("nfc")
    private ArrayList<Nfc> nfc = null;

    public ArrayList<QR> getQr() {
        return qr;
    }

    public void setQr(ArrayList<QR> qr) {
        this.qr = qr;
    }

    public ArrayList<Nfc> getNfc() {
        return nfc;
    }

    public void setNfc(ArrayList<Nfc> nfc) {
        this.nfc = nfc;
    }
}
