/*
 * Thirty positions whose ordinals, 0 to 29, follow the declared order as the trailing comments
 * record. Inserting, removing or reordering a constant shifts the ordinal of every constant after
 * it.
 */
package idvk.zvd6.ejb.regular;

public enum Position {

    PERSNR, // 0
    NAME, // 1
    VORNAME, // 2
    AKADEMISCHERGRAD, // 3
    GESCHLECHT, // 4
    AMTSDIENSTBEZ, // 5
    FUNKTION, // 6
    ORGEINHEIT, // 7
    AKTORGEINHEIT, // 8
    TELEFON1, // 9
    TELEFON2, // 10
    RAUMNUMMER, // 11
    AUSTRITT, // 12
    PERSONENSTATUS, // 13
    TELEARBEIT, // 14
    SPERRVERMERK, // 15
    SONDERVERWENDUNGART, // 16
    SONDERVERWENDUNGZUSATZ, // 17
    NAMENSZUSATZ, // 18
    ABWESENHEIT, // 19
    ABWESENHEITVON, // 20
    ABWESENHEITBIS, // 21
    AUSBILDUNGSGRUPPE, // 22
    SONDERVERWENDUNGORGEINHEIT, // 23
    ABORDNUNG, // 24
    ABORDNUNGVON, // 25
    ABORDNUNGBIS, // 26
    PERSONALSTELLE, //27
    KODIERUNG, // 28
    GEBURTSDATUM; // 29
}
