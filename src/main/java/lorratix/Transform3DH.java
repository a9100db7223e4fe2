/*
 * Builds and applies 4x4 homogeneous transforms for a 3D viewing pipeline using row vectors: a
 * point [x y z h] is multiplied on the left of the matrix, so translations sit in the bottom row
 * and A.multiply(B) applies A first, then B. viewTransform chains a translation and rotations that
 * put the eye at the origin and the look point on the +z axis, then swaps and flips x and y.
 * completeTransform appends a perspective matrix that reads the look point as moved by
 * viewTransform, so the two must run in that order. rotationY and rotationZ build turns about any
 * centre from the same translation helper, and transformPoint rewrites a point in place with any
 * of these matrices.
 */
package lorratix;

public class Transform3DH {

    /**
     * Indexed t[row][column]; a fresh instance is all zeros by Java default, not the identity, so
     * every builder sets the entries it needs.
     */
    public float t[][] = new float[4][4];

    Transform3DH() {
        
    }
    
    /**
     * Treats p as the row vector [x y z h] and replaces it with p·t, so output component j is the
     * dot product of p with column j. The result is not divided by h; after the perspective matrix
     * the caller must divide x and y by the new h.
     */
    public void transformPoint(Point3DH p) {
        //x
        float x = 
            p.x * t[0][0] +
            p.y * t[1][0] + 
            p.z * t[2][0] +
            p.h * t[3][0];
        //y
        float y = 
            p.x * t[0][1] +
            p.y * t[1][1] + 
            p.z * t[2][1] +
            p.h * t[3][1];
        //z
        float z = 
            p.x * t[0][2] +
            p.y * t[1][2] + 
            p.z * t[2][2] +
            p.h * t[3][2];
        //h
        float h = 
            p.x * t[0][3] +
            p.y * t[1][3] + 
            p.z * t[2][3] +
            p.h * t[3][3];
        
        
        // Every sum above reads the original coordinates, so the write-back waits until all four
        // are done; assigning p.x earlier would feed the new x into y, z and h.
        p.x = x;
        p.y = y;
        p.z = z;
        p.h = h;
    }
    
    /**
     * Returns a new matrix this·o and changes neither operand. Under row vectors p·(this·o) equals
     * (p·this)·o, so the product applies this first and then o; swapping the operands generally
     * gives a different transform.
     */
    public Transform3DH multiply(Transform3DH o) {
        Transform3DH n = new Transform3DH();
        
        n.t[0][0] = this.t[0][0] * o.t[0][0] + this.t[0][1] * o.t[1][0] + this.t[0][2] * o.t[2][0] + this.t[0][3] * o.t[3][0];
        n.t[0][1] = this.t[0][0] * o.t[0][1] + this.t[0][1] * o.t[1][1] + this.t[0][2] * o.t[2][1] + this.t[0][3] * o.t[3][1];
        n.t[0][2] = this.t[0][0] * o.t[0][2] + this.t[0][1] * o.t[1][2] + this.t[0][2] * o.t[2][2] + this.t[0][3] * o.t[3][2];
        n.t[0][3] = this.t[0][0] * o.t[0][3] + this.t[0][1] * o.t[1][3] + this.t[0][2] * o.t[2][3] + this.t[0][3] * o.t[3][3];

        n.t[1][0] = this.t[1][0] * o.t[0][0] + this.t[1][1] * o.t[1][0] + this.t[1][2] * o.t[2][0] + this.t[1][3] * o.t[3][0];
        n.t[1][1] = this.t[1][0] * o.t[0][1] + this.t[1][1] * o.t[1][1] + this.t[1][2] * o.t[2][1] + this.t[1][3] * o.t[3][1];
        n.t[1][2] = this.t[1][0] * o.t[0][2] + this.t[1][1] * o.t[1][2] + this.t[1][2] * o.t[2][2] + this.t[1][3] * o.t[3][2];
        n.t[1][3] = this.t[1][0] * o.t[0][3] + this.t[1][1] * o.t[1][3] + this.t[1][2] * o.t[2][3] + this.t[1][3] * o.t[3][3];

        n.t[2][0] = this.t[2][0] * o.t[0][0] + this.t[2][1] * o.t[1][0] + this.t[2][2] * o.t[2][0] + this.t[2][3] * o.t[3][0];
        n.t[2][1] = this.t[2][0] * o.t[0][1] + this.t[2][1] * o.t[1][1] + this.t[2][2] * o.t[2][1] + this.t[2][3] * o.t[3][1];
        n.t[2][2] = this.t[2][0] * o.t[0][2] + this.t[2][1] * o.t[1][2] + this.t[2][2] * o.t[2][2] + this.t[2][3] * o.t[3][2];
        n.t[2][3] = this.t[2][0] * o.t[0][3] + this.t[2][1] * o.t[1][3] + this.t[2][2] * o.t[2][3] + this.t[2][3] * o.t[3][3];

        n.t[3][0] = this.t[3][0] * o.t[0][0] + this.t[3][1] * o.t[1][0] + this.t[3][2] * o.t[2][0] + this.t[3][3] * o.t[3][0];
        n.t[3][1] = this.t[3][0] * o.t[0][1] + this.t[3][1] * o.t[1][1] + this.t[3][2] * o.t[2][1] + this.t[3][3] * o.t[3][1];
        n.t[3][2] = this.t[3][0] * o.t[0][2] + this.t[3][1] * o.t[1][2] + this.t[3][2] * o.t[2][2] + this.t[3][3] * o.t[3][2];
        n.t[3][3] = this.t[3][0] * o.t[0][3] + this.t[3][1] * o.t[1][3] + this.t[3][2] * o.t[2][3] + this.t[3][3] * o.t[3][3];
        
        return n;    
    }

