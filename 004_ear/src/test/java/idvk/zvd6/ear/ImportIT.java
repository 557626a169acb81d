/*
 * Drives the import timer through full ticks and checks what lands in the database, the history
 * folder and the JMS topic. Each test writes files whose names start with the ejb-jar affixes and
 * runs one tick through Application.importFiles. It then reads the results back through the remote
 * facades or plain SQL. Database and inbox are shared with the other test classes, so each test
 * uses its own person numbers.
 */
package idvk.zvd6.ear;

import static idvk.zvd6.ear.Application.bean;
import static idvk.zvd6.ear.Application.daemon;
import static idvk.zvd6.ear.Application.history;
import static idvk.zvd6.ear.Application.importFiles;
import static idvk.zvd6.ear.Application.line;
import static idvk.zvd6.ear.Application.lookup;
import static idvk.zvd6.ear.Application.setting;
import static idvk.zvd6.ear.Application.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import idvk.zvd6.ejb.idko.IdkoBasicPerson;
import idvk.zvd6.ejb.idko.IdkoPosition;
import idvk.zvd6.ejb.lms.LmsBasicPerson;
import idvk.zvd6.ejb.lms.LmsBasicPersonFacadeRemote;
import idvk.zvd6.ejb.lms.LmsOrgPerson;
import idvk.zvd6.ejb.lms.LmsPosition;
import idvk.zvd6.ejb.ou.OrgPosition;
import idvk.zvd6.ejb.regular.BasicPerson;
import idvk.zvd6.ejb.regular.BasicPersonFacadeRemote;
import idvk.zvd6.ejb.regular.OrgPerson;
import idvk.zvd6.ejb.regular.PhonePerson;
import idvk.zvd6.ejb.regular.Position;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.junit.BeforeClass;
import org.junit.Test;

/** The import timer: one tick over the inbox, each file kind into the database. */
public class ImportIT {

    /**
     * A header for the regular file: only PERSNR is filled, with the non-numeric text PersNr, and
     * all other columns stay empty. The line has as many fields as the data rows, one per Position
     * constant.
     */
    static final String REGULAR_HEADER = line(Position.class, Position.PERSNR, "PersNr");

    private static BasicPersonFacadeRemote directory;

    @BeforeClass
    public static void deploy() throws Exception {
        Application.start();
        directory = bean("ejb", "BasicPersonFacade", BasicPersonFacadeRemote.class);
    }

