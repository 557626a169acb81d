/*
 * Stores one organisational unit entry of an LMS person: the unit text and an LmsPosition
 * constant, linked to its person through basic.
 */
package idvk.zvd6.ejb.lms;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Owning side of LmsBasicPerson's "org" list; the id is generated.
 */
@Entity
public class LmsOrgPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    private Long id;
    private String ou;
    /**
     * No enum mapping is declared, so JPA stores the constant's ordinal, and reordering
     * LmsPosition changes what stored rows mean.
     */
    private LmsPosition ouType;
    @ManyToOne
    private LmsBasicPerson basic;

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public LmsPosition getOuType() {
        return ouType;
    }

    public void setOuType(LmsPosition ouType) {
        this.ouType = ouType;
    }

    /**
     * Must be called before persist, or the row's foreign key stays null and the entry belongs to
     * no person.
     */
    public void setBasic(LmsBasicPerson basic) {
        this.basic = basic;
    }
}