    // Translation moving the eye point to the origin.
    private static Transform3DH viewTransform1(Point3DH eye_point,
    Point3DH look_point) {
        float x = eye_point.x;
        float y = eye_point.y;
        float z = eye_point.z;

        Transform3DH t1 = new Transform3DH();

        t1.t[0][0] = 1.0f;
        t1.t[0][1] = 0.0f;
        t1.t[0][2] = 0.0f;
        t1.t[0][3] = 0.0f;

        t1.t[1][0] = 0.0f;
        t1.t[1][1] = 1.0f;
        t1.t[1][2] = 0.0f;
        t1.t[1][3] = 0.0f;

        t1.t[2][0] = 0.0f;
        t1.t[2][1] = 0.0f;
        t1.t[2][2] = 1.0f;
        t1.t[2][3] = 0.0f;

        // With h = 1 a point maps to p minus eye_point; look_point is not read. rotationY and
        // rotationZ pass a negated centre to get the opposite move.
        t1.t[3][0] = -x;
        t1.t[3][1] = -y;
        t1.t[3][2] = -z;
        t1.t[3][3] = 1.0f;

        return t1;
    }

    // Rotation about the z axis, based on the look point's x/y direction.
    private static Transform3DH viewTransform2(Point3DH eye_point,
    Point3DH look_point) {

        // divider is the look point's distance from the z axis, and the matrix maps (lx, ly) to
        // (divider, 0). Example: look (3,4,0) gives cos 0.6, sin 0.8 and becomes (5,0,0). A look
        // point on the z axis makes divider 0 and both values NaN.
        float divider = (float) Math.sqrt(Math.pow(look_point.x, 2) + Math.pow(look_point.y, 2));

        float   sin_a = look_point.y/divider;
        float   cos_a = look_point.x/divider;

        Transform3DH t2 = new Transform3DH();

        t2.t[0][0] = cos_a;
        t2.t[0][1] = -sin_a;
        t2.t[0][2] = .0f;
        t2.t[0][3] = .0f;

        t2.t[1][0] = sin_a;
        t2.t[1][1] = cos_a;
        t2.t[1][2] = .0f;
        t2.t[1][3] = .0f;

        t2.t[2][0] = .0f;
        t2.t[2][1] = .0f;
        t2.t[2][2] = 1.0f;
        t2.t[2][3] = .0f;

        t2.t[3][0] = .0f;
        t2.t[3][1] = .0f;
        t2.t[3][2] = .0f;
        t2.t[3][3] = 1.0f;

        return t2;
    }

