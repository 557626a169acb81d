/*
 * Stores one organisational unit entry of a regular person, tagged with a Position constant.
 * ImportIT expects three such rows per imported person, one with an empty ou when a column was
 * blank.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Owning side of BasicPerson's "org" list; the id is generated.
 */
@Entity
public class OrgPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    private Long id;
    private String ou;
    /**
     * No enum mapping is declared, so JPA stores the ordinal, and reordering Position changes what
     * stored rows mean.
     */
    private Position ouType;
    @ManyToOne
    private BasicPerson basic;

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public Position getOuType() {
        return ouType;
    }

    public void setOuType(Position ouType) {
        this.ouType = ouType;
    }

    /**
     * Must be called before persist, or the row's foreign key stays null.
     */
    public void setBasic(BasicPerson basic) {
        this.basic = basic;
    }
}
