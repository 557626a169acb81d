package idvk.zvd6.ear;

import static idvk.zvd6.ear.Application.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import idvk.zvd6.emailretriever.Email;
import idvk.zvd6.emailretriever.EmailBeanRemote;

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
        Email active = mail.byEmployeenumber(42);
        assertEquals("erika.mustermann@zvd6.local", active.getEmail());
        assertEquals("Mustermann, Erika", active.getDisplayName());
        assertEquals(Integer.valueOf(42), active.getId());
        assertEquals("otto.alt@zvd6.local", mail.byEmployeenumber(44).getEmail());
        assertNull(mail.byEmployeenumber(999));
    }

    @Test
    public void givesNullWhileTheDirectoryIsDownAndReconnectsAfterwards() throws Exception {
        mail.byEmployeenumber(42);
        Application.directory.shutDown(true);
        try {
            assertNull(mail.byEmployeenumber(42));
        } finally {
            Application.directory.startListening();
        }
        assertEquals("erika.mustermann@zvd6.local", mail.byEmployeenumber(42).getEmail());
    }
}
