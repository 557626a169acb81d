/*
 * Creates or updates LMS person records, with their employment details, organisational units,
 * phone numbers and room, from a '#'-separated text file. importFile attaches a rotating file
 * handler to the class's logger, reads the file in the given encoding, skips the header and lines
 * with the wrong column count and keys each row by its personnel number. A stored person is loaded
 * and its child lists are rebuilt from the row, while an unknown number yields a new entity that
 * is persisted. The reader and log handler are released at the end of each call.
 */
package idvk.zvd6.ejb.cron;

import idvk.zvd6.ejb.lms.LmsBasicPerson;
import idvk.zvd6.ejb.lms.LmsGovernmentPerson;
import idvk.zvd6.ejb.lms.LmsOrgPerson;
import idvk.zvd6.ejb.lms.LmsPhonePerson;
import idvk.zvd6.ejb.lms.LmsPosition;
import idvk.zvd6.ejb.lms.LmsRoomPerson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class LmsImportBean {
    /**
     * Uses the same persistence unit as the org import, not the IDKO one.
     */
    @PersistenceContext(unitName = "ZVD6-ejbPU")
    private EntityManager em;
    private String row; //line from input file
    private int emp;

    private BufferedReader in = null;
    private int count = 0; //Line counter
    private File f;
    /**
     * Created per call and removed at the end so handlers don't pile up on the static logger.
     */
    private FileHandler fh = null;
    private static final Logger dataLog = Logger.getLogger(LmsImportBean.class.getName());

    public void importFile(String filename, String datalog, String encoding, int numberOfFields) {
        try {
            dataLog.setUseParentHandlers(false);
            // Rotates at 5242880 bytes (5 * 1024 * 1024) across 5 files, appending to existing
            // ones.
            fh = new FileHandler(datalog, 5 * 1024 * 1024, 5, true);
            dataLog.addHandler(fh);
            dataLog.setLevel(Level.ALL);
            fh.setFormatter(new SimpleFormatter());
        } catch (Exception ex) {
            // Without a data log file the messages go to the parent loggers again.
            dataLog.setUseParentHandlers(true);
            Logger.getLogger(LmsImportBean.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        dataLog.log(Level.INFO, "Import LMS " + filename);
        f = new File(filename);
        // A missing file or unknown charset name is logged as SEVERE.
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding));
        } catch (Exception ex) {
            dataLog.log(Level.SEVERE, ex.getMessage(), ex);
        }
        try {
            while ((row = in.readLine()) != null) {
                count++;
                String[] field;
                field = row.split("#", -1); //treat successive field separators as divisors
                // With limit -1, "7#a#" splits into three fields, the last one empty, so trailing
                // empty columns still count. The header, found by its literal in the PERSNR
                // column, is exempt from the count check.
                if (field.length != numberOfFields && !field[LmsPosition.PERSNR.ordinal()].equals("PersNr")) {
                    dataLog.log(Level.WARNING, "Field separator mismatch " + field.length + " != " + numberOfFields + " expected\n" + row);
                } else {
                    // The header row is skipped.
                    if (!field[LmsPosition.PERSNR.ordinal()].equals("PersNr")) {
                        try {
                            // An unparsable personnel number is logged and the line dropped.
                            emp = Integer.parseInt(field[LmsPosition.PERSNR.ordinal()]);
                        } catch (NumberFormatException nfe) {
                            dataLog.log(Level.WARNING, "NumberFormatException for employeenumber " + row);
                            continue;
                        }
                        // existed records whether find returned a stored entity; it picks merge or
                        // persist at the end.
                        boolean existed = true;
                        LmsBasicPerson basic = em.find(LmsBasicPerson.class, emp);
                        if (basic == null) {
                            basic = new LmsBasicPerson();
                            //Grundpersonalien
                            basic.setId(emp);
                            existed = false;
                        }
                        // Scalar fields are overwritten on new and existing persons alike.
                        basic.setLastname(field[LmsPosition.NAME.ordinal()]);
                        basic.setFirstname(field[LmsPosition.VORNAME.ordinal()]);
                        basic.setAcademicTitle(field[LmsPosition.AKADEMISCHERGRAD.ordinal()]);
                        // An empty gender becomes 'u', otherwise its first character is used.
                        if (field[LmsPosition.GESCHLECHT.ordinal()].isEmpty()) {
                            basic.setGender('u');
                        } else {
                            basic.setGender(field[LmsPosition.GESCHLECHT.ordinal()].charAt(0));
                        }
                        basic.setNameAffix(field[LmsPosition.NAMENSZUSATZ.ordinal()]);
                        basic.setAdditionalFirstnames(field[LmsPosition.WEITEREVORNAMEN.ordinal()]);
                        basic.setPartTime(field[LmsPosition.ZEITANTEIL.ordinal()]);
                        basic.setEdu(field[LmsPosition.FACHRICHTUNG.ordinal()]);
                        // Government details are reused when present, or created with the same id
                        // as the person.
                        LmsGovernmentPerson gov = basic.getGov();
                        if (gov == null) {
                            gov = new LmsGovernmentPerson();
                            gov.setId(emp);
                        }
                        gov.setTypeOfEmployment(field[LmsPosition.ARTBV.ordinal()]);
                        gov.setCareer(field[LmsPosition.ERREILAUFBAHN.ordinal()]);
                        gov.setPayScaleGrouping(field[LmsPosition.BVL.ordinal()]);
                        gov.setGovWageAgreement(field[LmsPosition.EG.ordinal()]);
                        gov.setDesignation(field[LmsPosition.AMTSDIENSTBEZ.ordinal()]);
                        basic.setGov(gov);
                        // Old org entries lose their back-reference before the list is cleared, so
                        // none still points at this person once the new ones are added.
                        List<LmsOrgPerson> orgSet = basic.getOrg();
                        if (orgSet == null) {
                            orgSet = new ArrayList<>();
                            basic.setOrg(orgSet);
                        } else {
                            for (LmsOrgPerson tmp : orgSet) {
                                tmp.setBasic(null);
                            }
                            orgSet.clear();
                        }
                        // Both org unit columns always produce an entry, even when empty, each
                        // tagged with its LmsPosition so the two can be told apart.
                        LmsOrgPerson op1 = new LmsOrgPerson();
                        op1.setOu(field[LmsPosition.ORGEINHEIT1.ordinal()]);
                        op1.setOuType(LmsPosition.ORGEINHEIT1);
                        op1.setBasic(basic);
                        orgSet.add(op1);
                        LmsOrgPerson op2 = new LmsOrgPerson();
                        op2.setOu(field[LmsPosition.ORGEINHEIT2.ordinal()]);
                        op2.setOuType(LmsPosition.ORGEINHEIT2);
                        op2.setBasic(basic);
                        orgSet.add(op2);
                        List<LmsPhonePerson> phoneSet = basic.getPhone();
                        if (phoneSet == null) {
                            phoneSet = new ArrayList<>();
                            basic.setPhone(phoneSet);
                        } else {
                            for (LmsPhonePerson tmp : phoneSet) {
                                tmp.setBasic(null);
                            }
                            phoneSet.clear();
                        }
                        //Telefonnummern
                        LmsPhonePerson phone1 = new LmsPhonePerson();
                        // Phone entries are added only for non-empty columns, so a person ends up
                        // with zero, one or two numbers.
                        if (!field[LmsPosition.TELEFON1.ordinal()].equals("")) {
                            phone1.setPhonenumber(field[LmsPosition.TELEFON1.ordinal()]);
                            phone1.setBasic(basic);
                            phoneSet.add(phone1);
                        }
                        LmsPhonePerson phone2 = new LmsPhonePerson();
                        if (!field[LmsPosition.TELEFON2.ordinal()].equals("")) {
                            phone2.setPhonenumber(field[LmsPosition.TELEFON2.ordinal()]);
                            phone2.setBasic(basic);
                            phoneSet.add(phone2);
                        }
                        // Rooms are rebuilt the same way, with exactly one entry per row even for
                        // an empty room column.
                        List<LmsRoomPerson> roomSet = basic.getRoom();
                        if (roomSet == null) {
                            roomSet = new ArrayList<>();
                            basic.setRoom(roomSet);
                        } else {
                            for (LmsRoomPerson tmp : roomSet) {
                                tmp.setBasic(null);
                            }
                            roomSet.clear();
                        }
                        LmsRoomPerson room = new LmsRoomPerson();
                        room.setRoomnumber(field[LmsPosition.RAUM.ordinal()]);
                        room.setBasic(basic);
                        roomSet.add(room);
                        // A new entity has to be persisted; one obtained from find is merged.
                        if (existed) {
                            em.merge(basic);
                        } else {
                            em.persist(basic);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception not handled inside the loop ends the import of the remaining lines and
            // is logged here.
            dataLog.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // The reader is closed whether or not the loop failed.
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
                dataLog.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        // Releases the log file and keeps handlers from accumulating on the static logger.
        if (fh != null) {
            dataLog.removeHandler(fh);
            fh.close();
        }
    }
}
