/*
 * Integration tests for the People SOAP service: one setup step starts the application and imports
 * three person rows, and each test then sends SOAP requests over HTTP and checks the returned
 * fields. Each test talks to the service only through call, which builds an envelope from
 * name/value pairs, posts it and turns every returned element into a map of child names to texts.
 * All tests share the imported persons, and the picture test also adds its own picture rows.
 */
package idvk.zvd6.ear;

import static idvk.zvd6.ear.Application.importFiles;
import static idvk.zvd6.ear.Application.line;
import static idvk.zvd6.ear.Application.setting;
import static idvk.zvd6.ear.Application.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import idvk.zvd6.ejb.regular.Position;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The People SOAP service over HTTP: imported persons, mail data from stubs/directory.ldif, pictures. */
public class PeopleIT {

    /**
     * Runs once before any test, so every test sees persons 42, 43 and 3601; the tests expect the
     * active-only operations to omit 43, the only row with an AUSTRITT value.
     */
    @BeforeClass
    public static void importPersons() throws Exception {
        Application.start();
        // The import gets a file name built from the affix setting plus "_people.csv", the regular
        // header, then one line per person built from Position key/value pairs.
        importFiles(new String[] {setting("002_ejb", "affix") + "_people.csv", ImportIT.REGULAR_HEADER,
            line(Position.class, Position.PERSNR, 42, Position.NAME, "Mustermann", Position.VORNAME, "Erika",
                Position.AKADEMISCHERGRAD, "Dr.", Position.GESCHLECHT, "w", Position.ORGEINHEIT, "ZD21",
                Position.AKTORGEINHEIT, "ZD21/AB", Position.TELEFON1, "4201", Position.RAUMNUMMER, "P 2.01",
                Position.PERSONENSTATUS, "Beamtin", Position.SONDERVERWENDUNGART, "IDKO", Position.SONDERVERWENDUNGZUSATZ, "Team"),
            line(Position.class, Position.PERSNR, 43, Position.NAME, "Mueller", Position.VORNAME, "Max",
                Position.ORGEINHEIT, "ZD22", Position.TELEFON1, "4301", Position.RAUMNUMMER, "P 2.02",
                Position.PERSONENSTATUS, "Tarif", Position.AUSTRITT, "01.01.2020"),
            line(Position.class, Position.PERSNR, 3601, Position.NAME, "Schmidt", Position.VORNAME, "Anna",
                Position.AKADEMISCHERGRAD, "Dr.", Position.GESCHLECHT, "w", Position.ORGEINHEIT, "ZD35",
                Position.AKTORGEINHEIT, "zd36/x1", Position.TELEFON1, "3601", Position.RAUMNUMMER, "P 3.01",
                Position.PERSONENSTATUS, "Beamtin", Position.SONDERVERWENDUNGART, "IDKO", Position.NAMENSZUSATZ, "von")});
    }

    @Test
    public void findEmployeenumberAddsMailAndBlanksZd36() throws Exception {
        // get(0) throws if nothing comes back, so a missing person fails the test at once.
        Map<String, String> erika = call("findEmployeenumber", "employeenumber", "42").get(0);
        assertEquals("Erika", erika.get("firstname"));
        assertEquals("ZD21/AB", erika.get("ou"));
        // Neither mail nor displayName is in the imported row, so the service must supply both.
        assertEquals("erika.mustermann@zvd6.local", erika.get("mail"));
        assertEquals("Mustermann, Erika", erika.get("displayName"));
        assertEquals("4201", erika.get("phone"));
        assertEquals("P 2.01", erika.get("room"));

        // Person 3601 has the lower-case unit "zd36/x1"; for it the test expects the literal
        // number "-66" and the blanking of name, title and mail fields.
        Map<String, String> zd36 = call("findEmployeenumber", "employeenumber", "3601").get(0);
        assertEquals("-66", zd36.get("employeenumber"));
        assertEquals("Schmidt", zd36.get("lastname"));
        assertEquals("3601", zd36.get("phone"));
        for (String blank : Arrays.asList("firstname", "academicTitle", "mail", "displayName", "nameAffix",
                "specialAssignmentType", "additionalInfo")) {
            // A blank field is expected as an empty string, which means the element is present but
            // empty in the response.
            assertEquals(blank, "", zd36.get(blank));
        }
        assertEquals("32", zd36.get("gender"));
        // Null here means no room element was returned at all, unlike the empty strings above.
        assertNull(zd36.get("room"));

        // Both a call with no parameter and a call with an unknown number must give an empty list,
        // not a fault.
        assertEquals(0, call("findEmployeenumber").size());
        assertEquals(0, call("findEmployeenumber", "employeenumber", "99999").size());
    }

