/*
 * Checks the directory's remote search views against persons that a single import tick puts in.
 * Each search asserts the exact order of the ids, and the results show them sorted by last name,
 * then first name. The database is shared with the other test classes of the JVM, so whole-table
 * queries assert containment only.
 */
package idvk.zvd6.ear;

import static idvk.zvd6.ear.Application.bean;
import static idvk.zvd6.ear.Application.importFiles;
import static idvk.zvd6.ear.Application.line;
import static idvk.zvd6.ear.Application.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import idvk.zvd6.ejb.lms.LmsBasicPerson;
import idvk.zvd6.ejb.lms.LmsBasicPersonFacadeRemote;
import idvk.zvd6.ejb.lms.LmsPosition;
import idvk.zvd6.ejb.regular.BasicPerson;
import idvk.zvd6.ejb.regular.BasicPersonFacadeRemote;
import idvk.zvd6.ejb.regular.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The directory's remote query views, on persons put in by one import tick. */
public class DirectoryIT {

    private static BasicPersonFacadeRemote directory;
    private static LmsBasicPersonFacadeRemote lms;

    @BeforeClass
    public static void importPersons() throws Exception {
        Application.start();
        directory = bean("ejb", "BasicPersonFacade", BasicPersonFacadeRemote.class);
        lms = bean("ejb", "LmsBasicPersonFacade", LmsBasicPersonFacadeRemote.class);
        // One call drops both files and runs the tick, so every test sees the same data. The
        // regular rows 451 to 454 carry only a number; 454 also gets a past AUSTRITT, the only
        // leaving date it has anywhere. The LMS file has no header line, yet 451 is still found,
        // so its first line is read as data.
        importFiles(
            new String[] {setting("002_ejb", "affix") + "_directory.csv", ImportIT.REGULAR_HEADER,
                line(Position.class, Position.PERSNR, 401, Position.NAME, "Quast", Position.VORNAME, "Quirin",
                    Position.ORGEINHEIT, "ZD52", Position.AKTORGEINHEIT, "ZD52/1", Position.TELEFON1, "5101",
                    Position.RAUMNUMMER, "Q 1.01", Position.PERSONENSTATUS, "Beamter", Position.FUNKTION, "Referatsleiter",
                    Position.AUSTRITT, "31.12.2099"),
                line(Position.class, Position.PERSNR, 402, Position.NAME, "Quandt", Position.VORNAME, "Quentin",
                    Position.ORGEINHEIT, "ZD52", Position.TELEFON1, "5102", Position.RAUMNUMMER, "Q 1.02",
                    Position.PERSONENSTATUS, "Tarif", Position.FUNKTION, "Sachbearbeiter",
                    Position.SONDERVERWENDUNGART, "IDKO Einsatz"),
                line(Position.class, Position.PERSNR, 403, Position.NAME, "Quade", Position.VORNAME, "Quendolin",
                    Position.ORGEINHEIT, "ZD52", Position.AKTORGEINHEIT, "ZD52", Position.SONDERVERWENDUNGORGEINHEIT, "ZD53",
                    Position.RAUMNUMMER, "Q 1.03", Position.PERSONENSTATUS, "Externer Mitarbeiter"),
                line(Position.class, Position.PERSNR, 404, Position.NAME, "Quast", Position.VORNAME, "Anna",
                    Position.ORGEINHEIT, "ZD52", Position.TELEFON2, "5101", Position.RAUMNUMMER, "Q 1.04",
                    Position.PERSONENSTATUS, "Tarif", Position.FUNKTION, "Referatsleiterin",
                    Position.SONDERVERWENDUNGART, "IDKO", Position.AUSTRITT, "01.01.2020"),
                line(Position.class, Position.PERSNR, 451), line(Position.class, Position.PERSNR, 452),
                line(Position.class, Position.PERSNR, 453), line(Position.class, Position.PERSNR, 454, Position.AUSTRITT, "01.01.2020")},
            new String[] {setting("002_ejb", "lmsaffix") + "_directory.csv",
                line(LmsPosition.class, LmsPosition.PERSNR, 451, LmsPosition.NAME, "Lux", LmsPosition.VORNAME, "Lena",
                    LmsPosition.ORGEINHEIT1, "ZD61", LmsPosition.ORGEINHEIT2, "ZD62"),
                line(LmsPosition.class, LmsPosition.PERSNR, 452, LmsPosition.NAME, "Lux", LmsPosition.VORNAME, "Leo",
                    LmsPosition.ORGEINHEIT1, "ZD62"),
                line(LmsPosition.class, LmsPosition.PERSNR, 453, LmsPosition.NAME, "Lutz", LmsPosition.VORNAME, "Lars",
                    LmsPosition.ORGEINHEIT1, "ZD61", LmsPosition.ORGEINHEIT2, "ZD63"),
                line(LmsPosition.class, LmsPosition.PERSNR, 454, LmsPosition.NAME, "Lux", LmsPosition.VORNAME, "Lea",
                    LmsPosition.ORGEINHEIT1, "ZD62")});
    }

