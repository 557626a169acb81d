/*
 * Keeps one room number of an LMS person as its own row; ImportIT reads the RAUM column back from
 * the first entry of the person's room list.
 */
package idvk.zvd6.ejb.lms;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Owning side of LmsBasicPerson's "room" list; the id is generated.
 */
@Entity
public class LmsRoomPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue
    private Long id;
    private String roomnumber;
    @ManyToOne
    private LmsBasicPerson basic;

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    /**
     * Sets the foreign key side of the link; without it the room is stored attached to no person.
     */
    public void setBasic(LmsBasicPerson basic) {
        this.basic = basic;
    }
}
