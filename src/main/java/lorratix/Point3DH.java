package lorratix;

/** This class describes a Point3DH which can be used for
 3D rendering via matrix transformation.  Colors are also
 added to the Point3DH, for use in drawing triangles onto
 a graphics surface.
*/
public class Point3DH {

    /** Basic 3D ( X, Y, Z ) info.
     */
    public float x, y, z;

    /** For H to use a projection reverse the count H and then
     *  depict the X and Y coordinate accordingly by X/H and Y/H.
     *  H is initially = 1;
     */
    public float h;
    /** RGB color values.
     */
    public float r, g, b;

    Point3DH(float x, float y, float z) {
	this(x,y,z,1,0,0,0);
    }
    Point3DH(float x, float y, float z, float h) {
	this(x,y,z,h,0,0,0);
    }
    Point3DH(float x, float y, float z, float h, float r, float g, float b) {
	this.x = x;
	this.y = y;
	this.z = z;
	this.h = h;
	this.r = r;
	this.g = g;
	this.b = b;
    }
    /** Make a new Point3DH, using the given, existing point p.
     */
    Point3DH(Point3DH p) {
	this.x = p.x;
	this.y = p.y;
	this.z = p.z;
	this.h = p.h;
	this.r = p.r;
	this.g = p.g;
	this.b = p.b;
    }
    /** Divide X, Y and Z by the H coordinate and reset H to 1.
     */
    public void removeH() {
	// Float division does not throw, so h of 0 gives Infinity or NaN. Example: (2,4,6) with h 2
	// becomes (1,2,3) with h 1.
	x/=h;
	y/=h;
	z/=h;
	h = 1;
    }
    /** Translate the object along the X and Y axes respectively.
     */
    public void translate(int by_x, int by_y) {
	x+=by_x;
	y+=by_y;
    }
    /** Translate the object along the X and Y axes respectively.
     */
    public void translate(float by_x, float by_y) {
	x+=by_x;
	y+=by_y;
    }
    /** Return the cloned point. */
    public Point3DH clonePoint() {
	return new Point3DH(x,y,z,h,r,g,b);
    }

    /** Format as a string for output in list. */
    public String toString() {
	StringBuffer sb = new StringBuffer(40);
	sb.append("Point3DH x=").append(Float.toString(x));
	sb.append(" y=").append(Float.toString(y));
	sb.append(" z=").append(Float.toString(z));
	sb.append(" h=").append(Float.toString(h));
	sb.append(" r=").append(Float.toString(r));
	sb.append(" g=").append(Float.toString(g));
	sb.append(" b=").append(Float.toString(b));
	return sb.toString();
    }

    /** Return a float array using a linear spread of values
	from x_start to x_end.
     */
    public static float [] linear_spread(float x_start, float x_end, int y_range) {
	// Returns y_range+1 values, both ends included. Example: 0 to 10 with range 4 gives 0, 2.5, 5,
	// 7.5, 10. With range 0 the one entry is x_start.
	y_range = Math.abs(y_range);
	float [] spread = new float[y_range+1];
	float x_step = (y_range == 0) ? 0 : (x_end - x_start) / y_range;
	for(int i = 0; i <= y_range; i++) {
	    spread[i] = x_start + i*x_step;
	}
	return spread;	
    }

    /** Array of linear interpolation points.  This routine does NOT
	interpolate the p1.h value.  Interpolation steps along either
	the x or the y axis. (NOT both.)
    */
    public static Point3DH[] interpolate(Point3DH p1, Point3DH p2) {
	return interpolate(p1,p2,false);
    }

    /** Return an array of interpolation points between p1 and p2. The force_y
	value will force the interpolation to be done strictly by the
	y axis.  Use interpolate(p1, p2) for the default behavior.
     */
    public static Point3DH[] interpolate(Point3DH p1, Point3DH p2, boolean force_y) {
	int x_dif = Math.round(p2.x)-Math.round(p1.x);
	int y_dif = Math.round(p2.y)-Math.round(p1.y);
	// The axis with the larger rounded change steps by exactly 1. On a tie x is chosen unless
	// force_y is set.
	boolean by_y = ((Math.abs(y_dif) > Math.abs(x_dif)) | force_y);
	// If No change, then do nothing.
	if ( (by_y && y_dif == 0) || ( !by_y && x_dif == 0) ) return new Point3DH[]{p1};
	// range is the number of points, so there are range-1 steps and the last point is p2: the
	// minor axis, z and color step by 1/(range-1) of their change.
	int range = by_y ? Math.abs(y_dif)+1 : Math.abs(x_dif)+1;
	float step_x =(by_y) ? ((float)x_dif/(range-1)) : ((float)x_dif/Math.abs(x_dif));
	float step_y =(by_y) ? ((float)y_dif/Math.abs(y_dif)) : ((float)y_dif/(range-1));
	
	float current_x = p1.x;
	float current_y = p1.y;
	float current_z = p1.z;
	float current_r = p1.r;
	float current_g = p1.g;
	float current_b = p1.b;
	float step_z    = (p2.z - p1.z)/(range-1);
	float step_r    = (p2.r - p1.r)/(range-1);
	float step_g    = (p2.g - p1.g)/(range-1);
	float step_b    = (p2.b - p1.b)/(range-1);
	Point3DH[] result = new Point3DH[range];
	for (int i=0; i<range; i++) {
	    // x and y are rounded to whole pixels, while z and color are not, and h is copied from p1.
	    // Example: (0,0) to (4,2) gives range 5, step_y 0.5, and y values 0, 1, 1, 2, 2.
	    result[i] = new Point3DH(Math.round(current_x),
				     Math.round(current_y),
				     current_z,
				     p1.h,
				     current_r,
				     current_g,
				     current_b);
	    current_x += step_x;
	    current_y += step_y;
	    current_z += step_z;
	    current_r += step_r;
	    current_g += step_g;
	    current_b += step_b;
	}
	return result;
    }
}