    // Rotation about the y axis, based on the look point's x/z direction.
    private static Transform3DH viewTransform3(Point3DH eye_point,
    Point3DH look_point) {

        // Same idea in the x/z plane, mapping (lx, 0, lz) to (0, 0, divider); it relies on y
        // already being 0 after viewTransform2. Continuing the example, (5,0,0) gives sin 1, cos 0
        // and becomes (0,0,5), the full eye-to-look distance on +z.
        float divider = (float) Math.sqrt(Math.pow(look_point.x, 2) + Math.pow(look_point.z, 2));

        float   sin_b = look_point.x/divider;
        float   cos_b = look_point.z/divider;

        Transform3DH t3 = new Transform3DH();

        t3.t[0][0] = cos_b;
        t3.t[0][1] = 0.0f;
        t3.t[0][2] = sin_b;
        t3.t[0][3] = 0.0f;

        t3.t[1][0] = 0.0f;
        t3.t[1][1] = 1.0f;
        t3.t[1][2] = 0.0f;
        t3.t[1][3] = 0.0f;

        t3.t[2][0] = -sin_b;
        t3.t[2][1] = 0.0f;
        t3.t[2][2] = cos_b;
        t3.t[2][3] = 0.0f;

        t3.t[3][0] = 0.0f;
        t3.t[3][1] = 0.0f;
        t3.t[3][2] = 0.0f;
        t3.t[3][3] = 1.0f;

        return t3;
    }

    // Quarter turn about the z axis.
    private static Transform3DH viewTransform4(Point3DH eye_point,
    Point3DH look_point) {

        Transform3DH t4 = new Transform3DH();

        // With row vectors this sends (x, y) to (y, -x); z and h pass through, so the look point
        // stays on the z axis.
        t4.t[0][0] = 0.0f;
        t4.t[0][1] = -1.0f;
        t4.t[0][2] = 0.0f;
        t4.t[0][3] = 0.0f;

        t4.t[1][0] = 1.0f;
        t4.t[1][1] = 0.0f;
        t4.t[1][2] = 0.0f;
        t4.t[1][3] = 0.0f;

        t4.t[2][0] = 0.0f;
        t4.t[2][1] = 0.0f;
        t4.t[2][2] = 1.0f;
        t4.t[2][3] = 0.0f;

        t4.t[3][0] = 0.0f;
        t4.t[3][1] = 0.0f;
        t4.t[3][2] = 0.0f;
        t4.t[3][3] = 1.0f;

        return t4;
    }

    // Negates the x and y axes.
    private static Transform3DH viewTransform5(Point3DH eye_point,
    Point3DH look_point) {

        Transform3DH t5 = new Transform3DH();

        // Sends (x, y) to (-x, -y); combined with viewTransform4 the net effect is (x, y) to (-y,
        // x).
        t5.t[0][0] = -1.0f;
        t5.t[0][1] = 0.0f;
        t5.t[0][2] = 0.0f;
        t5.t[0][3] = 0.0f;

        t5.t[1][0] = 0.0f;
        t5.t[1][1] = -1.0f;
        t5.t[1][2] = 0.0f;
        t5.t[1][3] = 0.0f;

        t5.t[2][0] = 0.0f;
        t5.t[2][1] = 0.0f;
        t5.t[2][2] = 1.0f;
        t5.t[2][3] = 0.0f;

        t5.t[3][0] = 0.0f;
        t5.t[3][1] = 0.0f;
        t5.t[3][2] = 0.0f;
        t5.t[3][3] = 1.0f;

        return t5;
    }

