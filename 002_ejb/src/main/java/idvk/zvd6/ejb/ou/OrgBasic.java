/*
 * Persistent organisational unit record keyed by kurzname and carrying a langname; its equality,
 * hash and text form all rest on that key alone.
 */
package idvk.zvd6.ejb.ou;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class OrgBasic implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * kurzname is the primary key, and the caller must assign it because no generation strategy is
     * declared; the column rejects null.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private String kurzname;
    private String langname;

    public String getKurzname() {
        return kurzname;
    }

    public void setKurzname(String kurzname) {
        this.kurzname = kurzname;
    }

    public String getLangname() {
        return langname;
    }

    public void setLangname(String langname) {
        this.langname = langname;
    }

    @Override
    public int hashCode() {
        // Returns the key's hash, or 0 for a null key, so the hash agrees with equals and
        // instances behave in hash-based sets.
        int hash = 0;
        hash += (kurzname != null ? kurzname.hashCode() : 0);
        return hash;
    }

    /**
     * instanceof is false for null and for other types, so those arguments give false.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof OrgBasic)) {
            return false;
        }
        OrgBasic other = (OrgBasic) object;
        if ((this.kurzname == null && other.kurzname != null) || (this.kurzname != null && !this.kurzname.equals(other.kurzname))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "idvk.zvd6.ejb.ou.OrgBasic[id=" + kurzname + "]";
    }
}
