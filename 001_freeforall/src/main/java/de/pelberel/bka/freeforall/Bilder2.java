package de.pelberel.bka.freeforall;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * Thumbnail picture of a person, written by another system. bkkey is "bk" + the zero-padded
 * employee number; findFreeThumb hands the picture out only where an Etbfreigabe row of the same
 * key carries a freigabe equal to flag. Returned through SOAP, the picture as base64.
 */
@Entity
public class Bilder2 implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String bkkey;
    private String flag;
    @Lob
    private byte[] bild;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBkkey() {
        return bkkey;
    }

    public void setBkkey(String bkkey) {
        this.bkkey = bkkey;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public byte[] getBild() {
        return bild;
    }

    public void setBild(byte[] bild) {
        this.bild = bild;
    }
}
