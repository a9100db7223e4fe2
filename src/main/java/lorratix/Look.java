/*
 * Look keeps the shared colors, fonts and borders as static fields, and its static factory methods
 * build Swing labels, text fields, buttons, check boxes, combo boxes and scroll panes styled with
 * them. Each factory makes a new component and copies the current static values into it, so
 * reassigning a field later affects only components made afterward. The static initializer
 * constructs one Look so that its constructor fills the shared smallCellRenderer, which
 * makeSmallComboBox installs on every combo box. Buttons from makeButton switch among the three
 * shared borders as the mouse moves over them.
 */
package lorratix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/** A Look and Feel class for custom screen elements.  These are hard coded
    to be the same settings for each object created.
*/

public class Look {
    public static Color labelColor             = new Color(30, 30,150); // blue
    public static Color titledBorderColor      = new Color(34, 60, 90); // blue
    public static Color tf_fore                = new Color(60, 60, 20);
    public static Color tf_back                = new Color(230,220,200);
    public static Color panelBack              = new Color(230,230,220);
    public static Color drawBack               = new Color(10, 10, 25); // blue
    public static Color drawLineColor          = new Color(25, 75,150); // blue
    public static Color drawLineColor2         = new Color(255, 0,  0); // red
    public static Color drawLineColor3         = new Color(  0,255,255); // cyan
    public static Color drawFillColor          = new Color(13, 35,100); // blue
    public static Color buttonFore             = new Color(30,100, 30); // green 
    public static Color greenColor             = new Color(20,150, 20); // green
    public static Color redColor               = new Color(150,20, 20); // red
    public static Color checkBoxFore           = new Color(120,100,210);
    public static Color smallLabelColor        = new Color(20, 40, 80); // blue
    public static Color largeTitledBorderColor = new Color(30, 60, 60); 
    /**
     * The array takes the field values at class initialization, so reassigning one of the fields
     * above later leaves the array unchanged; its sixteen entries in this order are the indices
     * used by getFractalColor.
     */
    public static Color [] fractalColors = {
	labelColor,
	titledBorderColor,
	tf_fore,
	tf_back,
	panelBack,
	drawBack,
	drawLineColor,
	drawLineColor2,
	drawLineColor3,
	drawFillColor,
	buttonFore,
	greenColor,
	redColor,
	checkBoxFore,
	smallLabelColor,
	largeTitledBorderColor
    };

    public static Font labelFont              = new Font("SansSerif",  Font.BOLD, 12);
    public static Font titledBorderFont      = new Font("SansSerif",  Font.ITALIC,11);
    public static Font smallTitleFont        = new Font("Monospaced", Font.PLAIN, 8);
    public static Font smallTextFieldFont    = new Font("Dialog",     Font.PLAIN,10);
    public static Font smallLabelFont        = new Font("SansSerif",  Font.BOLD, 11);
    public static Font largeTitledBorderFont = new Font("Serif",      Font.BOLD, 14);

    /**
     * These Border objects are shared: every button from makeButton points at one of them rather
     * than owning a copy.
     */
    public static Border pop_down    = new BevelBorder(BevelBorder.LOWERED);
    public static Border pop_up      = new BevelBorder(BevelBorder.RAISED);
    public static Border pop_neutral = new EmptyBorder(2, 2, 2, 2);

    // Creating one instance sets up the shared smallCellRenderer.
    static {
	// Static initializers run in textual order, so this runs after the colors and fonts above are
	// set, and the renderer's constructor sees them; smallCellRenderer has no initializer of its
	// own, so the value set here is not overwritten.
	new Look();
    }

