package lorratix;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class MiniBrowser extends JPanel {
    JButton back;
    JTextField goToPage;
    JTextField infoField;
    JEditorPane pageDisplay;
    /**
     * Ring buffer of visited pages. lastPageIndex points at the most recently saved entry, and
     * after 8 saves the oldest entry is overwritten.
     */
    URL [] lastPages = new URL[MAX_LAST_PAGES];
    int lastPageIndex = 0;
    boolean initialPageFound = false;

    public static final int MAX_LAST_PAGES = 8;

    public MiniBrowser(URL startPage) {
	super(new GridBagLayout());
	// Construct button for 'back' and add selection capability for it.
	back = Look.makeButton("Back");
	back.addActionListener( 
	    new ActionListener() { 
		public void actionPerformed(ActionEvent ae) {
		    URL lastURL = null;
		    try {
			System.out.println(""+lastPageIndex);
			// Back reads the current slot first, then steps the index down. An empty slot means
			// there is no history, so it does nothing.
			lastURL = lastPages[lastPageIndex];
			System.out.println(lastURL);
			if (lastURL == null) return;
			// A page that can't be opened is reported on the info line and leaves the index and
			// the address as they are.
			lastURL.openStream().close();
			lastPageIndex = (lastPageIndex-1) % MAX_LAST_PAGES;
			// Java's % keeps the sign, so 0-1 gives -1. Adding 8 wraps it to 7.
			if (lastPageIndex < 0) lastPageIndex += MAX_LAST_PAGES;
			goToPage.setText(lastURL.toString());
			pageDisplay.setPage(lastURL); 
		    } catch (IOException  ioe) {
			infoField.setText(ioe.getMessage());
			}
		}
	    });
	// Create text field for input of URL and add selection capability for it.
	goToPage = Look.makeTextField();
	// Use the large title font for the URL field.
	goToPage.setFont(Look.largeTitledBorderFont);
	
	goToPage.addActionListener(
	    new ActionListener() { 
		public void actionPerformed(ActionEvent ae) {
		    URL newURL = null;
		    try {
			// A malformed address is reported on the info line and leaves the history as it is.
			// Else the index advances and the page being left is saved before the new one
			// loads, so Back returns to it.
			newURL = new URL(goToPage.getText());
			lastPageIndex = (lastPageIndex+1) % MAX_LAST_PAGES;
			lastPages[lastPageIndex] = pageDisplay.getPage();
			pageDisplay.setPage(newURL); 
		    } catch (MalformedURLException murle) {
			infoField.setText(murle.getMessage());
		    } catch (IOException ioe) {
			/* don't do anything */
		    }
		}
	    });
	// Create the info line and the HTML display part.
	infoField = Look.makeTextField();
	infoField.setEditable(false);
	infoField.setBorder(null);
	pageDisplay = new JEditorPane("text/html","Initializing JEditorPane...");
	pageDisplay.setBackground(Look.panelBack);
	pageDisplay.setEditable(false);
	pageDisplay.addHyperlinkListener(
	    new HyperlinkListener() {
		/* for fiddling with the cursor shape */
		private Cursor hand_cursor    = null,
		               default_cursor = null;
		{
		    hand_cursor    = new Cursor(Cursor.HAND_CURSOR);
		    default_cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		}
		public void hyperlinkUpdate(HyperlinkEvent he) {
		    if (he.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			((JEditorPane)he.getSource()).setCursor(hand_cursor);
			// A target that can't be made a URL shows as written.
			infoField.setText(he.getURL() == null ? he.getDescription() : he.getURL().toString());
		    }
		    if (he.getEventType() == HyperlinkEvent.EventType.EXITED) {
			((JEditorPane)he.getSource()).setCursor(default_cursor);
			infoField.setText("");
		    }
		    if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL newURL = null;		
			if (he.getURL() == null) return;
			try {
			    lastPageIndex = (lastPageIndex+1) % MAX_LAST_PAGES;
			    lastPages[lastPageIndex] = pageDisplay.getPage();
			    newURL = he.getURL();
			    goToPage.setText(newURL.toString());
			    pageDisplay.setPage(newURL); 
			} catch (IOException ioe) { ioe.printStackTrace(); }
		    }
		}
	    });
	// This must come after goToPage and pageDisplay exist, since setInitialPage uses both. A null
	// startPage throws NullPointerException, which is not caught.
	setInitialPage(startPage);
	JScrollPane s_pageDisplay = new JScrollPane(pageDisplay,
						    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	Dimension page_dim = new Dimension(400, 500);
	s_pageDisplay.setMaximumSize(page_dim);
	s_pageDisplay.setPreferredSize(page_dim);
	// One constraints object is reused, so each setting carries over to later adds. infoField
	// still gets gridwidth 2 and weightx 1, and weighty is reset so only the page display grows in
	// height.
	GridBagConstraints c = new GridBagConstraints();
	c.insets = new Insets(2, 2, 2, 2);
	add(back,c);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 1.0;
	c.gridx = 1;
	add(goToPage,c);
	c.fill = GridBagConstraints.BOTH;
	c.weighty = 1.0;
	c.gridwidth = 2;
	c.gridx = 0;
	c.gridy = 1;
	add(s_pageDisplay,c);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weighty = 0;
	c.gridy = 2;
	add(infoField,c);
     }


    public void setInitialPage(URL newURL) {
	try {
	    goToPage.setText(newURL.toString());
	    // setPage loads HTML in the background and reports no missing page, so open it here first.
	    newURL.openStream().close();
	    pageDisplay.setPage(newURL);
	    // Slot 0 is written only here, and only if the page loaded; the first navigation moves the
	    // index to 1.
	    lastPages[0] = newURL;
	    initialPageFound = true;
	} catch (IOException ioe) {
	    initialPageFound = false;
	}
    }

    public boolean initialPageFound() {
	return initialPageFound;
    }

}
