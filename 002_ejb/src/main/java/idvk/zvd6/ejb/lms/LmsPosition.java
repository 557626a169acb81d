package idvk.zvd6.ejb.lms;

/**
 * Enum für die Positionen der LMS-Daten in der Datei
 * 
 */
public enum LmsPosition {
    /**
     * Declaration order mirrors the column order in the file; inserting a constant shifts all
     * later positions.
     */
    PERSNR,
    NAME,
    VORNAME,
    GESCHLECHT,
    ORGEINHEIT1,
    ORGEINHEIT2,
    NAMENSZUSATZ,
    WEITEREVORNAMEN,
    AKADEMISCHERGRAD,
    ARTBV,
    ZEITANTEIL,
    RAUM,
    TELEFON1,
    TELEFON2,
    AMTSDIENSTBEZ,
    BVL,
    EG,
    ERREILAUFBAHN,
    FACHRICHTUNG
}