    @Test
    public void findStringByNameAndOuAndItsActiveForm() throws Exception {
        // Each given field acts as a prefix match, and all of them must match: "Eri", "Muster" and
        // "ZD21" select only 42.
        assertEquals(Arrays.asList("42"), numbers(call("findString", "firstname", "Eri", "lastname", "Muster", "ou", "ZD21")));
        // numbers keeps response order, so the check also fixes that 43 comes before 42.
        assertEquals(Arrays.asList("43", "42"), numbers(call("findString", "lastname", "Mu")));
        assertEquals(Arrays.asList("42"), numbers(call("findActiveString", "lastname", "Mu")));
        // "M%" matches nothing, so the service is expected to treat % as a plain character rather
        // than a wildcard.
        assertEquals(0, call("findString", "lastname", "M%").size());
        assertEquals(0, call("findActiveString", "ou", "%").size());
    }

    @Test
    public void findRoomAndFindPhone() throws Exception {
        // The prefix "P 2.0" covers rooms "P 2.01" and "P 2.02" but not 3601's "P 3.01".
        assertEquals(Arrays.asList("43", "42"), numbers(call("findRoom", "room", "P 2.0")));
        assertEquals(Arrays.asList("42"), numbers(call("findActiveRoom", "room", "P 2.0")));
        assertEquals(Arrays.asList("43"), numbers(call("findPhone", "phone", "4301")));
        // Phone 4301 belongs only to 43, so the active form returns nothing.
        assertEquals(Arrays.asList(), numbers(call("findActivePhone", "phone", "4301")));
        assertEquals(Arrays.asList("42"), numbers(call("findActivePhone", "phone", "4201")));
    }

    @Test
    public void findFreeThumbHandsOutOnlyReleasedPictures() throws Exception {
        byte[] released = {1, 2, 3};
        // Person 42 gets a J and an N picture and 43 a J picture, but only 42 gets a release row,
        // so only 42's J picture should come back.
        sql("INSERT INTO BILDER2 (BKKEY, FLAG, BILD) VALUES (?, ?, ?)", "bk000042", "J", released);
        sql("INSERT INTO BILDER2 (BKKEY, FLAG, BILD) VALUES (?, ?, ?)", "bk000042", "N", new byte[] {9});
        sql("INSERT INTO BILDER2 (BKKEY, FLAG, BILD) VALUES (?, ?, ?)", "bk000043", "J", new byte[] {8});
        sql("INSERT INTO ETBFREIGABE (BKKEY, FREIGABE) VALUES (?, ?)", "bk000042", "J");

        List<Map<String, String>> thumbs = call("findFreeThumb", "employeenumber", "42");
        assertEquals(1, thumbs.size());
        assertEquals("bk000042", thumbs.get(0).get("bkkey"));
        // Bytes arrive as Base64 text inside the XML, so the test decodes them before comparing.
        assertArrayEquals(released, Base64.getDecoder().decode(thumbs.get(0).get("bild")));
        assertEquals(0, call("findFreeThumb", "employeenumber", "43").size());
    }

    /**
     * The result keeps the order of persons; a person without an employeenumber adds null.
     */
    private static List<String> numbers(List<Map<String, String>> persons) {
        List<String> numbers = new ArrayList<>();
        for (Map<String, String> person : persons) {
            numbers.add(person.get("employeenumber"));
        }
        return numbers;
    }

    /** Calls an operation with the given parameters; each returned element as its child elements' texts. */
    private static List<Map<String, String>> call(String operation, String... parameters) throws Exception {
        // Parameters alternate name and value and are inserted unescaped, so values must not
        // contain '<' or '&', and an odd count throws at parameters[i + 1].
        StringBuilder body = new StringBuilder("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<p:" + operation + " xmlns:p=\"http://freeforall.bka.pelberel.de/\">");
        for (int i = 0; i < parameters.length; i += 2) {
            body.append('<').append(parameters[i]).append('>').append(parameters[i + 1]).append("</").append(parameters[i]).append('>');
        }
        body.append("</p:").append(operation).append("></S:Body></S:Envelope>");
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + Application.HTTP_PORT
                + "/PeopleService/People").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, http.getResponseCode());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A namespace-aware parser is needed so that getLocalName returns the plain name and the
        // "*" namespace lookup below works.
        factory.setNamespaceAware(true);
        NodeList returns;
        try (InputStream in = http.getInputStream()) {
            // "*" matches return elements in any namespace.
            returns = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "return");
        }
        List<Map<String, String>> result = new ArrayList<>();
        for (int i = 0; i < returns.getLength(); i++) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Node child = returns.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    // Repeated child names are joined, so two ou elements "A" and "B" give "A,B";
                    // an empty element gives "".
                    fields.merge(child.getLocalName(), child.getTextContent(), (a, b) -> a + "," + b);
                }
            }
            result.add(fields);
        }
        return result;
    }
}
