/*
 * Holds a title. The constructor stores it through setAgendaTitle, so any logic added to that
 * setter also runs at construction.
 */
package com.welrinia.events.Model;

public class AddTrainingModel {
    private String agendaTitle;
    private int agendaIconResourse;
    private int agendaImagegResourse;
    private String agendaAddress;

    public AddTrainingModel(String title) {
        setAgendaTitle(title);
    }

    public String getAgendaTitle() {
        return agendaTitle;
    }

    public void setAgendaTitle(String agendaTitle) {
        this.agendaTitle = agendaTitle;
    }

}