    @Test
    public void oneTickImportsEachFileKindAndPublishesEachPerson() throws Exception {
        // IDKO rows are only updated, never created (see the check of 302 below), so 301 must
        // exist before the tick. Its old values differ from the file's so the update can be seen.
        sql("INSERT INTO IDKOBASICPERSON (PERSNR, GESCHLECHT, PLZ, LASTNAME) VALUES (?, ?, ?, ?)", 301, "u", 0, "Alt");
        // The tick chooses the file kind by the name prefix taken from the ejb-jar env entries.
        String pers = setting("002_ejb", "affix") + "_tick.csv";
        String lms = setting("002_ejb", "lmsaffix") + "_tick.csv";
        String idko = setting("002_ejb", "idkoaffix") + "_tick.csv";
        String org = setting("002_ejb", "orgaffix") + "_tick.csv";
        // The subscriber is created and the connection started before the tick, since a nondurable
        // subscriber only gets what is published after it exists, and a stopped connection
        // delivers nothing.
        TopicConnection connection = ((TopicConnectionFactory) lookup("jms/zvd2009factory")).createTopicConnection();
        try {
            TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            TopicSubscriber subscriber = session.createSubscriber((Topic) lookup("jms/zvd2009destination"));
            connection.start();
            // Written before the tick so the same run sees it and must leave it in the inbox.
            Application.drop("unbekannt_tick.csv", "101#Fremd");
            // Besides two good rows, the regular file holds a row with too few fields (103) and
            // one with PERSNR abc. Person 101 fills the columns, with ABORDNUNGBIS set to kein
            // Datum. The org file's first data row has spaces around ZD11.
            importFiles(
                new String[] {pers, REGULAR_HEADER,
                    line(Position.class, Position.PERSNR, 101, Position.NAME, "Adler", Position.VORNAME, "Anna",
                        Position.AKADEMISCHERGRAD, "Dr.", Position.GESCHLECHT, "w", Position.AMTSDIENSTBEZ, "KHK",
                        Position.FUNKTION, "Leiterin", Position.ORGEINHEIT, "ZD11", Position.AKTORGEINHEIT, "ZD11/A",
                        Position.TELEFON1, "1101", Position.TELEFON2, "1102", Position.RAUMNUMMER, "R 1.01",
                        Position.AUSTRITT, "31.12.2099", Position.PERSONENSTATUS, "Beamtin", Position.TELEARBEIT, "ja",
                        Position.SPERRVERMERK, "S", Position.SONDERVERWENDUNGART, "IDKO", Position.SONDERVERWENDUNGZUSATZ, "Team",
                        Position.NAMENSZUSATZ, "von", Position.ABWESENHEIT, "Urlaub", Position.ABWESENHEITVON, "01.12.2026",
                        Position.ABWESENHEITBIS, "24.12.2026", Position.AUSBILDUNGSGRUPPE, "gD", Position.ABORDNUNG, "BMI",
                        Position.ABORDNUNGVON, "01.01.2026", Position.ABORDNUNGBIS, "kein Datum", Position.PERSONALSTELLE, "PS1",
                        Position.GEBURTSDATUM, "01021970"),
                    "103#Fehler#zu wenig Felder",
                    line(Position.class, Position.PERSNR, "abc", Position.NAME, "Keine Nummer"),
                    line(Position.class, Position.PERSNR, 102, Position.NAME, "Berg", Position.VORNAME, "Bert",
                        Position.TELEFON2, "1202", Position.PERSONENSTATUS, "Tarif")},
                new String[] {lms, line(LmsPosition.class, LmsPosition.PERSNR, "PersNr"),
                    line(LmsPosition.class, LmsPosition.PERSNR, 201, LmsPosition.NAME, "Lang", LmsPosition.VORNAME, "Lisa",
                        LmsPosition.GESCHLECHT, "w", LmsPosition.ORGEINHEIT1, "ZD21", LmsPosition.ORGEINHEIT2, "ZD22",
                        LmsPosition.TELEFON1, "2101", LmsPosition.TELEFON2, "2102", LmsPosition.RAUM, "L 1",
                        LmsPosition.ARTBV, "Beamtin", LmsPosition.BVL, "A11", LmsPosition.EG, "E9",
                        LmsPosition.ERREILAUFBAHN, "gD", LmsPosition.AMTSDIENSTBEZ, "KHK", LmsPosition.ZEITANTEIL, "50"),
                    line(LmsPosition.class, LmsPosition.PERSNR, 202, LmsPosition.NAME, "Lorenz", LmsPosition.ORGEINHEIT1, "ZD23")},
                new String[] {idko, line(IdkoPosition.class, IdkoPosition.PERSONALNUMMER, "Personalnummer"),
                    line(IdkoPosition.class, IdkoPosition.PERSONALNUMMER, 301, IdkoPosition.NAME, "Ilse",
                        IdkoPosition.GESCHLECHT, "w", IdkoPosition.PLZ, "65173", IdkoPosition.GELBFIEBER, "01.01.2030"),
                    line(IdkoPosition.class, IdkoPosition.PERSONALNUMMER, 302, IdkoPosition.NAME, "Unbekannt")},
                new String[] {org, "OE Bezeichnung#Orgliegenschaft#Langname#Id", " ZD11 #Wiesbaden#Zentrale Dienste 11#1",
                    "ZD12#Berlin#Zentrale Dienste 12#2"});

            // Exactly two messages are expected, one per regular person in file order. LMS rows,
            // IDKO rows and rejected rows publish nothing within the one-second wait for a third.
            List<Integer> published = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                ObjectMessage message = (ObjectMessage) subscriber.receive(10000);
                assertNotNull("one message per person", message);
                published.add(((BasicPerson) message.getObject()).getId());
            }
            assertEquals(Arrays.asList(101, 102), published);
            assertNull(subscriber.receive(1000));
        } finally {
            // Closing the connection also ends the session and the subscription.
            connection.close();
        }

