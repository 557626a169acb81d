/*
 * Keeps one phone number of a regular person as its own row. ImportIT expects a row only for each
 * filled phone column, so a person with only TELEFON2 has one.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Owning side of BasicPerson's "phone" list; the id is generated.
 */
@Entity
public class PhonePerson implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    private Long id;
    private String phonenumber;
    @ManyToOne
    private BasicPerson basic;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * Sets the foreign key side of the link; without it the number belongs to no person.
     */
    public void setBasic(BasicPerson basic) {
        this.basic = basic;
    }
}
