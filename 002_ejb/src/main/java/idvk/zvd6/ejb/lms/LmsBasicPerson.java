package idvk.zvd6.ejb.lms;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

@Entity
public class LmsBasicPerson implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Liefert die OrgPerson zurück, die aktuell relevant sein sollte. Nur bei genau
     * zwei Orgs; bevorzugt die 2. Zeile, wenn sie gefüllt(!) ist
     * @return
     */
    public LmsOrgPerson getEffectiveOrgPerson() {
        // getOrg returns the entity's own list, so sorting reorders the mapped collection in
        // place. A null list throws NullPointerException here.
        List<LmsOrgPerson> l = getOrg();
        // Any count other than two yields null, including zero, one, or three entries.
        if( l.size() == 2 ) {
            // Sorts ascending by ouType, so index 1 is the entry with the larger type. A null
            // ouType throws NullPointerException.
            Collections.sort(l, new Comparator<LmsOrgPerson>() {
                public int compare(LmsOrgPerson lop1, LmsOrgPerson lop2) {
                    return lop1.getOuType().compareTo(lop2.getOuType());
                }
            });
            // A null ou throws NullPointerException. Blank or whitespace-only values are skipped,
            // and if both are blank the result is null.
            if(!l.get(1).getOu().trim().isEmpty())
                return l.get(1);
            else if(!l.get(0).getOu().trim().isEmpty())
                return l.get(0);
        }
        
        return null;
    }
    
    /**
     * Liefert die effektive Organisationseinheit zurück, im Allg. eine Abkürzung.
     * Ohne Eintrag wird "-" geliefert
     * @return
     */
    public String getEffectiveOuString() {
        // The catch covers a null result from getEffectiveOrgPerson and any null list, ou or
        // ouType inside it. The returned ou is never null, because blank or null entries are never
        // chosen.
        try {
            return getEffectiveOrgPerson().getOu();
        } catch(NullPointerException ex) {
            return "-";
        }
    }


    /**
     * Primary key and the only value used by equals and hashCode.
     */
    @Id @Basic(optional = false) @Column(nullable = false)
    private Integer id;
    
    private String lastname;
    private String firstname;
    private String academicTitle;

    /**
     * New instances start with 'u'.
     */
    @Column(nullable = false)
    private char gender = 'u';
    
    private String nameAffix;  
    private String additionalFirstNames;      
    
    /**
     * Persisting, merging or removing the person cascades to gov.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private LmsGovernmentPerson gov;
    private String partTime;
    private String edu;
    
    
    /**
     * LmsOrgPerson owns the link through its basic field, so basic must point to this person for
     * an entry to be stored. Because of orphanRemoval, dropping an entry from the list deletes its
     * row.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, mappedBy="basic", orphanRemoval=true)
    private List<LmsOrgPerson> org;
    
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, mappedBy="basic", orphanRemoval=true)
    private List<LmsPhonePerson> phone;
    
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, mappedBy="basic", orphanRemoval=true)
    private List<LmsRoomPerson> room;
    
    public LmsBasicPerson() {
    }

    /**
     * Liefert die ID zurück
     * @return
     */
    public Integer getId() {
        return id;
    }

    /**
     * Setzt die Id
     * @param id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the additionalFirstNames
     */
    public String getAdditionalFirstnames() {
        return additionalFirstNames;
    }

    /**
     * @param additionalFirstNames the additionalFirstNames to set
     */
    public void setAdditionalFirstnames(String additionalFirstNames) {
        this.additionalFirstNames = additionalFirstNames;
    }

    /**
     * @return the gov
     */
    public LmsGovernmentPerson getGov() {
        return gov;
    }

    /**
     * @param gov
     */
    public void setGov(LmsGovernmentPerson gov) {
        this.gov = gov;
    }

    /**
     * @return the partTime
     */
    public String getPartTime() {
        return partTime;
    }

    /**
     * @param partTime the partTime to set
     */
    public void setPartTime(String partTime) {
        this.partTime = partTime;
    }
    
    /**
     * @return the firstname
     */
    public String getFirstname() {
        return this.firstname;
    }
    
    /**
     * @param firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * @return the edu
     */
    public String getEdu() {
        return edu;
    }

    /**
     * @param edu the edu to set
     */
    public void setEdu(String edu) {
        this.edu = edu;
    }

    /**
     * @return the gender
     */
    public char getGender() {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(char gender) {
        this.gender = gender;
    }

    /**
     * @return the academicTitle
     */
    public String getAcademicTitle() {
        return academicTitle;
    }

    /**
     * @param academicTitle the academicTitle to set
     */
    public void setAcademicTitle(String academicTitle) {
        this.academicTitle = academicTitle;
    }
    
    /**
     * @return the lastname
     */
    public String getLastname() {
        return this.lastname;
    }
    
    /**
     * @param lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * @return the nameAffix
     */
    public String getNameAffix() {
        return nameAffix;
    }

    /**
     * @param nameAffix the nameAffix to set
     */
    public void setNameAffix(String nameAffix) {
        this.nameAffix = nameAffix;
    }
    
    /**
     * @return the org
     */
    public List<LmsOrgPerson> getOrg() {
        return org;
    }

    /**
     * @param org the org to set
     */
    public void setOrg(List<LmsOrgPerson> org) {
        this.org = org;
    }

    /**
     * @return the phone
     */
    public List<LmsPhonePerson> getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(List<LmsPhonePerson> phone) {
        this.phone = phone;
    }

    /**
     * @return the room
     */
    public List<LmsRoomPerson> getRoom() {
        return room;
    }

    /**
     * @param room the room to set
     */
    public void setRoom(List<LmsRoomPerson> room) {
        this.room = room;
    }


    /**
     * Depends only on id; instances without an id all hash to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof LmsBasicPerson)) {
            return false;
        }
        LmsBasicPerson other = (LmsBasicPerson) object;
        // Two instances with a null id count as equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "idvk.zvd6.ejb.lms.LmsBasicPerson[id=" + id + "]";
    }

}
