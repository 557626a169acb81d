/*
 * Collects a regular person's other status fields under a caller-set id: a ban note, a status, a
 * teleworking flag and a leaving date. ImportIT expects the AUSTRITT column in leaving. In
 * DirectoryIT, persons whose AUSTRITT has passed drop out of the active searches.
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
public class SpecialPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the caller; the column is declared not nullable.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    private String ban;
    private String status;
    private String teleworking;
    /**
     * Mapped as DATE. A far future value such as 31.12.2099 keeps person 401 in DirectoryIT's
     * active results.
     */
    @Temporal(TemporalType.DATE)
    private Date leaving;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeleworking() {
        return teleworking;
    }

    public void setTeleworking(String teleworking) {
        this.teleworking = teleworking;
    }

    public Date getLeaving() {
        return leaving;
    }

    public void setLeaving(Date leaving) {
        this.leaving = leaving;
    }
}