    @Test
    public void nameAndOuSearchKeepsOnlyPersonsWhoseEffectiveOuMatches() {
        // 401 matches ZD52 through its current OU ZD52/1, which shows that the OU criterion is a
        // prefix.
        assertEquals("403 matches by ORGEINHEIT, but its effective OU as external staff is ZD53",
                Arrays.asList(402, 404, 401), ids(directory.findByFirstnameLastnameOu(null, null, "ZD52")));
        // All three criteria are prefixes: Q, Qua and ZD5 keep 403, 402 and 401, while 404 fails
        // on its first name. The order Quade, Quandt, Quast follows last name.
        assertEquals(Arrays.asList(403, 402, 401), ids(directory.findByFirstnameLastnameOu("Q", "Qua", "ZD5")));
        // Empty strings act like null, and 404 is dropped because its AUSTRITT of 01.01.2020 has
        // passed.
        assertEquals(Arrays.asList(402, 401), ids(directory.findActiveFirstnameLastnameOu("", "", "ZD52")));
        assertEquals(Arrays.asList(403), ids(directory.findByFirstnameLastnameOu("", "", "ZD53")));
        assertEquals(401, (int) directory.find(401).getId());
        assertTrue(ids(directory.findAll()).containsAll(Arrays.asList(401, 402, 403, 404)));
    }

    @Test
    public void activeFormsLeaveOutWhoHasLeft() {
        // Both persons share the last name and sort by first name, Anna before Quirin. The active
        // form keeps 401, whose leaving date lies ahead.
        assertEquals(Arrays.asList(404, 401), ids(directory.findByFirstnameLastnameOu(null, "Quast", null)));
        assertEquals(Arrays.asList(401), ids(directory.findActiveFirstnameLastnameOu(null, "Quast", null)));
    }

    @Test
    public void phoneMatchesExactlyAndRoomByPrefix() {
        // 5101 is 401's first and 404's second phone, so both columns are searched, while the
        // shorter 510 finds nothing.
        assertEquals(Arrays.asList(404, 401), ids(directory.findByPhoneNumber("5101")));
        assertEquals(Arrays.asList(401), ids(directory.findActivePhoneNumber("5101")));
        assertEquals(Arrays.asList(), ids(directory.findByPhoneNumber("510")));
        // Rooms match by prefix: Q 1.0 covers all four persons, with the two sharing a last name
        // ordered by first name.
        assertEquals(Arrays.asList(403, 402, 404, 401), ids(directory.findByRoomNumber("Q 1.0")));
        assertEquals(Arrays.asList(403, 402, 401), ids(directory.findActiveRoomNumber("Q 1.0")));
    }

    @Test
    public void positionIdkoAndOuList() {
        assertEquals(Arrays.asList(401), ids(directory.findActivePosition(null, "Qu", null, "Referatsleiter")));
        // 402's special use type is IDKO Einsatz. 404 also has an IDKO type but has left, and 401
        // and 403 have none.
        assertEquals(Arrays.asList(402), ids(directory.findActiveIdkoFirstnameLastnameOu(null, "Qu", null)));
        // In this data, ZD52/1 is only 401's current OU and ZD53 only 403's special use OU, so the
        // list draws on more than ORGEINHEIT.
        List<String> ous = directory.findOuList();
        assertTrue(ous.containsAll(Arrays.asList("ZD52", "ZD52/1", "ZD53")));
        // Rebuilding the list as a set and sorting it in natural order must give it back
        // unchanged, so the list is ascending with no duplicates.
        List<String> sorted = new ArrayList<>(new HashSet<>(ous));
        sorted.sort(null);
        assertEquals(sorted, ous);
    }

    @Test
    public void lmsSearchUsesTheSecondOrgEntryWhenFilledAndLeavesOutWhoHasLeft() {
        // 451's second org entry ZD62 wins over its first, ZD61. 452 has only a first entry, ZD62.
        assertEquals("454 has left", Arrays.asList(451, 452), lmsIds(lms.findActiveFirstnameLastnameOu(null, null, "ZD62")));
        // ZD61 only ever appears as a first entry next to a filled second one, so no one matches.
        assertEquals(Arrays.asList(), lmsIds(lms.findActiveFirstnameLastnameOu(null, null, "ZD61")));
        // Lu covers Lutz and Lux. 454 would sort first among the Lux entries but has left.
        assertEquals(Arrays.asList(453, 451, 452), lmsIds(lms.findActiveFirstnameLastnameOu("L", "Lu", "ZD6")));
        assertEquals("Lena", lms.find(451).getFirstname());
        assertTrue(lmsIds(lms.findAll()).containsAll(Arrays.asList(451, 452, 453)));
    }

    /**
     * Keeps the result order, so assertions on the list also check the sort order of the query.
     */
    private static List<Integer> ids(List<BasicPerson> persons) {
        List<Integer> ids = new ArrayList<>();
        for (BasicPerson person : persons) {
            ids.add(person.getId());
        }
        return ids;
    }

    private static List<Integer> lmsIds(List<LmsBasicPerson> persons) {
        List<Integer> ids = new ArrayList<>();
        for (LmsBasicPerson person : persons) {
            ids.add(person.getId());
        }
        return ids;
    }
}