    /**
     * Each construction replaces the shared renderer; combo boxes already built keep the renderer
     * they were given.
     */
    public Look () {
	smallCellRenderer = new SmallCellRenderer();
    }
    public static JLabel makeLabel(String labelTitle) {
	JLabel newLabel = new JLabel(labelTitle);
	newLabel.setFont(labelFont);
	newLabel.setForeground(labelColor);
	return newLabel;
    }
    public static JLabel makeSmallLabel(String labelTitle) {
	JLabel newLabel = new JLabel(labelTitle);
	// labelFont is overwritten two lines below, so the result uses smallLabelFont with labelColor.
	newLabel.setFont(labelFont);
	newLabel.setForeground(labelColor);
	newLabel.setFont(smallLabelFont);
	return newLabel;
    }
    public static TitledBorder makeTitledBorder(String borderTitle) {
	TitledBorder newBorder = new TitledBorder(borderTitle);
	newBorder.setTitleFont(titledBorderFont);
	newBorder.setTitleColor(titledBorderColor);
	return newBorder;
    }
    public static TitledBorder makeLargeTitledBorder(String borderTitle) {
	TitledBorder newBorder = new TitledBorder(borderTitle);
	newBorder.setTitleFont(largeTitledBorderFont);
	newBorder.setTitleColor(largeTitledBorderColor);
	return newBorder;
    }

    public static JTextField makeTextField() {
	// Four columns sets the field's preferred width.
	JTextField newTextField = new JTextField(4);
	newTextField.setForeground(tf_fore);
	newTextField.setBackground(tf_back);
	return newTextField;

    }
    public static JTextField makeSmallTextField(int spaces) {
	// spaces is the column count and so sets the preferred width.
	JTextField newTextField = new JTextField(spaces);
	newTextField.setForeground(tf_fore);
	newTextField.setBackground(tf_back);
	newTextField.setFont(smallTextFieldFont);
	return newTextField;
    }
    /** Make a close button with an "X" for its label.
     */
    public static JButton makeCloseButton() {
	JButton newButton = new JButton () {
		public void paintComponent(Graphics g) {					
		    super.paintComponent(g);
		    // The X is drawn 2 pixels in from the corners: with zero insets on a 12x12 button, w
		    // and h are 12 and the lines run from (2,2) to (10,10) and from (10,2) to (2,10).
		    g.setColor(this.getForeground());
		    Insets i = getInsets();
		    int w = getWidth() - i.left - i.right;
		    int h = getHeight() - i.top - i.bottom;
		    g.drawLine(2,2,w-2,h-2);
		    g.drawLine(w-2,2,2,h-2);
		}
	    };
	// Preferred, minimum and maximum sizes are all set to 12x12, which keeps layouts from
	// stretching the button.
	Dimension mb_size = new Dimension(12, 12);
	newButton.setBorder(null);
	newButton.setPreferredSize(mb_size);
	newButton.setMinimumSize(mb_size);
	newButton.setMaximumSize(mb_size);
	newButton.setForeground(tf_fore);
	newButton.setBackground(panelBack);
	return newButton;
    }
    public static JButton makeButton(String buttonTitle) {
	JButton newButton = new JButton(buttonTitle);
	newButton.setBackground(panelBack);
	newButton.setForeground(buttonFore);
	newButton.setBorder(pop_neutral);
	// Pressing lowers the border, while releasing or entering raises it, and leaving restores the
	// flat 2-pixel empty border. The cast holds because this listener is added only to newButton.
	newButton.addMouseListener(
	    new MouseListener() {
		public void mousePressed (MouseEvent me) {
		    ((JButton)me.getComponent()).setBorder(pop_down);
		}
		public void mouseReleased (MouseEvent me) {
		    ((JButton)me.getComponent()).setBorder(pop_up);
		}
		public void mouseClicked (MouseEvent me) {}
		public void mouseEntered (MouseEvent me) {
		    ((JButton)me.getComponent()).setBorder(pop_up);
		}
		public void mouseExited  (MouseEvent me) {
		    ((JButton)me.getComponent()).setBorder(pop_neutral);
		}
	    });
	return newButton;
    }

    public static JCheckBox makeCheckBox(String checkBoxTitle) {
	JCheckBox newCheckBox = new JCheckBox(checkBoxTitle);
	newCheckBox.setBackground(panelBack);
	newCheckBox.setForeground(checkBoxFore);
	return newCheckBox;
    }

