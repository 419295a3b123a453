/*
 * Tests a Swing page viewer through its address field, button and editor pane. A local HTTP
 * server, started once for the class and reached through the JVM proxy settings, answers each path
 * with a small HTML page naming that path. Each test waits for the start page, drives the UI on
 * the event thread with invokeAndWait, then polls the editor's text until the expected page or
 * error message appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class Uppgift2bTest
{
    static final String WEBB = "http://www.university.example/~student/ip1/";
    Uppgift2b applet;

    // The JVM's proxy stands in for the university's server; a path with "saknas" is missing.
    @BeforeClass
    public static void startaServer() throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back after start for the proxy
        // setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex ->
        {
            String väg = ex.getRequestURI().getPath();
            // The body echoes the path, so a request for a.html returns "<html>Sidan
            // /~student/ip1/a.html" and a test can tell which page loaded.
            byte[] sida = ("<html>Sidan " + väg).getBytes();
            ex.getResponseHeaders().add("Content-Type", "text/html");
            // The byte count sent as length fixes the body size, and a missing page still gets the
            // same body with status 404.
            ex.sendResponseHeaders(väg.contains("saknas") ? 404 : 200, sida.length);
            ex.getResponseBody().write(sida);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @Before
    public void starta() throws Exception
    {
        applet = new Uppgift2b();
        // init runs on the event thread, as Swing components expect.
        SwingUtilities.invokeAndWait(applet::init);
        väntaPå("Sidan /~student/ip1/handin.html");
    }

    @Test
    public void startVisarStartsidan()
    {
        assertEquals(WEBB + "handin.html", applet.field.getText());
    }

    @Test
    public void enterOchSearchLaddarAdressen() throws Exception
    {
        sök(WEBB + "a.html");
        väntaPå("Sidan /~student/ip1/a.html");
        applet.field.setText(WEBB + "b.html");
        SwingUtilities.invokeAndWait(applet.knapp::doClick);
        väntaPå("Sidan /~student/ip1/b.html");
    }

    @Test
    public void felVisasOchSidanKanLaddasIgen() throws Exception
    {
        // An empty address should fail with the prefix and nothing after it.
        sök("");
        väntaPå("Could not load page: ");
        sök(WEBB + "saknas.html");
        väntaPå("Could not load page: " + WEBB + "saknas.html");
        sök(WEBB + "handin.html");
        väntaPå("Sidan /~student/ip1/handin.html");
    }

    @Test
    public void länkFöljsVidKlickMenInteVidHovring() throws Exception
    {
        // A hover event alone must not navigate, which the field check below also confirms.
        länk(HyperlinkEvent.EventType.ENTERED, "sida2.html");
        länk(HyperlinkEvent.EventType.ACTIVATED, "saknas.html");
        väntaPå("Error: ");
        assertEquals(WEBB + "handin.html", applet.field.getText());
        länk(HyperlinkEvent.EventType.ACTIVATED, "sida2.html");
        väntaPå("Sidan /~student/ip1/sida2.html");
        assertEquals(WEBB + "sida2.html", applet.field.getText());
    }

    void sök(String adress) throws Exception
    {
        applet.field.setText(adress);
        SwingUtilities.invokeAndWait(applet.field::postActionEvent);
    }

    void länk(HyperlinkEvent.EventType typ, String sida) throws Exception
    {
        HyperlinkEvent e = new HyperlinkEvent(applet.ed, typ, new URL(WEBB + sida));
        SwingUtilities.invokeAndWait(() -> applet.ed.fireHyperlinkUpdate(e));
    }

    // Pages load partly in the background: poll for at most ten seconds.
    void väntaPå(String text) throws Exception
    {
        String visad = "";
        // 100 tries of 100 ms give the ten seconds, and the loop stops early once the text
        // appears.
        for (int i = 0; i < 100 && !visad.contains(text); i++)
        {
            Thread.sleep(100);
            Document d = applet.ed.getDocument();
            // The FutureTask reads the document on the event thread and hands the text back to the
            // test thread.
            FutureTask<String> läs = new FutureTask<>(() -> d.getText(0, d.getLength()));
            SwingUtilities.invokeAndWait(läs);
            visad = läs.get();
        }
        // The last text seen becomes the failure message.
        assertTrue(visad, visad.contains(text));
    }
}
