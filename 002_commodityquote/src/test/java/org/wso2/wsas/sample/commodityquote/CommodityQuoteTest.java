/*
 * Deploys the CommodityQuote service in a class-wide Axis2 SimpleHttpServer and calls it through
 * the generated client stub, both synchronously and through the callback handler. startServer
 * builds a temporary repository, starts the server on a free port and binds the shared stub to it,
 * so every test depends on it having run. Quotes for known symbols are checked against the
 * service's fixed prices, and an unknown symbol must come back as a fault carrying the service's
 * exception message.
 */
package org.wso2.wsas.sample.commodityquote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.transport.http.server.HttpFactory;
import org.apache.axis2.transport.http.server.SimpleHttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wso2.wsas.sample.commodityquote.client.CommodityQuoteCallbackHandler;
import org.wso2.wsas.sample.commodityquote.client.CommodityQuoteStub;
import org.wso2.www.types.client.GetQuoteRequest;
import org.wso2.www.types.client.GetQuoteResponse;

/**
 * Calls CommodityQuote through the generated stub, in an Axis2 server deployed from the generated services.xml.
 */
public class CommodityQuoteTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static SimpleHttpServer server;
    private static CommodityQuoteStub stub;

    @BeforeClass
    public static void startServer() throws Exception {
        File repository = folder.newFolder("repository");
        File meta = new File(repository, "services/CommodityQuote/META-INF");
        assertTrue(meta.mkdirs());
        // The services.xml is copied from the build output, so resources must be processed before
        // these tests run.
        Files.copy(Paths.get("target/classes/META-INF/services.xml"), meta.toPath().resolve("services.xml"));
        // port 0: the server takes a free one
        server = new SimpleHttpServer(new HttpFactory(ConfigurationContextFactory
                .createConfigurationContextFromFileSystem(repository.getPath(), null), 0), 0);
        server.init();
        server.start();
        // The stub is created after start so that it gets the port the server actually bound.
        stub = new CommodityQuoteStub("http://127.0.0.1:" + server.getPort() + "/axis2/services/CommodityQuote");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
    }

    private static GetQuoteRequest request(String symbol) {
        GetQuoteRequest request = new GetQuoteRequest();
        request.setSymbol(symbol);
        return request;
    }

    @Test
    public void quotesSynchronously() throws Exception {
        // The expected order is the insertion order of the service's price table.
        assertArrayEquals(new String[] {"gold", "silver", "platinum", "copper", "oil"},
                stub.getSymbols().getSymbol());
        GetQuoteResponse quote = stub.getQuote(request("silver"));
        assertEquals("silver", quote.getSymbol());
        // A delta of 0 requires exactly the double that the service holds.
        assertEquals(15.85, quote.getPrice(), 0);
        try {
            stub.getQuote(request("tin"));
            fail("no fault for an unknown symbol");
        } catch (AxisFault e) {
            // The fault text is the message of the exception thrown in the service.
            assertEquals("Unknown symbol: tin", e.getMessage());
        }
    }

    @Test
    public void quotesAsynchronously() throws Exception {
        // callAsync returns either a response or an exception, so each cast states the outcome
        // expected; the wrong outcome fails with a ClassCastException.
        assertEquals(880.25, ((GetQuoteResponse) callAsync("platinum")).getPrice(), 0);
        assertEquals("Unknown symbol: tin", ((Exception) callAsync("tin")).getMessage());
    }

    private static Object callAsync(String symbol) throws Exception {
        // Both callbacks complete the same future, so whichever fires first decides the result.
        final CompletableFuture<Object> result = new CompletableFuture<Object>();
        stub.startgetQuote(request(symbol), new CommodityQuoteCallbackHandler() {
            @Override
            public void receiveResultgetQuote(GetQuoteResponse response) {
                result.complete(response);
            }

            @Override
            public void receiveErrorgetQuote(Exception e) {
                result.complete(e);
            }
        });
        // A TimeoutException is thrown if neither callback runs within 30 seconds.
        return result.get(30, TimeUnit.SECONDS);
    }
}
