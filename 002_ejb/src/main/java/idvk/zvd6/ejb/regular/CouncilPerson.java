/*
 * Stores a regular person's work council entry as one string under a caller-set id.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class CouncilPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * No generator: the caller sets the id before persist.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    /**
     * ImportIT expects the PERSONALSTELLE column here, for example PS1.
     */
    private String workCouncil;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWorkCouncil() {
        return workCouncil;
    }

    public void setWorkCouncil(String workCouncil) {
        this.workCouncil = workCouncil;
    }
}
