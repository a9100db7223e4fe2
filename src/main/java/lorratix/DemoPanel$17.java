package lorratix;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DemoPanel$17 implements MouseMotionListener {
  private final DemoPanel.DrawPanel drawPanel;

  DemoPanel$17(DemoPanel.DrawPanel drawPanel) {
    this.drawPanel = drawPanel;
  }

  public void mouseDragged(MouseEvent me) {
    if(drawPanel.fly_mode) {
    }
  }
      
  public void mouseMoved(MouseEvent me) {
    if(drawPanel.fly_mode) {
      Point drag_point = me.getPoint();

      // the move caused by re-centering the pointer only resets the drag start
      if(drawPanel.robot_input) {
        drawPanel.drag_start = drag_point;
        drawPanel.robot_input = false;
        return;  
      }
        
      // Within 20 pixels of an edge the pointer is recentered instead of turning the view, so it
      // never runs out of room.
      if((drag_point.x<20)||(drawPanel.getWidth()-drag_point.x<20)||
         (drag_point.y<20)||(drawPanel.getHeight()-drag_point.y<20))
      { drawPanel.putMousePointerToCenter();
        return;
      }  
      
      // look_vector gets the eye-to-look offset in [0..2], its horizontal length in [3] and its
      // full length in [4].
      drawPanel.look_vector[0] = drawPanel.look_point.x-drawPanel.eye_point.x;  
      drawPanel.look_vector[1] = drawPanel.look_point.y-drawPanel.eye_point.y;  
      drawPanel.look_vector[2] = drawPanel.look_point.z-drawPanel.eye_point.z;  
      drawPanel.look_vector[3] = (float)(Math.sqrt(
        Math.pow(drawPanel.look_vector[0],2)+
        Math.pow(drawPanel.look_vector[1],2)
      ));
      drawPanel.look_vector[4] = (float)(Math.sqrt(
        Math.pow(drawPanel.look_vector[2],2)+
        Math.pow(drawPanel.look_vector[3],2)
      ));
      
      // Moving 200 pixels sideways turns the view by pi and moving 150 pixels vertically tilts it
      // by pi; for example, 50 px to the right gives d_phi = -pi/4.
      double d_phi = -(drag_point.x-drawPanel.drag_start.x)/200d*Math.PI;
      double d_theta = (drag_point.y-drawPanel.drag_start.y)/150d*Math.PI;

      double phi = Math.atan2(drawPanel.look_vector[1],drawPanel.look_vector[0]);
      double theta = Math.atan2(drawPanel.look_vector[2],drawPanel.look_vector[3]);

      phi += d_phi;
      theta += d_theta;
      // Clamping the elevation to ±1.5 rad keeps cos(theta) positive, so the view never flips over
      // the vertical.
      if(theta>1.5d) theta = 1.5d;
      if(theta<-1.5d) theta = -1.5d;

      drawPanel.look_point.z = (float)(drawPanel.eye_point.z+drawPanel.look_vector[4]*Math.sin(theta));
      drawPanel.look_point.y = (float)(drawPanel.eye_point.y+drawPanel.look_vector[4]*Math.cos(theta)*Math.sin(phi));
      drawPanel.look_point.x = (float)(drawPanel.eye_point.x+drawPanel.look_vector[4]*Math.cos(theta)*Math.cos(phi));
      drawPanel.drag_start = drag_point;
      drawPanel.repaint();
    }
  }
}
