/*
 * Runs a startup singleton that, on a repeating container timer, scans an inbox directory, moves
 * each file into an archive directory and hands the archived copy to one of four import beans
 * chosen by file-name prefix. init creates the timer once the bean exists, createTimer replaces
 * any timer tagged with info, and cancel removes those timers on shutdown. Directories, prefixes,
 * encodings, expected column counts and the data log path come from injected environment entries
 * and are passed unchanged to the import beans through the getters. The class-wide READ lock lets
 * running() proceed concurrently, while createTimer and timeout take the WRITE lock and so never
 * overlap each other.
 */
package idvk.zvd6.ejb.cron;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Lock;
import javax.ejb.LockType;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;

@Startup
@Singleton
@LocalBean
@Lock(LockType.READ)
public class DaemonBean {
    @EJB
    private OrgImportBean orgImportBean;
    @EJB
    private IdkoImportBean idkoImportBean;
    @EJB
    private LmsImportBean lmsImportBean;
    @EJB
    private RegularImportBean regularImportBean;
    /**
     * Container timer service; every timer of this bean is created and looked up through it.
     */
    @Resource
    private TimerService ts = null;
    /**
     * Repeat period of the import timer in milliseconds, read once by init.
     */
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "interval")
    private Long interval;
    /**
     * Expected number of '#'-separated columns per line for regular imports; the 0 set here
     * remains only when nothing is injected.
     */
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "numberoffields")
    private int numberOfFields = 0;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "numberoflmsfields")
    private int numberOfLmsFields = 0;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "lmsencoding")
    private String lmsEncoding;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "normalencoding")
    private String normalEncoding;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "datalogstring")
    private String dataLogString;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "tobeimported")//Where to look for imports
    private String toBeImported;
    /**
     * Prefixes that route a file to its import bean; timeout tests lmsAffix first, then affix,
     * idkoAffix and orgAffix, so a name matching several prefixes goes to the first match.
     */
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "affix")
    private String affix;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "lmsaffix")
    private String lmsAffix;
    /**
     * Joined to file names by plain string concatenation, so it needs a trailing path separator,
     * e.g. "/archive/" plus "org_1.csv" gives "/archive/org_1.csv".
     */
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "history")
    private String history; //where to archive imported files
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "idkoaffix")
    private String idkoAffix;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "idkoencoding")
    private String idkoEncoding;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "numberofidkofields")
    private int numberOfIdkoFields = 0;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "orgaffix")
    private String orgAffix;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "orgencoding")
    private String orgEncoding;
    @SuppressWarnings("FieldMayBeFinal")
    @Resource(name = "numberoforgfields")
    private int numberOfOrgFields;
    /**
     * Tag stored in each timer this bean creates; cancel and running recognise their own timers by
     * comparing timer info with this value.
     */
    private String info = "Import Timer";

    @PostConstruct
    public void init() {
        // With @Startup this runs at deployment, so the periodic import starts without any caller.
        createTimer(interval);
    }

    /**
     * Also called by createTimer, so creating a timer replaces the tagged one instead of adding a
     * second.
     */
    @PreDestroy
    public void cancel() {
        for (Timer timer : ts.getTimers()) {
            if (timer.getInfo().equals(info)) {
                timer.cancel();
            }
        }
    }

    /**
     * Reports whether a tagged timer currently exists, i.e. whether the periodic import is
     * scheduled.
     */
    public Boolean running() {
        for (Timer timer : ts.getTimers()) {
            if (timer.getInfo().equals(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The WRITE lock keeps the cancel-then-create sequence from interleaving with a running import
     * or another call to this method.
     */
    @Lock(LockType.WRITE)
    public void createTimer(long interval) {
        cancel();
        // First expiration comes 180000 ms (three minutes) after creation, then one every interval
        // milliseconds.
        ts.createTimer(180000L, interval, info);
    }

    @Timeout
    @Lock(LockType.WRITE)
    public void timeout(Timer t) {
        try {
            File from = null;
            File to = null;
            // listFiles returns null when the path is not a readable directory, in which case this
            // round does nothing.
            File[] list = new File(toBeImported).listFiles();
            if (list != null) {
                // Sorts ascending by modification time so older files are imported first, e.g.
                // files modified at 1000 ms and 2000 ms are handled in that order.
                Arrays.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                    } // sortiere nach Änderungszeit
                });
                for (File file : list) {
                    // Subdirectories are skipped.
                    if (file.isFile()) {
                        String name = file.getName();
                        if (name.startsWith(lmsAffix)) {
                            from = file;
                            to = new File(history + from.getName());
                            // The file is moved before importing, so it leaves the inbox and is
                            // picked up at most once even if the import fails; if it isn't
                            // writable or the rename fails it stays and is tried again at the next
                            // timeout.
                            if (from != null && from.canWrite() && from.renameTo(to)) {
                                // The import reads the archived path, not the inbox path.
                                lmsImportBean.importFile(to.getAbsolutePath(), getDataLogString(), getLmsEncoding(), getNumberOfLmsFields());
                            }
                        } else if (name.startsWith(affix)) {
                            from = file;
                            to = new File(history + from.getName());
                            if (from != null && from.canWrite() && from.renameTo(to)) {//move file to archive
                                regularImportBean.importFile(to.getAbsolutePath(), getDataLogString(), getNormalEncoding(), getNumberOfFields());
                            }
                        } else if (name.startsWith(idkoAffix)) {
                            from = file;
                            to = new File(history + from.getName());
                            if (from != null && from.canWrite() && from.renameTo(to)) {//move file to archive
                                idkoImportBean.importFile(to.getAbsolutePath(), getDataLogString(), getIdkoEncoding(), getNumberOfIdkoFields());
                            }
                        } else if (name.startsWith(orgAffix)) {
                            from = file;
                            to = new File(history + from.getName());
                            if (from != null && from.canWrite() && from.renameTo(to)) {//move file to archive
                                orgImportBean.importFile(to.getAbsolutePath(), getDataLogString(), getOrgEncoding(), getNumberOfOrgFields());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged here instead of propagating to the container.
            Logger.getLogger(DaemonBean.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
        }
    }

    /**
     * These getters expose the injected settings; timeout passes their values to the import beans.
     */
    public Long getInterval() {
        return interval;
    }

    public String getLmsEncoding() {
        return lmsEncoding;
    }

    public String getNormalEncoding() {
        return normalEncoding;
    }

    public int getNumberOfFields() {
        return numberOfFields;
    }

    public int getNumberOfLmsFields() {
        return numberOfLmsFields;
    }

    public String getDataLogString() {
        return dataLogString;
    }

    public String getIdkoEncoding() {
        return idkoEncoding;
    }

    public int getNumberOfIdkoFields() {
        return numberOfIdkoFields;
    }

    public String getOrgEncoding() {
        return orgEncoding;
    }

    public int getNumberOfOrgFields() {
        return numberOfOrgFields;
    }
}
