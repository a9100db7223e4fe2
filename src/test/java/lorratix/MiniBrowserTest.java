/*
 * Tests MiniBrowser against HTML files written into a JUnit temporary folder, driving its URL
 * field, Back button and link events. Pages load in the background, so waitFor polls the displayed
 * page before asserting.
 */
package lorratix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The help dialog's browser: the shipped page, a typed URL, a link and Back. */
public class MiniBrowserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the body inside a minimal html page and returns the file's URL; a relative href such
     * as b.html resolves inside the same folder.
     */
    URL page(String name, String body) throws IOException {
	File file = folder.newFile(name);
	FileWriter out = new FileWriter(file);
	out.write("<html><body>" + body + "</body></html>");
	out.close();
	return file.toURI().toURL();
    }

    /** Pages load in the background. */
    static void waitFor(MiniBrowser browser, URL url) throws InterruptedException {
	// Polls up to 250 times at 20 ms, about 5 seconds, then asserts, so a page that never loads
	// fails here.
	for (int i = 0; i < 250 && !url.equals(browser.pageDisplay.getPage()); i++)
	    Thread.sleep(20);
	assertEquals(url, browser.pageDisplay.getPage());
    }

    /**
     * The bundled help page is found on the classpath, and a file that does not exist is reported
     * as not found.
     */
    @Test
    public void theHelpPageShipsAndAMissingPageIsReported() throws Exception {
	URL help = getClass().getResource("/lorratix/html/indexHr.html");
	assertNotNull(help);
	assertTrue(new MiniBrowser(help).initialPageFound());
	assertFalse(new MiniBrowser(new File(folder.getRoot(), "none.html").toURI().toURL())
		.initialPageFound());
    }

    @Test
    public void typedUrlsAndLinksLoadAndBackReturns() throws Exception {
	URL second = page("b.html", "second");
	URL first = page("a.html", "<a href=\"b.html\">on</a>");
	MiniBrowser browser = new MiniBrowser(first);
	waitFor(browser, first);

	browser.goToPage.setText(second.toString());
	// postActionEvent acts like pressing Enter in the field, which starts loading the typed URL.
	browser.goToPage.postActionEvent();
	waitFor(browser, second);
	browser.back.doClick();
	waitFor(browser, first);

	// An ACTIVATED event acts as a click on the link; the browser must show the link's URL in the
	// field and let Back return to the first page.
	browser.pageDisplay.fireHyperlinkUpdate(new HyperlinkEvent(browser.pageDisplay,
		HyperlinkEvent.EventType.ACTIVATED, second));
	waitFor(browser, second);
	assertEquals(second.toString(), browser.goToPage.getText());
	browser.back.doClick();
	waitFor(browser, first);
    }
}
