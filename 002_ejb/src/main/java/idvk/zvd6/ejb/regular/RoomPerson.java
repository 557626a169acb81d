/*
 * Keeps one room number of a regular person as its own row. After a second import of the same
 * person ImportIT expects only the new room, so old rows are replaced.
 */
package idvk.zvd6.ejb.regular;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Owning side of BasicPerson's "room" list; the id is generated.
 */
@Entity
public class RoomPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    private Long id;
    private String roomnumber;
    @ManyToOne
    private BasicPerson basic;

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    /**
     * Sets the foreign key side of the link.
     */
    public void setBasic(BasicPerson basic) {
        this.basic = basic;
    }
}
