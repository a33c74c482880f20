/*
 * Gson envelope for an agenda reply: the JSON result object becomes agendaResult and status an int
 * code, which stays 0, the int default, when the key is absent.
 */
package com.welrinia.events.Result;

import com.google.gson.annotations.SerializedName;

public class AgendaRootResult {

    @SerializedName("result")
    private AgendaResult agendaResult;

    @SerializedName("status")
    private int status;

    public AgendaResult getAgendaResult() {
        return agendaResult;
    }

    public void setAgendaResult(AgendaResult agendaRoot) {
        this.agendaResult = agendaRoot;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
