/*
 * Updates existing person records in the IDKO persistence unit from a '#'-separated text file.
 * importFile attaches a rotating file handler to the class's logger, opens the file in the given
 * encoding and, for each line, checks the column count, skips the header row, parses the personnel
 * number and copies names, address, phone numbers, membership and vaccination dates onto the
 * entity found under that number. Lines whose number has no stored entity are ignored, since no
 * entity is ever created here. The reader and the log handler are released at the end of each
 * call.
 */
package idvk.zvd6.ejb.cron;

import idvk.zvd6.ejb.idko.IdkoBasicPerson;
import idvk.zvd6.ejb.idko.IdkoPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class IdkoImportBean {
    /**
     * Bound to the separate IDKO persistence unit, not the one the LMS and org imports use.
     */
    @PersistenceContext(unitName = "ZVD6-IDKO-ejbPU")
    private EntityManager em;
    private String row; //line from input file
    private int emp;
    private BufferedReader in = null;
    private int count = 0; //Line counter
    private File f;
    /**
     * Opened per call and removed again at the end so the static logger does not collect handlers
     * across calls.
     */
    private FileHandler fh = null;
    /**
     * Static logger shared by all instances; importFile reconfigures it on each call.
     */
    private static final Logger dataLog = Logger.getLogger(IdkoImportBean.class.getName());
    /**
     * Expects two-digit day, two-digit month and four-digit year separated by dots; empty or
     * otherwise unparsable fields raise ParseException.
     */
    private DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    /**
     * datalog is the log file path pattern, encoding the charset name of the input and
     * numberOfFields the expected column count per line.
     */
    public void importFile(String filename, String datalog, String encoding, int numberOfFields) {
        try {
            // Keeps records from also reaching the parent loggers while they go to the data log
            // file.
            dataLog.setUseParentHandlers(false);
            // Rotates at 5 * 1024 * 1024 = 5242880 bytes over 5 files and appends to existing
            // ones.
            fh = new FileHandler(datalog, 5 * 1024 * 1024, 5, true);
            dataLog.addHandler(fh);
            // Level.ALL lets every record, including INFO, through to the file handler.
            dataLog.setLevel(Level.ALL);
            fh.setFormatter(new SimpleFormatter());
        } catch (Exception ex) {
            // Without a data log file the messages go to the parent loggers again.
            dataLog.setUseParentHandlers(true);
            Logger.getLogger(IdkoImportBean.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        dataLog.log(Level.INFO, "Import IDKO " + filename);
        f = new File(filename);
        // A missing file or unknown charset name is logged as SEVERE here.
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding));
        } catch (Exception ex) {
            dataLog.log(Level.SEVERE, ex.getMessage(), ex);
        }
        try {
            // Reads one line per iteration until end of file; an exception not handled inside the
            // loop ends the import of the remaining lines.
            while ((row = in.readLine()) != null) {
                count++;
                String[] field;
                field = row.split("#", -1); //treat successive field separators as divisors
                // The limit -1 keeps trailing empty fields, e.g. "12#a##" gives four fields rather
                // than two, so lines with empty final columns still match the count. The header
                // row, recognised by the literal in the personnel-number column, passes regardless
                // of its length.
                if (field.length != numberOfFields && !field[IdkoPosition.PERSONALNUMMER.ordinal()].equals("Personalnummer")) {
                    dataLog.log(Level.WARNING, "Field separator mismatch " + field.length + " != " + numberOfFields + " expected\n" + row);
                } else {
                    // The header row is passed over without importing.
                    if (!field[IdkoPosition.PERSONALNUMMER.ordinal()].equals("Personalnummer")) {
                        try {
                            // A non-numeric personnel number is logged and continue moves on to
                            // the next line.
                            emp = Integer.parseInt(field[IdkoPosition.PERSONALNUMMER.ordinal()]);
                        } catch (NumberFormatException nfe) {
                            dataLog.log(Level.WARNING, "NumberFormatException for employeenumber " + row);
                            continue;
                        }
                        //update the existing entry for this PERSONALNUMMER
                        IdkoBasicPerson basic = em.find(IdkoBasicPerson.class, emp);
                        // Only persons already stored are updated; an unknown number is passed
                        // over without a log entry.
                        if (basic != null) {
                            //Grundpersonalien
                            basic.setLastname(field[IdkoPosition.NAME.ordinal()]);
                            basic.setFirstname(field[IdkoPosition.VORNAME.ordinal()]);
                            // An empty gender field is stored as 'u'; otherwise only its first
                            // character is kept.
                            if (field[IdkoPosition.GESCHLECHT.ordinal()].isEmpty()) {
                                basic.setGeschlecht('u');
                            } else {
                                basic.setGeschlecht(field[IdkoPosition.GESCHLECHT.ordinal()].charAt(0));
                            }
                            basic.setGeburtsort(field[IdkoPosition.GEBURTSORT.ordinal()]);
                            basic.setWohnort(field[IdkoPosition.WOHNORT.ordinal()]);
                            try {
                                // A postal code that is not an integer, including an empty field,
                                // becomes 0.
                                basic.setPlz(Integer.parseInt(field[IdkoPosition.PLZ.ordinal()]));
                            } catch (NumberFormatException nfe) {
                                basic.setPlz(0);
                            }
                            basic.setStrasse(field[IdkoPosition.STRASSE.ordinal()]);
                            basic.setHausnummer(field[IdkoPosition.HAUSNUMMER.ordinal()]);
                            //Telefonnummern
                            basic.setTelefonPrivat(field[IdkoPosition.TELEFONPRIVAT.ordinal()]);
                            basic.setMobiltelefonPrivat(field[IdkoPosition.MOBILTELEFONPRIVAT.ordinal()]);
                            basic.setMobiltelefonDienstlich(field[IdkoPosition.MOBILTELEFONDIENSTLICH.ordinal()]);
                            //Ärztliche Bereitschaft
                            try {
                                // Each date column is parsed on its own; a failure sets only that
                                // date to null and the remaining columns are still applied.
                                basic.setIdkoMitgliedSeit(df.parse(field[IdkoPosition.IDKOMITGLIEDSEIT.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setIdkoMitgliedSeit(null);
                            }
                            basic.setDienstpassnummer(field[IdkoPosition.DIENSTPASSNUMMER.ordinal()]);
                            // This column is kept as raw text, unlike the parsed dates around it.
                            basic.setGueltigBis(field[IdkoPosition.GUELTIGBIS.ordinal()]);
                            try {
                                basic.setGelbfieber(df.parse(field[IdkoPosition.GELBFIEBER.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setGelbfieber(null);
                            }
                            //Impfdaten
                            try {
                                basic.setHepatitisA(df.parse(field[IdkoPosition.HEPATITISA.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setHepatitisA(null);
                            }
                            try {
                                basic.setHepatitisB(df.parse(field[IdkoPosition.HEPATITISB.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setHepatitisB(null);
                            }
                            try {
                                basic.setPolio(df.parse(field[IdkoPosition.POLIO.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setPolio(null);
                            }
                            try {
                                basic.setTyphus(df.parse(field[IdkoPosition.TYPHUS.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setTyphus(null);
                            }
                            try {
                                basic.setFsmeZecken(df.parse(field[IdkoPosition.FSMEZECKEN.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setFsmeZecken(null);
                            }
                            try {
                                basic.setMeningitis(df.parse(field[IdkoPosition.MENINGITIS.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setMeningitis(null);
                            }
                            try {
                                basic.setCholera(df.parse(field[IdkoPosition.CHOLERA.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setCholera(null);
                            }
                            try {
                                basic.setTollwut(df.parse(field[IdkoPosition.TOLLWUT.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setTollwut(null);
                            }
                            try {
                                basic.setInfluenza(df.parse(field[IdkoPosition.INFLUENZA.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setInfluenza(null);
                            }
                            try {
                                basic.setDiphterie(df.parse(field[IdkoPosition.DIPHTERIE.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setDiphterie(null);
                            }
                            try {
                                basic.setTetanus(df.parse(field[IdkoPosition.TETANUS.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setTetanus(null);
                            }
                            try {
                                basic.setH1n1(df.parse(field[IdkoPosition.H1N1.ordinal()]));
                            } catch (ParseException ex) {
                                basic.setH1n1(null);
                            }
                            // basic came from find and is already managed, so merge leaves it as
                            // is and the changes are written when the persistence context flushes.
                            em.merge(basic);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            dataLog.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // The reader is closed after the loop whether or not the loop failed.
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
                dataLog.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        // Removing and closing the handler releases the log file and stops the next call from
        // adding a second handler to the static logger.
        if (fh != null) {
            dataLog.removeHandler(fh);
            fh.close();
        }
    }
}
