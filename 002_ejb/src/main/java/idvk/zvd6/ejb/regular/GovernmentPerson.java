/*
 * Holds a regular person's civil service designation and position as strings, keyed by an id the
 * caller sets before persist.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class GovernmentPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned, not generated; the column is declared not nullable.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    private String designation;
    /**
     * ImportIT expects the FUNKTION column here, for example Leiterin.
     */
    private String position;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
