/*
 * Holds an agenda item made of a title, an address and two int values for an image and an icon,
 * all set once in the constructor through their setters and changeable through the setters
 * afterwards.
 */
package com.welrinia.events.Model;

public class Agenda {
    private String agendaTitle;
    private int agendaIconResourse;
    private int agendaImagegResourse;
    private String agendaAddress;
    /**
     * The parameters come in the order image, title, address, icon, which differs from the order
     * of the calls below. Both image and icon are int values, so the compiler will not catch them
     * being passed in swapped positions.
     */
    public Agenda(int imageResourse, String title, String address, int iconResourse) {
        setAgendaImagegResourse(imageResourse);
        setAgendaIconResourse(iconResourse);
        setAgendaTitle(title);
        setAgendaAddress(address);
    }

    public int getAgendaIconResourse() {
        return agendaIconResourse;
    }

    public void setAgendaIconResourse(int agendaIconResourse) {
        this.agendaIconResourse = agendaIconResourse;
    }

    public int getAgendaImagegResourse() {
        return agendaImagegResourse;
    }

    public void setAgendaImagegResourse(int agendaImagegResourse) {
        this.agendaImagegResourse = agendaImagegResourse;
    }

    public String getAgendaTitle() {
        return agendaTitle;
    }

    public void setAgendaTitle(String agendaTitle) {
        this.agendaTitle = agendaTitle;
    }

    public String getAgendaAddress() {
        return agendaAddress;
    }

    public void setAgendaAddress(String agendaAddress) {
        this.agendaAddress = agendaAddress;
    }
}
