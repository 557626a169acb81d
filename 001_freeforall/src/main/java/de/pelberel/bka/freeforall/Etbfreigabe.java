package de.pelberel.bka.freeforall;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Release row for the pictures of one key, written by another system; a key may have several.
 */
@Entity
public class Etbfreigabe implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String bkkey;
    private String freigabe;
}
