/*
 * Tests the points, polygons and light source editors inside a DemoPanel by clicking their buttons
 * and typing into their fields. The helper enter sets a field's text and posts its action, as
 * pressing Enter does. The helper addButton takes the last child of a list panel as its add
 * button. Each test checks counts, row renumbering and how the model's validity follows each edit.
 */
package lorratix;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/** The points, polygons and light sources editors, pressed and typed into as a user does. */
public class ModelEditorTest {

    static void enter(JTextField field, String text) {
	field.setText(text);
	field.postActionEvent();
    }

    /**
     * Depends on the add button being the list's last child; any other last child fails the cast.
     */
    static JButton addButton(java.awt.Container list) {
	return (JButton) list.getComponent(list.getComponentCount() - 1);
    }

    /**
     * Deleting point 1 shifts later points down, so the old point 2 with x 300 becomes point 1 and
     * the rows renumber 1 to 39; appending a point at index 40 as (0, 0, 0, 1) makes polygon 21
     * valid again.
     */
    @Test
    public void pointsAreAddedEditedAndDeleted() {
	DemoPanel demo = new DemoPanel();
	DemoPanel.ModelPanel model = demo.modelPanel;
	DemoPanel.ModelPanel.PointsPanel rows = model.pointsPanel;

	rows.getPointPanel(1).m_deleteButton.doClick();
	assertEquals(40, model.getPointCount());
	assertEquals(300f, model.getPoint(1).x, 0f);
	assertEquals(1, rows.getPointPanel(1).getNumber());
	assertEquals(39, rows.getPointPanel(39).getNumber());
	// polygon 21 names point 40, which is now past the end
	assertFalse(model.getPolygon(21).isValid());
	assertTrue(model.getPolygon(20).isValid());

	addButton(rows).doClick();
	assertEquals(41, model.getPointCount());
	assertEquals(40, rows.getPointPanel(40).getNumber());
	Point3DH added = model.getPoint(40);
	assertEquals(Arrays.asList(0f, 0f, 0f, 1f), Arrays.asList(added.x, added.y, added.z, added.h));
	assertTrue(model.getPolygon(21).isValid());

	enter(rows.getPointPanel(5).x_field, "123");
	assertEquals(123f, model.getPoint(5).x, 0f);
	// Text that is not a number sets the coordinate to 0.
	enter(rows.getPointPanel(5).y_field, "abc");
	assertEquals(0f, model.getPoint(5).y, 0f);
    }

    /**
     * A new polygon starts invalid with a red label; entering -3 shows 0, and each nonzero entry
     * adds another field holding 0, giving 0, 5, 7, 0, which is valid and turns the label green.
     */
    @Test
    public void polygonsAreAddedEditedAndDeleted() {
	DemoPanel demo = new DemoPanel();
	DemoPanel.ModelPanel model = demo.modelPanel;
	DemoPanel.ModelPanel.PolygonsPanel rows = model.polygonsPanel;

	addButton(rows).doClick();
	assertEquals(25, model.getPolygonCount());
	DemoPanel.ModelPanel.PolygonInfoPanel row = rows.getPolygonPanel(24);
	assertEquals(24, row.getNumber());
	assertFalse(model.getPolygon(24).isValid());
	assertEquals(Look.redColor, row.getComponent(2).getForeground());

	DemoPanel.ModelPanel.PolygonPointsPanel fields = row.m_pointsPanel;
	enter(fields.getPointField(1), "-3");
	assertEquals("0", fields.getPointField(1).getText());
	assertEquals(Arrays.asList(0, 0), model.getPolygon(24).getIndexes());

	enter(fields.getPointField(1), "5");
	assertEquals(3, fields.fieldCount());
	assertEquals("0", fields.getPointField(2).getText());
	assertEquals(Arrays.asList(0, 5, 0), model.getPolygon(24).getIndexes());

	enter(fields.getPointField(2), "7");
	assertEquals(Arrays.asList(0, 5, 7, 0), model.getPolygon(24).getIndexes());
	assertTrue(model.getPolygon(24).isValid());
	assertEquals(Look.greenColor, row.getComponent(2).getForeground());

	// Deleting polygon 0 moves the old polygon 1 to index 0, and the rows renumber 0 to 23.
	rows.getPolygonPanel(0).m_deleteButton.doClick();
	assertEquals(24, model.getPolygonCount());
	assertEquals(Arrays.asList(11, 16, 17, 12, 11), model.getPolygon(0).getIndexes());
	assertEquals(0, rows.getPolygonPanel(0).getNumber());
	assertEquals(23, rows.getPolygonPanel(23).getNumber());
    }

    /**
     * Adding a light source gives 8, numbered 0 to 7; an intensity of 300 is shown and stored as
     * 255 after a render.
     */
    @Test
    public void lightSourcesAreAddedEditedAndDeleted() {
	DemoPanel demo = new DemoPanel();
	DemoPanel.ControlPanel controls = demo.controlPanel;

	addButton(controls.lightSourcesPanel).doClick();
	assertEquals(8, controls.getLightSourceCount());
	assertEquals(7, controls.getLightSourceInfo(7).getNumber());

	controls.master_enabled.doClick();
	enter(controls.getLightSourceInfo(0).intensity_field, "300");
	DemoPanelTest.render(demo);
	assertEquals("255", controls.getLightSourceInfo(0).intensity_field.getText());
	assertEquals(255f, controls.getLightSourceInfo(0).getIntensity(), 0f);

	// a point index past either end wraps around the points, as in the lighting passes
	controls.difuzePlains_enabled.doClick();
	enter(controls.getLightSourceInfo(0).point_field, "40");
	java.awt.image.BufferedImage last = DemoPanelTest.render(demo);
	enter(controls.getLightSourceInfo(0).point_field, "-1");
	// Point indexes 40 and -1 must select the same point, so both renders are identical.
	assertEquals(0, DemoPanelTest.differences(last, DemoPanelTest.render(demo)));

	controls.getLightSourceInfo(0).m_deleteButton.doClick();
	controls.getLightSourceInfo(0).m_deleteButton.doClick();
	assertEquals(6, controls.getLightSourceCount());
	// sources 0 and 1 lit points 1 and 2; the old source 2 lit point 3
	assertEquals(3, controls.getLightSourceInfo(0).getPointIndex());
	for (int i = 0; i < 6; i++)
	    assertEquals(i, controls.getLightSourceInfo(i).getNumber());
    }
}
