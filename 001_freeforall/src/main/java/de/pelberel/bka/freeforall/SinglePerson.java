/*
 * Flat data object that the People web service returns, copied from a BasicPerson record. The
 * converting constructor fills in names, gender, OU, academic title, the phone and room numbers
 * and the assignment data; mail and display name are left for the caller to set. factory wraps the
 * constructor and returns null for a record whose id is 0. The phone and room collections are
 * handed out and replaced by reference, not copied.
 */
package de.pelberel.bka.freeforall;

import idvk.zvd6.ejb.regular.BasicPerson;
import idvk.zvd6.ejb.regular.PhonePerson;
import idvk.zvd6.ejb.regular.RoomPerson;

import java.util.ArrayList;
import java.util.Collection;

public class SinglePerson {

    /**
     * JAXB binding under JAX-WS needs a public no-argument constructor to create the object when
     * binding it.
     */
    public SinglePerson() {}

    /**
     * A null record leaves every field at its default: null employee number and strings, gender
     * 'u', and empty phone and room lists.
     */
    public SinglePerson(BasicPerson b) {
        if (b != null) {
            setEmployeenumber(b.getId());
            setFirstname(b.getFirstname());
            setLastname(b.getLastname());
            setGender(b.getGender());
            setAcademicTitle(b.getAcademicTitle());
            // The OU is taken from the record's effective OU string, whose prefix People.filtern
            // later tests.
            setOu(b.getEffectiveOuString());
            // Only the number of each phone and room entry is copied, appended to the lists set up
            // at their declarations.
            for (PhonePerson tmp : b.getPhone()) {
                phone.add(tmp.getPhonenumber());
            }
            for (RoomPerson tmp : b.getRoom()) {
                room.add(tmp.getRoomnumber());
            }
            // Assignment type and annex both come from the record's assigned object.
            setSpecialAssignmentType(b.getAssigned().getType());
            setAdditionalInfo(b.getAssigned().getAnnex());
            setNameAffix(b.getNameAffix());
        }
    }
    /**
     * For example, a record with id 0 gives null, and any other id gives the filled object.
     */
    static public SinglePerson factory(BasicPerson b) {
        SinglePerson t = new SinglePerson(b);
        if (t.getEmployeenumber()!=0) {
            return t;
        } else {
            return null;
        }
    }
    private Integer employeenumber;
    private String firstname;
    private String lastname;
    /**
     * The value 'u' survives only when no record was given, since the constructor otherwise
     * overwrites it.
     */
    private char gender = 'u';
    private String academicTitle;
    private String nameAffix;
    private String ou;
    /**
     * Starts empty so the constructor can append without a null check; the getter and setter
     * expose this same collection.
     */
    private Collection<String> phone = new ArrayList();
    private Collection<String> room = new ArrayList();
    private String specialAssignmentType;
    private String additionalInfo;
    /**
        Meist besteht das Objekt hier, weil es gefunden wurde. mail muss dann wohl
        aus der mailuserBean kommen.
     */
    private String mail;
    //mailuserdisplayname
    private String displayName;

    public String getAcademicTitle() {
        return academicTitle;
    }

    public void setAcademicTitle(String academicTitle) {
        this.academicTitle = academicTitle;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public Integer getEmployeenumber() {
        return employeenumber;
    }

    public void setEmployeenumber(Integer employeenumber) {
        this.employeenumber = employeenumber;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public char getGender() {
        return gender;
    }

    public void setGender(char gender) {
        this.gender = gender;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public Collection<String> getPhone() {
        return phone;
    }

    public void setPhone(Collection<String> phone) {
        this.phone = phone;
    }

    /**
     * Returns the live list, so changes by the caller, such as clear, alter this object.
     */
    public Collection<String> getRoom() {
        return room;
    }

    public void setRoom(Collection<String> room) {
        this.room = room;
    }

    public String getSpecialAssignmentType() {
        return specialAssignmentType;
    }

    public void setSpecialAssignmentType(String specialAssignmentType) {
        this.specialAssignmentType = specialAssignmentType;
    }

    public String getNameAffix() {
        return nameAffix;
    }

    public void setNameAffix(String nameAffix) {
        this.nameAffix = nameAffix;
    }



}//class SinglePerson
