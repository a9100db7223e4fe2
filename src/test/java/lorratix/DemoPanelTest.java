/*
 * Tests DemoPanel by painting its draw panel into an off-screen 400 by 400 image and counting
 * pixels, while clicking its control checkboxes and sending mouse and key events to the view. The
 * helpers render, count, countFill and differences turn each paint into numbers the assertions can
 * compare. The helpers key and tick drive the fly camera: they call the registered listeners
 * directly and fire the timer's action by hand. Each test builds its own DemoPanel, so options set
 * in one test never reach another. One test checks Transform3DH rotations on their own.
 */
package lorratix;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The window's view, its options and its camera controls, through DemoPanel as the program builds it. */
public class DemoPanelTest {

    /**
     * Sizes the panel before painting so the drawing covers the same 400 by 400 area as the image;
     * each call paints a fresh image from the panel's current state.
     */
    static BufferedImage render(DemoPanel demo) {
	demo.drawPanel.setSize(400, 400);
	BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
	Graphics2D g = image.createGraphics();
	demo.drawPanel.paint(g);
	g.dispose();
	return image;
    }

    /**
     * Compares only the low 24 bits, so alpha is ignored; a pixel 0xFF0000FF matches a Color of 0,
     * 0, 255.
     */
    static int count(BufferedImage image, Color color) {
	int n = 0;
	for (int x = 0; x < image.getWidth(); x++)
	    for (int y = 0; y < image.getHeight(); y++)
		if ((image.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF)) n++;
	return n;
    }

    /** Pixels with no green, and blue; red present or absent as asked. */
    static int countFill(BufferedImage image, boolean withRed) {
	int n = 0;
	for (int x = 0; x < image.getWidth(); x++)
	    for (int y = 0; y < image.getHeight(); y++) {
		Color c = new Color(image.getRGB(x, y));
		// For example, a pixel (0, 0, 80) counts only when withRed is false, (30, 0, 80) only when
		// it is true, and (30, 20, 80) is never counted.
		if (c.getGreen() == 0 && c.getBlue() > 0 && (c.getRed() > 0) == withRed) n++;
	    }
	return n;
    }

    /**
     * Compares full pixel values over a's bounds, so b must be at least as large; both images come
     * from render here.
     */
    static int differences(BufferedImage a, BufferedImage b) {
	int n = 0;
	for (int x = 0; x < a.getWidth(); x++)
	    for (int y = 0; y < a.getHeight(); y++)
		if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
	return n;
    }

    /**
     * The starting scene has 41 points and 24 polygons, all valid, and its plain render holds more
     * than 500 edge pixels.
     */
    @Test
    public void startHoldsTheTwoValidSolidsAndDrawsTheirEdges() {
	DemoPanel demo = new DemoPanel();
	assertEquals(41, demo.modelPanel.getPointCount());
	assertEquals(24, demo.modelPanel.getPolygonCount());
	for (Polygon3DH polygon : demo.modelPanel.getPolygons())
	    assertTrue(polygon.isValid());
	assertTrue(count(render(demo), Look.drawLineColor) > 500);
    }

    @Test
    public void displayOptionsChangeWhatIsDrawn() {
	DemoPanel demo = new DemoPanel();
	DemoPanel.ControlPanel controls = demo.controlPanel;
	BufferedImage plain = render(demo);
	assertEquals(0, count(plain, Look.drawLineColor3));
	int edges = count(plain, Look.drawLineColor);

	// doClick toggles the box and fires its listeners as a user's click would; the second click
	// turns the rectangles off again so later edge counts compare with the plain image.
	controls.rect_enabled.doClick();
	assertTrue(count(render(demo), Look.drawLineColor3) > 100);
	controls.rect_enabled.doClick();

	// Hidden-line mode stays on from here, so the grid check runs with both options set and
	// expects no edge colour at all.
	controls.hidden_enabled.doClick();
	int frontEdges = count(render(demo), Look.drawLineColor);
	assertTrue(frontEdges > 0 && frontEdges < edges);

	controls.grid_enabled.doClick();
	assertEquals(0, count(render(demo), Look.drawLineColor));
    }

    /**
     * With master and ambient on, the fill is blue only; adding red brings red into the fill, and
     * each diffuse mode changes more than 1000 pixels.
     */
    @Test
    public void shadingFillsInTheChosenChannelsAndTheDifuzeModesExcludeEachOther() {
	DemoPanel demo = new DemoPanel();
	DemoPanel.ControlPanel controls = demo.controlPanel;
	controls.master_enabled.doClick();
	controls.ambient_enabled.doClick();
	BufferedImage ambient = render(demo);
	assertTrue(countFill(ambient, false) > 1000);
	assertEquals(0, countFill(ambient, true));

	controls.red_enabled.doClick();
	BufferedImage redToo = render(demo);
	assertTrue(countFill(redToo, true) > 1000);

	controls.difuzePlains_enabled.doClick();
	BufferedImage plains = render(demo);
	assertTrue(differences(redToo, plains) > 1000);

	// Choosing point diffuse clears plane diffuse, and choosing planes again clears points, so at
	// most one of the two is selected.
	controls.difuzePoints_enabled.doClick();
	assertFalse(controls.difuzePlains_enabled.isSelected());
	assertTrue(differences(plains, render(demo)) > 1000);
	controls.difuzePlains_enabled.doClick();
	assertFalse(controls.difuzePoints_enabled.isSelected());
	assertTrue(controls.difuzePlains_enabled.isSelected());
    }

