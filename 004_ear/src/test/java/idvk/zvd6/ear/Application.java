package idvk.zvd6.ear;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import idvk.zvd6.ejb.cron.DaemonBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.glassfish.embeddable.GlassFish;
import org.glassfish.embeddable.GlassFishProperties;
import org.glassfish.embeddable.GlassFishRuntime;

/**
 * The test harness: embedded Payara with the resources that start.sh creates, the mail directory
 * from stubs/directory.ldif, and the built EAR deployed once for all test classes of this JVM.
 */
final class Application {

    static final int HTTP_PORT = 18080;
    static InMemoryDirectoryServer directory;
    private static GlassFish glassfish;

    private Application() {
    }

    static synchronized void start() throws Exception {
        if (glassfish != null) {
            return;
        }
        String ldapServer = setting("003_emailretriever", "ldapServer");
        String branch = setting("003_emailretriever", "ldapBranch");
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(branch.substring(branch.indexOf(',') + 1));
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                Integer.parseInt(ldapServer.substring(ldapServer.lastIndexOf(':') + 1))));
        directory = new InMemoryDirectoryServer(config);
        directory.importFromLDIF(true, "../stubs/directory.ldif");
        directory.startListening();

        for (String folder : Arrays.asList(setting("002_ejb", "tobeimported"), setting("002_ejb", "history"),
                new File(setting("002_ejb", "datalogstring")).getParent(),
                new File(setting("003_emailretriever", "legacyLogString")).getParent())) {
            new File(folder).mkdirs();
        }

        GlassFishProperties properties = new GlassFishProperties();
        properties.setPort("http-listener", HTTP_PORT);
        glassfish = GlassFishRuntime.bootstrap().newGlassFish(properties);
        glassfish.start();
        run("create-jms-resource", "--restype", "javax.jms.TopicConnectionFactory", "jms/zvd2009factory");
        run("create-jms-resource", "--restype", "javax.jms.Topic", "--property", "Name=zvd2009", "jms/zvd2009destination");
        glassfish.getDeployer().deploy(new File("target/zvd6.ear"), "--name=zvd6");
    }

    private static void run(String command, String... args) throws Exception {
        String result = glassfish.getCommandRunner().run(command, args).getExitStatus().name();
        if (!"SUCCESS".equals(result)) {
            throw new IllegalStateException(command + ": " + result);
        }
    }

    /** A value of the given module's ejb-jar.xml env entries, as the application reads it. */
    static String setting(String module, String name) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(
                "//*[local-name()='env-entry'][*[local-name()='env-entry-name']='" + name + "']/*[local-name()='env-entry-value']",
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                        new File("../" + module + "/src/main/resources/META-INF/ejb-jar.xml")));
    }

    @SuppressWarnings("unchecked")
    static <T> T lookup(String name) throws NamingException {
        return (T) new InitialContext().lookup(name);
    }

    /**
     * A bean's view, looked up with the application's class loader as context: the stubs a remote view
     * leaves in the server then serve the application's own callers (People) too.
     */
    static <T> T bean(String module, String bean, Class<T> view) throws NamingException {
        Thread thread = Thread.currentThread();
        ClassLoader caller = thread.getContextClassLoader();
        thread.setContextClassLoader(daemon().getClass().getClassLoader());
        try {
            return lookup("java:global/zvd6/" + module + "/" + bean + "!" + view.getName());
        } finally {
            thread.setContextClassLoader(caller);
        }
    }

    static DaemonBean daemon() throws NamingException {
        return lookup("java:global/zvd6/ejb/DaemonBean");
    }

    /** Writes a file into the inbox, one line each, as the system that delivers it would. */
    static File drop(String name, String... lines) throws Exception {
        File file = new File(setting("002_ejb", "tobeimported"), name);
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return file;
    }

    /** Drops the files and runs one tick of the import timer at once. */
    static void importFiles(String[]... files) throws Exception {
        for (String[] file : files) {
            drop(file[0], Arrays.copyOfRange(file, 1, file.length));
        }
        daemon().timeout(null);
    }

    /** One '#'-separated line in the column order of the enum: the given values by constant, the other columns empty. */
    static String line(Class<? extends Enum<?>> columns, Object... values) {
        String[] fields = new String[columns.getEnumConstants().length];
        Arrays.fill(fields, "");
        for (int i = 0; i < values.length; i += 2) {
            fields[((Enum<?>) values[i]).ordinal()] = String.valueOf(values[i + 1]);
        }
        return String.join("#", fields);
    }

    static File history(String name) throws Exception {
        return Paths.get(setting("002_ejb", "history"), name).toFile();
    }

    /** Runs SQL on the server's default data source, values as parameters; returns the rows of a query. */
    static List<List<Object>> sql(String statement, Object... values) throws Exception {
        DataSource ds = lookup("jdbc/__default");
        try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            List<List<Object>> rows = new ArrayList<>();
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    while (rs.next()) {
                        List<Object> row = new ArrayList<>();
                        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                            row.add(rs.getObject(i));
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        }
    }
}