        // Each imported file is moved: it is in the history folder and no longer in the inbox.
        for (String file : Arrays.asList(pers, lms, idko, org)) {
            assertTrue(file, history(file).isFile());
            assertFalse(file, new File(setting("002_ejb", "tobeimported"), file).exists());
        }
        File unknown = new File(setting("002_ejb", "tobeimported"), "unbekannt_tick.csv");
        assertTrue("a name with no known prefix stays", unknown.isFile());
        // Removed so it does not stay in the shared inbox for later ticks.
        unknown.delete();

        // The pattern matches the dates as written in the files, so formatted values compare
        // directly with the input.
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        BasicPerson anna = directory.find(101);
        assertEquals("Adler", anna.getLastname());
        // Gender compares as a char; a row without GESCHLECHT, such as 102, gets u.
        assertEquals('w', anna.getGender());
        assertEquals("von", anna.getNameAffix());
        assertEquals("Urlaub", anna.getAbsentee().getAbsent());
        assertEquals("24.12.2026", day.format(anna.getAbsentee().getUnto()));
        assertEquals("Team", anna.getAssigned().getAnnex());
        assertEquals("01.02.1970", day.format(anna.getBirth().getDateOfBirth()));
        assertEquals("PS1", anna.getCouncil().getWorkCouncil());
        assertEquals("BMI", anna.getDelegated().getDelegated());
        assertNull("an unparseable date is stored as null", anna.getDelegated().getUnto());
        assertEquals("Leiterin", anna.getGov().getPosition());
        assertEquals("gD", anna.getInstruction().getInstructionClass());
        assertEquals("31.12.2099", day.format(anna.getSpecial().getLeaving()));
        // AKTORGEINHEIT ZD11/A wins over ORGEINHEIT ZD11 as the effective OU.
        assertEquals("ZD11/A", anna.getEffectiveOuString());
        // Three org rows although only two OU columns are filled; the second test shows the blank
        // one stored as an empty string.
        assertEquals(3, anna.getOrg().size());
        assertEquals(new HashSet<>(Arrays.asList("1101", "1102")), phones(anna));
        assertEquals("R 1.01", anna.getRoom().get(0).getRoomnumber());
        BasicPerson bert = directory.find(102);
        assertEquals('u', bert.getGender());
        assertEquals(new HashSet<>(Arrays.asList("1202")), phones(bert));
        assertNull("a row with the wrong field count is skipped", directory.find(103));

        LmsBasicPerson lisa = bean("ejb", "LmsBasicPersonFacade", LmsBasicPersonFacadeRemote.class).find(201);
        assertEquals("Lisa", lisa.getFirstname());
        // ZEITANTEIL is kept as the string 50.
        assertEquals("50", lisa.getPartTime());
        assertEquals("A11", lisa.getGov().getPayScaleGrouping());
        Set<String> ous = new HashSet<>();
        for (LmsOrgPerson ou : lisa.getOrg()) {
            ous.add(ou.getOu());
        }
        // One LMS org entry per ORGEINHEIT column, two in all, where regular persons get three.
        assertEquals(new HashSet<>(Arrays.asList("ZD21", "ZD22")), ous);
        assertEquals(2, lisa.getPhone().size());
        assertEquals("L 1", lisa.getRoom().get(0).getRoomnumber());

        // The pre-inserted row now holds the file's values: IdkoPosition.NAME lands in LASTNAME,
        // and PLZ comes back as a number.
        assertEquals(Arrays.asList(Arrays.asList("Ilse", "w", 65173)),
                sql("SELECT LASTNAME, GESCHLECHT, PLZ FROM IDKOBASICPERSON WHERE PERSNR = ?", 301));
        assertTrue("IDKO only updates", sql("SELECT PERSNR FROM IDKOBASICPERSON WHERE PERSNR = ?", 302).isEmpty());

