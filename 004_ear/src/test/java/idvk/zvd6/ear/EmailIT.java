/*
 * Checks EmailBean's lookup by employee number against the in-memory directory, including the time
 * while that directory is shut down.
 */
package idvk.zvd6.ear;

import static idvk.zvd6.ear.Application.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import idvk.zvd6.emailretriever.Email;
import idvk.zvd6.emailretriever.EmailBeanRemote;

import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/** EmailBean against the directory of stubs/directory.ldif. */
public class EmailIT {

    private static EmailBeanRemote mail;

    @BeforeClass
    public static void deploy() throws Exception {
        Application.start();
        mail = bean("emailretriever", "EmailBean", EmailBeanRemote.class);
    }

    @Test
    public void findsActiveThenArchivedEntriesByPaddedNumber() {
        // 42 and 44 come from the LDIF that Application imports into the in-memory directory.
        Email active = mail.byEmployeenumber(42);
        assertEquals("erika.mustermann@zvd6.local", active.getEmail());
        assertEquals("Mustermann, Erika", active.getDisplayName());
        assertEquals(Integer.valueOf(42), active.getId());
        assertEquals("otto.alt@zvd6.local", mail.byEmployeenumber(44).getEmail());
        // 999 has no entry, and the miss yields null rather than an exception.
        assertNull(mail.byEmployeenumber(999));
    }

    @Test
    public void givesNullWhileTheDirectoryIsDownAndReconnectsAfterwards() throws Exception {
        Logger log = Logger.getLogger("idvk.zvd6.emailretriever.EmailBean");
        // A first call makes sure the bean has connected, so any handler it adds on first use is
        // already in the count.
        mail.byEmployeenumber(42);
        int handlers = log.getHandlers().length;
        // true also closes open connections, so the bean's next query fails instead of reusing
        // one.
        Application.directory.shutDown(true);
        try {
            assertNull(mail.byEmployeenumber(42));
        } finally {
            // Restarted in finally so the other test classes in this JVM still find the directory
            // if the assertion fails.
            Application.directory.startListening();
        }
        assertEquals("erika.mustermann@zvd6.local", mail.byEmployeenumber(42).getEmail());
        assertEquals("a reconnect leaves no extra log handler", handlers, log.getHandlers().length);
    }
}