    @Test
    public void dragTurnsTheLookPointAboutTheEye() {
	DemoPanel.DrawPanel view = new DemoPanel().drawPanel;
	view.setSize(400, 400);
	Point3DH before = view.look_point.clonePoint();
	// The press sets the drag start at the centre; the drag to 300, 150 is an offset of +100 in x
	// and -50 in y, which turns the look point.
	view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0,
		InputEvent.BUTTON1_DOWN_MASK, 200, 200, 1, false, MouseEvent.BUTTON1));
	view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0,
		InputEvent.BUTTON1_DOWN_MASK, 300, 150, 1, false, MouseEvent.BUTTON1));
	Point3DH eye = view.eye_point;
	Point3DH look = view.look_point;
	assertTrue(Math.abs(look.z - before.z) > 1f && Math.abs(look.y - before.y) > 0.5f);
	double distance = Math.sqrt((look.x - eye.x) * (look.x - eye.x)
		+ (look.y - eye.y) * (look.y - eye.y) + (look.z - eye.z) * (look.z - eye.z));
	// The turn keeps the look point 400 from the eye, and look_vector[2] must match the new z
	// offset.
	assertEquals(400.0, distance, 0.01);
	assertEquals(look.z - eye.z, view.look_vector[2], 0.001f);
    }

    @Test
    public void rotationsTurnAboutTheirCentreByTheRightHandRule() {
	Point3DH centre = new Point3DH(10, 20, 30);
	// A quarter turn about Z takes an offset of +1 in x to +1 in y, and about Y takes +1 in z to
	// +1 in x; the centre itself stays put.
	Transform3DH turnZ = Transform3DH.rotationZ(centre, (float) (Math.PI / 2));
	Transform3DH turnY = Transform3DH.rotationY(centre, (float) (Math.PI / 2));
	assertPoint(10, 20, 30, apply(turnZ, new Point3DH(10, 20, 30)));
	assertPoint(10, 20, 30, apply(turnY, new Point3DH(10, 20, 30)));
	assertPoint(10, 21, 30, apply(turnZ, new Point3DH(11, 20, 30)));
	assertPoint(11, 20, 30, apply(turnY, new Point3DH(10, 20, 31)));
    }

    /**
     * transformPoint changes the given point in place, so the same object is returned for
     * assertPoint.
     */
    static Point3DH apply(Transform3DH transform, Point3DH point) {
	transform.transformPoint(point);
	return point;
    }

    static void assertPoint(float x, float y, float z, Point3DH point) {
	assertEquals(x, point.x, 1e-4f);
	assertEquals(y, point.y, 1e-4f);
	assertEquals(z, point.z, 1e-4f);
	// The homogeneous coordinate h must come out as 1 after a transform.
	assertEquals(1f, point.h, 1e-6f);
    }

    static void key(DemoPanel.DrawPanel view, int id, int code) {
	// Calling each listener directly delivers the event without the panel holding keyboard focus.
	KeyEvent event = new KeyEvent(view, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	for (KeyListener listener : view.getKeyListeners()) {
	    if (id == KeyEvent.KEY_PRESSED) listener.keyPressed(event);
	    else listener.keyReleased(event);
	}
    }

    static void tick(DemoPanel.DrawPanel view) {
	// Backdating last_move_time by 1000 ms makes the timer's action see a full second elapsed, so
	// one tick moves a clearly measurable distance; the null event is handed to each listener
	// synchronously.
	view.last_move_time = System.currentTimeMillis() - 1000;
	for (ActionListener listener : view.timer.getActionListeners())
	    listener.actionPerformed(null);
    }

    @Test
    public void flyModeMovesEyeAndLookPointTogether() {
	DemoPanel.DrawPanel view = new DemoPanel().drawPanel;
	// Stopping the timer keeps real ticks from moving the camera between the assertions.
	view.timer.stop();
	key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_F);
	assertTrue(view.fly_mode);

	key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_W);
	tick(view);
	key(view, KeyEvent.KEY_RELEASED, KeyEvent.VK_W);
	// W moves the eye toward -x with the look point held 400 ahead of it in x; A then moves along
	// y, and Shift along z, each moving eye and look point together.
	assertTrue(view.eye_point.x < 590f);
	assertEquals(0f, view.eye_point.y, 1e-3f);
	assertEquals(-400f, view.look_point.x - view.eye_point.x, 1e-2f);

	float x = view.eye_point.x;
	key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_A);
	tick(view);
	key(view, KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
	assertTrue(Math.abs(view.eye_point.y) > 10f);
	assertEquals(x, view.eye_point.x, 1e-2f);
	assertEquals(0f, view.eye_point.z, 1e-3f);
	assertEquals(view.eye_point.y, view.look_point.y, 1e-2f);

	key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT);
	tick(view);
	key(view, KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT);
	assertTrue(view.eye_point.z > 10f);
	assertEquals(view.eye_point.z, view.look_point.z, 1e-2f);

	// The second F turns fly mode off, so a tick with W held leaves the eye where it was.
	key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_F);
	key(view, KeyEvent.KEY_PRESSED, KeyEvent.VK_W);
	Point3DH eye = view.eye_point.clonePoint();
	tick(view);
	assertPoint(eye.x, eye.y, eye.z, view.eye_point);
    }
}
