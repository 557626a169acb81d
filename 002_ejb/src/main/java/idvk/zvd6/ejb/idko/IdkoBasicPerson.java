package idvk.zvd6.ejb.idko;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * IDKO wie im Struktur-Dokument: <br>
 * Personalnr<br>
 * Geschlecht<br>
 * Name<br>
 * Vorname<br>
 * Geburtsort<br>
 * Wohnort<br>
 * PLZ<br>
 * Straße<br>
 * Hausnummer<br>
 * Telefon privat<br>
 * Mobil-Telefon privat<br>
 * Mobil-Telefon dienstlich<br>
 * IDKO-Mitglied seit<br>
 * Dienstpaß Nummer<br>
 * Gültig bis<br> 
 * Gelbfieber<br>
 * Hepatitis A gültig bis<br>
 * Hepatitis B gültig bis<br>
 * Tetanus / Diphterie gültig bis<br>
 * Poliomyelitis (Polio) gültig bis<br>
 * Typhus gültig bis<br>
 * FSME (Zecken) gültig bis<br>
 * Meningitis gültig bis<br>
 * Cholera gültig bis<br>
 * Tollwut (prä) gültig bis<br>
 * Grippe (saisonal) gültig bis<br>
 * Tetanus gültig bis<br>
 * Diphterie gültig bis<br>
 * H1N1 (Schweinegrippe) gültig bis<br>
 * 
 */
@Entity
public class IdkoBasicPerson implements Serializable {
    /**
     * Kept fixed so serialized instances stay compatible after field changes as long as this value
     * is not altered.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Liefert die Namen der Impf-Felder dieser Klasse
     * @return Liste der Impfungen laut IDKO-Standard
     */
    public static List<String> getVaccinations() {
        // Built by reflection, so the result follows the declared fields: any new Date field
        // counts as a vaccination unless it is excluded below. getDeclaredFields returns fields in
        // no specified order, so callers must not rely on the list order.
        List<String> l = new ArrayList<String>();
        // isAssignableFrom is true for fields typed Date or a supertype of Date, but false for
        // subclasses such as java.sql.Date. gueltigBis is a String and fails this test anyway, so
        // its name check only matters if its type changes.
        for(Field tmp : IdkoBasicPerson.class.getDeclaredFields()) {
            // Nur die Felder, die von java.util.Date sind
            if( tmp.getType().isAssignableFrom(Date.class)
                    // aber nicht IDKO-Mitglied
                    && !tmp.getName().equals("idkoMitgliedSeit")
                    && !tmp.getName().equals("gueltigBis")
                    // und keine, die im Namen ein "_" haben
                    && !tmp.getName().contains("_") )
            {
                // Adds the field name, not a display text, for example "fsmeZecken" or
                // "hepatitisA", so renaming a field changes what callers receive.
                l.add(tmp.getName());
            }
        }
        return l;
    }
    
    /**
     * Primary key and the only value used by equals and hashCode.
     */
    @Id @Basic(optional = false) @Column(nullable = false)
    private Integer persnr;
    
    /**
     * New instances start with 'u'. A primitive char can never be null, which matches the not-null
     * column.
     */
    @Basic(optional = false) @Column(nullable = false)
    private char geschlecht = 'u';
    
    private String lastname;
    
    private String firstname;
    
    private String geburtsort;
    private String wohnort;
    /**
     * Stored as a number, so leading zeros are lost: 01067 becomes 1067. An unset value reads as
     * 0.
     */
    private int plz;
    private String strasse;
    private String hausnummer;
    private String telefonPrivat;
    private String mobiltelefonPrivat;
    private String mobiltelefonDienstlich;
    /**
     * TemporalType.DATE keeps only the calendar day, so any time of day set here is lost on
     * storage.
     */
    @Temporal(TemporalType.DATE)
    private Date idkoMitgliedSeit;
    private String dienstpassnummer;
    /**
     * Kept as free text with no date parsing, and not part of getVaccinations.
     */
    private String gueltigBis;
    
