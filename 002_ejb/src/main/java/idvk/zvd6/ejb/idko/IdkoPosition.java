/*
 * Lists the columns of an IDKO import record in declaration order, so each constant's ordinal()
 * matches its place in that order.
 */
package idvk.zvd6.ejb.idko;

/**
 * Enum für die Positionen der IDKO-Daten in der Datei
 * 
 */
public enum IdkoPosition {
    PERSONALNUMMER,
    GESCHLECHT,
    NAME,
    VORNAME,
    GEBURTSORT,
    WOHNORT,
    PLZ,
    STRASSE,
    HAUSNUMMER,
    TELEFONPRIVAT,
    MOBILTELEFONPRIVAT,
    MOBILTELEFONDIENSTLICH,
    IDKOMITGLIEDSEIT,
    DIENSTPASSNUMMER,
    GUELTIGBIS,
    GELBFIEBER,
    HEPATITISA,
    HEPATITISB,
    /**
     * Combined Tetanus/Diphterie entry; IdkoBasicPerson keeps only separate tetanus and diphterie
     * dates.
     */
    TETANUSDIPHTERIE,
    POLIO,
    TYPHUS,
    FSMEZECKEN,
    MENINGITIS,
    CHOLERA,
    TOLLWUT,
    INFLUENZA,
    TETANUS,
    DIPHTERIE,
    H1N1
}
