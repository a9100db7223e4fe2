/*
 * Starts the application by building a window centered on the screen at three quarters of its
 * size, holding the demo panel. It then opens a non-modal, resizable help dialog that shows HTML
 * pages in a mini browser. The help start page is looked for inside the jar first, and the code
 * falls back to a fixed file path if it is not found there.
 */
package lorratix;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A very simple 3D engine.
 */
public class GraphicsDemo extends JFrame {
	Dimension screen_size;

	public final float START_SIZE = 0.75f;
	
	public static final String versionID = "1.0";
	
	public GraphicsDemo() {
		super("A very simple 3D engine");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		screen_size = getToolkit().getScreenSize();
		// For example, a 1920x1080 screen gives a 1440x810 window at offset (240, 135).
		int t_width = Math.round(screen_size.width * START_SIZE);
		int t_height = Math.round(screen_size.height * START_SIZE);

		setBounds((screen_size.width - t_width) / 2,
				(screen_size.height - t_height) / 2, t_width, t_height);

		getContentPane().add(new DemoPanel());
	}

	public static void main(String[] args) {
		(new GraphicsDemo()).show();
		
		URL startURL = null;

		try {
      try {
        // Help pages are first looked for inside lorratix.jar, relative to the working directory.
        startURL = new URL(
					new URL("jar:file:lorratix.jar!/"),
					"lorratix/html/indexHr.html"
				);        
      } catch(MalformedURLException murle) {
				murle.printStackTrace();
			}
			    
	    MiniBrowser m_browser = new MiniBrowser(startURL);
	    // This first browser only checks whether the jar page loads; the dialog gets a new browser
	    // opened on whichever URL was chosen.
	    if(!m_browser.initialPageFound()) {
        try {
          startURL = new URL("file:///D:/dev/lorratix/html/indexHr.html");
        } catch(MalformedURLException murle) {
          murle.printStackTrace();
        }
	      m_browser.setInitialPage(startURL);
			}
    
			JDialog help = new JOptionPane(
	      new MiniBrowser(startURL),
	      JOptionPane.INFORMATION_MESSAGE
	    ).createDialog(
	      null,
        "FAQ - DOCs"
	    );

			help.setModal(false);
			help.setResizable(true);
			help.setBackground(Look.panelBack);
			help.show();
    } catch(HeadlessException he) {
			// ako nije moguce pregledati helpove, to ipak ne znaci da je kraj
		}
	}
}
