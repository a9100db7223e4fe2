/*
 * Represents a polygon as an ordered list of integer positions into a list of Point3DH vertices
 * that other polygons can share. Edits to the index list call revalidate, which stores whether
 * there are at least three indexes inside the collection. The geometric methods read that stored
 * flag and return zeros, 0 or null when it is false. Plane equations come from cross products of
 * consecutive vertex triples, and calculatePointPlains averages them per vertex across many
 * polygons. calculateLD_X reads the winding that calculateOrientation leaves behind.
 */
package lorratix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

class Polygon3DH 
    {
    /**
     * Held by reference and shared with any polygon made by the copying constructor; only indexes
     * are stored here, so a change to a Point3DH in it shows in every polygon that names it.
     */
    ArrayList point_collection;
    /**
     * Positions into point_collection, stored as Integer objects; their order is the vertex order,
     * and getPoint wraps lookups modulo the list size.
     */
    ArrayList point_indexes;
    /**
     * The result of the last revalidate; the geometric methods read this flag rather than checking
     * the indexes again, so direct changes to either list are not reflected until revalidate runs.
     */
    boolean valid_poligon ;

    /**
     * Set by calculateOrientation: true once some edge has every other vertex on one side of it,
     * false when no edge qualifies or before the first call.
     */
    boolean orientationValid;
    /**
     * Winding found by calculateOrientation; it keeps the Java default of false until then, and
     * calculateLD_X reads it without checking orientationValid.
     */
    boolean orientationClockwise;
  
    /**
     * Assigned only by the copying constructor; null for polygons built any other way.
     */
    Point3DH[] transformed_points;

    /**
     * Starts with no indexes, so the polygon stays invalid until at least three valid indexes are
     * added.
     */
    Polygon3DH(ArrayList point_collection)
        {
        this.point_collection = point_collection; 
        point_indexes = new ArrayList() ;
        valid_poligon = false;
        orientationValid = false ;
        }    
     
        /**
         * Keeps the given index list object itself and does not call revalidate, so isValid
         * reports false until revalidate or an edit method runs.
         */
        Polygon3DH(ArrayList point_collection, ArrayList point_indexes)
        {
        this(point_collection);    
        this.point_indexes = point_indexes;
        valid_poligon = false;   
        orientationValid = false;   
        }

      /**
       * The array is copied into the new list, but the flag is cleared afterwards, so revalidate
       * must be called before the geometric methods return anything but zeros.
       */
      Polygon3DH(ArrayList point_collection, int []point_indexes)
        {
        this(point_collection);    
        setPointIndexes(point_indexes);
        valid_poligon = false; 
        orientationValid = false;   
        }
      
      /**
       * Shares both the vertex list and the index list of oldPoly, so in-place index edits through
       * either object are seen by the other; the flags start false as in the other constructors.
       */
      Polygon3DH (Polygon3DH oldPoly, Point3DH []transformed_points)
          {
          this (oldPoly.point_collection, oldPoly.point_indexes);
          this.transformed_points = transformed_points;
          }
      
      public ArrayList getIndexes()
          { return point_indexes;} 
      
      public int getPointCount()
          { return  point_indexes.size(); }

      public Point3DH getPoint (int index)
          {
          // Wraps the position so callers can step past the last vertex: with four indexes,
          // position 5 reads position 1. An empty index list makes the modulo throw
          // ArithmeticException, and a negative position stays negative and fails in get.
          index%= point_indexes.size();
          return (Point3DH)point_collection.get((Integer)point_indexes.get(index)); // get point in indexed cell
          }
                   
      public int getPointIndex (int index)
              {
              // Returns the collection index rather than the point, with the same wrap-around as
              // getPoint; the optional override arrays in the other methods are addressed by this
              // value.
              return (Integer)point_indexes.get(index % point_indexes.size());
              }
      
      
    public void addPoint (Point3DH newPoint)
      { 
      // indexOf matches by equals and takes the first match, so a point absent from the collection
      // stores -1 and revalidate marks the polygon invalid.
      point_indexes.add (new Integer(point_collection.indexOf(newPoint)));
      revalidate();
      }  

   public void addPointByIndex (int index)
      {
      point_indexes.add(new Integer(index));
      revalidate();
      }
      
   public void setPoint (int newIndex, Point3DH newPoint)
      {
      // The position newIndex is not wrapped, so it must lie in 0..size-1 for the set to succeed.
      point_indexes.set (newIndex,  new Integer(point_collection.indexOf(newPoint)));
      revalidate();
      } 
   
   public void setPointByIndex (int newIndex, int index)
      {
      point_indexes.set (newIndex,  new Integer (index));
      revalidate();
      }
   
   public void removePoint (Point3DH point)
      {
      // Boxing selects remove(Object), so this deletes the first entry whose value is the point's
      // collection index; if the point is listed twice, only its first occurrence goes.
      point_indexes.remove(new Integer(point_collection.indexOf(point)));
      revalidate();
      }
   
   public void removePointByIndex (int index)
      {
      // Also remove(Object): index is a collection index to search for, not a position in
      // point_indexes, and the list is unchanged if that value is absent.
      point_indexes.remove(new Integer(index));
      revalidate();
      }
  
    public  boolean isValid()
        {
        return valid_poligon;
        }
   
    /**
     * A polygon is valid when it has at least three indexes and every index lies inside the
     * collection, so an index of -1 for a point not found makes it invalid. The return value
     * always matches the stored flag.
     */
    public boolean revalidate()
      {
      valid_poligon = true;
      if (point_indexes.size()<3)
          {
          valid_poligon = false;
          return false;
          }
      // examine if any index granted doesn't point to a valid point with that point collection
      Iterator it = point_indexes.iterator();
      while (it.hasNext())
         {
         int index = (Integer)it.next();
         if (index < 0 || index >= point_collection.size())
            { 
            valid_poligon = false;
            return false;
            }   
         }
      return true;
      }
    
    public boolean setPointIndexes( ArrayList newPointIndexes)
        { 
        // The caller's list object is adopted as is, so changes the caller makes to it later are
        // not checked until revalidate runs.
        point_indexes = newPointIndexes;   
        return revalidate(); 
        }
  
    public boolean setPointIndexes(int []newPointIndexes)
        { 
        //replace old point index list with new one
        point_indexes.clear();
        // The clear above works on the current list object in place, so a polygon sharing it
        // through the copying constructor sees the new indexes too.
        for (int i=0; i< newPointIndexes.length; i++)
            point_indexes.add(new Integer(newPointIndexes[i]));  
        return revalidate(); 
        }
  
        public float []getPlain()
            {
            // An invalid polygon yields an all-zero equation instead of reading points that may
            // not exist.
            if (!valid_poligon)
                    return new float[] {0F,0F,0F,0F};
                    // calculate plain
                    Point3DH p1 = getPoint(0);
                    Point3DH p2 = getPoint(1);
                    Point3DH p3 = getPoint(2);

                    // A, B and C are the cross product of p2-p1 and p3-p1, the plane normal, and D
                    // makes A*x+B*y+C*z+D zero at p1; for (0,0,0), (1,0,0), (0,1,0) this gives
                    // {0,0,1,0}, the plane z=0.
                    float A = ((p2.y-p1.y)*(p3.z-p1.z)-(p2.z-p1.z)*(p3.y-p1.y));
                    float B = (-(p2.x-p1.x)*(p3.z-p1.z)+(p2.z-p1.z)*(p3.x-p1.x));
                    float C = ((p2.x-p1.x)*(p3.y-p1.y)-(p2.y-p1.y)*(p3.x-p1.x));
                    float D = (-p1.x*A-p1.y*B-p1.z*C);
                    return new float [] {A,B,C,D};
            }
        
        /**
         * Same as getPlain but uses three consecutive vertices from firstPointIndex on, wrapping
         * through getPoint, so a start near the end reuses the first vertices.
         */
        public float []getPlain(int firstPointIndex)
            {
            if (!valid_poligon)
                    return new float[] {0F,0F,0F,0F};
                    // calculate plain
                    Point3DH p1 = getPoint(firstPointIndex);
                    Point3DH p2 = getPoint(firstPointIndex + 1);
                    Point3DH p3 = getPoint(firstPointIndex + 2);

                    float A = ((p2.y-p1.y)*(p3.z-p1.z)-(p2.z-p1.z)*(p3.y-p1.y));
                    float B = (-(p2.x-p1.x)*(p3.z-p1.z)+(p2.z-p1.z)*(p3.x-p1.x));
                    float C = ((p2.x-p1.x)*(p3.y-p1.y)-(p2.y-p1.y)*(p3.x-p1.x));
                    float D = (-p1.x*A-p1.y*B-p1.z*C);
                    return new float [] {A,B,C,D};
            }
            
        public float []getNormalizedPlain()
            {
            if (!valid_poligon)
                return new float[] {0F,0F,0F,0F};

            float [] norm_plain = new float [4];
            // Takes every run of three consecutive vertices, count-2 runs in all: a quad uses
            // (0,1,2) and (1,2,3). Each plane is scaled to a unit normal before summing; a
            // collinear triple has a normal length of zero, so its division gives NaN or infinity,
            // which carries into the average.
            for (int i=0; i<getPointCount()-2; i++)
                {
                    float [] u_plain = getPlain(i);
                    // normalize plain equation
                    float divider = (float) Math.sqrt(u_plain[0]*u_plain[0]+u_plain[1]*u_plain[1]+u_plain[2]*u_plain[2]);
                    norm_plain [0] +=  u_plain[0]/divider;     
                    norm_plain [1] +=  u_plain[1]/divider;     
                    norm_plain [2] +=  u_plain[2]/divider;     
                    norm_plain [3] +=  u_plain[3]/divider;     
                }
            // Dividing by count-2 gives the mean; it is not rescaled, so the normal is shorter
            // than 1 when the triples face different ways.
            norm_plain [0] /=  getPointCount() - 2;     
            norm_plain [1] /=  getPointCount() - 2;     
            norm_plain [2] /=  getPointCount() - 2;     
            norm_plain [3] /=  getPointCount() - 2;     
            return norm_plain;
            }
   
        
        public float []getCenter()
            {
            // This case returns four zeros while the valid case returns three values, so callers
            // should read only the first three.
            if (!valid_poligon)
                return new float [] {0F,0F,0F,0F};
            float X=0;
            float Y=0;
            float Z=0; 
        
            // Arithmetic mean of the vertex coordinates; a vertex listed twice counts twice.
            for (int i=0; i< point_indexes.size(); i++)
                {
                Point3DH p1= getPoint(i);
                X += p1.x;
                Y += p1.y;
                Z += p1.z;
                }
            X/= point_indexes.size();
            Y/= point_indexes.size();
            Z/= point_indexes.size();
          
            return new float [] {X,Y,Z};

             }       
        
        /**
         * Casts each x to int, which truncates toward zero, in vertex order. An override array is
         * read at the collection index, not the position, so it must cover every index used;
         * validity is not checked here.
         */
        public int []getAllX(Point3DH []optionalOverridingPointsList)
            {
            int all_x[];
            all_x = new int [point_indexes.size()];
            ListIterator iter = point_indexes.listIterator();
            while (iter.hasNext())
                {
                int i = iter.nextIndex();
                int index = (Integer)iter.next();
                all_x[i] =  (optionalOverridingPointsList==null)?
                                (((int)((Point3DH)point_collection.get(index)).x)):
                                ((int)optionalOverridingPointsList[index].x);
                
                }
            return all_x;
            }
        
        /**
         * Same as getAllX, for y.
         */
        public int []getAllY(Point3DH []optionalOverridingPointsList)
              {
              int all_y[];
              all_y = new int [point_indexes.size()];
              ListIterator iter = point_indexes.listIterator();
              while (iter.hasNext())
                  {
                  int i = iter.nextIndex();
                  int index = (Integer)iter.next();
                  all_y [i] = (optionalOverridingPointsList==null)?
                                  (((int)((Point3DH)point_collection.get(index)).y)):
                                  ((int)optionalOverridingPointsList[index].y);
                  }
              return all_y;
              }
          
        public float getMinY(Point3DH [] optionalOverridingPointsList)
            {
            // An invalid polygon reports 0, which cannot be told apart from a real minimum of 0.
            if (!valid_poligon)
                    return 0;
            // Seeds with the first vertex and scans the rest; the override array is addressed by
            // collection index through getPointIndex.
            float min_y = (optionalOverridingPointsList == null? getPoint(0).y: optionalOverridingPointsList[getPointIndex(0)].y );
            for (int i=1; i< getPointCount(); i++)
                  {
                  float y =  optionalOverridingPointsList == null? getPoint(i).y: optionalOverridingPointsList[getPointIndex(i)].y;  
                  min_y = (y < min_y ? y : min_y);
                  }
            return min_y;
            }
        
        public float getMaxY(Point3DH [] optionalOverridingPointsList)
              {
              if (!valid_poligon)
                      return 0;
              float max_y = (optionalOverridingPointsList == null? getPoint(0).y: optionalOverridingPointsList[getPointIndex(0)].y );
              for (int i=1; i< getPointCount(); i++)
                    {
                    float y =  optionalOverridingPointsList == null? getPoint(i).y: optionalOverridingPointsList[getPointIndex(i)].y;  
                    // Mirrors getMinY but keeps the largest y.
                    max_y = (y > max_y ? y : max_y);
                    }
              return max_y;
              }
        
        public int getIntHeight (Point3DH [] optionalOverridingPointsList)
              {
              // Rounds each extreme before subtracting: a minimum of 1.4 and a maximum of 3.6
              // round to 1 and 4, giving 3; an invalid polygon gives 0.
              return Math.abs(Math.round(getMaxY(optionalOverridingPointsList)) - Math.round(getMinY(optionalOverridingPointsList)));
              }
      
        public float getMinX(Point3DH [] optionalOverridingPointsList)
        {
        if (!valid_poligon)
                return 0;
        float min_x = (optionalOverridingPointsList == null? getPoint(0).x: optionalOverridingPointsList[getPointIndex(0)].x );
        for (int i=1; i< getPointCount(); i++)
              {
              float x =  optionalOverridingPointsList == null? getPoint(i).x: optionalOverridingPointsList[getPointIndex(i)].x;  
              min_x = (x < min_x ? x : min_x);
              }
        return min_x;
        }

        public float getMaxX(Point3DH [] optionalOverridingPointsList)
          {
          if (!valid_poligon)
                  return 0;
          float max_x = (optionalOverridingPointsList == null? getPoint(0).x: optionalOverridingPointsList[getPointIndex(0)].x );
          for (int i=1; i< getPointCount(); i++)
                {
                float x =  optionalOverridingPointsList == null? getPoint(i).x: optionalOverridingPointsList[getPointIndex(i)].x;  
                max_x = (x > max_x ? x : max_x);
                }
          return max_x;
          }

        public int getIntWidth (Point3DH [] optionalOverridingPointsList)
              {
              // Same rounding rule as getIntHeight, applied to x.
              return Math.abs(Math.round(getMaxX(optionalOverridingPointsList)) - Math.round(getMinX(optionalOverridingPointsList)));
              }

    /**
     * Decides the winding in the x-y plane only; z is ignored.
     */
    public void calculateOrientation(Point3DH [] optionalOverridingPointsList)
        {
        if (!valid_poligon)
              return ;    

        int point_count = point_indexes.size();

        for (int i=0; i<point_count; i++)
            {
            Point3DH p1 = optionalOverridingPointsList == null ? getPoint(i) : optionalOverridingPointsList[getPointIndex(i)];
            Point3DH p2 = optionalOverridingPointsList == null ? getPoint(i+1) : optionalOverridingPointsList[getPointIndex(i+1)];

            //Line equation of the edge p1-p2
            float a =  p1.y - p2.y;
            // a, b and c describe the line through p1 and p2, and a*x+b*y+c equals the z part of
            // the cross product (p2-p1) x (pj-p1), so its sign tells which side pj is on.
            float b = -p1.x + p2.x;
            float c = p1.x * p2.y - p2.x * p1.y;

            //Check that all other points lie on the same side of the edge
            boolean first_check = true;
            boolean first_above = false;
            boolean all_same = true;
            // Visits every vertex except the two ends of the edge, wrapping around: with four
            // vertices and i=3, j runs 1 then 2.
            for (int j=(i+2) % point_count; j!= i; j=(j+1) % point_count)
                {
                Point3DH pj = optionalOverridingPointsList == null ? getPoint(j) : optionalOverridingPointsList[getPointIndex(j)];

                //Evaluate side (above | under)
                float eval = a*pj.x + b*pj.y + c;

                // Points on the edge's line do not decide the side; if every other point lies on
                // it, the edge still passes with first_above false.
                if (eval==0)
                    continue;


                // Negative means pj lies clockwise of the edge with y pointing up: for (0,0),
                // (1,0), (0,1) the first edge gives eval 1 for the third point, so the polygon is
                // reported counterclockwise.
                boolean this_above = eval < 0;

                if (first_check)
                    {
                    first_above = this_above;
                    first_check = false;
                    continue;
                    }

                if (first_above != this_above)
                    {
                    all_same = false;
                    break;
                    }
            }

            // The first edge with all other vertices on one side settles the result and ends the
            // search; later edges are not checked.
            if (all_same)
                {
                orientationValid = true;
                orientationClockwise = first_above;
                return;
                }
       
        }
        
       // Reached only when every edge has vertices on both sides; orientationClockwise keeps its
       // previous value.
       orientationValid = false;
        }
    
    /**
     * Splits the outline into two per-row arrays indexed by rounded y minus the rounded minimum y:
     * edges that rise in y write into S1, falling edges into S2, and flat edges into whichever
     * array was used last. Returns null for an invalid polygon.
     */
    public  Point3DH [][]calculateLD_X (Point3DH [] optionalOverridingPointsList)
        {
        if (!valid_poligon)
            return null;

        //Create lines
        int max_y = Math.round(getMaxY(optionalOverridingPointsList));
        int min_y = Math.round(getMinY(optionalOverridingPointsList));
        // One slot per integer row, both ends included: y from 2.4 to 5.6 rounds to 2 and 6,
        // giving 5 rows; rows that no interpolated point reaches stay null.
        int y_count = max_y - min_y + 1;
        Point3DH S1[] = new Point3DH[y_count];
        Point3DH S2[] = new Point3DH[y_count];

        //first segment assignment

        Point3DH [] S;

        // The starting array follows the direction of the first edge, so a flat first edge still
        // has an array to write into.
        if (optionalOverridingPointsList == null)
            {
            if (getPoint(1).y > getPoint(0).y)
                S = S1;
            else
                S = S2;
            }
        else
            {
            if (optionalOverridingPointsList[getPointIndex(1)].y > optionalOverridingPointsList[getPointIndex(0)].y)
                S = S1;
            else
                S = S2;
            }

        int point_count = getPointCount();

        //Set up S1 and S2

        for (int i=0; i< point_count; i++)
            {
            //Get a segment
            int i_next = (i+1)%point_count;

            //Make sure to know on which line we should add a point
            Point3DH p1 = optionalOverridingPointsList == null ? getPoint(i) : optionalOverridingPointsList[getPointIndex(i)];
            Point3DH p2 = optionalOverridingPointsList == null ? getPoint(i_next) : optionalOverridingPointsList[getPointIndex(i_next)];
            float y_dif = p2.y - p1.y;
            // Only a change of direction switches arrays; a y_dif of zero keeps the current one.
            if (y_dif > 0 && S==S2)
                {
                S = S1;
                }
            if (y_dif < 0 && S==S1)
                {
                S = S2;
                }
            
          Point3DH interpolated_segment [] = Point3DH.interpolate (p1, p2,true);

            // Fill lines
            for(int j = 0; j < interpolated_segment.length; j++)
                {
                Point3DH i_p = interpolated_segment[j];
                // Later points on the same row overwrite earlier ones, so a shared vertex keeps
                // the value from the last edge that reaches it.
                S[Math.round(i_p.y)-min_y] = i_p;
                }

            }



        Point3DH L[], D[];
        // Reads orientationClockwise as calculateOrientation left it, so that method must run
        // first for the current vertices: clockwise puts S1 first, otherwise S2 comes first.
        if (orientationClockwise)
            {
            L = S1;
            D = S2;
            }
        else
            {
            L = S2;
            D = S1;
            }

        Point3DH [][]LD_halfX = {L, D};
        return LD_halfX;
        }
    
    
   
     /**
      * Gives each collection vertex the mean of the normalized planes of the valid polygons that
      * use it; n_points must exceed every index, and points no valid polygon touches stay all
      * zero.
      */
     public static float [][] calculatePointPlains  (Polygon3DH polygons[], int n_points)
    {
        // array to store all normalized plains 
        float [][]normalized_plains;
        normalized_plains = new float [polygons.length][];
        for (int i=0; i<polygons.length; i++)
            {
                normalized_plains [i] = polygons[i].getNormalizedPlain();
            }   
        
        // accumulate normalized plains for points
       
        
        float [][] point_plains =new float[n_points][4]; 
        int []point_hits = new int[n_points];
        for (int i=0; i<polygons.length; i++)
            {
            Polygon3DH m_poly  =polygons[i];
            if (!m_poly.isValid())
                continue;
                // Stops before the last position, so a polygon adds nothing to its last listed
                // vertex, and a vertex listed twice is counted twice.
                for (int j=0; j< m_poly.getPointCount()-1; j++)
                    {
                    int point_index = m_poly.getPointIndex(j);
                    point_plains[point_index][0]+=normalized_plains[i][0];
                    point_plains[point_index][1]+=normalized_plains[i][1];
                    point_plains[point_index][2]+=normalized_plains[i][2];
                    point_plains[point_index][3]+=normalized_plains[i][3];
                    point_hits[point_index]++;
                    }
            }

        // normalize accumulated values
        for (int i=0; i<n_points; i++)
            {
            // The mean is not renormalized: planes {0,0,1,0} and {1,0,0,0} average to
            // {0.5,0,0.5,0}.
            if (point_hits[i]>=1)
                {
                point_plains[i][0]/=point_hits[i];
                point_plains[i][1]/=point_hits[i];
                point_plains[i][2]/=point_hits[i];
                point_plains[i][3]/=point_hits[i];
                }  
            }
        return  point_plains;
                
        
        
        }

}