    /** A simple renderer for a small, simple comboBox.  This is not to
	say small size but minimal functionality.  This renderer is used
	for options which allow only one selection.  Hence the special
	look of small font and font color.
    */
    static public class SmallCellRenderer extends JLabel implements ListCellRenderer {
	/**
	 * The constructor is private, so the shared renderer comes only from Look. It is opaque so
	 * that panelBack is painted, and the final font is smallLabelFont.
	 */
	private SmallCellRenderer () {
	    super();
	    setOpaque(true);
	    setFont(labelFont);
	    setForeground(labelColor);
	    setBackground(panelBack);
	    setFont(smallLabelFont);
	}
	/**
	 * One label is reused for every cell with only its text changed; isSelected and hasFocus are
	 * ignored, so selected rows look the same as the others.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
	    setText(value.toString());
	    return this;
	}
    }
    public static SmallCellRenderer smallCellRenderer;

    public static JComboBox makeSmallComboBox(String [] choices) {
	JComboBox smallCombo = new JComboBox(choices);
	smallCombo.setEditable(false);
	smallCombo.setRenderer(smallCellRenderer);
	smallCombo.setBackground(panelBack);
	smallCombo.setFont(smallLabelFont);
	// choices must be non-empty: on an empty model, selecting index 0 is out of range and
	// JComboBox throws IllegalArgumentException.
	smallCombo.setSelectedIndex(0);
	return smallCombo;
    }
    /** Make a label showing a filled dot of the given color.
     */
    public static JLabel makeDotLabel(Color dotColor) {
	JLabel newLabel = new JLabel () {
		public void paintComponent(Graphics g) {					
		    super.paintComponent(g);
		    g.setColor(this.getForeground());
		    Insets i = getInsets();
		    int w = getWidth() - i.left - i.right;
		    int h = getHeight() - i.top - i.bottom;
		    // The dot starts 2 pixels inside the insets and is 4 pixels smaller each way, so on a
		    // 12x12 label with zero insets it is an 8x8 oval at (2,2).
		    g.fillOval(i.left+2,i.top+2,w-4,h-4);
		}
	    };
	Dimension dl_size = new Dimension(12, 12);
	newLabel.setBorder(null);
	newLabel.setPreferredSize(dl_size);
	newLabel.setMinimumSize(dl_size);
	newLabel.setMaximumSize(dl_size);
	newLabel.setForeground(dotColor);
	newLabel.setBackground(panelBack);
	return newLabel;
    }
    
    /** Get a shade of red, green, or blue depending on ( colorCode % 3 ).
     */
    public static Color getShadeColor(int colorCode, int intensity) {
	// Java's % keeps the sign of the dividend, so negative codes give -1 or -2 and fall to the
	// default red; for example 4 gives 1, green. intensity must lie in 0 to 255, or the Color
	// constructor throws.
	colorCode = colorCode%3;
	switch (colorCode) {
	case 0 : return new Color(intensity,0,0);
	case 1 : return new Color(0,intensity,0);
	case 2 : return new Color(0,0,intensity);
	default: return new Color(intensity,0,0);
	}
    }

    /** Get a color from the fractal palette; the code wraps around the
	palette length.
     */
    public static Color getFractalColor(int colorCode) {
	// For a non-negative code the index wraps: 17 % 16 = 1 gives titledBorderColor.
	colorCode = colorCode%fractalColors.length;
	return fractalColors[colorCode];
    }

    /** Return a JScrollPane filled with the Component comp and with a minimum
	size that will permit the contents to be resized up to the minimum
	size of the pane itself.
     */
    public static JScrollPane putInVerticalScrollPane(Component comp) {
	// The vertical bar is always shown and there is no horizontal bar, so content can only scroll
	// vertically.
	return new  JScrollPane(comp,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
		public Dimension getMinimumSize() {
		    Dimension d_v = this.getViewport().getView().getMinimumSize();
		    Dimension d_s = this.getVerticalScrollBar().getMinimumSize();
		    Insets m_i = (this).getInsets();
		    
		    // The minimum width is the view's minimum width plus the bar's width plus the left and
		    // right insets, so the pane never gets narrower than its content. The minimum height
		    // is 10 plus the top and bottom insets, so the pane can shrink vertically and scroll
		    // the rest.
		    if (d_v != null && d_s != null && m_i != null) {
			return new Dimension(d_v.width + d_s.width + m_i.left + m_i.right,
					     10 + m_i.top + m_i.bottom);
		    } else {
			return new Dimension(10,10);
		    }
		}
	};
    }
}