    /**
     * Each vaccination field holds the date until which the vaccination is valid; null means no
     * entry. getVaccinations lists these fields by name.
     */
    @Temporal(TemporalType.DATE)
    private Date gelbfieber;
    @Temporal(TemporalType.DATE)
    private Date hepatitisA;
    @Temporal(TemporalType.DATE)
    private Date hepatitisB;
    @Temporal(TemporalType.DATE)
    private Date polio;
    @Temporal(TemporalType.DATE)
    private Date typhus;
    @Temporal(TemporalType.DATE)
    private Date fsmeZecken;
    @Temporal(TemporalType.DATE)
    private Date meningitis;
    @Temporal(TemporalType.DATE)
    private Date cholera;
    @Temporal(TemporalType.DATE)
    private Date tollwut;
    @Temporal(TemporalType.DATE)
    private Date influenza;
    @Temporal(TemporalType.DATE)
    private Date tetanus;
    @Temporal(TemporalType.DATE)
    private Date diphterie;
    @Temporal(TemporalType.DATE)
    private Date h1n1;
    
    public IdkoBasicPerson() {
    }

    /**
     * Liefert die Personalnummer zurück
     * @return personalnummer, Integer
     */
    public Integer getPersnr() {
        return persnr;
    }

    /**
     * Setzt die Personalnummer
     * @param persnr, Integer
     */
    public void setPersnr(Integer persnr) {
        this.persnr = persnr;
    }

    /**
     * Liefert das Geschlecht
     * @return geschlecht, Character
     */
    public char getGeschlecht() {
        return geschlecht;
    }

    /**
     * setzt das Geschlecht
     * @param geschlecht, Character
     */
    public void setGeschlecht(char geschlecht) {
        this.geschlecht = geschlecht;
    }

    /**
     * Liefert den Nachnamen zurück
     * @return nachname, String
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * Setzt den Nachnamen
     * @param lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    
    /**
     * Liefert den Vornamen zurück
     * @return vorname, String
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * Setzt den Vornamen
     * @param firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * Liefert den Geburtsort zurück
     * @return the geburtsort
     */
    public String getGeburtsort() {
        return geburtsort;
    }

    /**
     * Setzt den Geburtsort 
     * @param geburtsort the geburtsort to set
     */
    public void setGeburtsort(String geburtsort) {
        this.geburtsort = geburtsort;
    }

    /**
     * Liefert den Wohnort zurück
     * @return the wohnort
     */
    public String getWohnort() {
        return wohnort;
    }

    /**
     * Setzt den Wohnort
     * @param wohnort the wohnort to set
     */
    public void setWohnort(String wohnort) {
        this.wohnort = wohnort;
    }

    /**
     * Liefert die Postleitzahl zurück
     * @return the plz
     */
    public int getPlz() {
        return plz;
    }

    /**
     * Setzt die Postleitzahl
     * @param plz the plz to set
     */
    public void setPlz(int plz) {
        this.plz = plz;
    }

    /**
     * Liefert die Straße zurück
     * @return the strasse
     */
    public String getStrasse() {
        return strasse;
    }

    /**
     * Setzt die Straße
     * @param strasse the strasse to set
     */
    public void setStrasse(String strasse) {
        this.strasse = strasse;
    }

    /**
     * Liefert die Hausnummer zurück. Wenn es noch eine Hauskennziffer/Hausnummerzusatz gibt (im Sinne von 5a) wird dieser ebenfalls zurückgeliefert
     * @return the hausnummer
     */
    public String getHausnummer() {
        return hausnummer;
    }

    /**
     * Setzt die Hausnummer. Wenn es noch separat eine Hauskennziffer/Hausnummerzusatz gibt (im Sinne von 5a)
     * sollte dieser ebenfalls enthalten sein
     * @param hausnummer the hausnummer to set
     */
    public void setHausnummer(String hausnummer) {
        this.hausnummer = hausnummer;
    }

    /**
     * Liefert die private Telefonnummer (Festnetz)zurück
     * @return the telefonPrivat
     */
    public String getTelefonPrivat() {
        return telefonPrivat;
    }

