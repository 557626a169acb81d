/*
 * Creates or updates organisational unit records from a '#'-separated text file, keyed by the
 * trimmed short name, with the long name as the only other value stored. importFile attaches a
 * rotating file handler to the class's logger and reads the file in the given encoding. Line by
 * line it skips rows without a short name, rows with the wrong column count and the header row,
 * then finds or creates the matching entity. The reader and handler are released at the end of
 * each call.
 */
package idvk.zvd6.ejb.cron;

import idvk.zvd6.ejb.ou.OrgBasic;
import idvk.zvd6.ejb.ou.OrgPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
public class OrgImportBean {
    @PersistenceContext(unitName = "ZVD6-ejbPU")
    private EntityManager em;
    private String row; //line from input file
    private BufferedReader in = null;
    private int count = 0; //Line counter
    private File f;
    private FileHandler fh = null;
    private static final Logger dataLog = Logger.getLogger(OrgImportBean.class.getName());

    public void importFile(String filename, String datalog, String encoding, int numberOfFields) {
        try {
            dataLog.setUseParentHandlers(false);
            // Rotates at 5242880 bytes over 5 files and appends to existing ones.
            fh = new FileHandler(datalog, 5 * 1024 * 1024, 5, true);
            dataLog.addHandler(fh);
            dataLog.setLevel(Level.ALL);
            fh.setFormatter(new SimpleFormatter());
        } catch (Exception ex) {
            // Without a data log file the messages go to the parent loggers again.
            dataLog.setUseParentHandlers(true);
            Logger.getLogger(OrgImportBean.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        dataLog.log(Level.INFO, "Import OrgStruktur " + filename);
        f = new File(filename);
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
                // Blank short names are rejected before the column count is checked, so such rows
                // get this warning rather than a count mismatch.
                if (field[OrgPosition.KURZNAME.ordinal()].trim().equals("")) {
                    dataLog.log(Level.WARNING, "Missing OE Bezeichnung " + row);
                } else if (field.length != numberOfFields && !field[OrgPosition.KURZNAME.ordinal()].equals("OE Bezeichnung")) {
                    dataLog.log(Level.WARNING, "Field separator mismatch " + field.length + " != " + numberOfFields + " expected\n" + row);
                } else {
                    if (!field[OrgPosition.KURZNAME.ordinal()].equals("OE Bezeichnung")) {
                        boolean existed = true;
                        // The trimmed value is the key, e.g. " AB " is looked up and stored as
                        // "AB", while the header check above compares the untrimmed field.
                        String primaryKey = field[OrgPosition.KURZNAME.ordinal()].trim();
                        //skip empty primaryKey
                        if (primaryKey != null && !primaryKey.isEmpty()) {
                            OrgBasic basic = em.find(OrgBasic.class, primaryKey);
                            if (basic == null) {
                                basic = new OrgBasic();
                                basic.setKurzname(primaryKey);
                                existed = false;
                            }
                            // The long name is copied as read, without trimming.
                            basic.setLangname(field[OrgPosition.LANGNAME.ordinal()]);
                            // New entities are persisted, found ones merged.
                            if (existed) {
                                em.merge(basic);
                            } else {
                                em.persist(basic);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception not handled inside the loop stops the remaining lines and is logged
            // here.
            dataLog.log(Level.SEVERE, ex.getMessage(), ex);
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException ex) {
                dataLog.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        // Releases the log file and detaches the handler from the static logger.
        if (fh != null) {
            dataLog.removeHandler(fh);
            fh.close();
        }
    }
}
