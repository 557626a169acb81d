/*
 * Persistent person record keyed by an integer id, with name fields and a gender char. It links to
 * eight one-to-one detail records and to three eagerly loaded lists of org, phone and room
 * entries, and every one of these links cascades all operations. Beyond the plain accessors,
 * getEffectiveOrgPerson picks one org entry by sorting the list and checking the special status.
 * getEffectiveOuString turns that choice into text, with "-" as the fallback, and isActive reads
 * the leaving date from the special record. Equality and hash rest on id alone.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
public class BasicPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The caller assigns the id, as no generation strategy is declared.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    private String firstname;
    private String academicTitle;
    private String lastname;
    /**
     * gender is a non-nullable column; a new instance starts as 'u', so it can be saved before
     * setGender is called.
     */
    @Basic(optional = false)
    @Column(nullable = false)
    private char gender = 'u';
    private String nameAffix;
    /**
     * Each one-to-one detail cascades ALL, so persisting, merging or removing the person does the
     * same to the linked record.
     */
    @OneToOne(cascade = {CascadeType.ALL})
    private AbsentPerson absentee;
    @OneToOne(cascade = {CascadeType.ALL})
    private AssignmentPerson assigned;
    @OneToOne(cascade = {CascadeType.ALL})
    private BirthPerson birth;
    @OneToOne(cascade = {CascadeType.ALL})
    private CouncilPerson council;
    @OneToOne(cascade = {CascadeType.ALL})
    private DelegatedPerson delegated;
    @OneToOne(cascade = {CascadeType.ALL})
    private GovernmentPerson gov;
    @OneToOne(cascade = {CascadeType.ALL})
    private InstructionPerson instruction;
    @OneToOne(cascade = {CascadeType.ALL})
    private SpecialPerson special;
    /**
     * The OrgPerson side owns this link through its basic field. EAGER loads the list together
     * with the person, and orphanRemoval deletes any OrgPerson that is dropped from the list.
     */
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.EAGER, mappedBy = "basic", orphanRemoval = true)
    private List<OrgPerson> org;
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.EAGER, mappedBy = "basic", orphanRemoval = true)
    private List<PhonePerson> phone;
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.EAGER, mappedBy = "basic", orphanRemoval = true)
    private List<RoomPerson> room;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getAcademicTitle() {
        return academicTitle;
    }

    public void setAcademicTitle(String academictitle) {
        this.academicTitle = academictitle;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public char getGender() {
        return gender;
    }

    public void setGender(char gender) {
        this.gender = gender;
    }

    public String getNameAffix() {
        return nameAffix;
    }

    public void setNameAffix(String nameaffix) {
        this.nameAffix = nameaffix;
    }

    public AbsentPerson getAbsentee() {
        return absentee;
    }

    public void setAbsentee(AbsentPerson absentee) {
        this.absentee = absentee;
    }

    public AssignmentPerson getAssigned() {
        return assigned;
    }

    public void setAssigned(AssignmentPerson assigned) {
        this.assigned = assigned;
    }

    public BirthPerson getBirth() {
        return birth;
    }

    public void setBirth(BirthPerson birth) {
        this.birth = birth;
    }

    public CouncilPerson getCouncil() {
        return council;
    }

    public void setCouncil(CouncilPerson council) {
        this.council = council;
    }

    public DelegatedPerson getDelegated() {
        return delegated;
    }

    public void setDelegated(DelegatedPerson delegated) {
        this.delegated = delegated;
    }

    public GovernmentPerson getGov() {
        return gov;
    }

    public void setGov(GovernmentPerson gov) {
        this.gov = gov;
    }

    public InstructionPerson getInstruction() {
        return instruction;
    }

    public void setInstruction(InstructionPerson instruction) {
        this.instruction = instruction;
    }

    public SpecialPerson getSpecial() {
        return special;
    }

    public void setSpecial(SpecialPerson special) {
        this.special = special;
    }

    public List<OrgPerson> getOrg() {
        return org;
    }

    public void setOrg(List<OrgPerson> org) {
        this.org = org;
    }

    public List<PhonePerson> getPhone() {
        return phone;
    }

    public void setPhone(List<PhonePerson> phone) {
        this.phone = phone;
    }

    public List<RoomPerson> getRoom() {
        return room;
    }

    public void setRoom(List<RoomPerson> room) {
        this.room = room;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof BasicPerson)) {
            return false;
        }
        BasicPerson other = (BasicPerson) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "idvk.zvd6.ejb.regular.BasicPerson[id=" + id + "]";
    }

    /**
     * Only a list of exactly three entries is considered, and any other size gives null; a null
     * org list or a null special record throws NullPointerException. After sorting, the three
     * listed special statuses take index 2, while any other status takes index 1 and falls back to
     * index 0. An entry whose trimmed ou is empty counts as unset. Example: sorted ou values "",
     * "L3/AAC", "" give the second entry for an ordinary status and null for one of the three
     * listed statuses.
     */
    public OrgPerson getEffectiveOrgPerson() {
        if (getOrg().size() == 3) {
            // The persistent list is sorted in place, so calling this method reorders org; a null
            // ouType throws NullPointerException.
            Collections.sort(getOrg(), new Comparator<OrgPerson>() {
                @Override
                public int compare(OrgPerson o1, OrgPerson o2) {
                    return o1.getOuType().compareTo(o2.getOuType());
                }
            });

            // Hack für Externe Mitarbeiter etc.
            if (getSpecial().getStatus().trim().equals("Externe Mitarbeiterin") || getSpecial().getStatus().trim().equals("Externer Mitarbeiter") || getSpecial().getStatus().trim().equals("i.d.B. abgeordnete Pers.")) {
                if (!(getOrg().get(2).getOu().trim().isEmpty())) {
                    return getOrg().get(2);
                } else {
                    return null;
                }
            } else {
                if (!(getOrg().get(1).getOu().trim().isEmpty())) {
                    return getOrg().get(1);
                } else if (!(getOrg().get(0).getOu().trim().isEmpty())) {
                    return getOrg().get(0);
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Any NullPointerException during the choice becomes "-", and that includes the one raised
     * when getEffectiveOrgPerson returns null because no entry qualifies. The facade's ou filter
     * then compares this text.
     */
    public String getEffectiveOuString() {
        try {
            return getEffectiveOrgPerson().getOu();
        } catch (java.lang.NullPointerException ex) {
            return "-";
        }
    }

    /**
     * Gives false only when special.leaving is set and lies before the current instant, so a
     * leaving instant earlier today already counts as inactive. A null leaving gives true, and a
     * null special record throws NullPointerException. Example: leaving yesterday gives false,
     * leaving tomorrow gives true.
     */
    public boolean isActive() {
        if (getSpecial().getLeaving() != null) {
            if (getSpecial().getLeaving().before(new Date())) {
                return false;
            }
        }
        return true;
    }
}
