package idvk.zvd6.emailretriever;

import java.util.Hashtable;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

@Stateless
public class EmailBean implements EmailBeanLocal, EmailBeanRemote {
    @Resource(name = "ldapServer")
    String ldapServer; 
    @Resource(name = "ldapBranch")
    String ldapBranch; 
    @Resource(name = "ldapArchive")
    String ldapArchive; 
    @Resource(name = "legacyLogString")
    private String logString;
    private Hashtable<String, String> env = new Hashtable<String, String>();
    private DirContext ctx;
    private String[] attrs = { "employeenumber", "mail", "initials" };
    private SearchControls sctl = new SearchControls();
    private static final int REQUIRED_NUMBER_OF_DIGITS_IN_EMPLOYEENUMBER = 6;
    private FileHandler fh = null;
    private static final Logger dataLog = Logger.getLogger(EmailBean.class.getName());

    @PostConstruct
    public void create() throws RuntimeException {
        
        // Initialize logger
        try {
            // Keeps these entries out of the parent handlers, so they go only to the file.
            dataLog.setUseParentHandlers(false);
            // Rotates over at most 2 files of 5 * 1024 * 1024 = 5,242,880 bytes each, appending to
            // existing files.
            fh = new FileHandler(logString, 5 * 1024 * 1024, 2, true);
            dataLog.addHandler(fh);
            dataLog.setLevel(Level.ALL);
            fh.setFormatter(new SimpleFormatter());
        } catch (Exception ex) {
            // Logging setup failures are only reported; the directory context is still created.
            Logger.getLogger(EmailBean.class.getName()).log(Level.SEVERE,
                    ex.getMessage(), ex);
        }

        // Initialize context
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ldapServer);
        // Register the object factory
        env.put(Context.OBJECT_FACTORIES,
                "idvk.zvd6.emailretriever.EmailFactory");

        // Initialize sctl
        sctl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        // Only these attributes are fetched; they are the ones EmailFactory reads.
        sctl.setReturningAttributes(attrs);
        // Search time limit of 10 sec
        sctl.setTimeLimit(10000);
        // Return the object built by the factory in the search result
        sctl.setReturningObjFlag(true);

        // On failure ctx stays null, so the next lookup calls create again.
        try {
            // Get context
            ctx = new InitialDirContext(env);
        } catch (NamingException ex) {
            dataLog.log(Level.INFO, null, ex);
            destroy();
        }
    }

    @PreDestroy
    public void destroy() throws RuntimeException {
        try {
            ctx.close();
        } catch (Exception ex) {
            // All errors ignored on destroy, resource is dead anyways
            return;
        } finally {
            // Reset ctx so that create will be called next time
            ctx = null;
            // create adds a new handler to the static logger, so this one is removed and closed
            if (fh != null) {
                dataLog.removeHandler(fh);
                fh.close();
            }
        }
    }

    /**
     * Tries the active branch first, then the archive. Returns null when neither has a match or on
     * any error.
     */
    @Override
    public Email byEmployeenumber(int emplNumber) {
        
        // In case ctx is found to be null, means not initialized or have been destroyed
        // due to an error (like connection lost, timeout, etc.).
        if(ctx == null)
            create();
        
        // Pads to six digits, e.g. 4211 becomes "004211"; longer numbers stay unchanged.
        StringBuffer paddedNumber = new StringBuffer(String.valueOf(emplNumber));
        
        // Justify to the required number of digits
        while (paddedNumber.length() < REQUIRED_NUMBER_OF_DIGITS_IN_EMPLOYEENUMBER) {
            paddedNumber.insert(0, "0");
        }

        String filter = "employeenumber=" + paddedNumber;

        try {
            NamingEnumeration<SearchResult> ctlFound = ctx.search(ldapBranch,
                    filter, sctl);
            SearchResult person = null;

            // Only the first match is used, and an active entry always wins over an archived one.
            if (ctlFound.hasMore()) {
                // Found in active branch
                person = ctlFound.next();
            } else {
                // Have not found in active branch, maybe it's been archived?
                ctlFound = ctx.search(ldapArchive, filter, sctl);
                if (ctlFound.hasMore()) {
                    person = ctlFound.next();
                }
            }

            // An open search keeps ctx.close from closing the connection
            ctlFound.close();

            // not found in any
            if (person == null) {
                return null;
            }
            // Built by EmailFactory, since create registers it and sets the returning-object flag.
            return (Email) person.getObject();
        } catch (Exception ex) {
            dataLog.log(Level.INFO, ex.getMessage(), ex);
            // Drops the context so the next call reconnects.
            destroy();
            return null;
        }
    }
}