        // ' ZD11 ' is found by ZD11, so the short name is stored trimmed.
        assertEquals(Arrays.asList(Arrays.asList("Zentrale Dienste 11")),
                sql("SELECT LANGNAME FROM ORGBASIC WHERE KURZNAME = ?", "ZD11"));
        assertEquals(2, sql("SELECT KURZNAME FROM ORGBASIC WHERE KURZNAME IN (?, ?)", "ZD11", "ZD12").size());
    }

    @Test
    public void aSecondFileUpdatesThePersonAndReplacesItsListEntries() throws Exception {
        // Person 111 is imported in two ticks. The second file changes name and OU, leaves
        // TELEFON1 empty, and changes TELEFON2 and the room.
        String pers = setting("002_ejb", "affix");
        importFiles(new String[] {pers + "_first.csv", REGULAR_HEADER,
            line(Position.class, Position.PERSNR, 111, Position.NAME, "Alt", Position.ORGEINHEIT, "ZD11",
                Position.TELEFON1, "1111", Position.TELEFON2, "1112", Position.RAUMNUMMER, "R 1")});
        importFiles(new String[] {pers + "_second.csv", REGULAR_HEADER,
            line(Position.class, Position.PERSNR, 111, Position.NAME, "Neu", Position.ORGEINHEIT, "ZD12",
                Position.AKTORGEINHEIT, "ZD12/B", Position.TELEFON2, "1199", Position.RAUMNUMMER, "R 9")});

        BasicPerson person = directory.find(111);
        assertEquals("Neu", person.getLastname());
        assertEquals("ZD12/B", person.getEffectiveOuString());
        Set<String> ous = new HashSet<>();
        for (OrgPerson org : person.getOrg()) {
            ous.add(org.getOu());
        }
        // Still three org rows, the empty string standing for the unfilled OU column.
        assertEquals(new HashSet<>(Arrays.asList("ZD12", "ZD12/B", "")), ous);
        // 1111 and 1112 are gone, and TELEFON1, now empty, creates no row.
        assertEquals(new HashSet<>(Arrays.asList("1199")), phones(person));
        assertEquals(1, person.getRoom().size());
        assertEquals("R 9", person.getRoom().get(0).getRoomnumber());
        // Counting directly in the tables shows the old rows are deleted, not just left out of the
        // person's lists: 3 org rows, 1 phone row and 1 room row.
        assertEquals(Arrays.asList(Arrays.asList(3L, 1L, 1L)), sql("SELECT (SELECT COUNT(*) FROM ORGPERSON WHERE BASIC_ID = ?),"
                + " (SELECT COUNT(*) FROM PHONEPERSON WHERE BASIC_ID = ?), (SELECT COUNT(*) FROM ROOMPERSON WHERE BASIC_ID = ?)",
                111, 111, 111));
    }

    @Test
    public void timerRunsAfterDeployAndVaccinationsAreTheVaccinationFields() throws Exception {
        // The timer is running after deploy without any test starting it.
        assertTrue(daemon().running());
        List<String> vaccinations = IdkoBasicPerson.getVaccinations();
        // The set comparison ignores order and duplicates, so it takes the size check of 13 to
        // rule out a name listed twice.
        assertEquals(new HashSet<>(Arrays.asList("gelbfieber", "hepatitisA", "hepatitisB", "polio", "typhus", "fsmeZecken",
                "meningitis", "cholera", "tollwut", "influenza", "tetanus", "diphterie", "h1n1")), new HashSet<>(vaccinations));
        assertEquals(13, vaccinations.size());
    }

    /**
     * Collects into a set so the check does not depend on the order of the phone list.
     */
    private static Set<String> phones(BasicPerson person) {
        Set<String> numbers = new HashSet<>();
        for (PhonePerson phone : person.getPhone()) {
            numbers.add(phone.getPhonenumber());
        }
        return numbers;
    }
}