    // Note: look_point is transformed in place by the intermediate steps.
    public static Transform3DH viewTransform(Point3DH eye_point,
    Point3DH look_point) {
        // Each step is applied to look_point before the next is built, because viewTransform2 and
        // viewTransform3 derive their angles from the look point in the current frame; skipping or
        // reordering a transformPoint gives wrong angles. With h = 1 the look point ends at (0, 0,
        // eye-to-look distance).
        Transform3DH t1 = viewTransform1(eye_point, look_point);
        t1.transformPoint(look_point);
        Transform3DH t2 = viewTransform2(eye_point, look_point);
        t2.transformPoint(look_point);
        Transform3DH t3 = viewTransform3(eye_point, look_point);
        t3.transformPoint(look_point);
        Transform3DH t4 = viewTransform4(eye_point, look_point);
        Transform3DH t5 = viewTransform5(eye_point, look_point);

        // viewTransform4 and viewTransform5 leave z alone, so look_point needs no further update;
        // the product applies the translation first.
        return (t1.multiply(t2)).multiply(t3).multiply(t4).multiply(t5);

    }

    
    private static Transform3DH perspectiveTransform(Point3DH eye_point,
    Point3DH look_point) {

        // This z is the eye-to-look distance only after viewTransform has moved look_point.
        float h = look_point.z;
        
        Transform3DH p = new Transform3DH();

        p.t[0][0] = 1.0f;
        p.t[0][1] = 0.0f;
        p.t[0][2] = 0.0f;
        p.t[0][3] = 0.0f;

        p.t[1][0] = 0.0f;
        p.t[1][1] = 1.0f;
        p.t[1][2] = 0.0f;
        p.t[1][3] = 0.0f;

        // Column 2 is zero, so output z becomes 0; with row 3 also zero, output h is z divided by
        // the distance and the incoming h is ignored. Dividing x and y by that h gives x·d/z, e.g.
        // d = 5 and point (2,1,10) give h 2 and screen (1, 0.5). A point with z 0 gets h 0.
        p.t[2][0] = 0.0f;
        p.t[2][1] = 0.0f;
        p.t[2][2] = 0.0f;
        p.t[2][3] = 1.0f / h;

        p.t[3][0] = 0.0f;
        p.t[3][1] = 0.0f;
        p.t[3][2] = 0.0f;
        p.t[3][3] = 0.0f;

        return p;
    }
    
    
    public static void perspectiveTransform(Point3DH pointToTransform, float distance) {
        // Projects by depth, e.g. (2,1,10) with distance 5 becomes (1, 0.5); z and h are left
        // unchanged, and z = 0 yields infinities or NaN under float rules.
        pointToTransform.x = (pointToTransform.x / pointToTransform.z * distance);
        pointToTransform.y = (pointToTransform.y / pointToTransform.z * distance);
    }
    
    
    /**
     * Turns by angle (radians) about the axis through center parallel to Y; right-handed, so +pi/2
     * takes (0,0,1) to (1,0,0) about the origin. viewTransform1 gives the moves to center and back.
     */
    public static Transform3DH rotationY(Point3DH center, float angle) {
        float sin_b = (float) Math.sin(angle);
        float cos_b = (float) Math.cos(angle);

        // Entries left out stay 0.
        Transform3DH r = new Transform3DH();

        // x' = x·cos + z·sin and z' = z·cos − x·sin; y and h pass through via the two 1 entries.
        r.t[0][0] = cos_b;
        r.t[0][2] = -sin_b;
        r.t[1][1] = 1.0f;
        r.t[2][0] = sin_b;
        r.t[2][2] = cos_b;
        r.t[3][3] = 1.0f;

        // The product moves center to the origin, turns, then moves back, so center itself stays
        // fixed.
        return viewTransform1(center, center).multiply(r).multiply(
            viewTransform1(new Point3DH(-center.x, -center.y, -center.z), center));
    }

    /**
     * Turns by angle (radians) about the axis through center parallel to Z; right-handed, so +pi/2
     * takes (1,0,0) to (0,1,0) about the origin.
     */
    public static Transform3DH rotationZ(Point3DH center, float angle) {
        float sin_a = (float) Math.sin(angle);
        float cos_a = (float) Math.cos(angle);

        Transform3DH r = new Transform3DH();

        // x' = x·cos − y·sin and y' = x·sin + y·cos; unset entries stay 0, and t[2][2] and t[3][3]
        // keep z and h.
        r.t[0][0] = cos_a;
        r.t[0][1] = sin_a;
        r.t[1][0] = -sin_a;
        r.t[1][1] = cos_a;
        r.t[2][2] = 1.0f;
        r.t[3][3] = 1.0f;

        return viewTransform1(center, center).multiply(r).multiply(
            viewTransform1(new Point3DH(-center.x, -center.y, -center.z), center));
    }
    
    
    public static Transform3DH completeTransform(Point3DH eye_point,
    Point3DH look_point) {

        // viewTransform must come first: it rewrites the caller's look_point so its z is the
        // distance the perspective matrix reads, and that change remains after return.
        Transform3DH viewTransform = viewTransform(eye_point, look_point);
        Transform3DH perspectiveTransform = perspectiveTransform(eye_point, look_point);
        
        // A point with h = 1 comes out with view-space x and y, z = 0 and h = view z / distance;
        // dividing x and y by h gives screen coordinates.
        return viewTransform.multiply(perspectiveTransform);
    }
    
}
