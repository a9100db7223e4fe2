package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoPanel$19 implements ActionListener {
  private final DemoPanel.DrawPanel drawPanel;

  DemoPanel$19(DemoPanel.DrawPanel drawPanel) {
    this.drawPanel = drawPanel;
  }

  public void actionPerformed(ActionEvent ae) {                              
    if(!drawPanel.fly_mode) return;
    
    long current_time = System.currentTimeMillis();
    // For example, 50 ms since the last move gives 0.05, so moving forward covers one look
    // distance per second.
    float move_factor = (float)((current_time-drawPanel.last_move_time)/1000d);
        
    float dx = 0f; float dy = 0f; float dz = 0f;
                     
    if(drawPanel.moving_forward) {
      dx += drawPanel.look_vector[0]*move_factor;
      dy += drawPanel.look_vector[1]*move_factor;
      dz += drawPanel.look_vector[2]*move_factor;
    }
    if(drawPanel.moving_back) {
      dx -= drawPanel.look_vector[0]*move_factor;
      dy -= drawPanel.look_vector[1]*move_factor;
      dz -= drawPanel.look_vector[2]*move_factor;
    }
    // The vector (-y, x) is the horizontal look direction turned 90° to the left.
    if(drawPanel.moving_left) {
      dy += drawPanel.look_vector[0]*move_factor;
      dx -= drawPanel.look_vector[1]*move_factor;
    }
    if(drawPanel.moving_right) {
      dy -= drawPanel.look_vector[0]*move_factor;
      dx += drawPanel.look_vector[1]*move_factor;
    }
    if(drawPanel.moving_up) {
      dz += 300f*move_factor;
    }
    if(drawPanel.moving_down) {
      dz -= 300f*move_factor;
    }

    drawPanel.eye_point.x += dx; drawPanel.look_point.x += dx;
    drawPanel.eye_point.y += dy; drawPanel.look_point.y += dy;  
    drawPanel.eye_point.z += dz; drawPanel.look_point.z += dz;
    
    drawPanel.last_move_time = current_time;
    
    drawPanel.repaint();
  }
}
