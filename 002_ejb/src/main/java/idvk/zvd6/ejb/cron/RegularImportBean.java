/*
 * Reads a text file of employee records, one per line with '#'-separated columns, and upserts each
 * record into the BasicPerson entity graph through the entity manager. importFile first attaches a
 * size-rotating file handler to the static logger. It then opens the file in the given encoding
 * and processes it line by line, and at the end closes the reader and detaches the handler. For
 * each data row it looks the person up by numeric employee number, creating it if none exists. It
 * then overwrites the scalar fields and every one-to-one part, rebuilds the org, phone and room
 * lists, saves the person and passes it to RegularImportTopicBean for publishing. Parsing state
 * (row, emp, reader, file, handler, line count) is kept in instance fields that each call
 * overwrites.
 */
package idvk.zvd6.ejb.cron;

import idvk.zvd6.ejb.regular.AbsentPerson;
import idvk.zvd6.ejb.regular.AssignmentPerson;
import idvk.zvd6.ejb.regular.BasicPerson;
import idvk.zvd6.ejb.regular.BirthPerson;
import idvk.zvd6.ejb.regular.CouncilPerson;
import idvk.zvd6.ejb.regular.DelegatedPerson;
import idvk.zvd6.ejb.regular.GovernmentPerson;
import idvk.zvd6.ejb.regular.InstructionPerson;
import idvk.zvd6.ejb.regular.OrgPerson;
import idvk.zvd6.ejb.regular.PhonePerson;
import idvk.zvd6.ejb.regular.Position;
import idvk.zvd6.ejb.regular.RoomPerson;
import idvk.zvd6.ejb.regular.SpecialPerson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class RegularImportBean {
    /**
     * Used to look people up by employee number and to persist new ones or merge existing ones.
     */
    @PersistenceContext(unitName = "ZVD6-ejbPU")
    private EntityManager em;
    /**
     * Receives every saved person right after it is persisted or merged.
     */
    @EJB
    private RegularImportTopicBean regularImportTopicBean;
    /**
     * Holds the raw line being processed, so a warning can print the whole row next to its
     * problem.
     */
    private String row;
    /**
     * Employee number of the current row; it is also used as the id of every newly created
     * one-to-one part.
     */
    private int emp;
    /**
     * Parses the dated columns (absence, delegation, leaving) as day.month.year, e.g.
     * "03.11.2012". A default SimpleDateFormat is lenient, so an impossible date such as
     * "31.02.2012" rolls over to 2 March instead of failing.
     */
    private DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
    /**
     * Birth dates come without separators, e.g. "03111975" is read as 3 November 1975.
     */
    private DateFormat birthFormat = new SimpleDateFormat("ddMMyyyy", Locale.GERMAN);
    /**
     * Stays null only if opening the file fails on the first call; the loop then throws and the
     * outer catch logs it.
     */
    private BufferedReader in = null;
    /**
     * Incremented for every line read, header and skipped lines included, and not reset by
     * importFile.
     */
    private int count = 0;
    private File f;
    private FileHandler fh = null;
    private static final Logger dataLog = Logger.getLogger(RegularImportBean.class.getName());

    /**
     * The datalog argument is a FileHandler file pattern, and encoding is a charset name for
     * InputStreamReader. numberOfFields is the exact column count a data row must have. All
     * failures are logged to the data log and none is thrown to the caller.
     */
    public void importFile(String filename, String datalog, String encoding, int numberOfFields) {

        try {
            // Turning off parent handlers keeps the import messages out of the parent loggers
            // while the file handler is attached.
            dataLog.setUseParentHandlers(false);
            // Appends to up to 5 rotating files of 5 MiB each, named from the datalog pattern.
            fh = new FileHandler(datalog, 5 * 1024 * 1024, 5, true);
            dataLog.addHandler(fh);
            dataLog.setLevel(Level.ALL);
            fh.setFormatter(new SimpleFormatter());
        } catch (Exception ex) {
            // Without a data log file the messages go to the parent loggers again.
            dataLog.setUseParentHandlers(true);
            Logger.getLogger(RegularImportBean.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
        dataLog.log(Level.INFO, "Import " + filename);

        // A missing or unreadable file is only logged here. The loop below then fails on the
        // reader, and that failure is logged by the outer catch.
        f = new File(filename);
        try {
            in = new BufferedReader(
                    new InputStreamReader(new FileInputStream(f), encoding));
        } catch (Exception ex) {
            dataLog.log(Level.SEVERE, ex.getMessage(), ex);
        }

        // The catch is outside the loop, so an exception on any row, including from persisting or
        // publishing, ends the import and the remaining lines are not read.
        try {
            // import from the file
            while ((row = in.readLine()) != null) {
                count++;
                // separate fields
                String[] field = null;
                // The limit of -1 keeps trailing empty columns, so "1#a##" yields 4 fields instead
                // of 2, and the count check sees every column.
                field = row.split("#", -1);
                // check if the number of fields matches
                if (field.length != numberOfFields && !field[Position.PERSNR.
                        ordinal()].equals("PersNr")) {
                    dataLog.log(Level.WARNING, "Field separator mismatch "
                            + field.length + "!=" + numberOfFields + "\n" + row);
                } else {
                    if (!field[Position.PERSNR.ordinal()].equals("PersNr")) {

                        try {
                            // A row whose employee number is not an integer, e.g. empty or "12a",
                            // is logged and skipped with continue.
                            emp = Integer.parseInt(field[Position.PERSNR.
                                    ordinal()]);
                        } catch (NumberFormatException nfe) {
                            // skip rows without a numeric employee number
                            dataLog.log(Level.WARNING,
                                    "NumberFormatException for employeenumber "
                                    + row);
                            continue;
                        }
                        // Records whether the person was found, which decides between merge and
                        // persist at the end.
                        boolean existed = true;
                        // check if we know an employee with this number
                        BasicPerson basic = em.find(BasicPerson.class, emp);
                        if (basic == null) {
                            // else create a new one
                            basic = new BasicPerson();
                            basic.setId(emp);
                            existed = false;
                        }
                        basic.setLastname(field[Position.NAME.ordinal()]);
                        basic.setFirstname(field[Position.VORNAME.ordinal()]);
                        basic.setAcademicTitle(field[Position.AKADEMISCHERGRAD.
                                ordinal()]);
                        // Some employees have no gender
                        if (field[Position.GESCHLECHT.ordinal()].isEmpty()) {
                            basic.setGender('u');
                        } else {
                            basic.setGender(field[Position.GESCHLECHT.ordinal()].
                                    charAt(0));
                        }
                        basic.setNameAffix(field[Position.NAMENSZUSATZ.ordinal()]);
                        // ABWESENHEIT
                        AbsentPerson absent = basic.getAbsentee();
                        if (absent == null) {
                            absent = new AbsentPerson();
                            absent.setId(emp);
                        }
                        absent.setAbsent(field[Position.ABWESENHEIT.ordinal()]);
                        // An empty or malformed date makes parse throw ParseException, which
                        // stores null instead of rejecting the row. DateFormat.parse reads from
                        // the start and may ignore trailing text, so "01.02.2012x" is still
                        // accepted.
                        try {
                            absent.setHenceforward(df.parse(field[Position.
                                        ABWESENHEITVON.ordinal()]));
                        } catch (ParseException ex) {
                            absent.setHenceforward(null);
                        }
                        try {
                            absent.setUnto(df.parse(field[Position.
                                        ABWESENHEITBIS.ordinal()]));
                        } catch (ParseException ex) {
                            absent.setUnto(null);
                        }
                        basic.setAbsentee(absent);
                        AssignmentPerson assignment = basic.getAssigned();
                        if (assignment == null) {
                            assignment = new AssignmentPerson();
                            assignment.setId(emp);
                        }
                        assignment.setType(field[Position.
                                    SONDERVERWENDUNGART.
                                    ordinal()]);
                        assignment.setAnnex(field[Position.SONDERVERWENDUNGZUSATZ.
                                ordinal()]);
                        basic.setAssigned(assignment);
                        BirthPerson birth = basic.getBirth();
                        if (birth == null) {
                            birth = new BirthPerson();
                            birth.setId(emp);
                        }
                        try {
                            // Uses the separator-less birth format; an empty column leaves the
                            // date of birth null.
                            birth.setDateOfBirth(birthFormat.parse(field[Position.
                                        GEBURTSDATUM.ordinal()]));
                        } catch (ParseException ex) {
                            birth.setDateOfBirth(null);
                        }
                        basic.setBirth(birth);
                        CouncilPerson council = basic.getCouncil();
                        if (council == null) {
                            council = new CouncilPerson();
                            council.setId(emp);
                        }
                        council.setWorkCouncil(field[Position.PERSONALSTELLE.
                                    ordinal()]);
                        basic.setCouncil(council);
                        DelegatedPerson delegated = basic.getDelegated();
                        if (delegated == null) {
                            delegated = new DelegatedPerson();
                            delegated.setId(emp);
                        }
                        delegated.setDelegated(field[Position.ABORDNUNG.
                                    ordinal()]);
                        try {
                            delegated.setHenceforward(df.parse(field[Position.
                                        ABORDNUNGVON.ordinal()]));
                        } catch (ParseException ex) {
                            delegated.setHenceforward(null);
                        }
                        try {
                            delegated.setUnto(df.parse(field[Position.ABORDNUNGBIS.
                                    ordinal()]));
                        } catch (ParseException ex) {
                            delegated.setUnto(null);
                        }
                        basic.setDelegated(delegated);
                        GovernmentPerson gov = basic.getGov();
                        if (gov == null) {
                            gov = new GovernmentPerson();
                            gov.setId(emp);
                        }
                        gov.setDesignation(field[Position.AMTSDIENSTBEZ.
                                    ordinal()]);
                        gov.setPosition(field[Position.FUNKTION.ordinal()]);
                        basic.setGov(gov);
                        InstructionPerson instruction = basic.getInstruction();
                        if (instruction == null) {
                            instruction = new InstructionPerson();
                            instruction.setId(emp);
                        }
                        instruction.setInstructionClass(field[Position.
                                    AUSBILDUNGSGRUPPE.
                                    ordinal()]);
                        instruction.setId(emp);
                        basic.setInstruction(instruction);
                        SpecialPerson special = basic.getSpecial();
                        if (special == null) {
                            special = new SpecialPerson();
                            special.setId(emp);
                        }
                        special.setBan(field[Position.SPERRVERMERK.ordinal()]);
                        special.setStatus(field[Position.PERSONENSTATUS.
                                ordinal()]);
                        special.setTeleworking(field[Position.TELEARBEIT.
                                ordinal()]);
                        try {
                            special.setLeaving(df.parse(field[Position.AUSTRITT.
                                    ordinal()]));
                        } catch (ParseException ex) {
                            special.setLeaving(null);
                        }
                        basic.setSpecial(special);
                        // Existing list entries are unlinked from the person and the list is
                        // emptied in place, so these three lists always reflect only the current
                        // row.
                        List<OrgPerson> orgSet = basic.getOrg();
                        if (orgSet == null) {
                            orgSet = new ArrayList<OrgPerson>();
                            basic.setOrg(orgSet);
                        } else {
                            for (OrgPerson tmp : orgSet) {
                                tmp.setBasic(null);
                            }
                            orgSet.clear();
                        }
                        // Exactly three org entries are written, one per org column, each tagged
                        // with its Position constant; an empty column still produces an entry.
                        OrgPerson op1 = new OrgPerson();
                        op1.setOu(field[Position.ORGEINHEIT.ordinal()]);
                        op1.setOuType(Position.ORGEINHEIT);
                        op1.setBasic(basic);
                        orgSet.add(op1);
                        OrgPerson op2 = new OrgPerson();
                        op2.setOu(field[Position.AKTORGEINHEIT.ordinal()]);
                        op2.setOuType(Position.AKTORGEINHEIT);
                        op2.setBasic(basic);
                        orgSet.add(op2);
                        OrgPerson op3 = new OrgPerson();
                        op3.setOu(field[Position.SONDERVERWENDUNGORGEINHEIT.
                                ordinal()]);
                        op3.setOuType(Position.SONDERVERWENDUNGORGEINHEIT);
                        op3.setBasic(basic);
                        orgSet.add(op3);

                        List<PhonePerson> phoneSet = basic.getPhone();
                        if (phoneSet == null) {
                            phoneSet = new ArrayList<PhonePerson>();
                            basic.setPhone(phoneSet);
                        } else {
                            for (PhonePerson tmp : phoneSet) {
                                tmp.setBasic(null);
                            }
                            phoneSet.clear();
                        }
                        // Phone entries are created only for non-empty columns, so a person ends
                        // up with zero, one or two numbers.
                        if (!field[Position.TELEFON1.ordinal()].equals("")) {
                            PhonePerson phone1 = new PhonePerson();
                            phone1.setPhonenumber(field[Position.TELEFON1.
                                    ordinal()]);
                            phone1.setBasic(basic);
                            phoneSet.add(phone1);
                        }
                        if (!field[Position.TELEFON2.ordinal()].equals("")) {
                            PhonePerson phone2 = new PhonePerson();
                            phone2.setPhonenumber(field[Position.TELEFON2.
                                    ordinal()]);
                            phone2.setBasic(basic);
                            phoneSet.add(phone2);
                        }
                        List<RoomPerson> roomSet = basic.getRoom();
                        if (roomSet == null) {
                            roomSet = new ArrayList<RoomPerson>();
                            basic.setRoom(roomSet);
                        } else {
                            for (RoomPerson tmp : roomSet) {
                                tmp.setBasic(null);
                            }
                            roomSet.clear();
                        }
                        // A single room entry is always written, even when the room column is
                        // empty.
                        RoomPerson room = new RoomPerson();
                        room.setRoomnumber(field[Position.RAUMNUMMER.ordinal()]);
                        room.setBasic(basic);
                        roomSet.add(room);
                        // A person obtained from em.find is merged, and one built here is
                        // persisted.
                        if (existed) {
                            em.merge(basic);
                        } else {
                            em.persist(basic);
                        }
                        // Nachricht an die Topic mit der volle Information des basic person
                        regularImportTopicBean.queueBasicPerson(basic);
                    }
                }
            }
        } catch (Exception ex) {
            dataLog.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // Runs however the loop ended, so the input file is released after each call.
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
                dataLog.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        if (fh != null) {
            // The handler is removed from the shared static logger and closed, so the data log file
            // is released after each import and handlers do not pile up.
            dataLog.removeHandler(fh);
            fh.close();
        }
    }
}
