/*
 * Holds the special assignment of a regular person as two strings, a type and an annex, under an
 * id the caller sets before persist.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class AssignmentPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the caller; the column is declared not nullable.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    private String type;
    /**
     * ImportIT expects the SONDERVERWENDUNGZUSATZ column here, for example Team.
     */
    private String annex;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnnex() {
        return annex;
    }

    public void setAnnex(String annex) {
        this.annex = annex;
    }
}
