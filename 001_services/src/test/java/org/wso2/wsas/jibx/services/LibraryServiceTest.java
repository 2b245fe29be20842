/*
 * Starts one Axis2 SimpleHttpServer for the whole class, from a temporary repository that holds
 * only the module's services.xml, then posts hand-built SOAP envelopes to LibraryService over
 * plain HTTP and checks substrings of the reply text. startServer must finish before any call,
 * because call reads the shared endpoint; stopServer shuts the shared server down after every test
 * has run. The tests share the server, so books added by one test stay there for the others.
 */
package org.wso2.wsas.jibx.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.transport.http.server.HttpFactory;
import org.apache.axis2.transport.http.server.SimpleHttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Calls LibraryService in an Axis2 server deployed from the module's own services.xml.
 */
public class LibraryServiceTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static SimpleHttpServer server;
    private static URL endpoint;

    @BeforeClass
    public static void startServer() throws Exception {
        File repository = folder.newFolder("repository");
        // Axis2 deploys an exploded service from services/<name>/META-INF/services.xml inside the
        // repository.
        File meta = new File(repository, "services/LibraryService/META-INF");
        // mkdirs returns false if the folders could not be created, so setup stops here rather
        // than deploying nothing.
        assertTrue(meta.mkdirs());
        Files.copy(Paths.get("src/main/resources/META-INF/services.xml"), meta.toPath().resolve("services.xml"));
        // port 0: the server takes a free one
        server = new SimpleHttpServer(new HttpFactory(ConfigurationContextFactory
                .createConfigurationContextFromFileSystem(repository.getPath(), null), 0), 0);
        server.init();
        server.start();
        // The port is read only after start, since port 0 was requested and the real one is picked
        // at bind time.
        endpoint = new URL("http://127.0.0.1:" + server.getPort() + "/axis2/services/LibraryService");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
    }

    /**
     * Wraps content in a SOAP 1.1 envelope whose body element is named after the operation, in the
     * types namespace, and returns the whole reply body as a string.
     */
    private static String call(String operation, String content) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", "\"urn:" + operation + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><"
                    + operation + " xmlns=\"http://jibx.wsas.wso2.org/library/types\">" + content + "</"
                    + operation + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        // A fault comes back with a status other than 200, so it is read from the error stream to
        // let tests assert on it.
        InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream()
                : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\A" matches only at the start of input, so next() returns the whole stream as one
            // token.
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void addsAndGetsBooks() throws Exception {
        String book = "<type>Paperback</type><isbn>0-201-63361-2</isbn><author>Gamma</author>"
                + "<author>Helm</author><title>Design Patterns</title>";
        assertTrue(call("addBook", book).contains("<success>true</success>"));
        // Adding the same ISBN a second time reports false.
        assertTrue(call("addBook", book).contains("<success>false</success>"));

        String found = call("getBook", "<isbn>0-201-63361-2</isbn>");
        // The reply repeats the book's elements in the order they were sent, directly before the
        // closing book and response tags.
        assertTrue(found, found.contains(book + "</book></getBookResponse>"));

        String unknown = call("getBook", "<isbn>0-000-00000-0</isbn>");
        // An unknown ISBN gives an empty response, not a fault.
        assertTrue(unknown, unknown.contains("getBookResponse"));
        assertFalse(unknown, unknown.contains("<book"));
    }

    @Test
    public void missingTitleIsAFault() throws Exception {
        // The title element is left out here.
        String fault = call("addBook", "<type>Paperback</type><isbn>1-2</isbn><author>Gamma</author>");
        assertTrue(fault, fault.contains("Fault>"));
        assertTrue(fault, fault.contains("Missing required element {http://jibx.wsas.wso2.org/library/types}title"));
    }
}
