/*
 * Checks the geometry and palette rules directly, with no window. The helper square gives four
 * corners of a 4 by 4 square in the z = 0 plane, listed counter-clockwise, for polygon tests.
 */
package lorratix;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The rules the jobs rest on: polygons, interpolation, the view transform and the palettes. */
public class RulesTest {

    static ArrayList square() {
	return new ArrayList(Arrays.asList(new Point3DH(0, 0, 0), new Point3DH(4, 0, 0),
		new Point3DH(4, 4, 0), new Point3DH(0, 4, 0)));
    }

    @Test
    public void polygonValidityNeedsThreeIndexesInsideThePoints() {
	Polygon3DH polygon = new Polygon3DH(square());
	// Fewer than three indexes, or an index of 4 when there are only four points, is rejected.
	assertFalse(polygon.setPointIndexes(new int[] { 0, 1 }));
	assertFalse(polygon.setPointIndexes(new int[] { 0, 1, 4 }));
	assertTrue(polygon.setPointIndexes(new int[] { 0, 1, 3 }));
	assertTrue(polygon.isValid());

	Polygon3DH given = new Polygon3DH(square(), new int[] { 0, 1, 2 });
	assertEquals(Arrays.asList(0, 1, 2), given.getIndexes());
	assertTrue(given.revalidate());
    }

    @Test
    public void squareHasItsPlaneCentreOrientationAndScanlines() {
	Polygon3DH polygon = new Polygon3DH(square());
	polygon.setPointIndexes(new int[] { 0, 1, 2, 3 });
	// For the 4 by 4 square, the plane is (0, 0, 16, 0), which normalises to (0, 0, 1, 0), and the
	// centre is (2, 2, 0).
	assertArrayEquals(new float[] { 0, 0, 16, 0 }, polygon.getPlain(), 0f);
	assertArrayEquals(new float[] { 2, 2, 0 }, polygon.getCenter(), 0f);
	assertArrayEquals(new float[] { 0, 0, 1, 0 }, polygon.getNormalizedPlain(), 1e-6f);

	polygon.calculateOrientation(null);
	assertTrue(polygon.orientationValid);
	assertFalse(polygon.orientationClockwise);

	// Rows y 0 to 4 give five scanlines, each with its left end at x 0 in ld[0] and its right end
	// at x 4 in ld[1].
	Point3DH[][] ld = polygon.calculateLD_X(null);
	assertEquals(5, ld[0].length);
	for (int row = 0; row < 5; row++) {
	    assertEquals(row, ld[0][row].y, 0f);
	    assertEquals(0f, ld[0][row].x, 0f);
	    assertEquals(4f, ld[1][row].x, 0f);
	}
    }

    @Test
    public void interpolationStepsAlongTheLongerAxis() {
	// x spans 4 and y only 2, so the five points step x by 1 while y goes 0, 0.5, 1, 1.5, 2 and is
	// stored as 0, 1, 1, 2, 2; a span under 1 gives a single point.
	Point3DH[] line = Point3DH.interpolate(new Point3DH(0, 0, 0), new Point3DH(4, 2, 10));
	assertEquals(5, line.length);
	float[] ys = new float[5];
	for (int i = 0; i < 5; i++) {
	    assertEquals(i, line[i].x, 0f);
	    ys[i] = line[i].y;
	}
	assertArrayEquals(new float[] { 0, 1, 1, 2, 2 }, ys, 0f);
	assertEquals(10f, line[4].z, 1e-5f);
	Point3DH[] diagonal = Point3DH.interpolate(new Point3DH(0, 0, 0), new Point3DH(2, 2, 0));
	DemoPanelTest.assertPoint(2, 2, 0, diagonal[2]);
	assertEquals(1, Point3DH.interpolate(new Point3DH(3, 3, 0), new Point3DH(3.2f, 3, 5)).length);
    }

    @Test
    public void viewTransformPutsTheLookPointOnZAtItsDistance() {
	Point3DH eye = new Point3DH(100, 50, 20);
	Point3DH look = new Point3DH(130, 90, 140);
	// The look point is sqrt(30² + 40² + 120²) = sqrt(16900) = 130 from the eye, so it must land
	// at (0, 0, 130).
	Transform3DH view = Transform3DH.viewTransform(eye.clonePoint(), look.clonePoint());
	view.transformPoint(eye);
	view.transformPoint(look);
	DemoPanelTest.assertPoint(0, 0, 0, eye);
	assertEquals(0f, look.x, 1e-3f);
	assertEquals(0f, look.y, 1e-3f);
	assertEquals(130f, look.z, 1e-3f);
    }

    @Test
    public void paletteCodesWrap() {
	// Codes 4, 5 and -1 select the green, blue and red channels, with the second argument as that
	// channel's level.
	assertEquals(new Color(0, 100, 0), Look.getShadeColor(4, 100));
	assertEquals(new Color(0, 0, 7), Look.getShadeColor(5, 7));
	assertEquals(new Color(50, 0, 0), Look.getShadeColor(-1, 50));
	assertSame(Look.titledBorderColor, Look.getFractalColor(17));
    }
}
