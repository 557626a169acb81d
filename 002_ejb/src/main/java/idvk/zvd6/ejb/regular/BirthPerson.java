/*
 * Stores the date of birth of a regular person under an id the caller sets before persist.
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
public class BirthPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    /**
     * Mapped as DATE only; ImportIT feeds 01021970 in the file and expects 01.02.1970 back, so the
     * column is read as day, month and year without separators.
     */
    @Temporal(TemporalType.DATE)
    private Date dateOfBirth;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
