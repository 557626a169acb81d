/*
 * Holds one absence of a regular person: a reason text with a start and an end date, under an id
 * the caller sets. ImportIT expects the ABWESENHEIT text and the ABWESENHEITBIS date here, for
 * example Urlaub until 24.12.2026.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class AbsentPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * No generator: the id is set before persist and may not be null.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    private String absent;
    /**
     * Both dates are mapped as DATE, so any time of day is dropped when the row is stored.
     */
    @Temporal(TemporalType.DATE)
    private Date henceforward;
    @Temporal(TemporalType.DATE)
    private Date unto;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public Date getHenceforward() {
        return henceforward;
    }

    public void setHenceforward(Date henceforward) {
        this.henceforward = henceforward;
    }

    public Date getUnto() {
        return unto;
    }

    public void setUnto(Date unto) {
        this.unto = unto;
    }
}