    /**
     * Setzt die private Telefonnummer (Festnetz)
     * @param telefonPrivat the telefonPrivat to set
     */
    public void setTelefonPrivat(String telefonPrivat) {
        this.telefonPrivat = telefonPrivat;
    }

    /**
     * Liefert die private Mobilfunknummer zurück
     * @return the mobiltelefonPrivat
     */
    public String getMobiltelefonPrivat() {
        return mobiltelefonPrivat;
    }

    /**
     * Setzt die private Mobilfunknummer
     * @param mobiltelefonPrivat the mobiltelefonPrivat to set
     */
    public void setMobiltelefonPrivat(String mobiltelefonPrivat) {
        this.mobiltelefonPrivat = mobiltelefonPrivat;
    }

    /**
     * Liefert die dienstliche Mobilfunknummer zurück
     * @return the mobiltelefonDienstlich
     */
    public String getMobiltelefonDienstlich() {
        return mobiltelefonDienstlich;
    }

    /**
     * Setzt die dienstliche Mobilfunknummer
     * @param mobiltelefonDienstlich the mobiltelefonDienstlich to set
     */
    public void setMobiltelefonDienstlich(String mobiltelefonDienstlich) {
        this.mobiltelefonDienstlich = mobiltelefonDienstlich;
    }

    /**
     * Liefert zurück seit wann der Mitarbeiter IDKO-Mitglied ist
     * @return the idkoMitgliedSeit
     */
    public Date getIdkoMitgliedSeit() {
        return idkoMitgliedSeit;
    }

    /**
     * Setzt das Datum, seit wann der Mitarbeiter IDKO-Mitglied ist
     * @param idkoMitgliedSeit the idkoMitgliedSeit to set
     */
    public void setIdkoMitgliedSeit(Date idkoMitgliedSeit) {
        this.idkoMitgliedSeit = idkoMitgliedSeit;
    }

    /**
     * Liefert die Dienstpaßnummer zurück
     * @return the dienstpassnummer
     */
    public String getDienstpassnummer() {
        return dienstpassnummer;
    }

    /**
     * Setzt die Dienstpaßnummer
     * @param dienstpassnummer the dienstpassnummer to set
     */
    public void setDienstpassnummer(String dienstpassnummer) {
        this.dienstpassnummer = dienstpassnummer;
    }

    /**
     * Liefert zurück, bis wann der Dienstpaß gültig ist
     * @return the gueltigBis
     */
    public String getGueltigBis() {
        return gueltigBis;
    }

