/*
 * Persistent delegation record for one person: an integer id, a delegated text and a period from
 * henceforward to unto, kept as calendar dates. BasicPerson reaches it through a cascading
 * one-to-one link, and equality and hash rest on id alone.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class DelegatedPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * No generation strategy is declared, so the id must be set before persisting; the column
     * rejects null.
     */
    @Id
    @Basic(optional = false)
    @PrimaryKeyJoinColumn
    @Column(nullable = false)
    private Integer id;
    private String delegated;
    /**
     * TemporalType.DATE keeps only the day, so any time of day set here is lost once the record is
     * saved and reloaded.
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

    public String getDelegated() {
        return delegated;
    }

    public void setDelegated(String delegated) {
        this.delegated = delegated;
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

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * instanceof fails for null and for other types, giving false; otherwise matching ids decide.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DelegatedPerson)) {
            return false;
        }
        DelegatedPerson other = (DelegatedPerson) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "idvk.zvd6.ejb.regular.DelegatedPerson[id=" + id + "]";
    }
}