    /**
     * Setzt das Gültig-Bis-Ablaufdatum der Dienstpaßnummer
     * @param gueltigBis the gueltigBis to set
     */
    public void setGueltigBis(String gueltigBis) {
        this.gueltigBis = gueltigBis;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter Gelbfieber-geimpft ist
     * @return the gelbfieber
     */
    public Date getGelbfieber() {
        return gelbfieber;
    }

    /**
     * Setzt wie lange der Mitarbeiter Gelbfieber-geimpft ist
     * @param gelbfieber the gelbfieber to set
     */
    public void setGelbfieber(Date gelbfieber) {
        this.gelbfieber = gelbfieber;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Hepatitis A geimpft ist
     * @return the hepatitisA
     */
    public Date getHepatitisA() {
        return hepatitisA;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Hepatitis A geimpft ist
     * @param hepatitisA the hepatitisA to set
     */
    public void setHepatitisA(Date hepatitisA) {
        this.hepatitisA = hepatitisA;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Hepatitis B geimpft ist
     * @return the hepatitisB
     */
    public Date getHepatitisB() {
        return hepatitisB;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Hepatitis B geimpft ist
     * @param hepatitisB the hepatitisB to set
     */
    public void setHepatitisB(Date hepatitisB) {
        this.hepatitisB = hepatitisB;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Polio geimpft ist
     * @return the polio
     */
    public Date getPolio() {
        return polio;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Polio geimpft ist
     * @param polio the polio to set
     */
    public void setPolio(Date polio) {
        this.polio = polio;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Typhus geimpft ist
     * @return the typhus
     */
    public Date getTyphus() {
        return typhus;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Typhus geimpft ist
     * @param typhus the typhus to set
     */
    public void setTyphus(Date typhus) {
        this.typhus = typhus;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen FSME (Zecken) geimpft ist
     * @return the fsmeZecken
     */
    public Date getFsmeZecken() {
        return fsmeZecken;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen FSME (Zecken) geimpft ist
     * @param fsmeZecken the fsmeZecken to set
     */
    public void setFsmeZecken(Date fsmeZecken) {
        this.fsmeZecken = fsmeZecken;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Meningitis geimpft ist
     * @return the meningitis
     */
    public Date getMeningitis() {
        return meningitis;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Meningitis geimpft ist
     * @param meningitis the meningitis to set
     */
    public void setMeningitis(Date meningitis) {
        this.meningitis = meningitis;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Cholera geimpft ist
     * @return the cholera
     */
    public Date getCholera() {
        return cholera;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Cholera geimpft ist
     * @param cholera the cholera to set
     */
    public void setCholera(Date cholera) {
        this.cholera = cholera;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Tollwut geimpft ist
     * @return the tollwut
     */
    public Date getTollwut() {
        return tollwut;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Tollwut geimpft ist
     * @param tollwut the tollwut to set
     */
    public void setTollwut(Date tollwut) {
        this.tollwut = tollwut;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Grippe (saisonal) geimpft ist
     * @return the influenza
     */
    public Date getInfluenza() {
        return influenza;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Grippe (saisonal) geimpft ist
     * @param influenza the influenza to set
     */
    public void setInfluenza(Date influenza) {
        this.influenza = influenza;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Tetanus geimpft ist
     * @return the tetanus
     */

    public Date getTetanus() {
        return tetanus;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Tetanus geimpft ist
     * @param tetanus the tetanus to set
     */
    public void setTetanus(Date tetanus) {
        this.tetanus = tetanus;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen Diphterie geimpft ist
     * @return the diphterie
     */
    public Date getDiphterie() {
        return diphterie;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen Diphterie geimpft ist
     * @param diphterie the diphterie to set
     */
    public void setDiphterie(Date diphterie) {
        this.diphterie = diphterie;
    }

    /**
     * Liefert zurück, bis wann der Mitarbeiter gegen H1N1 (Schweinegrippe) geimpft ist
     * @return the h1n1
     */
    public Date getH1n1() {
        return h1n1;
    }

    /**
     * Setzt, bis wann der Mitarbeiter gegen H1N1 (Schweinegrippe) geimpft ist
     * @param h1n1 the h1n1 to set
     */
    public void setH1n1(Date h1n1) {
        this.h1n1 = h1n1;
    }

    /**
     * Liefert ein Hash dieser Instanz zurück
     * @return
     */
    @Override
    public int hashCode() {
        // Depends only on persnr, so every instance without persnr hashes to 0. Changing persnr
        // while the object sits in a hash-based collection makes it unfindable there.
        int hash = 0;
        hash += (getPersnr() != null ? getPersnr().hashCode() : 0);
        return hash;
    }

    /**
     * Vergleicht dieses Objekt mit einem anderen
     * @param object
     * @return
     */
    @Override
    public boolean equals(Object object) {
        // instanceof also accepts subclasses and rejects null.
        if (!(object instanceof IdkoBasicPerson)) {
            return false;
        }
        IdkoBasicPerson other = (IdkoBasicPerson) object;
        // Two instances that both have a null persnr count as equal, so all unsaved persons
        // compare equal to one another.
        if ((this.getPersnr() == null && other.getPersnr() != null)
                || (this.getPersnr() != null && !this.persnr.equals(other.persnr))) {
            return false;
        }
        return true;
    }

    /**
     * Liefert eine String-Repräsenatation dieses Objektes zurück
     * @return
     */
    @Override
    public String toString() {
        // Shows only persnr, so two persons with the same number print the same.
        return "idvk.zvd6.ejb.idko.IdkoBasicPerson[persnr=" + getPersnr() + "]";
    }
    
}
